/*
 * Shows the current session's sign records in a list that supports pull-to-refresh and load-more,
 * fetched in two stages from a SOAP GetData service. Each load first sends a count request (code
 * 352) on a worker thread, and the reply's record count is stored in countsize. A nonzero count
 * makes the main-thread handler start a second worker that asks for page pageNum of 20 records
 * (code 353). The handler either replaces the shown rows (loadType 1) or appends them to alllist.
 * pageNum, loadType and countsize are shared fields that link the stages, and loadType is read
 * again when the list reply arrives.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SignCountData;
import com.melsaria.obj.SignListReponseData;
import com.melsaria.obj.SignListRequestData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SignRecordsActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener, View.OnClickListener{
	private AutoListView listView;
	private SignListAdapter signListAdapter;
	private Gson gson;
	private DataPackage dataPackage;
	private ImageButton backBtn = null;
	private ImageButton homeBtn = null;
	private TextView titleTv;
	private String sessionId;
	/**
	 * Rows collected across pages; load-more appends each new page here and gives this list to the
	 * adapter.
	 */
	private List<SignListReponseData>  alllist;
	/**
	 * Record total from the latest count reply. It is written on the worker thread and then passed
	 * into the page request.
	 */
	private int countsize;
	/**
	 * Changed only in signrecordsCountParams: it is reset to 1 on refresh and incremented on
	 * load-more. For example, refresh, load, load requests pages 1, 2, 3.
	 */
	private int pageNum = 1;
	/**
	 * 1 means refresh (replace rows); any other value means load-more (append). LoadData sets it,
	 * and the handler checks it when the page reply comes back.
	 */
	private int loadType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signrecords);
		backBtn = (ImageButton)findViewById(R.id.previous);	
		homeBtn = (ImageButton)findViewById(R.id.homebutton);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.titlename);	
		titleTv.setText("签到记录");
		listView = (AutoListView) findViewById(R.id.sign_listview);
		alllist=new ArrayList<SignListReponseData>();
		signListAdapter = new SignListAdapter();
		listView.setAdapter(signListAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);	
		// Runs after the adapter and listeners are attached, because the replies update listView
		// and signListAdapter.
		initData();
	}
	private void initData() {
		sessionId = MyApplication.getMyApplication().getSessionId();
		gson = new Gson();
		// loadType is still 1 here, so the first load is a refresh.
		LoadData(loadType);
	}
	/**
	 * Builds the count package from the session id with an empty payload. As a side effect it sets
	 * pageNum for the page request that follows, so it runs once per load and before
	 * signrecordsDataParams.
	 */
	private String signrecordsCountParams() {
		DataPackage dataPackage = new DataPackage(352, 0, sessionId, 0, "", "", "");
		String string = gson.toJson(dataPackage);
		if (loadType == 1) {
			pageNum = 1;
		}else {
			pageNum++;
		}
		return string;
	}
	
	/**
	 * Wraps page number, page size 20 and the total count as JSON inside a code-353 package.
	 * pageNum already holds this load's page because the count params were built first.
	 */
	private String signrecordsDataParams(int countsize) {
		SignListRequestData paylistrequedata=new SignListRequestData(pageNum,20,countsize);
		String requestJson = gson.toJson(paylistrequedata);
		DataPackage dataPackage = new DataPackage(353, 0, sessionId, 0, "", "", requestJson);
		String packageJson = gson.toJson(dataPackage);
		return packageJson;
	}
	
	@Override
	public void onLoad() {
		this.LoadData(2);
	}
	
	@Override
	public void onRefresh() {
		this.LoadData(1);
	}
	//将数据更新到界面上
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (loadType == 1) {		
					listView.onRefreshComplete();
					if (alllist.size()!=0||alllist!=null) {
						alllist.clear();
					}
					List<SignListReponseData> list = (List<SignListReponseData>)msg.obj;
					listView.setResultSize(list.size());
					// On refresh the adapter keeps the reply list itself, while alllist receives a
					// copy of its rows. A later load-more switches the adapter to alllist, which
					// holds the first page plus the new one.
					signListAdapter.setList(list);
					signListAdapter.notifyDataSetChanged();
					alllist.addAll(list);
				}
				else {		
					List<SignListReponseData> list = (List<SignListReponseData>)msg.obj;
					listView.onLoadComplete();

					// Load-more appends: 20 rows already shown plus a 20-row page gives 40 rows in
					// alllist and in the adapter.
					alllist.addAll(list);
					listView.setResultSize(list.size());
					signListAdapter.setList(alllist);
					signListAdapter.notifyDataSetChanged();
				}
				break;

			case 3:				
				 //进行第二次查询
				new Thread(new RequestRunnable(signrecordsDataParams(countsize), FinalData.SIGNLISTRECORDLIST)).start();
				break;
			default:
				break;
			}
		}

	};
	//通过网络请求查找数据
	public class RequestRunnable implements Runnable {
		private String paramsString;
		/**
		 * Holds the request stage (37 or 38), not the refresh or load-more mode kept in the
		 * activity's loadType field.
		 */
		private int flag;
		
		public RequestRunnable(String paramsString, int flag) {
			this.paramsString = paramsString;
			this.flag=flag;
		}
		@Override
		public void run() {
			try {
				SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetData");
				soapObject.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut=soapObject;
				// The dotNet flag makes ksoap2 encode the body the way a .NET web service expects.
				envelope.dotNet =true;
				envelope.setOutputSoapObject(soapObject);
				HttpTransportSE httpTranstSE = new HttpTransportSE(FinalData.endPoint);
				httpTranstSE.call("http://tempuri.org/GetData", envelope);
				SoapObject object = (SoapObject)envelope.bodyIn;
				if (object != null) {
					String result = object.getProperty(0).toString();
					if (result != null) {
						DataPackage dataPackage = gson.fromJson(result, DataPackage.class);
						if (FinalData.SIGNLISTRECORDCOUNT==flag) {
							String reponsejson = dataPackage.getData();	
							SignCountData data=gson.fromJson(reponsejson,SignCountData.class);
							int count = data.getRecordCount();
							countsize=count;
							// With zero records the page request is skipped, and an empty list
							// goes straight to the handler, so a refresh still finishes with no
							// rows.
							if (countsize == 0) {
								List<SignListReponseData> netlist = new ArrayList<SignListReponseData>();
								Message msg = new Message();
								msg.what=0;
								msg.obj=netlist;
								handler.sendMessage(msg);
							}
							else {
								//进行第二次查询
								handler.sendEmptyMessage(3);															
							}							
						}	
						else if (FinalData.SIGNLISTRECORDLIST==flag) {
							String reponsejson = dataPackage.getData();	
							List<SignListReponseData> netlist = new ArrayList<SignListReponseData>();

							if (netlist.size()!=0||netlist!=null) {
								netlist.clear();
							}
							// The TypeToken keeps the element type that List<SignListReponseData>
							// loses at runtime, so Gson builds typed rows.
							netlist = gson.fromJson(reponsejson,new TypeToken<List<SignListReponseData>>(){}.getType());
							
							Message msg = new Message();
							msg.what=0;
							msg.obj=netlist;
							handler.sendMessage(msg);
						}					
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Both modes start with the count request. The mode is stored first because
	 * signrecordsCountParams reads it to set pageNum.
	 */
	private void LoadData(int loadType) {
		this.loadType = loadType;
		if (this.loadType == 1) {
			new Thread(new RequestRunnable(signrecordsCountParams(), FinalData.SIGNLISTRECORDCOUNT)).start();
		}
		else {
			new Thread(new RequestRunnable(signrecordsCountParams(), FinalData.SIGNLISTRECORDCOUNT)).start();
		}
	}
	//为listview填充数据
	public class SignListAdapter extends BaseAdapter {
		private List<SignListReponseData> list = new ArrayList<SignListReponseData>();

		public void addList(List<SignListReponseData> list){
			this.list.addAll(list);
		}

		/**
		 * Keeps the caller's list reference rather than a copy, so changes to that list appear
		 * after notifyDataSetChanged.
		 */
		public void setList(List<SignListReponseData> list){
			this.list = list;
		}
		public void notifyData(){
			this.notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup vGroup) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is passed in, and its four TextViews
			// are cached in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SignRecordsActivity.this).inflate(R.layout.signrecords_item, null);
				viewHolder.orderTv =  (TextView) convertView.findViewById(R.id.liushuiNum);
				viewHolder.userTv=(TextView)convertView.findViewById(R.id.point_s);
				viewHolder.pointTv=(TextView)convertView.findViewById(R.id.signpoints);
				viewHolder.dateTv=(TextView)convertView.findViewById(R.id.sign_date);				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SignListReponseData page= list.get(position);	
			// Appending "" turns each value, null included, into text.
			viewHolder.orderTv.setText(page.getLogNo()+"");
			viewHolder.userTv.setText(page.getGiverName()+""); 
			viewHolder.dateTv.setText(page.getOperationDate()+"");
			viewHolder.pointTv.setText(page.getPoints()+"分");
			return convertView;
		}
	}
	class ViewHolder
	{
		TextView orderTv;
		TextView userTv;
		TextView dateTv;
		TextView pointTv;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.previous:
			this.finish();
			break;
		case R.id.homebutton:
			IntentUtil.start_activity(this, MainActivity.class);
			break;
		default:
			break;

		}
	}
	//注销销毁界面调用的方法
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}	
}
