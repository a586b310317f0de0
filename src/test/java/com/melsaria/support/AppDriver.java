package com.melsaria.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as the host would: runs the main looper and starts the activities the app asks for;
 * and reads and taps its screens the way the tests do.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Runs the main looper (clock included) until the condition holds or timeoutMs of real time pass. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Waits for the next activity the app starts and creates it as the host would; null if none comes. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(long timeoutMs) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				timeoutMs);
		if (started[0] == null) {
			return null;
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, started[0]).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks the button and returns the activity it starts, created as the host would; null if none comes in 10 s. */
	public static <T extends Activity> T open(Activity from, int button) {
		from.findViewById(button).performClick();
		return next(10000);
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View parent, int id) {
		return text(parent.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** The view id in data row i of the list (header rows not counted). */
	public static TextView rowView(ListView list, int i, int id) {
		return (TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(id);
	}

	/** The text of view id in data row i of the list (header rows not counted). */
	public static String row(ListView list, int i, int id) {
		return text(rowView(list, i, id));
	}

	/** The list's rows without its header and footer rows; 0 while it has no adapter. */
	public static int dataRows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static void click(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Pulls the list down by the finger, well past its pull-to-refresh header, and lets go. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** The page's list (R.id.listview) once it has this many rows. */
	public static ListView loaded(View page, int rows) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
		return list;
	}

	/** Clicks the tab with this title and returns the view of its page once it is made. */
	public static View tab(FragmentActivity a, String title) {
		LinearLayout strip = (LinearLayout) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
				strip.getChildAt(i).performClick();
				String tag = "android:switcher:" + R.id.pager + ":" + i;
				Fragment[] page = new Fragment[1];
				assertTrue(title, waitFor(() -> (page[0] = a.getSupportFragmentManager()
						.findFragmentByTag(tag)) != null && page[0].getView() != null, 5000));
				return page[0].getView();
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** The text of the message dialog (SureDialog) showing now, or null. */
	public static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tishitext);
		return t == null ? null : t.getText().toString();
	}

	/** The text of the message dialog once one with text shows; null if none comes within timeoutMs. */
	public static String dialogText(long timeoutMs) {
		String[] text = new String[1];
		waitFor(() -> (text[0] = message()) != null, timeoutMs);
		return text[0];
	}

	public static ConnectivityManager network() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The visible view tree with ids and texts, one view a line. */
	public static String dump(View view) {
		StringBuilder out = new StringBuilder();
		dump(view, "", out);
		return out.toString();
	}

	private static void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				// an id that no resource names
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
