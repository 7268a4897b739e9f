// Stand-in for the Baidu map SDK, written from its callers: a point marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	final BitmapDescriptor icon;
	final float anchorX, anchorY;
	private String title;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, float anchorX, float anchorY) {
		super(map);
		this.position = position;
		this.icon = icon;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
