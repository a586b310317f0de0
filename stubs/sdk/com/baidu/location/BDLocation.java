// Stand-in for the Baidu location SDK's BDLocation (a location fix). No device location is
// available, so no fix is ever made; the type is here for the listener signature.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
