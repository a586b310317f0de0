/*
 * Shows one insurance appointment's details, taken from the launching intent. onCreate registers
 * the activity with the app's own ActivityManager utility and reads the "id" extra. It then binds
 * the views and fills them from the Serializable RS_603AppointmentInfo stored as "data" inside the
 * intent's "bundle" extra. Each field that is null or empty is shown as the placeholder 未知. The
 * delete button only closes the screen.
 */
package com.melsaria.insurance;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.obj.RS_603AppointmentInfo;
import com.melsaria.utils.ActivityManager;

public class insuranceOrderInfoActivity extends Activity {
	private ImageButton deleteButton;
	private String id;
	Spanned sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insuranceappointment_info);
		//这里要把当前Activity加入到Activity管理器里面
		ActivityManager.getScreenManager().pushActivity(this);
		id = this.getIntent().getStringExtra("id");
		// initviews must run before getData, because getData writes into the text views that
		// initviews looks up.
		initviews();
		
		getData();
	}

	 private void getData()
	 {
		 // The launcher, such as the order list's detail request, is expected to put a Bundle
		 // named "bundle" holding the record under "data".
		 Bundle bundle = getIntent().getBundleExtra("bundle");
		 RS_603AppointmentInfo data = (RS_603AppointmentInfo) bundle.getSerializable("data");
		 
		 String Name = data.getName();
		 // The same null-or-empty check repeats for all eight fields; for example, a mobile value
		 // of "" is shown as 未知 rather than a blank line.
		 if(Name == null || Name.equals(""))
		 {
			 Name = "未知";
		 }
		 txtName.setText(Name);
		 
		 String strNo = data.getAppointmentNo();
		 if(strNo == null || strNo.equals(""))
		 {
			 strNo = "未知";
		 }
		 txtAppointmentNo.setText(strNo);
		 
		 String strMobile = data.getMobile();
		 if(strMobile == null || strMobile.equals(""))
		 {
			 strMobile = "未知";
		 }
		 txtMobile.setText(strMobile);
		 
		 String strPlateNo = data.getPlateNo();
		 if(strPlateNo == null || strPlateNo.equals(""))
		 {
			 strPlateNo = "未知";
		 }
		 txtPlateNo.setText(strPlateNo);
		 
		 String strBranchName = data.getBranchName();
		 if(strBranchName == null || strBranchName.equals(""))
		 {
			 strBranchName = "未知";
		 }
		 txtBranchName.setText(strBranchName);
		 
		 String StatusDesc = data.getStatusDesc();
		 if(StatusDesc == null || StatusDesc.equals(""))
		 {
			 StatusDesc = "未知";
		 }
		 txtStatusDesc.setText(StatusDesc);
		 
		 String strHandleTime = data.getHandleTime();
		 if(strHandleTime == null || strHandleTime.equals(""))
		 {
			 strHandleTime = "未知";
		 }
		 txtHandleTime.setText(strHandleTime);
		 
		 
		 String strCreationTime = data.getCreationTime();
		 if(strCreationTime == null || strCreationTime.equals(""))
		 {
			 strCreationTime = "未知";
		 }
		 txtCreationTime.setText(strCreationTime);
	 }
	
	 /**
	  * Assigned in initviews from the insuranceappointment_info layout and only written afterwards
	  * by getData.
	  */
	 private TextView txtAppointmentNo;
		private TextView txtName;// 姓名
		private TextView txtMobile;// 手机号码
		private TextView txtPlateNo;// 车牌号
 		private TextView txtBranchName;
		private TextView txtCreationTime;// 创建时间
		private TextView txtHandleTime;// 处理时间
		private TextView txtStatusDesc;// 状态文字描述
	 
	private void initviews() {
		txtAppointmentNo = (TextView) findViewById(R.id.txtAppointmentNo);
		txtName = (TextView) findViewById(R.id.txtName);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		txtPlateNo = (TextView) findViewById(R.id.txtPlateNo);
		txtBranchName = (TextView) findViewById(R.id.txtBranchName);
		txtCreationTime = (TextView) findViewById(R.id.txtCreationTime);
		txtHandleTime = (TextView)findViewById(R.id.txtHandleTime);
		txtStatusDesc = (TextView)findViewById(R.id.txtStatusDesc);

		// Despite its name, this button deletes nothing; it just finishes the activity.
		deleteButton = (ImageButton) findViewById(R.id.deletebutton);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
}
