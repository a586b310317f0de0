/*
 * Decodes a raw resource as RGB_565, which uses two bytes per pixel with no alpha instead of
 * ARGB_8888's four, and closes the stream even if decoding throws.
 */
package com.melsaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ReadBigBitmap {

	// 以RGB_565读取大图资源，省内存
	public Bitmap readBitMap(int resId, Context context) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
