/*
 * Hosts a seller page with four swipeable tabs. It reads the seller id and name from the launching
 * Intent, shows the name as a scrolling title, and attaches a pager whose adapter creates one
 * fragment per tab on demand. The tab fragments read the public sellerid field, so onCreate sets
 * it before initviews attaches the adapter.
 */
package com.melsaria.coopercooperseller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.activity.MainActivity;
import com.melsaria.slidingtab.PagerSlidingTabStrip;
import com.melsaria.utils.IntentUtil;

public class CooperSellerFragmentActivity extends FragmentActivity {

	/**
	 * Fragments cached per tab, so getItem returns the same instance for a given position.
	 */
	private Fragment simpleDesFragment, connactTypeFragment,
			moneychangeFragment, specialofferFragment;

	/**
	 * Tab titles; their count is the page count, and each index matches a case in the getItem
	 * switch.
	 */
	private String[] titles = { "简介", "联系方式", "兑换点", "优惠活动" };

	public PagerSlidingTabStrip tabs;
	public ViewPager viewPager;

	public DisplayMetrics dm;
	public ImageButton homeButton, priousButton;
	/**
	 * Read directly by the tab fragments in their onCreateView.
	 */
	public String sellerid;
	private String name;
	public TextView titleTextView;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.substitutedrivingactivity);
		Intent intent = getIntent();
		sellerid = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		initviews();

	}

	
	
	
	public void initviews() {
		titleTextView = (TextView)findViewById(R.id.titlename);
		titleTextView.setTextSize(18);
		titleTextView.setText(name);
		// Marquee scrolling needs a focused, single-line view; focusability is also enabled in
		// touch mode so the title can gain focus and scroll.
		titleTextView.setFocusable(true);  
		titleTextView.setFocusableInTouchMode(true);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);//跑马灯样式设置
		titleTextView.setHorizontallyScrolling(true);
		// -1 makes the marquee repeat indefinitely.
		titleTextView.setMarqueeRepeatLimit(-1);
		
		
		
		priousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);

		// Display metrics must be set before setTabsValue, which uses them to convert dp and sp
		// sizes to pixels.
		dm = getResources().getDisplayMetrics();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		setTabsValue();

		priousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(CooperSellerFragmentActivity.this,
						MainActivity.class);
			}
		});
	}

	public void setTabsValue() {
		tabs.setDividerColor(Color.parseColor("#ffaa33"));
		// Example: at density 2.0 the 1 dp underline becomes 2 px and the 2 dp indicator 4 px.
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

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
			// position; the null checks also keep one instance per tab.
			switch (position) {
			case 0:
				if (simpleDesFragment == null) {
					simpleDesFragment = new SimpleDercriptionFragment();
				}
				return simpleDesFragment;
			case 1:
				if (connactTypeFragment == null) {
					connactTypeFragment = new ConactTypeFragment();
				}
				return connactTypeFragment;
			case 2:
				if (moneychangeFragment == null) {
					moneychangeFragment = new MoneyChangeAddressFragment();
				}
				return moneychangeFragment;
			case 3:
				if (specialofferFragment == null) {
					specialofferFragment = new SpecialOfferFragment();
				}
				return specialofferFragment;
			}

			// Not reached for positions 0 to 3, the only positions getCount allows.
			return null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every call to finish, including the one from the previous button, plays the right-slide
		// animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
