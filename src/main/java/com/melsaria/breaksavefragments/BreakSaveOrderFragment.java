/*
 * Builds a breakdown rescue application form and submits it to a SOAP service. On creation it
 * fills the phone number from the application object, starts Baidu location to fill the address,
 * and queries the minimum points a rescue costs. Tapping apply validates the phone number and asks
 * for confirmation with a runnable that carries the finished request. Both requests run on their
 * own threads and write the shared fields `minpoint` and `dataPackage`. They report back only by
 * posting message codes to `handler`, which makes every view and dialog change. `onCreateView`
 * must run before `onActivityCreated`, because the second uses the location client and geocoder
 * that the first creates.
 */
package com.melsaria.breaksavefragments;

import android.app.Dialog;
import android.content.Intent;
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
import com.melsaria.obj.BreakSaveApplyRequestData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.DatumReponseData;
import com.melsaria.obj.DatumRequestData;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.DateUtil;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.PhoneUtils;
import com.melsaria.utils.SureAndCancelDialog;
import com.melsaria.utils.SureDialog;
import com.melsaria.utils.ToastUtil;
import com.melsaria.utils.UtilSleep;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BreakSaveOrderFragment extends Fragment implements
		OnGetGeoCoderResultListener {
	private EditText breakEditText;
	private EditText addressEditText;
	private EditText phoneEditText;
	private TextView pointsTextView;
	private Button applyButton;
	private Dialog dialog;
	private Gson gson;
	// msg.what is either a UI step (0, 2, 10) or the server's response status
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left the screen is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Status 0 from the apply reply means success. The broadcast lets any listener for
			// "com.break.history" refresh, after a 500 ms pause on this thread.
			case 0:
				UtilSleep.sleep(500);
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "故障救援申请成功！");
				Intent intent = new Intent();
				intent.setAction("com.break.history");
				getActivity().sendBroadcast(intent);
				break;
			// The apply runnable always sends 10 before its request, so `dialog` exists by the
			// time a status case dismisses it.
			case 10:
				dialog = CreatDialog.createLoadingDialog(getActivity(),
						"正在处理，请稍候");
				dialog.show();
				break;
			case 2:
				// `minpoint` was set on the worker thread just before it posted 2, so the label
				// shows the fetched value.
				pointsTextView.setText(minpoint + "积分");
				break;
			case 301:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "会员不存在！");
				break;
			case 346:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "当前积分不足！");
				break;
			default:
				dialog.dismiss();
				SureDialog.createDialog(getActivity(), "抱歉,响应异常！");
				break;
			}
		};
	};
	private String sessionId;
	String phoneNumber;
	String breakdescription;
	String location;
	private DataPackage dataPackage;
	/**
	 * Holds 0 until the points query succeeds, and is sent as the points cost in the application.
	 */
	private int minpoint;
	private LocationClient locationClient;
	private ToastUtil toastUtil;
	GeoCoder mSearch = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.breaksaveapplyfragment,
				container, false);
		breakEditText = (EditText) view.findViewById(R.id.breakname);
		addressEditText = (EditText) view.findViewById(R.id.addressname);
		phoneEditText = (EditText) view.findViewById(R.id.mobilephonenumber);
		pointsTextView = (TextView) view.findViewById(R.id.usepoints);
		applyButton = (Button) view.findViewById(R.id.apply);
		toastUtil = new ToastUtil(getActivity());
		// The geocoder reports through `onGetReverseGeoCodeResult` on this fragment.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		locationClient = new LocationClient(getActivity());		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
		option.setProdName("exampleapp"); // 设置产品线名称
		// Location updates repeat every 5000 ms until startLoction or onDestroyView stops the client.
		option.setScanSpan(5000); // 设置定时定位的时间间隔。单位毫秒
		locationClient.setLocOption(option);
		return view;
	}

	/**
	 * This method toggles the client. The first call starts it and asks for a fix; the call made
	 * after a usable address arrives stops the periodic updates.
	 */
	private void startLoction() {
		if (locationClient.isStarted()) {
			locationClient.stop();
		} else {
			locationClient.start();
			locationClient.requestLocation();
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// `initData` has to come first because `pointsParams` serializes with `gson`.
		initData();
		new Thread(new RequestRunnable(pointsParams(), FinalData.GETBREAKSAVEMINTPOINT)).start();
		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are read at tap time and used by `breakSaveApplyRequstDataParams`.
				phoneNumber = phoneEditText.getText().toString();
				breakdescription = breakEditText.getText().toString();
				location = addressEditText.getText().toString();
				if (!PhoneUtils.isMobileNO(phoneNumber)) {
					toastUtil.createToast("手机号码格式不正确", 1000);
					return;
				}				
				// The request string is built now, before confirmation, from the current field
				// values and whatever `minpoint` holds at this moment.
				SureAndCancelDialog.createDialog(getActivity(),
						"是否申请故障救援？", new RequestRunnable(
								breakSaveApplyRequstDataParams(), FinalData.BREAKSAVECOMMIT));
			}
		});
		phoneEditText.setText(MyApplication.getMyApplication().getUserNum()
				.toString());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}

			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					String address = location.getAddrStr();// 获取详细地址信息
					// An address longer than 2 characters counts as usable; it is shown and
					// location is stopped.
					if (address != null && address.length() > 2) {
						addressEditText.setText(address);
						addressEditText.setSelection(addressEditText.getText()
								.toString().length());
						startLoction();
					}
					double latitude = location.getLatitude(); // 获取纬度信息
					double longitude = location.getLongitude();// 获取经度信息
					LatLng ptCenter = new LatLng((latitude), (longitude));
					// Reverse geocoding is requested for every fix, even one without an address,
					// and its result can overwrite the text set above.
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				}
			}

		});
		startLoction();
	}

	private String breakSaveApplyRequstDataParams() {
		// The application sends 0.0 for both coordinates and a fixed giver ID of 10000, not the
		// located position.
		double longitude = 0.0;
		double latitude = 0.0;
		String time = DateUtil.getCurrentTime();
		int giverID = 10000;
		 BreakSaveApplyRequestData breakSaveApplyRequestData = new BreakSaveApplyRequestData(
		 phoneNumber, breakdescription, location, longitude, latitude,
		 time, minpoint, giverID);
		String breakSaveApplyRequestDataJson = gson
				.toJson(breakSaveApplyRequestData);
		// The package uses code 312 with the session ID and is serialized through `DealData`,
		// while `pointsParams` uses `gson` directly.
		DataPackage dataPackage = new DataPackage(312, 0, sessionId, 0, "", "",
				breakSaveApplyRequestDataJson);
		String breakSaveApplyRequestDataParams = new DealData()
				.sendData(dataPackage);
		return breakSaveApplyRequestDataParams;
	}

	private void initData() {
		gson = new Gson();
		sessionId = MyApplication.getMyApplication().getSessionId();
	}

	private String pointsParams() {
		DatumRequestData datumRequestData = new DatumRequestData(2);
		String datumRequestDataJson = gson.toJson(datumRequestData);
		// The points query uses package code 400 with an empty session ID.
		DataPackage dataPackag = new DataPackage(400, 0, "", 0, "", "",
				datumRequestDataJson);
		String datapackageJson = gson.toJson(dataPackag);
		return datapackageJson;
	}

	// flag 14: rescue application, flag 15: points query
	public class RequestRunnable implements Runnable {
		private String paramsString;
		private int flag;

		public RequestRunnable(String paramsString, int flag) {
			this.paramsString = paramsString;
			this.flag = flag;
		}

		public void run() {
			try {
				// Only the apply shows the loading dialog and then waits 600 ms before calling the
				// service.
				if (flag == FinalData.BREAKSAVECOMMIT) {
					handler.sendEmptyMessage(10);
					UtilSleep.sleep(600);
				}
				// The service is called with a SOAP 1.0 envelope in .NET mode. The reply body's
				// first property is a JSON `DataPackage`.
				SoapObject rpc = new SoapObject("http://tempuri.org/",
						"GetData");
				rpc.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						FinalData.endPoint);
				httpTransportSE.call("http://tempuri.org/GetData",
						envelope);
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					String result = object.getProperty(0).toString();
					if (result != null) {
						// `dataPackage` is shared by both request types and is overwritten by
						// whichever reply is parsed last.
						dataPackage = gson.fromJson(result, DataPackage.class);
						if (flag == FinalData.BREAKSAVECOMMIT) {
							int status = dataPackage.getStatus();
							// The server status becomes the message code. For example, 346 shows
							// "insufficient points", 0 shows success, and an unlisted code such as
							// 500 falls to the default case.
							handler.sendEmptyMessage(status);
						} else if (flag == FinalData.GETBREAKSAVEMINTPOINT) {
							// A non-zero status on the points query leaves `minpoint` and the
							// label unchanged.
							if (dataPackage.getStatus() == 0) {
								DatumReponseData datumReponseData = gson
										.fromJson(dataPackage.getData(),
												DatumReponseData.class);
								minpoint = datumReponseData.getMinPoints();
								handler.sendEmptyMessage(2);
							}
						}
					}
				}
			} catch (Exception e) {
				// A failed application ends in the default case, which closes the loading dialog.
				e.printStackTrace();
				if (flag == FinalData.BREAKSAVECOMMIT) {
					handler.sendEmptyMessage(-1);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This stops the 5000 ms updates once the view is gone.
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		String address = result.getAddress();
		// A null or empty result keeps the current text and only sets a hint asking the user to
		// type the location.
		if (address != null && !address.equals("")) {
			addressEditText.setText(address);
			addressEditText.setSelection(addressEditText.getText().toString()
					.length());
		} else {
			addressEditText.setHint("定位失败，请输入当前位置");
		}
	}

}
