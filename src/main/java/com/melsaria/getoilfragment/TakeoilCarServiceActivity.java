/*
 * Shows a fuel-service screen with four swipeable tab pages. onCreate loads the layout and calls
 * initviews to bind the title bar and the back and home buttons. It then styles the tab strip,
 * builds the fragments, and gives them with their titles to a pager adapter bound to that strip.
 * The title, view and display fields it fills are not declared in this class, so they come from
 * BaseFragmentActivity.
 */
package com.melsaria.getoilfragment;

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

public class TakeoilCarServiceActivity extends BaseFragmentActivity{  
        /**
         * Index i labels the fragment at index i of getFragmentList, so both arrays must stay in
         * the same order and length.
         */
        private String [] titles = new String[]{"价格","规则","描述","商家"};
    	private Fragment oilCarPriceFragment;
    	private Fragment oilCarRuleFragment;
    	private Fragment oilDescriptionFragment;
    	private Fragment oilCarSellerFragment;
        
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {  
        	super.onCreate(savedInstanceState);
        	setContentView(R.layout.substitutedrivingactivity);
          	// title must be set before initviews, which copies it into the title view.
          	title="加油服务";
          	// initviews has to run first: it assigns pagertab and viewPager, which the next two
          	// lines dereference.
          	initviews();
          	setTabsValue(pagertab);
    		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(), getSupportFragmentManager(),titles));        	
        	pagertab.setViewPager(viewPager);//绑定
    	}

		/**
		 * Each call makes new fragment instances and overwrites the four fields; the add order
		 * fixes each page's tab position.
		 */
		public List<Fragment> getFragmentList() {
			List<Fragment> list = new ArrayList<Fragment>();
	        oilCarPriceFragment = new OilCarPriceFragment();	
	        oilCarRuleFragment = new OilCarRuleFragment();
	        oilDescriptionFragment = new OilCarDescriptionFragment();
	        oilCarSellerFragment = new OilCarSellerFragment();
	        list.add(oilCarPriceFragment);
	        list.add(oilCarRuleFragment);
	        list.add(oilDescriptionFragment);
	        list.add(oilCarSellerFragment);
			return list;
		}
		
		public void initviews(){
	    	titleTextView=(TextView) findViewById(R.id.titlename);
	    	titleTextView.setText(title);
	    	priousButton=(ImageButton) findViewById(R.id.previous);
	    	homeButton=(ImageButton) findViewById(R.id.homebutton);
	    	dm = getResources().getDisplayMetrics();
	    	pagertab=(PagerSlidingTabStrip) findViewById(R.id.tabs);
	    	viewPager=(ViewPager) findViewById(R.id.pager);
	    	// Back only finishes this activity, while home starts MainActivity through IntentUtil.
	    	priousButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	    	homeButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					IntentUtil.start_activity(TakeoilCarServiceActivity.this, MainActivity.class);
				}
			});		
		}
}
