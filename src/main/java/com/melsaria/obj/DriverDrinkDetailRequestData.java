package com.melsaria.obj;

public class DriverDrinkDetailRequestData {
    private String OrderID;

    /**
     * The parameter shadows the field, so this. is required here.
     */
    public DriverDrinkDetailRequestData(String OrderID) {
        this.OrderID = OrderID;
    }

    public String getvString() {
        return OrderID;
    }

    public void setvString(String vString) {
        OrderID = vString;
    }
}
