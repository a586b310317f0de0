/*
 * Shows a seller's description, fetched from a SOAP web service, as HTML text, or shows a
 * no-content label when the description is empty. onCreateView inflates the layout and reads the
 * seller id from the host activity. onActivityCreated builds a JSON request and queues a
 * RequestRunnable on the shared thread pool. The runnable calls the service off the main thread,
 * parses the reply, keeps the description in a field and messages the handler, which updates the
 * views on the main thread. The runnable reuses the gson instance created while building the
 * request, so the request must be built before the task runs.
 */
package com.melsaria.coopercooperseller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerDetailReponseData;
import com.melsaria.obj.SellerDetailRequesData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.ThreadPoolManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SimpleDercriptionFragment extends Fragment {

	private String sellerid;
	private TextView showTextView;
	private String sellerdetialdesString;
	private Gson gson;
	private DataPackage dataPackage;  
	private TextView nocontentTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simplesllerdecription, container, false);
		showTextView = (TextView) view.findViewById(R.id.simpledes);    
		 nocontentTextView = (TextView)view.findViewById(R.id.nocontentTextview);
		// The cast requires the host to be CooperSellerFragmentActivity; any other host throws
		// ClassCastException here.
		CooperSellerFragmentActivity activity = (CooperSellerFragmentActivity) getActivity();
		sellerid = activity.sellerid;
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so sellerid is already set. The parameter string, and with
		// it gson, is built here on the main thread before the task is queued.
		ThreadPoolManager.getInstance().addTask(new RequestRunnable(sellerdetailparams()));
	}
	
	private String sellerdetailparams() 
	{
		gson = new Gson();
		SellerDetailRequesData sellerDetailRequesData = new  SellerDetailRequesData(sellerid);
		String sellerDetailRequesDataString = gson.toJson(sellerDetailRequesData);
		// The seller request is serialized first and then embedded as a string in the outer
		// package, so the request carries JSON inside a JSON string.
		DataPackage dataPackage = new DataPackage(503, 0, "", 0, "", "",sellerDetailRequesDataString);
		String dataPackageJsonString = gson.toJson(dataPackage);
		return dataPackageJsonString;
	}
	  
	
	  /**
	   * Created with the fragment on the main thread, so handleMessage runs there and may touch
	   * views; what 0 means a description is ready, 1 means it is empty.
	   */
	  Handler handler = new Handler() {

	       @Override
	       public void handleMessage(Message msg) {
	          
	            switch (msg.what) {
	            case 0:                                                   
	            	// Lets a description longer than the view scroll inside the TextView.
	            	showTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
	            	// Reads the field the worker wrote before sending message 0.
	            	showTextView.setText(Html.fromHtml(sellerdetialdesString));
	                break;
	               case 1:
	            	// Swaps the description view for the no-content label.
	            	nocontentTextView.setVisibility(View.VISIBLE);  
	                showTextView.setVisibility(View.GONE);   
	            	break;
	            default:
	                break;
	            }
	         
	       }
	   };
	   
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
	                // The SOAP action is the service namespace followed by the method name.
	                httpTransportSE.call("http://tempuri.org/GetData", envelope);
	                SoapObject soapObjectResult = (SoapObject) envelope.bodyIn;  
	                if (soapObjectResult != null) 
	                {
	                	// The JSON reply is carried as the first property of the response body.
	                	String jsonStr = soapObjectResult.getProperty(0).toString();//获取服务器响应返回的Json字符串
	                	if(jsonStr!=null)//判断Json字符串是否为空
	                	{
	                		dataPackage = gson.fromJson(jsonStr, DataPackage.class);//Json字符转化为Java对象
							// Only status 0 updates the screen; any other status sends no message,
							// and the views keep their layout defaults.
							if(dataPackage.getStatus() == 0){
								String dataString = dataPackage.getData();
								SellerDetailReponseData sellerDetailReponseData = gson.fromJson(dataString, SellerDetailReponseData.class);		
								sellerdetialdesString = sellerDetailReponseData.getDescription();
								if(sellerdetialdesString.equals("")) {
								handler.sendEmptyMessage(1);					
								}else{
								handler.sendEmptyMessage(0);
								}
							}
						}
	                	}
	                }catch (Exception e) 
	                {
	                // Network, parse and cast failures all end here without sending a message.
	                e.printStackTrace(); 
				}
			}
	}
}
