/*
 * Lists payment history records that the caller hands over as a serializable "list" extra; the
 * screen makes no network request of its own. A non-empty list is bound to HistoryAdapter, which
 * reads the activity's list field directly. A null or empty list hides the ListView and shows a
 * placeholder text view instead. The back button finishes with a slide animation and the home
 * button opens MainActivity.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.obj.PaySearchReponseData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.IntentUtil;
import com.melsaria.utils.StringFormat;

import java.util.List;

public class ShowPayHistory extends Activity implements View.OnClickListener {

	private TextView titleTextView;
	private ImageButton privousButton;
	private ImageButton homeButton;
	private List<PaySearchReponseData> list;
	private ListView listView;
	private TextView showTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpayhistory);
		ActivityManager.getScreenManager().pushActivity(this);
		listView = (ListView) findViewById(R.id.listview);
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText("消费查询");
		privousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		showTextView = (TextView) findViewById(R.id.showTextview);
		// The caller must put a serializable list of PaySearchReponseData under "list". The cast
		// is unchecked, so element types are only checked when rows read them.
		list = (List<PaySearchReponseData>) getIntent()
				.getSerializableExtra("list");
		// The null test comes first because a missing extra leaves list null, and the adapter's
		// getCount would then throw.
		if ((list != null) && (list.size() > 0)) {

			listView.setAdapter(new HistoryAdapter(ShowPayHistory.this));
		} else {

			showTextView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		privousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPayHistory.this.finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.start_activity(ShowPayHistory.this,
						MainActivity.class);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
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
	 * Every method reads the outer list field, and the adapter is only created once that list is
	 * known to hold at least one item.
	 */
	public class HistoryAdapter extends BaseAdapter {

		LayoutInflater layoutInflater;
		Context context;

		public HistoryAdapter(Context context) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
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
			ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored as the view tag, so findViewById runs only
			// once per inflated row.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(ShowPayHistory.this).inflate(
						R.layout.payhistory_item, null);
				holder.dateTextView = (TextView) view.findViewById(R.id.date);
				holder.typeTextView = (TextView) view.findViewById(R.id.type);
				holder.pointTextView = (TextView) view
						.findViewById(R.id.point);
				holder.shopenameTextView = (TextView) view
						.findViewById(R.id.shopname);
				holder.lognumTextView = (TextView) view
						.findViewById(R.id.lognum);
				holder.locationTextView = (TextView) view
						.findViewById(R.id.location);
				holder.desTextView = (TextView) view
						.findViewById(R.id.description);

				view.setTag(holder);
			} else {

				holder = (ViewHolder) view.getTag();
			}
			// The raw operation date is passed through StringFormat.formatString before it is
			// shown.
			String time = StringFormat.formatString(list.get(position)
					.getOperationDate());
			holder.dateTextView.setText("日期：  " + time);
			holder.typeTextView.setText("类型：  "
					+ list.get(position).getOperationType());
			holder.pointTextView.setText("兑换积分：  "
					+ list.get(position).getPoints());
			String shopname = list.get(position).getSellerName();
			// The order works for both cases. With null, "".equals(null) is false and shopname ==
			// null is true, so the placeholder is shown. With "", the first test alone chooses the
			// placeholder.
			if (("".equals(shopname)) || (shopname == null)) {

				holder.shopenameTextView.setText("商家名称：  暂无数据");
			} else {

				holder.shopenameTextView.setText("商家名称：  " + shopname);
			}

			holder.lognumTextView.setText("流水号：  "
					+ list.get(position).getLogNo());

			// The null test is placed before equals so that equals is never called on a null
			// location. Description uses the same order below.
			if (((list.get(position).getLocation()) == null)
					|| (list.get(position).getLocation().equals(""))) {

				holder.locationTextView.setText("地点：暂无数据");
			} else {

				holder.locationTextView.setText("地点："
						+ list.get(position).getLocation());
			}
			
			if ((list.get(position).getDescription()) == null || list.get(position).getDescription().equals("")) {
				
				holder.desTextView.setText("描述：暂无描述");
			}
			else {
				
				holder.desTextView.setText("描述：" + list.get(position).getDescription());
			}

			return view;
		}
	}

	/**
	 * Caches the seven TextViews of one payhistory_item row so recycled views skip the lookups.
	 */
	class ViewHolder {

		TextView dateTextView;
		TextView typeTextView;
		TextView pointTextView;
		TextView shopenameTextView;
		TextView lognumTextView;
		TextView locationTextView;
		TextView desTextView;

	}

}
