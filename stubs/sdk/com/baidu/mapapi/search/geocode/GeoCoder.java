// Stand-in for the Baidu search SDK's GeoCoder. There is no geocoding server: a search is never
// sent (reverseGeoCode returns false), the listener is never called and destroy has nothing to release.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		return false;
	}

	public void destroy() {
	}
}
