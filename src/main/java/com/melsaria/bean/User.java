package com.melsaria.bean;

/**
 * Plain holder for the account, mobile number and password strings. Nothing is checked, so each
 * getter returns null until its setter is called.
 */
public class User {
	
	private String acounnt;
	private String MobileNum;
	private String passwrad;
	/**
	 * @return acounnt
	 */
	public String getAcounnt() {
		return acounnt;
	}
	/**
	 * @param acounnt 要设置的 acounnt
	 */
	public void setAcounnt(String acounnt) {
		this.acounnt = acounnt;
	}
	/**
	 * @return mobileNum
	 */
	public String getMobileNum() {
		return MobileNum;
	}
	/**
	 * @param mobileNum 要设置的 mobileNum
	 */
	public void setMobileNum(String mobileNum) {
		MobileNum = mobileNum;
	}
	/**
	 * @return passwrad
	 */
	public String getPasswrad() {
		return passwrad;
	}
	/**
	 * @param passwrad 要设置的 passwrad
	 */
	public void setPasswrad(String passwrad) {
		this.passwrad = passwrad;
	}
	
	
	
	

}
