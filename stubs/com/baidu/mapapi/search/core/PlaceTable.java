// Stand-in for the Baidu map SDK, written from its callers: the search server's places, read from places.txt beside this class.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {

	private static List<String[]> rows;

	private static synchronized List<String[]> rows() {
		if (rows == null) {
			List<String[]> list = new ArrayList<String[]>();
			// Unlike the SDK, whose searches ask Baidu's servers, every place here comes from
			// places.txt, read once and kept for the process.
			try (InputStream in = PlaceTable.class.getResourceAsStream("places.txt")) {
				if (in == null) {
					throw new IllegalStateException("places.txt is not on the classpath");
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						list.add(line.split("\t"));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			rows = list;
		}
		return rows;
	}

	private static PoiInfo toPoi(String[] row) {
		PoiInfo poi = new PoiInfo();
		poi.name = row[0];
		poi.address = row[1];
		poi.location = new LatLng(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
		poi.city = row[4];
		return poi;
	}

	/** Places of the city whose name or address holds the keyword, in table order. */
	public static List<PoiInfo> search(String city, String keyword) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] row : rows()) {
			if ((row[4].contains(city) || city.contains(row[4])) && (row[0].contains(keyword) || row[1].contains(keyword))) {
				found.add(toPoi(row));
			}
		}
		return found;
	}

	/** Places within radius metres of the point, nearest first. */
	public static List<PoiInfo> near(final LatLng point, double radius) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] row : rows()) {
			PoiInfo poi = toPoi(row);
			if (distance(point, poi.location) <= radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(point, a.location), distance(point, b.location));
			}
		});
		return found;
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
