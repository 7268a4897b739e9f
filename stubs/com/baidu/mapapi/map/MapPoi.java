// Stand-in for the Baidu map SDK, written from its callers: a labelled place of the base map (the stand-in's base map has none).
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
