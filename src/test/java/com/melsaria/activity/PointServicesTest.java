/*
 * Runs the points-paid service screens under Robolectric against the in-process backend that the
 * Backend rule provides, and checks both what the screens show and the points and records the
 * server keeps. Most tests log a member in with hotService and step into one service tab with
 * AppDriver.open. Then confirm, waitText, pickTime and showHistory drive the UI and poll for its
 * asynchronous results, each with a timeout. Server state is read directly through
 * backend.server(), or by posting typed requests with post and unwrapping their Data with data.
 * Failure paths are forced by registering a new handler for a request type, or by stopping the
 * server before the action.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.open;
import static com.melsaria.support.AppDriver.text;
import static com.melsaria.support.Backend.data;
import static com.melsaria.support.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsaria.application.MyApplication;
import com.melsaria.backend.Points;
import com.melsaria.backend.Reply;
import com.melsaria.coustomview.AutoListView.OnRefreshListener;
import com.melsaria.payphonefragment.PayphoneFragmentActivity;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The points-paid services (designated driver, breakdown rescue, phone top-up) and their histories. */
@RunWith(RobolectricTestRunner.class)
public class PointServicesTest {

	/**
	 * JUnit builds a new instance of the class for each test method, so each test gets its own
	 * Backend. The first member's 5000-point start is what the 4800, 4700 and 3000 totals below
	 * are measured from.
	 */
	@Rule public final Backend backend = new Backend();

	@Test
	public void bookDesignatedDriver() throws Exception {
		Activity tabs = open(hotService("13800000001", "123456"), R.id.drinkafterdrive);
		// The price label appears only once the tab has loaded its service data. Its 200 points is
		// the drop asserted below, from 5000 to 4800.
		waitText(tabs, R.id.usepoints, "200积分");
		pickTime(tabs, 21, 5);
		assertEquals("21:05", text(tabs, R.id.time));
		confirm(tabs, R.id.commit, "酒后代驾预约成功！");
		assertEquals(4800, Points.total(backend.server().member("13800000001")));
		// RecordCount 4 is the three orders that designatedDrivingHistoryAndDetail lists plus the
		// new one. The list is newest first, so the 21:05 booking is at index 0.
		JsonArray page = data(post(310, "{\"PageNo\":1,\"PageSize\":20,\"RecordCount\":4}")).getAsJsonArray();
		assertEquals(4, page.size());
		assertTrue(page.get(0).getAsJsonObject().get("OrderDate").getAsString().endsWith(" 21:05:00.000"));
	}

	@Test
	public void designatedDrivingHistoryAndDetail() {
		Activity tabs = open(hotService("13800000001", "123456"), R.id.drinkafterdrive);
		// Three orders: the newest is at child 1 and the oldest at child 3, which the detail
		// assertions below rely on.
		ListView list = showHistory(tabs, 3);
		assertEquals("DJ20150610003", text(list.getChildAt(1), R.id.danhao));
		assertEquals("2015-06-10 23:15:00", text(list.getChildAt(1), R.id.subtidehistorydate));
		// Position 3 is the oldest order. The same order number comes back alone on page 2 in
		// pointsArithmeticPagingAndSession.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Activity detail = AppDriver.next(10000);
		assertEquals(DrinkAfterListDetailActivity.class, detail.getClass());
		assertEquals("DJ20150528001", text(detail, R.id.orderno));
		assertEquals("石家庄市长安区中山东路100号", text(detail, R.id.location));
		assertEquals("200", text(detail, R.id.points));
		assertEquals("已完成", text(detail, R.id.status));
	}

	@Test
	public void applyForBreakdownRescue() throws Exception {
		// The rescue tab costs 300 points, so the total drops from 5000 to 4700.
		Activity tabs = open(hotService("13800000001", "123456"), R.id.breaksaveservice);
		waitText(tabs, R.id.usepoints, "300积分");
		((EditText) tabs.findViewById(R.id.breakname)).setText("发动机无法启动");
		((EditText) tabs.findViewById(R.id.addressname)).setText("石家庄市中华大街1号");
		confirm(tabs, R.id.apply, "故障救援申请成功！");
		assertEquals(4700, Points.total(backend.server().member("13800000001")));
		// Type 314 lists rescue orders: two older ones plus the new one, newest first. Its OrderID
		// then fetches the full order through type 315.
		JsonArray page = data(post(314, "{\"PageNo\":1,\"PageSize\":20,\"RecordCount\":3}")).getAsJsonArray();
		String id = page.get(0).getAsJsonObject().get("OrderID").getAsString();
		JsonObject order = data(post(315, "{\"OrderID\":\"" + id + "\"}")).getAsJsonObject();
		assertEquals("发动机无法启动", order.get("Description").getAsString());
		assertEquals(300, order.get("Points").getAsInt());
		// The new rescue also shows at child 1 of the history, the first order row.
		assertEquals("石家庄市中华大街1号", text(showHistory(tabs, 3).getChildAt(1), R.id.break_address));
	}

