/*
 * Shows a news list screen that fetches pages from a SOAP web service, copies them into a local
 * SQLite store, and falls back to that store when offline. Each fetch takes two steps on
 * background threads. First a LoadRunnable asks for the total record count. The handler then
 * starts a second LoadRunnable for the page itself, and the parsed page comes back to the handler
 * on the main thread. loadData, newsCountParams and the handler share loadtype, pageNum and count,
 * so loadtype must be set before newsCountParams runs, and count must be stored before message 1
 * arrives. Tapping a row opens NewsDetailActivity, and onResume then marks that row as read.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsaria.application.MyApplication;
import com.melsaria.coustomview.AutoListView;
import com.melsaria.db.SqlHelper;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.NewsListReponse;
import com.melsaria.obj.NewsReponseData;
import com.melsaria.obj.NewsRequestData;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.ImageLoaderUtil;
import com.melsaria.utils.NetWorkHelper;
import com.melsaria.utils.StringFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NewActivity extends Activity implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener, AdapterView.OnItemClickListener {
	
	private AutoListView listView;
	private ImageButton backBtn = null;
	private NewsAdapter newsAdapter;
	private Gson gson;
	/**
	 * 1 means pull-to-refresh, which replaces the list, and 2 means load-more, which appends to
	 * it; newsCountParams and the handler both branch on this value.
	 */
	private int loadtype = 1;
	private List<NewsReponseData> alllist;
	/**
	 * Page number sent by newsListParams: reset to 1 on refresh, incremented on load-more, and
	 * stepped back when a load-more fails.
	 */
	private int pageNum = 1;
	/**
	 * Set once a row has been opened, so onResume knows that selectP holds the tapped index.
	 */
	private boolean next = false;
	private SqlHelper sqlHelper = null;
	private int selectP;
	private TextView titleTv;
	private DisplayImageOptions options;
	/**
	 * Total record count from the count request; written on the worker thread and read when
	 * message 1 builds the page request.
	 */
	private int count;

	/**
	 * Runs on the main thread. Message 0 carries a parsed page in obj, message 1 means the count
	 * is known and the page fetch can start, and message 2 reports any failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A refresh replaces the shown rows and rewrites the SQLite copy with just this
				// page.
				if (loadtype == 1) {
					listView.onRefreshComplete();
					
					if (alllist.size() != 0 || alllist != null) {
						alllist.clear();
					}
					
					List<NewsReponseData> tmp = (List<NewsReponseData>) msg.obj;
					listView.setResultSize(tmp.size());
					// The adapter holds tmp itself, while alllist keeps its own copy of the same
					// items.
					newsAdapter.setList(tmp);
					newsAdapter.notifyDataSetChanged();
					alllist.addAll(tmp);
					// The stored news table is cleared and refilled with the whole accumulated
					// list, so the offline path in onCreate shows what was last loaded.
					sqlHelper.deleteNews();
					sqlHelper.addNews(alllist);
				} else {
					// Load-more appends; for example, 20 shown rows plus a 20-row page gives 40 in
					// alllist, and the adapter is then pointed at alllist.
					List<NewsReponseData> tmp = (List<NewsReponseData>) msg.obj;
					listView.onLoadComplete();
					alllist.addAll(tmp);
					sqlHelper.deleteNews();
					sqlHelper.addNews(alllist);
					listView.setResultSize(tmp.size());
					newsAdapter.setList(alllist);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				
				// Second step of every load. The worker stored count before sending this message,
				// so the page request carries the current total.
				new Thread(new LoadRunnable(newsListParams(count), FinalData.NEWS_LIST)).start();
				break;
			case 2:
				// A failed load-more steps pageNum back so the next attempt asks for the same
				// page. For example, page 3 fails, pageNum returns to 2, and the next onLoad
				// raises it to 3 again.
				if (loadtype == 1) {
					listView.onRefreshComplete();
				} else {
					listView.onLoadComplete();
					pageNum--;
				}
				Toast.makeText(NewActivity.this, "网络异常", 1000).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Makes one SOAP GetData call off the main thread; flag selects whether the reply is read as a
	 * record count or as a list of news items.
	 */
	private class LoadRunnable implements Runnable {

		private String param;
		private int flag;

		public LoadRunnable(String param, int flag) {
			this.param = param;
			this.flag = flag;
		}

		@Override
		public void run() {

			try {
				SoapObject rpc = new SoapObject("http://tempuri.org/",
						"GetData");
				rpc.addProperty("request", param);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				// 设置是否调用的是.Net开发的 webService
				envelope.dotNet = true;
				// 等价于envelope.bodyOut = rpc;
				envelope.setOutputSoapObject(rpc);
				HttpTransportSE ht = new HttpTransportSE(FinalData.endPoint);
				// 调用WebService
				ht.call("http://tempuri.org/GetData", envelope);
				SoapObject object = (SoapObject) envelope.bodyIn;
				// With a null body no message reaches the handler.
				if (object != null) {

					String result = object.getProperty(0).toString();
					DataPackage data = gson.fromJson(result, DataPackage.class);

					// Status 0 is the only success; any other status ends in message 2.
					if (data.getStatus() == 0) {

						if (flag == FinalData.NEWS_COUNT) {
							String json = data.getData();

							NewsListReponse reponse = gson.fromJson(json,
									NewsListReponse.class);
							count = reponse.getRecordCount();
							
							// With zero records no page request is made; an empty list goes
							// straight to message 0, so the list ends up empty.
							if (count == 0) {
								List<NewsReponseData> netlist = new ArrayList<NewsReponseData>();
								Message message = new Message();
								message.what = 0;
								message.obj = netlist;
								handler.sendMessage(message);

								
							} else {
								handler.sendEmptyMessage(1);
								
							}

						} else if (flag == FinalData.NEWS_LIST) {

							String json = data.getData();

							List<NewsReponseData> netlist = new ArrayList<NewsReponseData>();
							if (netlist.size() != 0 || netlist != null) {
								netlist.clear();
							}

							// The TypeToken keeps the generic element type, so Gson builds
							// NewsReponseData objects rather than maps.
							List<NewsReponseData> list = gson.fromJson(json,
									new TypeToken<List<NewsReponseData>>() {
									}.getType());

							Message message = new Message();
							message.what = 0;
							message.obj = list;
							handler.sendMessage(message);

							
						}
					} else {
						handler.sendEmptyMessage(2);
					}
				}

			} catch (Exception e) {
				// Any network, cast or JSON failure becomes message 2.
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		MyApplication.getMyApplication().idleSecondsZero();
		ActivityManager.getScreenManager().pushActivity(this);
		sqlHelper = new SqlHelper(this);
		init();
		initImageLoader();
		newsAdapter = new NewsAdapter();
		listView.setAdapter(newsAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		gson = new Gson();

		// Online, the first load goes through the count-then-page sequence; offline, rows come
		// from SQLite.
		if (NetWorkHelper.isNetworkConnected(this)) {
			initData();
		} else {

			List<NewsReponseData> list = sqlHelper.rawqueryData();
			if (list.size() != 0) {
				alllist.addAll(list);
				newsAdapter.setList(list);
				newsAdapter.notifyDataSetChanged();
				// Refresh and load-more are turned off because both need the network.
				listView.setEnableRefresh(false);
				listView.setLoadEnable(false);
				Toast.makeText(this, "请检查网络", 1000).show();
			} else {
				Toast.makeText(this, "请检查网络", 1000).show();
				// With nothing cached, the list is hidden entirely.
				listView.setVisibility(View.GONE);
				
			}

		}

	}

	/**
	 * After returning from the detail screen, the tapped row gets reading status 1, so the adapter
	 * stops showing the new label on it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (next) {

			// The loop only acts when i equals selectP, so the replacement happens only when
			// selectP is a valid index of alllist.
			for (int i = 0; i < alllist.size(); i++) {
				if (selectP == i) {

					NewsReponseData data = alllist.get(selectP);
					data.setReadingStatus(1);
					alllist.remove(selectP);
					alllist.add(selectP, data);

				}
			}
			newsAdapter.setList(alllist);
			newsAdapter.notifyDataSetChanged();
		}

	}

	private void init() {
		alllist = new ArrayList<NewsReponseData>();
		listView = (AutoListView) findViewById(R.id.newlist);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);
		backBtn = (ImageButton) findViewById(R.id.previous);
		backBtn.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titlename);
		titleTv.setText("资 讯");
	}

	private void initData() {

		loadData(1);
	}

	/**
	 * Both types begin with the count request; the type only changes how newsCountParams moves
	 * pageNum and how the handler merges the result.
	 */
	private void loadData(int type) {
		loadtype = type;
		if (loadtype == 1) {
			new Thread(new LoadRunnable(newsCountParams(),
					FinalData.NEWS_COUNT)).start();
		} else {
			new Thread(new LoadRunnable(newsCountParams(),
					FinalData.NEWS_COUNT)).start();
		}
	}

	// 获取总条数
	private String newsCountParams() {

		// The session id stays empty unless isHaveLoad returns true.
		String sessionid = "";
		if (MyApplication.getMyApplication().isHaveLoad()) {
			sessionid = MyApplication.getMyApplication().getSessionId();
		}
		// The count request uses code 102 and carries no inner data.
		DataPackage dataPackage = new DataPackage(
				102, 0, sessionid, 0, "", "",
				"");
		String data = gson.toJson(dataPackage);
		// pageNum moves here, when the count request is built, so by the time message 1 arrives it
		// already names the page to fetch.
		if (loadtype == 1) {
			pageNum = 1;
		} else {
			pageNum++;
		}
		return data;
	}

	private String newsListParams(int count) {

		String sessionid = "";
		if (MyApplication.getMyApplication().isHaveLoad()) {
			sessionid = MyApplication.getMyApplication().getSessionId();
		}

		// Asks for page pageNum with 20 items per page and passes along the total count received
		// earlier.
		NewsRequestData rData = new NewsRequestData(pageNum, 20, count);
		String rjson = gson.toJson(rData);

		// The page request travels as a JSON string nested inside the outer package, under code
		// 103.
		DataPackage dataPackage = new DataPackage(
				103, 0, sessionid, 0, "", "",
				rjson);
		String json = gson.toJson(dataPackage);

		return json;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous:
			finish();
			break;
		}
	}

	@Override
	public void onLoad() {
		loadData(2);

	}

	@Override
	public void onRefresh() {
		loadData(1);

	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView;// 资讯配图
		TextView title;// 资讯标题
		TextView date;// 发布时间
		TextView typeView;// 资讯阅读状态
	}

	private class NewsAdapter extends BaseAdapter {
		private List<NewsReponseData> list = new ArrayList<NewsReponseData>();
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private LayoutInflater layoutInflater;

		public void addList(List<NewsReponseData> list) {
			this.list.addAll(list);
		}

		/**
		 * Keeps the caller's list by reference, so later changes to that list show up at the next
		 * notifyDataSetChanged.
		 */
		public void setList(List<NewsReponseData> list) {
			this.list = list;
		}

		public void notifyData() {
			notifyDataSetChanged();
		}

		public NewsAdapter() {
			layoutInflater = (LayoutInflater) NewActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Rows are inflated only when no recycled view is offered.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.newsitem, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.news_img);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.news_title);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.news_date);
				viewHolder.typeView = (TextView) convertView
						.findViewById(R.id.type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			

			NewsReponseData data = list.get(position);
			String url = data.getPicture();

			// Images load asynchronously; the listener fades in a URL only the first time it is
			// displayed.
			ImageLoader.getInstance().displayImage(url, viewHolder.imageView,
					ImageLoaderUtil.setOptions(), animateFirstListener);

			String title = data.getTitle().toString();

			viewHolder.title.setText(title);
			viewHolder.date.setText("发布时间："
					+ StringFormat
							.formatString(data.getReleaseDate() + ""));
			// Reading status 0 shows the new label; any other value shows a blank.
			if (data.getReadingStatus() == 0) {
				viewHolder.typeView.setText("new");
			} else {
				viewHolder.typeView.setText(" ");
			}

			return convertView;
		}

	}

	private void initImageLoader() {
		// Rounded-corner options with the app logo shown while loading, for an empty URI, and on
		// failure.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.applog) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.applog)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.applog) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(10))// 设置成圆角图片
				.build(); // 构建完成
	}

	/**
	 * The URL list is static and synchronized, so it is shared by every adapter in the process.
	 * Only the first successful display of each URL fades in over 500 ms.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// List positions run one ahead of alllist indexes, so position 1 maps to index 0. With 20
		// rows, a tap reported at position 21 is ignored.
		int count = newsAdapter.getCount();

		if (position != count + 1) {

		
		
			// Offline taps only show a toast, since the detail screen needs the network.
			if (NetWorkHelper.isNetworkConnected(this)) {


				NewsReponseData data = alllist.get(position-1);
				// selectP and next let onResume mark this row as read when the user comes back.
				selectP = position-1;

				next = true;

				String idstr = data.getInformationID();

				Intent intent = new Intent(NewActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("id", idstr);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				
					
				
				
			} else {
				Toast.makeText(this, "请检查网络", 1000).show();
			}
		}

	}

}
