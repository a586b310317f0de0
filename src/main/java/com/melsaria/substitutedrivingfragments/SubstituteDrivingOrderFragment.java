/*
 * Lets a user book a designated-driver trip. The form is prefilled with the user's number and a
 * located address, and the minimum points cost is fetched when the fragment's activity is created.
 * Location fixes fill the address field and start a reverse geocode, whose result in
 * onGetReverseGeoCodeResult can overwrite that address again. Both server calls go through
 * RequestRunnable, which sends a SOAP GetData request off the UI thread and reports back only
 * through handler message codes. onCreateView must run before onActivityCreated, because the
 * latter uses the views, GeoCoder and LocationClient it builds.
 */
package com.melsaria.substitutedrivingfragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.DatumReponseData;
import com.melsaria.obj.DatumRequestData;
import com.melsaria.obj.DesignatedDrivingOrderRequstData;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.SureAndCancelDialog;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.ToastUtil;
import com.melsaria.utils.UtilSleep;

import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements the geocoder listener itself so the mSearch created in onCreateView reports straight
 * back into this fragment.
 */
public class SubstituteDrivingOrderFragment extends Fragment implements OnGetGeoCoderResultListener{
	
	private EditText addressEditText,phoneEditText;
	private TextView timeEditText,pointsTextView;
	private Button commitButton;
	
	private String sessionId;
	private ToastUtil toastUtil;
	private Gson gson;
	private DataPackage dataPackage;
	private Dialog dialog;
	/**
	 * Form values captured on each submit click; location and orderDate feed the booking request.
	 */
	String phoneNumber,location,orderDate;
	/**
	 * Last picked time as HH:mm; stays empty until the picker fires.
	 */
	String time = "";
	
