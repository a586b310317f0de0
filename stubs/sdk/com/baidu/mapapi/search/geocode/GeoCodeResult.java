// Stand-in for the Baidu search SDK's GeoCodeResult. The stand-in GeoCoder has no geocoding
// server, so no result is ever made; the type is here for the listener signature.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
