/*
 * Lists the sellers for the category id saved under "sannong" in the "serviceID" preferences. Once
 * the host activity is created, serviceDatumParams builds a JSON request and RequestRunnable sends
 * it over SOAP on a new thread. The runnable parses the JSON reply into list and posts message 0
 * to handler, which attaches a fresh ItemAdapter on the handler's thread. Tapping a row opens the
 * cooperating-seller screen with that seller's id and name.
 */
package com.melsaria.sannong;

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

public class SanNongSellerFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	private RequestRunnable runnable;
	private Gson gson;
	private String description;
	private ItemAdapter itemAdapter;
	private DataPackage dataPackage;
	/**
	 * Set by the request thread before it posts message 0, and read by the adapter and
	 * onItemClick; it is null until a status-0 reply has been parsed.
	 */
	private List<com.melsaria.obj.SellerListReponseData> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.seller_list_layout, container, false);
		listView=(ListView)view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		itemAdapter=new ItemAdapter();

		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// gson must exist before serviceDatumParams runs; the request is sent once each time this
		// callback fires, not on every resume.
		initData();
		/*加载数据*/
		runnable=new RequestRunnable(serviceDatumParams());
		new Thread(runnable).start();
	}
	private void initData(){
		gson=new Gson();
	}
	private String serviceDatumParams(){
		int mode=Context.MODE_PRIVATE;
		// Above API 8 MODE_MULTI_PROCESS is used, so values written by other processes are read;
		// on API 8 and below MODE_PRIVATE is kept.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.FROYO){
			mode=Context.MODE_MULTI_PROCESS;
		}
		SharedPreferences sharedPreferencesLabel=getActivity().getSharedPreferences("serviceID", mode);
		// A missing key makes the category id the literal string "false", which is still sent.
		String categoryid=sharedPreferencesLabel.getString("sannong", "false");	
		SellerListRequestData sellerListRequestData=new SellerListRequestData(categoryid);
		String paramsString=gson.toJson(sellerListRequestData);
		// The seller request JSON is embedded as a string inside the outer package, so the server
		// receives JSON within JSON.
		DataPackage dataPackage=new DataPackage(401,0, "", 0,"", "", paramsString);
		String dataJsonString=gson.toJson(dataPackage);
		return dataJsonString;
	}

	/**
	 * Constructed together with the fragment, so it is tied to that thread's looper; only what 0
	 * is acted on, and other codes are ignored.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.setAdapter(new ItemAdapter());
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
		Intent intent=new Intent(getActivity(),CooperSellerFragmentActivity.class);
		// Id and name both come from the list element at the clicked position, the same element
		// the adapter showed in that row.
		String sellerid=list.get(position).getSellerID();
		String name=list.get(position).getSellerName();
		intent.putExtra("id", sellerid);
		intent.putExtra("name",name);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	class ItemAdapter extends BaseAdapter{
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
			// New rows inflate the item layout and keep their four child views in a holder tag;
			// recycled rows reuse that holder.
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
			// The display options come from ImageLoaderUtil on every bind rather than being built
			// once in this fragment.
			ImageLoader.getInstance().displayImage(picName, viewHodler.imageView, ImageLoaderUtil.setOptions(), animateFirstListener);
			String name=sellerListReponseData.getSellerName();
			String address=sellerListReponseData.getAddress();
			String phone=sellerListReponseData.getTel();
			// Null or empty fields show a fixed placeholder text; address and phone keep their
			// label prefix either way.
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
				// bodyIn carries the response object; its first property holds the JSON reply.
				SoapObject sb = (SoapObject) envelope.bodyIn;
				if (sb != null) {
					String result = sb.getProperty(0).toString();
					if (result != null) {
						dataPackage = gson.fromJson(result, DataPackage.class);
						// Only status 0 updates the list; other statuses and any exception are
						// dropped after printing the stack trace. An empty array parses to an
						// empty list, so the list view simply shows no rows.
						if(dataPackage.getStatus()==0){
							String sjson = dataPackage.getData();
							// The TypeToken preserves the element type so Gson creates
							// SellerListReponseData objects.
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
		 * Static and separate from other fragments' listeners, so URIs faded in here are
		 * remembered for the life of the process; each add and contains call is synchronized.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, a URI's first completed load fades in over 500 ms and is recorded;
				// any later load of it, in any row, shows at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
