/*
 * Exercises the appointment list reached from the member centre: a member logs in, opens
 * MyTrainPassActivity with the user button and then the appointment record button. Rows are read
 * through list children offset by the first visible position, and position 0 belongs to the
 * pull-to-refresh header. Tapping a row shows a PopupWindow with the appointment detail and a
 * status button, which raises a confirm dialog for cancelling. Tests check row statuses and
 * toasts, using the server's seeded members, its stop switch and edits to the row data to produce
 * each case.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.pull;
import static com.melsaria.support.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.obj.OrderCarListReponse;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The member's inspection appointments, their detail popup and cancelling a pending one. */
@RunWith(RobolectricTestRunner.class)
public class OrderCarListActivityTest {
	/**
	 * Upper bound in ms for every asynchronous wait in this class.
	 */
	private static final long WAIT = 15000;

	@Rule public final Backend backend = new Backend();

	@Test
	public void memberCancelsAPendingAppointment() {
		ListView list = appointments();
		// Position 1 is the first data row, the pending appointment; position 2 is the cancelled
		// one.
		assertEquals("冀J23456", row(list, 1, R.id.ordercarnumber));
		assertEquals("待验车", row(list, 1, R.id.ordercarstautus));
		assertEquals("已取消", row(list, 2, R.id.ordercarstautus));
		View detail = tap(list, 1);
		assertEquals("市机动车检测一站", text(detail, R.id.cardetail_name));
		assertEquals("14:00-15:30", text(detail, R.id.cardetail_time));
		// With no handling time yet, the detail shows its placeholder text.
		assertEquals("暂无数据", text(detail, R.id.cardetail_dealtime));
		detail.findViewById(R.id.stautus_button).performClick();
		// confirm() returns the most recent dialog, the one the status button has just raised.
		assertEquals("是否取消验车预约？", text(confirm().findViewById(R.id.tishitext)));
		confirm().findViewById(R.id.surebutton).performClick();
		// Both the toast and the row's new status must appear; the row view is looked up again on
		// each poll because the list redraws.
		assertTrue(AppDriver.waitFor(() -> "预约已经取消,请查看".equals(ShadowToast.getTextOfLatestToast())
				&& "已取消".equals(row(list, 1, R.id.ordercarstautus)), WAIT));
		// The popup for a cancelled appointment hides the status button.
		assertEquals(View.GONE, tap(list, 1).findViewById(R.id.stautus_button).getVisibility());
	}

	/** A confirm left open while the appointment is cancelled from a second popup, and an id the service lacks. */
	@Test
	public void cancellingWhatIsNoLongerPendingFails() {
		ListView list = appointments();
		tap(list, 1).findViewById(R.id.stautus_button).performClick();
		// Keeps the first confirm dialog open while a second popup cancels the same appointment,
		// so its later confirm targets an appointment that is no longer pending.
		Dialog stale = confirm();
		tap(list, 1).findViewById(R.id.stautus_button).performClick();
		confirm().findViewById(R.id.surebutton).performClick();
		assertTrue(AppDriver.waitFor(() -> "已取消".equals(row(list, 1, R.id.ordercarstautus)), WAIT));
		stale.findViewById(R.id.surebutton).performClick();
		assertTrue(AppDriver.waitFor(() -> "取消预约失败，请尝试".equals(ShadowToast.getTextOfLatestToast()), WAIT));
		// getItemAtPosition returns the row's data object itself, so setting status 0 and id
		// 999999 makes the next tap offer a cancel for an id the service cannot find.
		OrderCarListReponse done = (OrderCarListReponse) list.getItemAtPosition(1);
		done.setStatus(0);
		done.setAppointmentID("999999");
		tap(list, 1).findViewById(R.id.stautus_button).performClick();
		confirm().findViewById(R.id.surebutton).performClick();
		assertTrue(AppDriver.waitFor(() -> "找不到指定预约单".equals(ShadowToast.getTextOfLatestToast()), WAIT));
	}

	/** A cancel that gets no reply is a failure, not a cancelled appointment. */
	@Test
	public void aCancelWithoutReplyFails() {
		ListView list = appointments();
		tap(list, 1).findViewById(R.id.stautus_button).performClick();
		// The confirm is already open, so stopping the server now leaves only the cancel request
		// without a reply.
		backend.server().stop();
		confirm().findViewById(R.id.surebutton).performClick();
		assertTrue(AppDriver.waitFor(() -> "取消预约失败，请尝试".equals(ShadowToast.getTextOfLatestToast()), WAIT));
	}

	/** Declining the confirmation leaves no loading dialog over the list. */
	@Test
	public void decliningTheCancelLeavesTheListUsable() {
		ListView list = appointments();
		tap(list, 1).findViewById(R.id.stautus_button).performClick();
		confirm().findViewById(R.id.cancelButton).performClick();
		// proDialog is a private field of the activity, read by reflection; it must not be left
		// showing after the cancel button.
		assertFalse(ReflectionHelpers.<Dialog>getField(list.getContext(), "proDialog").isShowing());
		assertEquals("待验车", row(list, 1, R.id.ordercarstautus));
	}

	/** A pull-to-refresh ends when the member has no appointments and when no reply comes. */
	@Test
	public void refreshesEndWithoutAppointmentsOrWithoutAReply() {
		// Member 13800000003 is marked activated on the server before login; it has no
		// appointments, so the list shows its noData view.
		backend.server().member("13800000003").activated = true;
		Member.login("13800000003", "123456").findViewById(R.id.user).performClick();
		MyTrainPassActivity pass = AppDriver.next(WAIT);
		pass.findViewById(R.id.appointment_record_ibtn).performClick();
		ListView list = ((OrderCarListActivity) AppDriver.next(WAIT)).findViewById(R.id.ordercarlistview);
		assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.noData).getVisibility() == View.VISIBLE, WAIT));
		View refreshing = list.findViewById(R.id.refreshing);
		pull(list);
		// Right after the pull the refreshing indicator is visible, and it must hide once the
		// empty reply is handled.
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		assertTrue(AppDriver.waitFor(() -> refreshing.getVisibility() == View.GONE, WAIT));
		// Second pull with the server stopped: the toast and the hidden indicator must both hold.
		backend.server().stop();
		pull(list);
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())
				&& refreshing.getVisibility() == View.GONE, WAIT));
	}

	/** Member 13800000002 (one pending and one cancelled seeded appointment) opens the list from the member centre. */
	private static ListView appointments() {
		Member.login("13800000002", "abc123").findViewById(R.id.user).performClick();
		MyTrainPassActivity pass = AppDriver.next(WAIT);
		pass.findViewById(R.id.appointment_record_ibtn).performClick();
		OrderCarListActivity screen = AppDriver.next(WAIT);
		ListView list = screen.findViewById(R.id.ordercarlistview);
		// Waits until row 2 is drawn, which means both seeded appointments have loaded.
		assertTrue(AppDriver.waitFor(() -> row(list, 2, R.id.ordernum) != null, WAIT));
		return list;
	}

	/** The text of a row's field (position 0 is the pull-to-refresh header), or null while not shown. */
	private static String row(ListView list, int position, int id) {
		// getChildAt counts only drawn children, so the adapter position is shifted by the first
		// visible position; a row not drawn yields null instead of throwing.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		TextView t = v == null ? null : v.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	/** Taps a row and returns the detail popup's view. */
	private static View tap(ListView list, int position) {
		// Passes the position as both item position and id, then takes the latest popup
		// Robolectric recorded and requires it to be showing.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}

	private static Dialog confirm() {
		return ShadowDialog.getLatestDialog();
	}
}
