/*
 * Builds a Dialog in the loading_dialog style from the loadinglayout layout, starts the loading
 * animation on its image and puts the message in its text view.
 */
package com.melsaria.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.szjwhandroid.R;

public class CreatDialog {

	// 创建加载对话框（转动图片+提示文字），由调用者show/dismiss
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.loadinglayout);
		// The views are looked up only after setContentView, because before it they cannot be
		// found.
		ImageView img = (ImageView) dialog.findViewById(R.id.img);
		TextView tipTextView = (TextView) dialog.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
		tipTextView.setText(msg);
		return dialog;
	}
}
