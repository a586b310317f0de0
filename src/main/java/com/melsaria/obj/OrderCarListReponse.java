/*
 * Holds one appointment as listed back: ID and number, plate, station name, date and period,
 * phone, remark, creation and handle times, a status text and an integer status. Every value
 * arrives through the single twelve-argument constructor, and each field has a setter. Apart from
 * Status, all fields are Strings, including the period and both times.
 */
package com.melsaria.obj;

public class OrderCarListReponse {
    /**
     * AppointmentID and AppointmentNo are separate fields, each assigned from its own argument.
     */
    private String AppointmentID;
    private String AppointmentNo;
    private String PlateNo;
    private String StationName;
    private String AppointmentDate;
    /**
     * A String here, unlike the int period in AppointRequestData, so one cannot be assigned to the
     * other without conversion.
     */
    private String AppointmentPeriod;
    private String PhoneNumber;
    private String Remark;
    private String CreationTime;
    /**
     * Times are kept as text, and nothing here parses them or checks that the handle time follows
     * the creation time.
     */
    private String HandleTime;
    /**
     * StatusDesc and Status are set independently, so nothing ties the text to the integer code.
     */
    private String StatusDesc;
    private int Status;

    /**
     * Eleven String parameters come before the int, so a swapped pair among them still compiles;
     * callers must follow this exact order.
     */
    public OrderCarListReponse(String appointmentID, String appointmentNo,
                               String plateNo, String stationName, String appointmentDate,
                               String appointmentPeriod, String phoneNumber, String remark,
                               String creationTime, String handleTime, String statusDesc,
                               int status) {
        AppointmentID = appointmentID;
        AppointmentNo = appointmentNo;
        PlateNo = plateNo;
        StationName = stationName;
        AppointmentDate = appointmentDate;
        AppointmentPeriod = appointmentPeriod;
        PhoneNumber = phoneNumber;
        Remark = remark;
        CreationTime = creationTime;
        HandleTime = handleTime;
        StatusDesc = statusDesc;
        Status = status;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getAppointmentID() {
        return AppointmentID;
    }

    public void setAppointmentID(String appointmentID) {
        AppointmentID = appointmentID;
    }

    public String getAppointmentNo() {
        return AppointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        AppointmentNo = appointmentNo;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public void setPlateNo(String plateNo) {
        PlateNo = plateNo;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public String getAppointmentDate() {
        return AppointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        AppointmentDate = appointmentDate;
    }

    public String getAppointmentPeriod() {
        return AppointmentPeriod;
    }

    public void setAppointmentPeriod(String appointmentPeriod) {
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

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getHandleTime() {
        return HandleTime;
    }

    public void setHandleTime(String handleTime) {
        HandleTime = handleTime;
    }

    public String getStatusDesc() {
        return StatusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        StatusDesc = statusDesc;
    }
}
