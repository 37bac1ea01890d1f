// Stand-in for the Baidu SDK's place data: reads the stand-in's place table /places.txt from the class path.
package com.baidu.mapapi.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceTable {
	public static class Place {
		public final String name;
		public final String address;
		public final double lat;
		public final double lng;

		Place(String name, String address, double lat, double lng) {
			this.name = name;
			this.address = address;
			this.lat = lat;
			this.lng = lng;
		}
	}

	private static List<Place> places;

	private PlaceTable() {
	}

	/** The places within radius metres of (lat, lng) in degrees, nearest first. */
	public static List<Place> near(final double lat, final double lng, double radius) {
		List<Place> result = new ArrayList<Place>();
		for (Place place : load()) {
			if (distance(lat, lng, place.lat, place.lng) <= radius) {
				result.add(place);
			}
		}
		Collections.sort(result, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(lat, lng, a.lat, a.lng),
						distance(lat, lng, b.lat, b.lng));
			}
		});
		return result;
	}

	/** Haversine distance in metres between two points in degrees. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	private static synchronized List<Place> load() {
		if (places != null) {
			return places;
		}
		List<Place> list = new ArrayList<Place>();
		InputStream in = PlaceTable.class.getResourceAsStream("/places.txt");
		if (in == null) {
			throw new IllegalStateException("places.txt not found on the class path");
		}
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				list.add(new Place(f[0], f[1], Double.parseDouble(f[2]),
						Double.parseDouble(f[3])));
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read places.txt", e);
		}
		places = list;
		return places;
	}
}
