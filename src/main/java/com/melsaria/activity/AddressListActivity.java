/*
 * Shows the seller regions as a list. When the network is up, onCreate queues a GetDataThread on
 * the shared thread pool. The handler parses the returned JSON into SellerAddressReponseData
 * entries and hands them to ItemAdapter. Tapping a region that has sellers opens
 * AddressSellerListActivity for that region's ID. Without a network only a toast is shown and the
 * list stays empty.
 */
package com.melsaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerAddressReponseData;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.NetWorkHelper;
import com.melsaria.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements OnItemClickListener{

	private List<SellerAddressReponseData> datas;
	private ListView listView;
	private ItemAdapter itemAdapter;
	private Gson gson;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		title="商家区域";
		gson=new Gson();
		progressBar=(ProgressBar) findViewById(R.id.processbar);
		progressBar.setVisibility(View.VISIBLE);
		listView=(ListView) findViewById(R.id.addlistview);
		itemAdapter=new ItemAdapter();
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(this);
		if(NetWorkHelper.isNetworkConnected(this)){
			//有网络连接
			GetDataThread task=new GetDataThread(FinalData.ADDRESSLIST, requesParams(), handler);
			ThreadPoolManager.getInstance().addTask(task);
		}else{
			progressBar.setVisibility(View.GONE);
		    //否则，当前网络不可用，提示用户打开网络
			Toast.makeText(this, "请检查网络", 1000).show();
		}
	}
	private String requesParams() {
		// Request package with code 508 and every other field zero or empty; GetDataThread sends
		// it under the ADDRESSLIST tag that the handler matches on.
		DataPackage dataPackage=new DataPackage(508, 0, "", 0, "", "", "");
		String json=gson.toJson(dataPackage);
		return json;
	}
	/**
	 * A field initialiser, so messages are handled on the main thread. A nonzero arg1 marks a
	 * failed request; otherwise obj is the JSON array of regions, which replaces the adapter's
	 * list before the refresh.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FinalData.ADDRESSLIST:
				if (msg.arg1!=0) {//请求失败
					progressBar.setVisibility(View.GONE);
					Toast.makeText(AddressListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				}
				String json=(String) msg.obj;
				datas=gson.fromJson(json, new TypeToken<List<SellerAddressReponseData>>() {
					
				}.getType());
				itemAdapter.setList(datas);
				itemAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// datas is set only when data arrives, but until then the adapter's list is empty, so
		// there is no row to click. A region with sellerCount 0 shows a toast instead of opening
		// the seller list; otherwise its region ID goes out as the "id" extra.
		SellerAddressReponseData data=datas.get(position);
		if(data.getSellerCount()==0){
			Toast.makeText(AddressListActivity.this, "目前没有合作商家", 100).show();
		}
		else{
			String regionId=data.getRegionID();
			Intent intent=new Intent(this, AddressSellerListActivity.class);
			intent.putExtra("id", regionId);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	class ItemAdapter extends BaseAdapter{
		/**
		 * Starts empty so getCount returns 0 before the reply arrives; setList stores the parsed
		 * list reference itself.
		 */
		private List<SellerAddressReponseData> list=new ArrayList<SellerAddressReponseData>();
		
		public ItemAdapter() {
			
		}
		public void setList(List<SellerAddressReponseData> list) {
			this.list=list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// Rows are recycled: a row view is inflated only when none is offered, and its two
			// text views are kept in a ViewHodler tag so reuse skips findViewById.
			if(convertView==null){
				viewHodler=new ViewHodler();
				convertView=LayoutInflater.from(AddressListActivity.this).inflate(R.layout.addresslistitem, null);
				viewHodler.address=(TextView) convertView.findViewById(R.id.addname);
				viewHodler.sellerNum=(TextView) convertView.findViewById(R.id.seller_num);
				convertView.setTag(viewHodler);
			}
			else{
				viewHodler=(ViewHodler) convertView.getTag();
			}
			SellerAddressReponseData data=list.get(position);
			viewHodler.address.setText(new StringBuilder().append(data.getRegionName()).toString());
			// The seller count is shown in parentheses, e.g. 3 becomes "(3)".
			viewHodler.sellerNum.setText("("+data.getSellerCount()+")");
			return convertView;
		}	
	}
	class ViewHodler{
		TextView address;
		TextView sellerNum;
	}
}
