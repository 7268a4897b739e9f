// Stand-in for the Baidu map SDK, written from its callers: a change to apply to the map's status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
	}
}
