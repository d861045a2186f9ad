package com.solvato.nativefilechooser.win;

import com.sun.jna.Native;

/**
 * Loads the CFileDialog interface through JNA and prints it.
 */
public class JNativeFileChooserCFileDialogJNA {

    /**
     * Standalone check: loads Comctl32 through JNA mapped to CFileDialog and prints the resulting
     * proxy.
     */
    public static void main(String[] args) {
        CFileDialog fileDialog = (CFileDialog) Native.loadLibrary("Comctl32", CFileDialog.class);


        System.out.println("fileDialog = " + fileDialog);
    }
}
