/*
 * Shows the user's substitute-driving order history as a pull-to-refresh, load-more list backed by
 * a SOAP service. Each refresh or load first sends a record-count request. Its reply either posts
 * an empty list when the count is 0, or posts message 3, which sends the page request for pageNum
 * with 20 rows and the count. Page replies arrive on the handler, which replaces the list on
 * refresh or appends to it on load. Tapping a row requests that order's detail and opens a detail
 * activity with the parsed result, while all network work runs on plain threads and hands results
 * back through the handler.
 */
package com.melsaria.substitutedrivingfragments;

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
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.activity.DrinkAfterListDetailActivity;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.DrinkAfterDriveDtailReponseData;
import com.melsaria.obj.DrinkDriverCountReponseData;
import com.melsaria.obj.DriveDrinkRequestData;
import com.melsaria.obj.DriverDrinkDetailRequestData;
import com.melsaria.obj.DriverDrinkReponseData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.StringFormat;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

//酒后代驾->历史
public class SubstituteDrivingHistoryFragment extends Fragment implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView listView; //ListView控件
	private HistoryBaseAdapter historyBaseAdapter; // 历史列表
	/**
	 * Holds every row loaded since the last refresh; onItemClick indexes into it.
	 */
	private List<DriverDrinkReponseData> alllist;
	/**
	 * 1 means refresh, and any other value (2 from onLoad) means load more; the handler reads it
	 * when a reply arrives.
	 */
	private int flag = 1; // 刷新
	/**
	 * Set by driveDrinkCountParams: reset to 1 on refresh, advanced by one on load, and stepped
	 * back by the handler when a load fails.
	 */
	private int pageNum=1; //页数
	private  String sessionId;  //sessionId
	private Gson gson;
	 //记录数量
	private int countsize ; 
	/**
	 * Overwritten by each reply in RequestRunnable, so only the last parsed package is kept.
	 */
	private DataPackage dataPackage;
	private  DrinkAfterDriveDtailReponseData drinkAfterDriveDtailReponseData; //代驾详情
	/**
	 * Created with no looper argument, so it runs on the thread that builds the fragment, where
	 * the list and toast updates happen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// On refresh the adapter is given the received list itself, and alllist is
				// refilled with the same rows so that later clicks can index them.
				if (flag == 1) {
					listView.onRefreshComplete();
					if(alllist.size()!=0||alllist!=null){
						alllist.clear();
					}
					List<DriverDrinkReponseData> list=(List) msg.obj;
					// setResultSize receives the size of this page only.
					listView.setResultSize(list.size());
					historyBaseAdapter.setList(list);
					historyBaseAdapter.notifyDataSetChanged();
				    alllist.addAll(list);
				} else {
					// On load the page is appended to alllist and the adapter is pointed at
					// alllist, so both then share one list; after pages of 20 and 20, alllist
					// holds 40 rows.
					List<DriverDrinkReponseData> list=(List) msg.obj;
					listView.onLoadComplete();
					alllist.addAll(list);
					listView.setResultSize(list.size());
					historyBaseAdapter.setList(alllist);
					historyBaseAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// Reached only after a nonzero count; pageNum was already set by
				// driveDrinkCountParams for this refresh or load.
				new Thread(new RequestRunnable(driveDrinkDataParams(countsize),FinalData.DRIVERDRINKDATA)).start();
				break;
			case 2:
				// 请求失败. A failed load more asks for the same page next time.
				if (flag == 1) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
					pageNum--;
				}
				Toast.makeText(listView.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
		
			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.substitudedrivinghistoryfragment, container,false);
		listView=(AutoListView) view.findViewById(R.id.historylistview);
		alllist=new ArrayList<DriverDrinkReponseData>();
		historyBaseAdapter=new HistoryBaseAdapter();  //适配器
		listView.setAdapter(historyBaseAdapter);
		//下拉刷新
		listView.setOnRefreshListener(this);
		//加载
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		initData();
		return view;
	}
	private void initData(){
		 sessionId=MyApplication.getMyApplication().getSessionId();
		 gson=new Gson();
		// The first load runs in refresh mode because flag starts at 1.
		LoadData(flag);
	}

	/**
	 * 酒后代驾 历史订单 记录数查询
	 */
	private String driveDrinkCountParams(){
		// The count request carries no data payload, only the code and the session id.
		DataPackage dataPackage=new DataPackage(309, 0, sessionId, 0, "", "", "");
		String countJson=gson.toJson(dataPackage);	
		// As a side effect this builder sets the page that the next data request will ask for, so
		// it must run once per refresh or load, before message 3; the first load more after a
		// refresh moves pageNum from 1 to 2.
		if(flag==1){
			pageNum=1;
		}else {
			pageNum++;
		}
		return countJson;
	}
	/**
	 * 酒后代驾 历史订单 数据查询
	 */
	private String driveDrinkDataParams(int countsize){
		// Page size is fixed at 20, and the request carries pageNum and the total count from the
		// count reply.
		DriveDrinkRequestData driveDrinkRequestData=new DriveDrinkRequestData(pageNum, 20, countsize);
		String driverDrinkDataJson=gson.toJson(driveDrinkRequestData);
		// The page request JSON is nested as a string inside the outer package, which is then
		// serialized again.
		DataPackage dataPackage=new DataPackage(310, 0, sessionId, 0, "", "", driverDrinkDataJson);
		String dataCountJson=gson.toJson(dataPackage);
		return dataCountJson;
	}
	/**
	 * 酒后代驾详情 历史订单
	 */
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count  = historyBaseAdapter.getCount();
		// List positions are offset by one: position p maps to alllist index p-1, and position
		// count+1 is skipped.
		if (position != count+1) {
			DriverDrinkReponseData driverDrinkReponseData=alllist.get(position-1);
			String orderid=driverDrinkReponseData.getOrderID();
			// Only the order id is sent; the detail branch of RequestRunnable handles the reply
			// and starts the detail activity.
			DriverDrinkDetailRequestData driverDrinkDetailRequestData=new DriverDrinkDetailRequestData(orderid);
			String detailjson=gson.toJson(driverDrinkDetailRequestData);
			DataPackage dataPackage=new DataPackage(311, 0, sessionId, 0, "", "", detailjson);
			String json=gson.toJson(dataPackage);
			new Thread(new RequestRunnable(json,FinalData.DRIVERDRINKDETAIL)).start();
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
	//做出判断
	private void LoadData(int flag) {
		// Stores the mode for the handler before the request starts; both branches send the same
		// count request, and the mode takes effect in driveDrinkCountParams and the handler.
		this.flag = flag;
		if (this.flag == 1) {
			new Thread(new RequestRunnable(driveDrinkCountParams(),FinalData.DRIVERDRINKCOUNT)).start();
		} else {
			new Thread(new RequestRunnable(driveDrinkCountParams(),FinalData.DRIVERDRINKCOUNT)).start();
		}
	}

	// 实现适配器
	public class HistoryBaseAdapter extends BaseAdapter {
		/**
		 * setList replaces this reference rather than copying, so the adapter may share its list
		 * with alllist.
		 */
		private List<DriverDrinkReponseData> list=new ArrayList<DriverDrinkReponseData>();
		public void addList(List<DriverDrinkReponseData> list){
			// Appends to whatever list is currently held, which may be alllist after a load.
			this.list.addAll(list);
		}
	   public void setList( List<DriverDrinkReponseData> list){
		   this.list=list;
	   }
	   public void notifyData(){
		   notifyDataSetChanged();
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
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and then reused, with the holder caching the three TextViews
			// in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.subtidedrivinghistory_item, null);
				viewHolder.danhaoTextView = (TextView) convertView
						.findViewById(R.id.danhao);
			    viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.subtidehistorydate);
				viewHolder.addressTextView=(TextView) convertView.findViewById(R.id.sub_address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DriverDrinkReponseData driverDrinkReponseData=list.get(position);
			// Concatenating with "" turns the order number and the date into strings before
			// display.
			viewHolder.danhaoTextView.setText(driverDrinkReponseData.getOrderNo()+"");
			viewHolder.dateTextView.setText( StringFormat.formatString(driverDrinkReponseData.getOrderDate()+""));
			viewHolder.addressTextView.setText(driverDrinkReponseData.getLocation());
			return convertView;
		}
	}
	class ViewHolder {
		TextView danhaoTextView;
		TextView dateTextView;
		TextView addressTextView;
	}
	
	
	/**
	 * flag selects how the reply is handled: 5 is the count, 6 a page of rows, 7 an order detail.
	 * This runs off the main thread. A failed count or page request sends message 2, which ends the
	 * refresh or load state.
	 */
	public class RequestRunnable implements Runnable {
		private String paramsString;
		/**
		 * Shadows the fragment's flag: inside run it names the request kind, not the refresh or
		 * load mode.
		 */
		private int flag;

		public RequestRunnable(String paramsString,int flag) {
			this.paramsString = paramsString;
			this.flag=flag;
		}

		@Override
		public void run() {
			try {
				// Builds a SOAP 1.0 call to GetData with the JSON package as its single request
				// property, and dotNet is set for a .NET-style service.
				SoapObject request = new SoapObject("http://tempuri.org/", "GetData");
				request.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(FinalData.endPoint);
				androidHttpTransport.call("http://tempuri.org/GetData", envelope);
				// The first property of the response body is taken as the reply package JSON.
				SoapObject result = (SoapObject) envelope.bodyIn;
				if (result != null) {
					// 获取soap返回后的对象
					String str = result.getProperty(0).toString();
					if (str != null) {
						dataPackage = gson.fromJson(str, DataPackage.class);
						//记录数量
						if (FinalData.DRIVERDRINKCOUNT==flag) {
							String reponsejson = dataPackage.getData();
							DrinkDriverCountReponseData driverDrinkCountReponseData = gson
									.fromJson(reponsejson, DrinkDriverCountReponseData.class);
							int count = driverDrinkCountReponseData.getRecordCount();
							countsize=count;
							if (countsize == 0 ) {
								//没有数据
								List<DriverDrinkReponseData> netlist = new ArrayList<DriverDrinkReponseData>();
								Message message=new Message();
								message.what= 0;
								message.obj=netlist;
								handler.sendMessage(message);
							}else {
								// 非0，继续刷新数据
								handler.sendEmptyMessage(3);
							}
						}
						//历史订单数据
						else if (FinalData.DRIVERDRINKDATA==flag) {
							String reponsejson = dataPackage.getData();
							List<DriverDrinkReponseData> netlist = new ArrayList<DriverDrinkReponseData>();
							if (netlist.size()!=0||netlist!=null) {
								netlist.clear();
							}
							 // The page data is parsed as a JSON array of rows, replacing the
							 // empty list made above.
							 netlist = gson.fromJson(reponsejson,
							 new TypeToken<List<DriverDrinkReponseData>>() {
							 }.getType());
							Message message=new Message();
							message.what=0;
							message.obj=netlist;
							handler.sendMessage(message);
						}else if (FinalData.DRIVERDRINKDETAIL == flag) {
							String reponsejson = dataPackage.getData();
							// The detail is kept in a field and passed in a Bundle under "data",
							// which is wrapped in the intent extra "bundle".
							drinkAfterDriveDtailReponseData=gson.fromJson(reponsejson, DrinkAfterDriveDtailReponseData.class);
							Intent intent=new Intent(getActivity(), DrinkAfterListDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle bundle=new Bundle();
							bundle.putSerializable("data", drinkAfterDriveDtailReponseData);
							intent.putExtra("bundle", bundle);
							// startActivity is called from this worker thread once the detail is
							// parsed.
							startActivity(intent);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed detail request only prints the trace; count and page failures send
				// message 2, which ends the spinner and shows the network toast.
				if (flag != FinalData.DRIVERDRINKDETAIL) {
					handler.sendEmptyMessage(2);
				}
			}
		}
	}

}
