/*
 * Shows a date picker in a dialog without a title and writes the chosen day into the given
 * TextView as yyyy-MM-dd. When a server time string is supplied, a day later than it is refused
 * with a warning dialog and the picker stays open. Otherwise the dialog closes after filling the
 * view.
 */
package com.melsaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class DialogDate extends Dialog {
	private Button sureTime,backTime;
	private DatePicker date;
	Calendar c = null;
	private TextView view;
	private Context context;
	private String serverTime;
	Dialog alertDialog;
	public DialogDate(Context context,TextView view,String serverTime) {
		super(context);
		this.context=context;
		this.view=view;
		this.serverTime=serverTime;
		c = Calendar.getInstance();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView a few lines below, since a window feature requested
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date);
		
		initialView();
		setListener();
		
	}
	/**
	 * 初始化控件
	 */
	private void initialView() {
		date = (DatePicker)findViewById(R.id.date);
		
		sureTime = (Button)findViewById(R.id.sureTime);
		backTime = (Button)findViewById(R.id.backTime);
		
	}
	/**
	 * 为控件绑定监听器
	 */
	private void setListener() {
		sureTime.setOnClickListener(new SureTimeListener());
		backTime.setOnClickListener(myListener);
	}
	
	
	/**
	 * 确定日期监听器
	 *
	 */
	class SureTimeListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// DatePicker months are zero-based, so index 2 becomes 3 and is padded to 03. Days are
			// padded the same way, so day 5 gives 05.
			int month = (date.getMonth()+1);
			String month1;
			if(month<10){
				month1="0"+month;
			}else {
				month1=String.valueOf(month);
			}
			int day = date.getDayOfMonth();
			String day1;
			if(day<10){
				day1="0"+day;
			}else {
				day1=String.valueOf(day);
			}
			String time=date.getYear()+"-"+month1+"-"+day1;
			if(serverTime==null){
				view.setText(time);
				DialogDate.this.dismiss();
			}else {
				Date d1 = TimeUtils.strToDate(time);
				Date d2 = TimeUtils.strToDate(serverTime);
				// Choosing the same day as the server time passes, because after is false for
				// equal dates.
				if(d1.after(d2)){
					alertDialog =new SureAndCancel_Dialog(context, "您的时间选择了未来时间，请重新选择");
					alertDialog.show();
				}else {
					view.setText(time);
					DialogDate.this.dismiss();
				}
			}
		}
		
	}
	/**
	 * 取消日期监听器
	 */
	private android.view.View.OnClickListener myListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DialogDate.this.dismiss();
		}
	};
}
