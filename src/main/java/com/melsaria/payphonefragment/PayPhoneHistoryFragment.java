/*
 * Shows a points history list that it fetches from a SOAP service. onResume, and every
 * "com.phone.history" broadcast, start a background RequestRunnable. That runnable posts its
 * results to a Handler that changes the views on the main thread. The gson field is created in
 * paysearchCount and later read by paysearchParams and RequestRunnable.run. A fresh count request
 * therefore has to run before any list request. The existing flow already ensures this, because a
 * list request only starts from the handler after a count result.
 */
package com.melsaria.payphonefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.PaySearchCountReponse;
import com.melsaria.obj.PaySearchReponseData;
import com.melsaria.obj.PaySearchRequestData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.StringFormat;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Loads the history in two requests. A count request (flag 3) runs first, then a list request
 * (flag 2) sized by that count. Handler message 1 links the two, message 2 shows the list,
 * message 3 shows the no-content view and message 4 a failed load.
 */
public class PayPhoneHistoryFragment extends Fragment {

	private ListView listView;
	private List<PaySearchReponseData> list;
	private HistoryAdapter historyAdapter;
	private NotifyPhoneBroadCast notifyPhoneBroadCast;
	private TextView nocontentTextView;
	private Gson gson;
	private ProgressBar progressBar;
	private DataPackage dataPackage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout_ attributes are not
		// applied. The container then decides the size.
		View view = inflater.inflate(R.layout.fragment_shopayhistory, null);
		listView=(ListView)view.findViewById(R.id.listview);
		nocontentTextView=(TextView)view.findViewById(R.id.nocontentTextview);
		progressBar=(ProgressBar) view.findViewById(R.id.progress);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		notifyPhoneBroadCast=new NotifyPhoneBroadCast();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		intentFilter.addAction("com.phone.history");
		// This registration is paired with the unregister in onDestroyView. Each time the view is
		// created again, a new receiver is registered.
		getActivity().registerReceiver(notifyPhoneBroadCast, intentFilter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The history reloads every time the fragment resumes, not only the first time it is
		// shown.
		new Thread(new RequestRunnable(paysearchCount(), FinalData.PAYSEARCHVALUECOUNT)).start();
	}
	/**
	 * 查询历史总条数
	 */
	private String paysearchCount(){
		// This assignment sets up the shared Gson that paysearchParams and the worker thread use.
		// It runs here because paysearchCount is always built before a RequestRunnable starts.
		gson=new Gson();
		String sessionId=MyApplication.getMyApplication().getSessionId();
		// The package carries only the session id, the first argument 331 and an empty last
		// argument, so this request sends no parameters.
		DataPackage dataPackage=new DataPackage(331, 0, sessionId, 0, "", "", "");
		String json=gson.toJson(dataPackage);
		return json;
	}
	/**
	 * 查询内容
	 */
	private String paysearchParams(int count){
		String sessionId=MyApplication.getMyApplication().getSessionId();
		// The record count from the count request is passed as both the second and the third
		// argument. For example, a count of 12 gives PaySearchRequestData(1, 12, 12).
		PaySearchRequestData paySearchRequestData=new PaySearchRequestData(1, count, count);
		String paramsJson=gson.toJson(paySearchRequestData);
		// The request object is serialized to JSON first and then placed as a string inside the
		// outer package. The inner parameters are therefore JSON-encoded twice.
		DataPackage dataPackage=new DataPackage(332, 0, sessionId, 0, "", "", paramsJson);
		String packageJson=gson.toJson(dataPackage);
		return packageJson;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(notifyPhoneBroadCast);
	}
	/**
	 * The adapter reads the fragment's list field directly. list must be assigned before an
	 * adapter is set on the ListView, and handler case 2 does exactly that.
	 */
	public class HistoryAdapter extends BaseAdapter{
		Context context;
		LayoutInflater layoutInflater;
		public HistoryAdapter(Context context) {
			this.context=context;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the TextViews stored in the tag, so findViewById runs only once
			// for each row view that is inflated.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.payphone_history_item, null);
				viewHolder.dateTextView=(TextView) convertView.findViewById(R.id.date);
				viewHolder.typeTextView=(TextView) convertView.findViewById(R.id.type);
				viewHolder.pointTextView=(TextView) convertView.findViewById(R.id.point);
				viewHolder.shopenameTextView=(TextView) convertView.findViewById(R.id.shopname);
				viewHolder.lognumTextView=(TextView) convertView.findViewById(R.id.lognum);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			String date=StringFormat.formatString(list.get(position).getOperationDate());
			viewHolder.dateTextView.setText("日期：  "+date);
			viewHolder.typeTextView.setText("类型：  "+list.get(position).getOperationType());
			viewHolder.pointTextView.setText("兑换积分：  "+list.get(position).getPoints());
			String shopName=list.get(position).getSellerName();
			// The null check comes after "".equals(shopName), which simply returns false for null,
			// so a null name also shows the placeholder.
			if("".equals(shopName)||shopName==null){
				viewHolder.shopenameTextView.setText("商家名称：  暂无数据");
			}else{
				viewHolder.shopenameTextView.setText("商家名称：  "+shopName);
			}
			viewHolder.lognumTextView.setText("流水号：  "+list.get(position).getLogNo());
			return convertView;
		}
	}
	class ViewHolder{
		TextView dateTextView;
		TextView typeTextView;
		TextView pointTextView;
		TextView shopenameTextView;
		TextView lognumTextView;
	}
	/**
	 * A broadcast reloads the history in the same way as onResume, starting again from the count
	 * request.
	 */
	private class NotifyPhoneBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			new Thread(new RequestRunnable(paysearchCount(), FinalData.PAYSEARCHVALUECOUNT)).start();
		}
		
	}
	public class RequestRunnable implements Runnable{
		private String paramsString;
		private int flag;
		public RequestRunnable(String paramsString,int flag) {
			this.paramsString=paramsString;
			this.flag=flag;
		}
		@Override
		public void run() {
			try {
				// The JSON package goes to the GetData operation as its single "request" property.
				// The reply's first property is read back as a DataPackage JSON string.
				SoapObject soapObject=new SoapObject("http://tempuri.org/",
						"GetData");
				soapObject.addProperty("request",paramsString);
				SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut=soapObject;
			    // With dotNet set, ksoap2 encodes the request in the way .NET web services expect.
			    envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				HttpTransportSE httpTransportSE=new HttpTransportSE(FinalData.endPoint);
				httpTransportSE.call("http://tempuri.org/GetData", envelope);
				SoapObject re=(SoapObject) envelope.bodyIn;
				// A null body ends the thread without sending any handler message, so the progress
				// bar and views stay as they were.
				if(re==null) return;
				String temp=re.getProperty(0).toString();
				if(temp!=null){
					dataPackage=gson.fromJson(temp, DataPackage.class);
					// The flag decides how the inner data string is parsed, either as a record
					// count or as a list of history records.
					if(FinalData.PAYSEARCHVALUECOUNT==flag){
						String reponse=dataPackage.getData();
						PaySearchCountReponse paySearchCountReponse=gson.fromJson(reponse, PaySearchCountReponse.class);
						int count=paySearchCountReponse.getRecordCount();
						// When the count is zero or negative, the no-content view is shown and no
						// list request is made.
						if(count<=0){
							handler.sendEmptyMessage(3);
							return;
						}
						Message message=new Message();
						// The count travels in arg1. Case 1 on the main thread then starts the
						// list request on a new thread.
						message.arg1=count;
						message.what=1;
						handler.sendMessage(message);
					}else if(FinalData.PAYSEARCHVALUE==flag){
						String listJson=dataPackage.getData();
						// The list is parsed here and handed to message 2, which replaces the list on
						// the UI thread before it builds the adapter that reads it.
						Message message=new Message();
						message.obj=gson.fromJson(listJson, new TypeToken<List<PaySearchReponseData>>() {}.getType());
						message.what=2;
						handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
				// Message 4 takes the progress bar down and says the load failed.
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			}
			
		}
		
	}
	/**
	 * A Handler built with no Looper is bound to the thread that creates the fragment, which is
	 * the main thread. So handleMessage may change views directly.
	 */
	Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 1:
				int count=msg.arg1;
				new Thread(new RequestRunnable(paysearchParams(count), FinalData.PAYSEARCHVALUE)).start();
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				nocontentTextView.setVisibility(View.GONE);
				// This unchecked cast relies on the worker having parsed msg.obj with a
				// List<PaySearchReponseData> TypeToken.
				list=(List<PaySearchReponseData>) msg.obj;
				historyAdapter=new HistoryAdapter(getActivity());
				listView.setAdapter(historyAdapter);
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				nocontentTextView.setVisibility(View.VISIBLE);
				break;
			case 4:
				progressBar.setVisibility(View.GONE);
				Toast.makeText(progressBar.getContext(), "网络异常", 1000).show();
				break;
			default:
				break;
			}
        };
    };
}
