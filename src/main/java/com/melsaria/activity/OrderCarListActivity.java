/*
 * Lists the user's vehicle-inspection appointments in a pull-to-refresh, load-more list, and lets
 * the user cancel a pending one. Each load first sends the record-count request (346) on a
 * background GetDataThread. When that reply reaches the handler, it sends the page request (347)
 * with that count, then merges the decoded rows into alllist and the adapter: a refresh replaces
 * them, a load-more appends. loadType, pageNum and count are shared between LoadData, the
 * parameter builders and the handler, so a load's type must be stored before its parameters are
 * built. Tapping a row opens a detail popup; for status 0 it offers a cancel button that sends
 * request 345 and reloads on success.
 */
package com.melsaria.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.obj.CancelOrderRequest;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.OrderCarCountReponse;
import com.melsaria.obj.OrderCarListReponse;
import com.melsaria.obj.OrderCarListRequest;
import com.melsaria.utils.CreatDialog;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.SureAndCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 网上预约列表
 */
public class OrderCarListActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
		AdapterView.OnItemClickListener {
	/**
	 * Read once in initData and placed in every request envelope.
	 */
	private String sessionID;
	/**
	 * One-based page for the next list request; moved by CarOrderCountParams and by failure
	 * message 11.
	 */
	private int pageNum = 1;
	/**
	 * 1 means refresh (replace the list), any other value means load-more (append). The handler
	 * reads it when a reply arrives, so it reflects the most recent LoadData call.
	 */
	private int loadType = 1;
	private AutoListView listView;
	private Gson gson;
	private OrderListAdapter adapter;
	/**
	 * Every row loaded so far; onItemClick indexes it to build the popup.
	 */
	private List<OrderCarListReponse> alllist;
	/**
	 * Total from the latest count reply, sent along with each page request.
	 */
	private int count;
	/**
	 * Latest detail popup, kept so the cancel button can close it.
	 */
	private PopupWindow pop;
	/**
	 * Shown by message 10 and dismissed by every branch of the cancel reply.
	 */
	private Dialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercarlist);
		title = "验车预约单";
		// initData runs first so the adapter exists when initviews attaches it.
		initData();
		initviews();
		// loadType starts at 1, so the first load behaves as a refresh of page 1.
		LoadData(loadType);
		proDialog = CreatDialog.createLoadingDialog(
				OrderCarListActivity.this, "正在取消预约，请稍候");
	}

	private void initviews() {
		listView = (AutoListView) findViewById(R.id.ordercarlistview);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	private void initData() {
		alllist = new ArrayList<OrderCarListReponse>();
		sessionID = MyApplication.getMyApplication().getSessionId();
		gson = new Gson();
		adapter = new OrderListAdapter();
	}

	/**
	 * 获取验车预约单总数 346
	 */
	private String CarOrderCountParams() {
		// Code 346 with an empty payload: the count request carries only the session.
		DataPackage data = new DataPackage(346, 0, sessionID, 0, "", "", "");
		String json = gson.toJson(data);
		// Side effect on the page cursor: a refresh (1) restarts at page 1, any other type
		// advances one page. A failed load-more moves it back (message 11), so a retry asks for the
		// same page.
		if (loadType == 1) {
			pageNum = 1;
		} else {
			pageNum += 1;
		}
		return json;
	}

	/**
	 * 加载数据
	 */
	private void LoadData(int loadType) {
		// Stored before CarOrderCountParams runs, because that method reads this field to move the
		// page cursor.
		this.loadType = loadType;
		// Only the count request is sent here; the list request follows from the handler, because
		// it needs the count.
		GetDataThread task = new GetDataThread(FinalData.CARORDERCOUNT, CarOrderCountParams(),
				handler);
		new Thread(task).start();
	}

	/**
	 * 验车预约单列表 347
	 */
	private String CarOrderListParams() {
		// Page size is fixed at 20; pageNum and count come from the shared fields.
		OrderCarListRequest request = new OrderCarListRequest(pageNum, 20,
				count);
		String rejson = gson.toJson(request);
		// The request JSON is nested as a string inside the code-347 envelope, so it is serialized
		// twice.
		DataPackage dataPackage = new DataPackage(347, 0, sessionID, 0, "", "",
				rejson);
		String json = gson.toJson(dataPackage);
		return json;
	}

	/**
	 * 取消预约 345
	 */
	private String cancelOderParams(String id) {
		// The cancel payload holds only the appointment id.
		CancelOrderRequest request = new CancelOrderRequest(id);
		String requesJson = gson.toJson(request);
		DataPackage dataPackage = new DataPackage(345, 0, sessionID, 0, "", "",
				requesJson);
		String json = gson.toJson(dataPackage);
		return json;
	}

	/**
	 * Created as a field during construction on the main thread, so handleMessage runs where the
	 * list and dialogs may be touched.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("rawtypes")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FinalData.CARORDERCOUNT:
				// arg1 carries the reply status; only 0 is success, and any other value becomes
				// failure message 11.
				int stuatus = msg.arg1;
				if (stuatus == 0) {
					String json1 = (String) msg.obj;
					OrderCarCountReponse data = gson.fromJson(json1,
							OrderCarCountReponse.class);
					// Kept in the field so CarOrderListParams sends it with the page request.
					count = data.getRecordCount();
					// With no records, the list request is skipped and an empty page is posted,
					// so the pending refresh or load still completes.
					if (count == 0) {
						handler.obtainMessage(FinalData.CARORDERLIST, 0, 0, "[]").sendToTarget();
						break;
					}
					GetDataThread task = new GetDataThread(FinalData.CARORDERLIST,
							CarOrderListParams(), handler);
					new Thread(task).start();
				} else {
					handler.sendEmptyMessage(11);
				}
				break;
			case FinalData.CARORDERLIST:
				int status = msg.arg1;
				if (status == 0) {
					List<OrderCarListReponse> tmplist = new ArrayList<OrderCarListReponse>();
					if (tmplist.size() != 0 || tmplist != null) {
						tmplist.clear();
					}
					String json2 = (String) msg.obj;
					// The "[]" posted for a zero count decodes here to an empty list.
					tmplist = gson.fromJson(json2,
							new TypeToken<List<OrderCarListReponse>>() {
							}.getType());
					// On refresh, the adapter receives tmplist itself, while alllist is cleared
					// and refilled with the same rows.
					if (loadType == 1) {
						listView.onRefreshComplete();
						if (alllist.size() != 0 || alllist != null) {
							alllist.clear();
						}
						listView.setResultSize(tmplist.size());
						adapter.setList(tmplist);
						adapter.notifyDataSetChanged();
						alllist.addAll(tmplist);
					} else {
						// On load-more, the page is appended to alllist and the adapter is given
						// alllist, so it shows every page loaded.
						listView.onLoadComplete();
						alllist.addAll(tmplist);
						listView.setResultSize(tmplist.size());
						adapter.setList(alllist);
						adapter.notifyDataSetChanged();
					}
				} else {
					handler.sendEmptyMessage(11);
				}
				break;
			// Ends whichever spinner matches loadType, so the list does not stay in its loading
			// state.
			case 11://请求失败
				if (loadType == 1) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
					pageNum -= 1;
				}
				Toast.makeText(OrderCarListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			// Posted from the cancel worker thread just before the request runs.
			case 10://确认取消后显示加载框
				proDialog.show();
				break;
			// 0 reloads page 1 through LoadData(1); 480 means no such appointment; any other
			// status is a generic failure.
			case FinalData.CANCELORDER://取消预约 345
				int stautus=msg.arg1;
				if (stautus == 0) {
					proDialog.dismiss();
					Toast.makeText(OrderCarListActivity.this, "预约已经取消,请查看", 1500)
							.show();
					LoadData(1);
				} else if (stautus == 480) {
					proDialog.dismiss();
					Toast.makeText(OrderCarListActivity.this, "找不到指定预约单", 1000)
							.show();

				} else {
					proDialog.dismiss();
					Toast.makeText(OrderCarListActivity.this, "取消预约失败，请尝试", 1000)
							.show();
				}
				break;

			}
		};
	};

	/**
	 * Shows whatever list reference was set last. setList shares that reference, so later
	 * additions to it appear after a notify.
	 */
	public class OrderListAdapter extends BaseAdapter {
		private List<OrderCarListReponse> list = new ArrayList<OrderCarListReponse>();

		public void addList(List<OrderCarListReponse> list) {
			this.list.addAll(list);
		}

		public void setList(List<OrderCarListReponse> list) {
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
			// The row id is simply its position.
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup vGroup) {
			ViewHolder viewHolder;
			// A recycled row reuses the TextViews cached in its tag instead of looking them up
			// again.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(OrderCarListActivity.this).inflate(
						R.layout.ordercarlist_item, null);
				viewHolder.ordernum = (TextView) view
						.findViewById(R.id.ordernum);
				viewHolder.carnum = (TextView) view
						.findViewById(R.id.ordercarnumber);
				viewHolder.stautus = (TextView) view
						.findViewById(R.id.ordercarstautus);
				viewHolder.date = (TextView) view.findViewById(R.id.ordercardate);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			OrderCarListReponse data = list.get(arg0);
			viewHolder.ordernum.setText(data.getAppointmentNo());
			viewHolder.carnum.setText(data.getPlateNo());
			viewHolder.stautus.setText(data.getStatusDesc());
			viewHolder.date.setText(data.getAppointmentDate());
			return view;
		}
	}

	class ViewHolder {
		TextView ordernum;
		TextView carnum;
		TextView stautus;
		TextView date;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of alllist, so position 1 maps to alllist[0]. Position
		// count+1, one past the last row, returns without a popup.
		int count = adapter.getCount();
		if (position == count + 1)
			return;
		OrderCarListReponse data = alllist.get(position - 1);
		pop(data, data.getStatus(), data.getAppointmentID());

	}

	/**
	 * Builds a new PopupWindow on each call and anchors it below homeButton.
	 */
	public void pop(OrderCarListReponse data, int status, String appid) {
		View popview = LayoutInflater.from(OrderCarListActivity.this).inflate(
				R.layout.ordercarlistdetail_dialog, null);
		TextView yuNum = (TextView) popview.findViewById(R.id.cardetail_num);
		TextView num = (TextView) popview.findViewById(R.id.cardetail_haopai);
		TextView name = (TextView) popview.findViewById(R.id.cardetail_name);// 验车中心名称
		TextView yudate = (TextView) popview.findViewById(R.id.cardetail_date);
		TextView yutime = (TextView) popview.findViewById(R.id.cardetail_time);
		TextView phone = (TextView) popview
				.findViewById(R.id.cardetail_phonenum);
		TextView applytime = (TextView) popview
				.findViewById(R.id.cardetail_applytime);
		TextView deatailtime = (TextView) popview
				.findViewById(R.id.cardetail_dealtime);
		TextView stautus = (TextView) popview
				.findViewById(R.id.cardetail_stautus);
		Button button = (Button) popview.findViewById(R.id.stautus_button);
		// Each empty field is shown as the placeholder "暂无数据".
		yuNum.setText(data.getAppointmentNo().equals("") ? "暂无数据" : data
				.getAppointmentNo());
		num.setText(data.getPlateNo().equals("") ? "暂无数据" : data.getPlateNo());
		name.setText(data.getStationName().equals("") ? "暂无数据" : data.getStationName());
		yudate.setText(data.getAppointmentDate().equals("") ? "暂无数据" : data
				.getAppointmentDate());
		yutime.setText(data.getAppointmentPeriod().equals("") ? "暂无数据" : data
				.getAppointmentPeriod());
		data.getPhoneNumber();
		phone.setText(data.getPhoneNumber().equals("") ? "暂无数据" : data
				.getPhoneNumber());
		applytime.setText(data.getCreationTime().equals("") ? "暂无数据" : data
				.getCreationTime());
		deatailtime.setText(data.getHandleTime().equals("") ? "暂无数据" : data
				.getHandleTime());
		stautus.setText(data.getStatusDesc().equals("") ? "暂无数据" : data
				.getStatusDesc());
		// Final copy so the click listener can capture the id.
		final String aid = appid;
		// Only status 0 gets a visible cancel button.
		if (status == 0) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The detail popup closes. The loading dialog shows once the user confirms and
					// is dismissed when the cancel reply arrives.
					pop.dismiss();
					// The confirm dialog receives an unstarted task whose run first posts message
					// 10 to show the loading dialog, then performs request 345; its reply arrives
					// as CANCELORDER.
					SureAndCancelDialog.createDialog(OrderCarListActivity.this,
							"是否取消验车预约？",new GetDataThread(FinalData.CANCELORDER,
									cancelOderParams(aid), handler) {
								@Override
								public void run() {
									handler.sendEmptyMessage(10);
									super.run();
								}
							});

				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
		// The listener above refers to the pop field, which holds this popup by the time the
		// button is clicked.
		pop = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setTouchable(true);
		// Focusable and outside-touchable with a background drawable set, so a touch outside the
		// popup closes it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.pop);
		ColorDrawable dw = new ColorDrawable(R.color.white);
		pop.setBackgroundDrawable(dw);
		pop.showAsDropDown(homeButton);
	}

	@Override
	public void onLoad() {
		// Load-more uses type 2, which advances the page cursor.
		LoadData(2);
	}

	@Override
	public void onRefresh() {
		// Refresh uses type 1, which restarts at page 1.
		LoadData(1);
	}

}
