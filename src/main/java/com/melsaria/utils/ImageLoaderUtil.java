package com.melsaria.utils;

import com.example.szjwhandroid.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtil {

	static DisplayImageOptions options = null;

	public static DisplayImageOptions setOptions() {
		 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.applog) // resource or drawable  下载时显示的图片
		.showImageForEmptyUri(R.drawable.applog) // resource or drawable  图片下载地址为空时
		.showImageOnFail(R.drawable.applog) // resource or drawable  下载出错时
		.cacheInMemory(true)                        //  放入内存
		.cacheOnDisk(true)                          //  放入硬盘
		.considerExifParams(true)                   //  根据EXIF信息调整图片方向
		.build();

		return options;
	}

}
