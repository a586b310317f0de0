package com.melsaria.coustomview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.szjwhandroid.R;

/**
 * Bottom popup "take photo / pick photo / cancel". The two photo buttons go to the caller's
 * listener (which dismisses the popup when done); cancel, back and a touch outside the panel
 * dismiss it. Wraps a PopupWindow (a subclass makes callers' showAtLocation ambiguous on
 * android-all).
 */
public class SelectPicPopupWindow {

	private final PopupWindow popup;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		final View menuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		final View panel = menuView.findViewById(R.id.pop_layout);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The window covers the screen (dimmed); a touch above the panel closes it.
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < panel.getTop()) {
					dismiss();
				}
				return true;
			}
		});
		popup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popup.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popup.dismiss();
	}
}
