/*
 * Carries a single region identifier as a request value, stored exactly as given, including null.
 */
package com.melsaria.obj;

public class AddressSellersListRequest {
    private String RegionID;

    public AddressSellersListRequest(String regionID) {
        RegionID = regionID;
    }

    public String getRegionID() {
        return RegionID;
    }

    public void setRegionID(String regionID) {
        RegionID = regionID;
    }
}
