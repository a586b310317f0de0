/*
 * Fragment that reads the selected service id from the "serviceID" preferences under "lovecarid",
 * loads that service's "des" record through SqlHelper and renders it as HTML. When the record text
 * is empty, the text view is removed from layout and the no-content view is shown instead. It
 * reuses the checkcarpricefragment layout that the price and rule fragments also inflate.
 */
package com.melsaria.lovecarkeepgood;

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

public class LoveCarDescriptionFragment extends Fragment {
	private TextView tv, nocontentTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkcarpricefragment, container, false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView) view.findViewById(R.id.nocontent);
		SqlHelper sqlHelper = new SqlHelper(getActivity());
		SharedPreferences sharedPreferences= getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		// The id is read again each time the view is created, so whatever value is stored under
		// "lovecarid" at that moment decides the content; a missing key gives the literal text
		// "null" as the id.
		String serviecid = sharedPreferences.getString("lovecarid", "null");
		Content des = sqlHelper.query("des", serviecid);
		String desString = des.getText().toString();
		
		if (desString.equals("") || desString == null) {
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(Html.fromHtml(desString));
		}
		
		return view;
	}

}
