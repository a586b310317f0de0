/*
 * Shows a full-screen splash image with a fade animation, then decides where to go when the
 * animation ends. With no network or no saved user name, it opens MainActivity straight away.
 * Otherwise it logs in automatically: a background thread sends a SOAP GetData request, and the
 * result goes to handler2 on the UI thread, which stores the session and profile and then opens
 * MainActivity. ishaveLoad must set userPreferences and flag before the animation ends, because
 * the end callback reads them. A Baidu location client runs alongside and fills lat/longt, which
 * the login request sends.
 */
package com.melsaria.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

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
import com.melsaria.utils.Date;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.NetWorkHelper;
import com.melsaria.utils.ReadBigBitmap;
import com.melsaria.utils.Sha;
import com.melsaria.utils.UtilBase64;
import com.melsaria.utils.UtilUUID;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @内容说明 欢迎界面
 */
public class HomeActivity extends Activity implements OnGetGeoCoderResultListener{

	/**
	 * Reverse-geocoding client created in initBaiduMap and released in onDestroy; its results go
	 * to this activity's listener methods.
	 */
	private GeoCoder mSearch = null;
	private LoadResponseData loadResponseData;
	private Gson gson;

	/**
	 * userPreferences is assigned only in ishaveLoad when the network is up, and it is read only
	 * on that same path.
	 */
	private SharedPreferences userPreferences, guidPreferences;

	/**
	 * Set to true only when a saved user name exists, which selects the auto-login path at
	 * animation end.
	 */
	private boolean flag;
	private String nameString, passString;
	// 定义动画及图片资源
	private Animation animation;
	private ImageView imageView;
	private Bitmap bitmap;

	/****** 百度地图定位 ******/
	private LocationClient locationClient;
	
	/**
	 * Latest fix from the location listener; both stay 0.0 until the first fix arrives, and that
	 * value is what the request sends then.
	 */
	private double lat, longt;
	
