package com.melsaria.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts centred on screen with zero offsets; time goes straight to Toast.makeText, so it
 * takes Toast.LENGTH_SHORT or LENGTH_LONG.
 */
public class ToastUtil {
	private Context context;
	public ToastUtil(Context context){
		this.context=context;
	}
	public void createToast(String msg,int time){
		Toast toast=Toast.makeText(context, msg, time);
		toast.setGravity(Gravity.CENTER,0,0);
	toast.show();
	
	}
}
