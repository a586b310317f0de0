/*
 * Shows the price text for the break-down service whose id is stored under breid in the serviceID
 * preferences, reading it from SqlHelper with the "price" key. The text is rendered as HTML; when
 * it is empty, the nocontent view is shown and the price view is hidden.
 */
package com.melsaria.breaksavefragments;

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

public class BeakSavePricesFragment extends Fragment {
	
	private TextView tv;
	private TextView nocontentTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkcarpricefragment, container, false);
		tv=(TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView=(TextView) view.findViewById(R.id.nocontent);
		SqlHelper sqLiteDatabase=new SqlHelper(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("serviceID",
				Context.MODE_PRIVATE);
		// When no id is stored, the default string "null" is passed to the query as it is.
		String id = sp.getString("breid", "null");
		Content price=sqLiteDatabase.query("price", id);
		
		String content=price.getText().toString();
		if (content.equals("") || content ==null) {
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}else{
			//以HTML格式显示内容
			tv.setText(Html.fromHtml(content));
		}
		
		return view;
	}

}
