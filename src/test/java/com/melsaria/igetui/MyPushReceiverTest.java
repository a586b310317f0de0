/*
 * Sends the push receiver the broadcasts a push service would send, with the "action" extra
 * choosing what the receiver does. After each broadcast the main looper is idled, so the
 * receiver's work is done before the asserts run. One test checks that a client id received
 * earlier is sent with the member's next login. The other fakes the running-task list to check
 * which activity a message opens, depending on whether the app's package is in front.
 */
package com.melsaria.igetui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melsaria.activity.HomeActivity;
import com.melsaria.activity.NewActivity;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Broadcasts of the push service: 10002 hands over the client id, 10001 a message. */
@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {

	@Rule public final Backend backend = new Backend();
	private final Application app = RuntimeEnvironment.getApplication();

	private void push(Intent extras) {
		app.sendBroadcast(new Intent(app, MyPushReceiver.class).putExtras(extras));
		// Idling runs whatever the receiver posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts an activity of the package in front. */
	private void inFront(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, "Top");
		// With this as the only running task, a lookup of running tasks finds the given package's
		// activity on top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private String opened() {
		// Reads the next started intent, so each call consumes the activity one message opened.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void clientIdFromThePushServiceIsSentAsAppIdAtLogin() {
		// The id is pushed before login, so the login has to use the stored value.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "0f3c9a7e21b4"));
		Member.login("13800000001", "123456");
		assertEquals("0f3c9a7e21b4", backend.server().member("13800000001").appId);
	}

	@Test
	public void messageOpensTheStartWhenTheAppIsNotInFrontElseTheNews() {
		inFront("com.android.launcher");
		push(new Intent().putExtra("action", 10001));
		assertEquals(HomeActivity.class.getName(), opened());
		inFront(app.getPackageName());
		push(new Intent().putExtra("action", 10001));
		assertEquals(NewActivity.class.getName(), opened());
	}
}
