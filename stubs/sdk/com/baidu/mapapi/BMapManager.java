// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
