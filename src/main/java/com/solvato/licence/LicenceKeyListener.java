package com.solvato.licence;

import java.io.File;

/**
 * Receives the licence key file once a provider has it ready.
 */
public interface LicenceKeyListener {

    /**
     * a callback that gives you a licence key file
     * 
     * @param keyFile the licence key file
     */
    public void keyFileReady(File keyFile);
}
