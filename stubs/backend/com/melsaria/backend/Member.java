package com.melsaria.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a member record of the web service's database (the login reply's person data,
 * the stored password and the bound phone IMEI).
 */
public final class Member {
	public final int id;
	public String phone;
	public String idCard;
	/** Base64(MD5(pw)), the wire format of 300/330/302. */
	public String password;
	public String name;
	public String grade;
	public String gender;
	public String birthDate;
	public String email;
	/** File name served under /files/, or "" for no avatar. */
	public String head = "";
	public int piccMember;
	public boolean activated = true;
	/** IMEI bound at the first login; null until then. */
	public String imei;
	/** Push client id (AppID) sent at the last login, where the service pushes news to; null until then. */
	public String appId;
	public final List<Vehicle> vehicles = new ArrayList<>();
	/** Points per giver (GiverID → balance), in the order they came in; see Points. */
	public final Map<Integer, Integer> points = new LinkedHashMap<>();
	public final Map<Integer, String> giverNames = new HashMap<>();
	public final List<PointLog> pointLog = new ArrayList<>();

	Member(int id) {
		this.id = id;
	}
}
