/*
 * Gives every stored bean a nullable Integer row id and makes it Serializable, which its
 * subclasses inherit.
 */
package com.talsadex.livo.bean;

import java.io.Serializable;

/**
 * Base of every stored row. The id is the row's _id, null until the row is saved; it carries no
 * Column annotation, so ContentValuesUtils never writes it.
 */
public class BaseBean implements Serializable {

	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
