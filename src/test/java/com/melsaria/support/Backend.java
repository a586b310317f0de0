package com.melsaria.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melsaria.backend.CwtServer;
import com.melsaria.utils.FinalData;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** A fresh backend replacement for each test, with the app's endpoint setting pointed at it. */
public final class Backend extends ExternalResource {

	private CwtServer server;

	@Override
	protected void before() {
		server = new CwtServer().start();
		System.setProperty("cwt.endpoint", server.url());
		FinalData.endPoint = server.url();
	}

	@Override
	protected void after() {
		// The host keeps the test's screens alive: stop the home screens' session timers the app's
		// own way, so that none of them ticks on into the next test.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("account.finish.timer"));
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** The backend of the running test. */
	public CwtServer server() {
		return server;
	}
}
