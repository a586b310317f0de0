/*
 * Fetches a list of driving-service sellers from a SOAP endpoint and shows them in a ListView,
 * with a loading animation while it waits. onCreateView sets up the views and the adapter.
 * onActivityCreated then builds the request JSON from shared preferences and runs RequestRunnable
 * on a new thread. The worker parses the reply into the shared list field and sends code 0, 1 or 2
 * to the handler. The handler, on the thread that created the fragment, fills the adapter, shows
 * the empty-state text, or toasts an error. Tapping a row opens CooperSellerFragmentActivity with
 * that seller's id and name.
 */
package com.melsaria.substitutedrivingfragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 代驾商家列表fragment
 */
public class SubstituteDrivingSellerFragment extends Fragment implements
		OnItemClickListener {

	private ImageView animImageView;
	private Animation animation;
	private RequestRunnable runnable;
	private ListView listView;
	private ItemAdapter itemAdapter;
	private Gson gson;
	/**
	 * Written by the worker thread before it sends message 0, then read by the handler and by
	 * onItemClick, so click positions index the same list the adapter shows.
	 */
	private List<SellerListReponseData> list;
	private DataPackage dataPackage;
	private TextView nocontentTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.substitudedrivingsellerfragment,
				container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		animImageView = (ImageView) view.findViewById(R.id.process);
		nocontentTextView = (TextView) view.findViewById(R.id.nocotenttextview);
		// The spinner stays visible and animated until the handler gets one of codes 0, 1 or 2.
		animImageView.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading);
		animImageView.startAnimation(animation);

		listView.setOnItemClickListener(this);
		itemAdapter = new ItemAdapter();
		listView.setAdapter(itemAdapter);

		// Must be set here, because onActivityCreated runs after onCreateView and
		// serviceDatumParams uses gson.
		gson = new Gson();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request string is built on this thread because it needs getActivity(); only the
		// network call runs on the new thread.
		runnable = new RequestRunnable(serviceDatumParams());
		new Thread(runnable).start();
	}

	/**
	 * Created when the fragment is constructed, so its messages run on that thread's looper and
	 * may touch views: 0 means data arrived, 1 means an empty "[]" list, 2 means a nonzero status
	 * or any exception.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				itemAdapter.setList(list);
				itemAdapter.notifyDataSetChanged();
				break;
			case 1:
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				nocontentTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 请求失败
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				Toast.makeText(listView.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取上传数据
	 */
	private String serviceDatumParams() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		// If "subsid" was never stored, the literal "false" is sent as the id.
		String id = sharedPreferences.getString("subsid", "false");

		SellerListRequestData sellerListRequestData = new SellerListRequestData(
				id);
		String jsonString = gson.toJson(sellerListRequestData);

		// The request JSON is carried as a string field inside this outer package, so the body
		// sent is JSON nested as text within JSON.
		DataPackage dataPackag = new DataPackage(401, 0, "", 0, "", "",
				jsonString);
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

				// Builds a SOAP 1.0 call to GetData with the package JSON as its single "request"
				// property; dotNet formatting is turned on for the server side.
				SoapObject soapObject = new SoapObject("http://tempuri.org/",
						"GetData");
				soapObject.addProperty("request", paramsString);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						FinalData.endPoint);
				httpTransportSE.call("http://tempuri.org/GetData",
						envelope);

				// If the body or its first property is null, no message is sent and the views stay
				// as they are.
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					String string = result.getProperty(0).toString();
					if (string != null) {
						dataPackage = gson.fromJson(string,
								DataPackage.class);
						// Only status 0 goes on to read the data; any other status is reported as
						// code 2.
						if (dataPackage.getStatus() == 0) {
							String sjson = dataPackage.getData();
							// Only the exact text "[]" counts as empty; "[ ]" or other whitespace
							// would be parsed as a list with no items instead.
							if (sjson.equals("[]")) {
								handler.sendEmptyMessage(1);
							} else {
								// TypeToken keeps the element type, so Gson builds
								// SellerListReponseData objects rather than generic maps.
								list = gson
										.fromJson(
												sjson,
												new TypeToken<List<SellerListReponseData>>() {
												}.getType());
								handler.sendEmptyMessage(0);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}
			} catch (Exception e) {
				// Any failure in the call or the parsing, including a cast or JSON error, ends up
				// as code 2.
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				CooperSellerFragmentActivity.class);
		// position comes from the adapter, whose list is this same field after message 0.
		String sellerid = list.get(position).getSellerID();
		String name = list.get(position).getSellerName();
		intent.putExtra("id", sellerid);
		intent.putExtra("name", name);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	class ItemAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount returns 0 before any data arrives; setList swaps the reference
		 * rather than copying.
		 */
		private List<SellerListReponseData> list = new ArrayList<SellerListReponseData>();
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public ItemAdapter() {
			super();
		}

		public void setList(List<SellerListReponseData> list) {
			this.list = list;
		}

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
		public View getView(int position, View view, ViewGroup arg2) {
			// Reuses a recycled row's holder from its tag so findViewById runs only when a row is
			// first inflated.
			ViewHodler viewHodler = null;
			if (view == null) {
				viewHodler = new ViewHodler();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.sllerlistview_item_layout, null);
				viewHodler.imageView = (ImageView) view
						.findViewById(R.id.sellerimg);
				viewHodler.nameTextView = (TextView) view
						.findViewById(R.id.name);
				viewHodler.addressTextView = (TextView) view
						.findViewById(R.id.address);
				viewHodler.phoneTextView = (TextView) view
						.findViewById(R.id.phone);
				view.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) view.getTag();
			}
			SellerListReponseData response = list.get(position);
			String url = response.getPicture();
			// The same listener is passed for every row, so the fade-in is decided per image URI
			// and not per row.
			ImageLoader.getInstance().displayImage(url, viewHodler.imageView,
					ImageLoaderUtil.setOptions(), animateFirstListener);
			String name = response.getSellerName();
			String address = response.getAddress();
			String phoneString = response.getTel();
			// Null or empty fields show the placeholder text; address and phone keep their label
			// prefix either way.
			if (!("".equals(name)) && name != null) {
				viewHodler.nameTextView.setText(name);
			} else {
				viewHodler.nameTextView.setText("暂无信息");
			}
			if (!("".equals(address)) && address != null) {
				viewHodler.addressTextView.setText("地址:    " + address);
			} else {
				viewHodler.addressTextView.setText("地址:    " + "暂无信息");
			}
			if (!("".equals(phoneString)) && phoneString != null) {
				viewHodler.phoneTextView.setText("联系方式:    " + phoneString);
			} else {
				viewHodler.phoneTextView.setText("联系方式:    " + "暂无信息");
			}
			return view;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all adapters and lasts for the process lifetime; synchronized
		 * because image callbacks may arrive from loader threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI fades in over 500 ms; later loads, such
				// as when a row is scrolled back, show at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds a row's four child views, stored as the row's tag.
	 */
	class ViewHodler {
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
	}
}
