package com.melsaria.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsaria.slidingtab.PagerSlidingTabStrip;

import java.util.List;

/**
 * Base of the tabbed service screens. Subclasses bind the fields themselves (initviews), then call
 * setTabsValue and give viewPager a {@link FragmentPagerAdapter}.
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected String title;
	protected TextView titleTextView;
	protected ImageButton priousButton, homeButton;
	protected PagerSlidingTabStrip pagertab;
	protected ViewPager viewPager;
	protected DisplayMetrics dm;
	protected FragmentPagerAdapter baseAdapter;

	/** Tab look shared by all tab screens; dm must be set first. */
	public void setTabsValue(PagerSlidingTabStrip tabs) {
		tabs.setDividerColor(Color.parseColor("#ffaa33"));
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffaa33"));
		tabs.setSelectedTextColor(Color.parseColor("#ffaa33"));
		tabs.setTextColor(Color.parseColor("#444444"));
		tabs.setTabBackground(0);
	}

	/** Pages and their tab titles; both lists must have the same size and order. */
	public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		private List<Fragment> fragments;
		private String[] titles;

		public FragmentPagerAdapter(List<Fragment> fragments, FragmentManager fm, String[] titles) {
			super(fm);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
