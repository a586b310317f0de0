package com.melsaria.obj;

/**
 * Reply 506: one special offer of a seller.
 */
public class SpecailOfferReponseData {
	private String ActivityID;
	private String Title;
	private String ReleaseDate;

	public String getActivityID() {
		return ActivityID;
	}

	public String getTitle() {
		return Title;
	}

	public String getReleaseDate() {
		return ReleaseDate;
	}
}
