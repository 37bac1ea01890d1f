/*
 * Creates the single location table the first time the database file lbs.db is opened. Its columns
 * match the fields LBSDBManager writes and reads, plus an autoincrement _id.
 */
package com.sytanex.lbs.conn;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one table of LocationInfo rows.
 */
public class LBSDBOpenHelper extends SQLiteOpenHelper {
	public static final String TABLE = "location_info";

	public LBSDBOpenHelper(Context context) {
		// This is version 1; a schema change needs a higher number here before onUpgrade runs.
		super(context, "lbs.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " dept_id INTEGER, type INTEGER, province TEXT, city TEXT, area TEXT,"
				+ " address TEXT, latitude REAL, longitude REAL, info TEXT, time INTEGER,"
				+ " nick_name TEXT, imid INTEGER, company_id INTEGER, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
