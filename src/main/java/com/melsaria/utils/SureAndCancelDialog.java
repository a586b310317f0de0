/*
 * Shows a modal prompt with message s and two buttons. Sure dismisses the dialog and starts
 * runnable on a new thread, while Cancel only dismisses it.
 */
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

public class SureAndCancelDialog {
	public static void createDialog(final Context context,String s ,final Runnable runnable){
		// The layout is inflated without a parent, and only its inner relative view becomes the
		// dialog content.
		View v = LayoutInflater.from(context).inflate(R.layout.sureandcanceldialog, null);
		RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.relative);
		Button sureButton = (Button) v.findViewById(R.id.surebutton);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
		TextView tishiTextView = (TextView) v.findViewById(R.id.tishitext);
		tishiTextView.setText(s);
		final Dialog sureAndcancelDialog = new Dialog(context, R.style.activitydialog);
		// Content fills the dialog, whose look comes from the activitydialog style.
		sureAndcancelDialog.setContentView(relativeLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		sureAndcancelDialog.show();	
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sureAndcancelDialog.dismiss();
				// runnable runs off the UI thread, so any view changes it makes must be posted
				// back, for example through a Handler.
				new Thread(runnable).start();  //执行确定的时候
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sureAndcancelDialog.dismiss();
				
			}
		});
	}
}
