/*
 * Creates the SQLite table that keeps one row per download, with its url, name, icon, stop and end
 * flags, progress, file length and start position. An upgrade replaces the table.
 */
package com.dralazo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralazo.constant.Constant;

public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The flags are INTEGER columns, since SQLite has no boolean type; the id is filled in by
		// AUTOINCREMENT.
		db.execSQL("CREATE TABLE " + Constant.APP.TABLE_NAME + " ("
				+ Constant.APP.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Constant.APP.NAME + " TEXT, "
				+ Constant.APP.URL + " TEXT, "
				+ Constant.APP.ICON + " TEXT, "
				+ Constant.APP.IS_STOP + " INTEGER, "
				+ Constant.APP.IS_END + " INTEGER, "
				+ Constant.APP.PROGRESS + " INTEGER, "
				+ Constant.APP.FILE_LENGTH + " INTEGER, "
				+ Constant.APP.START_POS + " INTEGER)");
	}

	// An older table is dropped and made again with the current columns.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Recorded downloads are lost on any version change.
		db.execSQL("DROP TABLE IF EXISTS " + Constant.APP.TABLE_NAME);
		onCreate(db);
	}
}
