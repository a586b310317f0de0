/*
 * Shows a message in a dialog without a title, using the dialog_sample layout. Both of its buttons
 * only dismiss it, so it works as a simple notice the user acknowledges.
 */
package com.melsaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.szjwhandroid.R;

public class SureAndCancel_Dialog extends Dialog {
	public Button close;
	public Button close1;
	private String msg;
	private int icon;

	public SureAndCancel_Dialog(Context context,String msg) {
		super(context);
		this.msg=msg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Still allowed here, because it comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sample);
		
		TextView tv = (TextView)findViewById(R.id.dialog_sampleText);
		tv.setText(msg);
		// The buttons are public fields, so after onCreate a caller can set other listeners, which
		// replace the dismiss listeners set below.
		close =(Button)findViewById(R.id.dialog_close);
		close1 =(Button)findViewById(R.id.dialog_sample_close);
		setOnClickListener();
	}
	private void setOnClickListener() {
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SureAndCancel_Dialog.this.dismiss();
			}
		});
		close1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SureAndCancel_Dialog.this.dismiss();
			}
		});
	}
}
