/*
 * Pairs a plate number with a VIN for a vehicle lookup request. Both come from the one
 * constructor, and either may be null since nothing checks them.
 */
package com.melsaria.obj;

public class CheckCarIsHaveRequest {
    private String PlateNo;
    private String VIN;

    public String getPlateNo() {
        return PlateNo;
    }

    public void setPlateNo(String plateNo) {
        PlateNo = plateNo;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String vIN) {
        VIN = vIN;
    }

    public CheckCarIsHaveRequest(String plateNo, String vIN) {
        PlateNo = plateNo;
        VIN = vIN;
    }
}
