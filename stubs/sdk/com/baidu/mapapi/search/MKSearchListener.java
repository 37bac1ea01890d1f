// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult result, int type, int iError);
}
