/*
 * Marks fields with one string value that stays readable through reflection at runtime.
 */
package com.talsadex.livo.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	public abstract String value();
}
