/*
 * Shows HTML content passed in the launching intent's "content" extra as scrollable styled text
 * under a "详 情" title, with a back button that closes the screen.
 */
package com.melsaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.utils.ActivityManager;

public class ShowAdinfoActivity extends BaseActivity {

	private TextView titleTextView;
	private ImageButton privousButton;
	private TextView tv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showsdinfo);
		ActivityManager.getScreenManager().pushActivity(this);
		// title is a field inherited from BaseActivity; it is set here before being copied into
		// the title bar.
		title = "详 情";
		Intent intent=getIntent();  
		String content=intent.getStringExtra("content");
		tv = (TextView) findViewById(R.id.pricetextview);
		titleTextView = (TextView) findViewById(R.id.titlename);
		titleTextView.setText(title);
		privousButton = (ImageButton) findViewById(R.id.previous);
		
		// ScrollingMovementMethod lets the TextView scroll by itself when the rendered HTML is
		// taller than the view.
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setText(Html.fromHtml(content));
		
		privousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowAdinfoActivity.this.finish();
			}
		});
	}

	
}
