// Stand-in for the Baidu SDK class of this name: only the members this app calls.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.search.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Location lastFix;
	private boolean started;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lastFix = location;
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		// Fixes come from Android's GPS provider and addresses from a place table, unlike the SDK,
		// which locates through its own service.
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER,
				option.getScanSpan(), 0, gpsListener, Looper.getMainLooper());
		started = true;
	}

	public int requestLocation() {
		if (lastFix == null) {
			return 6;
		}
		// Replays the last fix synchronously, whereas the SDK answers asynchronously.
		deliver(lastFix);
		return 0;
	}

	public void stop() {
		if (!started) {
			return;
		}
		locationManager().removeUpdates(gpsListener);
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void deliver(Location fix) {
		List<PlaceTable.Place> near = PlaceTable.near(fix.getLatitude(), fix.getLongitude(), 200);
		String address = near.isEmpty() ? null : near.get(0).address;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(new BDLocation(fix.getLatitude(), fix.getLongitude(),
					fix.getAccuracy(), fix.getBearing(), address));
		}
	}
}
