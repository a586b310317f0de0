/*
 * Holds the appointment number returned for a booking. It is set by the only constructor and can
 * be changed afterwards through the setter.
 */
package com.melsaria.obj;

public class AppointReponseData {
    private String AppointmentNo;

    public String getAppointmentNo() {
        return AppointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        AppointmentNo = appointmentNo;
    }

    public AppointReponseData(String appointmentNo) {
        AppointmentNo = appointmentNo;
    }
}
