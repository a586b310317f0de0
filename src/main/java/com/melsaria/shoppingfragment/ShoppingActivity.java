/*
 * Builds a screen of four swipeable tabs (price, rules, description and seller) under a title bar
 * with back and home buttons. onCreate sets the layout, binds the views into fields inherited from
 * the base activity, then gives the fragment list and tab titles to the pager adapter and attaches
 * the tab strip to the pager.
 */
package com.melsaria.shoppingfragment;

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

public class ShoppingActivity extends BaseFragmentActivity{
	private Fragment shoppingPriceFragment;
	private Fragment shoppingRuleFragment;
	private Fragment shoppingDescriptionFragment;
	private Fragment shoppingSellerFragment;
	private String[] titles = {"价格","规则","描述","商家"};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.substitutedrivingactivity);
		title = "轻松购物";
		// Must run first: pagertab and viewPager stay null until it binds them.
		initviews();
		setTabsValue(pagertab);
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(),
				getSupportFragmentManager(), titles));
		// Called after setAdapter so the strip can read the page count and titles from the
		// adapter.
		pagertab.setViewPager(viewPager);
	}
	
	/**
	 * Order must match the titles array, since entry i of this list is shown under titles[i], e.g.
	 * index 3 is the seller page under the fourth title.
	 */
	public List<Fragment> getFragmentList() {
		List<Fragment> list = new ArrayList<Fragment>();
		shoppingPriceFragment = new ShoppingPriceFragment();
		shoppingRuleFragment = new ShoppingRuleFragment();
		shoppingDescriptionFragment = new ShoppingDescriptionFragment();
		shoppingSellerFragment = new ShoppingSellerFragment();
		list.add(shoppingPriceFragment);
		list.add(shoppingRuleFragment);
		list.add(shoppingDescriptionFragment);
		list.add(shoppingSellerFragment);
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
			public void onClick(View v) {
				ShoppingActivity.this.finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the main screen rather than finishing, unlike the previous button.
				IntentUtil.start_activity(ShoppingActivity.this,
						MainActivity.class);
			}
		});
	}
}
