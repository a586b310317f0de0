/*
 * Handles the RSA side of a key exchange. genKeyPair creates the client pair and stores it in the
 * application-wide key map, enString encrypts with a public key given as Base64 exponent and
 * modulus, and deString decrypts with the stored private key. genKeyPair must run before deString,
 * since deString reads "prkey" from that map. Key parts travel as Base64 of unsigned big-endian
 * bytes, so both sides must drop or add the sign byte the same way.
 */
package com.melsaria.rsa;

import com.melsaria.application.MyApplication;
import com.melsaria.utils.UtilBase64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * RSA（1024位，RSA/ECB/PKCS1Padding）：与服务器交换3DES的key/iv。
 * 公钥以Base64的指数/模数（无符号大端字节）交换。
 */
public class MyRsa {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	// 生成客户端密钥对，存入MyApplication的keyMap："pukey"指数、"m"模数（Base64），"prkey"私钥
	public void genKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		HashMap<String, Object> keyMap = new HashMap<String, Object>();
		keyMap.put("pukey", UtilBase64.getenBASE64inCodec(unsignedBytes(publicKey.getPublicExponent())));
		keyMap.put("m", UtilBase64.getenBASE64inCodec(unsignedBytes(publicKey.getModulus())));
		keyMap.put("prkey", keyPair.getPrivate());
		MyApplication.getMyApplication().setKeyMap(keyMap);
	}

	// 用服务器公钥（Base64指数、模数）加密明文，返回Base64密文
	public String enString(String exponent, String modulus, String plain) throws UnsupportedEncodingException {
		byte[] data = plain.getBytes("UTF-8");
		try {
			// Signum 1 reads the decoded bytes as a positive number even when the top bit is set,
			// which matches the sign byte removed by unsignedBytes.
			BigInteger e = new BigInteger(1, UtilBase64.getdeBASE64inCodec(exponent));
			BigInteger m = new BigInteger(1, UtilBase64.getdeBASE64inCodec(modulus));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(m, e));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// With PKCS#1 padding and a 1024-bit key, the plaintext can be at most 117 bytes (128
			// minus 11). Longer UTF-8 input makes doFinal fail, and that failure surfaces as
			// IllegalStateException.
			return UtilBase64.getenBASE64inCodec(cipher.doFinal(data));
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}

	// 用客户端私钥解密Base64密文，返回原始字节
	public byte[] deString(String data) {
		PrivateKey key = (PrivateKey) MyApplication.getMyApplication().getKeyMap().get("prkey");
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(UtilBase64.getdeBASE64inCodec(data));
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}

	// 去掉BigInteger的符号字节
	private static byte[] unsignedBytes(BigInteger n) {
		byte[] b = n.toByteArray();
		// toByteArray adds a leading zero when the top bit is set. For example, a 1024-bit modulus
		// gives 129 bytes, and dropping the zero leaves the 128-byte value.
		if (b.length > 1 && b[0] == 0) {
			return Arrays.copyOfRange(b, 1, b.length);
		}
		return b;
	}
}
