/*
 * Reacts to push broadcasts by the int "action" extra, and ignores any other value. Action 10001
 * opens a screen that depends on whether this app owns the foreground task. Action 10002 saves the
 * delivered client id to private shared preferences.
 */
package com.melsaria.igetui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.melsaria.activity.HomeActivity;
import com.melsaria.activity.NewActivity;
import com.melsaria.application.MyApplication;

import java.util.List;

public class MyPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001: {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the single topmost task is requested; an empty result is treated like another
			// app being in front, so HomeActivity opens.
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
					.getRunningTasks(1);
			if (runningTasks.isEmpty()) {
				Intent intent2 = new Intent(MyApplication.getMyApplication()
						.getApplicationContext(), HomeActivity.class);
				// NEW_TASK is needed here because the activity is started from the application
				// context, which has no task of its own.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication.getMyApplication().getApplicationContext()
						.startActivity(intent2);
			} else {
				ComponentName componentName = runningTasks.get(0).topActivity;
				String packageName = componentName.getPackageName();
				// If the top activity is in another package, HomeActivity opens; if it is this
				// app's, NewActivity opens.
				if (!packageName.equals(context.getPackageName())) {
					Intent intent2 = new Intent(MyApplication.getMyApplication()
							.getApplicationContext(), HomeActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getMyApplication().getApplicationContext()
							.startActivity(intent2);
				} else {
					Intent intent3 = new Intent(MyApplication.getMyApplication()
							.getApplicationContext(), NewActivity.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getMyApplication().getApplicationContext()
							.startActivity(intent3);
				}
			}
		}
			break;
		case 10002: {
		
			// The id is stored under key "clientid" in the "clientidSh" file; commit writes
			// synchronously before the log line runs.
			SharedPreferences clientidSharedPreferences = MyApplication
					.getMyApplication().getSharedPreferences("clientidSh", Context.MODE_PRIVATE);
			String clientid = bundle.getString("clientid");
			// 存取客户端id到sp
			SharedPreferences.Editor edit = clientidSharedPreferences.edit();
			edit.putString("clientid", clientid);
			edit.commit();
			Log.e("-------------", "" + clientid);
		}
			break;
		}
	}
}
