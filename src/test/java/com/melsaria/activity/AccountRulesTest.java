/*
 * Checks the server rules behind the account screens by posting DataPackage JSON through
 * Backend.call, logging in through the app only where a session is needed. It covers how the login
 * AuthCode binds account, password and time, and an encrypted round trip through DealData and
 * MyRsa. It also covers how sessions end, and how password resets need a checked verification code
 * and are capped per day.
 */
package com.melsaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.LoadRequestData;
import com.melsaria.rsa.MyRsa;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;
import com.melsaria.utils.MD5;
import com.melsaria.utils.Sha;
import com.melsaria.utils.UtilBase64;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the account jobs rest on, sent the way the app's screens send them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	private static final Gson GSON = new Gson();

	@Rule public final Backend backend = new Backend();

	/** One GetData call through the app's SOAP client. */
	private static DataPackage call(String dataPackageJson) {
		return GSON.fromJson(Backend.call(dataPackageJson), DataPackage.class);
	}

	/**
	 * A null body is sent as an empty Data string rather than Gson's "null"; the session calls
	 * below use that.
	 */
	private static DataPackage call(int type, String sid, Object data) {
		return call(GSON.toJson(new DataPackage(type, 0, sid, 0, "", "", data == null ? "" : GSON.toJson(data))));
	}

	/** A login as UserActivity sends it, with the AuthCode made for authTime but sent with sentTime. */
	private static int login(String account, String password, String authTime, String sentTime) throws Exception {
		// genKeyPair leaves the client's key pair in MyApplication's key map, and its public parts
		// go into the login request.
		new MyRsa().genKeyPair();
		Map<String, Object> keys = MyApplication.getMyApplication().getKeyMap();
		// The AuthCode is Base64 of SHA-256 over the trimmed, upper-cased account, the lowercase
		// hex MD5 of the password and authTime, so changing any of them changes the code.
		String auth = UtilBase64.getenBASE64inCodec(
				Sha.sha256TobyteArray(account.trim().toUpperCase() + MD5.enmd5_toString(password) + authTime));
		LoadRequestData req = new LoadRequestData(account, auth, sentTime, (String) keys.get("pukey"),
				(String) keys.get("m"), null, "", Member.IMEI, 0.0, 0.0, 0.0, 2, "guid", " ");
		return call(1, "", req).getStatus();
	}

	@Test
	public void authCodeBindsAccountPasswordAndTimestamp() throws Exception {
		assertEquals(0, login("13800000001", "123456", "0601102030", "0601102030"));
		// Times that differ only in the last digit are enough for the server to refuse the login
		// with 305.
		assertEquals(305, login("13800000001", "123456", "0601102030", "0601102031"));
		// an ID card is an account too, and its AuthCode takes it trimmed and upper-cased
		assertEquals(0, login(" 130702198506120023 ", "abc123", "0601102030", "0601102030"));
	}

	@Test
	public void encryptedRoundTripThroughDealDataAndMyRsa() throws Exception {
		Member.login("13800000001", "123456");
		String sid = MyApplication.getMyApplication().getSessionId();
		// a type the test adds: it answers, encrypted for the session's client key, the plain text it received
		backend.server().register(990, req -> req.server.encryptReply(req.session, req.data));
		String plain = "{\"Text\":\"你好, 3DES\"}";
		DataPackage request = new DataPackage(990, 0, sid, 0, "", "", plain);
		String wire = new DealData().sendData(request);
		// sendData replaced the request's Data with its encrypted form.
		assertNotEquals(plain, request.getData());

		DataPackage reply = call(wire);
		assertEquals(0, reply.getStatus());
		// Decrypting the reply gives back the exact text, non-ASCII characters included.
		assertEquals(plain, new DealData().getData(reply));

		// a key the server can't unwrap is refused
		DataPackage swapped = GSON.fromJson(wire, DataPackage.class);
		swapped.setKey(request.getIv());
		assertEquals(9, call(GSON.toJson(swapped)).getStatus());
	}

	@Test
	public void unknownOrDroppedSessions() throws Exception {
		Member.login("13800000001", "123456");
		String sid = MyApplication.getMyApplication().getSessionId();
		assertEquals(0, call(3, sid, null).getStatus());
		assertEquals(8, call(3, "no-such-session", null).getStatus());
		// After a type 2 call, the same session id is answered like an unknown one.
		assertEquals(0, call(2, sid, null).getStatus());
		assertEquals(8, call(3, sid, null).getStatus());
	}

	@Test
	public void passwordResetNeedsACheckedCodeAndStopsAtThreeADay() throws Exception {
		String phone = "13800000002";
		for (int i = 1; i <= 4; i++) {
			call(5, "", Map.of("PhoneNumber", phone, "VerificationCodeType", 2));
			Map<String, String> check = Map.of("PhoneNumber", phone, "VerificationCode", backend.server().lastCode(phone));
			Map<String, String> reset = Map.of("PhoneNumber", phone, "Password",
					UtilBase64.getenBASE64inCodec(MD5.enmd5("pw" + i)));
			if (i == 1) {
				// A reset before any code was checked is refused with 359, and the refusal does
				// not use up one of the day's three resets.
				assertEquals("no checked code", 359, call(330, "", reset).getStatus());
			}
			assertEquals(0, call(11, "", check).getStatus());
			// A code checks only once; the second check gets 353.
			assertEquals(353, call(11, "", check).getStatus());
			// Resets 1 to 3 succeed, and the fourth of the day gets 307.
			assertEquals(i < 4 ? 0 : 307, call(330, "", reset).getStatus());
		}
	}
}
