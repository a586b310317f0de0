/*
 * Hosts the four sannong pages (price, rule, description and sellers) in a ViewPager with a
 * sliding tab strip bound to it. onCreate sets the layout, then initviews fills the view fields
 * inherited from BaseFragmentActivity, then the tab styling, adapter and tab binding are applied.
 * That order is needed because setTabsValue, the adapter and setViewPager all use pagertab and
 * viewPager, which initviews assigns. The back button closes the screen and the home button opens
 * MainActivity.
 */
package com.melsaria.sannong;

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

public class SanNongFragmentActivity extends BaseFragmentActivity {
	private Fragment sannongPriceFragment;
	private Fragment sannongRuleFragment;
	private Fragment sannongDescriptionFragment;
	private Fragment sannongSellerFragment;

	/**
	 * Tab titles by position; they must stay in the same order as the fragments returned by
	 * getFragmentList, which is how the adapter pairs them.
	 */
	private String[] titles = {"价格","规则","描述","商家"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.substitutedrivingactivity);	
		// title must be set before initviews, which copies it into the title view.
		title="三农集市";
		initviews();
		setTabsValue(pagertab);
		viewPager.setAdapter(new BaseFragmentActivity.FragmentPagerAdapter(getFragmentList(), getSupportFragmentManager(),titles));
		pagertab.setViewPager(viewPager);
	}
	public List<Fragment> getFragmentList(){
		// Creates new fragment instances on every call and also stores them in the fields, so each
		// call replaces the earlier references.
		List<Fragment> fragments=new ArrayList<Fragment>();
		sannongPriceFragment=new SanNongPriceFragment();
		sannongRuleFragment=new SanNongRuleFragment();
		sannongDescriptionFragment=new SanNongDescriptionFragment();
		sannongSellerFragment=new SanNongSellerFragment();
		fragments.add(sannongPriceFragment);
		fragments.add(sannongRuleFragment);
		fragments.add(sannongDescriptionFragment);
		fragments.add(sannongSellerFragment);
		return fragments;
	}
	public void initviews(){
		titleTextView=(TextView)findViewById(R.id.titlename);
		titleTextView.setText(title);
		priousButton=(ImageButton)findViewById(R.id.previous);
		homeButton=(ImageButton)findViewById(R.id.homebutton);
		dm = getResources().getDisplayMetrics();
		pagertab=(PagerSlidingTabStrip)findViewById(R.id.tabs);
		viewPager=(ViewPager)findViewById(R.id.pager);

		// Back only finishes this activity, returning to whatever screen started it.
		priousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(SanNongFragmentActivity.this, MainActivity.class);	
			}
		});
	}
}
