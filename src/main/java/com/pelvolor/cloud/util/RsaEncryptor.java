/*
 * Encrypts a byte array with raw RSA under a fixed public key and returns the cipher bytes as a
 * string made by ByteEncoder.
 */
package com.pelvolor.cloud.util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaEncryptor {
	/**
	 * Field initializers run before this body and can throw, which is why the constructor declares
	 * their checked exceptions.
	 */
	public RsaEncryptor() throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
	}

	private Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
	private KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	/**
	 * Builds the key from a hexadecimal modulus and exponent.
	 */
	private RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(
			"aa4672d381ae1759eb2bbb34a22b19ad4203a8ba736d00b2679df19f00a3f7d2bf7e999177e635177d9ceb3fefbb16ad446e6a909b0b094d2c8b2ce23a4195d8c20e16dff4e905cb0e99ec93abd03c972f9f12290b08ed5ef67bbd878b1e9ced512737229d45c112893d3da88353a02c9705b88db2cb220383ef608b82868ab9",
			16), new BigInteger("1000123", 16));
	private RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);

	public final String encrypt(byte[] d) throws IOException, InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException {
		// Initialising again on each call resets the shared cipher before it is used.
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// With NoPadding, input longer than the key's byte length makes doFinal throw instead of
		// returning.
		byte[] qq = cipher.doFinal(d);
		ByteEncoder base64Encoder = new ByteEncoder();
		return base64Encoder.encode(qq);
	}
}
