/*
 * Static helpers sharing one SecureRandom: 1024-bit RSA pairs with PKCS#1 v1.5 padding, 3DES in
 * CBC mode, random strings of letters and digits, and digests. RSA numbers travel as Base64 of
 * unsigned big-endian bytes, so publicKey reads back what unsignedB64 writes. authCode renders the
 * decoded MD5 as lowercase hex before hashing.
 */
package com.melsaria.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the web service's crypto: the RSA key exchange, the 3DES payload envelope and the
 * MD5/SHA-256 password formats of the app's wire protocol.
 */
final class Crypto {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String ASCII = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private Crypto() {
	}

	static KeyPair newRsaKeyPair() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024, RANDOM);
			return g.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 of the unsigned big-endian bytes (no 0x00 sign byte). */
	static String unsignedB64(BigInteger n) {
		byte[] b = n.toByteArray();
		if (b.length > 1 && b[0] == 0) {
			byte[] t = new byte[b.length - 1];
			System.arraycopy(b, 1, t, 0, t.length);
			b = t;
		}
		return b64(b);
	}

	static PublicKey publicKey(String exponentB64, String modulusB64) throws GeneralSecurityException {
		BigInteger e = new BigInteger(1, Base64.getDecoder().decode(exponentB64));
		BigInteger m = new BigInteger(1, Base64.getDecoder().decode(modulusB64));
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(m, e));
	}

	static String rsaEncrypt(PublicKey key, byte[] plain) throws GeneralSecurityException {
		return b64(rsa(Cipher.ENCRYPT_MODE, key, plain));
	}

	static byte[] rsaDecrypt(Key key, String b64) throws GeneralSecurityException {
		return rsa(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(b64));
	}

	private static byte[] rsa(int mode, Key key, byte[] in) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, key);
		return c.doFinal(in);
	}

	/** DESede/CBC/PKCS5Padding (byte-identical to the app's PKCS7). */
	static byte[] des(int mode, byte[] key, byte[] iv, byte[] in) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		return c.doFinal(in);
	}

	static String randomAscii(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(ASCII.charAt(RANDOM.nextInt(ASCII.length())));
		}
		return sb.toString();
	}

	static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}

	static byte[] digest(String algorithm, byte[] in) {
		try {
			return MessageDigest.getInstance(algorithm).digest(in);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Password as stored and sent by 300/330/302: Base64(MD5(UTF-8 pw)). */
	static String passwordB64(String plain) {
		return b64(digest("MD5", plain.getBytes(StandardCharsets.UTF_8)));
	}

	/** Login AuthCode from the stored Base64(MD5) password: Base64(SHA-256(upper(trim(name)) + hex(md5) + ts)). */
	static String authCode(String userName, String passwordB64, String timestamp) {
		StringBuilder hex = new StringBuilder();
		for (byte b : Base64.getDecoder().decode(passwordB64)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		String s = userName.trim().toUpperCase() + hex + timestamp;
		return b64(digest("SHA-256", s.getBytes(StandardCharsets.UTF_8)));
	}

	static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}
}
