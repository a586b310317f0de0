/*
 * Shows the designated-driving price text stored in the local database as HTML, looked up by the
 * service id saved under "subsid" in the "serviceID" preferences. When the stored text is empty,
 * the view swaps to the no-content label.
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
import com.google.gson.Gson;
import com.melsaria.bean.Content;
import com.melsaria.db.SqlHelper;
import com.melsaria.obj.DataPackage;
import com.melsaria.obj.DatumReponseData;

public class SubstituteDrivingPricesFragment extends Fragment {

	private TextView tv,nocontentTextView;

	private DataPackage dataPackage;

	private Gson gson;
	public static  DatumReponseData data = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.checkcarpricefragment, container, false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView = (TextView) view.findViewById(R.id.nocontent);
		/**在数据库中取代驾价格详情*/
		SqlHelper helper = new SqlHelper(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		// If no id was saved, the literal string "null" is used as the lookup key.
		String serviceValueString = sp.getString("subsid", "null");
		Content content = helper.query("price", serviceValueString);
		String Text = content.getText().toString();
		// Non-empty text is rendered with Html.fromHtml; empty text hides the price view and shows
		// the label instead.
		if(!Text.equals("")&&Text!=null){
			tv.setText(Html.fromHtml(Text));
		}else{
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
		
		return view;
	}
}
