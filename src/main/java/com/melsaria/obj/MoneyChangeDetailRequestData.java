/*
 * Wraps one station identifier for a detail request; the value is stored exactly as passed.
 */
package com.melsaria.obj;

public class MoneyChangeDetailRequestData {
    private String StationID;

    public MoneyChangeDetailRequestData(String stationID) {
        StationID = stationID;
    }

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }
}
