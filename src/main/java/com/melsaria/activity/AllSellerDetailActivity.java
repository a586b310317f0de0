/*
 * Loads one seller's details from a SOAP web service and shows them as text and as a marker on a
 * Baidu map. onStart builds the JSON request from the Intent's seller id and runs RequestRunnable
 * on a new thread. That thread stores the parsed reply in the activity's fields, then sends
 * message 0 to the handler, which copies those fields into the views and the map on the UI thread.
 * Tapping the marker opens ShowMapActivity with the same coordinates.
 */
package com.melsaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerDetailReponseData;
import com.melsaria.obj.SellerDetailRequesData;
import com.melsaria.utils.FinalData;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AllSellerDetailActivity extends BaseActivity {

	GeoCoder mSearch = null;
	BaiduMap mBaiduMap = null;
	private MapView mapView;
	private TextView addressTextView,phoneTextView,trafficTextView,complainphoneTextView,worktimeTextView;
	/**
	 * Shared between threads: RequestRunnable writes them in the background and the handler reads
	 * them on the UI thread; each text field holds the server value or the placeholder text.
	 */
	private String selleraddress,phonenumber,trafficString,complainPhoneString,worktimeString,sellerid,sellername;
	/**
	 * Latitude (weidu) and longitude (jingdu), in LatLng order; both stay null until a reply with
	 * status 0 arrives.
	 */
	private Double jingdu,weidu;
	/**
	 * Set in sellerdetailparams, which onStart runs before starting the request thread, so the
	 * thread's fromJson calls find it ready.
	 */
	private Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleancardetail);
		
		sellerid  = this.getIntent().getStringExtra("sellerid");
		
		
		mapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mapView.getMap();
		
		addressTextView = (TextView) this.findViewById(R.id.selleraddress);
		phoneTextView = (TextView) this.findViewById(R.id.sellerphone);
		trafficTextView = (TextView) this.findViewById(R.id.traffic);
		complainphoneTextView = (TextView) this.findViewById(R.id.complainphone);
		worktimeTextView = (TextView) this.findViewById(R.id.worktime);
		
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker arg0) {
				
				Intent intent = new Intent(AllSellerDetailActivity.this,ShowMapActivity.class);
				// Keys w and j carry latitude and longitude from the last successful reply.
				intent.putExtra("w", weidu);
				intent.putExtra("j", jingdu);
				AllSellerDetailActivity.this.startActivity(intent);
				return false;
			}
		});
	}
	
	
	//获取服务详情
	private String sellerdetailparams(){
		
		gson = new Gson();
		
		// The request is JSON inside JSON: the seller id object is serialized, that string becomes
		// the last DataPackage argument, and the DataPackage is serialized again to form the
		// single SOAP parameter.
		SellerDetailRequesData sellerDetailRequesData = new SellerDetailRequesData(sellerid);
		
		String data = gson.toJson(sellerDetailRequesData);

		DataPackage dataPackage = new DataPackage(503, 0, "", 0, "", "", data);

		String params = gson.toJson(dataPackage);
		
		return params;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Each onStart issues a fresh request, with the parameters built here on the UI thread.
		new Thread(new RequestRunnable(sellerdetailparams())).start();;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Baidu MapView needs the activity's resume, pause and destroy calls forwarded to it.
		mapView.onResume();
		// A TextView scrolls its text only when it is single-line, focused and ellipsized with
		// MARQUEE; -1 repeats the scroll without end.
		titleTextView.setFocusable(true);
		titleTextView.setTextSize(18);
		titleTextView.setFocusableInTouchMode(true);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleTextView.setHorizontallyScrolling(true);
		titleTextView.setMarqueeRepeatLimit(-1);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	
	/**
	 * Created along with the activity on the UI thread, so handleMessage runs there, where views
	 * may be updated.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				titleTextView.setText(sellername);
				addressTextView.setText(selleraddress);
				phoneTextView.setText(phonenumber);
				trafficTextView.setText(trafficString);
				complainphoneTextView.setText(complainPhoneString);
				worktimeTextView.setText(worktimeString);
				
				// LatLng takes latitude first; the marker is added before the camera moves to
				// centre on it at zoom level 18.
				LatLng cenpt = new LatLng(weidu,jingdu);
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18).build();
				MapStatusUpdate mMapstsu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				
				mBaiduMap.addOverlay(new MarkerOptions().position(cenpt)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
				mBaiduMap.setMapStatus(mMapstsu);
				
				break;

			default:
				break;
			}
		}
	};
	
	
	public class RequestRunnable implements Runnable {
		
		private String paramsString;
		
		public RequestRunnable(String paramsString) {
			this.paramsString = paramsString;
		}
		
		@Override
		public void run() {
			try {
				// Calls operation GetData in the tempuri.org namespace with one string parameter
				// named request, in a SOAP 1.0 envelope.
				SoapObject request = new SoapObject("http://tempuri.org/",
						"GetData");

				request.addProperty("request", paramsString);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);

				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);

				ht.call("http://tempuri.org/GetData",
						envelope);

				// A null body or null first property ends the run without any update to the
				// screen.
				SoapObject ob = (SoapObject) envelope.bodyIn;

				if (ob != null) {
					String responString = ob.getProperty(0).toString();
					if (responString != null) {
						DataPackage dataPackage = gson.fromJson(responString,
								DataPackage.class);
						// Only status 0 leads to the seller data being read; other statuses are
						// dropped without notice.
						if (dataPackage.getStatus() == 0) {
							String data = dataPackage.getData();
							SellerDetailReponseData sellerDetailReponseData = gson.fromJson(data, SellerDetailReponseData.class);
							
							sellername = sellerDetailReponseData.getSellerName();
							
							// Each of the five text fields falls back to the same placeholder text
							// when the server sends null or an empty string.
							if (sellerDetailReponseData.getComplaintPhone()!=null&&!sellerDetailReponseData.getComplaintPhone().equals("")) {
								complainPhoneString=sellerDetailReponseData.getComplaintPhone();
							}else {
								complainPhoneString = "暂无数据";
							}
							if (sellerDetailReponseData.getTravelRoute()!=null&&!sellerDetailReponseData.getTravelRoute().equals("")) {
								trafficString=sellerDetailReponseData.getTravelRoute();
							}else {
								trafficString = "暂无数据";
							}
							if (sellerDetailReponseData.getAddress()!=null&&!sellerDetailReponseData.getAddress().equals("")) {
								selleraddress=sellerDetailReponseData.getAddress();
							}else {
								selleraddress = "暂无数据";
							}
							if (sellerDetailReponseData.getTel()!=null&&!sellerDetailReponseData.getTel().equals("")) {
								phonenumber=sellerDetailReponseData.getTel();
							}else {
								phonenumber = "暂无数据";
							}
							if (sellerDetailReponseData.getWorkingHours()!=null&&!sellerDetailReponseData.getWorkingHours().equals("")) {
								worktimeString=sellerDetailReponseData.getWorkingHours();
							}else {
								worktimeString = "暂无数据";
							}
							
							weidu = sellerDetailReponseData.getLatitude();
							jingdu = sellerDetailReponseData.getLongitude();
							
							// Sent only after every field is assigned, so the handler reads a
							// complete set.
							handler.sendEmptyMessage(0);
						}
					}
				}
			} catch (Exception e) {
				// Any exception from the network call, the SOAP parsing or the JSON parsing ends
				// here and is only printed.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every close that goes through finish, including the default back press, plays the
		// right-slide transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
