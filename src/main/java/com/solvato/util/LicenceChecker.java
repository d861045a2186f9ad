/*
 * Decides whether the application is licensed by hashing the "licence" system property with MD5
 * and comparing the lowercase hex digest with one fixed digest; without that property the answer
 * is false.
 */
package com.solvato.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class LicenceChecker
{
    public static boolean isLicensed()
    {
        String key;
        if ((key = System.getProperty("licence")) != null)
        {
            return "62364a72b3ea7449be7dfe334215b029".equals(md5Hex(key));
        }

        return false;
    }

    private static String md5Hex(String key)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(key.getBytes());
            byte[] hash = md.digest();
            StringBuffer buffer = new StringBuffer(hash.length);
            for (int i = 0; i < hash.length; i++)
            {
                // Masking with 0xFF turns a byte of -1 into 255 ("ff"), and a one-digit result
                // gets a leading zero, so every byte adds exactly two characters.
                String str = Integer.toHexString(0xFF & hash[i]);
                buffer.append(str.length() == 1 ? "0" + str : str);
            }
            return buffer.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // ignore and return to sender
            return key;
        }
    }
}
