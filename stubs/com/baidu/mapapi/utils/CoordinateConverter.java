// Stand-in for the Baidu map SDK, written from its callers: all coordinates here share one datum, so conversion returns its input.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	private LatLng source;

	public CoordinateConverter coord(LatLng point) {
		source = point;
		return this;
	}

	public LatLng convert() {
		return source;
	}
}
