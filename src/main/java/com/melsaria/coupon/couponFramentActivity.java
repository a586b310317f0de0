/*
 * Builds a two-tab coupon screen: a ViewPager holds two list fragments, and a sliding tab strip
 * shows their titles. onCreate sets the layout and title, binds the inherited view fields in
 * initviews and styles the strip. It then gives the pager an adapter whose fragment list and title
 * array are in matching order, and finally links the strip to the pager.
 */
package com.melsaria.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.activity.BaseFragmentActivity;
import com.melsaria.activity.MainActivity;
import com.melsaria.slidingtab.PagerSlidingTabStrip;
import com.melsaria.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class couponFramentActivity extends BaseFragmentActivity {
	private String[] titles = { "我要抢", "我的优惠券" };
	
	private Fragment substituteCouponListFragment;
	private Fragment substituteMyCouponListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity);
		// Must be set before initviews, which copies it into the title view.
		title = "人保优惠券";
		initviews();
		setTabsValue(pagertab);
     	// Titles and fragments pair by index, so both lists must keep the same order and length.
     	viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(), getSupportFragmentManager(), needArray()));
		// Linked once the pager already has its adapter and pages.
		pagertab.setViewPager(viewPager);
	}

	public void initviews() {
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText(title);
		priousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		dm = getResources().getDisplayMetrics();
		pagertab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		priousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				couponFramentActivity.this.finish();
			}
		});
		
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The home button opens MainActivity; this screen itself is not finished.
				IntentUtil.start_activity(couponFramentActivity.this,
						MainActivity.class);
			}
		});
	}

	/**
	 * Holds two nulls until needArray replaces it with the titles array.
	 */
	public String[] shownTitles = new String[2];

	public String[] needArray() {
		// Shares the titles array itself, so changes through either field show in both.
		shownTitles = titles;
		return shownTitles;
	}

	public List<Fragment> getFragmentList(){
		List<Fragment> list = new ArrayList<Fragment>();
		// Fresh fragment instances are made on each call; the first becomes the first tab.
		substituteCouponListFragment = new couponlistviewActivity();
		substituteMyCouponListFragment = new couponMemberListviewActivity();
		list.add(substituteCouponListFragment);
		list.add(substituteMyCouponListFragment);
		return list;
	}
}
