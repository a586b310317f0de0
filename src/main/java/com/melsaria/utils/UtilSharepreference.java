package com.melsaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsaria.application.MyApplication;
import com.melsaria.obj.DatumReponseData;

/**
 * Saves info's ServiceID under key name in the application's private "serviceID" preferences, so a
 * repeated name overwrites the old value. commit writes synchronously and blocks the caller until
 * the write is done.
 */
public class UtilSharepreference {
	public static void saveToSharePrefarence(DatumReponseData info,String name){
		String serviceid = info.getServiceID();
		SharedPreferences share = MyApplication.getMyApplication().getSharedPreferences("serviceID", Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = share.edit();
		editor.putString(name, serviceid);
		editor.commit();
	}
}
