/*
 * Holds one introduction text string, set by the constructor or the setter and returned unchanged
 * by the getter.
 */
package com.melsaria.obj;

public class TerraceDescriReponseData {
	private String Introduction;

	public TerraceDescriReponseData(String introduction) {
		super();
		Introduction = introduction;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	
	
}
