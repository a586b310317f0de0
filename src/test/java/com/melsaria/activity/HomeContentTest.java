/*
 * Drives the home screen against the server held by the Backend rule and checks its own content:
 * the ad carousel and its dots, the unread-news badge, the platform introduction with a reply,
 * without one and offline, and the hotline dialer intent. Most tests reach MainActivity through
 * the splash via home(), and the offline test also builds MainActivity directly. The helpers wait
 * on the view tree rather than sleeping, because the content appears only after the app's requests
 * complete.
 */
package com.melsaria.activity;

import static com.melsaria.support.AppDriver.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;
import com.melsaria.support.Member;
import com.melsaria.utils.AdGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen's own content: ad carousel, unread-news badge, platform introduction, hotline. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {

	@Rule public final Backend backend = new Backend();

	private static MainActivity home() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		return AppDriver.next(20000);
	}

	/** Waits for the carousel the home screen puts into its gallery box; null if none comes. */
	private static AdGallery carousel(MainActivity main) {
		RelativeLayout box = main.findViewById(R.id.home_gallery);
		// The box holds one child before any ads load (the offline test asserts exactly one with
		// nothing cached), so a second child means the carousel was added; the wait's result is
		// ignored, leaving a missing carousel to show up as null.
		AppDriver.waitFor(() -> box.getChildCount() > 1, 10000);
		return main.findViewById(R.id.gallerypop);
	}

	/** Index of the one dot showing dot_focus. */
	private static int focusedDot(MainActivity main) {
		LinearLayout dots = main.findViewById(R.id.circle_group);
		// Dots are told apart by comparing each bitmap with dot_focus through sameAs, since the
		// ImageView does not expose which resource it shows; a second match fails at once, and -1
		// comes back when none matches.
		Bitmap focus = BitmapFactory.decodeResource(main.getResources(), R.drawable.dot_focus);
		int found = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			Bitmap b = ((BitmapDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getBitmap();
			if (b.sameAs(focus)) {
				assertEquals("two focused dots", -1, found);
				found = i;
			}
		}
		return found;
	}

	private static String tapShownAd(AdGallery gallery) {
		// Clicks the gallery's selected item with its own view, position and id, as a tap would,
		// then reads the ad screen's pricetextview as the ad's text.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(),
				gallery.getSelectedItemId());
		ShowAdinfoActivity ad = AppDriver.next(5000);
		return ((TextView) ad.findViewById(R.id.pricetextview)).getText().toString();
	}

	@Test
	public void carouselRotatesTheServersAdsWithItsDotsAndATapShowsTheAdsText() {
		MainActivity main = home();
		AdGallery gallery = carousel(main);
		assertEquals(4, ((LinearLayout) main.findViewById(R.id.circle_group)).getChildCount());
		assertEquals(0, focusedDot(main));
		// The position is taken modulo 4, so a position such as 5 on a repeating gallery also
		// counts as the second ad; 1 means the carousel moved on by one.
		assertTrue("no rotation", AppDriver.waitFor(() -> gallery.getSelectedItemPosition() % 4 == 1, 12000));
		assertEquals(1, focusedDot(main));
		assertTrue(tapShownAd(gallery).contains("验车网上预约"));
	}

	@Test
	public void badgeShowsTheMembersUnreadNews() {
		// Logging in, not home(), is needed because the count belongs to a member's account; 22 is
		// what the server holds for this member.
		MainActivity main = Member.login("13800000001", "123456");
		TextView badge = main.findViewById(R.id.newscount);
		assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000));
		assertEquals("22", badge.getText().toString());
	}

	/** The introduction shows the server's text; without a reply it ends its wait with "网络异常". */
	@Test
	public void platformIntroductionShowsTheServersText() {
		MainActivity main = home();
		main.findViewById(R.id.insurance).performClick();
		PlatformDesActivity des = AppDriver.next(5000);
		TextView text = des.findViewById(R.id.terrace);
		assertTrue(AppDriver.waitFor(() -> text.getText().toString().contains("客服热线：4000000000"), 5000));
		assertEquals(View.GONE, des.findViewById(R.id.desprogress).getVisibility());
		// With the server stopped, the second open gets no reply, which takes the failure path:
		// the toast and a hidden progress bar.
		backend.server().stop();
		main.findViewById(R.id.insurance).performClick();
		PlatformDesActivity failed = AppDriver.next(5000);
		assertTrue(AppDriver.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, failed.findViewById(R.id.desprogress).getVisibility());
	}

	@Test
	public void hotlineOpensTheDialerWithTheNumber() {
		home().findViewById(R.id.hotline).performClick();
		// The hotline starts ACTION_DIAL rather than placing a call, so the test reads the started
		// intent from the application's shadow.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	/** Offline the banners come from the adds table, which keeps only their pictures; the introduction asks for the network. */
	@Test
	public void offlineHomeShowsCachedBannersAndTheIntroductionAsksForTheNetwork() {
		// Keeps the real network info so it can be restored; a null active network is how the app
		// sees being offline.
		NetworkInfo online = network().getActiveNetworkInfo();
		shadowOf(network()).setActiveNetworkInfo(null);
		// This first offline start comes before any banners were fetched, so only the box's single
		// original child is there.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("no banners cached yet", 1, ((RelativeLayout) main.findViewById(R.id.home_gallery)).getChildCount());

		shadowOf(network()).setActiveNetworkInfo(online);
		// One online visit through the splash fills the adds table that the next offline start
		// reads.
		carousel(home());
		shadowOf(network()).setActiveNetworkInfo(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdGallery gallery = carousel(main);
		assertEquals(4, ((LinearLayout) main.findViewById(R.id.circle_group)).getChildCount());
		// Empty text shows the tapped ad came from the cache rather than the server.
		assertEquals("", tapShownAd(gallery));

		main.findViewById(R.id.insurance).performClick();
		PlatformDesActivity des = AppDriver.next(5000);
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, des.findViewById(R.id.desprogress).getVisibility());
	}
}
