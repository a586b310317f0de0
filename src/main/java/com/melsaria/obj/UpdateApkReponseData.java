package com.melsaria.obj;

/**
 * Reply 6: latest app version and the URL of its APK.
 */
public class UpdateApkReponseData {
	private String Version;
	private String URL;

	public String getVersion() {
		return Version;
	}

	public String getURL() {
		return URL;
	}
}
