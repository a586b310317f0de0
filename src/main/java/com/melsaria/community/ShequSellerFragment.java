/*
 * Lists the sellers of the community service whose id is stored under "shequ", fetched from a SOAP
 * web service, and opens a seller's detail screen on tap. After the activity is created, Gson is
 * set up, a JSON request packet is built, and a RequestRunnable sends it on a new thread. When the
 * reply's status is 0, the worker fills list and sends message 0, and the handler then attaches a
 * new ItemAdapter on the main thread. The adapter and the click handler both read list, which
 * stays null until that reply arrives.
 */
package com.melsaria.community;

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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 商家Fragment
 * @ClassName: ShequSellerFragment 
 */
public class ShequSellerFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	private ItemAdapter itemAdapter;
	private Gson gson;
	private DataPackage dataPackage;
	private String description;
	/**
	 * Written by the worker thread, then read on the main thread by the adapter and onItemClick;
	 * null until a successful reply.
	 */
	private List<SellerListReponseData> list;
	private RequestRunnable runnable;
	/**
	 * Built with the fragment on the main thread, so handleMessage runs there and may touch the
	 * ListView.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the user has left the screen, or after its view is gone, is dropped.
			if (getActivity() == null || getView() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Message 0 means list was just filled; a new adapter makes the ListView read it.
				listView.setAdapter(new ItemAdapter());
				break;
				
			default:
				break;
			}
			
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.seller_list_layout, container, false);
		//初始化控件
		listView=(ListView) v.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		itemAdapter = new ItemAdapter();
		return v;
	}
	

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Gson must exist before serviceDatumParams and the worker use it.
		initData();
		runnable=new RequestRunnable(serviceDatumParams());
		// The SOAP call blocks, so it runs off the main thread.
		new Thread(runnable).start();
	}


	/**
	 * gson解析
	 * @Title: initData 
	 */
	private void initData(){
		gson=new Gson();
	}
	
	/**
	 * Builds the request as nested JSON: the seller request holding the service id is serialized,
	 * and that string becomes the last field of a DataPackage tagged 401, which is serialized
	 * again.
	 */
	private String serviceDatumParams()
	{
		int currentapiVersion=Build.VERSION.SDK_INT;
		SharedPreferences sp=null;
		// Above API level 8, MODE_MULTI_PROCESS makes the preferences reread values written by
		// other processes.
		if (currentapiVersion > Build.VERSION_CODES.FROYO) {
			sp = getActivity().getSharedPreferences("serviceID",
					Context.MODE_MULTI_PROCESS);
		}
		else
		{
			sp = getActivity().getSharedPreferences("serviceID",
					Context.MODE_PRIVATE);
		}
		// With no stored id, the string "false" is sent as the id.
		String id=sp.getString("shequ","false");
		SellerListRequestData sellerListRequestData=new SellerListRequestData(id);		
		String params=gson.toJson(sellerListRequestData);
		DataPackage dataPackage=new DataPackage(401, 0, "", 0, "", "", params);
		String datapackageString=gson.toJson(dataPackage);
		return datapackageString;
	}
	
	public class RequestRunnable implements Runnable {
		private String paramsString;

		public RequestRunnable(String paramsStirng) {
			this.paramsString = paramsStirng;
		}

		@Override
		public void run() {
			// 调用Webserice
			try {

				SoapObject request = new SoapObject("http://tempuri.org/",
						"GetData");
				request.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				// Tells ksoap2 to encode the envelope in the style .NET services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				ht.call("http://tempuri.org/GetData", envelope);
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					// 处理服务端返回的结果
					String resultString = result.getProperty(0).toString();
					if (resultString != null) {
						// 用gson解析Json
						dataPackage = gson.fromJson(resultString, DataPackage.class);
						// Only status 0 counts as success; any other status, and any exception
						// below, sends no message, so the list stays empty.
						if(dataPackage.getStatus()==0)
						{
							String sjson=dataPackage.getData();
							 list = gson.fromJson(sjson, new TypeToken<List<SellerListReponseData>>() {
							}.getType());
							 // Sent only after list is assigned, so the handler sees the parsed
							 // data.
							 handler.sendEmptyMessage(0);
						}
								}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(runnable!=null)
		{
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),CooperSellerFragmentActivity.class);
		// position indexes list directly; the detail activity gets the seller's id and name as the
		// "id" and "name" extras.
		String sellerid=list.get(position).getSellerID();
		String name=list.get(position).getSellerName();
		intent.putExtra("id", sellerid);
		intent.putExtra("name", name);
		startActivity(intent);
		// Slide-in transition applied to the activity just started.
		this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}


	/**
	 * Caches a row's child views in its tag so findViewById runs once per inflated row.
	 */
	class ViewHodler{
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;

		
	}
	
	class ItemAdapter extends BaseAdapter{
		
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHodler viewHodler;
			// A null convertView means there is no row to recycle, so one is inflated and its
			// holder stored as the tag.
			if (arg1==null) {
				viewHodler=new ViewHodler();
				arg1=LayoutInflater.from(getActivity()).inflate(R.layout.sllerlistview_item_layout, null);
				viewHodler.imageView=(ImageView) arg1.findViewById(R.id.sellerimg);
				viewHodler.nameTextView=(TextView) arg1.findViewById(R.id.name);
				viewHodler.addressTextView=(TextView) arg1.findViewById(R.id.address);
				viewHodler.phoneTextView=(TextView) arg1.findViewById(R.id.phone);
				
				arg1.setTag(viewHodler);
			}else
			{
				viewHodler=(ViewHodler) arg1.getTag();
			}
			SellerListReponseData  sellerListReponseData=list.get(arg0);
			String imgString=sellerListReponseData.getPicture();
			// Loads the picture asynchronously; the listener fades it in only the first time that
			// URI is shown.
			ImageLoader.getInstance().displayImage(imgString, viewHodler.imageView, ImageLoaderUtil.setOptions(), animateFirstListener);
			
			String sellerString=sellerListReponseData.getSellerName();
			String addressString=sellerListReponseData.getAddress();
			String phoneString=sellerListReponseData.getTel();
			// Empty or null fields show a placeholder instead.
			if(!"".equals(sellerString) && sellerString!=null){
				viewHodler.nameTextView.setText(sellerString);
			}else{
				viewHodler.nameTextView.setText("暂无信息");
			}
			if(!"".equals(addressString) && addressString!=null){
				viewHodler.addressTextView.setText("地址:    "+addressString);
			}else{
				viewHodler.addressTextView.setText("地址:    "+"暂无信息");
			}
			if(!"".equals(phoneString) && phoneString!=null){
				viewHodler.phoneTextView.setText("联系方式:    "+phoneString);
			}else{
				viewHodler.phoneTextView.setText("联系方式:    "+"暂无信息");
			}
			return arg1;
		}
		
	}
	
	/**
	 * displayedImages is static, so a fade plays once per image URI for the whole process, across
	 * all adapters; the list is synchronized for access from loader callbacks.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
}
