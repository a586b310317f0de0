/*
 * Shows the stored description for the substitute-driving service. onCreateView reads a service id
 * from shared preferences and fetches the matching record through SqlHelper. It then renders the
 * record's text as HTML, or hides that view and shows the no-content label instead.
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

//酒后代驾->描述
public class SubstituteDrivingDescripFragment extends Fragment {
	private TextView nocontentTextView;
	private TextView tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkcarpricefragment,
				container, false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView=(TextView)view.findViewById(R.id.nocontent);
		SqlHelper sqlHelper=new SqlHelper(getActivity());
		SharedPreferences sPreferences=getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		// If the key was never saved, the literal string "null" is passed to the query as the id.
		String id=sPreferences.getString("subsid", "null");
		Content content=sqlHelper.query("des", id);
		String text=content.getText().toString();
		if(text.equals("")||text==null){
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			
		}else {
			// The layout named for car prices is reused here, so pricetextview holds the
			// description text.
			tv.setText(Html.fromHtml(text));
		}
		return view;
	}
}
