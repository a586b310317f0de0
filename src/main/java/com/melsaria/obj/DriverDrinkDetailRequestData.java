/*
 * Wraps one order identifier for a detail request.
 */
package com.melsaria.obj;

public class DriverDrinkDetailRequestData {
    private String OrderID;

    public DriverDrinkDetailRequestData(String OrderID) {
        // The parameter shadows the field of the same name, so this is required to assign the
        // field.
        this.OrderID = OrderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
