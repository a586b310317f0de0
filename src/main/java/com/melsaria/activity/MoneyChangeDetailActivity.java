/*
 * Shows the details of one exchange point whose station ID arrives in the launching intent's
 * bundle. onStart builds a JSON request, and a background RequestRunnable sends it as a SOAP
 * GetData call, parses the reply and copies each value into the activity's fields before sending
 * message 0. The handler then runs on the main thread, fills the text views from those fields and
 * centers the Baidu map on the returned coordinates with a marker. Map lifecycle calls are
 * forwarded to the MapView, and finish plays a slide-out animation.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.MoneyChangeDetailReponseData;
import com.melsaria.obj.MoneyChangeDetailRequestData;
import com.melsaria.obj.MoneyChangeListReponseData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MoneyChangeDetailActivity extends Activity implements OnGetGeoCoderResultListener{
	private ImageButton priousButton;
	private ImageButton homeButton;
	private TextView nameTextView;
	private TextView addressTextView;
	private TextView complainTextView;
	private TextView phoneTextView;
	private TextView trafficTextView;
	private TextView worktimeTextView;
	private TextView titleTextView;
	GeoCoder mSearch = null;
	BaiduMap mBaiduMap = null;
	private MapView mapView;
	/**
	 * Written by RequestRunnable on its worker thread and read by the handler only after message 0
	 * arrives; they stay null until a successful reply.
	 */
	private String sellername;
	private String selleraddress;
	private String phonenumber;
	private String complainphoneString;
	private String worktimeString;
	private String trafficString;
	private Gson gson;
	private String stationid;
	private String sellerid;
	private Double weidu;
	private Double jingdu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneychange);
		ActivityManager.getScreenManager().pushActivity(this);
		// The caller must store a MoneyChangeListReponseData under "data" in a bundle passed as
		// the "bundle" extra; a missing bundle or entry throws here.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		MoneyChangeListReponseData moneyChangeListReponseData = (MoneyChangeListReponseData) 
				bundle.getSerializable("data");
		stationid = moneyChangeListReponseData.getStationID();
		mapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mapView.getMap();
		nameTextView = (TextView) findViewById(R.id.sellername);
		addressTextView = (TextView) findViewById(R.id.selleraddress);
		phoneTextView = (TextView) findViewById(R.id.sellerphone);
		complainTextView = (TextView) findViewById(R.id.complainphone);
		trafficTextView = (TextView) findViewById(R.id.traffic);
		worktimeTextView = (TextView) findViewById(R.id.worktime);
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText("兑换点详情");
		priousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		priousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.start_activity(MoneyChangeDetailActivity.this, MainActivity.class);
			}
		});

	}
	/**
	 * The station request is serialized first and that JSON text becomes the last DataPackage
	 * argument, so the payload travels as a string nested inside the outer JSON with request code
	 * 505. This also creates the Gson that RequestRunnable reuses to parse the reply.
	 */
	private String moneychangedetailparams(){
		gson = new Gson();
		MoneyChangeDetailRequestData request = new MoneyChangeDetailRequestData(stationid);
		String requestString = gson.toJson(request);
		DataPackage datapackage = new DataPackage(505, 0, "", 0, "", "", requestString);
		String jsonString = gson.toJson(datapackage);
		return jsonString;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The params are built on this thread before the worker starts, so gson is set when run()
		// parses. onStart runs each time the activity becomes visible, so returning here repeats
		// the request and, on success, adds another marker.
		new Thread(new RequestRunnable(moneychangedetailparams())).start();
	}

	/**
	 * Created during field initialization on the thread constructing the activity, so it runs on
	 * the main looper and may touch views; the worker only sends what 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message meg) {
			switch (meg.what) {
			case 0:
				// Each empty value shows 未知, sometimes with its label and sometimes without: an
				// empty phone gives 联系电话：未知, while an empty address gives just 未知.
				if (sellername.equals("")) {
					nameTextView.setText("未知");
				} else {
					nameTextView.setText(sellername);
				}
				if (selleraddress.equals("")) {
					addressTextView.setText("未知");
				} else {
					addressTextView.setText("地址：" + selleraddress);
				}
				if (phonenumber.equals("")) {
					phoneTextView.setText("联系电话：未知");
				} else {
					phoneTextView.setText("联系电话：" + phonenumber);
				}
				if (complainphoneString.equals("")) {
					complainTextView.setText("投诉电话：未知");
				} else {
					complainTextView.setText("投诉电话:" + complainphoneString);
				}
				if (worktimeString.equals("")) {
					worktimeTextView.setText("未知");
				} else {
					worktimeTextView.setText("工作时间：" + worktimeString);
				}
				if (trafficString.equals("")) {
					trafficTextView.setText("未知");
				} else {
					trafficTextView.setText("行车路线：" + trafficString);
				}
				LatLng cenpt = new LatLng(weidu,jingdu);
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(cenpt).zoom(18)
						.build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				//定义MarkerOptions,用于生成Marker
				OverlayOptions option = new MarkerOptions()
				    .position(cenpt)
				    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
				//在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
				mBaiduMap.setMapStatus(mMapStatusUpdate);

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Baidu's MapView must receive the activity's resume, pause and destroy calls to manage
		// its rendering and release its resources.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// Clears every overlay first so only the reverse-geocoded marker remains, then pans to it
		// without changing zoom.
		mBaiduMap.clear();
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(
				result.getLocation()).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}
	
	@Override
	public void finish() {
	    super.finish();
	    // Overriding finish applies the slide animation to every finish path, including the
	    // previous button and the default back-key handling.
	    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	/**
	 * Runs the network call off the main thread; its only output is the activity fields plus
	 * message 0, so a failure or nonzero status leaves the layout's default texts.
	 */
	public class RequestRunnable implements Runnable {
		private String paramsString;

		public RequestRunnable(String paramsString) {
			super();
			this.paramsString = paramsString;
		}

		@Override
		public void run() {
			try {
				SoapObject request = new SoapObject(
						"http://tempuri.org/", "GetData");
				request.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				// dotNet makes ksoap2 encode the body the way .NET web services expect; the SOAP
				// action must be the namespace plus the method name.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE ht = new HttpTransportSE(
						FinalData.endPoint);
				ht.call(
						"http://tempuri.org/GetData", envelope);// 调用
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					// The reply is the first property of the response body, DataPackage JSON whose
					// data field is itself JSON text, parsed a second time below.
					String result = object.getProperty(0).toString();
					if (result != null) {
						DataPackage data = gson.fromJson(
								result, DataPackage.class);
						if (data.getStatus() == 0) {
							String datastring = data
									.getData();

							MoneyChangeDetailReponseData objects = gson
									.fromJson(datastring,
											MoneyChangeDetailReponseData.class);
							sellername = objects.getStationName();
							selleraddress = objects.getAddress();
							phonenumber = objects.getTel();
							complainphoneString = objects.getComplaintPhone();
							trafficString = objects.getTravelRoute();
							worktimeString = objects.getWorkingHours();
							weidu = objects.getLatitude();
							jingdu = objects.getLongitude();
							handler.sendEmptyMessage(0);

						}
					}
				}
			} catch (Exception e) {
				// Network, SOAP and parse errors are all caught and only logged, so no message is
				// sent for them.
				e.printStackTrace();
			}

		}

	}

}
