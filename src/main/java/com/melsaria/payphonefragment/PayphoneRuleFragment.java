/*
 * Shows the phone top-up rules as HTML from the local database, or a placeholder when there is
 * none. It reads the same "payphoneid" service id from the "serviceID" preferences, falling back
 * to "null", and queries the "rule" entry.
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

public class PayphoneRuleFragment extends Fragment
{

	private TextView tv;
	private TextView nocontentTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.checkcarpricefragment, container,
				false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView) view.findViewById(R.id.nocontent);
		SqlHelper sqlHelper = new SqlHelper(getActivity());
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		String id = sharedPreferences.getString("payphoneid", "null");
		// Same lookup as the description tab, but with "rule" in place of "des".
		Content content = sqlHelper.query("rule", id);
		String text = content.getText().toString();
		if (text.equals("") || text == null)
		{
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		} else
		{
			// The stored rule text is rendered as HTML markup.
			tv.setText(Html.fromHtml(text));

		}

		return view;
	}

}
