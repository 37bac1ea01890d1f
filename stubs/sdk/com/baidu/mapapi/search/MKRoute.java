// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	private GeoPoint start;
	private GeoPoint end;
	private GeoPoint[][] arrayPoints;

	public MKRoute() {
	}

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[][] arrayPoints) {
		this.start = start;
		this.end = end;
		this.arrayPoints = arrayPoints;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public GeoPoint[][] getArrayPoints() {
		return arrayPoints;
	}
}
