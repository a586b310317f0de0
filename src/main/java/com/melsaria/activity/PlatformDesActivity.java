/*
 * Shows a platform introduction screen. onCreate resets the application's idle counter, adds the
 * activity to the shared activity stack, and checks the network. If the network is up, it queues a
 * GetDataThread on the shared thread pool with a small JSON request. Otherwise it hides the
 * spinner and shows a toast. The thread reports back through handler, which either shows a
 * network-error toast or parses the reply with Gson and renders its introduction as HTML in a
 * scrollable TextView.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.db.SqlHelper;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.TerraceDescriReponseData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.NetWorkHelper;
import com.melsaria.utils.ThreadPoolManager;

public class PlatformDesActivity extends Activity {
	private ImageButton priousButton;
	private TextView titleTextView;
	private TextView terraceTextView;
	private Gson gson;
	private SqlHelper dbHelper;
	private String content;
	private ProgressBar progressBar;
	/**
	 * The Handler is created without a Looper argument, so it binds to the thread constructing the
	 * activity, the main thread, and may touch views. A non-zero msg.arg1 means the request
	 * failed; otherwise msg.obj carries the reply JSON.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.arg1!=0) {//请求失败
				progressBar.setVisibility(View.GONE);
				Toast.makeText(PlatformDesActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			String sjson=(String) msg.obj;
			// gson must already exist when a message arrives; onCreate assigns it before the task
			// is queued, so this holds.
			TerraceDescriReponseData data=gson.fromJson(sjson, TerraceDescriReponseData.class);
			content=data.getIntroduction();
			// A null or empty introduction leaves the text unchanged and the progress bar still
			// visible.
			if(content!=null&&!content.equals("")){
				terraceTextView.setText(Html.fromHtml(content));
				progressBar.setVisibility(View.GONE);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terrace);
		MyApplication.getMyApplication().idleSecondsZero();
		ActivityManager.getScreenManager().pushActivity(PlatformDesActivity.this);
		// Created before initViews and before the task is queued, because both terraceparams and
		// handler use it.
		gson=new Gson();
		initViews();
		// Lets the TextView itself scroll long introductions instead of needing a ScrollView.
		terraceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		if(NetWorkHelper.isNetworkConnected(PlatformDesActivity.this)){
			GetDataThread task=new GetDataThread(FinalData.PLAT, terraceparams(), handler);
			ThreadPoolManager.getInstance().addTask(task);
		}else{
			// No request is sent on this path, so nothing else would ever hide the spinner.
			progressBar.setVisibility(View.GONE);
			Toast.makeText(PlatformDesActivity.this, "请检查网络", 1000).show();
		}
	}
	
	private String terraceparams(){
		// The package has 100 as its first argument and an empty last string; its JSON form goes
		// to GetDataThread together with FinalData.PLAT.
		DataPackage dataPackag=new DataPackage(100, 0, "", 0, "", "", "");
		String datapackageJson=gson.toJson(dataPackag);
		return datapackageJson;
	}
	
	private void initViews(){
		titleTextView=(TextView) findViewById(R.id.titlename);
		titleTextView.setText("平台简介");
		priousButton=(ImageButton) findViewById(R.id.previous);
		terraceTextView=(TextView) findViewById(R.id.terrace);
		progressBar=(ProgressBar) findViewById(R.id.desprogress);
		priousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlatformDesActivity.this.finish();		
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// The slide animation runs on every exit, including the back button, which calls finish.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
