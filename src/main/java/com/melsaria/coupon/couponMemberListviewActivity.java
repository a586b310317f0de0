/*
 * Shows the signed-in member's coupons as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen when a row is tapped. Each load first sends request 363 on a worker thread
 * to get the record count. The handler then starts request 364 for one page of 20 rows, and the
 * rows come back to the handler to be shown. A tap sends request 365 and starts
 * couponMemberinfoviewActivity with the reply. The fields flag, pageNum, countsize and alllist are
 * shared between the UI thread and the request threads, and the flag set by the last LoadData
 * decides whether a page replaces or extends the list.
 */
package com.melsaria.coupon;

import android.content.Intent;
import android.graphics.Color;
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
import com.melsaria.obj.RQ_365MemberCouponInfo;
import com.melsaria.obj.RQ_RecordList;
import com.melsaria.obj.RS_364MemberCouponList;
import com.melsaria.obj.RS_365MemberCouponInfo;
import com.melsaria.obj.RS_RecordCount;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.SureDialog;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class couponMemberListviewActivity extends Fragment implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	/**
	 * Total record count from the last 363 reply. It is written on the request thread and read by
	 * handler case 3 to build the page request; a count of 0 means no page request is sent.
	 */
	private int countsize;
	/**
	 * Page to request next. It is changed in driveDrinkCountParams, and a failed request (code 9)
	 * sets it back to the pages shown.
	 */
	private int pageNum = 1;
	/**
	 * 1 means refresh (start again from page 1 and replace the rows); any other value means load
	 * more (next page, appended). LoadData sets it and the handler reads it when replies arrive;
	 * it is not the same value as RequestRunnable's own flag.
	 */
	private int flag = 1;
	/**
	 * Every row shown so far, across pages. onItemClick indexes into it, and case 9 derives the
	 * page number from its size.
	 */
	private List<RS_364MemberCouponList> alllist;
	private AutoListView listView;
	private HistoryBaseAdapter historyBaseAdapter;
	private DataPackage dataPackage;
	private Gson gson;
	/**
	 * Last parsed detail reply, written on the request thread and handed to the detail screen.
	 */
	private RS_365MemberCouponInfo MemberCouponInfoReponseData;
	private String sessionId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.coupon_memberlistactivity,
				container, false);
		listView = (AutoListView) view.findViewById(R.id.couponmemberlistview);
		alllist = new ArrayList<RS_364MemberCouponList>();
		historyBaseAdapter = new HistoryBaseAdapter();
		listView.setAdapter(historyBaseAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		initData();

		return view;
	}

	/**
	 * gson must be set before LoadData, because driveDrinkCountParams serializes with it.
	 */
	private void initData() {
		sessionId = MyApplication.getMyApplication().getSessionId();
		gson = new Gson();
		LoadData(flag);
	}

	/**
	 * Builds the count request (code 363, empty payload) and moves the page as a side effect: a
	 * refresh resets pageNum to 1, and a load moves it on by one, for example from 2 to 3.
	 * driveDrinkDataParams later reads that value.
	 */
	private String driveDrinkCountParams() {
		DataPackage dataPackage = new DataPackage(363, 0, sessionId, 0, "", "",
				"");
		String string = gson.toJson(dataPackage);
		if (flag == 1)
			pageNum = 1;
		else
			pageNum++;

		return string;
	}

	/**
	 * Wraps page pageNum, a page size of 20 and the record count in a 364 request; count is
	 * countsize from the 363 reply.
	 */
	private String driveDrinkDataParams(int count) {
		RQ_RecordList rq_list = new RQ_RecordList();
		rq_list.setPageNo(pageNum);
		rq_list.setPageSize(20);
		rq_list.setRecordCount(count);
		String rqJson = gson.toJson(rq_list);
		DataPackage dataPackage = new DataPackage(364, 0, sessionId, 0, "", "",
				rqJson);
		String json = gson.toJson(dataPackage);
		return json;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are one ahead of alllist: position 1 reads alllist index 0, and position count
		// + 1, the row after the last item, is ignored.
		int count = historyBaseAdapter.getCount();
		if (position == count + 1) {
			return;
		} else {
			RS_364MemberCouponList data = alllist.get(position - 1);
			String orderid = data.getMemberCouponID();
			RQ_365MemberCouponInfo detaildata = new RQ_365MemberCouponInfo();
			detaildata.setMemberCouponID(orderid);
			String detailjson = gson.toJson(detaildata);
			DataPackage dataPackage = new DataPackage(365, 0, sessionId, 0, "",
					"", detailjson);
			String json = gson.toJson(dataPackage);
			// 7: coupon detail request
			new Thread(new RequestRunnable(json, 7)).start();

		}
	}

	/**
	 * Load-more passes flag 2; any value other than 1 advances the page and appends.
	 */
	@Override
	public void onLoad() {
		LoadData(2);
	}

	/**
	 * Refresh passes flag 1, which resets the page to 1 and replaces the rows.
	 */
	@Override
	public void onRefresh() {

		LoadData(1);
	}

	/**
	 * Both branches start the same count request; the flag takes effect only through
	 * driveDrinkCountParams and the handler.
	 */
	private void LoadData(int flag) {
		this.flag = flag;
		// 5: record count request
		if (this.flag == 1) {
			new Thread(new RequestRunnable(driveDrinkCountParams(), 5)).start();
		} else {
			new Thread(new RequestRunnable(driveDrinkCountParams(), 5)).start();
		}
	}

	/**
	 * Network replies arrive on worker threads and reach the views only through this handler. The
	 * codes are 0 (rows to show), 3 (count known, fetch page) and 9 (server returned a non-zero
	 * status, or no reply came).
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A refresh shows the new page through the adapter, which keeps tmp itself, and
				// stores a copy of the rows in alllist for taps and paging.
				if (flag == 1) {
					listView.onRefreshComplete();
					if (alllist.size() != 0 || alllist != null) {
						alllist.clear();
					}
					List<RS_364MemberCouponList> tmp = (List<RS_364MemberCouponList>) msg.obj;
					listView.setResultSize(tmp.size());
					historyBaseAdapter.setList(tmp);
					historyBaseAdapter.notifyDataSetChanged();
					alllist.addAll(tmp);
				} else {
					// A load appends to alllist and then hands alllist itself to the adapter, so
					// from then on both share one list; setResultSize gets only this page's size.
					List<RS_364MemberCouponList> tmp = (List<RS_364MemberCouponList>) msg.obj;
					listView.onLoadComplete();
					alllist.addAll(tmp);
					listView.setResultSize(tmp.size());
					historyBaseAdapter.setList(alllist);
					historyBaseAdapter.notifyDataSetChanged();
				}
				break;
			// Reached after a non-zero count. The page request goes to a new thread because this
			// handler runs on the UI thread.
			case 3:
				// 6: page data request
				new Thread(new RequestRunnable(
						driveDrinkDataParams(countsize), 6)).start();
				break;
			case 9:
				// Ends the refresh or load, and the next load asks again for the page that failed.
				if (flag == 1) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
				}
				// Rounds the row count up to whole pages. With 40 rows this gives 2, so the next
				// load asks for page 3 again; with 45 rows it gives 3.
				pageNum = (alllist.size() + 19) / 20;
				SureDialog.createDialog(getActivity(), "获取数据异常,请重试!");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Keeps one row's views in the row's tag so recycled rows skip findViewById; both par-value-Y
	 * fields look up the same couponParValueY view.
	 */
	class ViewHolder {
		TextView couponnameTextView;
		TextView couponExpirationDateTextView;
		TextView couponNoTextView;
		TextView couponParValueTextView;
		TextView couponParValueYTextView;
		TextView couponStatusDescTextView;
		TextView couponConsumptionDateTextView;
		TextView CouponParValueYView;
	}

	/**
	 * setList swaps the reference without copying, so changes to the caller's list also show up in
	 * the adapter.
	 */
	public class HistoryBaseAdapter extends BaseAdapter {
		private List<RS_364MemberCouponList> list = new ArrayList<RS_364MemberCouponList>();

		public void addList(List<RS_364MemberCouponList> list) {
			this.list.addAll(list);
		}

		public void setList(List<RS_364MemberCouponList> list) {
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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row inflates the layout once and stores its holder; a recycled row reuses the
			// holder from its tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.couponmember_item, null);
				viewHolder.couponnameTextView = (TextView) view
						.findViewById(R.id.couponname);

				viewHolder.couponExpirationDateTextView = (TextView) view
						.findViewById(R.id.couponExpirationDate);

				viewHolder.couponNoTextView = (TextView) view
						.findViewById(R.id.couponNo);

				viewHolder.couponParValueTextView = (TextView) view
						.findViewById(R.id.couponParValue);

				viewHolder.couponParValueYTextView = (TextView) view
						.findViewById(R.id.couponParValueY);

				viewHolder.CouponParValueYView = (TextView) view
						.findViewById(R.id.couponParValueY);

				viewHolder.couponStatusDescTextView = (TextView) view
						.findViewById(R.id.couponStatusDesc);

				viewHolder.couponConsumptionDateTextView = (TextView) view
						.findViewById(R.id.couponConsumptionDate);

				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			RS_364MemberCouponList data = list.get(position);

			viewHolder.couponConsumptionDateTextView.setText("消费日期:"
					+ data.getConsumptionDate());

			viewHolder.couponExpirationDateTextView.setText("有效期至:"
					+ data.getExpirationDate());

			viewHolder.couponnameTextView.setText(data.getName());

			viewHolder.couponNoTextView.setText("优惠券编号:" + data.getCouponNo());

			
			// The par value is cut to an int, and below 100 two spaces are appended: 50.9 shows as
			// "50  " and 120 as "120".
			if (((int) data.getParValue())>=100) {
				viewHolder.couponParValueTextView.setText(""
						+ ((int) data.getParValue()));
			}
			else {
				viewHolder.couponParValueTextView.setText(""
						+ ((int) data.getParValue())+"  ");
			}

			viewHolder.couponStatusDescTextView.setText("状          态:"
					+ data.getStatusDesc());

			// Status 1 or 3 is drawn in red. The else branch resets recycled rows to black.
			if (data.getStatus() == 1 || data.getStatus() == 3) {
				viewHolder.couponStatusDescTextView.setTextColor(Color.RED);
			} else {
				viewHolder.couponStatusDescTextView.setTextColor(Color.BLACK);
			}

			// A subclass 3 coupon with a par value of 0 or less hides its amount: the value is
			// blanked and the Y label is replaced with spaces.
			if (data.getSubclass() == 3) {
	            if (((int) data.getParValue()) <= 0) {
	                viewHolder.CouponParValueYView.setText("            ");
	                viewHolder.couponParValueTextView.setText("");
	            }
	        }
			return view;
		}
	}

	/**
	 * Makes one SOAP GetData call on the thread it runs on. The flag selects how the reply is
	 * handled: 5 count, 6 page, 7 detail. When an exception occurs it is printed and code 9 is
	 * posted.
	 */
	public class RequestRunnable implements Runnable {
		private String paramsString;
		/**
		 * The kind of request, 5, 6 or 7, chosen by whoever starts the runnable.
		 */
		private int flag;

		public RequestRunnable(String paramsString, int flag) {
			this.paramsString = paramsString;
			this.flag = flag;
		}

		public void run() {

			try {

				SoapObject request = new SoapObject("http://tempuri.org/",
						"GetData");
				request.addProperty("request", paramsString);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = request;
				// dotNet selects .NET-style encoding for the SOAP body sent to the GetData action.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE httptranspor = new HttpTransportSE(
						FinalData.endPoint);
				httptranspor.call("http://tempuri.org/GetData",
						envelope);
				SoapObject response = (SoapObject) envelope.bodyIn;
				if (response != null) {
					// The first property of the reply body is the JSON text of a DataPackage; any
					// non-zero status there becomes code 9.
					String result = response.getProperty(0).toString();
					String reponsejson;
					if (result != null) {
						DataPackage dataPackage = gson.fromJson(result, DataPackage.class);
						if (dataPackage.getStatus() != 0) {

							Message message = new Message();
							message.what = 9;
							message.obj = 9;
							handler.sendMessage(message);
						} else {
							if (5 == flag) {
								reponsejson = dataPackage.getData();
								RS_RecordCount data = gson.fromJson(
										reponsejson, RS_RecordCount.class);
								countsize = data.getRecordCount();
								// A zero count posts an empty list as code 0, so the handler ends
								// the refresh or load without asking for a page.
								if (countsize == 0) {
									ArrayList<RS_364MemberCouponList> netlist = new ArrayList<RS_364MemberCouponList>();
									Message message = new Message();
									message.what = 0;
									message.obj = netlist;
									handler.sendMessage(message);
								} else {
									handler.sendEmptyMessage(3);
								}
							} else if (6 == flag) {
								reponsejson = dataPackage.getData();
								List<RS_364MemberCouponList> netlist = new ArrayList<RS_364MemberCouponList>();
								if (netlist.size() != 0 || netlist != null) {
									netlist.clear();
								}
								// Gson needs a TypeToken to build a typed List of rows from the
								// JSON array.
								netlist = gson
										.fromJson(
												reponsejson,
												new TypeToken<List<RS_364MemberCouponList>>() {
												}.getType());
								Message message = new Message();
								message.what = 0;
								message.obj = netlist;
								handler.sendMessage(message);
							} else if (7 == flag) {
								reponsejson = dataPackage.getData();
								MemberCouponInfoReponseData = gson.fromJson(
										reponsejson,
										RS_365MemberCouponInfo.class);
								// The detail screen reads the extra "bundle" and its "data" entry,
								// so these keys must match couponMemberinfoviewActivity.getData.
								Intent intent = new Intent(getActivity(),
										couponMemberinfoviewActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								Bundle bundle = new Bundle();
								bundle.putSerializable("data",
										MemberCouponInfoReponseData);
								intent.putExtra("bundle", bundle);
								startActivity(intent);
							}

						}

					}
				}

			} catch (Exception e) {
				// Any failure in the call or in parsing ends as code 9, which stops the list's
				// refresh or load indicator.
				e.printStackTrace();
				handler.sendEmptyMessage(9);

			}

		}
	}
}
