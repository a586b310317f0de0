/*
 * Shows price text for one seller from the local database. The seller id comes from the
 * "serviceID" preferences under "payphoneid" and is looked up with SqlHelper under "price". Empty
 * text shows the no-content view; any other text is rendered as HTML.
 */
package com.melsaria.payphonefragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.bean.Content;
import com.melsaria.db.SqlHelper;

public class PayPhonePriceFragment extends Fragment {

	
	private TextView nocontentTextView;
	private TextView tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.checkcarpricefragment, container, false);//使用布局解析工具，加载一个布局
		tv = (TextView) view.findViewById(R.id.pricetextview);//通过加载的视图初始化变量
		nocontentTextView=(TextView)view.findViewById(R.id.nocontent);
		SqlHelper help=new SqlHelper(getActivity());
		SharedPreferences sharedPreferences=getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		//根据商家的id查询数据库
		String id=sharedPreferences.getString("payphoneid", "null");
		Content content=help.query("price", id);
		//获取返回的内容对象中的字符串内容
		String text = content.getText().toString();
		// Only the empty string triggers the no-content view. The null test runs after equals has
		// already been called on text.
		if(text.equals("")||text==null){
			nocontentTextView.setVisibility(View.VISIBLE);//如果为空则显示暂无数据
			tv.setVisibility(View.GONE);
		}else{
		//使用Html将字符串进行格式化后显示成图文混排样式
		tv.setText(Html.fromHtml(text));}

		return view;//返回加载好的视图对象
	}

}
