package com.melsaria.obj;

/**
 * Reply 315: breakdown-rescue order detail (a designated-driving detail plus the fault
 * description); passed on to the detail screen in a Bundle.
 */
public class BreakSaveDetailReponseData extends DrinkAfterDriveDtailReponseData {
	private static final long serialVersionUID = 1L;

	private String Description;

	public String getDescription() {
		return Description;
	}
}
