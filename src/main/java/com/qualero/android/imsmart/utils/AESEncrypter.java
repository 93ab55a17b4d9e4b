package com.qualero.android.imsmart.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts credentials for the services: AES/CBC with a random IV, sent as Base64 of IV and
 * cipher text. The services decrypt with the same key.
 */
public class AESEncrypter {

	private static final byte[] KEY = "imSmart#Svc2018!".getBytes();

	public static String encrypt(String value) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
		byte[] message = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, message, 0, iv.length);
		System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
		return Base64.encodeToString(message, Base64.NO_WRAP);
	}
}
