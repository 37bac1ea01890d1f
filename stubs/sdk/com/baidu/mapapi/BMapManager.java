// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}
}
