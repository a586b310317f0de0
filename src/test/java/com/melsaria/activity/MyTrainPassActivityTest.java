/*
 * Tests the member centre opened from the home screen's user button after a login, and the screens
 * it leads to for sign-in records, points balance and consumption records. Sign-ins are clicked
 * through the screens and their results read from dialogs, while balances are read on the server's
 * member record through Points.total. signedOn and spend write history straight into the server's
 * ledger so runs of days and spending exist before a screen opens; signedOn shifts the server
 * clock and restores it afterwards. Failure paths replace the sign-in request's handler or stop
 * the server.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.dataRows;
import static com.melsaria.support.AppDriver.dialogText;
import static com.melsaria.support.AppDriver.open;
import static com.melsaria.support.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.backend.CwtServer;
import com.melsaria.backend.Member;
import com.melsaria.backend.PointLog;
import com.melsaria.backend.Points;
import com.melsaria.backend.Reply;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Member centre jobs: open it, daily sign-in, sign-in records, points balance, consumption records. */
@RunWith(RobolectricTestRunner.class)
public class MyTrainPassActivityTest {

	@Rule public final Backend backend = new Backend();

	/** Logs in and opens the member centre from the home screen's user button. */
	private static MyTrainPassActivity memberCentre(String phone, String password) {
		// Fully qualified because the imported Member is the server's member record, not this
		// login helper.
		MainActivity main = com.melsaria.support.Member.login(phone, password);
		return open(main, R.id.user);
	}

