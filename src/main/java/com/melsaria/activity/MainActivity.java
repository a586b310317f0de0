/*
 * Runs the app's home screen: it checks the server for a new version and can force a download and
 * install, shows banner ads in a rotating gallery, shows an unread-news badge, and opens other
 * screens from its buttons. Network work runs in RequestRunnable on pool or plain threads and in
 * DialogDownThread, and these never touch views directly; they post numbered messages to handler,
 * which updates the UI on the main thread. Fields such as url, ads, unreadcount and file are
 * written by those workers and read later by handler cases. While a user is logged in, a
 * one-second timer feeds a shared counter that triggers a refresh broadcast. Broadcast receivers
 * stop that timer and count pushed news. A second back press within three seconds quits the app.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.bean.AdInfo;
import com.melsaria.db.SqlHelper;
import com.melsaria.insurance.insuranceFramentActivity;
import com.melsaria.obj.AdinfoReponseData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.NewsListReponse;
import com.melsaria.obj.UpdateApkReponseData;
import com.melsaria.obj.UpdateApkRequestData;
import com.melsaria.service.LinkTestIntentService;
import com.melsaria.updateapp.UpdateApp;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.AdGalleryHelper;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.NetWorkHelper;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.ThreadPoolManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends Activity implements View.OnClickListener {

	private ImageButton hotLineImageButton, userImageButton, hotserviceImageButton, sellerImageButton,
			terraceImageButton, settingImageButton, newImageButton, appointmentImageButton;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private Gson gson;
	/**
	 * Counts back presses inside the three-second window opened by the first press; onKeyDown
	 * warns at 0 and exits at 1.
	 */
	private int keyBackClickCount;
	private AdGalleryHelper mGalleryHelper;
	private RelativeLayout galleryContainer = null;
	private FinishTimer finishTimer;
	/**
	 * Set to true only when message 5 builds the ad gallery, so whenever it is true mGalleryHelper
	 * is non-null; onResume, onPause and onDestroy check it before using the helper.
	 */
	private boolean isstop;
	/**
	 * Starts as an empty array so message 5 can check its length before any ads are loaded.
	 */
	private AdInfo[] ads = new AdInfo[] {};
	private List<AdInfo> listAdInfos;
	/**
	 * Shared by onResume, message 11 and the request error path, so ad requests for this activity
	 * are capped at ten in total, retries included.
	 */
	private int LoopCount;
	private List<AdinfoReponseData> list;
	private UpdateApp updateApp;
	/**
	 * url is the download address from the update response. It is set on the worker thread before
	 * message 6 shows the prompt, so DialogDownThread reads it only after the user confirms.
	 */
	private String desContent, url;
	private TextView textNumTextView;
	private boolean isHaveLoad;
	private NewsBroadCast newsBroadCast;
	private int unreadcount;
	private Dialog downdialog, ishowDialog;
	private TextView haveLoadTextView, allloadTextView, progressTextView;
	private ProgressBar progressBar;
	/**
	 * Written by DialogDownThread just before it posts message 1, which installs it.
	 */
	private File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityManager.getScreenManager().pushActivity(MainActivity.this);
		// The update prompt is built here but shown only by message 6. Because it cannot be
		// cancelled, the user has to press one of its two buttons.
		ishowDialog = showIsDownloadDialog();
		ishowDialog.setCanceledOnTouchOutside(false);
		ishowDialog.setCancelable(false);
		listAdInfos = new ArrayList<AdInfo>();
		LoopCount=0;
		// The download dialog and its text views must exist before message 0, 2 or 3 arrives,
		// because those handler cases use them directly.
		myDownloadDialog();
		// initViews creates gson, so it has to run before updateParams below serializes the
		// request.
		initViews();
		initListener();
		updateApp = new UpdateApp(MainActivity.this);
		if (NetWorkHelper.isNetworkConnected(MainActivity.this)) {
			// 获取版本信息
			RequestRunnable requestRunnable2 = new RequestRunnable(
					updateParams(), 23);
			// Flag 23 marks the version check; the pool runs the SOAP call off the main thread.
			ThreadPoolManager.getInstance().addTask(requestRunnable2);
		} else {
			Toast.makeText(MainActivity.this, "请检查网络", 1000).show();
		}
		finishTimer = new FinishTimer();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		intentFilter.addAction("account.finish.timer");
		// FinishTimer stops the session counter when "account.finish.timer" is broadcast; it is
		// unregistered in onDestroy.
		registerReceiver(finishTimer, intentFilter);
		registerNewsBroadCast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// isstop stays false until the gallery exists, so this branch loads ads. Once the carousel
		// runs, a resume only restarts its rotation after 8000 ms, the same interval the gallery
		// uses.
		if (!isstop) {
			if (!NetWorkHelper.isNetworkConnected(MainActivity.this)) {
				SqlHelper sqlHelper = new SqlHelper(MainActivity.this);
				List<AdInfo> list = sqlHelper.findAllAdds();
				// toArray returns every element of the list even though the size hint comes from
				// listAdInfos, so ads holds all cached rows; message 5 skips the gallery if the
				// table was empty.
				ads = list.toArray(new AdInfo[listAdInfos.size()]);
				handler.sendEmptyMessage(5);
			} else {
				// Each resume while online uses one of the ten attempts; failed requests also
				// retry through message 11.
				if (LoopCount < 10) {
					LoopCount++;
					// 获取广告
					RequestRunnable requestRunnable = new RequestRunnable(
							adinfoRequestDataParams(), FinalData.ADINFO);
					ThreadPoolManager.getInstance().addTask(requestRunnable);
				}
			}
		} else {
			if (isstop) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mGalleryHelper.restartSwitcher();
					}
				}, 8000);
			}
		}
		
		getSharedPreferences("load", MODE_PRIVATE);
		if (MyApplication.getMyApplication().isHaveLoad()) {
			// The news-count request runs on its own thread, not the pool; its answer arrives as
			// message 13 or 14.
			new Thread(new RequestRunnable(newsCountParams(), FinalData.NEWS_COUNT)).start();
		}  
		if (MyApplication.getMyApplication().isHaveLoad()) {
			userImageButton.setBackgroundResource(R.drawable.user);
		} else {
			userImageButton.setBackgroundResource(R.drawable.notload);

		}
		// 登录状态下每秒计数，计满15次发送刷新广播
		if (MyApplication.getMyApplication().isHaveLoad()) {
			// Both are null at first and again after FinishTimer clears them, so repeated resumes
			// never start a second timer.
			if (timer == null && timerTask == null) {
				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						MyApplication.getMyApplication().addvalue();
						// Ticks start after one second and repeat every second. The refresh fires
						// only on a tick where the shared count reads exactly 15.
						if (MyApplication.getMyApplication().getSendvalue() == 15) {
							handler.sendEmptyMessage(10);
						}
					}
				};
				timer.schedule(timerTask, 1000, 1000);
			}
		}
	}
	/**
	 * Builds the progress dialog without showing it; messages 0, 2, 3 and 8 later show it, fill it
	 * in and dismiss it.
	 */
	private void myDownloadDialog() {
		downdialog = new Dialog(MainActivity.this, R.style.activitydialog);
		downdialog.setCancelable(false);
		downdialog.setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.download_dialog, null);
		LinearLayout linearLayout = (LinearLayout) v
				.findViewById(R.id.downloaddialog);
		progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
		progressTextView = (TextView) v.findViewById(R.id.processtext);
		allloadTextView = (TextView) v.findViewById(R.id.allload);
		haveLoadTextView = (TextView) v.findViewById(R.id.haveload);
		downdialog.setContentView(linearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	/**
	 * Created while the activity is constructed on the main thread, so every message is handled
	 * there. Worker threads post these codes instead of touching views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 显示下载对话框
			case 0:
				downdialog.show();
				break;
			//安装应用
			case 1:
				downdialog.dismiss();
				updateApp.installApk(file, MainActivity.this);
				break;
				// 下载进度
			case 2:
				// arg1 carries the percentage and obj the megabytes received so far, as a Float.
				int process = msg.arg1;
				float have = ((Float) msg.obj).floatValue();

				BigDecimal bBigDecimal = new BigDecimal(have);
				// The float is rounded half up to one decimal place, so 3.46 shows as "3.5M".
				float havemb = bBigDecimal.setScale(1,
						BigDecimal.ROUND_HALF_UP).floatValue();
				haveLoadTextView.setText(havemb + "M");
				progressTextView.setText(process + "%");
				break;
				//传输数据量
			case 3:
				// The total size comes in the message's Bundle under "all", not in obj.
				float all = (Float) msg.getData().get("all");
				BigDecimal bBigDecimal2 = new BigDecimal(all);
				float allm = bBigDecimal2.setScale(1, BigDecimal.ROUND_HALF_UP)
						.floatValue();
				allloadTextView.setText(allm + "M");
				break;
				// 加载图片广告
			case 5:
				if (ads.length != 0) {
					galleryContainer = (RelativeLayout) findViewById(R.id.home_gallery);
					// Each ad stays on screen for 8000 ms. Setting isstop below stops onResume
					// from requesting ads again.
					mGalleryHelper = new AdGalleryHelper(MainActivity.this, ads,
							8000);	
					
					galleryContainer.addView(mGalleryHelper.getLayout());
					mGalleryHelper.startAutoSwitch();
					isstop = true;
				}
				break;
			case 6:
				ishowDialog.show();
				break;
			case 7:
				// The download thread itself posts 0 first, then 1 on success or 8 on failure.
				new DialogDownThread().start();
				break;
			// 下载失败
			case 8:
				downdialog.dismiss();
				Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			// 发送刷新广播
			case 10:
				Intent intent3 = new Intent();
				intent3.setAction("com.reflash.service");
				sendBroadcast(intent3);
				break;
			case 11:
				// Uses the same ten-attempt cap as onResume, so retries stop once LoopCount
				// reaches 10.
				if (LoopCount < 10) {
					LoopCount++;
					// 获取广告
					RequestRunnable requestRunnable = new RequestRunnable(
							adinfoRequestDataParams(), FinalData.ADINFO);
					ThreadPoolManager.getInstance().addTask(requestRunnable);
				}
				break;
			case 12:
				RequestRunnable requestRunnable2 = new RequestRunnable(
						updateParams(), 23);
				ThreadPoolManager.getInstance().addTask(requestRunnable2);
				break;
			case 13:
				textNumTextView.setVisibility(View.VISIBLE);
				textNumTextView.setText("" + unreadcount);
				break;
			case 14:
				textNumTextView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * The positive button sends message 7 to start the download. The negative button finishes the
	 * activity, so a user who declines the update leaves this screen.
	 */
	private Dialog showIsDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("提示");
		builder.setMessage("请下载更新应用，若不更新会影响应用的使用！");
		builder.setPositiveButton("确 定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						handler.sendEmptyMessage(7);
					}

				});
		builder.setNegativeButton("取 消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});

		return builder.create();
	}
	private class DialogDownThread extends Thread {
		public void run() {
			try {
				handler.sendEmptyMessage(0);
					// getFileFromServer gets the handler and progress bar so it can report
					// progress through messages 2 and 3. Any exception along the way skips message
					// 1 and posts 8 instead.
					file = updateApp.getFileFromServer(url, progressBar,
							handler);
					handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(8);
			}
		}
	}
	
	// 检查新闻消息未读个数
	private String newsCountParams() {
		// An empty session id is sent when no one is logged in, although onResume only calls this
		// while logged in.
		String sessionid = "";
		if (MyApplication.getMyApplication().isHaveLoad()) {
			sessionid = MyApplication.getMyApplication().getSessionId();
		}
		DataPackage dataPackage = new DataPackage(102, 0, sessionid, 0, "", "",
				"");
		String data = gson.toJson(dataPackage);
		return data;
	}

	protected void onPause() {
		super.onPause();
		// Guarded by isstop because mGalleryHelper exists only after message 5.
		if (isstop) {
			mGalleryHelper.pauseSwithcer();
		}
	}

	protected void onStop() {
		super.onStop();
		int count = 0;
		int next = count + 1;

	}

	// 检查更新
	private String updateParams() {
		// The version request is serialized to JSON and then placed as the data string of a
		// DataPackage with code 6, so it is encoded twice.
		UpdateApkRequestData updateApkRequestData = new UpdateApkRequestData(7);
		String jsonString = gson.toJson(updateApkRequestData);
		DataPackage dataPackage = new DataPackage(6, 0, "", 0, "", "",
				jsonString);
		String datapackageJson = gson.toJson(dataPackage);
		return datapackageJson;
	}

	// 获取广告
	private String adinfoRequestDataParams() {
		DataPackage dataPackage = new DataPackage(101, 0, "", 0, "", "", "");
		String json = gson.toJson(dataPackage);
		return json;

	}

	// 初始化控件
	private void initViews() {
		// Every params method and RequestRunnable parse with this gson, so it must be created
		// before any of them run.
		gson = new Gson();
		hotLineImageButton = (ImageButton) findViewById(R.id.hotline);
		userImageButton = (ImageButton) findViewById(R.id.user);
		hotserviceImageButton = (ImageButton) findViewById(R.id.hotservice);
		sellerImageButton = (ImageButton) findViewById(R.id.seller);
		terraceImageButton = (ImageButton) findViewById(R.id.insurance);
		terraceImageButton.setOnClickListener(this);
		settingImageButton = (ImageButton) findViewById(R.id.setting);
		settingImageButton.setOnClickListener(this);
		newImageButton = (ImageButton) findViewById(R.id.news);
		newImageButton.setOnClickListener(this);
		appointmentImageButton = (ImageButton) findViewById(R.id.insurance_appointment);
		appointmentImageButton.setOnClickListener(this);
		textNumTextView = (TextView) findViewById(R.id.newscount);
	}

	/**
	 * Together with initViews, this makes the activity the click listener of all eight buttons.
	 */
	private void initListener() {
		hotLineImageButton.setOnClickListener(this);
		hotserviceImageButton.setOnClickListener(this);
		userImageButton.setOnClickListener(this);
		sellerImageButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotline:
			callHotLine();
			break;
		case R.id.user:
			// Logged-in users go to MyTrainPassActivity, everyone else to UserActivity.
			if (MyApplication.getMyApplication().isHaveLoad()) {
				IntentUtil.start_activity(MainActivity.this,
						MyTrainPassActivity.class);
			} else {
				IntentUtil.start_activity(MainActivity.this,
						UserActivity.class);
			}
			break;
		case R.id.hotservice:
			IntentUtil.start_activity(MainActivity.this,
					HotServiceActivity.class);
			break;
		case R.id.seller:
			IntentUtil.start_activity(MainActivity.this,
					AddressListActivity.class);
			break;
		case R.id.insurance:
			IntentUtil.start_activity(MainActivity.this,
					PlatformDesActivity.class);
			break;
		case R.id.setting:
			
			IntentUtil.start_activity(MainActivity.this,
					SettingActivity.class);
			break;
		case R.id.news:
			IntentUtil.start_activity(MainActivity.this,
					NewActivity.class);
			break;
		case R.id.insurance_appointment:
			// Booking requires a login; otherwise only a notice dialog appears.
			if(MyApplication.getMyApplication().isHaveLoad()){
				IntentUtil.start_activity(MainActivity.this,
						insuranceFramentActivity.class);
			}else{
				SureDialog.createDialog(MainActivity.this, "登录后才能预约");
			}
			break;
		default:
			break;
		}
	}
	private void callHotLine() {
		Uri uri = Uri.parse("tel:4000000000");
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	// 注销
	private String zhuxiaoParams() {
		// Carries the current session id; it is sent with FinalData.CLOSEAPP when a logged-in user
		// exits.
		DataPackage dataPackage = new DataPackage(2, 0, MyApplication
				.getMyApplication().getSessionId(), 0, "", "", "");
		String jsonString = gson.toJson(dataPackage);
		return jsonString;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Because of the post-increment, the first press matches case 0 and the second matches
			// case 1. The timer set on the first press returns the count to 0 after 3000 ms, so
			// both presses must come within three seconds.
			switch (keyBackClickCount++) {
			case 0:
				Toast.makeText(MainActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT)
						.show();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						keyBackClickCount = 0;
					}
				}, 3000);
				break;
			case 1:
				if (MyApplication.getMyApplication().isHaveLoad()) {
					// The CLOSEAPP request runs on a plain thread, and quitApp does not wait for
					// it to finish.
					new Thread(new RequestRunnable(zhuxiaoParams(), FinalData.CLOSEAPP))
							.start();
					Intent intent = new Intent(this,
							LinkTestIntentService.class);
					stopService(intent);
				}
				ActivityManager.getScreenManager().quitApp();
				break;

			}
			// Returning true consumes the back key, so the default back handling never runs from
			// here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class FinishTimer extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 关闭账户联网获取数据计时器
			if (timerTask != null) {
				// Both fields are set to null, not only cancelled, because onResume creates a new
				// timer only when both are null.
				timerTask.cancel();
				timerTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			// Resetting the shared count means the next timer starts counting from 0.
			MyApplication.getMyApplication().setSendvalue(0);
		}
	}
	public void registerNewsBroadCast() {
		newsBroadCast = new NewsBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.news.num");
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(newsBroadCast, intentFilter);
	}

	public class NewsBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the text changes here; visibility stays as the last message 13 or 14 left it.
			unreadcount++;
			textNumTextView.setText("" + unreadcount);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the session timer would otherwise start the keep-alive service again after the exit
		if (timer != null) {
			timer.cancel();
		}
		// Each receiver registered in onCreate is unregistered in this method.
		unregisterReceiver(finishTimer);
		Intent intent2 = new Intent(this, LinkTestIntentService.class);
		stopService(intent2);
		MyApplication.getMyApplication().setIdleSeconds(0);
		MyApplication.getMyApplication().setSendvalue(0);
		// Guarded by isstop again, since the helper exists only after ads have loaded.
		if (isstop) {
			mGalleryHelper.stopAutoSwitch();// 停止轮播
		}
		unregisterReceiver(newsBroadCast);
	}

	/**
	 * Sends one SOAP request and handles the JSON reply according to flag. It runs on background
	 * threads, so it reports to the UI only through handler messages.
	 */
	public class RequestRunnable implements Runnable {
		private String paramsString;
		private int flag;

		public RequestRunnable(String paramsString, int flag) {
			this.paramsString = paramsString;
			this.flag = flag;
		}

		@Override
		public void run() {
			try {
				SoapObject rpc = new SoapObject("http://tempuri.org/",
						"GetData");
				// The JSON string is sent as the single "request" property of a GetData call, in a
				// SOAP 1.0 envelope with ksoap2's dotNet mode turned on.
				rpc.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE transport = new HttpTransportSE(
						FinalData.endPoint);
				transport.call("http://tempuri.org/GetData", envelope);
				SoapObject responseObject = (SoapObject) envelope.bodyIn;
				// Thread.interrupted also clears the interrupt flag. The exception is caught
				// straight away, so parsing continues either way.
				if (Thread.interrupted()) {
					try {
						throw new InterruptedException();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (responseObject != null) {
					// Property 0 of the reply holds a JSON DataPackage. Only status 0 is
					// processed; any other status is dropped without a retry.
					String result = responseObject.getProperty(0).toString();
					if (result != null) {
						DataPackage dataPackage = gson.fromJson(result,
								DataPackage.class);
						if (dataPackage.getStatus() == 0) {
							String sjson = dataPackage.getData();
							if (flag == 23) {
								// 检查更新
								UpdateApkReponseData data = gson.fromJson(
										sjson, UpdateApkReponseData.class);
								String versioname = data.getVersion();
								url = data.getURL();
								// Any version string that differs from the installed one, older or
								// newer, brings up the update prompt.
								if (!versioname.equals(updateApp
										.getVersionName())) {
									handler.sendEmptyMessage(6);
								}
							}// 获取广告信息
							else if (flag == FinalData.ADINFO) {
								list = gson.fromJson(
										sjson,
										new TypeToken<List<AdinfoReponseData>>() {
										}.getType());

								// One AdInfo is appended to listAdInfos for each banner and
								// content pair.
								for (int i = 0; i < list.size(); i++) {
									String url = list.get(i).getBanner();
									String contentString = list.get(i)
											.getContent();
									AdInfo adInfo = new AdInfo(url,
											contentString);
									listAdInfos.add(adInfo);
								}
								SqlHelper sqlHelper = new SqlHelper(
										MainActivity.this);
								// 清空广告表
								sqlHelper.deleteAdd();
								// 添加广告数据
								sqlHelper.insertAdd(listAdInfos);
								ads = listAdInfos
										.toArray(new AdInfo[listAdInfos.size()]);
								handler.sendEmptyMessage(5);
							} else if (flag == FinalData.NEWS_COUNT) {
								String json = dataPackage.getData();
								NewsListReponse reponse = gson.fromJson(json,
										NewsListReponse.class);
								unreadcount = reponse.getUnreadCount();
								// A count of zero hides the badge through message 14; any other
								// count shows it through message 13.
								if (unreadcount == 0) {
									handler.sendEmptyMessage(14);
								} else {
									handler.sendEmptyMessage(13);
								}
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only ad requests are retried after an exception, and message 11 checks the cap
				// again on the main thread.
				if (LoopCount < 10) {
					if (flag == FinalData.ADINFO) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		}
	}
}
