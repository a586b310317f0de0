/*
 * Hosts four clean-car fragments (price, rule, description, seller) in a ViewPager with a sliding
 * tab strip. onCreate sets the header title and wires the views, then installs a pager adapter
 * built from getFragmentList and the titles array. The back button closes the screen, and the home
 * button starts MainActivity.
 */
package com.melsaria.cleancarsfragment;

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

public class CleanCarServiceActivity extends BaseFragmentActivity{
	private Fragment cleanCarPriceFragment;
	private Fragment cleanCarRuleFragment;
	private Fragment cleanCarSellerFragment;
	private Fragment cleanDescriptionFragment;
	/**
	 * The order must match getFragmentList, where position 0 is price, 1 rule, 2 description and 3
	 * seller.
	 */
	private String[] titles = {"价格","规则","描述","商家"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.substitutedrivingactivity);
		// Set before initviews, which copies it into the header text view.
		title = "洗车服务";
		// Must run before setTabsValue and setAdapter because it assigns pagertab and viewPager,
		// which are fields inherited from BaseFragmentActivity.
		initviews();
		setTabsValue(pagertab);
		viewPager.setAdapter(new BaseFragmentActivity.FragmentPagerAdapter(getFragmentList(), getSupportFragmentManager(),titles));
		pagertab.setViewPager(viewPager);
		
	}
	/**
	 * Each call creates fresh fragment instances and returns them in the same order as the titles
	 * array.
	 */
	public List<Fragment> getFragmentList(){
		List<Fragment> list = new ArrayList<Fragment>();
		cleanCarPriceFragment = new CleanCarPriceFragment();
		cleanCarRuleFragment = new CleanCarRuleFragment();
		cleanDescriptionFragment =new CleanCarDescriptionFragment();
		cleanCarSellerFragment =new CleanCarSellerFragment();
		list.add(cleanCarPriceFragment);
		list.add(cleanCarRuleFragment);
		list.add(cleanDescriptionFragment);
		list.add(cleanCarSellerFragment);
		return list;
	}
	public void initviews() {
		titleTextView = (TextView)findViewById(R.id.titlename);
		titleTextView.setText(title);
		priousButton = (ImageButton)findViewById(R.id.previous);
		homeButton = (ImageButton)findViewById(R.id.homebutton);
		dm = getResources().getDisplayMetrics();
		pagertab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		priousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen and returns to whatever activity opened it.
				finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Starts MainActivity through IntentUtil; this handler does not finish the current
				// activity itself.
				IntentUtil.start_activity(CleanCarServiceActivity.this, MainActivity.class);
			}
		});
	}

}