	private static void dismissDialog() {
		// Closes the latest dialog through its surebutton so a later dialog is not confused with
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.surebutton).performClick();
	}

	private int total(String phone) {
		// Reads the balance from the server's own member record, independent of what the screens
		// show.
		return Points.total(backend.server().member(phone));
	}

	@Test
	public void memberCentreShowsTheAccountAndTurnsTheSignButtonOffOnceSignedToday() {
		MainActivity main = com.melsaria.support.Member.login("13800000001", "123456");
		MyTrainPassActivity centre = open(main, R.id.user);
		assertEquals("13800000001", ((TextView) centre.findViewById(R.id.account)).getText().toString());
		ImageView head = (ImageView) centre.findViewById(R.id.circle_head);
		// The head picture arrives after the screen opens, so the wait ends once a bitmap drawable
		// has been set.
		assertTrue(AppDriver.waitFor(() -> head.getDrawable() instanceof BitmapDrawable, 10000));
		centre.findViewById(R.id.sign).performClick();
		assertTrue(dialogText(10000).startsWith("您已连续签到"));
		dismissDialog();

		MyTrainPassActivity again = open(main, R.id.user);
		// The new centre turns the sign button off after it opens, so the state is awaited rather
		// than read at once.
		assertTrue(AppDriver.waitFor(() -> !again.findViewById(R.id.sign).isEnabled(), 10000));
	}

	@Test
	public void signingInAddsPointsOnceADay() {
		MyTrainPassActivity centre = memberCentre("13800000001", "123456");
		centre.findViewById(R.id.sign).performClick();
		assertEquals("您已连续签到1天\n本次签到赠送10积分", dialogText(10000));
		// The member's starting 5000 points plus the 10 for signing in gives 5010.
		assertEquals(5010, total("13800000001"));
		dismissDialog();

		centre.findViewById(R.id.sign).performClick();
		assertEquals("亲，今天您已签到，不能重复签到哦！", dialogText(10000));
		// The repeated sign-in is refused and the balance stays 5010, so points are given at most
		// once a day.
		assertEquals(5010, total("13800000001"));
	}

	/** A sign-in refused with 334, and one that gets no reply, each end the loading dialog. */
	@Test
	public void aRefusedOrUnansweredSignInEndsItsLoadingDialog() {
		MyTrainPassActivity centre = memberCentre("13800000001", "123456");
		// Request 329 answers status 334, so clicking sign shows the message asserted next instead
		// of signing.
		backend.server().register(329, req -> Reply.status(334));
		centre.findViewById(R.id.sign).performClick();
		// Taken right after the click, before the result dialog replaces the loading one as the
		// latest.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("当前会员已脱保!", dialogText(10000));
		assertFalse(loading.isShowing());
		dismissDialog();

		backend.server().stop();
		centre.findViewById(R.id.sign).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.waitFor(() -> !again.isShowing(), 10000));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signRecordsListTheSignIns() {
		MyTrainPassActivity centre = memberCentre("13800000001", "123456");
		centre.findViewById(R.id.sign).performClick();
		dialogText(10000);
		SignRecordsActivity records = open(centre, R.id.sign_record_ibtn);
		ListView list = (ListView) records.findViewById(R.id.sign_listview);
		// The list fills in after its request, so the row count is awaited.
		assertTrue(AppDriver.waitFor(() -> dataRows(list) == 1, 10000));
		assertEquals("会员积分", row(list, 0, R.id.point_s));
		assertEquals("10分", row(list, 0, R.id.signpoints));
	}

	@Test
	public void pointsBalanceListsThePointsPerGiver() {
		ShowPointsActivity points = open(memberCentre("13800000001", "123456"), R.id.pointsearch);
		ListView list = (ListView) points.findViewById(R.id.listview);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 10000));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("会员积分", row(list, 0, R.id.danhao));
		// 5000 is the member's starting balance, shown as one row for its single giver.
		assertEquals("5000", row(list, 0, R.id.subtidehistorydate));
		assertEquals(View.GONE, points.findViewById(R.id.p).getVisibility());
	}

	@Test
	public void consumptionRecordsListThePointsSpent() {
		spend("13800000001", 200, "酒后代驾");
		ShowPayHistory history = open(memberCentre("13800000001", "123456"), R.id.paysearch);
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("类型：  酒后代驾", row(list, 0, R.id.type));
		assertEquals("兑换积分：  200", row(list, 0, R.id.point));
	}

	@Test
	public void aRunOfDailySignInsCountsUpAndItsRecordsComeInPagesOfTwenty() {
		// Signs in on each of the 25 days before today, oldest first, so today's click makes an
		// unbroken run of 26.
		for (int daysAgo = 25; daysAgo >= 1; daysAgo--) {
			signedOn("13800000001", daysAgo);
		}
		MyTrainPassActivity centre = memberCentre("13800000001", "123456");
		centre.findViewById(R.id.sign).performClick();
		assertEquals("您已连续签到26天\n本次签到赠送10积分", dialogText(10000));

		SignRecordsActivity records = open(centre, R.id.sign_record_ibtn);
		ListView list = (ListView) records.findViewById(R.id.sign_listview);
		// The first page holds 20 of the 26 records; the more button loads the other 6.
		assertTrue(AppDriver.waitFor(() -> dataRows(list) == 20, 10000));
		// The first 10 characters of the server's time string are today's date, and the newest
		// record comes first.
		String today = Points.now(backend.server()).substring(0, 10);
		assertTrue(row(list, 0, R.id.sign_date).startsWith(today));
		records.findViewById(R.id.more).performClick();
		assertTrue(AppDriver.waitFor(() -> dataRows(list) == 26, 10000));
		String oldest = row(list, 25, R.id.sign_date);
		// Row 25 is the oldest record, dated 25 days before the server clock's today, the first
		// signedOn call.
		assertTrue(oldest, oldest.startsWith(LocalDate.now(backend.server().clock()).minusDays(25).toString()));
		assertEquals(View.VISIBLE, records.findViewById(R.id.loadFull).getVisibility());
	}

	@Test
	public void aMissedDayRestartsTheRunAndOnlyInsuranceCustomersSignIn() {
		// Days 3 and 2 before today are signed but not yesterday, so the run restarts and the next
		// sign-in counts 1 day.
		signedOn("13800000002", 3);
		signedOn("13800000002", 2);
		Member member = backend.server().member("13800000002");
		// piccMember set to 0 makes the server refuse the sign-in with the message asserted below.
		member.piccMember = 0;
		MyTrainPassActivity centre = memberCentre("13800000002", "abc123");
		centre.findViewById(R.id.sign).performClick();
		assertEquals("非人保用户不能签到!", dialogText(10000));
		dismissDialog();
		// This member starts with 50 points, plus the two signedOn 10s gives 70; the refused
		// attempt adds nothing.
		assertEquals(70, total("13800000002"));

		member.piccMember = 1;
		centre.findViewById(R.id.sign).performClick();
		assertEquals("您已连续签到1天\n本次签到赠送10积分", dialogText(10000));
		// 70 plus 10 for this sign-in gives 80.
		assertEquals(80, total("13800000002"));
	}

	@Test
	public void spendingEverythingEmptiesTheBalanceAndFillsTheConsumptionRecords() {
		MyTrainPassActivity centre = memberCentre("13800000002", "abc123");
		centre.findViewById(R.id.paysearch).performClick();
		// With no spending yet the app answers with a dialog.
		assertEquals("您当前还没有消费记录！", dialogText(10000));
		dismissDialog();

		// Spending this member's whole 50 points leaves nothing, so the balance screen toasts
		// instead of listing.
		spend("13800000002", 50, "话费充值");
		open(centre, R.id.pointsearch);
		assertTrue(AppDriver.waitFor(() -> "当前账户没有剩余积分".equals(ShadowToast.getTextOfLatestToast()), 10000));
		ShowPayHistory history = open(centre, R.id.paysearch);
		assertEquals(1, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** A sign-in made daysAgo days before now, written to the ledger as the server's sign-in does. */
	private void signedOn(String phone, int daysAgo) {
		CwtServer server = backend.server();
		// Clock.offset moves the server's clock back by daysAgo days so the entry is stamped on
		// that day; restoring the system clock right after lets later requests see today.
		server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-daysAgo)));
		PointLog log = new PointLog();
		log.operationType = "签到";
		// Adds 10 points from SERVICE_GIVER under 会员积分, the heading a sign-in shows in its
		// records.
		Points.add(server, server.member(phone), Points.SERVICE_GIVER, "会员积分", 10, log);
		server.setClock(Clock.systemDefaultZone());
	}

	private void spend(String phone, int points, String type) {
		PointLog log = new PointLog();
		log.operationType = type;
		// Points.spend returns false for a spend it refuses, so assertTrue stops the setup at
		// once.
		assertTrue(Points.spend(backend.server(), backend.server().member(phone), points, log));
	}
}
