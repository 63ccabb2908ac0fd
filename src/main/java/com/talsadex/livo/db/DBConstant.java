/*
 * Holds the database file name and schema version that DatabaseHelper passes to SQLite.
 */
package com.talsadex.livo.db;

public interface DBConstant {
	
	public static final String DB_NAME = "igo.db";
	public static final int DATABASE_VERSION = 1;
}
