package com.melsaria.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melsaria.activity.HomeActivity;
import com.melsaria.activity.MainActivity;
import com.melsaria.application.MyApplication;
import com.melsaria.utils.MD5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A member of the backend replacement, logged in the way the app does it: a saved account at the start. */
public final class Member {
	/** The device id the host reports; the seeded members bind to it at their first login. */
	public static final String IMEI = "860000000000001";

	private Member() {
	}

	/** Gives the host a device id, as a phone has. */
	public static void device() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
	}

	/** Saves the account as a past login did, starts the launcher and returns the home screen, logged in. */
	public static MainActivity login(String phone, String password) {
		device();
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("name", phone).putString("pass", MD5.enmd5_toString(password)).commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		MainActivity main = AppDriver.next(20000);
		assertTrue("login failed", MyApplication.getMyApplication().isHaveLoad());
		return main;
	}
}