	/**
	 * Read into each booking request and stays 0 until the query returns; a negative value from
	 * the server is shown as a failed query.
	 */
	private int minpoint;//请求到的最小积分
	
	
	private GeoCoder mSearch = null;
	private LocationClient locationClient;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.substitutedrivingorderfagment, container, false);
		addressEditText = (EditText) view.findViewById(R.id.addressEdit);
		phoneEditText  = (EditText) view.findViewById(R.id.phonenumber);
		timeEditText = (TextView) view.findViewById(R.id.time);
		pointsTextView = (TextView) view.findViewById(R.id.usepoints);
		commitButton = (Button) view.findViewById(R.id.commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNumber = phoneEditText.getText().toString();
				location = addressEditText.getText().toString();
				orderDate = timeEditText.getText().toString();
				// Checks run in order: phone format first, then a non-empty time; only when both
				// pass is the confirmation dialog shown.
				if(!PhoneUtils.isMobileNO(phoneNumber)){
					toastUtil.createToast("手机号码格式不正确", 1000);
				}else if(timeEditText.getText().toString().equals("")){
					toastUtil.createToast("预约时间不能为空", 1000);
				}else{
					// The booking JSON is built here at click time, from the fields just read and
					// the current minpoint, before the user confirms; the runnable is handed to
					// the confirmation dialog rather than started here.
					SureAndCancelDialog.createDialog(getActivity(), "是否预约酒后代驾？", new RequestRunnable(designatedDrivingOrderRequstDataParams(), FinalData.DRIVINGCOMMIT));
				}
			}
		});
		//时间选择
		timeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the current hour and minute in 24-hour mode; only a time of
				// day is picked, so orderDate holds just HH:mm.
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String hours = "" ;
						String minutes = "";
						// Zero-pads both parts, e.g. 9 and 5 become "09:05", while 14 and 30 stay
						// "14:30".
						if (hourOfDay < 10) {
							hours = "0"+hourOfDay ;
						}else {
							hours = hourOfDay+"" ;
						}
						if (minute < 10) {
							minutes = "0"+minute ;
						}else {
							minutes = minute+"" ;
						}
						time = hours+":"+minutes ;
						timeEditText.setText(time.trim().toString());
					}
				}, hour, minute, true);
				dialog.show();
			}
		});
		// Results arrive in this fragment's onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		
		locationClient = new LocationClient(getActivity());
		LocationClientOption clientOption = new LocationClientOption();
		clientOption.setOpenGps(true);// 打开gps
		clientOption.setCoorType("bd09ll"); // 设置坐标类型
		clientOption.setPriority(LocationClientOption.NetWorkFirst); // 设置定位模式
		clientOption.setProdName("picc车务通");
		// Asks for a fix every 5000 ms, network first, in bd09ll coordinates; the client is only
		// configured here and is started from onActivityCreated.
		clientOption.setScanSpan(5000);
		locationClient.setLocOption(clientOption);
		return view;
	}
	/**
	 * Toggles the client: stops it if it is running, otherwise starts it and requests a fix at
	 * once. The location listener relies on this toggle to stop updates once it has a usable
	 * address.
	 */
	private void startLoction(){
		if(locationClient.isStarted()){
			locationClient.stop();
		}else{
			locationClient.start();
			locationClient.requestLocation();
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		// Prefills the user's number; the submit handler still validates whatever ends up in the
		// field.
		phoneEditText.setText(MyApplication.getMyApplication().getUserNum().toString());
		locationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation arg0) {}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					String address = location.getAddrStr();
					// An address longer than two characters is accepted, and calling startLoction
					// while the client runs stops further updates; shorter or missing addresses
					// leave it polling.
					if(address!=null&&address.length()>2){
						addressEditText.setText(address);
						addressEditText.setSelection(addressEditText.getText().toString().length());
						startLoction();
					}
					// Reverse geocoding runs for every fix, with or without an address, so the
					// geocoder's address can replace the one just set.
					double lat = location.getLatitude();
					double longt = location.getLongitude();
					LatLng ptCenter = new LatLng(lat, longt);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
				}
			}
		});
		// The client is not yet running here, so this call starts it.
		startLoction();
	}
	private void initData(){
		toastUtil = new ToastUtil(getActivity());
		gson = new Gson();
		sessionId = MyApplication.getMyApplication().getSessionId();
		// Runs the min-points query on a worker thread; its result reaches pointsTextView through
		// handler codes 2 or 3.
		new Thread(new RequestRunnable(getminPointsDatumParams(), FinalData.GETMINPOINTS)).start();
	}
	
	
	/**酒后代驾预约请求参数*/
	private String designatedDrivingOrderRequstDataParams(){
		// Coordinates go out as 0 rather than from the last fix, and minpoint is whatever the
		// min-points query stored, or 0 if it has not returned.
		double longitude = 0;
		double latitude = 0;
		int giverID = 10000;
		DesignatedDrivingOrderRequstData requstData = new DesignatedDrivingOrderRequstData(phoneEditText.getText().toString(), location, longitude, latitude, orderDate, minpoint, giverID);
		String datasString = gson.toJson(requstData);
		// Wraps the request JSON in a DataPackage carrying the session id; DealData turns that
		// package into the string sent as the SOAP request property.
		DataPackage dataPackage = new DataPackage(308, 0, sessionId, 0, "", "", datasString);
		String datapackageJson = new DealData().sendData(dataPackage);
		return datapackageJson;
	}
	
	/***获取预约时最小积分请求参数*/
	private String getminPointsDatumParams(){
		DatumRequestData datumRequestData = new DatumRequestData(1);
		String datasString = gson.toJson(datumRequestData);
		// Carries no session id and is serialized straight with Gson, unlike the booking package.
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "", datasString);
		MyApplication.getMyApplication().getExponent();
		MyApplication.getMyApplication().getRsA();
		
		String datapackageJson = gson.toJson(dataPackag);
		return datapackageJson;
		
	}
	
	
	/**flag 12：提交预约；flag 13：获取最小积分*/
	public class RequestRunnable implements Runnable{
		/**
		 * JSON string sent as the SOAP request parameter.
		 */
		private String paramsString;
		/**
		 * Either FinalData.DRIVINGCOMMIT or FinalData.GETMINPOINTS; it decides both the preamble
		 * and how the reply is read.
		 */
		private int flag ;
		public RequestRunnable( String paramsString, int flag) {
			super();
			this.paramsString = paramsString;
			this.flag = flag;
		}

		public void run() {
			try {
				// Only the booking shows a loading dialog: code 10 makes the handler create it on
				// the UI thread, and the worker then waits 600 ms before the blocking call.
				if(flag==FinalData.DRIVINGCOMMIT){
					handler.sendEmptyMessage(10);
					UtilSleep.sleep(600);
				}
				
				// Builds a .NET-style SOAP 1.0 GetData call with the JSON as its single request
				// property and posts it to FinalData.endPoint; call blocks until the reply
				// arrives, which is why this runs on a worker thread.
				SoapObject rpc = new SoapObject("http://tempuri.org/", "GetData");
		    	rpc.addProperty("request", paramsString);
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		        envelope.bodyOut = rpc;
		        envelope.dotNet=true;
		        envelope.setOutputSoapObject(rpc);
		    	HttpTransportSE ht=new HttpTransportSE(FinalData.endPoint);
		    	ht.call("http://tempuri.org/GetData", envelope);
		      	SoapObject result=(SoapObject) envelope.bodyIn;
	    		if ( result != null) {    			
	    			// The reply's first property is itself DataPackage JSON; its status or its
	    			// nested data is read depending on flag.
	    			String data = result.getProperty(0).toString();
	    			if (data!=null) {    				
	    				dataPackage = gson.fromJson(data, DataPackage.class);
	    				if(flag ==FinalData.DRIVINGCOMMIT){
	    					int s = dataPackage.getStatus();
	    					// The server status is passed on unchanged as the message code, so 0
	    					// means success and any status the handler does not list falls to its
	    					// default case.
	    					handler.sendEmptyMessage(s);
	    				}else if(flag==FinalData.GETMINPOINTS){
	    					DatumReponseData reponseData = gson.fromJson(dataPackage.getData(), DatumReponseData.class);
	    					// A negative minimum counts as a failed query and shows the failure
	    					// text instead of a number.
	    					minpoint = reponseData.getMinPoints();
	    					if(minpoint<0){
	    						handler.sendEmptyMessage(3);
	    					}else{
	    						handler.sendEmptyMessage(2);
	    					}
	    				}
	    			}
	    		}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed booking ends in the default case; a failed points query shows its failure text.
				handler.sendEmptyMessage(flag == FinalData.DRIVINGCOMMIT ? -1 : 3);
			}
		}
		
	}
	/**
	 * Codes 2 and 3 come from the min-points request, and 10 opens the loading dialog. All other
	 * codes are server statuses from a booking (-1 when it fails) and need dialog to exist.
	 */
	Handler handler = new Handler(){
		// Bound to the looper of the thread that creates the fragment, so view and dialog changes
		// happen here rather than in RequestRunnable.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UtilSleep.sleep(500);
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "酒后代驾预约成功！");
				break;
			case 2:
				pointsTextView.setText(minpoint+"积分");
				break;
			case 3:
				pointsTextView.setText("获取数据失败");
				break;
			// Replaces dialog each time, so a later status code dismisses the dialog of the most
			// recent booking.
			case 10:
				dialog = CreatDialog.createLoadingDialog(getActivity(), "正在处理，请稍候");
				dialog.show();
				break;
			// Statuses 332 and 333 show the same message.
			case 332:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "非人保会员不能消费");
				break;
			case 301:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "会员不存在！");
				break;
			case 346:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "当前积分不足！");
				break;
			case 334:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "当前会员已脱保");
				break;
			case 333:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "非人保会员不能消费");
				break;
			case 376:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "抱歉,预约时间不在服务时间内！");
				break;
			case 377:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "抱歉,只能预约1个小时后的时间！");
				break;
			default:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "抱歉,响应异常！");
				break;
			}
		};
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops location updates when the view is destroyed, so the listener no longer writes into
		// the old address field.
		if(locationClient!=null&&locationClient.isStarted()){
			locationClient.stop();
			locationClient = null;
		}
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A non-empty address overwrites the field and moves the cursor to its end; otherwise only
		// the hint changes, so text already in the field stays.
		String address = result.getAddress();
		if(address!=null&&!address.equals("")){
			addressEditText.setText(address);
			addressEditText.setSelection(addressEditText.getText().toString().length());
		}else{
			addressEditText.setHint("定位失败，请输入当前位置");
		}
	}
}
