package com.melsaria.obj;

import java.io.Serializable;

/**
 * Reply 504: one exchange point of a seller; passed on to the detail screen in a Bundle.
 */
public class MoneyChangeListReponseData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String StationID;
	private String StationName;
	private String Address;
	private String Tel;
	private String Picture;

	public String getStationID() {
		return StationID;
	}

	public String getStationName() {
		return StationName;
	}

	public String getAddress() {
		return Address;
	}

	public String getTel() {
		return Tel;
	}

	public String getPicture() {
		return Picture;
	}
}
