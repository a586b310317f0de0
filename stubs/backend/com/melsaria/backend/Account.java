/*
 * Registers handlers for request types 1, 2, 3, 5, 11, 300 and 330 with the CwtServer, after
 * loading seeded members and spare vehicles. Login checks the password digest, activation and the
 * bound IMEI before opening a session. SMS codes are kept per phone in the server's code map and
 * expire after five minutes. Registration needs a type-1 code that request 11 has not yet
 * accepted, and it consumes that code. A password reset needs a type-2 code that request 11
 * accepted within the last ten minutes. A phone may reset its password at most three times a day.
 */
package com.melsaria.backend;

import static com.melsaria.backend.Request.num;
import static com.melsaria.backend.Request.objects;
import static com.melsaria.backend.Request.str;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stands in for the web service's account requests: 1 login (key exchange), 2 logout,
 * 3 keep-alive, 5 send SMS code, 11 check SMS code, 300 register, 330 reset password.
 * Members and spare vehicles come from /backend/seed-account.json.
 */
final class Account {
	private static final long CODE_MS = 5 * 60 * 1000L;
	/** How long after request 11 accepted a code the password may be reset (330). */
	private static final long VERIFIED_MS = 10 * 60 * 1000L;
	private static final int RESETS_PER_DAY = 3;
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private final CwtServer server;
	/** "phone|date" → password resets done that day. */
	private final Map<String, Integer> resets = new HashMap<>();

	private Account(CwtServer server) {
		this.server = server;
	}

	static void register(CwtServer server) {
		Account a = new Account(server);
		a.load(server.seed("seed-account.json"));
		server.register(1, a::login);
		server.register(2, a::logout);
		server.register(3, a::keepAlive);
		server.register(5, a::sendCode);
		server.register(11, a::checkCode);
		server.register(300, a::registerMember);
		server.register(330, a::resetPassword);
	}

	private void load(JsonObject seed) {
		for (JsonObject o : objects(seed, "members")) {
			Member m = server.addMember();
			m.phone = str(o, "phone");
			m.idCard = str(o, "idCard");
			m.password = Crypto.passwordB64(str(o, "password"));
			m.name = str(o, "name");
			m.grade = str(o, "grade");
			m.gender = str(o, "gender");
			m.birthDate = str(o, "birthDate");
			m.email = str(o, "email");
			m.head = str(o, "head");
			m.piccMember = num(o, "piccMember");
			m.activated = !o.has("activated") || o.get("activated").getAsBoolean();
			m.imei = o.has("imei") ? str(o, "imei") : null;
			for (JsonObject v : objects(o, "vehicles")) {
				m.vehicles.add(vehicle(v));
			}
			if (o.has("points")) {
				PointLog log = new PointLog();
				log.operationType = "赠送";
				log.description = "入会赠送积分";
				Points.add(server, m, Points.SERVICE_GIVER, "会员积分", num(o, "points"), log);
			}
		}
		for (JsonObject v : objects(seed, "vehicles")) {
			server.spareVehicles.add(vehicle(v));
		}
	}

	private static Vehicle vehicle(JsonObject o) {
		return new Vehicle(str(o, "plateNo"), str(o, "vin"));
	}

	// 1: member by phone or ID card, AuthCode against the stored password, IMEI bound at first login.
	private Reply login(Request req) {
		JsonObject o = req.json();
		String user = str(o, "UserName");
		Member m = server.member(user);
		if (m == null) {
			return loginError(301);
		}
		if (!Crypto.authCode(user, m.password, str(o, "Timestamp")).equals(str(o, "AuthCode"))) {
			return loginError(305);
		}
		if (!m.activated) {
			return loginError(302);
		}
		String imei = str(o, "IMEI");
		if (m.imei != null && !m.imei.isEmpty() && !m.imei.equals(imei)) {
			return loginError(309);
		}
		PublicKey clientKey;
		try {
			if (str(o, "Exponent").isEmpty() || str(o, "Modulus").isEmpty()) {
				return loginError(9);
			}
			clientKey = Crypto.publicKey(str(o, "Exponent"), str(o, "Modulus"));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return loginError(9);
		}
		if ((m.imei == null || m.imei.isEmpty()) && !imei.isEmpty()) {
			m.imei = imei;
		}
		m.appId = str(o, "AppID");
		Session s = server.openSession(m, clientKey);
		JsonObject r = new JsonObject();
		r.addProperty("SessionID", s.id);
		r.addProperty("Exponent", server.serverExponent());
		r.addProperty("Modulus", server.serverModulus());
		r.addProperty("MemberName", m.name);
		r.addProperty("MemberGrade", m.grade);
		r.addProperty("PhoneNumber", m.phone);
		r.addProperty("PICCMember", m.piccMember);
		r.addProperty("IDCard", m.idCard);
		r.addProperty("Gender", m.gender);
		r.addProperty("BirthDate", m.birthDate);
		r.addProperty("EMail", m.email);
		r.addProperty("HeadPortrait", server.fileUrl(m.head));
		JsonArray vs = new JsonArray();
		for (Vehicle v : m.vehicles) {
			JsonObject vo = new JsonObject();
			vo.addProperty("PlateNo", v.plateNo);
			vo.addProperty("VIN", v.vin);
			vs.add(vo);
		}
		r.add("Vehicles", vs);
		r.addProperty("Status", 0);
		return Reply.ok(r);
	}

