/*
 * Builds a sliding ad banner: it inflates a layout that holds an AdGallery and a row of indicator
 * dots, adds one dot per AdInfo, and gives the gallery a switch listener that highlights the dot
 * for the shown position. Callers place getLayout() in their screen and drive auto-scrolling with
 * the start, stop, pause and restart methods. Pause and restart only toggle the gallery's run
 * flag, while stop also cancels the gallery's timer task and timer.
 */
package com.melsaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.szjwhandroid.R;
import com.melsaria.bean.AdInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滑动广告的辅助类，通过getLayout获取包含广告和指示点的布局
 */
public class AdGalleryHelper {
	LinearLayout circles_group = null;
	private Context mContext;
	private LayoutInflater mInflater;
	RelativeLayout galleryLayout;
	private AdGallery mAdGallery;
	private RadioGroup mRadioGroup;

	public AdGalleryHelper(Context context, final AdInfo[] infos,
			int switchTime) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		galleryLayout = (RelativeLayout) mInflater.inflate(
				R.layout.adgallery_hellper, null);
		circles_group = (LinearLayout) galleryLayout.findViewById(R.id.circle_group);
		final Bitmap focusBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.dot_focus);
		final Bitmap normalBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.dot_normal);
		// Dot size comes from a dimension resource in pixels and is used for both width and
		// height; every dot shares this one LayoutParams with a 10 px right margin.
		int w = context.getResources().getDimensionPixelSize(R.dimen.dot);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		params.rightMargin = 10;
		// One dot per info, so child index i matches gallery position i; an empty array adds no
		// dots.
		for (int i = 0; i < infos.length; i++) {
			ImageView img = new ImageView(context);
			img.setImageBitmap(normalBitmap);
			circles_group.addView(img, params);
		}
		mAdGallery = (AdGallery) galleryLayout.findViewById(R.id.gallerypop);
		mAdGallery.init(infos, switchTime, new OnGallerySwitchListener() {
			@Override
			public void onGallerySwitch(int position) {
				if (circles_group != null) {
					// Every dot is reset to the normal bitmap and then only the one at position
					// gets the focus bitmap; a position past the dot count leaves all dots normal.
					for (int i = 0; i < circles_group.getChildCount(); i++) {
						ImageView img = (ImageView) circles_group.getChildAt(i);
						img.setImageBitmap(normalBitmap);
						if (position == i) {
							ImageView view = (ImageView) circles_group
									.getChildAt(i);
							img.setImageBitmap(focusBitmap);
						}
					}
				}
			}
		});
	}

	public RelativeLayout getLayout() {
		return galleryLayout;
	}

	/** 开始滑动 */
	public void startAutoSwitch() {
		mAdGallery.setRunFlag(true);
		mAdGallery.startAutoScroll();
	}

	/** 停止滑动 */
	public void stopAutoSwitch() {
		mAdGallery.setRunFlag(false);
		TimerTask timerTask = mAdGallery.getTimerTask();
		// Unlike pauseSwithcer, this cancels the gallery's task and timer as well as clearing the
		// flag; a cancelled java.util.Timer accepts no new tasks.
		timerTask.cancel();
		Timer timer = mAdGallery.getTimer();
		timer.cancel();
		timer.purge();
	}

	/** 暂停滑动 */
	public void pauseSwithcer() {
		mAdGallery.setRunFlag(false);
	}

	/** 重新滑动 */
	public void restartSwitcher() {
		mAdGallery.setRunFlag(true);
	}

	interface OnGallerySwitchListener {
		void onGallerySwitch(int position);
	}
}
