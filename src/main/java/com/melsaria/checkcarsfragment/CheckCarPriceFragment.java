/*
 * Shows the check-car service price text, read from the local database with the id stored under
 * "checkcarid" in the "serviceID" preferences. The HTML text is rendered in the text view, or the
 * no-content label replaces the text view when the text is empty.
 */
package com.melsaria.checkcarsfragment;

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

/**
 * 验车服务的价格Fragment
 * 
 */
public class CheckCarPriceFragment extends Fragment {
	private TextView tv;
	private TextView nocontentTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Shares the checkcarpricefragment layout with the rule and description fragments, so all
		// three depend on the ids pricetextview and nocontent.
		View view = inflater.inflate(R.layout.checkcarpricefragment, container,
				false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView) view.findViewById(R.id.nocontent);

		SqlHelper sqlHelper = new SqlHelper(getActivity());
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"serviceID", Context.MODE_PRIVATE);
		String id = preferences.getString("checkcarid", "null");
		// The "price" key picks the price text for this service id.
		Content content = sqlHelper.query("price", id);

		String text = content.getText().toString();

		// An empty string swaps the text view for the no-content label.
		if (text.equals("") || text == null) {
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(Html.fromHtml(text));
		}

		return view;
	}

}
