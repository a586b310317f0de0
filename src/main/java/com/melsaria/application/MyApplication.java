/*
 * Process-wide application object that starts the push, map and image-loading libraries and holds
 * state other screens read through getMyApplication, such as sessionId and the isHaveLoad login
 * flag. onCreate stores this instance in the static field, so getMyApplication returns the running
 * application once onCreate has run. It also registers ServiceBroadCastListener for the reflash
 * action; on each broadcast the listener resets the send counter and starts LinkTestIntentService
 * if it is not already running. The two int counters are read and changed only through
 * synchronized methods, so updates from different threads are not lost.
 */
package com.melsaria.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.melsaria.service.LinkTestIntentService;
import com.melsaria.utils.CrashHandler;

import java.util.HashMap;

/**
 * @ClassName: MyApplication
 * @Description: 全局Application
 */
public class MyApplication extends Application {
	/**
	 * Like sendvalue, this is changed only under this object's monitor: addIdleSeconds adds one
	 * and idleSecondsZero resets it.
	 */
	private int idleSeconds = 0;
	private boolean isHaveLoad;
	/**
	 * onCreate sets this to the running instance; before that, getMyApplication creates and caches
	 * a new object instead.
	 */
	private  static MyApplication myApplication = null;
	private String sessionId, userNum;
	private String headurl;
	private PushManager pushManager;
	private HashMap<String, Object> keyMap;
	private String Exponent;
	private String RsA;
	/**
	 * ServiceBroadCastListener and valueZero set this back to 0; addvalue raises it by one.
	 */
	private int sendvalue = 0;
	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public static void setMyApplication(MyApplication myApplication) {
		MyApplication.myApplication = myApplication;
	}

	public PushManager getPushManager() {
		return pushManager;
	}

	public void setPushManager(PushManager pushManager) {
		this.pushManager = pushManager;
	}

	public HashMap<String, Object> getKeyMap() {
		return keyMap;
	}

	public void setKeyMap(HashMap<String, Object> keyMap) {
		this.keyMap = keyMap;
	}

	public String getExponent() {
		return Exponent;
	}

	public void setExponent(String exponent) {
		Exponent = exponent;
	}

	public String getRsA() {
		return RsA;
	}

	public void setRsA(String rsA) {
		RsA = rsA;
	}

	public synchronized int getSendvalue() {
		return sendvalue;
	}

	public synchronized void setSendvalue(int sendvalue) {
		this.sendvalue = sendvalue;
	}
	public synchronized void addvalue() {
		++this.sendvalue;
	}
	public synchronized void valueZero() {
		this.sendvalue = 0;
	}

	public synchronized int getIdleSeconds() {
		return idleSeconds;
	}

	public synchronized void setIdleSeconds(int idleSeconds) {
		this.idleSeconds = idleSeconds;
	}
	public synchronized void addIdleSeconds() {
		// The pre-increment and the assignment write the same value, so the net effect is one
		// added to idleSeconds.
		this.idleSeconds = ++idleSeconds;
	}
	
	public synchronized void idleSecondsZero() {
		this.idleSeconds = 0;
	}

	@Override
	public void onCreate() {
		/**
		 * 初始化个推
		 */
		pushManager = PushManager.getInstance();
		pushManager.initialize(this.getApplicationContext());
		/**
		 * 获取cid
		 */
		pushManager.getClientid(this.getApplicationContext());
		/**** 初始化百度地图SDK  *******************************************/
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate();
		// The file is opened with MODE_MULTI_PROCESS on API levels above 8 and with MODE_PRIVATE
		// below that.
		getSharedPreferences("serviceID",
				Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : 
					Context.MODE_PRIVATE);
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());
		myApplication = this;
		/**************************** 在程序内部手动开启service ********************/
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.reflash.service");
		ServiceBroadCastListener listener=new ServiceBroadCastListener();
		// The listener is registered on the application with no matching unregister in this class,
		// so it stays active as long as the application object lives.
		registerReceiver(listener, filter);
		SharedPreferences shref = getSharedPreferences("tuisong", Context.MODE_PRIVATE);//0 私有 1可读不可写 2可读可写
		SharedPreferences.Editor edit = shref.edit();
		// Writes t=t only when the key is missing and the default "null" comes back; a stored
		// string "null" counts as missing too.
		if (shref.getString("t", "null").equals("null")) {
			edit.putString("t", "t");
			edit.commit();
		}
	}
	
	/******************* 在程序内部手动开启service ****************/
	public class ServiceBroadCastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			// The send counter is cleared on every broadcast, before the service check runs.
			MyApplication.getMyApplication().setSendvalue(0);
			boolean flag = false;
			ActivityManager manager = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service the system reports; a match on the
			// fully qualified class name marks LinkTestIntentService as running.
			for (ActivityManager.RunningServiceInfo serviceInfo : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if ("com.melsaria.service.LinkTestIntentService".equals(serviceInfo.service
						.getClassName()))
					flag = true;

			}
			// A start intent is sent only when no match was found, so a broadcast that arrives
			// while the service runs starts nothing.
			if (flag == false) {

				Intent intent = new Intent(getApplicationContext(),
						LinkTestIntentService.class);
				getApplicationContext().startService(intent);
			}
		}
	}

	
	private void init(){
		CrashHandler crashHandler= CrashHandler.getInstance();
		crashHandler.init(this);
	}
	
	/**
	 * Returns the instance stored by onCreate; if called earlier, it builds and caches a new
	 * MyApplication that has not gone through onCreate.
	 */
	public static MyApplication getMyApplication() {
		if (myApplication == null) {
			myApplication = new MyApplication();
		}
		return myApplication;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public boolean isHaveLoad() {
		return isHaveLoad;
	}

	public void setHaveLoad(boolean isHaveLoad) {
		this.isHaveLoad = isHaveLoad;
	}

	/**
	 * Builds the default configuration for the given context and hands it to the shared
	 * ImageLoader instance.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(config);
	}

}
