package com.melsaria.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.szjwhandroid.R;
import com.melsaria.activity.ShowAdinfoActivity;
import com.melsaria.bean.AdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner of ad images (AdInfo.getUrl) that moves on by itself every switchTime ms while the run
 * flag is set, and endlessly: the adapter repeats the ads. Each change of the shown ad is reported
 * to the switch listener (the dots); a tap opens ShowAdinfoActivity with the ad's "content".
 */
public class AdGallery extends Gallery implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	private AdInfo[] infos = new AdInfo[0];
	private int switchTime;
	private AdGalleryHelper.OnGallerySwitchListener switchListener;
	private volatile boolean runFlag;
	private Timer timer;
	private TimerTask timerTask;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ad_empty)
			.showImageForEmptyUri(R.drawable.ad_empty)
			.showImageOnFail(R.drawable.ad_empty)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/** Next ad. A jump, not Gallery's scroll animation (that one runs only while the clock moves). */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (runFlag && infos.length > 1) {
				setSelection(getSelectedItemPosition() + 1);
			}
		}
	};

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void init(AdInfo[] infos, int switchTime, AdGalleryHelper.OnGallerySwitchListener switchListener) {
		this.infos = infos;
		this.switchTime = switchTime;
		this.switchListener = switchListener;
		setAdapter(new AdAdapter());
		setOnItemClickListener(this);
		setOnItemSelectedListener(this);
		if (infos.length > 1) {
			// Start in the middle of the repeated list, on the first ad, so it can go both ways.
			setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % infos.length);
		}
	}

	public void setRunFlag(boolean runFlag) {
		this.runFlag = runFlag;
	}

	/** (Re)starts the timer that moves to the next ad every switchTime ms while the run flag is set. */
	public void startAutoScroll() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (runFlag) {
					handler.post(next);
				}
			}
		};
		timer.schedule(timerTask, switchTime, switchTime);
	}

	public Timer getTimer() {
		return timer;
	}

	public TimerTask getTimerTask() {
		return timerTask;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (switchListener != null && infos.length > 0) {
			switchListener.onGallerySwitch(position % infos.length);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String content = infos[position % infos.length].getContent();
		Intent intent = new Intent(getContext(), ShowAdinfoActivity.class);
		intent.putExtra("content", content == null ? "" : content);
		getContext().startActivity(intent);
	}

	private class AdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.length > 1 ? Integer.MAX_VALUE : infos.length;
		}

		@Override
		public Object getItem(int position) {
			return infos[position % infos.length];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.adgallery_image, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.gallery_image);
			ImageLoader.getInstance().displayImage(infos[position % infos.length].getUrl(), image, options);
			return convertView;
		}
	}
}
