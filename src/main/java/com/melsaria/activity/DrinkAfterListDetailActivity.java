/*
 * Displays one record of type DrinkAfterDriveDtailReponseData passed in through the Intent, with
 * no network access. onCreate binds the views in initviews, then getData copies each field of the
 * serialized record into its TextView and substitutes a placeholder for missing text. The image
 * button closes the screen.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.obj.DrinkAfterDriveDtailReponseData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.StringFormat;

public class DrinkAfterListDetailActivity extends Activity {

	/**
	 * One view per record field, all bound in initviews.
	 */
	private TextView ordernoTextView,orderDateTextView,readtagdateTextView,
	locationTextView,phonenumberTextView,pointTextView,givernameTextView,statusTextView;
	private ImageButton deleteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drinkafterlistdetail);
		ActivityManager.getScreenManager().pushActivity(this);
		// initviews must run first, because getData writes into the views that initviews binds.
		initviews();
		getData();
	}
	
	
	
	
	
	/**
	 * 
	 * 功能描述:获取传入的数据并将值进行相关的处理
	 */
	private void getData(){
		
		// Precondition: the Intent carries a Bundle extra named bundle whose Serializable entry
		// data is a DrinkAfterDriveDtailReponseData.
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		
		DrinkAfterDriveDtailReponseData drinkAfterDriveDtailReponseData = (DrinkAfterDriveDtailReponseData) bundle.getSerializable("data");
		
		String orderno = drinkAfterDriveDtailReponseData.getOrderNo();
		// Text fields use one rule: null or empty shows the placeholder text, otherwise the value
		// as sent.
		if (orderno==null || orderno.equals("")) {
			ordernoTextView.setText("未知");
		}else {
			ordernoTextView.setText(orderno);
		}
		
		String orderdate  = drinkAfterDriveDtailReponseData.getOrderDate();
		if (orderdate==null||orderdate.equals("")) {
			// Unlike the other fields, a missing order date becomes the placeholder and is still
			// passed through StringFormat.formatString, so the view shows whatever that method
			// returns for the placeholder.
			orderdate = "未知";
		}
		orderDateTextView.setText(StringFormat.formatString(orderdate));
		/**
		 * 处理时间:读取标签时间
		 */
		String readtagdate = drinkAfterDriveDtailReponseData.getReadTagDate();
		// The read-tag date, by contrast, is shown without formatting.
		if (readtagdate==null||readtagdate.equals("")) {
			readtagdateTextView.setText("未知");
		}else {
			readtagdateTextView.setText(readtagdate);
		}
		
		String location = drinkAfterDriveDtailReponseData.getLocation();
		if (location==null||location.equals("")) {
			locationTextView.setText("未知");
		}else {
			locationTextView.setText(location);
		}
		
		String phonenumber = drinkAfterDriveDtailReponseData.getPhoneNumber();
		if (phonenumber==null||phonenumber.equals("")) {
			phonenumberTextView.setText("未知");
		}else {
			phonenumberTextView.setText(phonenumber);
		}
		
		// The points count is shown as decimal text, e.g. 12 becomes "12".
		int points = drinkAfterDriveDtailReponseData.getPoints();
		
		Integer point = new Integer(points);
		
		if (point == null) {
			pointTextView.setText("未知");
		}else {
			pointTextView.setText(point+"");
		}
		
		String givername = drinkAfterDriveDtailReponseData.getGiverName();
		if (givername==null||givername.equals("")) {
			givernameTextView.setText("未知");
		}else {
			givernameTextView.setText(givername);
		}
		
		String status = drinkAfterDriveDtailReponseData.getStatus();
		if (status==null||status.equals("")) {
			statusTextView.setText("未知");
		}else {
			statusTextView.setText(status);
		}
	}
	
	private void initviews(){
		ordernoTextView = (TextView) findViewById(R.id.orderno);
		orderDateTextView = (TextView) findViewById(R.id.orderdate);
		readtagdateTextView = (TextView) findViewById(R.id.readtagdate);
		locationTextView = (TextView) findViewById(R.id.location);
		phonenumberTextView = (TextView) findViewById(R.id.phonenum);
		pointTextView = (TextView) findViewById(R.id.points);
		givernameTextView = (TextView) findViewById(R.id.givename);
		statusTextView = (TextView) findViewById(R.id.status);
		deleteButton = (ImageButton) findViewById(R.id.deletebutton);
		
		// The button only calls finish, returning to the previous screen.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
}
