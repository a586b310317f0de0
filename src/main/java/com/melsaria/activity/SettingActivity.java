/*
 * Settings screen where the user can toggle push notifications, clear the image cache, open the
 * about page, and log out or quit through a dialog. The push switch state is kept in the "tuisong"
 * preferences under key "t" and passed to the push manager on each change. Logging out and
 * quitting both send the JSON DataPackage built by zhuxiaoParams to the SOAP GetData endpoint on a
 * background thread. Only the logout result comes back to the handler, which then opens
 * UserActivity or shows a network error.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.SlideSwitchView;
import com.melsaria.obj.DataPackage;
import com.melsaria.service.LinkTestIntentService;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SettingActivity extends Activity implements View.OnClickListener {

	private TextView titleTextView;
	private ImageButton priousButton;
	private Button finishButton;
	private Button aboutButton;
	private Gson gson;
	private SlideSwitchView switchView;
	private ImageLoader imageLoader;

	
	/**
	 * Runs on the main thread. Message 0 comes from a completed logout request (flag 22): it
	 * clears the login flag, opens UserActivity and closes this screen. Message 1 comes from a
	 * logout request that failed: it clears the login flag too, as the stored name and the service
	 * already are, and shows "网络异常". Message 11 confirms a cache clear.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				MyApplication.getMyApplication().setHaveLoad(false);
				IntentUtil.start_activity(SettingActivity.this, UserActivity.class);
				finish();
				break;
			
			case 1:
				MyApplication.getMyApplication().setHaveLoad(false);
				Toast.makeText(SettingActivity.this, "网络异常", 1000).show();
				break;
			
			case 11:
				Toast.makeText(SettingActivity.this, "缓存已清除", 1000).show();
				break;
			default:
				break;
			}
			
		}
		
	};
	private Button clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ActivityManager.getScreenManager().pushActivity(this);
		imageLoader = ImageLoader.getInstance();
		gson = new Gson();
		initViews();
		initListener();
		
		// The editor is final because the switch listener below captures it and reuses it for
		// every toggle.
		final  SharedPreferences sharedPreferences = getSharedPreferences("tuisong", MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// Any stored value other than "t" shows the switch as off. That includes the default "n"
		// on first run and the "f" written when the switch is turned off.
		String s = sharedPreferences.getString("t", "n");
		if (s.equals("t")) {
			
			switchView.setChecked(true);
		}else {
			
			switchView.setChecked(false);
		}
		
	
		// The listener is attached after setChecked, so restoring the saved state cannot trigger
		// it and re-send a push on or off request.
		switchView.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
			
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
				
				if (isChecked) {
					
					// commit writes the flag synchronously before the push manager is called, so
					// the stored value reflects the requested state first.
					editor.putString("t", "t");
					editor.commit();
					MyApplication.getMyApplication().getPushManager().turnOnPush(MyApplication.getMyApplication().getApplicationContext());
				
					
				}
				else {
					editor.putString("t", "f");
					editor.commit();
					MyApplication.getMyApplication().getPushManager().turnOffPush(MyApplication.getMyApplication().getApplicationContext());
						
				}
			}
		});
	}
	
	
	private void initViews() {
		
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText("设置");
		priousButton = (ImageButton) findViewById(R.id.previous);
		finishButton = (Button) findViewById(R.id.finishbutton);
		aboutButton = (Button) findViewById(R.id.aboutbutton);
		switchView = (SlideSwitchView) findViewById(R.id.mSlideSwitchView);
		clearButton = (Button) findViewById(R.id.clearbtn);
	}

	
	private void initListener() {
		
		priousButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Clears both the disk and the memory cache of the shared ImageLoader, then confirms
		// through message 11 on the handler.
		case R.id.clearbtn:
			
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();	
			handler.sendEmptyMessage(11);
			break;
			
		case R.id.finishbutton:
			
			// A new dialog is built on every press, so its listeners check the login state at the
			// moment a button is tapped.
			finishDialog().show();	
			break;
		
		case R.id.aboutbutton:
			
			IntentUtil.start_activity(this, AboutAppActivity.class);
			break;
			
		case R.id.previous:
			
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
	
	
	private Dialog finishDialog()
	{
		// The layout is inflated without a parent. Only its R.id.linearlayout child becomes the
		// dialog content, given fill-parent size.
		View v  = LayoutInflater.from(this).inflate(R.layout.finishdialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.linearlayout);
		Button closeButton = (Button) v.findViewById(R.id.closeapp);
		Button zhuxiaoButton = (Button) v.findViewById(R.id.zhuxiao);
		Button cancelButton = (Button) v.findViewById(R.id.cancel);
		final Dialog finishDialog = new Dialog(this, R.style.activitydialog);
		finishDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		zhuxiaoButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Logout runs only when the app records a loaded session. It starts the request
				// with flag ZHUXIAO, overwrites the saved name with the literal "kong", and stops
				// LinkTestIntentService without waiting for the reply.
				if (MyApplication.getMyApplication().isHaveLoad()) {
					new Thread(new RequestRunnable(zhuxiaoParams(), FinalData.ZHUXIAO)).start();
				
					SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("name", "kong");
					editor.commit();
					
					Intent i = new Intent(SettingActivity.this, LinkTestIntentService.class);
					stopService(i);
				}
				else {
					
					Toast.makeText(SettingActivity.this, "您还没有登录", 1000).show();
				}
			}
			
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finishDialog.dismiss();
			}
			
		});
		 
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Closing sends the same session package with flag CLOSEAPP, whose outcome is
				// never posted back. It then calls quitApp at once without waiting for the request
				// thread.
				new Thread(new RequestRunnable(zhuxiaoParams(), FinalData.CLOSEAPP)).start();
				ActivityManager.getScreenManager().quitApp();
				
				Intent i = new Intent(SettingActivity.this, LinkTestIntentService.class);
				stopService(i);
			}
			
		});
		
		return finishDialog;
	}
	
	
	
	
	/**
	 * Makes one SOAP GetData call carrying the JSON request. Only flag 22 reports back: message 0
	 * when the call returns, message 1 when it throws, so a failed logout leaves this screen open.
	 */
	public class RequestRunnable implements Runnable
	{
			private String paramsString;
			private int flag;
		
			public RequestRunnable(String paramsString, int flag) {
				
				this.paramsString = paramsString;
				this.flag = flag;
			}
		
			@Override
			public void run() {
				try {

					// The namespace, the method name and the action passed to call together
					// address the GetData operation. The single "request" property carries the
					// JSON string, and dotNet is set for a .NET-style service.
					SoapObject object = new SoapObject("http://tempuri.org/", "GetData");				
					object.addProperty("request", paramsString);
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
					envelope.bodyOut = object;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(object);
				    HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
					ht.call("http://tempuri.org/GetData", envelope);
					SoapObject response = (SoapObject) envelope.bodyIn;
							
					if (FinalData.ZHUXIAO == flag) {
						handler.sendEmptyMessage(0);
					}
						
					
				} catch (Exception e) {
					e.printStackTrace();
					if (FinalData.ZHUXIAO == flag) {
						handler.sendEmptyMessage(1);
					}
				}				
			}
			
	}
	
	 
	
	
	private String zhuxiaoParams()
	{
		// Passes 2, 0, the current session id, 0 and three empty strings to DataPackage, then
		// serializes the result to JSON with the activity's Gson.
		DataPackage dataPackag = new DataPackage(2, 0, MyApplication.getMyApplication().getSessionId(), 0, "", "", "");
		String  jsonstr = gson.toJson(dataPackag);
		return jsonstr;
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish. Every exit, including the back button and the
		// logout handler, therefore slides out to the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
