/*
 * Request holder for a service ID string used to ask for a seller list. The only constructor takes
 * the ID, and the setter can replace it later without checks.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////
//SellerListRequestData                                                                             //
///////////////////////////////////////////////////////////////////////////////////////////////////////

public class SellerListRequestData {
	private String ServiceID;
	public String getServiceID() {
		return ServiceID;
	}
	public void setServiceID(String serviceID) {
		ServiceID = serviceID;
	}
	public SellerListRequestData(String serviceID){
		ServiceID = serviceID;
	}

}
