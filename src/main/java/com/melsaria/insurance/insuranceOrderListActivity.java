/*
 * Lists the user's insurance appointments in pages of 20, with pull-to-refresh, load-more, and
 * tap-to-open details. Each load is a two-step SOAP exchange on worker threads. Request 601
 * fetches the total record count, and request 602 then fetches one page using that count. Results
 * return to the main thread through handler as message codes: 0 for rows, 3 to fetch a page, 9 for
 * failure. flag, pageNum, countsize and alllist are shared between these steps. A tap sends
 * request 603 and opens insuranceOrderInfoActivity with the reply.
 */
package com.melsaria.insurance;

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
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.RQ_RecordList;
import com.melsaria.obj.RS_602AppointmentList;
import com.melsaria.obj.RS_603AppointmentInfo;
import com.melsaria.obj.RS_RecordCount;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.SureDialog;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class insuranceOrderListActivity extends Fragment implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView listView;
	private HistoryBaseAdapter historyBaseAdapter;
	private String SessionId;
	private Gson gson;
	/**
	 * Written by a worker thread from the 601 reply and then sent back as the record count in the
	 * 602 request.
	 */
	private int countsize;
	/**
	 * Every row shown so far, in display order; item taps index into this list rather than into
	 * the adapter's list.
	 */
	private List<RS_602AppointmentList> alllist;
	private DataPackage dataPackage;
	private RS_603AppointmentInfo InfoReponseData;
	
	// 初始数据分页器
	private int pageNum = 1;
	/**
	 * 1 means refresh (replace rows) and 2 means load more (append); LoadData sets it, and handler
	 * and driveDrinkCountParams read it.
	 */
	private int flag = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.insuranceappointment_list, container, false);
		listView=(AutoListView) view.findViewById(R.id.insuranceapplistview);
		alllist=new ArrayList<RS_602AppointmentList>();
		historyBaseAdapter = new HistoryBaseAdapter();
		listView.setAdapter(historyBaseAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		initData();
		return view;
	}
	
	private void initData() {
		SessionId = MyApplication.getMyApplication().getSessionId();
		gson = new Gson();
		LoadData(flag);
	}
	
	/**
	 * Built without a Looper argument, so it runs on the thread that constructs this fragment;
	 * worker threads post here instead of touching views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// On refresh the adapter gets the new page list itself, and alllist is refilled
				// with copies of its entries.
				if (flag == 1) {// 第一次进去数据
					listView.onRefreshComplete();
					if(alllist.size() != 0 || alllist != null){
						alllist.clear();
					}
					List<RS_602AppointmentList> tmp = (List<RS_602AppointmentList>) msg.obj;
					listView.setResultSize(tmp.size());
					historyBaseAdapter.setList(tmp);
					historyBaseAdapter.notifyDataSetChanged();
					alllist.addAll(tmp);
				} else {// 加载更多数据
					// On load more, rows are appended to alllist and the adapter is pointed at
					// alllist, so both share one list.
					List<RS_602AppointmentList> tmp = (List<RS_602AppointmentList>) msg.obj;
					listView.onLoadComplete();
					alllist.addAll(tmp);
					listView.setResultSize(tmp.size());
					historyBaseAdapter.setList(alllist);
					historyBaseAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 3:
				// Code 3 arrives only when the count is nonzero; it starts the page request (kind
				// 6) using that count.
				Thread thread2 = new Thread(new RequestRunnable(
						driveDrinkDataParams(countsize), 6));
				thread2.start();
				break;
			case 9:	
				// 请求失败：结束刷新或加载，页码退回已显示的页数，下次加载重新请求失败的那一页
				if (flag == 1) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
				}
				// Rounds the number of rows already shown up to whole pages: 40 rows gives 2 and
				// 45 rows gives 3, so the next load-more asks for page 3 or 4.
				pageNum = (alllist.size() + 19) / 20;
				SureDialog.createDialog(getActivity(), "获取数据异常,请重试!");
				break;
			}
		}
	};
	
	/**
	 * Caches one row's text views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView txtAppointmentNo;
		TextView txtStatusDesc;
		TextView txtBranchName;
		TextView txtPlateNo;// 车牌号
 		TextView txtCreationTime;// 创建时间
		TextView txtHandleTime;// 处理时间
	}

	/**
	 * setList keeps the caller's list reference without copying it, and addList appends into
	 * whatever list is currently held.
	 */
	public class HistoryBaseAdapter extends BaseAdapter {
		private List<RS_602AppointmentList> list = new ArrayList<RS_602AppointmentList>();

		public void addList(List<RS_602AppointmentList> list) {
			this.list.addAll(list);
		}

		public void setList(List<RS_602AppointmentList> list) {
			this.list = list;
		}

		public void notifyData() {
			this.notifyDataSetChanged();
		}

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
		public View getView(int arg0, View view, ViewGroup vGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.insuranceappointment_item, null);

				viewHolder.txtAppointmentNo = (TextView) view.findViewById(R.id.txtAppointmentNo);
				viewHolder.txtBranchName = (TextView) view.findViewById(R.id.txtBranchName);
				viewHolder.txtCreationTime = (TextView) view.findViewById(R.id.txtCreationTime);
				viewHolder.txtHandleTime = (TextView) view.findViewById(R.id.txtHandleTime);	
				viewHolder.txtPlateNo = (TextView) view.findViewById(R.id.txtPlateNo);
				viewHolder.txtStatusDesc = (TextView) view.findViewById(R.id.txtStatusDesc);
			
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			RS_602AppointmentList data = list.get(arg0);
					
			// Appending "" turns any value into text; by Java string rules a null value shows as
			// "null".
			viewHolder.txtAppointmentNo.setText(data.getAppointmentNo()+"");
			viewHolder.txtBranchName.setText(data.getBranchName()+"");
			viewHolder.txtCreationTime.setText(data.getCreationTime());
			String strHandleTime = data.getHandleTime();
			if(strHandleTime.length() == 0){
				
			}
			viewHolder.txtHandleTime.setText(data.getHandleTime());
			viewHolder.txtPlateNo.setText(data.getPlateNo());
			viewHolder.txtStatusDesc.setText(data.getStatusDesc()+"");
			return view;
		}
	}
	/**
	 * Builds the 601 count request with an empty payload. As a side effect it sets pageNum to 1 on
	 * refresh or advances it by one on load more. Because LoadData calls it before starting a
	 * thread, pageNum is already updated when the 602 request is built later.
	 */
	private String driveDrinkCountParams(){
		DataPackage dataPackage = new DataPackage(601, 0, SessionId, 0, "", "", "");
        String json = gson.toJson(dataPackage);
        if (flag == 1) {// 第一次进去数据
			pageNum = 1;
		}else{
			pageNum += 1;
		}
		return json;
	}
	
	/**
	 * Wraps pageNum, a fixed page size of 20 and the record count as JSON. That JSON is then
	 * nested as the data string of a 602 DataPackage, which is serialized again.
	 */
	private String driveDrinkDataParams(int size){
		RQ_RecordList rq_RecordList = new RQ_RecordList();
		rq_RecordList.setPageNo(pageNum);
		rq_RecordList.setPageSize(20);
		rq_RecordList.setRecordCount(size);
        String data = gson.toJson(rq_RecordList);
        DataPackage dataPackage = new DataPackage(602, 0, SessionId, 0, "",
                "", data);
        String json = gson.toJson(dataPackage);
        return json;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		int count = historyBaseAdapter.getCount();
		if(arg2 != count+1){
			RS_602AppointmentList data = alllist.get(arg2-1);
			String orderid = data.getAppointmentID();
			
			RS_603AppointmentInfo detaildata = new RS_603AppointmentInfo();
			detaildata.setAppointmentID(orderid);
			String detailjson = gson.toJson(detaildata);
			DataPackage dataPackage = new DataPackage(603, 0, SessionId, 0, "",
					"", detailjson);
			String json = gson.toJson(dataPackage);
			// Kind 7 replies are handled on the worker thread, which starts the detail activity
			// directly.
			Thread thread = new Thread(new RequestRunnable(json, 7));
			thread.start();
		}
	}

	@Override
	public void onLoad() {
		LoadData(2);
	}

	@Override
	public void onRefresh() {
		LoadData(1);
	}
	
	private void LoadData(int flag) {
		// The field must be set before driveDrinkCountParams runs, because that method reads it to
		// choose whether to reset or advance pageNum.
		this.flag = flag;
		if (this.flag == 1) {
			Thread thread = new Thread(new RequestRunnable(
					driveDrinkCountParams(), 5));
			thread.start();
		} else {
			Thread thread = new Thread(new RequestRunnable(
					driveDrinkCountParams(), 5));
			thread.start();
		}
	}
	
	/**
	 * Makes one SOAP GetData call whose "request" property carries the JSON DataPackage. Its own
	 * flag is the reply kind (5 count, 6 page, 7 detail) and is separate from the fragment's
	 * refresh/load flag.
	 */
	public class RequestRunnable implements Runnable {
		private String paramsString;
		private int flag;
		public RequestRunnable(String paramsString, int flag) {
			super();
			this.paramsString = paramsString;
			this.flag = flag;
		}
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			try {
				String METHODNAME = "GetData";
				String WEBSERVICE_NAMESPACE = "http://tempuri.org/";
				String SOAP_ACTION = "http://tempuri.org/GetData";
				SoapObject rpc = new SoapObject(WEBSERVICE_NAMESPACE, METHODNAME);
				rpc.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				// The dotNet flag tells ksoap2 to format parameters the way .NET services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE transport = new HttpTransportSE(FinalData.endPoint);

				transport.call(SOAP_ACTION, envelope);
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					// The first property of the response body is the reply DataPackage as JSON;
					// its data field holds the payload as a further JSON string.
					String resultString = result.getProperty(0).toString();
					if (resultString != null) {
						DataPackage dataPackage = gson.fromJson(resultString, DataPackage.class); 
						// A nonzero status counts as failure for every reply kind and is reported
						// as message 9.
						if(dataPackage.getStatus() != 0 ){//首先判断message里面的状态 判断请求是否成功
							Message msg = new Message();
							msg.what = 9;
							msg.obj = 9;
							handler.sendMessage(msg);
						}else if(5 == flag){//总数请求成功 
							String reponsejson = dataPackage.getData();//总数
							RS_RecordCount data = gson.fromJson(reponsejson, RS_RecordCount.class);
							int count = data.getRecordCount();
							countsize = count;
							// A count of 0 sends an empty row list as message 0, which ends the
							// refresh and clears the list without requesting a page.
							if(countsize == 0 ){//如果请求成功但是数据表中木有任何数据
								List<RS_602AppointmentList> netlist = new ArrayList<RS_602AppointmentList>();
								Message msg = new Message();
								msg.what = 0;
								msg.obj = netlist;
								handler.sendMessage(msg);
							}else{
								handler.sendEmptyMessage(3);
							}
						}else if(6 == flag){//列表数据 传回列表
							String reponsejson = dataPackage.getData();
							List<RS_602AppointmentList> netlist = new ArrayList<RS_602AppointmentList>();
							if(netlist.size() != 0 || netlist != null){
								netlist.clear();
							}
							// The payload is parsed as a JSON array, and the new list replaces the
							// empty one created above.
							netlist = gson.fromJson(reponsejson, new TypeToken<List<RS_602AppointmentList>>() {}.getType());
							Message msg = new Message();
							msg.what = 0;
							msg.obj = netlist;
							handler.sendMessage(msg);
						}else if(7 == flag){//获取订单详情
							String reponsejson = dataPackage.getData();
							InfoReponseData = gson.fromJson(reponsejson, RS_603AppointmentInfo.class);
							Intent intent = new Intent(getActivity(), insuranceOrderInfoActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle bundle = new Bundle();
							// Stored under "data" inside a Bundle named "bundle", the layout
							// insuranceOrderInfoActivity.getData reads.
							bundle.putSerializable("data", InfoReponseData);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during the call or parsing is reported like a bad status, so the
				// list stops its spinner and shows the retry dialog.
				handler.sendEmptyMessage(9);
			}
		}
	}
}
