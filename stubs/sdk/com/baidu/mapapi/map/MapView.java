// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private boolean paused;
	private boolean destroyed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean enabled) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void onSaveInstanceState(Bundle outState) {
		GeoPoint center = controller.getMapCenter();
		if (center != null) {
			outState.putInt("mapview_center_lat", center.getLatitudeE6());
			outState.putInt("mapview_center_lng", center.getLongitudeE6());
		}
		outState.putFloat("mapview_zoom", controller.getZoomLevel());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		// A release counts as a tap with no position: the first showing popup with a listener gets
		// index 0, and otherwise each MyLocationOverlay gets dispatchTap. The SDK instead
		// hit-tests the touch point.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (PopupOverlay popup : popups) {
				if (popup.isShowing() && popup.listener != null) {
					popup.listener.onClickedPopup(0);
					return true;
				}
			}
			for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
				if (overlay instanceof MyLocationOverlay) {
					((MyLocationOverlay) overlay).dispatchTap();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
