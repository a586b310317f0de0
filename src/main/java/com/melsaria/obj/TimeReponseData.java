/*
 * Describes one period as an int period number, a text description, a total quantity and an
 * appointment quantity. Getters and setters read and replace each value, and none of them checks
 * its input.
 */
package com.melsaria.obj;

public class TimeReponseData {
	private int Period;
	private String PeriodDesc;
	private int TotalQuantity;
	private int AppointmentQuantity;
	public int getPeriod() {
		return Period;
	}
	public void setPeriod(int period) {
		Period = period;
	}
	public String getPeriodDesc() {
		return PeriodDesc;
	}
	public void setPeriodDesc(String periodDesc) {
		PeriodDesc = periodDesc;
	}
	public int getTotalQuantity() {
		return TotalQuantity;
	}
	public void setTotalQuantity(int totalQuantity) {
		TotalQuantity = totalQuantity;
	}
	public int getAppointmentQuantity() {
		return AppointmentQuantity;
	}
	public void setAppointmentQuantity(int appointmentQuantity) {
		AppointmentQuantity = appointmentQuantity;
	}
	/**
	 * Nothing checks that appointmentQuantity stays within totalQuantity, so whoever builds this
	 * object has to keep the two consistent.
	 */
	public TimeReponseData(int period, String periodDesc, int totalQuantity,
			int appointmentQuantity) {
		super();
		Period = period;
		PeriodDesc = periodDesc;
		TotalQuantity = totalQuantity;
		AppointmentQuantity = appointmentQuantity;
	}
	
}
