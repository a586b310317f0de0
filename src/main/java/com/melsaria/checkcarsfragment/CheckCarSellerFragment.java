/*
 * Fetches the sellers for the check-car service from a SOAP web service and lists them with
 * picture, name, address and phone. onActivityCreated builds a JSON request from the service id in
 * preferences and starts a background thread running RequestRunnable, which calls GetData, parses
 * the DataPackage reply with Gson and stores the sellers in the shared list field. The worker
 * reports back through handler with message 0 (sellers parsed), 1 (empty array) or 2 (failure),
 * and the handler hides the spinner and then fills the adapter, shows the empty label or shows a
 * toast. Tapping a row opens the seller detail screen with that seller's id and name.
 */
package com.melsaria.checkcarsfragment;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
 * 验车服务的商家Fragment
 * 
 */
public class CheckCarSellerFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private ItemAdapter itemAdapter;
	private DisplayImageOptions options;
	private ImageView animImageView;
	private Animation animation;
	private TextView nocontentTextView;
	private Gson gson;
	private DataPackage dataPackage;
	/**
	 * Written by the worker thread before it sends message 0, then read on the main thread by the
	 * handler and by onItemClick; it stays null until a non-empty reply is parsed.
	 */
	private List<SellerListReponseData> list;
	private RequestRunnable runnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seller_list_layout, container,
				false);
		animImageView = (ImageView) view.findViewById(R.id.process);
		// The spinner stays visible until the handler receives message 0, 1 or 2.
		animImageView.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
		animImageView.startAnimation(animation);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		nocontentTextView = (TextView) view.findViewById(R.id.nocotenttextview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化gson对象
		initData();

		// 设置adapter
		itemAdapter = new ItemAdapter();
		// The adapter starts with an empty list, so no rows appear until message 0 hands it the
		// parsed sellers.
		listView.setAdapter(itemAdapter);
		// 启动子线程获取商家列表
		runnable = new RequestRunnable(serviceDatumParams());
		// serviceDatumParams runs here on the main thread because it needs getActivity() and the
		// gson that initData created just before; only the network call runs on the new thread.
		new Thread(runnable).start();
	}

	private void initData() {
		gson = new Gson();
	}

	// 数据请求部分
	public class RequestRunnable implements Runnable {
		private String paramsString;

		public RequestRunnable(String paramsString) {
			this.paramsString = paramsString;
		}

		@Override
		public void run() {

			try {
				SoapObject headObject = new SoapObject("http://tempuri.org/",
						"GetData");// 初始化一个soapobject
				headObject.addProperty("request", paramsString);// 根据参数类型添加参数
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = headObject;
				// dotNet mode makes ksoap2 encode the request the way a .NET web service expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(headObject);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				// ht.call blocks until the service answers, which is why it runs off the main
				// thread.
				ht.call("http://tempuri.org/GetData", envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				if (response != null) {
					// The first property of the SOAP response holds the JSON text of a
					// DataPackage.
					String result = response.getProperty(0).toString();
					if (result != null) {
						dataPackage = gson.fromJson(result,
								DataPackage.class);
						int status = dataPackage.getStatus();
						// Only status 0 shows sellers. Any other status or an exception sends
						// message 2, which stops the spinner.
						if (status == 0) {
							String sjson = dataPackage.getData();
							// A literal empty JSON array means the service has no sellers for this
							// id, so message 1 swaps the list for the no-content label.
							if (sjson.equals("[]")) {
								handler.sendEmptyMessage(1);
							} else {
								// The TypeToken keeps the generic element type, so Gson builds
								// SellerListReponseData objects rather than plain maps.
								list = gson.fromJson(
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
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}

	};

	// 获取post数据参数封装在一个字符串里
	private String serviceDatumParams() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"serviceID", Context.MODE_PRIVATE);
		// If no id was saved, the string "false" is sent as the id.
		String id = preferences.getString("checkcarid", "false");
		SellerListRequestData sellerListRequestData = new SellerListRequestData(
				id);
		String jsonString = gson.toJson(sellerListRequestData);
		// The seller request JSON goes in as the last argument of a DataPackage whose first
		// argument is 401; the package is then serialized again, so the service receives JSON
		// nested as a string inside JSON.
		DataPackage data = new DataPackage(401, 0, "", 0, "",
				"", jsonString);
		String datapackageJson = gson.toJson(data);
		return datapackageJson;
	}

	/**
	 * Created when the fragment object is constructed, which happens on the main thread in
	 * getFragmentList, so it binds to that looper and its cases may touch views safely.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				// The adapter gets the same list object the worker parsed, which keeps row
				// positions equal to indexes in the fragment's list.
				itemAdapter.setList(list);
				itemAdapter.notifyDataSetChanged();
				break;
			case 1:
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				// The list is hidden and the empty-state label shown in its place.
				listView.setVisibility(View.GONE);
				nocontentTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 请求失败
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				// Only a toast is shown here; the list stays visible and empty.
				Toast.makeText(listView.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * item适配器
	 */
	class ItemAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount returns 0 before data arrives; setList swaps in the given
		 * reference without copying it.
		 */
		private List<SellerListReponseData> list = new ArrayList<SellerListReponseData>();
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public ItemAdapter() {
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
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Rows are recycled: a new row inflates the item layout once and caches its four child
			// views in a ViewHodler tag, while a recycled row takes them back from the tag instead
			// of searching again.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sllerlistview_item_layout, null);
				hodler.imageView = (ImageView) convertView
						.findViewById(R.id.sellerimg);
				hodler.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				hodler.addressTextView = (TextView) convertView
						.findViewById(R.id.address);
				hodler.phoneTextView = (TextView) convertView
						.findViewById(R.id.phone);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}

			SellerListReponseData data = list.get(position);
			String url = data.getPicture();
			// Loads the seller picture asynchronously with the shared display options; the
			// listener fades it in only the first time its URL is shown.
			ImageLoader.getInstance().displayImage(url, hodler.imageView,
					ImageLoaderUtil.setOptions(), animateFirstListener);

			String name = data.getSellerName();
			String address = data.getAddress();
			String tel = data.getTel();

			// Each of name, address and phone falls back to 暂无信息 when it is empty or null; address
			// and phone keep their label prefix in both cases.
			if (!"".equals(name) && name != null) {
				hodler.nameTextView.setText(name);
			} else {
				hodler.nameTextView.setText("暂无信息");
			}
			if (!"".equals(address) && address != null) {
				hodler.addressTextView.setText("地址:    " + address);
			} else {
				hodler.addressTextView.setText("地址:    " + "暂无信息");
			}
			if (!"".equals(tel) && tel != null) {
				hodler.phoneTextView.setText("联系方式:    " + tel);
			} else {
				hodler.phoneTextView.setText("联系方式:    " + "暂无信息");
			}

			return convertView;
		}
	}

	class ViewHodler {
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and never cleared, so a URI fades in only once per process; when a recycled row
		 * later shows the same picture again it appears at once.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		// 图片加载动画
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a given URI finds it absent, fades the
				// image in over 500 ms and records it, so any later load of that URI skips the
				// animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500); // 设置图片的淡入时间
					displayedImages.add(imageUri); // 将图片uri添加到集合中
				}
			}
		}
	}

	// 点击listview的item后转入商家详情界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				CooperSellerFragmentActivity.class);
		// The clicked position indexes the fragment's list directly, which matches the rows
		// because the adapter was given that same list.
		String sellerid = list.get(position).getSellerID();
		String name = list.get(position).getSellerName();
		intent.putExtra("id", sellerid);
		intent.putExtra("name", name);
		startActivity(intent);
		// Slides the seller screen in from the right and the current screen out to the left.
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