	/** The client parses LoadResponseData even on errors, so it gets one carrying the status. */
	private static Reply loginError(int status) {
		JsonObject r = new JsonObject();
		r.addProperty("SessionID", "");
		r.addProperty("Status", status);
		return Reply.of(status, r);
	}

	// 2
	private Reply logout(Request req) {
		return Reply.status(server.closeSession(req.sessionId) ? 0 : 8);
	}

	// 3: the session lookup already refreshed last-seen.
	private Reply keepAlive(Request req) {
		return Reply.status(req.session == null ? 8 : 0);
	}

	// 5: VerificationCodeType 0 insurance, 1 register, 2 forgotten password.
	private Reply sendCode(Request req) {
		JsonObject o = req.json();
		String phone = str(o, "PhoneNumber").trim();
		int type = num(o, "VerificationCodeType");
		if (!isMobile(phone)) {
			return Reply.status(316);
		}
		if (type < 0 || type > 2) {
			return Reply.status(9);
		}
		Member m = server.member(phone);
		if (type == 1 && m != null) {
			return Reply.status(317);
		}
		if (type == 2 && m == null) {
			return Reply.status(330);
		}
		SmsCode c = new SmsCode(phone, Crypto.randomDigits(6), type, server.now() + CODE_MS);
		server.codes.put(phone, c);
		System.out.println("[backend] SMS code " + c.code + " for " + phone + " (type " + type + ")");
		return Reply.status(0);
	}

	// 11: Data stays "" (ForgetPassActivity needs that).
	private Reply checkCode(Request req) {
		JsonObject o = req.json();
		String phone = str(o, "PhoneNumber").trim();
		SmsCode c = server.codes.get(phone);
		if (c == null) {
			return Reply.status(server.member(phone) == null ? 330 : 359);
		}
		if (!c.code.equals(str(o, "VerificationCode").trim())) {
			return Reply.status(359);
		}
		long now = server.now();
		if (c.verifiedAt != 0 || now > c.expiresAt) {
			return Reply.status(353);
		}
		c.verifiedAt = now;
		return Reply.status(0);
	}

	// 300: the client always sends VIN "", so the VIN comes from the spare vehicle with that plate, if any.
	private Reply registerMember(Request req) {
		JsonObject o = req.json();
		String phone = str(o, "UserName").trim();
		String idCard = str(o, "IDCard").trim().toUpperCase();
		String plate = str(o, "PlateNo").trim();
		String password = str(o, "Password");
		if (!isMobile(phone)) {
			return Reply.status(316);
		}
		if (plate.isEmpty()) {
			return Reply.status(314);
		}
		if (!isIdCard(idCard)) {
			return Reply.status(329);
		}
		if (server.member(phone) != null) {
			return Reply.status(317);
		}
		if (server.member(idCard) != null) {
			return Reply.status(328);
		}
		for (Member m : server.members()) {
			for (Vehicle v : m.vehicles) {
				if (v.plateNo.equalsIgnoreCase(plate)) {
					return Reply.status(319);
				}
			}
		}
		SmsCode c = server.codes.get(phone);
		if (c == null || c.type != 1 || !c.code.equals(str(o, "VerificationCode").trim())) {
			return Reply.status(359);
		}
		if (c.verifiedAt != 0 || server.now() > c.expiresAt) {
			return Reply.status(353);
		}
		if (password.isEmpty()) {
			return Reply.status(322);
		}
		server.codes.remove(phone);
		Vehicle vehicle = null;
		for (Iterator<Vehicle> it = server.spareVehicles.iterator(); it.hasNext();) {
			Vehicle v = it.next();
			if (v.plateNo.equalsIgnoreCase(plate)) {
				vehicle = v;
				it.remove();
				break;
			}
		}
		Member m = server.addMember();
		m.phone = phone;
		m.idCard = idCard;
		m.password = password;
		m.name = str(o, "Name");
		m.grade = "普通会员";
		String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
		m.birthDate = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
		m.gender = (idCard.charAt(idCard.length() == 18 ? 16 : 14) - '0') % 2 == 1 ? "男" : "女";
		m.email = "";
		// An insured (seeded) vehicle makes the member an insurance customer.
		m.piccMember = vehicle != null ? 1 : 0;
		m.vehicles.add(vehicle != null ? vehicle : new Vehicle(plate, ""));
		return Reply.status(0);
	}

	// 330: Data stays ""; needs a code for this phone accepted by 11 just before.
	private Reply resetPassword(Request req) {
		JsonObject o = req.json();
		String phone = str(o, "PhoneNumber").trim();
		String dayKey = phone + "|" + server.today();
		int done = resets.getOrDefault(dayKey, 0);
		if (done >= RESETS_PER_DAY) {
			return Reply.status(307);
		}
		SmsCode c = server.codes.get(phone);
		if (c == null || c.type != 2 || c.verifiedAt == 0 || server.now() - c.verifiedAt > VERIFIED_MS) {
			return Reply.status(359);
		}
		Member m = server.member(phone);
		if (m == null) {
			return Reply.status(330);
		}
		String password = str(o, "Password");
		if (password.isEmpty()) {
			return Reply.status(322);
		}
		m.password = password;
		server.codes.remove(phone);
		resets.put(dayKey, done + 1);
		return Reply.status(0);
	}

	static boolean isMobile(String s) {
		return s.matches("1[3-9]\\d{9}");
	}

	/** 15 digits, or 17 digits plus the GB 11643 check character. */
	private static boolean isIdCard(String id) {
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
