package com.melsaria.backend;

/** Stands in for a vehicle record of the web service (LoadResponseData.Vehicles: PlateNo, VIN). */
public final class Vehicle {
	public final String plateNo;
	public final String vin;

	public Vehicle(String plateNo, String vin) {
		this.plateNo = plateNo;
		this.vin = vin;
	}
}