	/**
	 * Static, so the count of failed login attempts is shared by every LoadRunnable thread and
	 * outlives an instance; onCreate resets it to zero.
	 */
	private static int iLoopCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before setContentView so the splash appears without a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                            ); 
		View view = View.inflate(this, R.layout.homeactivity, null);
		setContentView(view);
		
		iLoopCount = 0;

		imageView = (ImageView) findViewById(R.id.imageview);
		bitmap = new ReadBigBitmap().readBitMap(R.drawable.home, this);
		imageView.setImageBitmap(bitmap);

		// Creates a per-install GUID once: the "boolean" marker stops later launches from
		// replacing it, so loadDataParams always reads the same value.
		guidPreferences = getSharedPreferences("guidshare",
				Context.MODE_PRIVATE);
		Editor editor = guidPreferences.edit();
		if (!guidPreferences.getBoolean("boolean", false)) {
			String guidString = UtilUUID.createuuid();
			editor.putString("guid", guidString);
			editor.putBoolean("boolean", true);
			editor.commit();
		}

		animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Network state is checked again here because it may have changed since ishaveLoad
				// started the animation.
				if (NetWorkHelper.isNetworkConnected(HomeActivity.this)) {
					if (!flag) {
						IntentUtil.start_activity(HomeActivity.this,
								MainActivity.class);
						HomeActivity.this.finish();
					}else{
						// "kong" is the default that stands for a missing entry; ishaveLoad has
						// already confirmed a saved name on this path.
						nameString = userPreferences.getString("name", "kong");
						passString = userPreferences.getString("pass", "kong");
						new Thread(new LoadRunnable()).start();
					}
				} else {
					IntentUtil.start_activity(HomeActivity.this,
							MainActivity.class);
					HomeActivity.this.finish();
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		/****** 百度地图定位 ******/
		initBaiduMap();
		
		ishaveLoad();
	}

	private void ishaveLoad() {
		// 判断是否具有网络链接和是否已经登录
		if (NetWorkHelper.isNetworkConnected(this)) {
			userPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
			// A stored name equal to the default "kong" means no user has logged in before, so
			// flag stays false.
			if (userPreferences.getString("name", "kong").equals("kong")) {
				imageView.startAnimation(animation);
			} else {
				flag = true;
				imageView.startAnimation(animation);
			}

		} else {
			imageView.startAnimation(animation);
		}
	}

	/**
	 * Runs one login attempt off the UI thread and reports only through handler2 message codes: 0
	 * success, 3 failure, 309 retry.
	 */
	public class LoadRunnable implements Runnable {

		@Override
		public void run() {
			try {
				SoapObject request = new SoapObject("http://tempuri.org/",
						"GetData");

				// The request argument is the JSON string from loadDataParams, so the name,
				// password and gson fields must be ready before this line.
				request.addProperty("request", loadDataParams());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);

				envelope.bodyOut = request;
				// dotNet mode makes ksoap2 encode the call the way a .NET web service expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);

				ht.call("http://tempuri.org/GetData", envelope);
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					String result = object.getProperty(0).toString();
					if (result != null) {
						// The reply is JSON nested in JSON: DataPackage is decoded first, and its
						// data string is then decoded again as LoadResponseData.
						DataPackage temDataPackage = gson.fromJson(result,
								DataPackage.class);
						int status = temDataPackage.getStatus();
						String reponse = temDataPackage.getData();
						loadResponseData = gson.fromJson(reponse,
								LoadResponseData.class);
						// The session id is stored before the status check, so it is set even when
						// the login is refused.
						MyApplication.getMyApplication().setSessionId(
								loadResponseData.getSessionID());
						// Success needs both the outer package status and the inner response
						// status to be 0.
						if (status == 0 && loadResponseData.getStatus() == 0) {
							handler2.sendEmptyMessage(0);
						} else {
							handler2.sendEmptyMessage(3);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Attempts 1 to 5 that throw ask for a retry; the sixth makes iLoopCount 6, which
				// is above 5, so it gives up with code 3 and MainActivity opens.
				iLoopCount++;
				if (iLoopCount > 5)
				{
					handler2.sendEmptyMessage(3);
				}
				else
				{
					if (flag) {
						handler2.sendEmptyMessage(309);
					}
				}

			}
		}
	}

	/**
	 * Builds the login payload as a DataPackage JSON string whose last field carries the
	 * LoadRequestData JSON.
	 */
	private String loadDataParams() {

		String APPID;
		String namestr = nameString;
		String passstr = passString;// 登录时保存的是密码的MD5
		// Trimming and upper-casing apply only to the hash input, so " abc " is hashed as "ABC",
		// while namestr is sent unchanged.
		String nameUpper = namestr.trim().toUpperCase();
		Date date = new Date();
		String datestr = date.show();

		StringBuffer sBuffer1 = new StringBuffer();
		sBuffer1.append(nameUpper);
		sBuffer1.append(passstr);
		sBuffer1.append(datestr);// 用户名＋MD5密码+当前日期
		String strsb = sBuffer1.toString();
		// The combined string is hashed with SHA-256 by the Sha helper and the bytes are
		// Base64-encoded by UtilBase64, which gives the signature sent in place of the password.
		strsb = UtilBase64.getenBASE64inCodec(Sha.sha256TobyteArray(strsb));

		SharedPreferences sPreferences3 = getSharedPreferences("guidshare",
				Context.MODE_PRIVATE);
		String guid = sPreferences3.getString("guid", "null");
		LoadRequestData loadData;

        MyRsa myRsa = new MyRsa();
        try {
			myRsa.genKeyPair();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
		// Key fields are read from the application's key map under "pukey" and "m"; any exception,
		// such as a bad cast, is caught and leaves them null.
		Map<String, Object> keyMap = MyApplication.getMyApplication().getKeyMap();
        
        String base64_pubkey = null;
        String base64_m = null;
        
        try {
        	base64_pubkey = (String) keyMap.get("pukey");
        	base64_m = (String) keyMap.get("m");
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        TelephonyManager phoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		SharedPreferences sPreferences = MyApplication.getMyApplication().getSharedPreferences("clientidSh", Context.MODE_PRIVATE);
		// The client id defaults to a single space when none has been saved.
		APPID = sPreferences.getString("clientid", " ");
		String IMEI = phoneManager.getDeviceId();
		loadData = new LoadRequestData(namestr, strsb, datestr,
				base64_pubkey, base64_m, null, phoneManager.getSubscriberId(), IMEI, (Double)longt, (Double)lat, (Double)0.0, 2, guid, APPID);
		// gson is created here, and LoadRunnable uses this same instance to parse the reply, so
		// parsing depends on this method having run first.
		gson = new Gson();
		String jsonstr = gson.toJson(loadData);
		DataPackage dataPackage = new DataPackage(1, 0, "", 0, "", "",
				jsonstr);
		String dataPackagejson = gson.toJson(dataPackage);

		return dataPackagejson;
	}
	
	/**
	 * Created at field initialisation on the UI thread, so handleMessage runs there and can start
	 * activities and services.
	 */
	Handler handler2 = new Handler() {
		// putStringSet needs API level 11 (Honeycomb), which this annotation declares for the
		// method.
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent2 = new Intent(HomeActivity.this,
						LinkTestIntentService.class);
				startService(intent2);
				// Resets the idle and send counters held by the application for the new session.
				MyApplication.getMyApplication().setIdleSeconds(0);
				MyApplication.getMyApplication().setSendvalue(0);
				String headurl = loadResponseData.getHeadPortrait();
				MyApplication.getMyApplication().setHeadurl(headurl);
				// 将num保存起来
				MyApplication.getMyApplication().setHaveLoad(true);
				String phoneNum = loadResponseData.getPhoneNumber();
				MyApplication.getMyApplication().setUserNum(phoneNum);
				// 形成公钥，并且保存起来
				MyApplication.getMyApplication().setExponent(loadResponseData.getExponent());
				
				MyApplication.getMyApplication().setRsA(loadResponseData.getModulus());
				// 将个人信息保存起来
				SharedPreferences personPreferences = HomeActivity.this
						.getSharedPreferences("persondetail",
								Context.MODE_PRIVATE);
				Editor editor2 = personPreferences.edit();
				editor2.putString("name", loadResponseData.getMemberName());
				editor2.putString("phone", loadResponseData.getPhoneNumber());
				editor2.putString("idcard", loadResponseData.getIDCard());
				editor2.putString("sex", loadResponseData.getGender());
				editor2.putString("date", loadResponseData.getBirthDate());
				editor2.putString("email", loadResponseData.getEMail());
				editor2.putString("head", loadResponseData.getHeadPortrait());
				// Each vehicle is stored as plate, dash, VIN; for example plate "A1" and VIN "V9"
				// give "A1-V9". The HashSet merges identical pairs.
				Set<String> set = new HashSet<String>();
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
				IntentUtil.start_activity(HomeActivity.this, MainActivity.class);
				HomeActivity.this.finish();
				break;
			case 3:
				IntentUtil.start_activity(HomeActivity.this, MainActivity.class);
				HomeActivity.this.finish();
				break;
			// FinalData.seturl() is called before each retry, and then a new thread repeats the
			// whole request.
			case 309:
				FinalData.seturl();
				new Thread(new LoadRunnable()).start();
				break;
			}
		};
	};
	
	/****** 百度地图定位 ******/
	private void initBaiduMap()
	{
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		locationClient = new LocationClient(this);
		LocationClientOption mOption = new LocationClientOption();
		mOption.setOpenGps(true);
		// bd09ll requests Baidu's latitude/longitude coordinate system, which matches the LatLng
		// passed to the geocoder.
		mOption.setCoorType("bd09ll");
		mOption.setPriority(LocationClientOption.NetWorkFirst);
		mOption.setProdName("picc车务通");
		// 600000 ms between periodic scans; startLoction also asks for one fix at once so the
		// first value need not wait for this period.
		mOption.setScanSpan(600000);//10分钟
		
		locationClient.setLocOption(mOption);
		
		startLoction();
		
	}

	private void startLoction()
	{
		// Each callback overwrites lat/longt, which the UI-thread listener and the login thread
		// both read, and starts a reverse-geocode search for the point.
		locationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location!=null) 
				{
					lat = location.getLatitude();
					longt = location.getLongitude();
					
					// 反Geo搜索
					LatLng ptCenter = new LatLng(lat, longt);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				} 
			}
		});
		// Acts as a toggle: a running client is stopped, otherwise it is started and asked for an
		// immediate fix.
		if (locationClient.isStarted()) 
		{
			locationClient.stop();
		}
		else
		{
			locationClient.start();
			locationClient.requestLocation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and frees the geocoder so no callbacks reach this finished
		// activity.
		locationClient.stop();
		mSearch.destroy();
	}

	/**
	 * Forward geocode results are not used; the listener interface requires this method.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {


		
	}

	/**
	 * Reverse-geocode results arrive here and are ignored; only the raw coordinates from the
	 * location listener are used.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

}
