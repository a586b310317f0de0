package com.melsaria.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.szjwhandroid.R;

/**
 * Shows a one-button notice with message s, using the same inflate-and-relative-view approach as
 * the confirm dialog. The button only dismisses the dialog, and no callback tells the caller when
 * it closes.
 */
public class SureDialog {
	public static void createDialog(Context context,String s ){
		View v = LayoutInflater.from(context).inflate(R.layout.suredialog_layout, null);
		// Only this inner view is given to the dialog, filling it through the FILL_PARENT params
		// below.
		RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relative);
		Button sureButton = (Button) v.findViewById(R.id.surebutton);
		TextView tishiTextView = (TextView) v.findViewById(R.id.tishitext);
		tishiTextView.setText(s);
		final Dialog sureDialog = new Dialog(context, R.style.activitydialog);
		sureDialog.setContentView(relativeLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		sureDialog.show();	
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sureDialog.dismiss();
			}
		});
	}
}
