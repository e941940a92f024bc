package com.weldetro.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the password with the app's key, written as hex digits so that it travels in a query
 * unencoded (HttpHelper does not encode).
 */
public class DESUtils {
	private static final String KEY = "weldetro";

	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
			StringBuilder sb = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				// Two lowercase hex digits per byte. DES pads to 8-byte blocks, so the 7 bytes of
				// "secret1" give 16 hex digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// On any failure the stack trace is printed and null is returned.
			e.printStackTrace();
			return null;
		}
	}
}
