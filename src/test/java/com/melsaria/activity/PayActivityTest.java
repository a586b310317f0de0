/*
 * Tests recharge through PayActivity and the recharge records in PayListRecordsActivity, both
 * opened from the member centre with AppDriver.open. PayTask's answer is switched with
 * answerPaidForTest: false leads to the cancelled message, true to a paid recharge, and the After
 * method sets it back to false so no test inherits a paid answer. recharge picks one of four
 * amounts in a dialog and confirms. Outcomes are checked on screen, on the server through direct
 * posts, and in the member's points through Points.total.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.dataRows;
import static com.melsaria.support.AppDriver.open;
import static com.melsaria.support.AppDriver.row;
import static com.melsaria.support.AppDriver.rowView;
import static com.melsaria.support.Backend.data;
import static com.melsaria.support.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.szjwhandroid.R;
import com.melsaria.backend.Points;
import com.melsaria.backend.Reply;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge through the Alipay stand-in, and the recharge records. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Rule public final Backend backend = new Backend();

	@After
	public void resetPayAnswer() {
		PayTask.answerPaidForTest(false);
	}

	/** Opens the recharge screen from the member centre and confirms a recharge of the amount at index pick. */
	private static void recharge(MyTrainPassActivity centre, int pick) {
		PayActivity pay = open(centre, R.id.paybutton);
		TextView description = (TextView) pay.findViewById(R.id.paydes);
		// Waits for the description from the server, which starts with the rate of 20 points for
		// each yuan.
		assertTrue(AppDriver.waitFor(() -> description.getText().toString().startsWith("充值1元可得20积分"), 10000));
		pay.findViewById(R.id.showpay).performClick();
		// The chooser dialog offers ch1 to ch4 and pick indexes them, so pick 1 clicks ch2 for
		// 200.00.
		ShadowDialog.getLatestDialog().findViewById(new int[] { R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4 }[pick])
				.performClick();
		// The button then shows the amount with two decimals, two spaces and the yuan unit, e.g.
		// pick 1 gives 200.00 followed by that suffix.
		String amount = new String[] { "100.00", "200.00", "300.00", "500.00" }[pick] + "  元";
		Button chosen = (Button) pay.findViewById(R.id.showpay);
		assertTrue(AppDriver.waitFor(() -> chosen.getText().toString().equals(amount), 10000));
		pay.findViewById(R.id.paybtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否进行充值？", ((TextView) confirm.findViewById(R.id.tishitext)).getText().toString());
		confirm.findViewById(R.id.surebutton).performClick();
	}

	/** Waits for PayActivity's message for an Alipay answer of "cancelled". */
	private static boolean cancelShown() {
		// Polls the latest dialog because the cancelled message appears only after PayTask
		// answers; a dialog without the tishitext view never matches.
		return AppDriver.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView t = (TextView) d.findViewById(R.id.tishitext);
			return d.isShowing() && t != null && "用户中途取消".equals(t.getText().toString());
		}, 10000);
	}

	/** Confirms a recharge and waits for the toast; the loading dialog is gone by then. */
	private static void order(PayActivity pay, String toast) {
		// Reset so a toast from the previous order cannot satisfy this wait.
		ShadowToast.reset();
		pay.findViewById(R.id.paybtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebutton).performClick();
		assertTrue(toast, AppDriver.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// By now the latest dialog is the loading dialog, which must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private int total() {
		// Points of member 13800000001 as the server totals them; the seed gives 5000.
		return Points.total(backend.server().member("13800000001"));
	}

	@Test
	public void anUnpaidRechargeEndsFailedWithNoPoints() {
		MyTrainPassActivity centre = open(Member.login("13800000001", "123456"), R.id.user);
		// Index 1 recharges 200.00 while PayTask still answers unpaid.
		recharge(centre, 1);
		assertTrue(cancelShown());
		// its status report (349) shows nowhere: let it reach the backend, as it does while a user reads the message
		assertTrue(AppDriver.waitFor(() -> data(post(351, "{\"PageNo\":1,\"PageSize\":1,\"RecordCount\":1}")).getAsJsonArray()
				.get(0).getAsJsonObject().get("Status").getAsString().equals("充值失败"), 10000));

		PayListRecordsActivity records = open(centre, R.id.recharge_record_ibtn);
		ListView list = (ListView) records.findViewById(R.id.record_listview);
		assertTrue(AppDriver.waitFor(() -> dataRows(list) == 1 && row(list, 0, R.id.record_state).equals("充值失败"),
				10000));
		assertEquals("200.00元", row(list, 0, R.id.money));
		// A failed recharge earns 0 points and leaves the seeded 5000 as they were.
		assertEquals("0", row(list, 0, R.id.pointstxt));
		assertEquals(5000, total());
	}

	@Test
	public void onlyAPaidRechargeCreditsItsPointsAndEachRecordShowsItsStatus() {
		MyTrainPassActivity centre = open(Member.login("13800000001", "123456"), R.id.user);
		// Index 3 (500.00) is cancelled first, then index 0 (100.00) is paid.
		recharge(centre, 3);
		assertTrue(cancelShown());
		PayTask.answerPaidForTest(true);
		recharge(centre, 0);
		// 100 yuan at 20 points each: 5000 + 2000 = 7000.
		assertTrue(AppDriver.waitFor(() -> total() == 5000 + 100 * 20, 10000));

		PayListRecordsActivity records = open(centre, R.id.recharge_record_ibtn);
		ListView list = (ListView) records.findViewById(R.id.record_listview);
		assertTrue(AppDriver.waitFor(() -> dataRows(list) == 2, 10000));
		// Row 0 is the paid 100.00 recharge made last, so the newest record comes first; success
		// shows in green, failure in red.
		assertEquals("充值成功", row(list, 0, R.id.record_state));
		assertEquals(Color.parseColor("#008800"), rowView(list, 0, R.id.record_state).getCurrentTextColor());
		assertEquals("100.00元", row(list, 0, R.id.money));
		assertEquals("2000", row(list, 0, R.id.pointstxt));
		assertEquals("500.00元", row(list, 1, R.id.money));
		assertEquals(Color.RED, rowView(list, 1, R.id.record_state).getCurrentTextColor());
		assertEquals(5000 + 2000, total());
	}

	/** An order refused with 486, answered with a status of no message of its own, or not answered ends its loading dialog. */
	@Test
	public void aRefusedOrUnansweredOrderEndsItsLoadingDialog() {
		PayActivity pay = open(open(Member.login("13800000001", "123456"), R.id.user), R.id.paybutton);
		// Replaces the handler for request 348 with a fixed status: 486 has its own message, while
		// 9 falls back to the network toast.
		backend.server().register(348, req -> Reply.status(486));
		order(pay, "充值金额无效，必须是整数");
		backend.server().register(348, req -> Reply.status(9));
		order(pay, "网络异常");
		// With the server stopped the order gets no reply and ends with that same toast.
		backend.server().stop();
		order(pay, "网络异常");
	}

	/** Recharge records that get no reply end their load with a network toast. */
	@Test
	public void rechargeRecordsWithoutAReplySaySo() {
		MyTrainPassActivity centre = open(Member.login("13800000001", "123456"), R.id.user);
		// Stopped before the records screen opens, so its first load gets no reply.
		backend.server().stop();
		PayListRecordsActivity records = open(centre, R.id.recharge_record_ibtn);
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The loading view is hidden once the failed load ends.
		assertEquals(View.GONE, records.findViewById(R.id.loading).getVisibility());
	}
}
