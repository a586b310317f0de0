/*
 * Runs the login screen: the login button checks the account text as an ID card or mobile number,
 * builds a JSON login request, sends it to a SOAP service on a worker thread, and turns the
 * outcomes into integer messages for the main-thread handler. The handler either shows an error
 * dialog or, on success, stores the profile and opens the main screen. A location client started
 * in onResume writes lat and longt, which are copied into the request; until a fix arrives both
 * stay 0.0. The worker thread writes loadResponseData, which the handler reads only after message
 * 0 is posted. The loading dialog is created in the click listener before the request is built,
 * because later messages show or dismiss it.
 */
package com.melsaria.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.application.MyApplication;
import com.melsaria.bean.Vehicles;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.LoadRequestData;
import com.melsaria.obj.LoadResponseData;
import com.melsaria.rsa.MyRsa;
import com.melsaria.service.LinkTestIntentService;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.Date;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IdCardUtils;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.MD5;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.Sha;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.UtilBase64;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 登录页面
 *
 */
public class UserActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	// 用户名
	private EditText userNameEditText;

	// 密码
	private EditText userPassEditText;

	// 登陆按钮
	private Button loadButton;

	// 注册按钮
	private TextView registerTextView;

	// 忘记密码
	private TextView forgetButton;

	// 转化为json字符串
	private Gson gson;

	/**
	 * Loading dialog, created afresh on each valid login click, shown by message 4 and dismissed
	 * by the result messages.
	 */
	private Dialog dialog;

	/**
	 * Parsed inner login response, written by the worker thread and read by the handler when
	 * message 0 arrives.
	 */
	private LoadResponseData loadResponseData;

	// 中介信息类
	private DataPackage temDataPackage;

	// 纬度
	private double lat;

	// 经度
	private double longt;

	/**
	 * Reverse geocoder, recreated in each onResume and destroyed in onPause.
	 */
	private GeoCoder mSearch = null;

	// 定位服务对象
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软件盘随activity动
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_user);
		ActivityManager.getScreenManager().pushActivity(this);
		title = "登 录";
		initViews();
		setLinstener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the saved account name on each resume.
		initdata();

		// Location objects are rebuilt on each resume because onPause stops the client and
		// destroys the geocoder.
		initBaiduMap();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止本次onResume开启的定位，释放其地理编码
		locationClient.stop();
		mSearch.destroy();
	}

	private void initdata() {
		gson = new Gson();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		// "kong" is the default that means no account was saved, so only a real saved name is put
		// into the field.
		String acounnt = sp.getString("name", "kong");
		if (!acounnt.equals("kong")) {
			userNameEditText.setText(acounnt);
		}
	}

	/**
	 * 初始化页面的各种控件
	 */
	private void initViews() {
		registerTextView = (TextView) findViewById(R.id.register_textview);
		registerTextView.setText(Html.fromHtml("<u>会 员 注 册</u>"));
		loadButton = (Button) findViewById(R.id.userloadbutton);
		userNameEditText = (EditText) findViewById(R.id.phonenumber);
		// Places the cursor at the end of any text already in the field.
		userNameEditText.setSelection(userNameEditText.getText().toString()
				.length());
		userPassEditText = (EditText) findViewById(R.id.userpass);
		userPassEditText.setSelection(userPassEditText.getText().toString()
				.length());
		forgetButton = (TextView) findViewById(R.id.forgerpass);
		forgetButton.setText(Html.fromHtml("<u>忘记密码？</u>"));
	}

	/***
	 * 初始化百度地图
	 */
	private void initBaiduMap() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(UserActivity.this);
		// 定位初始化
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setProdName("picc车务通");
		// Requests a fix every 1000 * 60 * 10 = 600000 ms, that is, every ten minutes.
		option.setScanSpan(1000 * 60 * 10);
		locationClient.setLocOption(option);
		startLoction();

	}

	/***
	 * 开启定位
	 */
	private void startLoction() {
		// 注册定位监听
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each fix overwrites lat and longt, which loadDataParams later copies into the
				// login request, then starts a reverse geocode of the same point.
				if (location != null) {
					lat = location.getLatitude();
					longt = location.getLongitude();
					LatLng ptCenter = new LatLng(lat, longt);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				}
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
		});
		// 判断定位服务是否已启动
		if (locationClient.isStarted()) {
			// If the client is already running it is stopped instead of started, so no location is
			// requested on that call.
			locationClient.stop();
		} else {
			locationClient.start();
			// Asks for a fix at once rather than waiting for the first scan interval.
			locationClient.requestLocation();
		}

	}

	/**
	 * 设置监听
	 */
	private void setLinstener() {
		registerTextView.setOnClickListener(new TextViewListener());
		loadButton.setOnClickListener(new LoadListener());
		forgetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(UserActivity.this,
						ForgetPassActivity.class);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used when the register screen is launched; result code 1
		// carries the new account number and password back to prefill both fields.
		if (resultCode == 1 && requestCode == 0) {
			String numString = data.getStringExtra("num");
			String passString = data.getStringExtra("pass");
			userNameEditText.setText(numString);
			userPassEditText.setText(passString);
		}
	}

	/***
	 * 手机号和身份证号码的判定
	 */
	private boolean result() {
		// True when the account text passes either the ID card check or the mobile number check;
		// the click listener rejects anything else with message 666.
		return (IdCardUtils.isIdcard(userNameEditText.getText().toString())
				|| PhoneUtils
						.isMobileNO(userNameEditText.getText().toString()));

	}

	/**
	 * 生成登录请求参数
	 */
	private String loadDataParams() {
		String namestr = userNameEditText.getText().toString();
		String passtr = userPassEditText.getText().toString();
		// Three checks run in order, and each failing path posts a message and returns null: a bad
		// account format posts 3, an empty name or password posts 5 (which has no case of its own,
		// so the handler shows its default retry dialog), and a missing or short device ID posts
		// 555.
		if ((PhoneUtils.isMobileNO(namestr) || IdCardUtils.isIdcard(namestr))) {
			if (!namestr.equals("") && !passtr.equals("")) {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String IMEI = tm.getDeviceId();
				// A device ID is accepted only if it is non-null and longer than two characters.
				if (IMEI != null && !IMEI.equals("") && IMEI.length() > 2) {
					// Shows the loading dialog; the handler runs this only after the click handler
					// returns.
					handler.sendEmptyMessage(4);
					String logNameString = namestr.trim().toUpperCase();
					String logPassString = MD5.enmd5_toString(passtr);
					String timeString = new Date().show();
					// The auth code is the Base64 of a SHA-256 over the trimmed, upper-cased name,
					// the MD5 of the password and the timestamp joined together; a lowercase x in
					// the account is hashed as X, while the untrimmed original text is what the
					// request carries as the account name.
					String authcode = UtilBase64.getenBASE64inCodec(Sha
							.sha256TobyteArray(logNameString + logPassString
									+ timeString));
					SharedPreferences sharedPreferences = getSharedPreferences(
							"guidshare", Context.MODE_PRIVATE);
					// Falls back to the string "null" when no guid was stored.
					String clientid = sharedPreferences
							.getString("guid", "null");
					/** 生成RSA密钥对 **/
					MyRsa myRsa = new MyRsa();
					// A key generation failure is only printed, and the request is still built.
					try {
						myRsa.genKeyPair();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Map<String, Object> map = MyApplication.getMyApplication()
							.getKeyMap();
					String base64_pubkey = null;
					String base64_m = null;
					// A missing map or a non-string entry leaves the key fields null, and the
					// exception is printed rather than stopping the login.
					try {
						base64_pubkey = (String) map.get("pukey");
						base64_m = (String) map.get("m");

					} catch (Exception e) {
						e.printStackTrace();
					}
					SharedPreferences sharedPreferences2 = MyApplication
							.getMyApplication().getSharedPreferences(
									"clientidSh", Context.MODE_PRIVATE);
					// 客户端的ID
					String APPID = sharedPreferences2.getString("clientid", " ");
					// Longitude is passed before latitude, both taken from the last fix, or 0.0 if
					// none arrived.
					LoadRequestData loadRequestData = new LoadRequestData(
							namestr, authcode, timeString, base64_pubkey,
							base64_m, null, tm.getSubscriberId(), IMEI,
							Double.valueOf(longt), Double.valueOf(lat),
							Double.valueOf(0.0), 2, clientid, APPID);
					String loaddata = gson.toJson(loadRequestData);
					// The login JSON is nested as a string inside an outer package, and that
					// package is serialized again to form the SOAP parameter.
					DataPackage dataPackage = new DataPackage(1, 0, "", 0, "",
							"", loaddata);
					return gson.toJson(dataPackage);
				} else {
					handler.sendEmptyMessage(555);
					return null;
				}
			} else {
				handler.sendEmptyMessage(5);
				return null;
			}

		} else {
			handler.sendEmptyMessage(3);
			return null;
		}

	}

	/**
	 * 登录结果处理
	 */
	Handler handler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 登陆成功（零）
				MyApplication.getMyApplication().idleSecondsZero();
				// 设置发送的值为0
				MyApplication.getMyApplication().setSendvalue(0);
				// Relies on loadResponseData having been set by the worker thread before it posted
				// message 0.
				String phone = loadResponseData.getPhoneNumber();
				String headurl = loadResponseData.getHeadPortrait();
				MyApplication.getMyApplication().setHeadurl(headurl);

				MyApplication.getMyApplication().setHaveLoad(true);
				MyApplication.getMyApplication().setUserNum(phone);
				// 成功登录后保存用户的账号以及密码的MD5（自动登录用）
				SharedPreferences sharedPreferences = getSharedPreferences(
						"user", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("name", userNameEditText.getText().toString());
				editor.putString("pass", MD5.enmd5_toString(userPassEditText.getText().toString()));
				editor.commit();
				// 保存用户基本信息
				SharedPreferences sharedPreferences2 = getSharedPreferences(
						"persondetail", MODE_PRIVATE);
				SharedPreferences.Editor editor2 = sharedPreferences2.edit();
				editor2.putString("name", loadResponseData.getMemberName());
				editor2.putString("phone", loadResponseData.getPhoneNumber());
				editor2.putString("idcard", loadResponseData.getIDCard());
				editor2.putString("sex", loadResponseData.getGender());
				editor2.putString("date", loadResponseData.getBirthDate());
				editor2.putString("email", loadResponseData.getEMail());
				editor2.putString("head", loadResponseData.getHeadPortrait());
				// 保存用户绑定的车辆信息
				Set<String> set = new HashSet<String>();
				// Each bound vehicle is stored as its plate and VIN joined by a dash, e.g. plate
				// A1 and VIN V9 give "A1-V9"; identical pairs collapse into one set entry.
				List<Vehicles> listVehicles = loadResponseData.getVehicles();
				for (int i = 0; i < listVehicles.size(); i++) {
					StringBuffer stringBuffer = new StringBuffer();
					Vehicles vehicles = listVehicles.get(i);
					stringBuffer.append(vehicles.getPlateNo()).append(
							"-" + vehicles.getVIN());
					set.add(stringBuffer.toString());
				}
				editor2.putStringSet("set", set);
				editor2.commit();
				dialog.dismiss();
				IntentUtil.start_activity(UserActivity.this, MainActivity.class);
				// 开启后台服务
				Intent intent = new Intent(UserActivity.this,
						LinkTestIntentService.class);
				startService(intent);
				MyApplication.getMyApplication().setExponent(
						loadResponseData.getExponent());
				MyApplication.getMyApplication().setRsA(
						loadResponseData.getModulus());
				finish();
				break;
			case 3:
				SureDialog.createDialog(UserActivity.this, "手机号码或身份证号格式不对！");
				break;
			case 4:
				// Message 4 only shows the dialog; loadDataParams posts it once the input checks
				// pass.
				dialog.show();
				break;
			case 444:
				SureDialog.createDialog(UserActivity.this, "您还没有输入账号");
				break;
			case 6:
				// Resets the endpoint through FinalData.seturl, then rebuilds and resends the
				// login request on a new thread.
				FinalData.seturl();
				new Thread(new LoadRunnable(loadDataParams(), FinalData.USERLOAD)).start();
				break;
			case 9:
				dialog.dismiss();
				SureDialog.createDialog(UserActivity.this, "登录失败，请异常!");
				break;
			case 555:
				dialog.dismiss();
				SureDialog.createDialog(UserActivity.this,
						"无法绑定手机，不能登录PICC车务通APP！ 如有疑问请咨询4001234567");
				break;
			case 666:
				SureDialog.createDialog(UserActivity.this, "账号格式不正确");
				break;
			case 305:
				dialog.dismiss();
				SureDialog.createDialog(UserActivity.this, "密码错误");
				break;
			case 301:
				dialog.dismiss();
				SureDialog.createDialog(UserActivity.this, "账号不存在");
				break;
			case 302:
				dialog.dismiss();
				SureDialog.createDialog(UserActivity.this, "账号未激活");
				break;
			case 309:
				dialog.dismiss();
				SureDialog
						.createDialog(UserActivity.this,
								"登录失败！同一账号只能绑定唯一手机！如有疑问请咨询4001234567");
				break;
			// Unlisted codes fall here, including 5 from an empty name or password.
			default:
				SureDialog.createDialog(UserActivity.this, "登录失败，请重试!");
				break;
			}
		}
	};

	/**
	 * 登录线程类
	 *
	 */
	public class LoadRunnable implements Runnable {
		/**
		 * Serialized DataPackage JSON sent as the "request" property.
		 */
		private String params;
		/**
		 * Selects how the response is handled; only FinalData.USERLOAD responses are parsed.
		 */
		private int flag;

		public LoadRunnable(String params, int flag) {
			this.params = params;
			this.flag = flag;
		}

		@Override
		public void run() {
			try {
				SoapObject so = new SoapObject("http://tempuri.org/",
						"GetData");
				so.addProperty("request", params);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = so;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(so);
				HttpTransportSE transport = new HttpTransportSE(
						FinalData.endPoint);
				transport.call("http://tempuri.org/GetData", envelope);
				// A null body posts message 9, and any exception in the call or the parsing also
				// posts 9.
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					// The first property of the response body holds the DataPackage JSON.
					String result = object.getProperty(0).toString();
					if (result != null && result != null) {
						temDataPackage = gson.fromJson(result,
								DataPackage.class);
						int status = temDataPackage.getStatus();
						if (flag == FinalData.USERLOAD) {
							// The outer package's data field is itself JSON for LoadResponseData.
							String reponse = temDataPackage.getData();
							// 将登陆数据保存下来
							loadResponseData = gson.fromJson(reponse,
									LoadResponseData.class);
							MyApplication.getMyApplication().setSessionId(
									loadResponseData.getSessionID());
							// 判断登陆后返回的状态（外层为0时看登录数据的状态）
							judgeSates(status == 0 ? loadResponseData.getStatus() : status);
							// Success needs both the outer and the inner status to be 0.
							// judgeSates posts nothing for 0, so this is the only success path;
							// e.g. outer 0 and inner 305 post only 305, and outer 301 posts 301
							// whatever the inner status is.
							if (loadResponseData.getStatus() == 0
									&& status == 0) {
								handler.sendEmptyMessage(0);
							}
						}
					}

				} else {
					handler.sendEmptyMessage(9);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(9);
			}

		}

	}

	/**
	 * 判断状态
	 */
	public void judgeSates(int status) {
		// Maps a server status to a handler message: 9, 301, 302, 305 and 309 pass through, 0
		// posts nothing, and any other value becomes 9, so e.g. 404 shows the generic failure
		// dialog.
		switch (status) {
		case 9:
			handler.sendEmptyMessage(9);
			break;
		case 301:
			handler.sendEmptyMessage(301);
			break;
		case 302:
			handler.sendEmptyMessage(302);
			break;
		case 305:
			handler.sendEmptyMessage(305);
			break;
		case 309:
			handler.sendEmptyMessage(309);
			break;
		case 0:
			break;
		default:
			handler.sendEmptyMessage(9);
			break;
		}
	}

	/**
	 * 登陆的监听类
	 * 
	 */
	private class LoadListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks run in order: an empty account posts 444, a bad format posts 666, and
			// otherwise the dialog is created and the request built.
			if ("".equals(userNameEditText.getText().toString())) {
				handler.sendEmptyMessage(444);
			} else if (!result()) {
				handler.sendEmptyMessage(666);
			} else {
				dialog = CreatDialog.createLoadingDialog(UserActivity.this,
						"正在登入，请稍候");
				String params = loadDataParams();
				// A null result means loadDataParams has already posted its error message, so no
				// thread is started.
				if (params != null) {
					new Thread(new LoadRunnable(params, FinalData.USERLOAD)).start();
				}
			}
		}
	}

	/**
	 * 文本注册的监听
	 * 
	 * 
	 */
	private class TextViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserActivity.this,
					RegisterActivity.class);
			// Request code 0 is the value onActivityResult matches to prefill the fields.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the one after a successful login, uses the right-push exit
		// animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/***
	 * 逆地理编码回调方法
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	/***
	 * 正地理编码回调方法
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
}
