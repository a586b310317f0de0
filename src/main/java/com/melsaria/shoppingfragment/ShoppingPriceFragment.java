/*
 * Shows the stored price text for the shop whose id was saved under "shopid" in the "serviceID"
 * preferences, rendered as HTML. The row comes from the local SqlHelper under the "price" key. An
 * empty string hides the text view and shows the no-content message instead.
 */
package com.melsaria.shoppingfragment;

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

public class ShoppingPriceFragment extends Fragment{
	private TextView tv;
	private TextView nocontentTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkcarpricefragment, container, false);
		tv = (TextView) view.findViewById(R.id.pricetextview);
		nocontentTextView =(TextView) view.findViewById(R.id.nocontent);
		SqlHelper sqlHelper = new SqlHelper(getActivity());
		// If no id was ever saved, the literal string "null" is passed to the query.
		String id = getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE).getString("shopid", "null");
		Content item = sqlHelper.query("price", id);
		String priceString = item.getText().toString();
		if(priceString.equals("") || priceString == null){
			nocontentTextView.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}else{
			tv.setText(Html.fromHtml(priceString));
		}
		return view;
	}
	
	
}
