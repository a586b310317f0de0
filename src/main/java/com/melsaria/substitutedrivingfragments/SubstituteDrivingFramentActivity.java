/*
 * Hosts the substitute-driving screen as a tabbed pager. onCreate binds the title bar and pager
 * views, builds the pager adapter from a fragment list and a title array, and attaches the tab
 * strip. Both lists depend on whether the application reports a logged-in user. Logged-in users
 * get six tabs (booking, history, price, description, rule, seller), while guests get only the
 * last four. The title list and the fragment list are built by separate methods that each check
 * the login state, so their order and length must stay matched.
 */
package com.melsaria.substitutedrivingfragments;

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

//酒后代驾界面
public class SubstituteDrivingFramentActivity extends BaseFragmentActivity {
	// 添加当前的fragment
	private Fragment substituteDrivingOrderFragment;  //订单
	private Fragment substituteDrivingHistoryFragment; //历史
	private Fragment substituteDrivingPricesFragment; //价格
	private Fragment substituteDrivingDescripFragment; //描述
	private Fragment substituteDrivingRuleFragment; //规则
	private Fragment substituteDrivingSellerFragment; //商家

	private String[] titles = { "预约", "历史", "价格", "描述", "规则", "商家", };
	/**
	 * needArray replaces this array with titles rather than filling its six slots.
	 */
	public String[] loggedInTitles = new String[6];
	/**
	 * Filled in place by needArray each time it runs for a guest.
	 */
	public String[] guestTitles = new String[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.substitutedrivingactivity);
		title = "酒后代驾";
		// initviews must run first because it assigns pagertab and viewPager, which the next three
		// calls use.
		initviews();
		setTabsValue(pagertab);
		// getFragmentList and needArray are evaluated here as arguments, and each checks the login
		// state on its own; the title at index i labels fragment i.
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(),
				getSupportFragmentManager(), needArray()));
		// Attached after setAdapter, once the pager has pages to label.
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
		// 返回按钮的实现
		priousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back closes only this activity.
				finish();
			}
		});
		// 主页面按钮的实现
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Home starts MainActivity through IntentUtil rather than finishing this screen.
				IntentUtil.start_activity(SubstituteDrivingFramentActivity.this,
						MainActivity.class);
			}
		});
	}

	public String[] needArray() {
		String[] array = null;
		if (MyApplication.getMyApplication().isHaveLoad()) {
			// Logged in: the full six titles, the same array object as titles.
			loggedInTitles = titles;
			array = loggedInTitles;

		} else {
			// Guest titles start at price, matching the guest branch of getFragmentList, which
			// also begins with the prices fragment.
			guestTitles[0] = "价格";
			guestTitles[1] = "描述";
			guestTitles[2] = "规则";
			guestTitles[3] = "商家";
			array = guestTitles;
		}
		return array;

	}

	public List<Fragment> getFragmentList() {
		List<Fragment> ft = new ArrayList<Fragment>();
		// Fresh fragments are created on each call, and the branch order must mirror needArray;
		// for example, guest index 1 is the description fragment and the 描述 title.
		if (MyApplication.getMyApplication().isHaveLoad()) {
			substituteDrivingOrderFragment = new SubstituteDrivingOrderFragment();
			substituteDrivingHistoryFragment=new SubstituteDrivingHistoryFragment();
			substituteDrivingPricesFragment = new SubstituteDrivingPricesFragment();
			substituteDrivingDescripFragment = new SubstituteDrivingDescripFragment();
			substituteDrivingRuleFragment = new SubstituteDrivingRuleFragment();
			substituteDrivingSellerFragment = new SubstituteDrivingSellerFragment();
			ft.add(substituteDrivingOrderFragment);
			ft.add(substituteDrivingHistoryFragment);
			ft.add(substituteDrivingPricesFragment);
			ft.add(substituteDrivingDescripFragment);
			ft.add(substituteDrivingRuleFragment);
			ft.add(substituteDrivingSellerFragment);
		} else {

			substituteDrivingPricesFragment = new SubstituteDrivingPricesFragment();
			substituteDrivingDescripFragment = new SubstituteDrivingDescripFragment();
			substituteDrivingRuleFragment = new SubstituteDrivingRuleFragment();
			substituteDrivingSellerFragment = new SubstituteDrivingSellerFragment();
			ft.add(substituteDrivingPricesFragment);
			ft.add(substituteDrivingDescripFragment);
			ft.add(substituteDrivingRuleFragment);
			ft.add(substituteDrivingSellerFragment);
		}

		return ft;
	}

}
