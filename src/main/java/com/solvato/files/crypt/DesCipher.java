/*
 * Builds DES ciphers from a key derived from a shared static seed, and wraps streams so that bytes
 * are encrypted or decrypted lazily as they are read. Both directions use the same seed, so a file
 * decrypts only under the seed that was in force when it was encrypted.
 */
package com.solvato.files.crypt;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher 
{
	private static int bufferSize = 4096;
	private static int keySeed = 12345678;
	
	/**
	 * The seed is static and global, so this changes the key of every cipher created afterwards.
	 */
	public static void setKeySeed(int encryptionID)
	{		
		keySeed = encryptionID;
	}
	
	public static int getBufferSize() { return bufferSize; }	
	
	private static Cipher createCipher(int mode) throws InvalidKeySpecException, 
	InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException
	{
		String password = "--UMTRA" + String.valueOf(keySeed) + "KYM278;";
		
		// DESKeySpec takes its 8-byte key from the leading bytes of this string.
		DESKeySpec keyspec = new DESKeySpec( password.getBytes() );
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey key = factory.generateSecret(keyspec);
		// No mode or padding is named, so the provider's defaults apply.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, key);
		
		return cipher;
	}
	
	public static InputStream encrypt(InputStream in) throws CryptException
	{
		try 
		{
			return new CipherInputStream(in, createCipher(Cipher.ENCRYPT_MODE));
		} 
		catch (Throwable e) 
		{
			throw new CryptException();
		}
	}
		
	/**
	 * Unlike encrypt, setup errors propagate raw; fetch catches Throwable around this call.
	 */
	public static InputStream decrypt(PackedInputStream in) throws Throwable
	{
		return new CipherInputStream(in, createCipher(Cipher.DECRYPT_MODE));
	}
}
