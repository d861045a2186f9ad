/*
 * Stand-in for the licence-file decryption of the vendor licence server's client. Its keys are
 * not shipped and none is made here, so it always refuses: no licence file is ever decrypted and
 * every licence check that rests on it fails.
 */
package com.dalvarel.hardware.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

public class FileEncryption {

    public void loadKeys(InputStream publicKey, InputStream privateKey) throws GeneralSecurityException, IOException {
        if (publicKey == null || privateKey == null)
            throw new IOException("licence keys are not available");
    }

    public void decrypt(InputStream in, OutputStream out) throws GeneralSecurityException, IOException {
        throw new GeneralSecurityException("licence files cannot be decrypted here");
    }
}
