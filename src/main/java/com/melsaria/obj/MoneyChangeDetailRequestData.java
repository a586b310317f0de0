package com.melsaria.obj;

/**
 * Built only with a single ID string. No no-arg constructor exists.
 */
public class MoneyChangeDetailRequestData {
    private String StationID;

    public MoneyChangeDetailRequestData(String activityID) {
        StationID = activityID;
    }

    public String getActivityID() {
        return StationID;
    }

    public void setActivityID(String activityID) {
        StationID = activityID;
    }
}
