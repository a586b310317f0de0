/*
 * On each change notification, reads the body of the newest inbox SMS by date and writes its
 * digits into the EditText; an empty inbox or a body without digits changes nothing.
 */
package com.melsaria.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

/**
 * 监听短信，把最新收到短信中的数字（验证码）填入输入框。
 */
public class SmsContent extends ContentObserver {
	private final Activity activity;
	private final EditText editText;

	public SmsContent(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		String body = null;
		try {
			if (cursor.moveToFirst()) {
				body = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		if (body == null) {
			return;
		}
		// Every digit in the body is kept, so "Code 1234, valid 5 min" gives 12345.
		final String code = body.replaceAll("\\D", "");
		if (code.length() == 0) {
			return;
		}
		// onChange runs on the constructor's Handler, or on a binder thread when that is null, so
		// the view is changed on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setText(code);
			}
		});
	}
}
