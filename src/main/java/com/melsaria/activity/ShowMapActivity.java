/*
 * Displays a Baidu map centred on one point taken from the intent, with a single marker there at
 * zoom level 18. The "w" extra is used as latitude and "j" as longitude. The activity forwards its
 * resume, pause and destroy calls to the map view.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.szjwhandroid.R;
import com.melsaria.utils.ActivityManager;

public class ShowMapActivity extends Activity
{

	private MapView mapView;
	private BaiduMap map;
	private Double w;
	private Double j;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showmap);
		ActivityManager.getScreenManager().pushActivity(this);
		mapView = (MapView) findViewById(R.id.map);
		
		Intent i = getIntent();
		// getDoubleExtra returns a primitive that is boxed into the Double fields. A missing extra
		// yields 1.0, so the map still opens at a point near (1.0, 1.0) instead of failing.
		w = i.getDoubleExtra("w", 1.0);
		j = i.getDoubleExtra("j", 1.0);
		map = mapView.getMap();
		
		// The same LatLng serves both as the marker position and as the camera target, so the
		// marker always sits in the centre of the view.
		LatLng ptCenter = new LatLng(w, j);  
		
		  MapStatus mMapStatus = new MapStatus.Builder()  
	        .target(ptCenter)  
	        .zoom(18)
	        .build();  
          
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
		
		map.addOverlay(new MarkerOptions()  
		.position(ptCenter).icon(BitmapDescriptorFactory  
		.fromResource(R.drawable.icon_marka)));  
		
		map.setMapStatus(mMapStatusUpdate);  
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The map view is told about every resume, pause and destroy so it can manage its own
		// rendering resources.
		mapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mapView.onDestroy();
	}
	
}
