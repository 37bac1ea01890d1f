/*
 * Turns the record list into GeoPoints and wraps them as a custom MKRoute from the first point to
 * the last. It then adds the route as an overlay and moves the map to the starting point; each
 * call adds one more overlay.
 */
package com.sytanex.lbs.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.sytanex.lbs.domain.LocationInfo;

import java.util.List;

/**
 * Draws a user's records, given in time order (as findAllByMonth gives them), on the map as one
 * route through their points.
 */
public class LBSRouteUtils {
	private final Context context;
	private final List<LocationInfo> infos;
	private final MapView mapView;

	public LBSRouteUtils(Context context, List<LocationInfo> infos, MapView mapView) {
		this.context = context;
		this.infos = infos;
		this.mapView = mapView;
	}

	public void setUserRoute() {
		GeoPoint[] points = new GeoPoint[infos.size()];
		for (int i = 0; i < points.length; i++) {
			// GeoPoint takes integer microdegrees. For example, 22.54001 times 1E6 is about
			// 22540010, and the cast truncates toward zero.
			points[i] = new GeoPoint((int) (infos.get(i).getLatitude() * 1E6),
					(int) (infos.get(i).getLongitude() * 1E6));
		}
		MKRoute route = new MKRoute();
		// points[0] needs at least one record; an empty list throws ArrayIndexOutOfBoundsException
		// here.
		route.customizeRoute(points[0], points[points.length - 1], new GeoPoint[][] { points });
		RouteOverlay overlay = new RouteOverlay((Activity) context, mapView);
		overlay.setData(route);
		mapView.getOverlays().add(overlay);
		mapView.getController().animateTo(points[0]);
		mapView.refresh();
	}
}
