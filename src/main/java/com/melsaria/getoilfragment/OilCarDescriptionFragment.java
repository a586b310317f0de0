/*
 * Shows the cached description of the oil-change service whose ID is stored under oilcarid in the
 * serviceID preferences. The text is rendered as HTML, or a no-content notice replaces it when the
 * text is empty.
 */
package com.melsaria.getoilfragment;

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

/***
 * 机油加注规格
 *
 *
 */
public class OilCarDescriptionFragment extends Fragment {

	private TextView tv;
	private TextView nocontentTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkcarpricefragment,
				container, false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView) view.findViewById(R.id.nocontent);
		// Each view creation opens its own helper. The text comes from the des column that
		// SqlHelper.insertData fills.
		SqlHelper sqlHelper = new SqlHelper(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		// With no stored ID the literal string null is used, so the query matches only rows saved
		// under that type.
		String id_oilcar = sp.getString("oilcarid", "null");
		Content item =sqlHelper.query("des",id_oilcar);
		String text = item.getText().toString();
		if (text.equals("") || text == null) {
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(Html.fromHtml(text));
		}
		return view;
	}

}
