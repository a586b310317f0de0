/*
 * Wraps one seller identifier for a seller detail request. The constructor is the only way to
 * create it.
 */
package com.melsaria.obj;

public class AllSellerDetailRequest {
    private String SellerID;

    public AllSellerDetailRequest(String sellerID){
        SellerID = sellerID;
    }

    public String getSellerID() {
        return SellerID;
    }

    public void setSellerID(String sellerID) {
        SellerID = sellerID;
    }
}
