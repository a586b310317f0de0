/*
 * Lists the sellers for the stored clean-car service and opens a seller's page when a row is
 * tapped. onActivityCreated starts a loading animation, builds a JSON request and starts
 * RequestRunnable on a new thread. That thread calls the SOAP GetData method, parses the reply,
 * stores the sellers in the shared list field and posts a message to the main-thread handler. The
 * handler stops the animation and attaches an adapter or shows the empty or error state. The
 * adapter and the click handler both read the list written by the worker thread.
 */
package com.melsaria.cleancarsfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("HandlerLeak")
public class CleanCarSellerFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ImageView animImageView;
	private Animation animation;
	/**
	 * Written by the worker thread only for a status-0 reply that is not "[]"; the adapter and
	 * onItemClick read it after message 0.
	 */
	private List<SellerListReponseData> list;
	private ListView listView;
	private ItemAdapter itemAdapter;
	private DisplayImageOptions options;
	private DataPackage dataPackage;
	private Gson gson;
	private RequestRunnable runnable;
	private String description;
	private TextView nocontentTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout holds the list, the spinner image and the no-content label that the handler
		// switches between.
		View v = inflater.inflate(R.layout.seller_list_layout, container,false);
		listView = (ListView)v.findViewById(R.id.listview);
		animImageView = (ImageView)v.findViewById(R.id.process);
		nocontentTextView = (TextView)v.findViewById(R.id.nocotenttextview);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading spinner keeps running until the handler gets message 0, 1 or 2.
		animImageView.setVisibility(View.VISIBLE);
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
		animImageView.startAnimation(animation);
		listView.setOnItemClickListener(this);
		itemAdapter = new ItemAdapter();
		// Must run before serviceDatumParams, which calls gson.toJson.
		initData();
		runnable = new RequestRunnable(serviceDatumParams());
		// The SOAP call runs off the main thread, and its outcome reaches the UI only through
		// handler messages.
		new Thread(runnable).start();
	}
	private void initData() {
		gson = new Gson();
	}
	
	/**
	 * Serializes the seller request for the stored id to JSON, then wraps that string as the data
	 * field of a DataPackage with code 401 and serializes the package again. The result is JSON
	 * nested inside a JSON string field.
	 */
	private String serviceDatumParams() {
		int sdk_int = android.os.Build.VERSION.SDK_INT;
		// Above FROYO the preferences open with MODE_MULTI_PROCESS so values written by another
		// process are reread; a missing id becomes the string "false".
		String sellerId = getActivity().getSharedPreferences("serviceID", sdk_int > android.os.Build.VERSION_CODES.FROYO ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE).getString("cleancarid", "false");
		SellerListRequestData listRequestData = new SellerListRequestData(sellerId);
		String sellerjsonString = gson.toJson(listRequestData);
		DataPackage dataPackage = new DataPackage(401, 0, "", 0, "", "", sellerjsonString);
		String datapackageJson = gson.toJson(dataPackage);
		return datapackageJson;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(runnable != null){
			handler.removeCallbacks(runnable);
		}
	}
	
	/**
	 * Built during fragment construction on the main thread, so handleMessage runs there and may
	 * touch views that the worker must not.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left the screen is dropped.
			if (getActivity() == null) {
				return;
			}
			// Message 0 means list was filled from a non-empty reply. Message 1 means the server
			// returned "[]". Message 2 means the request failed.
			switch (msg.what) {
			case 0:
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				// A new adapter is attached here and reads the list the worker assigned just
				// before sending this message.
				listView.setAdapter(new ItemAdapter());
				
				break;
			case 1:
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				// An empty seller list hides the list itself and shows the no-content label.
				listView.setVisibility(View.GONE);
				nocontentTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 请求失败
				animImageView.clearAnimation();
				animImageView.setVisibility(View.GONE);
				// Failure only ends the spinner and shows a toast; the list area is left
				// unchanged.
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
		// The position indexes list directly, matching the order getView uses for the rows.
		Intent it = new Intent(getActivity(), CooperSellerFragmentActivity.class);
			String sellerid = list.get(position).getSellerID();
			String name = list.get(position).getSellerName();
			it.putExtra("id", sellerid);
			it.putExtra("name", name);
			startActivity(it);
			// The slide animation is set right after startActivity so that it applies to this
			// transition.
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	class ItemAdapter extends BaseAdapter{
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * Resolved when the adapter is constructed, so an adapter can only be built while the
		 * fragment has an activity.
		 */
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public ItemAdapter(){
		}
		@Override
		public int getCount() {
			// Reads the shared list, so the adapter must not be attached before the worker has
			// assigned it.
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// A new row is inflated and its views looked up once; recycled rows reuse the holder
			// stored in the tag.
			if(view == null){
				viewHodler = new ViewHodler();
				view = layoutInflater.inflate(R.layout.sllerlistview_item_layout,null);
				
				viewHodler.imageView = (ImageView) view.findViewById(R.id.sellerimg);
				viewHodler.nameTextView = (TextView) view.findViewById(R.id.name);
				viewHodler.addressTextView = (TextView) view.findViewById(R.id.address);
				viewHodler.phoneTextView = (TextView) view.findViewById(R.id.phone);
				view.setTag(viewHodler);
			}else {
				viewHodler = (ViewHodler) view.getTag();
			}
			SellerListReponseData listReponseData = list.get(position);
			String imageurl = listReponseData.getPicture();
			// The image loads asynchronously, and the listener decides whether it fades in.
			ImageLoader.getInstance().displayImage(imageurl, viewHodler.imageView, ImageLoaderUtil.setOptions(), animateFirstListener);
			
			String name = listReponseData.getSellerName();
			String address = listReponseData.getAddress();
			String phone = listReponseData.getTel();
			// Each field falls back to fixed text when it is null or empty; address and phone keep
			// their label prefix in both cases.
			if("".equals(name) || name == null){
				viewHodler.nameTextView.setText("暂无信息");
			}else {
				viewHodler.nameTextView.setText(name);
			}
			if("".equals(address) || address == null){
				viewHodler.addressTextView.setText("地址:    暂无信息");
			}else {
				viewHodler.addressTextView.setText("地址:    " + address);
			}
			if("".equals(phone) || phone == null){
				viewHodler.phoneTextView.setText("联系方式:    " + "暂无信息");
			}else {
				viewHodler.phoneTextView.setText("联系方式:    " + phone);
			}
			
			return view;
		}
	}
	class ViewHodler{
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
	}
	/**
	 * Fades an image in only the first time its URI finishes loading. The static synchronized list
	 * is shared by every adapter and loader callback and is never cleared.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        if (loadedImage != null) {
	            ImageView imageView = (ImageView) view;
	            // A URI that loads again into a recycled row is already in the list, so it appears
	            // without the 500 ms fade.
	            boolean firstDisplay = !displayedImages.contains(imageUri);
	            if (firstDisplay) {
	                FadeInBitmapDisplayer.animate(imageView, 500);
	                displayedImages.add(imageUri);
	            }
	        }
	    }
	}
	/**
	 * Sends the prepared JSON as the "request" property of a GetData SOAP call to
	 * FinalData.endPoint and turns the reply into a handler message.
	 */
	public class RequestRunnable implements Runnable{
		private String paramsString;
		public RequestRunnable(String paramsString) {
			this.paramsString = paramsString;
		}
		@Override
		public void run() {
			try {
				String nameSpace = "http://tempuri.org/";   
				String methodName = "GetData";   
				 
				SoapObject request = new SoapObject(nameSpace,methodName);
				request.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				 envelope.bodyOut = request;
				 // The dotNet flag makes ksoap2 encode the request in the form a .NET endpoint
				 // expects.
				 envelope.dotNet = true; 
				 
				 envelope.setOutputSoapObject(request); 
				 HttpTransportSE httpTransportSE = new HttpTransportSE(FinalData.endPoint);
				 httpTransportSE.call("http://tempuri.org/GetData", envelope);
				 
				 Object object = envelope.bodyIn;  
				 if (object != null) {  
				 SoapObject result = (SoapObject) object;  
				 // The first body property carries the reply as a DataPackage JSON string.
				 String json = result.getProperty(0).toString();  
				 if (json != null) {  
					 dataPackage = gson.fromJson(json, DataPackage.class);
					 int status = dataPackage.getStatus();
					 // Only status 0 shows sellers. Other statuses or an exception send message 2,
					 // which ends the loading state.
					 if(status == 0){
						 
						 String sjson = dataPackage.getData();//sellerList
						 // Only the exact text "[]" counts as an empty list; any other data is
						 // parsed as seller records.
						 if(sjson.equals("[]")){
							 handler.sendEmptyMessage(1);
						 }else{
							 list = gson.fromJson(sjson,new TypeToken<List<SellerListReponseData>>() {}.getType()); 
							 handler.sendEmptyMessage(0);
						 }
						 
					 }else{
						 handler.sendEmptyMessage(2);
					 }
				   } 
				 } 
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			} 
		 }
			
	}
}
