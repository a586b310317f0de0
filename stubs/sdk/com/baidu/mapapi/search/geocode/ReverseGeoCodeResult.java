// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (address of a point). The stand-in
// GeoCoder has no geocoding server, so no result is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
	private String address;
	private LatLng location;

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
