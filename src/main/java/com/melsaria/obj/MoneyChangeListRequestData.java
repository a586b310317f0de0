/*
 * Wraps one seller identifier for a list request, stored exactly as passed with no check.
 */
package com.melsaria.obj;

public class MoneyChangeListRequestData {
    private String SellerID;

    public MoneyChangeListRequestData(String sellerID) {
        SellerID = sellerID;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String sellerID) {
        SellerID = sellerID;
    }
}
