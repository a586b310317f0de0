/*
 * Read-only holder for a special offer's detail. The dates are kept as the strings received, with
 * no parsing or checking here.
 */
package com.melsaria.obj;

/**
 * Reply 507: special offer detail (Content is HTML).
 */
public class SpecailOfferDetailReponseData {
	private String Title;
	private String StartDate;
	private String EndDate;
	private String Content;

	public String getTitle() {
		return Title;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getContent() {
		return Content;
	}
}
