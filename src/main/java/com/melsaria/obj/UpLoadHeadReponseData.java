/*
 * Holds one head portrait string, set by the constructor or setter and returned as is by the
 * getter.
 */
package com.melsaria.obj;

public class UpLoadHeadReponseData {
	private String HeadPortrait;

	public String getHeadPortrait() {
		return HeadPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}

	public UpLoadHeadReponseData(String headPortrait) {
		super();
		HeadPortrait = headPortrait;
	}
	
}
