/*
 * When flag is true, the package's data is 3DES-encrypted through My3Des's shared instance with a
 * fresh random 24-char key and 8-char IV. The data is then replaced in place by Base64 text, and
 * the method returns "".
 */
package com.melsaria.utils;

import com.melsaria.obj.DataPackage;
import com.melsaria.threedes.My3Des;

public class DealDataUtil {
	private DataPackage dataPackage;
	public  static String sendData(DataPackage dataPackage,boolean flag) throws Exception{
		if(flag){
		String data=dataPackage.getData();
		byte [] databyte=data.getBytes();
		String keyString=RandomStr.getRandomStr(24);
		String ivString=RandomStr.getRandomStr(8);
		My3Des.inner.setKeyStr(keyString);
		My3Des.inner.setDesStr(ivString);
		byte[]result=My3Des.inner.encrypt(databyte);
		String database64Str=UtilBase64.getenBASE64inCodec(result);
		dataPackage.setData(database64Str);
		}
		
		return "";
		
	}
}
