/*
 * Builds the app-wide database helper and map manager when the process starts, and keeps them with
 * the sign-in state in static fields that the activities read and the tests reset.
 */
package com.sytanex.lbs.app;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.sytanex.lbs.conn.LBSDBOpenHelper;

public class LBSApplication extends Application {
	/** The signed-in user's id; it also names that user's preferences file. */
	public static String user_id;
	public static boolean isStartFeild = false;
	public static LBSDBOpenHelper mDBOpenHelper;
	public static BMapManager mBMapManager;
	private static LBSApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mDBOpenHelper = new LBSDBOpenHelper(this);
		mBMapManager = new BMapManager(this);
	}

	public static LBSApplication getInstance() {
		return instance;
	}
}
