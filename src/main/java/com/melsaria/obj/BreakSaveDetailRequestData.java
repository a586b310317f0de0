/*
 * Wraps one order identifier for an order detail request, stored as given with no check for null.
 */
package com.melsaria.obj;

public class BreakSaveDetailRequestData {
    private String OrderID;

    public BreakSaveDetailRequestData(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