	@Test
	public void rescueHistoryAndDetail() {
		Activity tabs = open(hotService("13800000001", "123456"), R.id.breaksaveservice);
		ListView list = showHistory(tabs, 2);
		assertEquals("JY20150519002", text(list.getChildAt(1), R.id.breaksavedanhao));
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity detail = AppDriver.next(10000);
		assertEquals(BreakSaveDetailActivity.class, detail.getClass());
		assertEquals("JY20150402001", text(detail, R.id.orderno));
		assertEquals("2015-04-02 08:12:40", text(detail, R.id.orderdate));
		assertEquals("爆胎，无备胎", text(detail, R.id.breaksavedetail));
	}

	@Test
	public void topUpPhoneBillWithPoints() {
		Activity tabs = open(hotService("13800000001", "123456"), R.id.payhoneservice);
		TextView none = tabs.findViewById(R.id.nocontentTextview);
		// The empty-history text must show first, so the single row checked at the end can only
		// come from this top-up.
		assertTrue(AppDriver.waitFor(none::isShown, 10000));
		waitText(tabs, R.id.showpoint, "您将消耗  2000  积分");
		confirm(tabs, R.id.pay, "申请话费充值成功，充值后会以短信的方式通知！");
		assertEquals(3000, Points.total(backend.server().member("13800000001")));
		ListView list = tabs.findViewById(R.id.listview);
		// After a successful top-up the history list refreshes itself to exactly one row.
		assertTrue("history not refreshed", AppDriver.waitFor(() -> list.isShown() && list.getChildCount() == 1, 10000));
		assertEquals("兑换积分：  2000", text(list.getChildAt(0), R.id.point));
	}

	/** Top-up replies 316 and 11, and a top-up with no reply, each end the loading dialog. */
	@Test
	public void aRefusedOrUnansweredTopUpEndsItsLoadingDialog() {
		Activity topUp = open(hotService("13800000001", "123456"), R.id.payhoneservice);
		waitText(topUp, R.id.remain, "您还剩余  5000 积分");
		// Only the reply to type 307, the top-up request, is replaced, so the screen sees status
		// 316 without any points moving.
		backend.server().register(307, req -> Reply.status(316));
		confirm(topUp, R.id.pay, "手机号不合法");
		assertFalse(loading());
		backend.server().register(307, req -> Reply.status(11));
		confirm(topUp, R.id.pay, "此APP版本非最新版本，请更新最新版本!");
		// A status-11 reply leaves the remaining points shown unchanged.
		assertEquals("您还剩余  5000 积分", text(topUp, R.id.remain));
		assertFalse(loading());
		// With the server stopped there is no reply at all. The test still expects the failure
		// dialog and no loading dialog left showing.
		backend.server().stop();
		confirm(topUp, R.id.pay, "抱歉,响应异常！");
		assertFalse(loading());
	}

