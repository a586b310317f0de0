/*
 * Registers a new user account. Two worker threads call the same SOAP GetData operation at
 * FinalData.endPoint: one asks for a verification code for the entered phone number, and the other
 * submits the registration after jodgeEditValue passes. The registration status goes through
 * judgeSates to handler, which closes the loading dialog. On success it returns the phone and
 * password to the caller with result code 1; otherwise it shows an error dialog. While the screen
 * is resumed, a location client keeps lat and longt updated for the request, and a content
 * observer on the SMS provider is given codeEdit.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.GetCodeRequestData;
import com.melsaria.obj.RegisterRequestData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.MD5;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.SmsContent;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.ToastUtil;
import com.melsaria.utils.UtilBase64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 用户注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener,OnGetGeoCoderResultListener{
	private ToastUtil toastUtil;
	private ImageButton privousButton;
	private ImageButton homeButton;
	private TextView titleTextView;
	private Button registerButton;
	private EditText phoneNumberEditText;
	private EditText passEditText;
	private EditText repeatPaEditText;
	private EditText carNumEditText;
	private EditText idcardEditText;
	private EditText codeEdit;
	private Gson gson;
	private Button getyanzhenButton;
	private DataPackage dataPackage;
	/**
	 * Holds the last registration reply; written on the worker thread and only read there.
	 */
	private DataPackage temDataPackage;
	private GeoCoder mSearch = null;
	/**
	 * Stay 0.0 until the first location fix arrives; registerParams reads them from the worker
	 * thread.
	 */
	private double lat;
	private double longt;
	private LocationClient locationClient;
	private EditText tuijianEditText;
	/**
	 * A single loading dialog created in initViews, shown when a registration starts and dismissed
	 * by every handler branch except 111.
	 */
	private Dialog dialog;

	/**
	 * msg.what is either a server status or a local code. 0 is success, 111 is the local "fetching
	 * code" notice, and 9 means a failed call. Statuses without their own case, such as 316 and
	 * 323 to 326, which judgeSates forwards unchanged, reach default and show the generic error.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyApplication.getMyApplication().idleSecondsZero();
				dialog.dismiss();
				Toast.makeText(RegisterActivity.this, "注册成功", 1000).show();
				// The caller receives the phone under "num" and the password as typed under
				// "pass", together with result code 1.
				Intent intent=getIntent();
				intent.putExtra("num", phoneNumberEditText.getText().toString());
				intent.putExtra("pass", passEditText.getText().toString());
				RegisterActivity.this.setResult(1, intent);
				RegisterActivity.this.finish();
				break;
			default:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "注册异常！请重试！");
				break;
			case 111:
				toastUtil.createToast("正在获取验证码...", 2600);
				break;
			case 314:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "车牌号码不能为空");
				break;
			case 315:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "车架号为空");
				break;

			case 317:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "手机号已被注册");
				break;
			case 318:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "车辆不存在");
				break;
			case 319:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "车辆已被注册");
				break;
			case 320:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "车辆没有绑定手机号");
				break;
			case 321:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "车辆未发电子标签");
				break;
			case 322:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "解析“修改用户资料”请求包时发生错误");
				break;
			case 328:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "身份证号已被注册");
				break;
			case 329:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "身份证号不存在/不合法");
				break;
			case 332:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "该账号为非人保账号");
				break;
			case 353:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "验证码已过期");
				break;
			case 20:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "非人保用户，不能注册");
				break;
			case 335:
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "您好，您的手机已注册过账户，无法再次注册！如有疑问请咨询4000000000。");
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and the window resizes instead of being covered when the
		// keyboard opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
				 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_register);
		ActivityManager.getScreenManager().pushActivity(RegisterActivity.this);
		initViews();
		setListener();
		SmsContent content = new SmsContent(RegisterActivity.this,
				new Handler(), codeEdit);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Builds a new GeoCoder and LocationClient on every resume, matching onPause, which stops
		// and destroys them.
		initBaiduMap();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 停止本次onResume开启的定位，释放其地理编码
		locationClient.stop();
		// mSearch is destroyed here, so initBaiduMap must create a new one before the next reverse
		// geocode.
		mSearch.destroy();
	}
	
	private void initBaiduMap(){
		mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
		locationClient=new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// lat and longt are therefore in bd09ll coordinates when sent with the registration.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位模式
		option.setProdName("picc车务通");
		// 600000 ms means a periodic fix every 10 minutes after the first one.
		option.setScanSpan(600000);
		locationClient.setLocOption(option);
		startLoction();
	}
	
	private void startLoction(){
		// Each non-null fix overwrites lat and longt and starts a reverse geocode; its result
		// reaches the empty onGetReverseGeoCodeResult.
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if(location!=null){
					lat=location.getLatitude();
					longt=location.getLongitude();
					LatLng ptCenter = new LatLng(lat,longt);  
			        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
				}	
			}
			@Override
			public void onReceivePoi(BDLocation arg0) {}
		});
		 // The client is new from initBaiduMap, so it is normally not started; start plus
		 // requestLocation asks for an immediate fix.
		 if (locationClient.isStarted()){
				locationClient.stop();
			}else{
				locationClient.start();
				locationClient.requestLocation();
			}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {}
	
	/**
	 * Sends the code request and keeps the parsed reply in dataPackage; it posts nothing to
	 * handler, so the UI only shows the 111 toast.
	 */
	public class GetCodeThread implements Runnable{
		@Override
		public void run() {
			try {
				SoapObject rpc = new SoapObject("http://tempuri.org/", "GetData");
				rpc.addProperty("request", getCodeParams());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = rpc;    
				// The ksoap2 dotNet flag adjusts the envelope encoding for .NET-style services.
				envelope.dotNet = true; 
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				ht.call("http://tempuri.org/GetData", envelope);
				SoapObject object1 = (SoapObject) envelope.bodyIn;
				if(object1!=null){
					// Property 0 of the response body is the JSON text of a DataPackage.
					String result=object1.getProperty(0).toString();
					if(result!=null){
						dataPackage=new Gson().fromJson(result, DataPackage.class);
						dataPackage.getStatus();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The request is nested JSON: GetCodeRequestData(phone, 1) is serialized, embedded as the last
	 * string of a DataPackage with 5 as its first argument, and the whole package is serialized
	 * again.
	 */
	private String getCodeParams(){
		GetCodeRequestData getCodeRequestData=new GetCodeRequestData(phoneNumberEditText.getText().toString(), 1);
		String requesdata=gson.toJson(getCodeRequestData);
		DataPackage dataPackage =new DataPackage(5, 0, "", 0, "", "",requesdata);
		String data = gson.toJson(dataPackage);
		return data;
	}
	
	private void initViews(){
		toastUtil=new ToastUtil(RegisterActivity.this);
		gson=new Gson();
		privousButton=(ImageButton) findViewById(R.id.previous);
		titleTextView=(TextView) findViewById(R.id.titlename);
		titleTextView.setText("用户注册");
		homeButton=(ImageButton) findViewById(R.id.homebutton);
		registerButton=(Button) findViewById(R.id.registerbutton);
		phoneNumberEditText=(EditText) findViewById(R.id.phonenumber);
		passEditText=(EditText) findViewById(R.id.userpass);
		repeatPaEditText=(EditText) findViewById(R.id.repeatuserpass);
		carNumEditText=(EditText) findViewById(R.id.carnumber);
		idcardEditText=(EditText) findViewById(R.id.userid);
		getyanzhenButton=(Button) findViewById(R.id.getyanzhenButton);
		codeEdit=(EditText) findViewById(R.id.codeEdit);
		tuijianEditText=(EditText) findViewById(R.id.tuijianedit);
		// Created once and reused, so show and dismiss always act on the same dialog instance.
		dialog=CreatDialog.createLoadingDialog(RegisterActivity.this, "正在注册，请稍候");
	}
	
	private void setListener(){
		privousButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		registerButton.setOnClickListener(new RegisterLisener());
		getyanzhenButton.setOnClickListener(new GetYanzhengListener());
	}
	
	private class GetYanzhengListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only an empty phone field is checked. Any other value starts a new request thread on
			// every click, even without a format check.
			if(phoneNumberEditText.getText().toString().equals("")){
				dialog.dismiss();
				SureDialog.createDialog(RegisterActivity.this, "密码错误");
				return;
			}else{
				handler.sendEmptyMessage(111);
				new Thread(new GetCodeThread()).start();
			}
		}
	}
	
	/**
	 * Checks fields in a fixed order: device ID, ID card, phone, phone format, password, repeat,
	 * match, car number, and code. The first failure shows a dialog and returns false. The dismiss
	 * at the top clears the loading dialog before any message dialog appears.
	 */
	private boolean jodgeEditValue(){
		boolean temp=false;
		String pass1=passEditText.getText().toString();
		String pass2=repeatPaEditText.getText().toString();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission. A null or empty result blocks registration
		// before any field is checked.
		String IMEI = tm.getDeviceId();
		dialog.dismiss();
		 if(IMEI==null||IMEI.equals("")){
			SureDialog.createDialog(RegisterActivity.this, "无法绑定手机，不能注册！ 如有疑问请咨询4000000000");
			return temp;
		}
		 else if(idcardEditText.getText().toString().equals("")){
			SureDialog.createDialog(RegisterActivity.this, "身份证不能为空");
			return temp;
		}else if(phoneNumberEditText.getText().toString().equals("")||phoneNumberEditText.getText().toString()==null){
			SureDialog.createDialog(RegisterActivity.this, "手机号码不能为空");
			return temp;
		}else if(!PhoneUtils.isMobileNO(phoneNumberEditText.getText().toString())){
			SureDialog.createDialog(RegisterActivity.this, "号码格式不正确");
			return temp;
		}else if (passEditText.getText().toString().equals("")||passEditText.getText().toString()==null) {
			SureDialog.createDialog(RegisterActivity.this, "密码不能为空");
			return temp;
		}else if (repeatPaEditText.getText().toString().equals("")||repeatPaEditText.getText().toString()==null) {
			SureDialog.createDialog(RegisterActivity.this, "重复密码不能为");
			return temp;
		}else if(!pass2.equals(pass1)){
			SureDialog.createDialog(RegisterActivity.this, "密码不一致");
			return temp;
		}else if (carNumEditText.getText().toString().equals("")||carNumEditText.getText().toString()==null) {
			SureDialog.createDialog(RegisterActivity.this, "车牌号不能为空");
			return temp;
		}else if(codeEdit.getText().toString().equals("")||codeEdit.getText().toString()==null){
			SureDialog.createDialog(RegisterActivity.this, "验证码不能为空");
			return temp;
		}else{
			temp=true;
			return temp;
		}	
	}
	
	public class RegisterLisener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A worker starts only when validation passes, and every passing click starts another
			// thread.
			boolean temp=jodgeEditValue();
			if(temp){
				dialog.show();
				new Thread(new RegisterRunnable()).start();;
			}else{
				return;
			}
		}
	}
	
	/**
	 * A null response body, or any exception including a Gson parse failure, becomes message 9.
	 * Otherwise the reply status goes through judgeSates.
	 */
	public class RegisterRunnable implements Runnable{
		@Override
		public void run() {
			try {
				SoapObject rpc = new SoapObject("http://tempuri.org/", "GetData");
				rpc.addProperty("request", registerParams());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = rpc;    
				envelope.dotNet = true; 
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				ht.call("http://tempuri.org/GetData", envelope);   
				SoapObject object1 = (SoapObject) envelope.bodyIn;
				if(object1!=null){
					String result1=object1.getProperty(0).toString();
					if(result1!=null){
						temDataPackage=new Gson().fromJson(result1, DataPackage.class);
						int status=temDataPackage.getStatus();
						judgeSates(status);
					}
				}else{
					handler.sendEmptyMessage(9);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(9);
			}
		};
	}
	
	private String registerParams(){
		String codeString=codeEdit.getText().toString();
		// The request carries the Base64 text of the password's MD5 digest bytes, not the typed
		// password.
		byte[] newpassMd5=MD5.enmd5(passEditText.getText().toString());
		String base64pass=UtilBase64.getenBASE64inCodec(newpassMd5);//pass进行加密
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);//取得系统服务
		String IMEI = tm.getDeviceId();
		String IMSI = tm.getSubscriberId();
		RegisterRequestData registerRequestData=new RegisterRequestData(phoneNumberEditText.getText().toString(),
				base64pass, "xiao", 0, carNumEditText.getText().toString(), "", codeString,
				idcardEditText.getText().toString(), tuijianEditText.getText().toString(), IMEI,
				IMSI, longt, lat);
		String requestdatajson=new Gson().toJson(registerRequestData);
		// The registration JSON is wrapped in a DataPackage with 300, 1 and "register" as its
		// leading arguments, and the package is serialized again.
		DataPackage dataPackage=new DataPackage(300, 1, "register", 0, "", "",requestdatajson);
		String datapackagestr=new Gson().toJson(dataPackage);
		return datapackagestr;
	}
	
	/**
	 * Runs on the worker thread; sendEmptyMessage hands the status to the main thread. Listed
	 * statuses pass through unchanged, and anything else, for example 999, becomes 9, which
	 * handler shows as the generic error.
	 */
	public void judgeSates(int status){
		switch (status) {
		case 0:handler.sendEmptyMessage(status);break;
		case 314:handler.sendEmptyMessage(status);break;
		case 315:handler.sendEmptyMessage(status);break;
		case 316:handler.sendEmptyMessage(status);break;
		case 317:handler.sendEmptyMessage(status);break;
		case 318:handler.sendEmptyMessage(status);break;
		case 319:handler.sendEmptyMessage(status);break;
		case 320:handler.sendEmptyMessage(status);break;
		case 321:handler.sendEmptyMessage(status);break;
		case 322:handler.sendEmptyMessage(status);break;
		case 323:handler.sendEmptyMessage(status);break;
		case 324:handler.sendEmptyMessage(status);break;
		case 325:handler.sendEmptyMessage(status);break;
		case 326:handler.sendEmptyMessage(status);break;
		case 328:handler.sendEmptyMessage(status);break;
		case 329:handler.sendEmptyMessage(status);break;
		case 332:handler.sendEmptyMessage(status);break;
		case 353:handler.sendEmptyMessage(status);break;
		case 335:handler.sendEmptyMessage(status);break;
		case 20:handler.sendEmptyMessage(status);break;
		default:handler.sendEmptyMessage(9);break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles only the back and home buttons; the register and code buttons have their own
		// listeners.
		switch (v.getId()) {
		case R.id.previous:
			RegisterActivity.this.finish();
			break;
		case R.id.homebutton:
			IntentUtil.start_activity(RegisterActivity.this, MainActivity.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs on every exit, including the finish after a successful registration, so the slide
		// animation is always shown.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
