package com.melsaria.coupon;

import static com.melsaria.support.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.backend.Points;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;
import com.melsaria.utils.FinalData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Grab a coupon with points, and my coupons and a coupon's detail. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	@Rule public final Backend backend = new Backend();

	/** The member centre the coupon screen was opened from. */
	private Activity centre;

	@Test
	public void grabACouponWithPoints() {
		couponFramentActivity screen = open("13800000001", "123456");
		AutoListView list = loaded(screen, R.id.couponlistview);
		assertEquals("剩余数量:88", text(row(list, 1), R.id.couponThird));

		assertEquals("确定抢优惠券,将消耗 200 积分", grab(list, 1));
		assertEquals("抢券成功！", answer());
		assertEquals(4800, points("13800000001"));
		assertTrue(AppDriver.waitFor(() -> text(row(list, 1), R.id.couponThird).equals("剩余数量:87"), 5000));
	}

	@Test
	public void myCouponsAndADetail() {
		couponFramentActivity screen = open("13800000001", "123456");
		tab(screen, "我的优惠券").performClick();
		AutoListView list = loaded(screen, R.id.couponmemberlistview);
		assertEquals(2, list.getAdapter().getCount() - 2);
		View newest = row(list, 1);
		assertEquals("洗车代金券", text(newest, R.id.couponname));
		assertEquals("状          态:已使用", text(newest, R.id.couponStatusDesc));
		assertEquals("消费日期:2015-06-03 16:05:12", text(newest, R.id.couponConsumptionDate));

		list.performItemClick(row(list, 2), 2, 2);
		couponMemberinfoviewActivity detail = AppDriver.next(5000);
		assertEquals("汽车美容八折券", text(detail, R.id.couponname));
		assertEquals("YH20150520000001", text(detail, R.id.couponNo));
		assertEquals("8", text(detail, R.id.couponParValue));
		assertEquals("未使用", text(detail, R.id.couponStatusDesc));
		assertEquals("派发日期:", text(detail, R.id.couponPuchaseDate));
		assertEquals("人保财险", text(detail, R.id.couponGiverName));
		assertEquals("车之美汽车服务中心,顺达洗车行", text(detail, R.id.couponSeller));
	}

	/** Stock runs out before the per-person limit is looked at; the limit counts the member's coupons. */
	@Test
	public void stockAndPerPersonLimit() {
		couponFramentActivity screen = open("13800000001", "123456");
		AutoListView list = loaded(screen, R.id.couponlistview);
		grab(list, 3); // the last 免费四轮定位 (limit 1)
		assertEquals("抢券成功！", answer());
		grab(list, 3);
		assertEquals("优惠券已被抢购完！", answer());
		for (int i = 0; i < 2; i++) {
			grab(list, 2); // 保养代金券, limit 2
			assertEquals("抢券成功！", answer());
		}
		grab(list, 2);
		assertEquals("超出每人限购数量！", answer());
		assertEquals(5000 - 300 - 2 * 800, points("13800000001"));
		assertTrue(AppDriver.waitFor(() -> text(row(list, 2), R.id.couponThird).equals("剩余数量:43"), 5000));
		assertEquals("剩余数量:0", text(row(list, 3), R.id.couponThird));
	}

	/** Too few points and a sold-out coupon leave the points and the stock as they were. */
	@Test
	public void tooFewPointsAndSoldOut() {
		couponFramentActivity screen = open("13800000002", "abc123");
		AutoListView list = loaded(screen, R.id.couponlistview);
		grab(list, 1);
		assertEquals("当前积分不足！", answer());
		grab(list, 4);
		assertEquals("优惠券已被抢购完！", answer());
		assertEquals(50, points("13800000002"));
		assertEquals("剩余数量:88", text(row(list, 1), R.id.couponThird));
	}

	/** My coupons come 20 a page, newest first; load-more appends the next page. */
	@Test
	public void myCouponsPageByPage() {
		AutoListView offer = loaded(open("13800000001", "123456"), R.id.couponlistview);
		for (int i = 0; i < 19; i++) {
			grab(offer, 1);
			assertEquals("抢券成功！", answer());
		}
		centre.findViewById(R.id.coupon_ibtn).performClick();
		couponFramentActivity screen = AppDriver.next(5000);
		tab(screen, "我的优惠券").performClick();
		AutoListView list = loaded(screen, R.id.couponmemberlistview);
		assertEquals(20, list.getAdapter().getCount() - 2);
		assertEquals("状          态:未使用", text(row(list, 1), R.id.couponStatusDesc));
		list.findViewById(R.id.more).performClick();
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() - 2 == 21, 10000));
		assertEquals("汽车美容八折券", text(row(list, 21), R.id.couponname));
		assertEquals("洗车代金券", text(row(list, 20), R.id.couponname));
		assertEquals("优惠券编号:YH20150601000002", text(row(list, 20), R.id.couponNo));
	}

	/** A refresh that gets no reply says so and ends, so the list can be pulled again. */
	@Test
	public void aFailedRefreshEnds() {
		couponFramentActivity screen = open("13800000001", "123456");
		loaded(screen, R.id.couponmemberlistview); // the next tab loads too: only this refresh is to fail
		refreshWithoutReply(loaded(screen, R.id.couponlistview), "获取优惠券异常,请重新尝试！");
	}

	/** The same for my coupons, whose failed refresh also says so. */
	@Test
	public void aFailedRefreshOfMyCouponsEnds() {
		couponFramentActivity screen = open("13800000001", "123456");
		loaded(screen, R.id.couponlistview); // the first tab has its answer: only this refresh is to fail
		tab(screen, "我的优惠券").performClick();
		refreshWithoutReply(loaded(screen, R.id.couponmemberlistview), "获取数据异常,请重试!");
	}

	/** The grab's answer that comes after the screen is closed is dropped, not shown on the closed screen. */
	@Test
	public void anAnswerAfterTheScreenClosed() {
		couponFramentActivity screen = open("13800000001", "123456");
		grab(loaded(screen, R.id.couponlistview), 1);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
		assertTrue(AppDriver.waitFor(() -> points("13800000001") == 4800, 5000));
		AppDriver.waitFor(() -> false, 1000);
	}

	// ---- helpers ----

	private couponFramentActivity open(String phone, String password) {
		Member.login(phone, password).findViewById(R.id.user).performClick();
		centre = AppDriver.next(5000);
		centre.findViewById(R.id.coupon_ibtn).performClick();
		return AppDriver.next(5000);
	}

	/** The list once its first answer has filled it (header and footer rows aside). */
	private static AutoListView loaded(couponFramentActivity screen, int id) {
		AutoListView list = (AutoListView) screen.findViewById(id);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 2, 10000));
		return list;
	}

	/** With the backend out of reach, pulls the list down past its header and lets go; the refresh ends with this message. */
	private static void refreshWithoutReply(AutoListView list, String message) {
		FinalData.endPoint = "http://127.0.0.1:9/CwtService.asmx";
		AppDriver.pull(list);
		assertEquals("正在刷新…", text(list, R.id.tip));
		assertEquals(message, AppDriver.dialogText(10000));
		assertEquals("下拉可以刷新", text(list, R.id.tip));
	}

	private static View row(AutoListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	private static View tab(couponFramentActivity screen, String title) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				return tabs.getChildAt(i);
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** Taps a coupon and confirms; returns the confirmation text. */
	private static String grab(AutoListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		Dialog confirm = ShadowDialog.getLatestDialog();
		String asked = text(confirm.findViewById(R.id.tishitext));
		confirm.findViewById(R.id.surebutton).performClick();
		return asked;
	}

	/** The text of the message dialog that the grab's answer opens. */
	private static String answer() {
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != confirm, 10000));
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.tishitext));
	}

	private int points(String phone) {
		return Points.total(backend.server().member(phone));
	}
}
