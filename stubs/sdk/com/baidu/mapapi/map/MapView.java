// Stand-in for the Baidu map SDK's MapView: a plain coloured View holding a BaiduMap. There is
// no map renderer; a click on the view is a tap on the last added marker.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map;

	public MapView(Context context) {
		this(context, (AttributeSet) null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(null);
		init();
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(options == null ? null : options.mapStatus);
		init();
	}

	private void init() {
		setClickable(true);
		if (getBackground() == null) {
			setBackgroundColor(0xFFD8E6C8);
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		return map.clickLastMarker() || handled;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
