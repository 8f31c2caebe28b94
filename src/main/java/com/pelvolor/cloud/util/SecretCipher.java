package com.pelvolor.cloud.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher of the cloud protocol's data: AES with a key of 16 hex characters, which the
 * request header carries wrapped by RsaEncryptor.
 */
public final class SecretCipher {
	private final SecretKeySpec key;

	public SecretCipher(String key) {
		this.key = new SecretKeySpec(key.getBytes(), "AES");
	}

	public static String generateKey() {
		byte[] bytes = new byte[8];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder(16);
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public final byte[] encrypt(byte[] data) throws GeneralSecurityException {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	public final byte[] decrypt(byte[] data) throws GeneralSecurityException {
		return run(Cipher.DECRYPT_MODE, data);
	}

	private byte[] run(int mode, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
