// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKSearch {
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	/**
	 * Searches a local place table by name substring and always returns 0, while the SDK queries
	 * Baidu's online POI service.
	 */
	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (PlaceTable.Place place : PlaceTable.near(pt.getLatitudeE6() / 1E6,
				pt.getLongitudeE6() / 1E6, radius)) {
			if (place.name.contains(key)) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = place.name;
				info.address = place.address;
				info.pt = new GeoPoint((int) Math.round(place.lat * 1E6),
						(int) Math.round(place.lng * 1E6));
				found.add(info);
			}
		}
		final MKSearchListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target == null) {
					return;
				}
				if (found.isEmpty()) {
					target.onGetPoiResult(null, 0, 100);
				} else {
					target.onGetPoiResult(new MKPoiResult(found), 0, 0);
				}
			}
		});
		return 0;
	}
}
