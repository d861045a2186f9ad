/*
 * A process-wide singleton that answers a licence key request at once, on the caller's thread.
 */
package com.solvato.licence;

import java.io.File;

public class LicenceKeyProvider {
    
    private static LicenceKeyProvider instance = new LicenceKeyProvider();

    public static LicenceKeyProvider getInstance() {
        return instance;
    }

    private LicenceKeyProvider() {
    }
    
    public void reset() {
        
    }
    
    public void requestLicenceKey(LicenceKeyListener licenceKeyRequestListener) {
        // The path is relative, so it resolves against the working directory. Creating the File
        // does not check that it exists.
        licenceKeyRequestListener.keyFileReady(new File("solvato.um5key"));
    }
}
