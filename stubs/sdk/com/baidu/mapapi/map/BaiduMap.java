// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers and the camera status of a
// MapView; nothing is rendered.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus mapStatus;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}

	/** Adds a marker for MarkerOptions; returns it (null for any other options). */
	public Marker addOverlay(OverlayOptions options) {
		if (!(options instanceof MarkerOptions)) {
			return null;
		}
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on the map goes to the last added marker. */
	boolean clickLastMarker() {
		if (markers.isEmpty() || markerClickListener == null) {
			return false;
		}
		return markerClickListener.onMarkerClick(markers.get(markers.size() - 1));
	}
}
