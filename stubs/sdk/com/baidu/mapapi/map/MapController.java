// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private float zoom = 12;
	private GeoPoint center;
	private boolean scrollGesturesEnabled = true;

	MapController() {
	}

	public void enableClick(boolean enabled) {
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getZoomLevel() {
		return zoom;
	}

	/**
	 * Sets the centre at once, whereas the SDK animates toward it.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setOverlooking(int overlooking) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGesturesEnabled;
	}
}
