/*
 * Shows one image full screen. The image address comes from the "data" entry of the Bundle passed
 * as the "bundle" intent extra, and is loaded into showimage with the shared display options. The
 * delete button closes the screen.
 */
package com.melsaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.szjwhandroid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsaria.utils.ActivityManager;
import com.melsaria.utils.ImageLoaderUtil;

/***
 * 显示图片
 * 
 *
 */

public class activity_showpic extends Activity {

    private ImageButton deleteButton;

    Spanned sp;

    private String id;

    private TextView txtStatusDesc;

   
    private ImageView showimage;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpig);
        ActivityManager.getScreenManager().pushActivity(this);
        id=getIntent().getStringExtra("id");
        showimage=(ImageView) findViewById(R.id.showimage);
        initviews();
        getData();
    }

	/**
	 * Expects the launching intent to carry the "bundle" extra; the image loads asynchronously
	 * with no completion listener.
	 */
	private void getData() {
        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("bundle");
    	String str = bundle.getString("data");
    	ImageLoader.getInstance().displayImage(str, showimage, ImageLoaderUtil.setOptions(),null);
    }

    private void initviews() {
        // The delete button only finishes the activity.
        deleteButton=(ImageButton) findViewById(R.id.deletebutton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

}
