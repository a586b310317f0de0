/*
 * Lists a seller's stations, each with a picture, name, address and phone. onActivityCreated
 * queues a background SOAP request with code 504 for the seller id taken from the host activity.
 * The worker parses the reply into the list field and posts message 0 for a non-empty list or 1
 * otherwise. The handler then either attaches an adapter over that list or shows the empty-state
 * text. Tapping a row opens MoneyChangeDetailActivity with that row's object, and row pictures
 * fade in only the first time their URL is shown.
 */
package com.melsaria.coopercooperseller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsaria.activity.MoneyChangeDetailActivity;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.MoneyChangeListReponseData;
import com.melsaria.obj.MoneyChangeListRequestData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.ImageLoaderUtil;
import com.melsaria.utils.ThreadPoolManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MoneyChangeAddressFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Written by the worker thread and read by the adapter and onItemClick, so row positions map
	 * directly to list indexes.
	 */
	private List<MoneyChangeListReponseData> list;
	private String sellerid;
	private Gson gson;
	private DataPackage dataPackage;
	private ListView listView;
	private ItemAdapter itemAdapter;
	private TextView nocontentTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created here because serviceDatumParams and the worker both use it after this point.
		gson = new Gson();
		CooperSellerFragmentActivity activity = (CooperSellerFragmentActivity) getActivity();
		sellerid = activity.sellerid;
		View view = inflater.inflate(R.layout.moneychangelistfragment, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		nocontentTextView = (TextView)view.findViewById(R.id.nocontentTextview);
		listView.setOnItemClickListener(this);
		itemAdapter = new ItemAdapter();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Queued after onCreateView, so sellerid, gson and the views all exist by the time the
		// request is built and answered.
		RequestRunnable runnable = new RequestRunnable(serviceDatumParams());
		ThreadPoolManager.getInstance().addTask(runnable);
	}
	
	private String serviceDatumParams(){
		MoneyChangeListRequestData moneyChangeListRequestData = new MoneyChangeListRequestData(sellerid);
		String jsonString = gson.toJson(moneyChangeListRequestData);
		// Two-layer wrapping: the request object as JSON inside the data field of a DataPackage,
		// here with code 504.
		DataPackage dataPackag = new DataPackage(504, 0, "", 0, "", "", jsonString);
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
				rpc.addProperty("request", paramsString);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);

				HttpTransportSE httpTransportSE = new HttpTransportSE(FinalData.endPoint);
				httpTransportSE.call(SOAP_ACTION, envelope);
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					String result = object.getProperty(0).toString();
					if (result != null) {
						dataPackage = gson.fromJson(result, DataPackage.class);
						if (dataPackage.getStatus() == 0) {
							String sjson = dataPackage.getData();
							// TypeToken keeps the generic element type, so Gson builds
							// MoneyChangeListReponseData objects rather than generic maps.
							list = gson.fromJson(sjson,
									new TypeToken<List<MoneyChangeListReponseData>>() {
									}.getType());
							// A null or empty list sends 1, which shows the no-content view. A
							// nonzero status or any exception sends nothing, leaving the list view
							// visible but without an adapter.
							if (list != null && list.size() != 0) {
								handler.sendEmptyMessage(0);
							}else{
								handler.sendEmptyMessage(1);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Built while the fragment is constructed on the main thread, so its messages run where views
	 * may be changed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// An adapter is attached only here, after the list is known to be non-empty, so
				// getCount never reads a null list.
				listView.setAdapter(new ItemAdapter());
				break;
			case 1:
				nocontentTextView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list directly because the adapter shows the list in order.
		MoneyChangeListReponseData data = list.get(position);
		Intent intent = new Intent(getActivity(), MoneyChangeDetailActivity.class);
		Bundle bundle = new Bundle();
		// The row object is stored as Serializable under "data" inside a nested Bundle, which
		// travels under the extra key "bundle".
		bundle.putSerializable("data", data);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	
	/**
	 * Holds a row's views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHodler {
		ImageView imageView;
		TextView nameTextView, addressTextView, phoneTextView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every adapter and every image callback in the process shares
		 * it; a URL fades in only on its first display during the process lifetime.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Example: the first time a URL finishes loading, its image fades in over 500
					// ms and the URL is recorded; later rows with that URL appear without the
					// fade.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	class ItemAdapter extends BaseAdapter {

		/**
		 * Each adapter gets its own listener, but the record of shown URLs is shared through the
		 * static list.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// A new row inflates the layout and stores its holder as the tag; a recycled row takes
			// the holder back from its tag.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sllerlistview_item_layout, null);
				viewHodler.imageView = (ImageView) convertView
						.findViewById(R.id.sellerimg);
				viewHodler.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				viewHodler.addressTextView = (TextView) convertView
						.findViewById(R.id.address);
				viewHodler.phoneTextView = (TextView) convertView
						.findViewById(R.id.phone);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			MoneyChangeListReponseData data = list.get(position);
			
			String url = data.getPicture();
			// Loading is asynchronous, uses the shared options from ImageLoaderUtil, and reports
			// completion to the fade-in listener.
			ImageLoader.getInstance().displayImage(url, viewHodler.imageView,ImageLoaderUtil.setOptions(), animateFirstListener);

			String name = data.getStationName();
			String address = data.getAddress();
			String tel = data.getTel();
			
			// "".equals runs first and is null-safe, so both null and empty values show the
			// placeholder; the address and phone rows add a label prefix in either case.
			if("".equals(name)||name==null){
				viewHodler.nameTextView.setText("暂无信息");
			}else{
				viewHodler.nameTextView.setText(name);
			}
			
			if("".equals(address)||address==null){
				viewHodler.addressTextView.setText("地址:    暂无信息");
			}else{
				viewHodler.addressTextView.setText("地址:   "+address);
			}
			
			if("".equals(tel)||tel==null){
				viewHodler.phoneTextView.setText("联系方式:    暂无信息");
			}else{
				viewHodler.phoneTextView.setText("联系方式:    "+tel);
			}
			
			
			return convertView;
		}
	}
}
