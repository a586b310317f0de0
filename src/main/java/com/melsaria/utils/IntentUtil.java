/*
 * Starts the given activity over the current one with the slide-in transition;
 * overridePendingTransition must come right after startActivity to apply to it.
 */
package com.melsaria.utils;

import android.app.Activity;
import android.content.Intent;

import com.example.szjwhandroid.R;

public class IntentUtil {

	// 打开界面（不关闭当前界面），左滑动画
	public static void start_activity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
