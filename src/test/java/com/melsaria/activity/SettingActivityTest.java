/*
 * Tests the settings screen's actions under Robolectric: log out and exit from the quit dialog,
 * the push switch, clearing the image cache, and the about screen. Each test reaches settings from
 * MainActivity, either after Member.login or through loggedOut, which starts with no account.
 * Results are read from the activities, shared preferences, started and stopped services, toasts
 * and the backend's session table.
 */
package com.melsaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.application.MyApplication;
import com.melsaria.service.LinkTestIntentService;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log out, exit, push switch, clear the image cache, about, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule public final Backend backend = new Backend();

	/**
	 * Taps the main screen's setting button and waits up to 5 s for the settings activity.
	 */
	private static SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.setting).performClick();
		return AppDriver.next(5000);
	}

	/**
	 * Starts from HomeActivity with no login and waits up to 20 s for it to reach MainActivity.
	 */
	private static MainActivity loggedOut() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		return AppDriver.next(20000);
	}

	/**
	 * The finish button opens a dialog. The given button id picks log out or exit in it.
	 */
	private static void quitDialog(SettingActivity setting, int button) {
		setting.findViewById(R.id.finishbutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void logOutDropsTheSessionAndOpensTheLoginScreenOnce() {
		MainActivity main = Member.login("13800000001", "123456");
		// The session id is saved before logging out, so the server can be asked about it
		// afterwards.
		String sid = MyApplication.getMyApplication().getSessionId();
		SettingActivity setting = settings(main);
		quitDialog(setting, R.id.zhuxiao);

		// Logging out opens the next activity and finishes the settings screen.
		assertNotNull(AppDriver.next(10000));
		assertTrue(setting.isFinishing());
		assertFalse(MyApplication.getMyApplication().isHaveLoad());
		// After logout the saved name is "kong".
		assertEquals("kong", setting.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", null));
		assertEquals(LinkTestIntentService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The server no longer knows the old session.
		assertNull(backend.server().session(sid));
		// A second logout, from a new settings screen, finds no logged-in member and only shows a
		// toast.
		quitDialog(settings(main), R.id.zhuxiao);
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLogOutWithoutReplySaysSoAndKeepsTheScreen() {
		SettingActivity setting = settings(Member.login("13800000001", "123456"));
		// The server is stopped before the logout, so its request gets no reply.
		backend.server().stop();
		quitDialog(setting, R.id.zhuxiao);
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(setting.isFinishing());
		// the name and keep-alive are already gone, so the login flag goes with them
		assertFalse(MyApplication.getMyApplication().isHaveLoad());
	}

	@Test
	public void exitClosesEveryScreenAndDropsTheSession() {
		MainActivity main = Member.login("13800000001", "123456");
		String sid = MyApplication.getMyApplication().getSessionId();
		SettingActivity setting = settings(main);
		quitDialog(setting, R.id.closeapp);

		assertTrue(setting.isFinishing());
		assertTrue(main.isFinishing());
		// The exit ends the server session asynchronously, so the test polls for it.
		assertTrue(AppDriver.waitFor(() -> backend.server().session(sid) == null, 10000));
	}

	@Test
	public void pushSwitchIsOnByDefaultAndRemembersItsState() {
		MainActivity main = loggedOut();
		SettingActivity setting = settings(main);
		// Before any tap the push preference already holds "t".
		assertEquals("t", setting.getSharedPreferences("tuisong", Context.MODE_PRIVATE).getString("t", null));
		setting.findViewById(R.id.mSlideSwitchView).performClick();
		assertEquals("f", setting.getSharedPreferences("tuisong", Context.MODE_PRIVATE).getString("t", null));
		setting.finish();
		// a new settings screen shows it off, so a tap turns it back on
		settings(main).findViewById(R.id.mSlideSwitchView).performClick();
		// Shared preferences belong to the app, so the finished screen's handle still reads the
		// new value.
		assertEquals("t", setting.getSharedPreferences("tuisong", Context.MODE_PRIVATE).getString("t", null));
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws IOException {
		SettingActivity setting = settings(loggedOut());
		// A file is written into the image loader's disk cache directory so its removal can be
		// checked.
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		setting.findViewById(R.id.clearbtn).performClick();
		// The toast confirms the clearing; the file must be gone after it.
		assertTrue(AppDriver.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 2000));
		assertFalse(cached.exists());
	}

	@Test
	public void aboutShowsTheVersionName() {
		settings(loggedOut()).findViewById(R.id.aboutbutton).performClick();
		AboutAppActivity about = AppDriver.next(5000);
		String text = ((TextView) about.findViewById(R.id.version)).getText().toString();
		assertTrue(text, text.endsWith("1.0"));
	}
}
