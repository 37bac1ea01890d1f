/*
 * Fills the content fragment's shared address list from the result of a nearby-place search.
 */
package com.sytanex.lbs.util;

import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.sytanex.lbs.fragment.ContentFragment;

/**
 * Keeps the places of the last nearby search in ContentFragment.mAddressList.
 */
public class MySearchListener implements MKSearchListener {
	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		// On an error or a null result, the previous places stay in the list.
		if (iError == 0 && result != null) {
			ContentFragment.mAddressList.clear();
			ContentFragment.mAddressList.addAll(result.getAllPoi());
		}
	}
}
