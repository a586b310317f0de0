/*
 * Covers the hot-service menu and the screens it opens: each of the ten buttons stores a service
 * code in the serviceID preferences and opens a tabbed screen whose price, rules and description
 * tabs show that service's texts, while the seller tab asks the server for sellers. Tabs are read
 * through AppDriver.tab, list rows through loaded and row, and the server held by the Backend rule
 * is changed with register or stop to reach refused, unanswered and late replies. Screens come
 * either from the splash through hotService() or straight from HotServiceActivity when the home
 * screen is not under test.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.loaded;
import static com.melsaria.support.AppDriver.row;
import static com.melsaria.support.AppDriver.tab;
import static com.melsaria.support.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.backend.Reply;
import com.melsaria.checkcarsfragment.CheckCarServiceActivity;
import com.melsaria.cleancarsfragment.CleanCarServiceActivity;
import com.melsaria.coopercooperseller.CooperSellerFragmentActivity;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;

import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ten service screens (400) and their seller tabs (401). */
@RunWith(RobolectricTestRunner.class)
public class HotServiceActivityTest {

	@Rule public final Backend backend = new Backend();

	/**
	 * Takes the full path from the splash through the home screen's hotservice button, so the
	 * tests using it also cover that this button opens the menu.
	 */
	private static HotServiceActivity hotService() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		MainActivity main = AppDriver.next(20000);
		main.findViewById(R.id.hotservice).performClick();
		return AppDriver.next(5000);
	}

	@Test
	public void aServiceScreenShowsItsPriceRulesAndDescription() {
		hotService().findViewById(R.id.checkcarservice).performClick();
		CheckCarServiceActivity screen = AppDriver.next(10000);
		// next returns null when no screen starts within its limit, so this names that failure
		// before any field is read.
		assertNotNull(screen);
		assertEquals("验车服务", ((TextView) screen.findViewById(R.id.titlename)).getText().toString());
		assertEquals("验车服务：会员凭积分享受商家优惠价格。", text(tab(screen, "价格"), R.id.pricetextview).trim());
		assertTrue(text(tab(screen, "规则"), R.id.pricetextview).contains("2. 积分一经使用不予退还。"));
		assertTrue(text(tab(screen, "描述"), R.id.pricetextview).startsWith("验车服务是为会员提供的车主服务"));
	}

	@Test
	public void theSellerTabListsTheServicesSellersAndOpensOne() {
		hotService().findViewById(R.id.checkcarservice).performClick();
		CheckCarServiceActivity screen = AppDriver.next(10000);
		// loaded is given the expected row count, here the server's three sellers for this
		// service, and returns the tab's list.
		ListView list = loaded(tab(screen, "商家"), 3);
		assertEquals("顺达汽车服务中心", row(list, 0, R.id.name));
		// The address and phone rows carry the screen's label and spacing, so they are compared
		// verbatim.
		assertEquals("地址:    运河区解放西路88号", row(list, 0, R.id.address));
		assertEquals("联系方式:    0317-2010001", row(list, 0, R.id.phone));
		assertEquals("华通验车站", row(list, 1, R.id.name));
		assertEquals("4S汽车城", row(list, 2, R.id.name));
		// Clicks row 1 with a view the adapter builds itself; the started seller screen's id extra
		// and title both follow that row's data.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		CooperSellerFragmentActivity seller = AppDriver.next(5000);
		assertEquals("B003", seller.getIntent().getStringExtra("id"));
		assertEquals("华通验车站", ((TextView) seller.findViewById(R.id.titlename)).getText().toString());
	}

	/** Each button asks for its own code and the screen it opens reads that service's texts. */
	@Test
	public void eachOfTheTenButtonsOpensItsOwnService() {
		HotServiceActivity hot = Robolectric.buildActivity(HotServiceActivity.class).setup().get();
		int[] buttons = { R.id.drinkafterdrive, R.id.breaksaveservice, R.id.checkcarservice, R.id.clearcarservice,
				R.id.lovecarkeepgood, R.id.takeoilservice, R.id.shoppingservice, R.id.payhoneservice,
				R.id.sannongbtn, R.id.shequbtn };
		String[] keys = { "subsid", "breid", "checkcarid", "cleancarid", "lovecarid", "oilcarid", "shopid",
				"payphoneid", "sannong", "shequ" };
		String[] names = { "酒后代驾", "故障救援", "验车服务", "洗车服务", "爱车保养", "加油服务", "轻松购物", "话费充值",
				"三农集市", "社区服务" };
		for (int i = 0; i < buttons.length; i++) {
			hot.findViewById(buttons[i]).performClick();
			FragmentActivity screen = AppDriver.next(10000);
			assertNotNull(names[i], screen);
			assertEquals(names[i], ((TextView) screen.findViewById(R.id.titlename)).getText().toString());
			// Codes run S001 to S010 in button order: for i = 2 the format gives S003, stored
			// under checkcarid.
			assertEquals(String.format("S%03d", i + 1), RuntimeEnvironment.getApplication()
					.getSharedPreferences("serviceID", Context.MODE_PRIVATE).getString(keys[i], null));
			// Each price text begins with the service's name and a full-width colon, tying the
			// shown texts to the chosen service.
			assertTrue(names[i], text(tab(screen, "价格"), R.id.pricetextview).startsWith(names[i] + "："));
			screen.finish();
		}
	}

	/** A service text that is empty shows the "no content" text instead (社区服务 has no rules). */
	@Test
	public void anEmptyServiceTextShowsNoContent() {
		HotServiceActivity hot = Robolectric.buildActivity(HotServiceActivity.class).setup().get();
		hot.findViewById(R.id.shequbtn).performClick();
		FragmentActivity screen = AppDriver.next(10000);
		View rules = tab(screen, "规则");
		assertEquals(View.GONE, rules.findViewById(R.id.pricetextview).getVisibility());
		assertEquals(View.VISIBLE, rules.findViewById(R.id.nocontent).getVisibility());
		// The description tab stays visible, so only the empty text is replaced, not the whole
		// screen.
		assertEquals(View.VISIBLE, tab(screen, "描述").findViewById(R.id.pricetextview).getVisibility());
	}

	/** A service without sellers: 轻松购物 shows the no-content text, 三农集市 an empty list. */
	@Test
	public void aServiceWithoutSellersShowsNoContentOrAnEmptyList() {
		HotServiceActivity hot = Robolectric.buildActivity(HotServiceActivity.class).setup().get();
		hot.findViewById(R.id.shoppingservice).performClick();
		FragmentActivity shopping = AppDriver.next(10000);
		View sellers = tab(shopping, "商家");
		// The seller tab fills in after its request, so its empty state is awaited rather than
		// read at once.
		assertTrue(AppDriver.waitFor(() -> sellers.findViewById(R.id.nocotenttextview).getVisibility() == View.VISIBLE,
				10000));
		assertEquals(View.GONE, sellers.findViewById(R.id.listview).getVisibility());

		hot.findViewById(R.id.sannongbtn).performClick();
		FragmentActivity sannong = AppDriver.next(10000);
		View none = tab(sannong, "商家");
		// Waiting for zero rows still ends with the list visible, unlike the shopping screen's
		// no-content text.
		loaded(none, 0);
		assertEquals(View.VISIBLE, none.findViewById(R.id.listview).getVisibility());
	}

	/** A seller request that is refused (酒后代驾) or gets no reply (验车, 洗车) stops the spinner and toasts. */
	@Test
	public void aFailedSellerRequestStopsTheSpinnerAndToasts() {
		HotServiceActivity hot = Robolectric.buildActivity(HotServiceActivity.class).setup().get();
		// All three screens open while the server still answers normally; each seller tab is
		// opened only inside the loop below, after the server is changed.
		FragmentActivity[] screens = new FragmentActivity[3];
		int[] buttons = { R.id.drinkafterdrive, R.id.checkcarservice, R.id.clearcarservice };
		for (int i = 0; i < 3; i++) {
			hot.findViewById(buttons[i]).performClick();
			screens[i] = AppDriver.next(10000);
		}
		// From here request 401 answers with status 9 instead of sellers; only the first screen's
		// seller tab is opened while this handler is in place.
		backend.server().register(401, req -> Reply.status(9));
		for (FragmentActivity screen : screens) {
			// Clearing the toasts before each screen makes the matched 网络异常 belong to that
			// screen's request, not the previous one.
			ShadowToast.reset();
			View spinner = tab(screen, "商家").findViewById(R.id.process);
			assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())
					&& spinner.getVisibility() == View.GONE, 10000));
			backend.server().stop(); // the next screens get no reply
		}
	}

	/** The car-wash sellers arrive after the screen is closed: the reply is dropped. */
	@Test
	public void aSellerReplyAfterLeavingIsDropped() throws Exception {
		// The latch holds the server's handler until the screen is destroyed, so the seller reply
		// is built only after leaving.
		CountDownLatch left = new CountDownLatch(1);
		backend.server().register(401, req -> {
			try {
				left.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return Reply.ok("[{\"SellerID\":\"B001\",\"SellerName\":\"顺达汽车服务中心\"}]");
		});
		ActivityController<CleanCarServiceActivity> screen = Robolectric.buildActivity(CleanCarServiceActivity.class).setup();
		tab(screen.get(), "商家");
		// The screen goes through pause, stop and destroy before the reply exists, the order a
		// user leaving causes.
		screen.pause().stop().destroy();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Idling the main looper first clears everything queued so far, so later queued work can
		// only come from the reply.
		main.idle();
		left.countDown();
		long end = System.currentTimeMillis() + 10000;
		// Polls until the reply's callback is posted to the main looper, giving up after 10000; a
		// non-idle looper proves the reply arrived.
		while (main.isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertFalse("no reply", main.isIdle());
		// Runs the reply's work against the destroyed screen; any exception it throws fails the
		// test.
		main.idle();
	}

	@Test
	public void aFailedRequestToastsAndOpensNoScreen() {
		HotServiceActivity hot = Robolectric.buildActivity(HotServiceActivity.class).setup().get();
		backend.server().stop();
		hot.findViewById(R.id.clearcarservice).performClick();
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A short limit is enough: next returns null when no activity starts, proving the failed
		// request opened no screen.
		assertNull(AppDriver.next(500));
	}
}
