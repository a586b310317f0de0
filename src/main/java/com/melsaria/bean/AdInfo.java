package com.melsaria.bean;

/**
 * One banner ad: url = image URL, content = HTML shown when the ad is tapped.
 * Only the url is stored in the local adds table.
 */
public class AdInfo {
	private String url;
	private String content;

	public AdInfo() {
	}

	public AdInfo(String url, String content) {
		this.url = url;
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}
}
