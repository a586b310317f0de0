/*
 * Shows the details of one record handed in through the Intent, with no network access. onCreate
 * binds the views in initviews, then getData reads a serialized BreakSaveDetailReponseData from
 * the bundle extra and writes each of its fields into its TextView. Missing text fields are
 * replaced by a placeholder, and the image button closes the screen.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.obj.BreakSaveDetailReponseData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.StringFormat;

public class BreakSaveDetailActivity extends Activity {

	/**
	 * One view per field of the record, all bound in initviews.
	 */
	private TextView ordernoTextView,orderDateTextView,readtagdateTextView,breaksavedetailTextView,
	locationTextView,phonenumberTextView,pointTextView,givernameTextView,statusTextView;
	private ImageButton deleteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the window then has no title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_breaksavedeatail);
		ActivityManager.getScreenManager().pushActivity(this);
		// initviews must come before getData, which writes into the views that initviews looks up.
		initviews();
		getData();
	}
	
	
	
	/**
	 * 
	 * 功能描述:获取传入的数据并将值进行相关的处理
	 */
	private void getData(){
		// Precondition: the launching Intent carries a Bundle extra named bundle whose
		// Serializable entry data is a BreakSaveDetailReponseData.
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		BreakSaveDetailReponseData breakSaveDetailReponseData = (BreakSaveDetailReponseData) bundle.getSerializable("data");
		
		String orderno = breakSaveDetailReponseData.getOrderNo();
		// Each text field below follows the same rule: null or empty shows the placeholder text,
		// otherwise the value as sent.
		if (orderno==null || orderno.equals("")) {
			ordernoTextView.setText("未知");
		}else {
			ordernoTextView.setText(orderno);
		}
		
		String orderdate  = breakSaveDetailReponseData.getOrderDate();
		if (orderdate==null||orderdate.equals("")) {
			orderDateTextView.setText("未知");
		}else {
			
			// Only a present order date is passed through StringFormat.formatString; the read-tag
			// date further down is shown unformatted.
			String time = StringFormat.formatString(orderdate);
			
			orderDateTextView.setText(time);
		}
		/**
		 * 处理时间:读取标签时间
		 */
		String readtagdate = breakSaveDetailReponseData.getReadTagDate();
		if (readtagdate==null||readtagdate.equals("")) {
			readtagdateTextView.setText("未知");
		}else {
			readtagdateTextView.setText(readtagdate);
		}
		
		String breaksaveDetail = breakSaveDetailReponseData.getDescription();
		if (breaksaveDetail==null||breaksaveDetail.equals("")) {
			breaksavedetailTextView.setText("未知");
		}else {
			breaksavedetailTextView.setText(breaksaveDetail);
		}
		
		String location = breakSaveDetailReponseData.getLocation();
		if (location==null||location.equals("")) {
			locationTextView.setText("未知");
		}else {
			locationTextView.setText(location);
		}
		
		String phonenumber = breakSaveDetailReponseData.getPhoneNumber();
		if (phonenumber==null||phonenumber.equals("")) {
			phonenumberTextView.setText("未知");
		}else {
			phonenumberTextView.setText(phonenumber);
		}
		
		// The points count is shown as decimal text, e.g. 3 becomes "3".
		int points = breakSaveDetailReponseData.getPoints();
		
		Integer point = Integer.valueOf(points);
		
		if (point == null) {
			pointTextView.setText("未知");
		}else {
			pointTextView.setText(point+"");
		}
		
		String givername = breakSaveDetailReponseData.getGiverName();
		if (givername==null||givername.equals("")) {
			givernameTextView.setText("未知");
		}else {
			givernameTextView.setText(givername);
		}
		
		String status = breakSaveDetailReponseData.getStatus();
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
		breaksavedetailTextView = (TextView) findViewById(R.id.breaksavedetail);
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
