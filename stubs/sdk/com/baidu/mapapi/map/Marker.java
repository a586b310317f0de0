// Stand-in for the Baidu map SDK's Marker (a marker placed on a BaiduMap).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	final LatLng position;
	final BitmapDescriptor icon;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}
}
