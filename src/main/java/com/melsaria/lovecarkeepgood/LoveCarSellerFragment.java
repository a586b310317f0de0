/*
 * Fragment that lists the sellers of the selected service. Once the activity is created, it builds
 * a JSON request from the "lovecarid" preference, sends it on a background thread as a SOAP
 * GetData call, parses the JSON reply into the list field and posts message 0 to the main-thread
 * handler, which attaches a new ItemAdapter. Tapping a row opens CooperSellerFragmentActivity with
 * that seller's id and name. The list is written by the worker thread and read by the adapter and
 * the click listener, which the handler only engages after the list is assigned.
 */
package com.melsaria.lovecarkeepgood;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.melsaria.coopercooperseller.CooperSellerFragmentActivity;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerListReponseData;
import com.melsaria.obj.SellerListRequestData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.ImageLoaderUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoveCarSellerFragment extends Fragment implements
		OnItemClickListener {
	private ListView listView;
	private ItemAdapter itemAdapter;
	private RequestRunnable runnable;
	/**
	 * Last reply envelope parsed by RequestRunnable; written on the worker thread.
	 */
	private DataPackage dataPackage;
	/**
	 * Assigned only by RequestRunnable after a reply with status 0; until then it is null.
	 */
	private List<SellerListReponseData> list;
	/**
	 * Created in initData, which must run before serviceDatumParams and the worker thread use it.
	 */
	private Gson gson;
	private String description;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seller_list_layout, container,
				false);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		itemAdapter = new ItemAdapter();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData goes first because serviceDatumParams serializes with gson.
		initData();
		runnable = new RequestRunnable(serviceDatumParams());
		// The SOAP call blocks, so it runs on its own thread and hands results back through
		// handler.
		new Thread(runnable).start();

	}

	private void initData() {
		gson = new Gson();

	}

	/**
	 * Wraps the request twice: SellerListRequestData holding the service id is serialized to JSON,
	 * that JSON becomes the payload of a DataPackage whose other fields are fixed, and the
	 * DataPackage is serialized again into the string RequestRunnable sends.
	 */
	private String serviceDatumParams() {
		// Above API level 8, MODE_MULTI_PROCESS makes Android reload the file if another process
		// changed it; older releases fall back to MODE_PRIVATE.
		int userMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS
				: Context.MODE_PRIVATE;
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("serviceID", userMode);
		// A missing key sends the literal text "false" as the service id.
		String serviecid = sharedPreferences
				.getString("lovecarid", "false");
		SellerListRequestData sellerListRequestData = new SellerListRequestData(
				serviecid);
		String json = gson.toJson(sellerListRequestData);
		DataPackage dataPackage = new DataPackage(
				401, 0, "", 0,
				"", "", json);
		String data = gson.toJson(dataPackage);
		return data;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(runnable != null){
			handler.removeCallbacks(runnable);	
		}
	}
	/**
	 * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHodler {
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
	}

	class ItemAdapter extends BaseAdapter {
		/**
		 * Each adapter gets its own listener, but the set of shown URLs is static, so an image
		 * fades in only once per URL across all adapters.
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
			// The row position doubles as the id; nothing else identifies rows here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHodler viewHodler;
			// Inflates and caches views only for a new row; a recycled row reuses its holder and
			// is refilled below.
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
			SellerListReponseData sellerReponseData = list.get(position);
			String imageUrl = sellerReponseData.getPicture();
			// The image loads asynchronously with the shared ImageLoaderUtil options; the listener
			// runs the fade when loading finishes.
			ImageLoader.getInstance()
					.displayImage(imageUrl, viewHodler.imageView,
							ImageLoaderUtil.setOptions(),
							animateFirstListener);
			String name = sellerReponseData.getSellerName();
			String address = sellerReponseData.getAddress();
			String phoneString = sellerReponseData.getTel();

			// Each field falls back to placeholder text when empty or null; address and phone keep
			// their label prefix in both cases.
			if ("".equals(name) || name == null) {
				viewHodler.nameTextView.setText("暂无信息");
			} else {
				viewHodler.nameTextView.setText(name);
			}
			if ("".equals(address) || address == null) {
				viewHodler.addressTextView.setText("地址:    暂无信息");
			} else {
				viewHodler.addressTextView.setText("地址:    " + address);
			}
			if ("".equals(phoneString) || phoneString == null) {
				viewHodler.phoneTextView.setText("联系方式:    暂无信息");
			} else {
				viewHodler.phoneTextView.setText("联系方式:    " + phoneString);
			}

			return convertView;
		}

	}

	/**
	 * A Handler built with no looper binds to the thread that constructs the fragment, so
	 * handleMessage runs there; message 0 means the list has just been filled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Setting a new adapter makes the ListView read the freshly assigned list from
				// scratch.
				listView.setAdapter(new ItemAdapter());
				break;
			default:
				break;
			}
		};
	};

	public class RequestRunnable implements Runnable {
		private String paramsString;

		public RequestRunnable(String paramsString) {
			this.paramsString = paramsString;
		}

		@Override
		public void run() {
			try {
				// Namespace and method name of the SOAP operation; the JSON string goes in the
				// single "request" parameter.
				SoapObject rpc = new SoapObject("http://tempuri.org/",
						"GetData");
				rpc.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				// dotNet makes ksoap2 encode the call in the form .NET web services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				// The first argument is the SOAPAction header, namespace plus method name.
				ht.call("http://tempuri.org/GetData", envelope);
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					// The first property of the response body carries the JSON reply.
					String jsonString = result.getProperty(0).toString();
					if (jsonString != null) {
						dataPackage = gson.fromJson(jsonString,
								DataPackage.class);
						int status = dataPackage.getStatus();
						// Only status 0 replaces the list and triggers the UI update; any other
						// status, a null body or an exception leaves the list as it was and posts
						// nothing.
						if (status == 0) {
							String sjson = dataPackage.getData();
							// The TypeToken keeps the generic element type so Gson builds
							// SellerListReponseData objects instead of plain maps.
							list = gson.fromJson(
									sjson,
									new TypeToken<List<SellerListReponseData>>() {
									}.getType());
							handler.sendEmptyMessage(0);
						}
					}
				}
			} catch (Exception e) {
				// Failures are only logged, so the page simply shows no rows.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this.getActivity(),
				CooperSellerFragmentActivity.class);
		// The position indexes the same list the adapter displays, so it picks the tapped seller.
		String sellerid = list.get(position).getSellerID();
		String sellername = list.get(position).getSellerName();
		intent.putExtra("id", sellerid);
		intent.putExtra("name", sellername);
		startActivity(intent);
		// Replaces the default transition with a slide to the left.
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		
	}
	
	/**
	 * Fades an image in only the first time its URI finishes loading in this process; later loads
	 * of the same URI show at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * One list shared by every listener instance; the synchronized wrapper guards it when
		 * callbacks come from more than one thread.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed or empty load produces no fade and does not mark the URI as shown.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
