/*
 * Lists the sellers for the current shop id and opens a seller's detail screen when a row is
 * tapped. After the activity is created, a worker thread sends a SOAP request, parses the reply
 * into the list field and posts to the handler. Message 0 attaches a new adapter over that list;
 * message 1 hides the list and shows the empty notice. The adapter and the click handler both read
 * that list, so they depend on the request having succeeded first.
 */
package com.melsaria.shoppingfragment;

import android.content.Context;
import android.content.Intent;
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

//商家Fragment
public class ShoppingSellerFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private List<SellerListReponseData> list;
	private RequestRunnable runnable;
	private DataPackage dataPackage;
	private Gson gson;
	private ItemAdapter itemAdapter;
	private TextView nocontentTextView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seller_list_layout, container,
				false);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		nocontentTextView = (TextView) view.findViewById(R.id.nocotenttextview);
		itemAdapter = new ItemAdapter();// 初始化ListViewItem的Adapter
		return view;
	}

	public  void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// gson must exist before serviceDatumParams, which serializes with it.
		initData();
		// The request runs on its own thread because the SOAP call blocks; results reach the UI
		// only through handler messages.
		runnable = new RequestRunnable(serviceDatumParams());
		new Thread(runnable).start();// 执行在子线程中与服务器交互线程
	}

	private void initData() {
		gson = new Gson();// 实例化GSON
	}

	private String serviceDatumParams() {// 请求参数
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Above API 8, MODE_MULTI_PROCESS makes this read see values written by other processes;
		// with no saved id the string "false" is sent.
		String id = getActivity().getSharedPreferences("serviceID",
				currentapiVersion > Build.VERSION_CODES.FROYO ?
						Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE)
				.getString("shopid", "false");
		// 服务ID
		SellerListRequestData requestData = new SellerListRequestData(id);
		String jsonString = gson.toJson(requestData);// 将请求对象转换成json
		// The request JSON goes in as the package's last field, so the body is JSON carried as a
		// string inside JSON.
		DataPackage dataPackag = new DataPackage(401, 0,
				"", 0, "", "", jsonString);
		String datapackageJson = gson.toJson(dataPackag);// 转换成json
		return datapackageJson;
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (runnable != null)
			handler.removeCallbacks(runnable);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击listview进入商家简介页面
		Intent intent = new Intent(getActivity(), CooperSellerFragmentActivity.class);
		// Rows map one-to-one to list entries, so position indexes list directly.
		String sellerid = list.get(position).getSellerID();
		String name = list.get(position).getSellerName();
		intent.putExtra("id", sellerid);
		intent.putExtra("name", name);
		startActivity(intent);
		// 页面切换动画
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	// listview的adapter
	class ItemAdapter extends BaseAdapter {
		/**
		 * One listener per adapter, but the set of already shown URIs is static, so each image
		 * fades in once per process.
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
			ViewHodler hodler;
			// A recycled row already has its child views cached in its tag, so findViewById runs
			// only for newly inflated rows.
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
			String name = data.getSellerName();// 商家名字
			String picString = data.getPicture();//商家的图片
			// Loads asynchronously; the listener fades the image in only on its first display.
			ImageLoader.getInstance().displayImage(picString,hodler.imageView, ImageLoaderUtil.setOptions(), animateFirstListener);
			String address = data.getAddress();// 地址
			String phone = data.getTel();// 电话
			// Null or empty fields fall back to a no-information placeholder; address and phone
			// keep their label prefix either way.
			if (!"".equals(name) && name != null) {
				hodler.nameTextView.setText(name);
			} else {
				hodler.nameTextView.setText("暂无信息");
			}
			if (!"".equals(address) && address != null) {
				hodler.addressTextView.setText("地址:    " + address);
			} else {
				hodler.addressTextView.setText("地址:    暂无信息");
			}
			if (!"".equals(phone) && phone != null) {
				hodler.phoneTextView.setText("联系方式:    " + phone);
			} else {
				hodler.phoneTextView.setText("联系方式:    暂无信息");
			}
			return convertView;
		}

	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and shared by every listener instance; the synchronized wrapper makes each
		 * contains and add call thread-safe on its own.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is shown without animation, e.g. when a row scrolls
				// back into view.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	static class ViewHodler {
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
	}
	// 开启子线程的run方法， 提交Request请求参数，等待返回数据
	public class RequestRunnable implements Runnable {
		private String paramsString;
		public RequestRunnable(String json) {
			this.paramsString = json;
		}
		@Override
		public void run() {
			try {
				SoapObject request = new SoapObject("http://tempuri.org/",
						"GetData");
				request.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE aht = new HttpTransportSE(FinalData.endPoint);
				aht.call("http://tempuri.org/GetData", envelope);
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					String resultsString = result.getProperty(0).toString();
					if (resultsString != null) {
						// 将服务器返回的json解析成实体对象
						dataPackage = gson.fromJson(resultsString,
								DataPackage.class);
						// Only status 0 is handled; any other status leaves the screen unchanged.
						if (dataPackage.getStatus() == 0) {
							String sjson = dataPackage.getData();
							// An empty JSON array means no sellers: data "[]" sends message 1 and
							// the list is never assigned.
							if(sjson.equals("[]")){
								handler.sendEmptyMessage(1);
								return;
							}
							// list is assigned on the worker thread before message 0 is sent, so
							// the handler sees the filled list.
							list = gson
									.fromJson(
											sjson,
											new TypeToken<List<SellerListReponseData>>() {
											}.getType());
							handler.sendEmptyMessage(0);
						}
					}
				}
			} catch (Exception e) {
				// Network or parse failures are only logged; no message is sent, so neither the
				// list nor the empty notice changes.
				e.printStackTrace();
			}
		}
	}

	// 处理通知机制
	Handler handler = new Handler() {
		// Runs on the main thread, where the fragment and this handler are created, so it may
		// touch the views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 数据读取成功
				listView.setAdapter(new ItemAdapter());
				break;
			case 1:
				// 没有数据
				listView.setVisibility(View.GONE);
				nocontentTextView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};


}
