/*
 * Hosts the phone top-up screen as swipeable tabs whose fragments and titles depend on login
 * state. A logged-in user gets five tabs (top-up, history, price, description, rule), and a guest
 * gets only price, description and rule. getFragmentList and needArray each check isHaveLoad
 * separately, and the adapter pairs fragments with titles by position, so the two lists must keep
 * the same order.
 */
package com.melsaria.payphonefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.activity.BaseFragmentActivity;
import com.melsaria.activity.MainActivity;
import com.melsaria.application.MyApplication;
import com.melsaria.slidingtab.PagerSlidingTabStrip;
import com.melsaria.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class PayphoneFragmentActivity extends BaseFragmentActivity
{
	private Fragment payphoeneDescriFragment;
	private Fragment payphoneRuleFragment;
	private Fragment payphonePriceFragment;
	private Fragment payphoneToMobileFragment;
	private Fragment payphoneHistoryFragment;
	private String[] loggedInTitles = new String[5];
	private String[] guestTitles = new String[3];
	/**
	 * Order here must match the logged-in order in getFragmentList, since the tab at each index is
	 * labelled from this array.
	 */
	private String[] titles = new String[] { "充值", "历史", "价格", "描述", "规则" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initviews, which looks up its views.
		setContentView(R.layout.substitutedrivingactivity);
		title = "话费充值";
		initviews();
		setTabsValue(pagertab);
		// Fragments and titles are built from the login state at creation, so logging in or out
		// needs a new activity to change the tabs.
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(),
				getSupportFragmentManager(), needArray()));
		// Attached after the adapter is set, so the tab strip reads the adapter's titles.
		pagertab.setViewPager(viewPager);
	}

	public List<Fragment> getFragmentList()
	{
		List<Fragment> list = new ArrayList<Fragment>();
		// Only logged-in users get the top-up and history tabs, because the top-up fragment needs
		// a user number and session.
		if (MyApplication.getMyApplication().isHaveLoad())
		{
			payphoneToMobileFragment = new PayPhoneToMobileFragment();
			payphoneHistoryFragment = new PayPhoneHistoryFragment();
			payphonePriceFragment = new PayPhonePriceFragment();
			payphoeneDescriFragment = new PayphoneDescriptionFragment();
			payphoneRuleFragment = new PayphoneRuleFragment();
			list.add(payphoneToMobileFragment);
			list.add(payphoneHistoryFragment);
			list.add(payphonePriceFragment);
			list.add(payphoeneDescriFragment);
			list.add(payphoneRuleFragment);
		} else
		{
			payphonePriceFragment = new PayPhonePriceFragment();
			payphoeneDescriFragment = new PayphoneDescriptionFragment();
			payphoneRuleFragment = new PayphoneRuleFragment();
			list.add(payphonePriceFragment);
			list.add(payphoeneDescriFragment);
			list.add(payphoneRuleFragment);
		}
		return list;
	}

	public void initviews()
	{
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText(title);
		priousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		dm = getResources().getDisplayMetrics();
		pagertab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		priousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back closes only this screen; home starts MainActivity.
				finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IntentUtil.start_activity(PayphoneFragmentActivity.this,
						MainActivity.class);
			}
		});

	}

	private String[] needArray()
	{
		String[] array = null;
		if (MyApplication.getMyApplication().isHaveLoad())
		{
			// Points at the titles array itself, so the five logged-in titles come straight from
			// titles.
			loggedInTitles = titles;
			array = loggedInTitles;
		} else
		{
			// Guest titles follow the guest order in getFragmentList: price, description, rule.
			guestTitles[0] = "价格";
			guestTitles[1] = "描述";
			guestTitles[2] = "规则";
			array = guestTitles;
		}
		return array;
	}

}
