// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private volatile boolean showing;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.listener = listener;
		mapView.popups.add(this);
	}

	/**
	 * Stores the bitmap and point and ignores yOffset, while the SDK draws the popup on the map.
	 */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		showing = true;
	}

	public void hidePop() {
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
