/*
 * Logs a member in through the launcher, waits for the app to start LinkTestIntentService on its
 * own, builds that service from the started intent, then moves the backend's clock and the app's
 * idle counter so that a ping falls 29 minutes into the session. The test checks that the app's
 * counter resets and that the server still holds the session at 50 minutes. The Backend rule gives
 * the test its own server, and stop() destroys the service built here.
 */
package com.melsaria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melsaria.application.MyApplication;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import java.time.Clock;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** The home screen's timer starts the keep-alive service, whose type 3 keeps the session alive. */
@RunWith(RobolectricTestRunner.class)
public class LinkTestIntentServiceTest {

	@Rule public final Backend backend = new Backend();
	private ServiceController<LinkTestIntentService> service;

	@After
	public void stop() {
		// The field stays null when the test fails before the service is built.
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void homeTimerStartsTheServiceWhosePingKeepsTheSession() {
		Member.login("13800000001", "123456");
		MyApplication app = MyApplication.getMyApplication();
		String sid = app.getSessionId();
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		// Drops the services started during login, so that the next started service read below is
		// the one the timer starts.
		host.clearStartedServices();
		// the home screen's timer broadcasts at 15 s; start it near its end
		app.setSendvalue(12);
		// A one-element array lets the lambda keep the intent it found.
		Intent[] started = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (started[0] = host.getNextStartedService()) != null, 10000));
		assertEquals(LinkTestIntentService.class.getName(), started[0].getComponent().getClassName());
		service = Robolectric.buildService(LinkTestIntentService.class, started[0]).create().startCommand(0, 1);

		// 29 idle minutes later the 300th second pings; the server keeps the session 30 minutes from then
		backend.server().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(29)));
		// 297 leaves three ticks before the 300th second.
		app.setIdleSeconds(297);
		assertTrue("the ping's answer resets the counter", AppDriver.waitFor(() -> app.getIdleSeconds() < 297, 10000));
		backend.server().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(50)));
		// The server keeps a session 30 minutes from its last request, so this passes only if the
		// ping at 29 minutes counted: 50 − 29 = 21 minutes, while 50 minutes after login alone
		// would be past 30.
		assertNotNull(backend.server().session(sid));
	}
}
