/*
 * Shows the breakdown rescue rules stored in the local database, rendered as HTML, for the service
 * ID saved in shared preferences. It falls back to a "no content" view when the rule text is
 * empty.
 */
package com.melsaria.breaksavefragments;

import android.content.Context;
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

public class BreakSaveRuleFragment extends Fragment {
	private TextView tv;
	private TextView nocontentTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkcarpricefragment, container, false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView)view.findViewById(R.id.nocontent);
		SqlHelper dbo = new SqlHelper(getActivity());
		// If "breid" was never saved, the lookup uses the literal string "null" as the ID.
		String id = getActivity().getSharedPreferences(
				"serviceID", Context.MODE_PRIVATE).getString("breid", "null");
		Content content = dbo.query("rule",id);
		String rule = content.getText().toString();
		// An empty rule hides the text view and shows the placeholder instead.
		if(rule.equals("")||rule ==null){
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}else{
			tv.setText(Html.fromHtml(rule));
		}

		return view;
	}


}
