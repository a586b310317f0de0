/*
 * Shows one seller's contact details and location. It builds a map view that ignores touch
 * gestures, then queues a background SOAP request for the seller's details once the activity
 * exists. When the answer arrives it fills the text views and places a map marker. The seller id
 * comes from the hosting CooperSellerFragmentActivity in onCreateView, and the request is queued
 * later in onActivityCreated. The worker thread stores every parsed value in fields and then posts
 * message 0, and the handler reads those fields back on the thread that created the fragment.
 * Tapping the marker opens ShowMapActivity with the stored coordinates.
 */
package com.melsaria.coopercooperseller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.activity.ShowMapActivity;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerDetailReponseData;
import com.melsaria.obj.SellerDetailRequesData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.ThreadPoolManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ConactTypeFragment extends Fragment {

	private Gson gson;
	private String sellerid;
	private MapView mapView;
	
	private BaiduMapOptions options;
	private LinearLayout.LayoutParams mapParams;
	private LinearLayout mapcontait;
	/**
	 * Map controller taken from mapView; the marker listener is registered on it, and the handler
	 * adds the marker and recenters through it.
	 */
	BaiduMap mBaiduMap = null;

	private String sellername, complainPhoneString, trafficString,selleraddress,phonenumber,worktimeString;
	/**
	 * Latitude and longitude from the response; both stay null until a successful reply, and both
	 * the marker listener and the handler read them.
	 */
	private Double weidu, jingdu;

	private TextView addressTextView, phoneTextView, trafficTextView,complainphoneTextView,worktimeTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conacttypefragment,
				container, false);
		mapParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mapcontait = (LinearLayout) view.findViewById(R.id.linearmap);

		// Initial camera is tilted by -20 and set to zoom 15; the handler later recenters on the
		// seller at the same zoom once coordinates are known.
		MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(15).build();
		options = new BaiduMapOptions().mapStatus(ms).compassEnabled(false)
				.zoomControlsEnabled(false);
		options.overlookingGesturesEnabled(false);
		options.rotateGesturesEnabled(false);
		options.scaleControlEnabled(false);
		// With scroll, zoom, rotate and overlook gestures all turned off, the map works as a fixed
		// preview, and marker taps are the only interaction left.
		options.scrollGesturesEnabled(false);
		options.zoomControlsEnabled(false);
		options.zoomGesturesEnabled(false);
		// The MapView is built in code from these options and added to the layout's container with
		// 2 px margins on each side.
		mapView = new MapView(getActivity(), options);

		mapParams.setMargins(2, 2, 2, 2);
		mapcontait.addView(mapView, mapParams);

		mBaiduMap = mapView.getMap();
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker arg0) {
						Intent intent = new Intent(getActivity(),
								ShowMapActivity.class);
						// Coordinates travel under the keys "w" (latitude) and "j" (longitude); if
						// the marker were tapped before a reply they would be null, but the marker
						// only exists after one.
						intent.putExtra("w", weidu);
						intent.putExtra("j", jingdu);
						startActivity(intent);
						return false;
					}
				});
		
		
		addressTextView = (TextView)view.findViewById(R.id.selleraddress);
		phoneTextView = (TextView)view.findViewById(R.id.sellerphone);
		trafficTextView = (TextView)view.findViewById(R.id.traffic);
		complainphoneTextView = (TextView)view.findViewById(R.id.complainphone);
		worktimeTextView = (TextView)view.findViewById(R.id.worktime);
		
		// Casting ties this fragment to CooperSellerFragmentActivity; that activity sets sellerid
		// in onCreate before its pager creates any fragment.
		CooperSellerFragmentActivity activity = (CooperSellerFragmentActivity) getActivity();
		sellerid = activity.sellerid;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Queued here, after onCreateView, so sellerid and all view fields are assigned before the
		// worker can deliver a result.
		Runnable typeRunnable = new RequestRunnable(sellerdetailparams());
		ThreadPoolManager.getInstance().addTask(typeRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView lifecycle calls are forwarded so the map pauses, resumes and is released
		// together with this fragment's view.
		mapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map is destroyed with the view; if the view is recreated, onCreateView builds a
		// fresh MapView.
		mapView.onDestroy();
	}

	/**
	 * Wraps the seller id twice: the request object becomes JSON, and that JSON becomes the data
	 * field of a DataPackage with code 503. It also creates the gson instance the worker later
	 * parses with, so it must run before the RequestRunnable does.
	 */
	private String sellerdetailparams() {
		gson = new Gson();
		SellerDetailRequesData requestData = new SellerDetailRequesData(sellerid);
		String json = gson.toJson(requestData);

		DataPackage dataPackag = new DataPackage(503, 0, "", 0, "", "", json);
		String datapackageJson = gson.toJson(dataPackag);
		return datapackageJson;
	}

	public class RequestRunnable implements Runnable {
		private String paramsString;

		public RequestRunnable(String paramsString) {
			this.paramsString = paramsString;
		}

		@Override
		public void run() {
			try {
				String METHOD_NAME = "GetData";
				String NAMESPACE = "http://tempuri.org/";
				String SOAP_ACTION = "http://tempuri.org/GetData";
				SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
				// The whole DataPackage JSON is sent as one string parameter named request.
				rpc.addProperty("request", paramsString);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				// dotNet makes ksoap2 encode the call in the form .NET SOAP services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);

				HttpTransportSE httpTransportSE = new HttpTransportSE(FinalData.endPoint);
				httpTransportSE.call(SOAP_ACTION, envelope);
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					// The first property of the reply body holds the response DataPackage as JSON.
					String result = object.getProperty(0).toString();
					if (result != null) {
						DataPackage dataPackage = gson.fromJson(result,
								DataPackage.class);
						// Only status 0 is handled; any other status sends no message and leaves
						// the views unchanged.
						if (dataPackage.getStatus() == 0) {
							String json = dataPackage.getData();

							SellerDetailReponseData sellerDetailReponseData = gson.fromJson(json, SellerDetailReponseData.class);
							
							sellername = sellerDetailReponseData.getSellerName();
							// Each empty text field is replaced with the same fixed placeholder
							// string, so the view shows that instead of a blank.
							if(sellername.equals("")){
								sellername = "暂无数据";
							}
							complainPhoneString = sellerDetailReponseData.getComplaintPhone();
							if(complainPhoneString.equals("")){
								complainPhoneString = "暂无数据";
							}
							
							trafficString = sellerDetailReponseData.getTravelRoute();
							if(trafficString.equals("")){
								trafficString = "暂无数据";
							}
							selleraddress = sellerDetailReponseData.getAddress();
							if(selleraddress.equals("")){
								selleraddress = "暂无数据";
							}
							phonenumber = sellerDetailReponseData.getTel();
							if(phonenumber.equals("")){
								phonenumber = "暂无数据";
							}
							worktimeString = sellerDetailReponseData.getWorkingHours();
							if(worktimeString.equals("")){
								worktimeString = "暂无数据";
							}
							
							weidu = sellerDetailReponseData.getLatitude();
							jingdu = sellerDetailReponseData.getLongitude();
							
							// Sent only after every field is assigned, so the handler reads a
							// complete set of values.
							handler.sendEmptyMessage(0);
						}

					}
				}
			} catch (Exception e) {
				// Network, SOAP or parsing failures are only printed; no message is posted, so the
				// views keep their layout text.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created as a field while the fragment is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addressTextView.setText(selleraddress);
				phoneTextView.setText(phonenumber);
				trafficTextView.setText(trafficString);
				complainphoneTextView.setText(complainPhoneString);
				worktimeTextView.setText(worktimeString);
				
				// Example: a reply with latitude 22.5 and longitude 114.0 centers the map on that
				// point at zoom 15 with a marker placed there.
				LatLng ptCenter = new LatLng(weidu, jingdu);
				MapStatus mMapStatus = new MapStatus.Builder().target(ptCenter)
						.zoom(15).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);

				OverlayOptions Options = new MarkerOptions()
						.position(ptCenter)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_marka));
				// Each message 0 adds another marker; earlier overlays are not cleared first.
				mBaiduMap.addOverlay(Options);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				break;
			case 1:
				break;
			}
		}
	};
}
