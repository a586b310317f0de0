/*
 * Shows the user's break-down rescue orders as a paged list with pull-to-refresh and load-more,
 * fetching them from a SOAP web service on background threads. Each load first sends a count
 * request (code 313). A non-zero count leads to a page request (code 314) for 20 records, and the
 * parsed page reaches the UI through the handler, which replaces the list on refresh and appends
 * to it on load-more. Tapping a row requests its details (code 315) and opens
 * BreakSaveDetailActivity. A "com.break.history" broadcast, received while the view exists,
 * reloads from page 1.
 */
package com.melsaria.breaksavefragments;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.activity.BreakSaveDetailActivity;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.obj.BreakSaveCountReponseData;
import com.melsaria.obj.BreakSaveDetailReponseData;
import com.melsaria.obj.BreakSaveDetailRequestData;
import com.melsaria.obj.BreakSaveListReponseData;
import com.melsaria.obj.BreakSaveListRequestData;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.NewsReponseData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.StringFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BreakSaveHistoryFragment extends Fragment implements
	AdapterView.OnItemClickListener,AutoListView.OnLoadListener,AutoListView.OnRefreshListener{
	
	private AutoListView listView;
	private String sessionId;
	private Gson gson;
	/**
	 * Holds the last reply package; each worker thread that gets a reply overwrites it.
	 */
	private DataPackage dataPackage;
	/**
	 * List 集合、本方法采用的是不断添加的方式不断向集合添加
	 */
	private List<BreakSaveListReponseData> alllist;
	/**
	 * adapter 适配器
	 */
	private DrinkAfterDriveListAdapter adapter;
	/** 
	 * @Fields pageNum : 请求数据的页码
	 */
	private int pageNum = 1;
	/** 
	 * @Fields count :  记录的总个数
	 */
	private int count;
	/** 
	 * @Fields loadtype : listview刷新或加载标志
	 */
	private int loadtype;
	/**
	 * Created in onActivityCreated and unregistered in onDestroyView, so broadcasts trigger a
	 * reload only while the list view exists.
	 */
	private NotifyBreakBroadCast notifyBreakBroadCast;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.breaksavehistoryfragment, container, false);
		listView = (AutoListView) view.findViewById(R.id.historylistview);
		alllist = new ArrayList<BreakSaveListReponseData>();
		adapter = new DrinkAfterDriveListAdapter();
		listView.setAdapter(adapter);
		//添加下拉刷新监听器
		listView.setOnRefreshListener(this);
		//添加加载更多监听
		listView.setOnLoadListener(this);
		// The first load, a refresh from page 1, starts as soon as the view is built.
		initData();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		notifyBreakBroadCast=new NotifyBreakBroadCast();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.break.history");
		getActivity().registerReceiver(notifyBreakBroadCast, intentFilter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(notifyBreakBroadCast);
	}
	
	private class NotifyBreakBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			initloadData();
		}
		
	}
	
	private void initData() {
		//设置item条目单击监听器
		listView.setOnItemClickListener(this);
		//获取sessionId
		sessionId = MyApplication.getMyApplication().getSessionId();
		gson  = new Gson();
		/** 在创建时就下载网络数据  ***********************************/
		initloadData();
	};
	
	/** 历史订单   **************************************
	 * 
	 * 功能: 获取记录总数
	 * @return
	 */
	private String breaksaveCountParams(){
		/**根据要求 组装数据DataPackage，发送json字符串给WebServic */
		DataPackage dataPackage2 = new DataPackage(313, 0, sessionId, 0, "", "", "");
		String orderlistString = gson.toJson(dataPackage2);
		// pageNum changes when the count request is built, not when the page arrives. Refresh
		// resets it to 1, and each load-more adds one, so the first load-more after a refresh asks
		// for page 2.
		if (loadtype == 1) {
			pageNum = 1;
		}else{
			pageNum++;
		}
		return orderlistString;
	}
	
	/**
	 * 功能:  历史订单列表数据
	 * @param count
	 * @return
	 */
	private String breakSaveListDataParams(int count){
		/**根据要求 组装数据BreakSaveListRequestData ，转换成 json字符串 */
		BreakSaveListRequestData breaksaveRequestData = new BreakSaveListRequestData(pageNum, 20, count);
		String params = gson.toJson(breaksaveRequestData);
		/**根据要求 组装数据DataPackage，包含序号，sessionId，数据包，发送json字符串给WebServic */
		DataPackage dataPackage2 = new DataPackage(314, 0, sessionId, 0, "", "", params);
		return gson.toJson(dataPackage2);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of alllist: position 1 is alllist index 0, and position
		// count+1, one past the last record, is ignored.
		int oldcount = adapter.getCount();
		if (position != oldcount + 1) {
			BreakSaveListReponseData data = alllist.get(position - 1);
			String orderid = data.getOrderID();
			/**根据要求 组装数据BreakSaveDetailRequestData ，转换成 json字符串 */
			BreakSaveDetailRequestData breakSaveDetailRequestData = new BreakSaveDetailRequestData(orderid);
			String params = gson.toJson(breakSaveDetailRequestData);
			/**根据要求 组装数据DataPackage，包含序号，sessionId，数据包，发送json字符串给WebServic */
			DataPackage packages = new DataPackage(315, 0, sessionId, 0, "", "", params);
			String orderlistString = gson.toJson(packages);
			// The detail reply is handled on the worker thread, which starts the detail activity
			// itself.
			new Thread(new RequestRunnable(orderlistString, FinalData.BREAKSAVESEARCHDETAIL)).start();
		}
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there. Message 0 means the count is known
	 * and the page can be requested; message 1 carries the parsed page; message 2 ends a failed load.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				/**将要显示的数目传递给服务器*/
				String params = breakSaveListDataParams(count);
				new Thread(new RequestRunnable(params, FinalData.BREAKSAVESEARCH)).start();
				break;
			case 1:
				//为1表示是更新数据 ,
				if (loadtype == 1) {
					//结束刷新状态
					listView.onRefreshComplete();
					
					// On refresh the adapter gets the new page list itself, and alllist is
					// refilled with the same entries. A zero count arrives here as an empty list,
					// which clears the screen.
					if (alllist.size() != 0 || alllist != null) {
						alllist.clear();
					}
					List<BreakSaveListReponseData> netlist = (List<BreakSaveListReponseData>) msg.obj;
					listView.setResultSize(netlist.size());
					adapter.setList(netlist);
					adapter.notifyDataSetChanged();
					alllist.addAll(netlist);
				}else {
					//2表示加载数据
					List<BreakSaveListReponseData> netlist = (List<BreakSaveListReponseData>) msg.obj;
					// Load-more appends to alllist and points the adapter at alllist, so from then
					// on the adapter and alllist share one list.
					listView.onLoadComplete();
					alllist.addAll(netlist);
					listView.setResultSize(netlist.size());
					adapter.setList(alllist);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// 请求失败. A failed load more asks for the same page next time.
				if (loadtype == 1) {
					listView.onRefreshComplete();
				}else {
					listView.onLoadComplete();
					pageNum--;
				}
				Toast.makeText(listView.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Runs one SOAP GetData call with the JSON request string and routes the reply by flag: count,
	 * page or detail.
	 */
	public class RequestRunnable implements Runnable{
		private String paramsString;
		private int flag;
		public RequestRunnable(String paramsString, int flag) {
			this.paramsString = paramsString;
			this.flag =flag;
		}
		@Override
		public void run() {
			try {
				SoapObject soapObject = new SoapObject("http://tempuri.org/", "GetData");
				soapObject.addProperty("request", paramsString);
				// Builds a SOAP 1.0 envelope with dotNet set, carrying the request JSON as the
				// single request property of GetData.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER10);
				envelope.bodyOut = soapObject;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObject);
				HttpTransportSE transport = new HttpTransportSE(FinalData.endPoint);
				// Transport errors are only logged here. If no body came back, the count or page
				// request posts message 2, which ends the refresh or load state.
				try {
					transport.call("http://tempuri.org/GetData", envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// bodyIn is null when the call threw or returned nothing. Property 0 is the reply
				// string, a DataPackage whose data field holds the JSON for this flag.
				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {
					String resultsString = object.getProperty(0).toString();
					if (resultsString != null) {
						dataPackage = gson.fromJson(resultsString, DataPackage.class);
						/**根据要求获取 所返回的 数据*/
						String datastr = dataPackage.getData();
						
						/** 如果是记录个数 ********************/
						if (FinalData.BREAKSAVESEARCHCOUNT == flag) {
							BreakSaveCountReponseData countadd = gson.fromJson(datastr, BreakSaveCountReponseData.class);
							count = countadd.getRecordCount();
							// A zero count skips the page request and posts message 1 with an
							// empty list, so the refresh or load still completes.
							if (count == 0) {
								List<BreakSaveListReponseData> netlist = new ArrayList<>();
								Message message = new Message();
								message.what = 1;
								message.obj = netlist;
								handler.sendMessage(message);
							}else {
								handler.sendEmptyMessage(0);
							}
						}else if (FinalData.BREAKSAVESEARCH == flag) {
							List<NewsReponseData> netlist = new ArrayList<>();
							if (netlist.size() != 0 || netlist != null) {
								netlist.clear();
							}
							netlist = gson.fromJson(datastr, new TypeToken<List<BreakSaveListReponseData>>(){}.getType());
							Message message = new Message();
							message.what = 1;
							message.obj = netlist;
							handler.sendMessage(message);
						}else if (FinalData.BREAKSAVESEARCHDETAIL == flag) {
							BreakSaveDetailReponseData data = gson.fromJson(datastr, BreakSaveDetailReponseData.class);
							// This runs on the worker thread and calls getActivity(), so the
							// fragment must still be attached when the reply arrives.
							Intent intent = new Intent(getActivity(), BreakSaveDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", data);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
					}
				} else if (flag != FinalData.BREAKSAVESEARCHDETAIL) {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a JSON parse failure, is handled the same way as a
				// missing body.
				if (flag != FinalData.BREAKSAVESEARCHDETAIL) {
					handler.sendEmptyMessage(2);
				}
			}
		}
		
	}
	
	/**
	 * Holds a row's three TextViews and is stored as the row's tag, so findViewById runs only when
	 * a row is first inflated, and recycled rows reuse the views.
	 */
	class ViewHolder{
		TextView ordernoTextView;
		TextView orderDaTextView;
		TextView addressTextView;
	}
	
	public class DrinkAfterDriveListAdapter extends BaseAdapter {
		
		private List<BreakSaveListReponseData> list;
		
		public DrinkAfterDriveListAdapter() {
			list = new ArrayList<BreakSaveListReponseData>();
		}
		

		

		/**
		 * @param list 要设置的 list
		 */
		public void setList(List<BreakSaveListReponseData> list) {
			// Keeps the reference it is given, so later changes to that list appear after
			// notifyDataSetChanged.
			this.list = list;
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.breakhistory_listview_item, null);
				viewHolder.ordernoTextView = (TextView) convertView.findViewById(R.id.breaksavedanhao);
				viewHolder.orderDaTextView = (TextView) convertView.findViewById(R.id.breaksavehistorydate);
				viewHolder.addressTextView = (TextView)convertView.findViewById(R.id.break_address);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			/************** 设置相应的值 ***************************************************************/
			BreakSaveListReponseData data = list.get(position);
			viewHolder.ordernoTextView.setText(data.getOrderNo());
			viewHolder.orderDaTextView.setText(StringFormat.formatString(data.getOrderDate()));
			viewHolder.addressTextView.setText(data.getLocation());
			return convertView;
		}

	}
	
	
	/**
	 * @Description: 获取服务记录总数
	 * @param loadtype
	 */
	private void loadData(int loadtype){
		// Both load types send the same count request; only breaksaveCountParams and the handler
		// read loadtype to tell a refresh from a load-more.
		this.loadtype = loadtype;
		if (this.loadtype == 1) {
			new Thread(new RequestRunnable(breaksaveCountParams(), FinalData.BREAKSAVESEARCHCOUNT)).start();
		}else {
			new Thread(new RequestRunnable(breaksaveCountParams(), FinalData.BREAKSAVESEARCHCOUNT)).start();
		}
		
	}
	
	private void initloadData(){
		loadData(1);
	}
	
	@Override
	public void onRefresh() {
		loadData(1);
	}
	
	@Override
	public void onLoad() {
		loadData(2);
	}
}
