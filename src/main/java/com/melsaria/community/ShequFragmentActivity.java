/*
 * Hosts the community service screen: a title bar with back and home buttons above a ViewPager of
 * four tabs for price, rules, description and sellers. onCreate sets the inherited title, binds
 * the views, styles the tab strip, then gives the pager an adapter built from the fragment list
 * and the title array and links the strip to it.
 */
package com.melsaria.community;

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
 * 社区服务主页面Fragment
 * @ClassName: ShequFragmentActivity
 */
public class ShequFragmentActivity extends BaseFragmentActivity {

	private Fragment sqPriceFragment,sqRuleFragment,sqDescriptionFragment,sqSellerFragment;
	/**
	 * Tab labels are matched to pages by index, so their order must follow the add order in
	 * getFragmentList.
	 */
	private String[] titles = {"价格","规则","描述","商家"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.substitutedrivingactivity);
		// Set before initviews, which copies it into the title bar.
		title="社区服务";
		initviews();
		setTabsValue(pagertab);
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(), getSupportFragmentManager(),titles));
		// The strip takes its tabs from the pager's adapter, so the adapter is set first.
		pagertab.setViewPager(viewPager);
		
	}

	/**
	 * Each call makes fresh fragment instances and overwrites the fields.
	 */
	public List<Fragment> getFragmentList(){
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		sqPriceFragment= new ShequPriceFragment();
		sqRuleFragment = new ShequRuleFragment();
		sqDescriptionFragment = new ShequDescriptionFragment();
		sqSellerFragment = new ShequSellerFragment();
		fragmentList.add(sqPriceFragment);
		fragmentList.add(sqRuleFragment);
		fragmentList.add(sqDescriptionFragment);
		fragmentList.add(sqSellerFragment);
		return fragmentList;
		
	}

	public void initviews()
    {
    	titleTextView=(TextView) findViewById(R.id.titlename);
    	titleTextView.setText(title);
    	priousButton =(ImageButton) findViewById(R.id.previous);
    	homeButton = (ImageButton) findViewById(R.id.homebutton);
    	dm=getResources().getDisplayMetrics();
    	pagertab=(PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager=(ViewPager) findViewById(R.id.pager);
    	priousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(ShequFragmentActivity.this, MainActivity.class);
			}
		});
     }
}
