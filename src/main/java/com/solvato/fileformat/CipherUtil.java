/*
 * Builds DES ciphers from a key derived from the shared encryptionId and wraps streams with them:
 * encryptStream turns plain input into ciphertext, while decryptStream and decryptOutputStream
 * undo it on read or on write. The buffer size and id are static state read by every later call,
 * so a change affects all threads and every stream created afterwards.
 */
package com.solvato.fileformat;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CipherUtil {

    /**
     * Copy-buffer length in bytes, read by ZipUtil and ZippedFileInputStream each time they
     * allocate a buffer.
     */
    private static int bufferSize = 4096;
    private static int encryptionId = 12345678;

    public static void setBufferSize(int bufferSize){
        CipherUtil.bufferSize = bufferSize;
    }

    public static void setEncryptionId(int encryptionID){
        encryptionId = encryptionID;
    }

    public static int getEncryptionId(){
        return encryptionId;
    }

    public static int getBufferSize(){
        return bufferSize;
    }

    /**
     * A new Cipher is built on each call from the current encryptionId, so a stream keeps the key
     * it was created with even if the id changes later; "DES" alone leaves mode and padding to the
     * provider's defaults.
     */
    private static Cipher createCipher(int mode) throws InvalidKeySpecException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException {
            String key = "YOUR_KEY_PREFIX" + encryptionId + "YOUR_KEY_SUFFIX";
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, desKey);
            return cipher;
    }

    public static InputStream encryptStream(InputStream is) throws FileAccessException {
        try{
            return new CipherInputStream(is, createCipher(Cipher.ENCRYPT_MODE));
        }catch (Throwable t){
            throw new FileAccessException();
        }
    }

    /**
     * Bytes written to the result are decrypted before they reach os, and the last block is only
     * written when the stream is closed.
     */
    public static OutputStream decryptOutputStream(OutputStream os) throws Throwable {
        return new CipherOutputStream(os, createCipher(Cipher.DECRYPT_MODE));
    }

    public static InputStream decryptStream(InputStream is) throws Throwable {
        return new CipherInputStream(is, createCipher(Cipher.DECRYPT_MODE));
    }
}
