/*
 * Drives the seller screen under Robolectric with the Backend rule in place. Each test starts the
 * activity with a seller id and name, the way a seller row would, and switches tabs by their
 * titles through AppDriver. Tab content arrives after the views exist, so the tests wait for the
 * introduction, contact, exchange-point and offer content before asserting. Taps on list rows and
 * on the contact map are followed by AppDriver.next, which catches the activity the tap starts.
 * Seller B003 has no content, so its test checks each tab's empty-state views instead.
 */
package com.melsaria.coopercooperseller;

import static com.melsaria.support.AppDriver.click;
import static com.melsaria.support.AppDriver.loaded;
import static com.melsaria.support.AppDriver.row;
import static com.melsaria.support.AppDriver.tab;
import static com.melsaria.support.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.szjwhandroid.R;
import com.melsaria.activity.MoneyChangeDetailActivity;
import com.melsaria.activity.ShowMapActivity;
import com.melsaria.activity.SpecialOfferDetailActivity;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A seller's four tabs (503, 504, 506), an exchange point (505), an offer (507), the map. */
@RunWith(RobolectricTestRunner.class)
public class CooperSellerFragmentActivityTest {

	/**
	 * Declared as a JUnit rule so each test runs with the Backend set up around it.
	 */
	@Rule public final Backend backend = new Backend();

	/** The seller screen as a seller row opens it. */
	private static CooperSellerFragmentActivity seller(String id, String name) {
		// The activity gets only the "id" and "name" extras; the name is what the first test later
		// reads back from the title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CooperSellerFragmentActivity.class)
				.putExtra("id", id).putExtra("name", name);
		// setup() takes the activity through create, start and resume, so the tabs exist on
		// return; their content still loads later, which is why callers wait.
		return Robolectric.buildActivity(CooperSellerFragmentActivity.class, intent).setup().get();
	}

	private static boolean shows(View v, int id, String text) {
		// Polls for up to 10 seconds because the text is filled after the view exists; the boolean
		// result goes to assertTrue, so a timeout fails the test.
		return AppDriver.waitFor(() -> text.equals(text(v, id)), 10000);
	}

	@Test
	public void aSellersIntroductionContactExchangePointsAndOffers() {
		CooperSellerFragmentActivity a = seller("B001", "顺达汽车服务中心");
		// The title comes from the intent's name extra, so it is read without waiting.
		assertEquals("顺达汽车服务中心", text(a.getWindow().getDecorView(), R.id.titlename));
		View intro = tab(a, "简介");
		// Only the start of the description is compared, so the rest of its text can differ.
		assertTrue(AppDriver.waitFor(() -> text(intro, R.id.simpledes).startsWith("顺达汽车服务中心提供验车"), 10000));
		View contact = tab(a, "联系方式");
		// The remaining contact fields are read without waiting once the address shows, on the
		// expectation that they are filled together.
		assertTrue(shows(contact, R.id.selleraddress, "运河区解放西路88号"));
		assertEquals("0317-2010001", text(contact, R.id.sellerphone));
		assertEquals("乘1路、7路公交至解放桥站下车", text(contact, R.id.traffic));
		assertEquals("0317-12315", text(contact, R.id.complainphone));
		assertEquals("08:00-20:00", text(contact, R.id.worktime));
		// loaded waits until the tab's list holds three rows before any row is read.
		ListView points = loaded(tab(a, "兑换点"), 3);
		assertEquals("顺达兑换点（解放西路店）", row(points, 0, R.id.name));
		// The third exchange point has no phone, so its row shows the placeholder, with the
		// label's spacing kept.
		assertEquals("联系方式:    暂无信息", row(points, 2, R.id.phone));
		ListView offers = loaded(tab(a, "优惠活动"), 3);
		assertEquals("暑期保养送机滤", row(offers, 0, R.id.name));
		assertEquals("2015-07-15", row(offers, 0, R.id.time));
		assertEquals("验车预约立减", row(offers, 2, R.id.name));
	}

