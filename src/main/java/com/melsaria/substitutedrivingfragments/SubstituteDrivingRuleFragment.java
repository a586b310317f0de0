/*
 * Same lookup and display as the price page, but reads the "rule" entry: the service id from the
 * "serviceID" preferences selects the database row, whose HTML text fills the view or, when empty,
 * gives way to the no-content label.
 */
package com.melsaria.substitutedrivingfragments;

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

public class SubstituteDrivingRuleFragment extends Fragment {

	private TextView tv,nocontentTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Reuses the price page's layout and view ids.
		View view = inflater.inflate(R.layout.checkcarpricefragment, container, false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView) view.findViewById(R.id.nocontent);
		SqlHelper helper = new SqlHelper(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		String serviceValueString = sp.getString("subsid", "null");
		Content content = helper.query("rule", serviceValueString);
		String Text = content.getText().toString();
		if(!Text.equals("")&&Text!=null){
			tv.setText(Html.fromHtml(Text));
		}else{
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
		
		return view;
	}
	
}