	/** Leaving the top-up screen right after confirming: the top-up is made and its reply finds no screen, no crash. */
	@Test
	public void leavingRightAfterConfirmingATopUp() {
		Member.login("13800000001", "123456");
		// The screen is built through a controller, not reached through the hot-service screen, so
		// that its lifecycle can be run to destroy right after confirming.
		ActivityController<PayphoneFragmentActivity> screen = Robolectric.buildActivity(PayphoneFragmentActivity.class).setup();
		waitText(screen.get(), R.id.showpoint, "您将消耗  2000  积分");
		screen.get().findViewById(R.id.pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebutton).performClick();
		// The activity is destroyed before the top-up reply can come back.
		screen.pause().stop().destroy();
		// The server still makes the top-up: 5000 less 2000 leaves 3000.
		assertTrue(AppDriver.waitFor(() -> Points.total(backend.server().member("13800000001")) == 3000, 10000));
		// Idling the main looper runs whatever the late reply posted. A crash from the missing
		// screen would fail the test here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void topUpHistory() throws Exception {
		Activity hot = hotService("13800000001", "123456");
		// Two 2000-point top-ups are posted straight to the server before the screen opens; status
		// 0 means each was accepted.
		assertEquals(0, post(307, "{\"PhoneNumber\":\"13800000001\",\"Amount\":100.0,\"Points\":2000,\"GiverID\":10000}").get("Status").getAsInt());
		assertEquals(0, post(307, "{\"PhoneNumber\":\"13800000001\",\"Amount\":100.0,\"Points\":2000,\"GiverID\":10000}").get("Status").getAsInt());
		Activity tabs = open(hot, R.id.payhoneservice);
		((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = tabs.findViewById(R.id.listview);
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2, 10000));
		assertEquals("类型：  话费充值", text(list.getChildAt(0), R.id.type));
		assertEquals("兑换积分：  2000", text(list.getChildAt(1), R.id.point));
		assertTrue(text(list.getChildAt(0), R.id.date).matches("日期：  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Rows are newest first, so the log number falls down the list.
		assertTrue(logNo(list, 0) > logNo(list, 1));
	}

	/** A top-up history that gets no reply takes its progress bar down and says so. */
	@Test
	public void topUpHistoryWithoutAReplySaysSo() {
		Member.login("13800000001", "123456");
		backend.server().stop();
		// The server is stopped before the screen is built, so even the first history load goes
		// unanswered.
		View page = AppDriver.tab(Robolectric.buildActivity(PayphoneFragmentActivity.class).setup().get(), "历史");
		assertTrue(AppDriver.waitFor(() -> !page.findViewById(R.id.progress).isShown(), 10000));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	/** Refusals: the client's own field checks, then 346 for each service when the points do not cover it. */
	@Test
	public void memberWithTooFewPointsIsRefused() {
		// This member has 50 points, which covers none of the three services.
		Activity hot = hotService("13800000002", "abc123");
		Activity driving = open(hot, R.id.drinkafterdrive);
		waitText(driving, R.id.usepoints, "200积分");
		((EditText) driving.findViewById(R.id.phonenumber)).setText("1380000");
		driving.findViewById(R.id.commit).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) driving.findViewById(R.id.phonenumber)).setText("13800000002");
		driving.findViewById(R.id.commit).performClick();
		assertEquals("预约时间不能为空", ShadowToast.getTextOfLatestToast());
		// Only once phone and time are both valid does a booking reach the server, which refuses
		// it for lack of points.
		pickTime(driving, 22, 30);
		confirm(driving, R.id.commit, "当前积分不足！");
		confirm(open(hot, R.id.breaksaveservice), R.id.apply, "当前积分不足！");
		Activity topUp = open(hot, R.id.payhoneservice);
		waitText(topUp, R.id.showpoint, "您将消耗  2000  积分");
		confirm(topUp, R.id.pay, "当前积分不足！");
		// The total stays at 50 and the log keeps its single entry, so none of the three refusals
		// changed the member's points.
		assertEquals(50, Points.total(backend.server().member("13800000002")));
		assertEquals(1, Points.log(backend.server().member("13800000002")).size());
	}

	/** Server rules: points = Amount / Scale, a spend never goes below zero, pages newest first, a session needed. */
	@Test
	public void pointsArithmeticPagingAndSession() throws Exception {
		hotService("13800000001", "123456");
		// Amount 200 costs 4000 points here: 5000 less 4000 leaves 1000. The same scale makes
		// Amount 100 worth the 2000 points seen in topUpHistory.
		assertEquals(0, post(307, "{\"PhoneNumber\":\"13800000001\",\"Amount\":200.0}").get("Status").getAsInt());
		assertEquals(1000, Points.total(backend.server().member("13800000001")));
		// Amount 100 would cost 2000 points, more than the 1000 left. The server answers 346 and
		// leaves the total as it was, not negative.
		assertEquals(346, post(307, "{\"PhoneNumber\":\"13800000001\",\"Amount\":100.0}").get("Status").getAsInt());
		assertEquals(1000, Points.total(backend.server().member("13800000001")));
		// Type 331 counts the one accepted top-up.
		assertEquals(1, data(post(331, "")).getAsJsonObject().get("RecordCount").getAsInt());
		// Three records with a page size of 2 put only the third, the oldest, on page 2.
		JsonArray page2 = data(post(310, "{\"PageNo\":2,\"PageSize\":2,\"RecordCount\":3}")).getAsJsonArray();
		assertEquals(1, page2.size());
		assertEquals("DJ20150528001", page2.get(0).getAsJsonObject().get("OrderNo").getAsString());
		assertEquals(2, data(post(313, "")).getAsJsonObject().get("RecordCount").getAsInt());
		// With an empty session id, each listed request type must answer status 8.
		MyApplication.getMyApplication().setSessionId("");
		for (int type : new int[] { 307, 308, 309, 310, 311, 312, 313, 314, 315, 331, 332 }) {
			assertEquals("type " + type, 8, post(type, "").get("Status").getAsInt());
		}
	}

	/** Without network a rescue or booking ends with the failure dialog, and a history refresh ends with a toast. */
	@Test
	public void failedRequestsEndTheWait() {
		Activity hot = hotService("13800000001", "123456");
		Activity rescue = open(hot, R.id.breaksaveservice);
		waitText(rescue, R.id.usepoints, "300积分");
		// Both histories are loaded while the server is up, so the later onRefresh refreshes a
		// list that has already loaded.
		showHistory(rescue, 2);
		Activity driving = open(hot, R.id.drinkafterdrive);
		waitText(driving, R.id.usepoints, "200积分");
		showHistory(driving, 3);
		pickTime(driving, 21, 5);
		// Stopping the server makes the rescue, the booking and both refreshes go unanswered.
		backend.server().stop();
		confirm(rescue, R.id.apply, "抱歉,响应异常！");
		confirm(driving, R.id.commit, "抱歉,响应异常！");
		// Each history fragment is found by FragmentPagerAdapter's tag for pager position 1, then
		// refreshed through its OnRefreshListener as a pull would do.
		for (Activity tabs : new Activity[] { rescue, driving }) {
			// Clearing toasts first means the one found must come from this refresh.
			ShadowToast.reset();
			((OnRefreshListener) ((FragmentActivity) tabs).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":1")).onRefresh();
			assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		}
	}

