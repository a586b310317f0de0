/*
 * Wraps one order identifier for a detail request, stored as given with no null check.
 */
package com.melsaria.obj;

public class DrinkAfterDriveDtailRequestData {
    private String OrderID;

    public DrinkAfterDriveDtailRequestData(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
