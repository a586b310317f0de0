/*
 * Shows the stored description text for the clean-car service picked earlier. It reads the service
 * id saved under "cleancarid" in the "serviceID" preferences and asks SqlHelper for that id's
 * "des" content. The text is rendered as HTML, or the no-content label is shown when the text is
 * empty.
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
import com.google.gson.Gson;
import com.melsaria.bean.Content;
import com.melsaria.db.SqlHelper;
import com.melsaria.obj.DataPackage;

public class CleanCarDescriptionFragment extends Fragment{
	
	private TextView tv;
	private TextView nocontentTextView;
	private Gson gson;
	private DataPackage dataPackage;
	private String description;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Reuses the price-screen layout, so the text goes into the view with the pricetextview
		// id.
		View v = inflater.inflate(R.layout.checkcarpricefragment, container,false);
		tv = (TextView)v.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView)v.findViewById(R.id.nocontent);
		SqlHelper sqlHelper = new SqlHelper(getActivity());
		
		// When no id was stored, the literal string "null" is passed to the query unchanged.
		String id = getActivity().getSharedPreferences("serviceID", getActivity().MODE_PRIVATE).getString("cleancarid", "null");
		Content content = sqlHelper.query("des", id);
		String text = content.getText().toString();
		// Empty text hides the HTML view and shows the label instead, so Html.fromHtml only gets
		// non-empty text.
		if(text.equals("") || text == null){
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}else {
			tv.setText(Html.fromHtml(text));
		}
		
		return v;
	}
	
}
