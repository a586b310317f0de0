/*
 * Displays the price text of the clean-car service whose id is stored under "cleancarid". The text
 * is loaded from SqlHelper's "price" content for that id. It is shown as HTML, or replaced by the
 * no-content label when it is empty.
 */
package com.melsaria.cleancarsfragment;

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

public class CleanCarPriceFragment extends Fragment{
	
	private TextView tv;
	private TextView nocontentTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.checkcarpricefragment, container,false);
		tv = (TextView)v.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView)v.findViewById(R.id.nocontent);
		SqlHelper sqlHelper = new SqlHelper(getActivity());
		
		// A missing preference yields the literal string "null", which is still used as the lookup
		// id.
		String id = getActivity().getSharedPreferences("serviceID", getActivity().MODE_PRIVATE).getString("cleancarid", "null");
		Content content = sqlHelper.query("price", id);
		String text = content.getText().toString();
		// Empty content leaves only the no-content label visible; any other text is parsed as HTML
		// markup before display.
		if(text.equals("") || text == null){
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}else {
			tv.setText(Html.fromHtml(text));
		}
		
		return v;
	}
}