	/**
	 * Logs the member in, taps the hot-service button on the main screen and waits up to 5 s for
	 * the next activity.
	 */
	private static Activity hotService(String phone, String pw) {
		Member.login(phone, pw).findViewById(R.id.hotservice).performClick();
		return AppDriver.next(5000);
	}

	/**
	 * Switches to the history page and waits until the adapter counts two entries beyond the order
	 * rows, for example 5 for 3 orders. It also waits until more than rows children are laid out,
	 * so getChildAt(rows) exists.
	 */
	private static ListView showHistory(Activity tabs, int rows) {
		((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = tabs.findViewById(R.id.historylistview);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == rows + 2 && list.getChildCount() > rows, 10000));
		return list;
	}

	private static int logNo(ListView list, int row) {
		// Strips the prefix from a row's log-number text and parses the rest as an int.
		return Integer.parseInt(text(list.getChildAt(row), R.id.lognum).replace("流水号：  ", ""));
	}

	/**
	 * Tapping the time field opens a TimePickerDialog, taken as the latest dialog. Pressing its
	 * positive button sets the time shown on the screen.
	 */
	private static void pickTime(Activity tabs, int hour, int minute) {
		tabs.findViewById(R.id.time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps the button, confirms in the app's dialog and waits for the result dialog's text. */
	private static void confirm(Activity tabs, int button, String result) {
		tabs.findViewById(button).performClick();
		// The confirm dialog is kept so the wait below can ignore it.
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.surebutton).performClick();
		assertTrue(result, AppDriver.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// A match must be a dialog other than the confirm dialog, carrying a tishitext view
			// whose text equals the expected result.
			return d != sure && d.findViewById(R.id.tishitext) != null && result.equals(text(d.findViewById(R.id.tishitext)));
		}, 10000));
	}

	/** Whether a loading dialog is showing. */
	private static boolean loading() {
		// A loading dialog is told apart by its tipTextView. Dismissed dialogs do not count.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tipTextView) != null);
	}

	private static void waitText(Activity a, int id, String expected) {
		// Polls for up to 10 s. On a timeout the failure message is the expected text.
		assertTrue(expected, AppDriver.waitFor(() -> expected.equals(text(a, id)), 10000));
	}
}
