/*
 * Lists the cooperating sellers of one region, whose ID arrives as the "id" extra. onCreate queues
 * a GetDataThread request. The handler parses the reply and gives each seller a one-letter sort
 * key taken from CharacterParser's output for its name. It then sorts the list with
 * PinyinComparator and hands it to ItemAdapter, which rebuilds the shared MySectionIndexer. The
 * indexer drives both the letter header above each letter's first row and the SideBar jump.
 * Tapping a row opens CooperSellerFragmentActivity with the seller's ID and name.
 */
package com.melsaria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.example.szjwhandroid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsaria.coopercooperseller.CooperSellerFragmentActivity;
import com.melsaria.obj.AddressSellersListRequest;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.SellerReponseData;
import com.melsaria.utils.CharacterParser;
import com.melsaria.utils.FinalData;
import com.melsaria.utils.GetDataThread;
import com.melsaria.utils.ImageLoaderUtil;
import com.melsaria.utils.PinyinComparator;
import com.melsaria.utils.SideBar;
import com.melsaria.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AddressSellerListActivity extends BaseActivity implements OnItemClickListener{

	private String id;
	private List<SellerReponseData> datas;
	private ListView listView;
	private ItemAdapter itemAdapter;
	private Gson gson;
	private ProgressBar progressBar;
	private SideBar sideBar;
	private TextView dialogTextView;
	private CharacterParser characterParser;
	private TextView titleTextView;
	private PinyinComparator pinyinComparator;
	/**
	 * Replaced by ItemAdapter whenever its list changes; before data arrives it indexes an empty
	 * list, so every lookup returns -1.
	 */
	private MySectionIndexer mySectionIndexer;
	private String alphabet="#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresssellerlist);
		title="合作商家";
		id=getIntent().getStringExtra("id");
		gson=new Gson();
		characterParser=CharacterParser.getInstance();
		pinyinComparator=new PinyinComparator();
		findviews();
		itemAdapter=new ItemAdapter();
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(this);
		GetDataThread task=new GetDataThread(FinalData.ADDRESSLISTSELLER, params(id), handler);
		ThreadPoolManager.getInstance().addTask(task);
		sideBar.setTextView(dialogTextView);  
	       //设置右侧触摸监听  
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				 //该字母首次出现的位置   
                int position = mySectionIndexer.getPositionForSection(s.charAt(0));   
                // The touched letter's char code serves as the section, e.g. "B" gives 66; -1
                // means no seller has that letter, and the list stays where it is.
                if (position != -1) {   
                	listView.setSelection(position);  
                }  
			}
		});
	}
	/**
	 * Wraps the region ID in AddressSellersListRequest JSON, nests that as the data string of a
	 * DataPackage with code 509, and returns the outer JSON.
	 */
	private String params(String string) {
		AddressSellersListRequest addressSellersListRequest=new AddressSellersListRequest(string);
		String data=gson.toJson(addressSellersListRequest);
		DataPackage dataPackage=new DataPackage(509, 0, "", 0, "", "", data);
		String json=gson.toJson(dataPackage);
		return json;
	}
	private void findviews() {
		progressBar=(ProgressBar) findViewById(R.id.processbar);
		progressBar.setVisibility(View.VISIBLE);
		listView=(ListView) findViewById(R.id.sellerlistview);
		titleTextView=(TextView) findViewById(R.id.title);
		sideBar=(SideBar) findViewById(R.id.sidrbar);
		dialogTextView=(TextView) findViewById(R.id.dialog);
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FinalData.ADDRESSLISTSELLER:
				// A nonzero arg1 marks a failed request; the progress bar is hidden and a toast is
				// shown.
				if (msg.arg1!=0) {//请求失败
					progressBar.setVisibility(View.GONE);
					Toast.makeText(AddressSellerListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				}
				String json=(String) msg.obj;
				datas=gson.fromJson(json, new TypeToken<List<SellerReponseData>>() {
					
				}.getType());
				// Sort letters must be assigned before setList, because the indexer calls
				// getSortLetters on every row that is drawn or scanned.
				setListSortLetter(datas);
				Collections.sort(datas,pinyinComparator);
				itemAdapter.setList(datas);
				itemAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Each key is the first character of getSelling(name), upper-cased, and is kept only if it is
	 * A–Z. An empty name, or a first character such as a digit, gets "#". E.g. a result starting
	 * with "z" gives "Z".
	 */
	private void setListSortLetter(List<SellerReponseData> datas) {
		for (int i = 0; i < datas.size(); i++) {
			SellerReponseData data=datas.get(i);
			String string=data.getSellerName();
			String letter = "".equals(string) ? "#" : characterParser.getSelling(string).substring(0,1).toUpperCase();
			if(letter.matches("[A-Z]")){
				data.setSortLetters(letter.toUpperCase());
			}else{
				data.setSortLetters("#");
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(AddressSellerListActivity.this, CooperSellerFragmentActivity.class);
		// position indexes datas directly, which matches the rows because setList shares the same
		// sorted list.
		SellerReponseData data=datas.get(position);
		String sellerid=data.getSellerID();
		intent.putExtra("id", sellerid);
		intent.putExtra("name", data.getSellerName());
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	class ItemAdapter extends BaseAdapter{
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private List<SellerReponseData> list=new ArrayList<SellerReponseData>();
		
		public ItemAdapter() {
			// Sets the activity's indexer field, so the SideBar listener and getView consult the
			// indexer built over the adapter's current list.
			mySectionIndexer=new MySectionIndexer(list);
		}
		public void setList(List<SellerReponseData> list) {
			this.list=list;
			mySectionIndexer=new MySectionIndexer(list);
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
			if(convertView==null){
				viewHodler=new ViewHodler();
				convertView=LayoutInflater.from(AddressSellerListActivity.this).inflate(R.layout.seller_adapter_layout, null);
				viewHodler.imageView=(ImageView) convertView.findViewById(R.id.sellerimg);
				viewHodler.nameTextView=(TextView) convertView.findViewById(R.id.name);
				viewHodler.addressTextView=(TextView) convertView.findViewById(R.id.seller_address);
				viewHodler.phoneTextView=(TextView) convertView.findViewById(R.id.seller_phone);
				viewHodler.soup_title=(TextView)convertView.findViewById(R.id.soup_title);
				convertView.setTag(viewHodler);
			}
			else{
				viewHodler=(ViewHodler) convertView.getTag();
			}
			SellerReponseData data=list.get(position);
			// The row's section is its letter's char code. The header shows only if this row is
			// the first one carrying that letter. E.g. the first "M" seller gets an "M" title and
			// later "M" rows hide it. Rows form one labelled group per letter only when the sort
			// keeps equal letters together.
			int section=mySectionIndexer.getSectionForPosition(position);
			if(position==mySectionIndexer.getPositionForSection(section)){
			      viewHodler.soup_title.setVisibility(View.VISIBLE);
			 
			      String string=data.getSortLetters();
			      viewHodler.soup_title.setText(string);
			     }else{
			      viewHodler.soup_title.setVisibility(View.GONE);
			     }

			String url=data.getPicture();
			// Loaded by the shared ImageLoader with ImageLoaderUtil's options;
			// animateFirstListener fades the image in the first time its URL completes.
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(viewHodler.imageView),ImageLoaderUtil.setOptions(),animateFirstListener);
			String name=data.getSellerName();
			String address=data.getAddress();
			String tel=data.getTel();
			// A null or empty name, address or phone each falls back to the placeholder text;
			// "".equals tolerates null, so the order of the two checks does not matter.
			if(! "".equals(name)&&name!=null){
				viewHodler.nameTextView.setText(name);
			}else{
				viewHodler.nameTextView.setText("暂无信息");
			}
			if(! "".equals(address)&&address!=null){
				viewHodler.addressTextView.setText("地址:    "+address);
			}else{
				viewHodler.addressTextView.setText("地址:    "+"暂无信息");
			}
			if(! "".equals(tel)&&tel!=null){
				viewHodler.phoneTextView.setText("联系方式:    "+tel);
			}else{
				viewHodler.phoneTextView.setText("联系方式:    "+"暂无信息");
			}
			return convertView;
		}	
	}
	class ViewHodler{
		ImageView imageView;
		TextView nameTextView;
		TextView addressTextView;
		TextView phoneTextView;
		TextView soup_title;
	}
	@Override
	public void onBackPressed() {
		 super.onBackPressed();
		 ImageLoader.getInstance().stop();
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		
		/**
		 * Static, so every listener instance shares one record of URLs already faded in. Entries
		 * are only added, so each URL fades in once while the class stays loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Runs a 500 ms fade only on the first successful load of a URI; later
					// displays of it appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Section indexes are char codes of the sort letters rather than positions in a section array.
	 */
	public class MySectionIndexer implements SectionIndexer{
		  
	    //数据  
	    List<SellerReponseData> mylist = new ArrayList<SellerReponseData>();  
	      
	    public MySectionIndexer(List<SellerReponseData> sites) {  
	        mylist = sites;  
	    }  
	  
	     
	    //根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置  
	    @Override  
	    public int getPositionForSection(int sectionIndex) {  
	          
	        // A linear scan that returns the first row whose upper-cased key starts with
	        // sectionIndex, or -1 if none does; e.g. sectionIndex 35 ('#') finds the first
	        // non-letter seller.
	        for(int i=0;i<mylist.size();i++){  
	            String sortStr = mylist.get(i).getSortLetters();  
	        	char firstChar = sortStr.toUpperCase().charAt(0);  
		      
	            if(firstChar == sectionIndex){  
	              
	                return i;  
	            }  
	        }  
	          
	        return -1;  
	    }  
	  
	      
	    //根据ListView的当前位置获取分类的首字母的Char ascii值  
	    @Override  
	    public int getSectionForPosition(int position) {  
	          
	        	// Returns the key's first char as an int, e.g. "Z" gives 90, which is the value
	        	// getPositionForSection compares against.
	        	return mylist.get(position).getSortLetters().charAt(0);  
	    }  
	  
	    //不提供分区数组  
	    @Override  
	    public Object[] getSections() {  
	        return null;  
	    }  
	      
	    //获取字符串的首字母，非英文字母时返回#  
	    private String getAlpha(String str) {  
	        // Trims the string and takes its first character; an empty or all-blank string makes
	        // substring throw.
	        String sortStr = str.trim().substring(0, 1).toUpperCase();  
	        // 正则表达式，判断首字母是否是英文字母  
	        if (sortStr.matches("[A-Z]")) {  
	            return sortStr;  
	        } else {  
	            return "#";  
	        }  
	    }  
	}  
}
