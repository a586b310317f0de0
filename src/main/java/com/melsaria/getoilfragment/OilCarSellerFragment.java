/*
 * Lists the partner sellers for the oil-change service. The service ID from preferences is wrapped
 * in a JSON request and sent to a SOAP web service on a background thread, and the JSON reply is
 * parsed into list. The worker thread then signals handler, which puts a fresh adapter over that
 * list; list is written by the worker and read on the handler's thread afterwards. initData must
 * run before serviceDatumParams, because the request is built with gson. Tapping a row opens the
 * seller screen with that seller's ID and name.
 */
package com.melsaria.getoilfragment;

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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OilCarSellerFragment extends  Fragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	/**
	 * Null until a successful reply arrives. The adapter and the click handler both index into it,
	 * so the adapter is installed only after it is set.
	 */
	private List<SellerListReponseData> list;
	private ItemAdapter itemAdapter;
	private Gson gson;
	private String description;

	private RequestRunnable runnable;

	private DataPackage dataPackage;
	/**
	 * Bound to the looper of the thread that constructs the fragment. The message carries no data;
	 * it only prompts a new adapter over list.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left the screen is dropped.
			if (getActivity() == null) {
				return;
			}
			listView.setAdapter(new ItemAdapter());
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.seller_list_layout, container, false);
		listView=(ListView)view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		itemAdapter = new  ItemAdapter();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initData();
		runnable = new RequestRunnable(serviceDatumParams());
		// The network call runs on a new plain thread so it stays off the UI thread; its result
		// reaches the UI only through handler.
		new Thread(runnable).start();

	}

	private void initData() {
		gson = new Gson();
	}

	private String serviceDatumParams() {

		int apiVersion = Build.VERSION.SDK_INT;
		SharedPreferences spp = null;
		// Above FROYO the preferences are opened with MODE_MULTI_PROCESS, so values written by
		// another process are seen; older releases use MODE_PRIVATE.
		if (apiVersion > Build.VERSION_CODES.FROYO) {
			spp = getActivity().getSharedPreferences("serviceID",
					Context.MODE_MULTI_PROCESS);
		} else {

			spp = getActivity().getSharedPreferences("serviceID",
					Context.MODE_PRIVATE);
		}
		// A missing ID becomes the string false and is sent unchanged.
		String serviceID1 = spp.getString("oilcarid", "false");

		SellerListRequestData sellerListRequestData = new SellerListRequestData(serviceID1);
		String requestJson = gson.toJson(sellerListRequestData);
		// The request object is serialized first and nested as a string inside the outer
		// DataPackage, which is serialized again, so the service receives JSON inside JSON.
		DataPackage dataPackage = new DataPackage(401, 0, "", 0, "", "",
				requestJson);
		String json = gson.toJson(dataPackage);
		return json;
	}
	public class RequestRunnable implements Runnable {
		private String paramsString;

		public RequestRunnable(String paramsString) {
			this.paramsString = paramsString;
		}

		@Override
		public void run() {
			try {

				// 创建SoapObject对象，指定命名空间和方法名
				SoapObject soapObject = new SoapObject("http://tempuri.org/",
						"GetData");
				// 当调用WebService方法需要传入参数时需要该语句
				soapObject.addProperty("request", paramsString);
				// 创建SoapSerializationEnvelope对象，并且绑定SoapObject对象
				SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER10);
				soapSerializationEnvelope.bodyOut = soapObject;
				// 当使用.net开发的WebService时需要该语句
				soapSerializationEnvelope.dotNet = true;
				soapSerializationEnvelope.setOutputSoapObject(soapObject);
				// 创建HttpTransportSE对象，通过HttpTransportSE类的call()方法调用WebService
				HttpTransportSE httpTransportSE = new HttpTransportSE(
						FinalData.endPoint);
				httpTransportSE.call("http://tempuri.org/GetData",
						soapSerializationEnvelope);
				// 根据需求获取数据
				SoapObject result = (SoapObject) soapSerializationEnvelope.bodyIn;
				// A missing body, a non-zero status or an exception leaves list unchanged and
				// sends no message, so no adapter is installed; errors are only printed.
				if (result != null) {
					// The first property of the response body holds a JSON DataPackage, whose data
					// field is itself a JSON array of sellers.
					String jsonString = result.getProperty(0).toString();
					if (jsonString != null) {
						dataPackage = gson.fromJson(jsonString, DataPackage.class);
						if (dataPackage.getStatus() == 0) {
							String sjson = dataPackage.getData();
							// The TypeToken keeps the generic element type, so Gson builds
							// SellerListReponseData objects rather than maps.
							list = gson.fromJson(sjson, new TypeToken<List<SellerListReponseData>>(){}.getType());
							handler.sendEmptyMessage(0);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * 布局中控件的集合
	 * 
	 */
	class ViewHodler {
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
	}
	class ItemAdapter extends BaseAdapter {
		// 图片首次显示时淡入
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
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			// Rows are inflated once and their child views cached in a ViewHodler tag; recycled
			// rows reuse them and only rebind the content.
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
			SellerListReponseData sellerData = list.get(position);
			String imageUri = sellerData.getPicture();
			// Images load through the shared ImageLoader with the app's display options, fading in
			// on the first load of each URI.
			ImageLoader.getInstance().displayImage(imageUri, hodler.imageView,
					ImageLoaderUtil.setOptions(), animateFirstListener);
			String name = sellerData.getSellerName();
			String address = sellerData.getAddress();
			String phone = sellerData.getTel();
			// Empty or null fields show the 暂无信息 placeholder behind the same labels. Every branch
			// sets the text, so recycled rows never keep stale values.
			if(!"".equals(name)&&name!=null){
				hodler.nameTextView.setText(name);
			}else {
				hodler.nameTextView.setText("暂无信息");
			}
			if(!"".equals(address)&&address!=null){
				hodler.addressTextView.setText("地址:   "+address);
			}else {
				hodler.addressTextView.setText("地址:    暂无信息");
			}
			if(!"".equals(phone)&&phone!=null){
				hodler.phoneTextView.setText("联系方式:    "+phone);
			}else {
				hodler.phoneTextView.setText("联系方式:    暂无信息");
			}
			return convertView;
		}
	}

	/**
	 * The static synchronized list is shared by every adapter in the process, so an image fades in
	 * only on its first successful load; URIs are only ever added to it.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
		// position indexes list directly, which matches the rows because the adapter is built over
		// the same list.
		Intent intent = new Intent(getActivity(), CooperSellerFragmentActivity.class);
		String sellerid = list.get(position).getSellerID();
		String sellername = list.get(position).getSellerName();
		intent.putExtra("id",sellerid);
		intent.putExtra("name", sellername);
		startActivity(intent);
		// Applies the slide-in transition to the activity just started.
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
