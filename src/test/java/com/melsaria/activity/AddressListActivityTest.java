/*
 * Drives the partner-seller screens: the region list, a region's seller list with its pinyin
 * headers and SideBar index, and the seller page that a row opens. Tests replace the seller reply,
 * stop the server or drop the active network to check the empty, nameless and failing cases. List
 * contents are polled with a 10-second limit because they arrive after the screen is built.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.click;
import static com.melsaria.support.AppDriver.network;
import static com.melsaria.support.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.backend.Reply;
import com.melsaria.coopercooperseller.CooperSellerFragmentActivity;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.utils.SideBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Partner sellers by region (508, 509), sorted by pinyin with a letter index. */
@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

	@Rule public final Backend backend = new Backend();

	/**
	 * Waits until the adapter holds exactly rows items, then returns the list so calls can be
	 * chained.
	 */
	private static ListView loaded(ListView list, int rows) {
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == rows, 10000));
		return list;
	}

	private static AddressSellerListActivity region(int position) {
		// The region list must hold the three fixture regions before a row is clicked.
		AddressListActivity regions = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		click(loaded((ListView) regions.findViewById(R.id.addlistview), 3), position);
		return AppDriver.next(5000);
	}

	/** Touches the side bar at the middle of the given letter (A..Z, #). */
	private static void touch(SideBar bar, String letter) {
		// Uses the same order as SideBar's labels, so the index matches its band, and y is the
		// band's middle. Example: a 270px bar and "S" (18) give y = 185, and SideBar maps
		// 185/270*27 = 18.5 down to 18, which is S.
		int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter);
		float y = (index + 0.5f) * bar.getHeight() / 27;
		long now = SystemClock.uptimeMillis();
		// DOWN selects the letter and shows it in the overlay; UP hides the overlay but leaves its
		// text, which is why the text can still be read after touch returns.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void aRegionsSellersOpenFromTheSellerButton() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		MainActivity main = AppDriver.next(20000);
		main.findViewById(R.id.seller).performClick();
		AddressListActivity regions = AppDriver.next(5000);
		ListView list = loaded((ListView) regions.findViewById(R.id.addlistview), 3);
		assertEquals("运河区", row(list, 0, R.id.addname));
		// Each region row shows its seller count in brackets.
		assertEquals("(5)", row(list, 0, R.id.seller_num));
		assertEquals("(3)", row(list, 1, R.id.seller_num));
		click(list, 1);
		AddressSellerListActivity sellers = AppDriver.next(5000);
		assertEquals("合作商家", ((TextView) sellers.findViewById(R.id.titlename)).getText().toString());
		ListView rows = loaded((ListView) sellers.findViewById(R.id.sellerlistview), 3);
		assertEquals("东方便民社区店", row(rows, 0, R.id.name));
		assertEquals("地址:    新华区建设北街8号", row(rows, 0, R.id.seller_address));
		// The third row opens the seller page, with the seller's id and name as intent extras.
		click(rows, 2);
		CooperSellerFragmentActivity seller = AppDriver.next(5000);
		assertEquals("B005", seller.getIntent().getStringExtra("id"));
		assertEquals("新城加油站", seller.getIntent().getStringExtra("name"));
	}

	/** Sellers come sorted by the pinyin of their first letter, "#" last; the side bar jumps to a letter. */
	@Test
	public void sellersAreSortedByPinyinAndTheSideBarFindsALetter() {
		AddressSellerListActivity sellers = region(0);
		ListView rows = loaded((ListView) sellers.findViewById(R.id.sellerlistview), 5);
		// Fixture order: A, B, H and S by the pinyin of the first character, then the name
		// starting with a digit under "#", last.
		String[] names = { "安捷洗车行", "博泰代驾", "华通验车站", "顺达汽车服务中心", "4S汽车城" };
		String[] headers = { "A", "B", "H", "S", "#" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], row(rows, i, R.id.name));
			assertEquals(headers[i], row(rows, i, R.id.soup_title));
		}
		SideBar bar = (SideBar) sellers.findViewById(R.id.sidrbar);
		TextView dialog = (TextView) sellers.findViewById(R.id.dialog);
		touch(bar, "S");
		assertEquals("S", dialog.getText().toString());
		// Touching S selects the first row under S.
		assertEquals(3, rows.getSelectedItemPosition());
		// No seller starts with C, so the selection stays where S put it.
		touch(bar, "C");
		assertEquals(3, rows.getSelectedItemPosition());
		touch(bar, "#");
		assertEquals(4, rows.getSelectedItemPosition());
		// Once the last touch lifts, the overlay is hidden again.
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	/** A seller without a name shows "暂无信息" under "#". */
	@Test
	public void aSellerWithoutANameIsListedUnderTheHash() {
		// Replaces the seller reply with one seller whose fields are all empty.
		backend.server().register(509, req -> Reply.ok("[{\"SellerID\":\"B9\",\"SellerName\":\"\",\"Address\":\"\",\"Tel\":\"\",\"Picture\":\"\"}]"));
		ListView rows = loaded((ListView) region(0).findViewById(R.id.sellerlistview), 1);
		assertEquals("暂无信息", row(rows, 0, R.id.name));
		assertEquals("#", row(rows, 0, R.id.soup_title));
	}

	/** Without a reply the region and seller lists end their wait with "网络异常"; the side bar still answers a touch. */
	@Test
	public void withoutAReplyTheSellerListSaysSoAndItsSideBarStillAnswers() {
		AddressListActivity regions = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		// This first region list loads while the server runs, which gives a row to click once the
		// server is stopped.
		ListView list = loaded((ListView) regions.findViewById(R.id.addlistview), 3);
		backend.server().stop();
		AddressListActivity failed = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, failed.findViewById(R.id.processbar).getVisibility());
		// Cleared so the next wait can only match a toast raised by the seller list.
		ShadowToast.reset();
		click(list, 0);
		AddressSellerListActivity sellers = AppDriver.next(5000);
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, sellers.findViewById(R.id.processbar).getVisibility());
		// The side bar still answers after the failed load, because it needs no reply.
		touch((SideBar) sellers.findViewById(R.id.sidrbar), "A");
		assertEquals("A", ((TextView) sellers.findViewById(R.id.dialog)).getText().toString());
	}

	@Test
	public void aRegionWithoutSellersOrNoNetworkGivesItsToast() {
		AddressListActivity regions = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView list = loaded((ListView) regions.findViewById(R.id.addlistview), 3);
		assertEquals("(0)", row(list, 2, R.id.seller_num));
		click(list, 2);
		assertEquals("目前没有合作商家", ShadowToast.getTextOfLatestToast());
		// Nothing opens for an empty region, not even within half a second.
		assertNull(AppDriver.next(500));

		// With no active network info, the region screen reports it during setup without waiting
		// and hides its progress bar.
		shadowOf(network()).setActiveNetworkInfo(null);
		AddressListActivity offline = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, offline.findViewById(R.id.processbar).getVisibility());
	}
}
