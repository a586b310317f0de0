package com.melsaria.obj;

/**
 * SOAP GetData payload, JSON both ways. Type = request number, Flag = request variant,
 * Status = 0 for OK (else an error code), Key/Iv = RSA-encrypted 3DES key/IV when Data is encrypted,
 * Data = the inner JSON as a string (Base64 when encrypted).
 */
public class DataPackage {
	private int Type;
	private int Flag;
	private String SessionID;
	private int Status;
	private String Key;
	private String Iv;
	private String Data;

	public DataPackage(int type, int flag, String sessionID, int status, String key, String iv, String data) {
		Type = type;
		Flag = flag;
		SessionID = sessionID;
		Status = status;
		Key = key;
		Iv = iv;
		Data = data;
	}

	public int getStatus() {
		return Status;
	}

	public String getData() {
		return Data;
	}

	public String getKey() {
		return Key;
	}

	public String getIv() {
		return Iv;
	}

	public void setData(String data) {
		Data = data;
	}

	public void setKey(String key) {
		Key = key;
	}

	public void setIv(String iv) {
		Iv = iv;
	}
}
