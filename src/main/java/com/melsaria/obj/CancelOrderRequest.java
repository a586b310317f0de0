/*
 * Carries the appointment identifier of the booking to cancel. It is set at construction and may
 * be replaced by the setter.
 */
package com.melsaria.obj;

public class CancelOrderRequest {
    private String AppointmentID;

    public String getAppointmentID() {
        return AppointmentID;
    }

    public void setAppointmentID(String appointmentID) {
        AppointmentID = appointmentID;
    }

    public CancelOrderRequest(String appointmentID) {
        AppointmentID = appointmentID;
    }
}
