/*
 * Shows the user's top-up records in an AutoListView whose refresh and load callbacks start each
 * fetch. Every load makes two SOAP calls in turn. First, a count request runs on a new thread; a
 * nonzero count makes the handler start a page request for page pageNum with 20 rows. The page's
 * JSON list comes back as message 0: a refresh replaces the rows, and a load-more appends them to
 * alllist. loadType, pageNum and countsize are shared between worker threads and the handler, and
 * message 4 reports a call that threw.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.PayListCountReponseData;
import com.melsaria.obj.PayListReponseData;
import com.melsaria.obj.PayListRequestData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**充值记录页
 * @ClassName: PayListRecordsActivity
 */
public class PayListRecordsActivity extends Activity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, View.OnClickListener {

	private ImageButton backBtn = null;
	private ImageButton homeBtn = null;
	private TextView titleTv;
	private AutoListView listView;
	private DataPackage dataPackage;
	private Gson gson;
	private String sessionId;

	private HistoryBaseAdapter historyBaseAdapter;

	/**
	 * Every row loaded since the last refresh. Load-more appends to it and then hands it to the
	 * adapter.
	 */
	private List<PayListReponseData> alllist;
	/**
	 * Record count from the latest count reply. The worker thread writes it before posting message
	 * 3, and message 3 sends it back in the page request.
	 */
	private int countsize;
	/**
	 * One-based page index. Only payrecordsCountParams changes it, and message 4 rolls it back.
	 */
	private int pageNum = 1;
	// 加载方式
	private int loadType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listrecords);
		backBtn = (ImageButton) findViewById(R.id.previous);
		homeBtn = (ImageButton) findViewById(R.id.homebutton);
		backBtn.setOnClickListener(this);
		homeBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titlename);
		titleTv.setText("充值记录");
		listView = (AutoListView) findViewById(R.id.record_listview);
		alllist = new ArrayList<PayListReponseData>();
		historyBaseAdapter = new HistoryBaseAdapter();
		listView.setAdapter(historyBaseAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		initData();
	}

	private void initData() {
		sessionId = MyApplication.getMyApplication().getSessionId();
		gson = new Gson();
		LoadData(loadType);
	}

	/**
	 * 充值记录条数请求参数
	 */
	private String payrecordsCountParams() {
		// Besides building the request, this call moves the page. A refresh resets pageNum to 1,
		// and a load-more adds one, for example from 2 to 3, before the page request goes out.
		DataPackage dataPackage = new DataPackage(350, 0, sessionId, 0, "", "",
				"");
		String string = gson.toJson(dataPackage);

		if (loadType == 1) {
			pageNum = 1;
		} else {
			pageNum++;
		}
		return string;
	}

	/**
	 * 充值记录请求请求包
	 * 
	 * @return
	 */
	private String payrecordsDataParams(int count) {
		// Asks for page pageNum with 20 rows and passes the record count along.
		PayListRequestData paylistrequedata = new PayListRequestData(pageNum,
				20, count);
		String requestJson = gson.toJson(paylistrequedata);
		DataPackage dataPackage = new DataPackage(351, 0, sessionId, 0, "", "",
				requestJson);
		String packageJson = gson.toJson(dataPackage);
		return packageJson;
	}

	@Override
	public void onLoad() {
		LoadData(2);
	}

	@Override
	public void onRefresh() {
		LoadData(1);
	}

	/**
	 * Both load types start with the count request; they differ only in the loadType stored here,
	 * which payrecordsCountParams and the handler read.
	 */
	private void LoadData(int loadType) {
		this.loadType = loadType;
		if (this.loadType == 1) {
			RequestRunnable runnable = new RequestRunnable(
					payrecordsCountParams(), FinalData.PAYLISTRECORDCOUNT);
			new Thread(runnable).start();
		} else {
			RequestRunnable runnable = new RequestRunnable(
					payrecordsCountParams(), FinalData.PAYLISTRECORDCOUNT);
			new Thread(runnable).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			finish();
			break;
		case R.id.homebutton:
			IntentUtil.start_activity(PayListRecordsActivity.this,
					MainActivity.class);
			break;
		default:
			break;
		}

	}

	public class RequestRunnable implements Runnable {
		private String paramsString;
		/**
		 * This is the request flag, 35 for the count or 36 for a page. It is not the activity's
		 * loadType, which is 1 for refresh or 2 for load more.
		 */
		private int flag;

		public RequestRunnable(String paramsString, int flag) {
			this.paramsString = paramsString;
			this.flag = flag;
		}

		@Override
		public void run() {
			try {
				SoapObject rpc = new SoapObject("http://tempuri.org/",
						"GetData");
				rpc.addProperty("request", paramsString);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);

				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);

				HttpTransportSE se = new HttpTransportSE(FinalData.endPoint);
				// A transport failure here throws into the outer catch and becomes message 4.
				// Replies are read with getData directly, without DealData.
				se.call("http://tempuri.org/GetData", envelope);

				SoapObject object = (SoapObject) envelope.bodyIn;
				if (object != null) {

					String result = object.getProperty(0).toString();

					if (result != null) {
						dataPackage = gson.fromJson(result, DataPackage.class);

						if (FinalData.PAYLISTRECORDCOUNT == flag) {
							String reponsejson = dataPackage.getData();
							PayListCountReponseData data = gson.fromJson(
									reponsejson, PayListCountReponseData.class);
							int count = data.getRecordCount();
							countsize = count;
							// A count of zero skips the page request and posts an empty list as
							// message 0. The list view still completes its refresh or load and
							// shows no rows.
							if (countsize == 0) {
								List<PayListReponseData> netlist = new ArrayList<PayListReponseData>();
								Message message = new Message();
								message.what = 0;
								message.obj = netlist;
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(3);
							}
						} else if (FinalData.PAYLISTRECORDLIST == flag) {
							String reponsejson = dataPackage.getData();
							List<PayListReponseData> netlist = new ArrayList<PayListReponseData>();
							if (netlist.size() != 0 || netlist != null) {
								netlist.clear();
							}
							// The data field holds a JSON array of records; it is parsed into a
							// new list that replaces the one created above.
							netlist = gson
									.fromJson(
											reponsejson,
											new TypeToken<List<PayListReponseData>>() {
											}.getType());

							Message message = new Message();
							message.what = 0;
							message.obj = netlist;
							handler.sendMessage(message);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Refresh: the adapter takes the new page list itself. alllist is emptied and
				// refilled with the same rows, so a later load-more appends after them.
				if (loadType == 1) {
					listView.onRefreshComplete();
					if (alllist.size() != 0 || alllist != null) {
						alllist.clear();
					}
					List<PayListReponseData> tmp = (List<PayListReponseData>) msg.obj;
					listView.setResultSize(tmp.size());

					historyBaseAdapter.setList(tmp);
					historyBaseAdapter.notifyData();
					// 添加元素
					alllist.addAll(tmp);
				} else {
					// Load more: for example, 20 rows plus a new page of 20 leave alllist at 40,
					// while setResultSize gets only the page's 20. From here on the adapter shares
					// alllist.
					List<PayListReponseData> tmp = (List<PayListReponseData>) msg.obj;
					listView.onLoadComplete();
					alllist.addAll(tmp);
					listView.setResultSize(tmp.size());
					historyBaseAdapter.setList(alllist);
					historyBaseAdapter.notifyData();
				}
				break;
			case 3:
				// Runs on the main thread after countsize was stored, so the page request carries
				// the new count.
				RequestRunnable runnable = new RequestRunnable(
						payrecordsDataParams(countsize), FinalData.PAYLISTRECORDLIST);
				new Thread(runnable).start();
				break;
			case 4:
				// A count or page request that got no usable reply.
				if (loadType == 1) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
					// Undoes the increment made for this failed load-more, so the next attempt
					// asks for the same page.
					pageNum--;
				}
				Toast.makeText(PayListRecordsActivity.this, "网络异常", 1000).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the list last given to setList by reference, not a copy, so later changes to that list
	 * show after notifyData.
	 */
	public class HistoryBaseAdapter extends BaseAdapter {
		private List<PayListReponseData> list = new ArrayList<PayListReponseData>();

		public void addList(List<PayListReponseData> list) {
			this.list.addAll(list);
		}

		public void setList(List<PayListReponseData> list) {
			this.list = list;
		}

		public void notifyData() {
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
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View v, ViewGroup arg2) {
			// Row views are reused: a new row stores its ViewHolder as the tag, and a recycled row
			// reads it back.
			ViewHolder viewHolder = null;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(PayListRecordsActivity.this).inflate(
						R.layout.paylistrecord_item, null);
				viewHolder.orderTv = (TextView) v
						.findViewById(R.id.record_orderNo);
				viewHolder.statustTv = (TextView) v
						.findViewById(R.id.record_state);
				viewHolder.momeyTv = (TextView) v.findViewById(R.id.money);
				viewHolder.dateTv = (TextView) v.findViewById(R.id.record_date);
				viewHolder.pointsTextView = (TextView) v.findViewById(R.id.pointstxt);
				v.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			PayListReponseData payListReponseData = list.get(arg0);
			viewHolder.orderTv.setText(payListReponseData.getOrderNo());
			// A status text containing 成功 is shown in green and any other in red. contains is
			// called on the status, so it must not be null.
			if (payListReponseData.getStatus().contains("成功")) {
				viewHolder.statustTv.setTextColor(Color.parseColor("#008800"));
			} else {
				viewHolder.statustTv.setTextColor(Color.RED);
			}
			viewHolder.statustTv.setText(payListReponseData.getStatus());
			// The amount gets ".00" appended; for example, an amount of 150 shows as 150.00元.
			viewHolder.momeyTv.setText(payListReponseData.getAmount() + ".00"
					+ "元");
			viewHolder.dateTv.setText(payListReponseData.getOrderDate());
			viewHolder.pointsTextView.setText(payListReponseData.getPoints()+"");
			return v;
		}
	}

	class ViewHolder {
		TextView orderTv;
		TextView statustTv;
		TextView momeyTv;
		TextView dateTv;
		TextView pointsTextView;
	}

	@Override
	public void finish() {
		// Uses the same slide animation as PayActivity on every finish.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
