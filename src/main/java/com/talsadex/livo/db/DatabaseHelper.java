/*
 * Opens the SQLite database named and versioned by DBConstant and builds its schema from the
 * TableManager enum, with one table per constant using that constant's SQL. The platform calls
 * onCreate once for a new file and onUpgrade when DATABASE_VERSION rises above the stored version.
 */
package com.talsadex.livo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talsadex.livo.dao.TableManager;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, DBConstant.DB_NAME, null,
				DBConstant.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (TableManager table : TableManager.values()) {
			db.execSQL(table.createTableSql());
		}
		Log.e("db", "oncreate()");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On a version change, each table is dropped before it is recreated, so stored rows do not
		// carry over to the new schema.
		for (TableManager table : TableManager.values()) {
			db.execSQL(table.dropTableSql());
			db.execSQL(table.createTableSql());
		}
		Log.e("db", "onUpgrade()");
	}

}
