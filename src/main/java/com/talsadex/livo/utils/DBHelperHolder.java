/*
 * Static slot for one shared database helper, null until some code assigns it.
 */
package com.talsadex.livo.utils;

import com.talsadex.livo.db.DatabaseHelper;

public class DBHelperHolder {
	public static DatabaseHelper mDBHelper;

}
