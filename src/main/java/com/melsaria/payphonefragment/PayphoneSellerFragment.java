/*
 * Shows a list of sellers for the category id stored under "payphoneid" in the "serviceID"
 * preferences. Each time the fragment resumes, serviceDatumParams builds a JSON request and
 * RequestRunnable sends it over SOAP on a new thread. The runnable parses the JSON reply into list
 * and posts a message to handler, which either attaches a fresh ItemAdapter or swaps the list for
 * the no-content view. Tapping a row opens the seller detail screen with that row's seller id.
 * gson is created in onCreate, which runs before onResume builds the request.
 */
package com.melsaria.payphonefragment;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsaria.activity.AllSellerDetailActivity;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerListReponseData;
import com.melsaria.obj.SellerListRequestData;
import com.melsaria.utils.FinalData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PayphoneSellerFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView listView;

	private RequestRunnable runnable;
	private Gson gson;
	private String description;
	private ItemAdapter itemAdapter;
	private DataPackage dataPackage;
	/**
	 * Written by the request thread and read by the adapter and onItemClick; it stays null until a
	 * reply with status 0 and a non-empty array arrives.
	 */
	private List<com.melsaria.obj.SellerListReponseData> list;
	private TextView  nocontentTextView;
	private DisplayImageOptions options; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The same placeholder image is shown while loading, for a null or empty URI and on
		// failure; images are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.applog) 
		.showImageForEmptyUri(R.drawable.applog)
		.showImageOnFail(R.drawable.applog)
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();

		View view=inflater.inflate(R.layout.seller_list_layout, container, false);
		listView=(ListView)view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		nocontentTextView=(TextView)view.findViewById(R.id.nocotenttextview);
		itemAdapter=new ItemAdapter();

		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	@Override
	public void onResume() {
		super.onResume();
		/*加载数据*/
		runnable=new RequestRunnable(serviceDatumParams());
		new Thread(runnable).start();
	}
	private void initData(){
		gson=new Gson();
	}
	private String serviceDatumParams(){
		int mode=Context.MODE_PRIVATE;
		// Above API 8 the preferences are opened with MODE_MULTI_PROCESS so writes made by other
		// processes are seen; on API 8 and below the mode stays MODE_PRIVATE.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
			mode=Context.MODE_MULTI_PROCESS;
		}
		SharedPreferences sharedPreferencesLabel=getActivity().getSharedPreferences("serviceID", mode);
		// A missing key yields the literal string "false" as the category id, and that value is
		// still sent to the server.
		String categoryid=sharedPreferencesLabel.getString("payphoneid", "false");	
		SellerListRequestData sellerListRequestData=new SellerListRequestData(categoryid);
		String paramsString=gson.toJson(sellerListRequestData);
		// The seller request is serialized first and then nested as a JSON string inside the outer
		// package, so the SOAP parameter is JSON within JSON.
		DataPackage dataPackage=new DataPackage(401,0, "", 0,"", "", paramsString);
		String dataJsonString=gson.toJson(dataPackage);
		return dataJsonString;
	}

	/**
	 * Built when the fragment is constructed, so it is bound to that thread's looper and
	 * handleMessage runs there, not on the request thread; what 0 means the list is ready, 1 means
	 * the server returned an empty array.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.setAdapter(new ItemAdapter());
				break;
			case 1:
				listView.setVisibility(View.GONE);
				nocontentTextView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(runnable!=null){
			handler.removeCallbacks(runnable);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(getActivity(),AllSellerDetailActivity.class);
		// position indexes straight into list, matching the adapter, which maps row n to list
		// element n.
		String sellerid=list.get(position).getSellerID();
		intent.putExtra("sellerid", sellerid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	class ItemAdapter extends BaseAdapter{
		LayoutInflater layoutInflater;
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
			ViewHodler viewHodler;
			// Child views are looked up only when a row is first inflated; recycled rows reuse the
			// holder stored in the view's tag.
			if(convertView==null){
				viewHodler=new ViewHodler();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.sllerlistview_item_layout, null);
				viewHodler.imageView=(ImageView)convertView.findViewById(R.id.sellerimg);
				viewHodler.nameTextView=(TextView)convertView.findViewById(R.id.name);
				viewHodler.addressTextView=(TextView)convertView.findViewById(R.id.address);
				viewHodler.phoneTextView=(TextView)convertView.findViewById(R.id.phone);
				convertView.setTag(viewHodler);
			}else{
				viewHodler=(ViewHodler) convertView.getTag();
			}

			SellerListReponseData sellerListReponseData=list.get(position);
			String picName=sellerListReponseData.getPicture();
			ImageLoader.getInstance().displayImage(picName, viewHodler.imageView, options, animateFirstListener);
			String name=sellerListReponseData.getSellerName();
			String address=sellerListReponseData.getAddress();
			String phone=sellerListReponseData.getTel();
			// A null or empty field falls back to a fixed placeholder text; address and phone keep
			// their label prefix in both cases.
			if(!"".equals(name)&&name!=null){
				viewHodler.nameTextView.setText(name);	
			}else{
				viewHodler.nameTextView.setText("暂无信息");
			}
			if(!"".equals(address)&&address!=null){
				viewHodler.addressTextView.setText("地址:    "+address);	
			}else{
				viewHodler.addressTextView.setText("地址:    暂无信息");
			}
			if(!"".equals(phone)&&phone!=null){
				viewHodler.phoneTextView.setText("联系方式:    "+phone);	
			}else{
				viewHodler.phoneTextView.setText("联系方式:    暂无信息");
			}

			return convertView;
		}
	}

	class ViewHodler{
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
	}
	public class RequestRunnable implements Runnable {
		private String paramsString;

		public RequestRunnable(String paramsString) {
			this.paramsString = paramsString;
		}

		@Override
		public void run() {
			try {
				SoapObject request = new SoapObject("http://tempuri.org/","GetData");
				request.addProperty("request", paramsString);
				// dotNet qualifies the parameter with the
				// service namespace, as a .NET endpoint expects.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE trans = new HttpTransportSE(FinalData.endPoint);
				trans.call("http://tempuri.org/GetData", envelope);
				// bodyIn holds the response object; its first property is the JSON reply string.
				SoapObject sb = (SoapObject) envelope.bodyIn;
				if (sb != null) {
					String result = sb.getProperty(0).toString();
					if (result != null) {
						dataPackage = gson.fromJson(result, DataPackage.class);
						// Only status 0 changes the screen; any other status, or any exception
						// during the call or parsing, leaves the view as it was.
						if(dataPackage.getStatus()==0){
							String sjson = dataPackage.getData();
							// The exact text "[]" shows the no-content view and returns before
							// parsing; any other array is parsed and listed.
							if(sjson.equals("[]")){
								handler.sendEmptyMessage(1);
								return;
							}
							// The TypeToken keeps the generic element type so Gson builds
							// SellerListReponseData objects rather than maps.
							list = gson.fromJson(sjson,new TypeToken<List<SellerListReponseData>>() {
							}.getType());
							handler.sendEmptyMessage(0);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the URIs already faded in are shared by every adapter of this fragment for
		 * the life of the process; each add and contains call is synchronized.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completed load of a URI fades in over 500 ms and records
				// the URI; later loads of that URI, in any row, appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
