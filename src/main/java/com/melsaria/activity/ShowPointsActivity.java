/*
 * Fetches the current user's point records from the SOAP GetData service on a background thread
 * when the screen is created, and shows them in a list. The request is a Gson-serialized
 * DataPackage for the session id. The reply is a DataPackage whose payload goes through DealData
 * when it carries a key and is used as-is otherwise, then parsed into the list field. The worker
 * signals the main-thread handler: message 0 hides the progress bar and binds PointAdapter, and
 * message 4 reports that no points remain. PointAdapter reads the same list field the worker
 * wrote.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.datadeal.DealData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.PointSearchReponseData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.ToastUtil;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ShowPointsActivity extends Activity implements View.OnClickListener {

	private List<PointSearchReponseData> list;
	private TextView titleTextView;
	private DataPackage dataPackage;
	private Intent intent;
	private Gson gson;
	private ProgressBar progressBar;
	private ImageButton privousButton;
	private ImageButton homeButton;
    private ListView listView;
    private Dialog dialog;
    
    
    /**
     * Views are touched only here on the main thread, never from RequestRunnable.
     */
    Handler handler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		
    		switch (msg.what) {
    		case 0:
    			
    			// Message 0 is sent only after list holds at least one entry, so the adapter never
    			// sees a null list.
    			progressBar.setVisibility(View.GONE);
    			listView.setAdapter(new PointAdapter());
    			break;

    		case 4:
    			// Message 4 covers both a null and an empty decoded list; the progress bar is left
    			// as it is.
    			new ToastUtil(ShowPointsActivity.this).createToast("当前账户没有剩余积分", 1500);
    			break;
    			
    		default:
    			break;
    		}
    	};
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpoint);
		ActivityManager.getScreenManager().pushActivity(this);
		initViews();
		initListener();
		
		// The request is built after initViews because pointSearchJsonstr needs the gson created
		// there.
		new Thread(new RequestRunnable(pointSearchJsonstr())).start();
	}

	
	private void initListener() {
		
		privousButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		privousButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
	}
	
	
	private void initViews() {
		
		gson = new Gson();
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText("积分查询");
		privousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.p);
	}
	
	
	

	
	private String pointSearchJsonstr() 
	{	
		String senderid = MyApplication.getMyApplication().getSessionId();
		// Packs 303, 2, the session id, 0 and three empty strings into a DataPackage and
		// serializes it to JSON.
		DataPackage dataPackage = new DataPackage(303, 2, senderid, 0, "", "", "");
		String jsonstr = gson.toJson(dataPackage);
		return jsonstr;
	}
	
	
	
	

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.previous:

			finish();
			break;
		case R.id.homebutton:

			IntentUtil.start_activity(this, MainActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	/**
	 * Binds each record's giver name and point value to the two TextViews of a
	 * showpoint_listview_layout row.
	 */
	class PointAdapter extends BaseAdapter
	{
		LayoutInflater layoutInflater;
		public PointAdapter()
		{
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return  list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			 
			ViewHolder holder;
			if (view == null) {
				
				holder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.showpoint_listview_layout, null);
				holder.danhaoTextView = (TextView) view.findViewById(R.id.danhao);
				holder.dateTextView = (TextView) view.findViewById(R.id.subtidehistorydate);
				view.setTag(holder);
			}
			else {
				
				holder = (ViewHolder) view.getTag();
			}
			PointSearchReponseData data = list.get(position);
			// Appending "" turns each value into text. A null giver name therefore shows as the
			// word "null" rather than throwing.
			holder.danhaoTextView.setText(data.getGiverName() + "");
			holder.dateTextView.setText(data.getPoints() + "");
			
			return view;
		}	
	}
	
	
	public class RequestRunnable implements Runnable {

		private String paramsString;
		
		public RequestRunnable(String paramsString)
		{
			this.paramsString = paramsString;
			
		}

		@Override
		public void run() {
			try {
				SoapObject object = new SoapObject("http://tempuri.org/",
						"GetData");

				object.addProperty("request", paramsString);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = object;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(object);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);

				ht.call("http://tempuri.org/GetData", envelope);

				SoapObject response = (SoapObject) envelope.bodyIn;
				
					if (null != response) {

						String reponseDataString = null;
						// The first property of the SOAP body holds the JSON reply string.
						reponseDataString = response.getProperty(0).toString();
						if (null != reponseDataString) {
							
							dataPackage = gson.fromJson(reponseDataString, DataPackage.class);
							// Only status 0 is processed. A null body, any other status or an
							// exception sends no message, so the progress bar keeps showing.
							if (dataPackage.getStatus() == 0) {
								
								String reponseDataTemp = null;
								// With a non-null key the payload is passed through DealData to
								// get the JSON. Without a key, getData is parsed directly.
								if (dataPackage.getKey() != null) {

									DealData dealData = new DealData();
									reponseDataTemp = dealData.getData(dataPackage);
								} else {

									reponseDataTemp = dataPackage.getData();
								}

								// The TypeToken keeps the generic element type, so Gson builds
								// PointSearchReponseData objects instead of generic maps.
								list = gson.fromJson(reponseDataTemp,
										new TypeToken<List<PointSearchReponseData>>() {
										}.getType());
								if ((null != list) && (0 != list.size())) {
									handler.sendEmptyMessage(0);
								}
								else {
									
									handler.sendEmptyMessage(4);
								}

							}
						}
					} 
			} 
			catch (Exception e) 
			{

				e.printStackTrace();
			}
		}
	}
	 /**
	  * danhaoTextView shows the giver name and dateTextView the point value of a row.
	  */
	 class ViewHolder
	 {
		 TextView danhaoTextView;
		 TextView dateTextView;
	 }
}
