/*
 * Shows the community service's stored price text: the id saved under "shequ" in the "serviceID"
 * preferences selects the "price" content from SqlHelper, which is rendered as HTML, or the
 * no-content view is shown in place of the text view when it is empty.
 */
package com.melsaria.community;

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
 * 价格Fragment
 * @ClassName: ShequPriceFragment
 */
public class ShequPriceFragment extends Fragment {
	private TextView tv,nocontentTextView;
		
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.checkcarpricefragment, container, false);
			tv=(TextView) v.findViewById(R.id.pricetextview);
			nocontentTextView = (TextView) v.findViewById(R.id.nocontent);
			SqlHelper sqlHelper = new SqlHelper(getActivity());
			SharedPreferences sp = getActivity().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
			// With no stored id, the literal string "null" is used as the id.
			String id = sp.getString("shequ", "null");
			Content mContent = sqlHelper.query("price",id);
			String str = mContent.getText().toString();
			if(!str.equals("") && str!=null){
				// Html.fromHtml turns the stored markup into styled text.
				tv.setText(Html.fromHtml(str));
			}else{
				nocontentTextView.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
			}
			return v;
		}
}
