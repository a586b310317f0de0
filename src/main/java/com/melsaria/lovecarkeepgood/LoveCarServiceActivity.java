/*
 * Screen titled 爱车保养 that shows four tabbed pages: price, rule, description and seller. The pages
 * sit in a ViewPager linked to a PagerSlidingTabStrip. onCreate inflates the layout, wires the
 * inherited header views and buttons through initviews, then gives the pager an adapter built from
 * the fragment list and the tab titles, and attaches the strip last.
 */
package com.melsaria.lovecarkeepgood;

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

public class LoveCarServiceActivity extends BaseFragmentActivity {
	/**
	 * Kept in the same order as the fragments added in getFragmentList, so each tab label belongs
	 * to its page.
	 */
	private String[] titles = { "价格", "规则", "描述" , "商家"};
	private Fragment loveCarPriceFragment;
	private Fragment loveCarRuleFragment;
	private Fragment loveCarSellerFragment;
	private Fragment lovecarDescriptionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.substitutedrivingactivity);
		// Set before initviews, which copies it into the header text view.
		title = "爱车保养";
		initviews();
		
		setTabsValue(pagertab);
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(),
				getSupportFragmentManager(), titles));
		// The strip is attached only after the pager has its adapter, because it reads the page
		// count and titles from that adapter.
		pagertab.setViewPager(viewPager);

	}
	public List<Fragment> getFragmentList() {
		// Each call creates four new fragments and overwrites the fields with them.
		List<Fragment> list = new ArrayList<Fragment>();
		loveCarPriceFragment = new LoveCarPriceFragment();
		loveCarRuleFragment = new LoveCarRuleFragment();
		lovecarDescriptionFragment = new LoveCarDescriptionFragment();
		loveCarSellerFragment = new LoveCarSellerFragment();
		list.add(loveCarPriceFragment);
		list.add(loveCarRuleFragment);
		list.add(lovecarDescriptionFragment);
		list.add(loveCarSellerFragment);
		return list;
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
				// The back button only finishes this screen; the home button starts MainActivity
				// through IntentUtil.
				finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(LoveCarServiceActivity.this,
						MainActivity.class);
			}
		});
	}

}
