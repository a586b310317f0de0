/*
 * Lists a seller's special offers from a SOAP web service and opens a detail screen when one is
 * tapped. The request is built the same way as other seller requests but with 506 as the first
 * package argument. On a thread-pool thread, RequestRunnable fills the shared list field and
 * messages the handler. The handler then either installs SpecialOfferBaseAdapter, which reads that
 * list, or hides the list behind a no-content label. onItemClick reads the same list by position
 * to send the tapped offer's activity id to SpecialOfferDetailActivity.
 */
package com.melsaria.coopercooperseller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.activity.SpecialOfferDetailActivity;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerDetailRequesData;
import com.melsaria.obj.SpecailOfferReponseData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.ThreadPoolManager;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SpecialOfferFragment extends Fragment implements AdapterView.OnItemClickListener{

	private String sellerid;
	private ListView listView;
	private TextView nocontentTextView;
	private Gson gson;
	/**
	 * Written by the worker thread and read on the main thread by the adapter and click handler,
	 * only after message 0 is posted.
	 */
	private List<SpecailOfferReponseData> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.specialofferfragment, container, false);
		listView = (ListView)view.findViewById(R.id.listview);
		nocontentTextView = (TextView)view.findViewById(R.id.textview);
		// The fragment handles item taps itself through onItemClick.
		listView.setOnItemClickListener(this);
		CooperSellerFragmentActivity activity = (CooperSellerFragmentActivity) getActivity();
		sellerid = activity.sellerid;
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has read sellerid. The parameter method creates gson before the
		// task is queued, and the worker relies on it.
		ThreadPoolManager.getInstance().addTask(new RequestRunnable(specialofferlistRequestParams()));
	}
	
	Handler handler = new Handler() {  

	       @Override
	       public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 0:                                                   
	            	// The adapter is created only once the list is filled, so getCount never runs
	            	// while the list is still unset.
	            	SpecialOfferBaseAdapter adapter = new SpecialOfferBaseAdapter();
	            	listView.setAdapter(adapter);
	                break;
	               case 1:	 
	            	   // Message 1 means the reply parsed to no offers.
	            	   listView.setVisibility(View.GONE);
	            	   nocontentTextView.setVisibility(View.VISIBLE);  
	                
	            	break;
	            default:
	                break;
	            }
	       }
	   };
	   
		
	private String specialofferlistRequestParams()
	{	
		gson = new Gson();
		SellerDetailRequesData specailOfferRequestData = new SellerDetailRequesData(sellerid);
		String specailOfferRequestDataString = gson.toJson(specailOfferRequestData);
		DataPackage dataPackage = new DataPackage(506, 0, "", 0, "", "",specailOfferRequestDataString);
		String dataPackageJsonString = gson.toJson(dataPackage);
		return dataPackageJsonString ;
	}
	
	public class SpecialOfferBaseAdapter extends BaseAdapter
	{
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
			// The position doubles as the id, so ids match list indexes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView==null)
			{
				holder = new ViewHolder();
				// With a null root, the inflated row ignores the layout parameters in its XML
				// root.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.specialoffer_listview_item, null);
				holder.danhaoTextView  = (TextView) convertView.findViewById(R.id.name);
				holder.dateTextView = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			SpecailOfferReponseData specailOfferReponseData = list.get(position);
			// Concatenating an empty string turns the title into a String; a null title is shown
			// as the text "null".
			holder.danhaoTextView.setText(specailOfferReponseData.getTitle()+"");
			holder.dateTextView.setText(specailOfferReponseData.getReleaseDate());  //发布时间
			return convertView;
		}	
	}
	
	class ViewHolder
	{
		TextView danhaoTextView,dateTextView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list is never filtered, so the clicked position indexes it directly.
		SpecailOfferReponseData specailOfferReponseData = list.get(position);
		String idStringtring = specailOfferReponseData.getActivityID();
		Intent intent = new Intent(getActivity(), SpecialOfferDetailActivity.class);
		// The detail screen receives the offer's activity id under the key "id".
		intent.putExtra("id", idStringtring);
		startActivity(intent);
		// The transition must be set right after startActivity to apply to this launch.
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public class RequestRunnable implements  Runnable
	{
		
		private String paramsString;
		
		public RequestRunnable(String paramsString) {
			this.paramsString =paramsString;
		}
		
		@Override
		public void run() 
		{
			try {
					SoapObject request = new SoapObject("http://tempuri.org/","GetData"); 
	            	request.addProperty("request",paramsString);    
	                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10); 
	                envelope.bodyOut =request;
	            	envelope.dotNet = true;
	                envelope.setOutputSoapObject(request);
	                HttpTransportSE httpTransportSE = new HttpTransportSE(FinalData.endPoint); 
	                httpTransportSE.call("http://tempuri.org/GetData", envelope);
	                SoapObject soapObjectResult = (SoapObject) envelope.bodyIn;  
	                if (soapObjectResult != null) 
	                {
	                	String jsonStr = soapObjectResult.getProperty(0).toString();
	                	if(jsonStr!=null)
	                	{	                		                   
	                		// The JSON reply is carried as the first property of the response
	                		// body, and its status is checked before the data is used.
	                		DataPackage dataPackage = gson.fromJson(jsonStr, DataPackage.class);
							if(dataPackage.getStatus() == 0){
								String dataString = dataPackage.getData();
								// The anonymous TypeToken subclass keeps the generic element type,
								// so Gson builds SpecailOfferReponseData items rather than maps.
								list = gson.fromJson(dataString, new TypeToken<List<SpecailOfferReponseData>>() {}.getType());
								// Gson yields null for a null or empty data string, so both null
								// and an empty array count as no offers.
								if(list == null || list.size() == 0){
								   handler.sendEmptyMessage(1);
								}else{
								   handler.sendEmptyMessage(0);
								}
							}
						}
	                	}
	                }catch (Exception e) 
	                {
	                // Failures send no message, so the list stays empty and the no-content label
	                // stays as the layout set it.
	                e.printStackTrace();
				}
			}
	}
}
