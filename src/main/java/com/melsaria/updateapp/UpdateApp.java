/*
 * Supports in-app updates. getVersionName reads the installed version, getFileFromServer downloads
 * the package to a file while feeding a ProgressBar and a Handler, and installApk hands the file
 * to the system installer. The download blocks on the network, so it belongs off the main thread,
 * with the handler carrying progress back to the screen.
 */
package com.melsaria.updateapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：取当前版本、下载新安装包、调起安装。
 */
public class UpdateApp {
	private static final float MB = 1024f * 1024f;
	private Context context;

	public UpdateApp(Context context) {
		this.context = context;
	}

	// 已安装的版本名
	public String getVersionName() throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * 下载安装包。向handler发送：what=3（data "all" = 总大小MB），
	 * what=2（arg1 = 百分比，obj = 已下载MB）。
	 */
	public File getFileFromServer(String path, ProgressBar pb, Handler handler) throws Exception {
		// Falls back to the internal cache when external storage is unavailable. The fixed file
		// name means each download overwrites the previous one.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = new File(dir, "update.apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length. In that case no total
			// message is sent, and the percent stays 0 until the final message.
			int total = conn.getContentLength();
			if (total > 0) {
				pb.setMax(total);
				Message allMsg = handler.obtainMessage(3);
				Bundle bundle = new Bundle();
				bundle.putFloat("all", total / MB);
				allMsg.setData(bundle);
				handler.sendMessage(allMsg);
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			int loaded = 0;
			int lastPercent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				loaded += len;
				pb.setProgress(loaded);
				// Long arithmetic prevents loaded * 100 from overflowing past about 21 million
				// bytes. For example, 3,000,000 of 12,000,000 bytes gives 25.
				int percent = total > 0 ? (int) (loaded * 100L / total) : 0;
				// 百分比变化时才通知，避免消息过多
				if (percent != lastPercent) {
					lastPercent = percent;
					handler.sendMessage(handler.obtainMessage(2, percent, 0, Float.valueOf(loaded / MB)));
				}
			}
			// This final message reports 100 even if that percent was already sent in the loop, or
			// 0 when the size was unknown.
			handler.sendMessage(handler.obtainMessage(2, total > 0 ? 100 : 0, 0, Float.valueOf(loaded / MB)));
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
		return file;
	}

	// 调起系统安装
	public void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
