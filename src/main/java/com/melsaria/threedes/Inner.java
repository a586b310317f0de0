package com.melsaria.threedes;

import com.melsaria.utils.RandomStr;
import com.melsaria.utils.UtilBase64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES算法实现
 *
 */

public class Inner {
	private  static Inner instance = null;
	
	private String keyStr = RandomStr.getRandomStr(24); // 随机密钥Key，24字节容量的Key,即:192位密钥
	private String desStr=RandomStr.getRandomStr(8);//随机初始向量
	private String algorithm = "DESede/CBC/PKCS7Padding"; // 定义加密算法
	private Key key = getKey(keyStr); // 密钥
	private byte[] desInitValue = desStr.getBytes(); // 初始向量
	private IvParameterSpec ivspec = new IvParameterSpec(desInitValue); // 设置CBC初始化向量
	
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	/**
	 * 得到对象实例
	 */
	public  static Inner getInstance()
	{
		if(instance==null)
		{		
			
			synchronized (Inner.class) {
				
				if(instance==null)
				{
					instance=new Inner();
				}
			}
		}	
		
		return instance;
	}

	private Inner() {

	}

	/**
	 * 模式: DESede/CBC/PKCS7Padding 
	 * 填充: PKCS7Padding
	 * 加密模式: CBC 密钥长度: 192（24字节）向量长度: 64
	 * @param arrB 需加密的字节数组
	 * @return 加密后的字节数组
	 * @throws Exception
	 */
	public  byte[] encrypt(byte[] arrB) throws Exception {
		encryptCipher = Cipher.getInstance(algorithm);
		encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
		return encryptCipher.doFinal(arrB);			
	}

	/**
	 * 解密
	 * @param arrB 需解密的字节数组
	 * @return 解密后的字节数组
	 * @throws Exception
	 */
	public  byte[] decrypt(byte[] arrB) throws Exception {
		decryptCipher = Cipher.getInstance(algorithm);
		decryptCipher.init(Cipher.DECRYPT_MODE, key, ivspec);
		byte[] b= decryptCipher.doFinal(arrB);
		return b;
	}
	
	/**
	 * 加密
	 * @param arrB 需加密的字节数组
	 * @return 加密后的字节数组
	 * @throws Exception
	 */
	public  byte[] myencryptbyte(byte[] arrB) throws Exception{
		encryptCipher = Cipher.getInstance(algorithm);
		encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
		return encryptCipher.doFinal(arrB);
	}
	
	

	/**
	 * 加密 字符串
	 * @param strIn 需加密的字符串
	 * @return 加密后的字节数组
	 * @throws Exception
	 */
	public  byte[] encrypt(String strIn) throws Exception {	
		return encrypt(strIn.getBytes());
	}

	/**
	 * 解密 字符串
	 * @param strIn 需解密的字符串（密文的Base64，与报文中一致）
	 * @return 解密后的字符串（UTF-8）
	 * @throws Exception
	 */
	public  String decrypt(String strIn) throws Exception {
		return new String(decrypt(UtilBase64.getdeBASE64inCodec(strIn)), "UTF-8");
	}

	/**
	 * 根据参数生成KEY
	 */
	private Key getKey(String str) {
		Key key = new SecretKeySpec(str.getBytes(), algorithm);
		return key;
	}

	/**
	 * 获取密钥字符串
	 */
	public String getKeyStr() {
		return keyStr;
	}
	/**
	 * 设置密钥字符串
	 */
	public void setKeyStr(String keyStr) {	
		this.keyStr = keyStr;
		key=getKey(keyStr);
	}
	public void setKey2Str(String keyStr) {	
		this.keyStr = keyStr;
		key=getKey(keyStr);
	}
	
	/**
	 * 获取初始向量
	 */
	public String getDesStr() {
		return desStr;
	}
	/**
	 * 设置初始向量
	 */
	public void setDesStr(String desStr) {
		 this.desStr = desStr;
		 desInitValue = desStr.getBytes(); // 初始向量
		 ivspec = new IvParameterSpec(desInitValue); // 设置CBC初始化向量
	}
	/**
	 * 获取iv对象
	 */
	public IvParameterSpec getiv() {	
		return ivspec;
	}

	/**
	 * 获取算法
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * 获取key对象
	 */
	public Key getKey() {
		return key;
	}

	/**
	 * 设置算法
	 */
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
		key=getKey(keyStr);
	}

}
