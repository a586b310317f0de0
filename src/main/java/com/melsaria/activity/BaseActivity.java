package com.melsaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.melsaria.utils.IntentUtil;

/**
 * Base of the screens with the shared title bar (titlename, previous, homebutton). The bar is bound
 * as soon as the subclass calls setContentView, so a subclass may still replace the listeners
 * afterwards. Subclasses set {@link #title} after setContentView; it is written into the bar once
 * onCreate has finished. Layouts without a title bar (or without homebutton) are fine.
 */
public class BaseActivity extends Activity {

	protected String title;
	protected TextView titleTextView;
	protected ImageButton priousButton;
	protected ImageButton homeButton;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		titleTextView = (TextView) findViewById(R.id.titlename);
		priousButton = (ImageButton) findViewById(R.id.previous);
		homeButton = (ImageButton) findViewById(R.id.homebutton);
		if (priousButton != null) {
			priousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (homeButton != null) {
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.start_activity(BaseActivity.this, MainActivity.class);
				}
			});
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A null title (e.g. AllSellerDetailActivity, which shows the seller name later) keeps the
		// layout's text.
		if (titleTextView != null && title != null) {
			titleTextView.setText(title);
		}
	}
}
