/*
 * Carries the data for a registration request: credentials, personal and vehicle details, device
 * identifiers, a verification code and an optional position. An instance can be built empty and
 * filled through setters. It can also be built in one call with the thirteen-argument constructor,
 * which also fixes the client type.
 */
package com.melsaria.obj;

///////////////////////////////////////////////////////////////////////////////////////////////////////
//RegisterRequestData                                                                               //
///////////////////////////////////////////////////////////////////////////////////////////////////////
public class RegisterRequestData {
	/**
	 * Fields without a modifier are package-private, so other classes in com.melsaria.obj can read
	 * and write them without the accessors.
	 */
	String UserName;
    String Password;
    String Name;
    int Gender;
    String PlateNo;
    String VIN;
    
    private String VerificationCode;
    private String IDCard;
    private String Reference;
    private String IMSI;
    private String IMEI;
    int ClientType;
    
    /**
     * Longitude and Latitude are boxed Doubles, so they can be null when no position is given. The
     * primitive Gender and ClientType instead default to 0.
     */
    private Double Longitude;
    private Double Latitude;
    
    /**
     * Leaves every reference field null and Gender and ClientType at 0. ClientType becomes 2 only
     * through the other constructor or a later set.
     */
    public RegisterRequestData(){}
	
	/**
	 * The parameter order differs from the field order: _IMEI comes before _IMSI, and each is
	 * assigned to its own field. Callers must therefore pass IMEI tenth and IMSI eleventh.
	 */
	public RegisterRequestData( String _UserName,
			                    String _Password, 
			                    String _Name, 
			                    int _Gender, 
			                    String _PlateNo, 
			                    String _VIN, 
			                    String _VerificationCode, 
		                        String _IDCard,
			                    String _Reference,
			                    String _IMEI,
			                    String _IMSI,
			                    
			                    Double _Longitude,
			                    Double _Latitude){
		
		UserName = _UserName;
        Password = _Password;
        Name = _Name;
        Gender = _Gender;
        PlateNo = _PlateNo;
	    VIN = _VIN;
	    VerificationCode = _VerificationCode;
	    IDCard = _IDCard;
	    Reference  = _Reference;
	    IMSI       = _IMSI;
	    IMEI       = _IMEI;
	    // ClientType is not a parameter, so every object built here starts with 2. It can be
	    // changed afterwards through setClientType or, within the package, by direct assignment.
	    ClientType = 2;
	    
	    Longitude = _Longitude;
	    Latitude = _Latitude;
		
	}

	public int getClientType() {
		return ClientType;
	}
	public void setClientType(int clientType) {
		ClientType = clientType;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String imei) {
		IMEI = imei;
	}
	public String getIMSI() {
		return IMSI;
	}
	public void setIMSI(String imsi) {
		IMSI = imsi;
	}
	public String getReference() {
		return Reference;
	}
	
	public void setReference(String reference) {
		Reference = reference;
	}

	public String getVerificationCode() {
		return VerificationCode;
	}
	
	public void setVerificationCode(String verificationCode) {
		VerificationCode = verificationCode;
	}
	
	public String getIDCard() {
		return IDCard;
	}
	
	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}



	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getGender() {
		return Gender;
	}
	public void setGender(int gender) {
		Gender = gender;
	}
	public String getPlateNo() {
		return PlateNo;
	}
	public void setPlateNo(String plateNo) {
		PlateNo = plateNo;
	}
	
	public String getVIN() {
		return VIN;
	}
	public void setVIN(String vIN) {
		VIN = vIN;
	}
	
	

}
