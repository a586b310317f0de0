/*
 * Hosts the insurance-appointment screen as two tabs, an application form and a record list, in a
 * ViewPager bound to a sliding tab strip. The setup order is load layout, initviews, style tabs,
 * then attach the adapter. initviews must come before the adapter, since it assigns pagertab and
 * viewPager. needArray supplies the tab titles and getFragmentList supplies the pages in matching
 * order.
 */
package com.melsaria.insurance;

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

public class insuranceFramentActivity extends BaseFragmentActivity{  
    /**
     * Two titles for two pages; index 0 labels the first fragment in getFragmentList.
     */
    private String [] titles = new String[]{"预约投保申请","预约投保记录"};
	private Fragment substituteFirstFragment;
	private Fragment substituteSecondFragment;
    /**
     * The two-slot array made here is discarded once needArray assigns titles to this field.
     */
    public String[] shownTitles=new String[2];
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.insuranceappointment_activity);
      	title="预约投保";
      	initviews();
      	setTabsValue(pagertab);
		viewPager.setAdapter(new FragmentPagerAdapter(getFragmentList(), getSupportFragmentManager(),needArray()));       	
    	pagertab.setViewPager(viewPager);//绑定
	}
	public void initviews(){
    	titleTextView=(TextView) findViewById(R.id.titlename);
    	titleTextView.setText(title);
    	priousButton=(ImageButton) findViewById(R.id.previous);
    	homeButton=(ImageButton) findViewById(R.id.homebutton);
    	dm = getResources().getDisplayMetrics();
    	pagertab=(PagerSlidingTabStrip) findViewById(R.id.tabs);
    	viewPager=(ViewPager) findViewById(R.id.pager);
    	priousButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    	homeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(insuranceFramentActivity.this, MainActivity.class);
			}
		});		
	}
	/**
	 * Returns the same array object as titles, not a copy, so writing through shownTitles changes
	 * titles too.
	 */
	public String[] needArray(){
		shownTitles=titles;
		return shownTitles;
	}
	
	public List<Fragment> getFragmentList() {
		List<Fragment> list = new ArrayList<Fragment>();
        // Both objects are Fragment subclasses, as the fields they are assigned to require; list
        // order gives tab 0 the form and tab 1 the records.
        substituteFirstFragment = new insuranceOrderActivity();	
        substituteSecondFragment = new insuranceOrderListActivity();
        list.add(substituteFirstFragment);
        list.add(substituteSecondFragment);
		return list;
	}
}
