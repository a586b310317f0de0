/*
 * Shows the rule text kept in the local database for the service id saved under "sannong" in the
 * "serviceID" preferences. The text is rendered as HTML, or a no-content view is shown when it is
 * empty.
 */
package com.melsaria.sannong;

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

public class SanNongRuleFragment extends Fragment {
	private TextView tv;
	private TextView nocontentTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkcarpricefragment, container, false);
		tv=(TextView)view.findViewById(R.id.pricetextview);
		nocontentTextView=(TextView)view.findViewById(R.id.nocontent);
		SqlHelper sqlHelper=new SqlHelper(getActivity());
		SharedPreferences spPreferences = getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		String serviceId=spPreferences.getString("sannong", "null");
		// Reads the "rule" entry for this id; when the preference is absent, the literal string
		// "null" is the id looked up.
		Content content=sqlHelper.query("rule",serviceId);

		String ruleString = content.getText().toString();
		// Only non-empty text reaches Html.fromHtml; an empty string swaps the text view for the
		// no-content view.
		if(!ruleString.equals("")&&ruleString!=null){
			tv.setText(Html.fromHtml(ruleString));	
		}else{
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
		return view;
	}
}
