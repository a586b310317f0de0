/*
 * Gives static access to a single shared Inner instance for 3DES work. Each encrypt or decrypt
 * call here catches any exception, logs it and returns null, so callers must check for null. The
 * crypto calls and the key and algorithm setters are synchronized on the class so they do not
 * interleave. The getters and setDesStr are not synchronized. Key and IV changes affect every
 * caller, so both ends must set matching values before encrypting. decrypt(String) expects Base64
 * text, while encrypt(String) returns raw bytes.
 */
package com.melsaria.threedes;

import android.util.Log;

import java.security.Key;

import javax.crypto.spec.IvParameterSpec;

/**
 * 进行3des的加密解密
 * 
 */
public class My3Des {
	//模式: DESede/CBC/PKCS7Padding
	//填充: PKCS7Padding
	//加密模式: CBC
	//密钥长度: 192（24字节）
	//向量长度: 64
	public static Inner inner=Inner.getInstance();

	/**
	 * 参数 byte[] arrB待解密的字节数组
	 * 结果 btye[] 解密后的字节数组，出错时为null
	 */
	public synchronized static byte[] decrypt(byte[] arrB) {
		byte[] b = null;
		try {
			b = inner.decrypt(arrB);
		} catch (Exception e) {
			Log.e("3DES解密出错",""+ e);
		}
		return b;
	}
	
	/**
	 * 参数 byte[] arrB待加密的字节数组
	 * 结果 btye[] 加密后的字节数组，出错时为null
	 */
	public synchronized static byte[] myencrypt(byte[] arrB) {
		byte[] b = null;
		try {
			b = inner.myencryptbyte(arrB);
		} catch (Exception e) {
			Log.e("3DES解密出错",""+ e);
		}
		return b;
	}

	/**
	 * 将待解密的字符串解密
	 * @param strIn 密文（Base64）
	 * @return 明文，出错时为null
	 */
	public synchronized static String decrypt(String strIn) {
		String str = null;
		try {
			str = inner.decrypt(strIn);
		} catch (Exception e) {
			Log.e("3DES解密出错",""+ e);
		}
		return str;
	}

	/**
	 * 将待加密的字符串加密
	 * @param str 明文
	 * @return 密文字节数组，出错时为null
	 */
	public synchronized static byte[] encrypt(String str) {
		byte[] b = null;
		try {
			b = inner.encrypt(str);
		} catch (Exception e) {
			Log.e("3DES解密出错",""+ e);
		}	
		return b;
	}

	

	public static String getKeyStr() {
		return inner.getKeyStr();
	}
	public synchronized static void setKeyStr(String keyStr) {
		inner.setKeyStr(keyStr);
	}
	
	public synchronized static void setKey2Str(String keyStr) {
		inner.setKey2Str(keyStr);
	}
	
	/**
	 * 获取初始向量
	 */
	public static String getDesStr() {
		return inner.getDesStr();
	}
	/**
	 * 设置初始向量
	 */
	public static void setDesStr(String desStr) {
		// Not synchronized, so calling it during an encrypt or decrypt can swap the IV in the
		// middle of that call.
		inner.setDesStr(desStr);
	}

	
	public static String getAlgorithm() {
		return inner.getAlgorithm();
	}

	public synchronized static void setAlgorithm(String algorithm) {
		inner.setAlgorithm(algorithm);
	}

	public static Key getKey() {
		return inner.getKey();
	}
	
	/**
	 * 获取iv对象
	 */
	public static IvParameterSpec getiv() {	
		return inner.getiv();
	}

}
