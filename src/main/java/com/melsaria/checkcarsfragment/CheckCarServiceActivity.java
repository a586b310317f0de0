/*
 * Hosts the check-car service screen: a title bar with back and home buttons above a ViewPager of
 * four tabs, for price, rules, description and sellers, driven by a PagerSlidingTabStrip. onCreate
 * sets the layout and the title, binds the title-bar and pager fields the class inherits, styles
 * the tab strip, gives the pager an adapter built from the fragment list and the titles, and
 * finally attaches the strip to the pager.
 */
package com.melsaria.checkcarsfragment;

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

/**
 * 验车服务主界面
 * 
 */
public class CheckCarServiceActivity extends BaseFragmentActivity {
	/**
	 * Titles pair by index with the fragments returned by getFragmentList, so reordering one
	 * requires reordering the other.
	 */
	private String[] titles = new String[] { "价格", "规则", "描述", "商家" };
	private Fragment checkCarPriceFragment;
	private Fragment checkCarRuleFragment;
	private Fragment checCarDescriptionFragment;
	private Fragment checkCarSellerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.substitutedrivingactivity);
		// Must be set before initviews, which copies title into the title text view.
		title = "验车服务";
		// 找到相应控件
		initviews();
		setTabsValue(pagertab);

		viewPager.setAdapter(new BaseFragmentActivity.FragmentPagerAdapter(getFragmentList(),
				getSupportFragmentManager(), titles));

		// Comes after setAdapter because the strip builds its tabs from the pager's adapter.
		pagertab.setViewPager(viewPager);

	}

	// 找到相应控件并添加事件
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
			public void onClick(View arg0) {
				// Back only closes this screen, returning to whatever screen opened it.
				finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(CheckCarServiceActivity.this,
						MainActivity.class);
			}
		});

	}

	/**
	 * Creates new fragment instances on every call; the add order, not the creation order, fixes
	 * the tab order of price, rules, description and sellers to match titles.
	 */
	public List<Fragment> getFragmentList() {
		List<Fragment> list = new ArrayList<Fragment>();
		checCarDescriptionFragment = new CheckCarDescriptionFragment();
		checkCarPriceFragment = new CheckCarPriceFragment();
		checkCarRuleFragment = new CheckCarRuleFragment();
		checkCarSellerFragment = new CheckCarSellerFragment();
		list.add(checkCarPriceFragment);
		list.add(checkCarRuleFragment);
		list.add(checCarDescriptionFragment);
		list.add(checkCarSellerFragment);
		return list;
	}

}
