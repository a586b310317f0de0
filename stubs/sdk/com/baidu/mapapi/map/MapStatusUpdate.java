// Stand-in for the Baidu map SDK's MapStatusUpdate (a camera change).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	/** The status after this update: a whole new status, or the current one moved to target. */
	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			return status;
		}
		return current == null ? new MapStatus(target, 0, 0)
				: new MapStatus(target, current.zoom, current.overlook);
	}
}
