/*
 * Launches the splash activity and checks that it hands over to the home screen, where all eight
 * entry buttons show and the unread-news badge stays hidden when no login was made.
 */
package com.melsaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.szjwhandroid.R;
import com.melsaria.support.AppDriver;
import com.melsaria.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule public final Backend backend = new Backend();

	@Test
	public void splashOpensTheHomeScreenWithItsButtons() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The splash forwards on its own, so the test waits, with a long limit, for the next
		// started activity.
		MainActivity main = AppDriver.next(20000);
		assertEquals(MainActivity.class, main.getClass());
		for (int id : new int[] { R.id.hotline, R.id.user, R.id.hotservice, R.id.seller, R.id.insurance,
				R.id.setting, R.id.news, R.id.insurance_appointment }) {
			assertTrue(main.findViewById(id).isShown());
		}
		assertEquals(View.GONE, main.findViewById(R.id.newscount).getVisibility());
	}
}
