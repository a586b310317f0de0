/*
 * Hosts the break-down rescue screen: a ViewPager of fragments under a sliding tab strip, with
 * back and home buttons in the title bar. onCreate must call initviews before it builds the
 * adapter, because initviews fills the inherited pagertab and viewPager fields that the next lines
 * use. The tab titles from needArray and the fragments from getFragmentList are both chosen by the
 * isHaveLoad flag of MyApplication, so they keep the same length and order: five tabs for a
 * logged-in user and three (price, description, rule) for a guest.
 */
package com.melsaria.breaksavefragments;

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

public class BreakSaveFramentActivity extends BaseFragmentActivity {
	
	private Fragment breaksaveDescripFragment;
	private Fragment breaksaveRuleFragment;
	private Fragment breaksavePricesFragment;
	private Fragment breaksaveOrderFragment;
	private Fragment breaksaveHistoryFragment;
	private String[] loggedInTitles=new String[5];
	private String[] guestTitles=new String[3];
	/************************** 列表所有标签 ********************************/
	private String[] titles = {"申请","历史","价格","描述","规则"};
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.substitutedrivingactivity);
		//设置标题
		title = "故障救援";
		initviews();
		setTabsValue(pagertab);
		// The adapter receives the fragment list and the matching title array; the tab strip is
		// bound to the pager only after the pager has its adapter.
		baseAdapter = new FragmentPagerAdapter(getFragmentList(), getSupportFragmentManager(), needArray());
		viewPager.setAdapter(baseAdapter);
		pagertab.setViewPager(viewPager);
	}
	/**
	 * @Description: 初始化View
	 * 
	 */
	public void initviews() {
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText(title);
		// The back button finishes this activity, and the home button starts MainActivity through
		// IntentUtil.
		priousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		dm = getResources().getDisplayMetrics();
		pagertab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager)findViewById(R.id.pager);
		priousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(BreakSaveFramentActivity.this,
						MainActivity.class);
			}
		});
	}
	
	/** 
	 * 根据是否是已登录返回列表
	 * @return 标签数组
	 */
	private String[] needArray() {
		if (MyApplication.getMyApplication().isHaveLoad()) {
			// loggedInTitles becomes the titles array itself, so writing into loggedInTitles changes titles.
			loggedInTitles=titles;
			return loggedInTitles;
		}else{
			// guestTitles is refilled on every call with the last three titles.
			guestTitles[0]="价格";
			guestTitles[1]="描述";
			guestTitles[2]="规则";
			return guestTitles;
		}
		
	}
	
	/**
	 * 返回所要显示的Fragment的数组
	 * @return List<Fragment> 集合
	 */
	public List<Fragment> getFragmentList(){
		// Each call builds new fragment instances and overwrites the fields. The list order must
		// match needArray: order, history, price, description and rule when logged in, or the last
		// three otherwise.
		List<Fragment> list=new ArrayList<Fragment>();
		if (MyApplication.getMyApplication().isHaveLoad()) {
			breaksaveOrderFragment = new BreakSaveOrderFragment();
			breaksaveHistoryFragment = new BreakSaveHistoryFragment();
			breaksavePricesFragment = new BeakSavePricesFragment();
			breaksaveDescripFragment = new BreakSaveDescripFragment();
			breaksaveRuleFragment = new BreakSaveRuleFragment();
			
			list.add(breaksaveOrderFragment);
			list.add(breaksaveHistoryFragment);
			list.add(breaksavePricesFragment);
			list.add(breaksaveDescripFragment);
			list.add(breaksaveRuleFragment);
		}else{
			breaksavePricesFragment = new BeakSavePricesFragment();
			breaksaveDescripFragment = new BreakSaveDescripFragment();
			breaksaveRuleFragment = new BreakSaveRuleFragment();
			
			list.add(breaksavePricesFragment);
			list.add(breaksaveDescripFragment);
			list.add(breaksaveRuleFragment);
		}
		return list;
	}

}
