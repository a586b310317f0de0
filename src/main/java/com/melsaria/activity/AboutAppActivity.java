/*
 * Shows an about screen whose title is fixed and whose version line is filled from the package
 * manager's record for this app. The back button calls the overridden finish, which adds a
 * slide-right transition. The home button opens MainActivity through IntentUtil. The activity
 * registers itself with ActivityManager's screen manager when created.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.IntentUtil;

/**
 * 关于piccAPP
 * 
 */
public class AboutAppActivity extends Activity {
	
	private TextView titleTextView;
	private ImageButton priousButton;
	private ImageButton homeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp);
		//activity管理
		ActivityManager.getScreenManager().pushActivity(this);
		
		//页面控件的实例化
		titleTextView=(TextView) findViewById(R.id.titlename);
		titleTextView.setText("关于PICC车务通");
		
		priousButton=(ImageButton) findViewById(R.id.previous);
		homeButton=(ImageButton) findViewById(R.id.homebutton);
		
		//版本号
		TextView version = (TextView) findViewById(R.id.version);
		// The version text is read once here; getVersionName returns null when the package lookup
		// fails.
		version.setText("PICC车务通"+getVersionName());
		
		//返回上一页面
		priousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//跳转至主页
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(AboutAppActivity.this, MainActivity.class);
			}
		});
	}

	/**
	 * 获取包信息
	 * 
	 * @return 返回包信息
	 */
	private String getVersionName() {
		// packagemanager可以获取基本的apk信息
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			// Flags 0 request no optional sections, because only versionName is read.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e) {
			// Any failure of the lookup, including a missing package, ends here and yields null
			// instead of throwing.
			return null;
		}
	}
	
	/**
	 * Every finish of this screen, including the one from the back button, plays the push_right
	 * transition pair.
	 */
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
