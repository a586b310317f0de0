/*
 * Gathers the values of one load request: user name, auth code, timestamp, exponent and modulus
 * strings, phone and device identifiers, three coordinates and client details. The full
 * constructor sets all fourteen fields, while the no-argument one leaves them at their defaults.
 * Only ClientType, ClientID and AppID have accessors, so the other eleven fields get values only
 * through the full constructor.
 */
package com.melsaria.obj;

public class LoadRequestData {
    private String UserName;
    private String AuthCode;
    private String Timestamp;
    private String Exponent;
    private String Modulus;
    private String PhoneNumber;
    private String IMSI;
    private String IMEI;
    /**
     * Boxed Double rather than double, so a coordinate can be null as well as a number.
     */
    private Double Longitude;
    private Double Latitude;
    private Double Altitude;

    private int ClientType;// 客户端类型
    private String ClientID;
    private String AppID;

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public int getClientType() {
        return ClientType;
    }

    public void setClientType(int clientType) {
        ClientType = clientType;
    }

    public LoadRequestData() {

    }

    public LoadRequestData(String userName, String authCode, String timestamp,
                           String exponent, String modulus, String phoneNumber, String imsi,
                           String imei, Double longitude, Double latitude, Double altitude,
                           int ClientType, String clientID, String AppID) {
        UserName = userName;
        AuthCode = authCode;
        Timestamp = timestamp;
        Exponent = exponent;
        Modulus = modulus;
        PhoneNumber = phoneNumber;
        this.IMSI = imsi;
        IMEI = imei;
        Longitude = longitude;
        Latitude = latitude;
        Altitude = altitude;
        // The parameters ClientType and AppID match their field names, so this is required;
        // without it those fields would stay 0 and null.
        this.ClientType = ClientType;
        ClientID = clientID;
        this.AppID = AppID;

    }
}
