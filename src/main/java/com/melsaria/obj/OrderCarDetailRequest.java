/*
 * Wraps one station identifier for a detail request, stored as given by the constructor.
 */
package com.melsaria.obj;

public class OrderCarDetailRequest {
    private String StationID;

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }

    public OrderCarDetailRequest(String stationID) {
        StationID = stationID;
    }
}
