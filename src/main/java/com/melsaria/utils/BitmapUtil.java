/*
 * Encodes a bitmap as a Base64 string, either as lossless PNG or as JPEG at quality 60 for a
 * smaller size.
 */
package com.melsaria.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	// 头像：PNG无损压缩后转Base64
	public static String setBitmapToStr(Bitmap bitmap) {
		return toBase64(bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	// 证件照片：JPEG压缩（体积更小）后转Base64
	public static String setBitmapToStrcompress(Bitmap bitmap) {
		return toBase64(bitmap, Bitmap.CompressFormat.JPEG, 60);
	}

	private static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality argument, so the 100 matters only for lossy formats.
		bitmap.compress(format, quality, out);
		return UtilBase64.getenBASE64inCodec(out.toByteArray());
	}
}
