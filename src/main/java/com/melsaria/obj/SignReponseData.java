/*
 * Pairs a sign-day count with a points count, both ints, set together by the constructor and then
 * changeable through setters.
 */
package com.melsaria.obj;

public class SignReponseData {
	private int SignDays;
	private int Points;
	public SignReponseData(int signDays, int points) {
		super();
		SignDays = signDays;
		Points = points;
	}
	public int getSignDays() {
		return SignDays;
	}
	public void setSignDays(int signDays) {
		SignDays = signDays;
	}
	public int getPoints() {
		return Points;
	}
	public void setPoints(int points) {
		Points = points;
	}
	
}
