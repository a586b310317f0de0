/*
 * Collects the fields of one appointment booking: station, plate, VIN, date, period, phone number
 * and remark. All seven values arrive through the single constructor, so every caller must supply
 * each one. Setters allow later edits, and nothing is validated or normalised here.
 */
package com.melsaria.obj;

public class AppointRequestData {
    private String StationID;
    private String PlateNo;
    private String VIN;
    private String AppointmentDate;
    /**
     * Stored as an int, unlike the String period held by OrderCarListReponse.
     */
    private int AppointmentPeriod;
    private String PhoneNumber;
    private String Remark;

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setPlateNo(String plateNo) {
        PlateNo = plateNo;
    }

    public String getVIN() {
        return VIN;
    }

    /**
     * The lower-case parameter vIN is a different name from the field VIN because Java names are
     * case-sensitive, so no this prefix is needed.
     */
    public void setVIN(String vIN) {
        VIN = vIN;
    }

    public String getAppointmentDate() {
        return AppointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        AppointmentDate = appointmentDate;
    }

    public int getAppointmentPeriod() {
        return AppointmentPeriod;
    }

    public void setAppointmentPeriod(int appointmentPeriod) {
        AppointmentPeriod = appointmentPeriod;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Four String arguments come before the int period, so swapping any two of them still
     * compiles; call sites must keep this exact order.
     */
    public AppointRequestData(String stationID, String plateNo, String vIN, String appointmentDate,
                              int appointmentPeriod, String phoneNumber, String remark) {
        StationID = stationID;
        PlateNo = plateNo;
        VIN = vIN;
        AppointmentDate = appointmentDate;
        AppointmentPeriod = appointmentPeriod;
        PhoneNumber = phoneNumber;
        Remark = remark;
    }
}