	@Test
	public void anExchangePointsDetail() {
		CooperSellerFragmentActivity a = seller("B001", "顺达汽车服务中心");
		// Row 1 is the second exchange point, so the detail screen must show that point and not
		// the first one in the list.
		click(loaded(tab(a, "兑换点"), 3), 1);
		// Waits up to 5 seconds for the activity that the tap starts.
		MoneyChangeDetailActivity point = AppDriver.next(5000);
		View v = point.getWindow().getDecorView();
		assertTrue(shows(v, R.id.sellername, "顺达兑换点（新华路店）"));
		assertEquals("兑换点详情", text(v, R.id.titlename));
		assertEquals("地址：运河区新华西路20号", text(v, R.id.selleraddress));
		assertEquals("联系电话：0317-2011002", text(v, R.id.sellerphone));
		assertEquals("工作时间：09:00-18:00", text(v, R.id.worktime));
		assertEquals("行车路线：乘7路公交至新华路站下车", text(v, R.id.traffic));
	}

	@Test
	public void anOffersDetail() {
		CooperSellerFragmentActivity a = seller("B001", "顺达汽车服务中心");
		click(loaded(tab(a, "优惠活动"), 3), 0);
		SpecialOfferDetailActivity offer = AppDriver.next(5000);
		View v = offer.getWindow().getDecorView();
		assertTrue(shows(v, R.id.name, "暑期保养送机滤"));
		assertEquals("发布时间：2015-07-15", text(v, R.id.displaytime));
		assertEquals("开始时间：2015-07-15", text(v, R.id.starttime));
		assertEquals("结束时间：2015-08-31", text(v, R.id.endtime));
		assertEquals("保养一次赠送机油滤清器一个。", text(v, R.id.content).trim());
	}

	@Test
	public void theContactMapOpensTheFullMapAtTheSeller() {
		// B002 is used here, so the coordinates checked below are this seller's.
		CooperSellerFragmentActivity a = seller("B002", "安捷洗车行");
		View contact = tab(a, "联系方式");
		assertTrue(shows(contact, R.id.selleraddress, "运河区永济路12号"));
		((ViewGroup) contact.findViewById(R.id.linearmap)).getChildAt(0).performClick();
		ShowMapActivity map = AppDriver.next(5000);
		// The full map gets latitude as "w" and longitude as "j"; if either extra were missing,
		// the default 0 would fail the comparison.
		assertEquals(38.3102, map.getIntent().getDoubleExtra("w", 0), 1e-9);
		assertEquals(116.8421, map.getIntent().getDoubleExtra("j", 0), 1e-9);
		assertTrue(map.findViewById(R.id.map).isShown());
	}

	/** A seller with no description, no hours, no exchange points and no offers: each tab says so. */
	@Test
	public void aSellerWithoutContentShowsNoContentOnEachTab() {
		CooperSellerFragmentActivity a = seller("B003", "华通验车站");
		View intro = tab(a, "简介");
		assertTrue(AppDriver.waitFor(() -> intro.findViewById(R.id.nocontentTextview).isShown(), 10000));
		// The description view is hidden (GONE), not just left empty.
		assertEquals(View.GONE, intro.findViewById(R.id.simpledes).getVisibility());
		View contact = tab(a, "联系方式");
		// Missing working hours show up as placeholder text rather than as a hidden field.
		assertTrue(shows(contact, R.id.worktime, "暂无数据"));
		View points = tab(a, "兑换点");
		assertTrue(AppDriver.waitFor(() -> points.findViewById(R.id.nocontentTextview).isShown(), 10000));
		View offers = tab(a, "优惠活动");
		// The offers tab marks itself empty with a different view than the exchange-point tab: its
		// textview shows while the list is GONE.
		assertTrue(AppDriver.waitFor(() -> offers.findViewById(R.id.textview).isShown(), 10000));
		assertEquals(View.GONE, offers.findViewById(R.id.listview).getVisibility());
	}
}
