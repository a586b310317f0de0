/*
 * Checks the app's start: the saved account logging in during the splash, opening logged out with
 * a wrong saved password or no network, the keep-alive timer no longer firing once a home screen
 * is closed, the forced update dialog with its download, and key handling. start() saves an
 * account into the user preferences before launching the splash, and userButtonColour reads the
 * user button's background to tell a logged-in home screen from a logged-out one.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;

import com.example.szjwhandroid.R;
import com.melsaria.application.MyApplication;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start with auto-login and the update check, both as the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The user button's ARGB colour when logged out; a logged-in home screen shows 0xFF3A9D4A
	 * instead.
	 */
	private static final int LOGGED_OUT = 0xFF8A8A8A;

	@Rule public final Backend backend = new Backend();

	private static int userButtonColour(MainActivity main) {
		return ((GradientDrawable) main.findViewById(R.id.user).getBackground()).getColor().getDefaultColor();
	}

	/** The launcher with this account saved (null: none). */
	private static MainActivity start(String phone, String password) {
		Member.device();
		if (phone != null) {
			// commit writes synchronously, so the splash started next already reads the saved name
			// and pass.
			RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
					.putString("name", phone).putString("pass", password).commit();
		}
		Robolectric.buildActivity(HomeActivity.class).setup();
		return AppDriver.next(20000);
	}

	private static AlertDialog updateDialog() {
		// Waits both for a dialog to exist and for it to be showing, since the latest dialog may
		// already be closed.
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请下载更新应用，若不更新会影响应用的使用！", shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void savedAccountLogsInDuringTheSplash() {
		MainActivity main = Member.login("13800000001", "123456");
		assertEquals(0xFF3A9D4A, userButtonColour(main));
		// The app's session id must be one the server knows, proving the login reached the backend
		// and not only the screen.
		assertNotNull(backend.server().session(MyApplication.getMyApplication().getSessionId()));
		assertNotNull(main.getSharedPreferences("guidshare", Context.MODE_PRIVATE).getString("guid", null));
	}

	@Test
	public void withoutNetworkOrWithAStalePasswordItOpensLoggedOut() {
		// A wrong saved password leaves isHaveLoad false and the button grey.
		assertEquals(LOGGED_OUT, userButtonColour(start("13800000001", "changed")));
		assertFalse(MyApplication.getMyApplication().isHaveLoad());

		shadowOf(network()).setActiveNetworkInfo(null);
		assertEquals(LOGGED_OUT, userButtonColour(start("13800000001", "123456")));
		assertFalse(MyApplication.getMyApplication().isHaveLoad());
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClosedHomeScreenNoLongerRestartsTheKeepAlive() {
		Member.login("13800000001", "123456");
		// the home screen of the login stays open in the host: stop its timer the app's own way
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("account.finish.timer"));
		// A second home screen taken through its whole lifecycle, so a timer it started is stopped
		// by closing it.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		// Clearing started services means any service found later was started after the home
		// screen closed.
		host.clearStartedServices();
		// the session timer broadcasts at 15 s; a running one would get there in 3 s
		MyApplication.getMyApplication().setSendvalue(12);
		// assertFalse turns waitFor's timeout into the pass condition.
		assertFalse(AppDriver.waitFor(() -> host.getNextStartedService() != null, 5000));
	}

	@Test
	public void anotherVersionForcesTheUpdate() {
		start(null, null);
		// Waiting on a condition that is never true just lets time pass, giving the version check
		// room to finish before asserting no prompt.
		AppDriver.waitFor(() -> false, 3000);
		assertNull("the installed version gets no prompt", ShadowAlertDialog.getLatestAlertDialog());

		// A server version that differs from the installed one brings up the prompt.
		backend.server().setVersion("1.1");
		MainActivity main = start(null, null);
		AlertDialog d = updateDialog();
		// Back leaves the dialog open and the negative button finishes the home screen, so the
		// update cannot be skipped.
		d.onBackPressed();
		assertTrue("the dialog stays", d.isShowing());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppDriver.waitFor(main::isFinishing, 2000));

		// OK downloads the APK and opens the installer
		start(null, null);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The one-element array lets the lambda keep the intent it found, since captured locals
		// must be effectively final.
		Intent[] install = new Intent[1];
		assertTrue(AppDriver.waitFor(
				() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer's data points at the downloaded file, which must not be empty.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);

		// a download that fails closes its dialog and says so
		start(null, null);
		AlertDialog again = updateDialog();
		// Stopping the server after the dialog shows but before OK makes the download itself fail.
		backend.server().stop();
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void keysOtherThanBackKeepTheirDefaultHandling() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// dispatchKeyEvent returns false for volume up, so the activity did not consume it and
		// default handling applies.
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
