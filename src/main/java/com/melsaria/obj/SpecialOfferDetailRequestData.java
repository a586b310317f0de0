/*
 * Wraps one activity id string, passed to the constructor and changeable through a setter, with no
 * format check.
 */
package com.melsaria.obj;

public class SpecialOfferDetailRequestData {

	private String ActivityID;

	public SpecialOfferDetailRequestData(String activityID) {
		super();
		ActivityID = activityID;
	}

	public String getActivityID() {
		return ActivityID;
	}

	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}
	
}
