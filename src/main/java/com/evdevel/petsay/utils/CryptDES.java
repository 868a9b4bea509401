/*
 * Turns UTF-8 text into DES/CBC/PKCS5 cipher text encoded as Base64 without line breaks, and back.
 * Each call builds its own Cipher from the same 8 key bytes, which also serve as the IV, so
 * decrypt reverses encrypt.
 */
package com.evdevel.petsay.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密，密文为Base64
 */
public class CryptDES {
	private static final byte[] KEY = {'p', 'e', 't', 's', 'a', 'y', '0', '1'};
	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	public static String encrypt(String plain) throws Exception {
		byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decrypt(String cipher) throws Exception {
		// Input that is not valid Base64, or whose padding fails to check, throws.
		byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipher, Base64.NO_WRAP));
		return new String(bytes, "UTF-8");
	}

	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
				new IvParameterSpec(KEY));
		return cipher;
	}
}
