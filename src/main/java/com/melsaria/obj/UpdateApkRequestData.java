/*
 * Wraps a single client type int, given at construction and replaceable through its setter.
 */
package com.melsaria.obj;

public class UpdateApkRequestData {
	private int ClientType;

	public int getClientType() {
		return ClientType;
	}

	public void setClientType(int clientType) {
		ClientType = clientType;
	}

	public UpdateApkRequestData(int clientType) {
		super();
		ClientType = clientType;
	}
	
}
