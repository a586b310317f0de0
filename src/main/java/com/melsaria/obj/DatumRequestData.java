/*
 * Wraps one integer service code for a request; zero and negative codes are stored without checks.
 */
package com.melsaria.obj;

public class DatumRequestData {
    private int ServiceCode;

    public DatumRequestData(int serviceCode) {
        ServiceCode = serviceCode;
    }

    public int getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(int serviceCode) {
        ServiceCode = serviceCode;
    }
}
