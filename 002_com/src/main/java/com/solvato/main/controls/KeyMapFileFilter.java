/*
 * Lets a Swing file chooser show directories and any file whose absolute path ends in km,
 * described as *.km.
 */
package com.solvato.main.controls;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class KeyMapFileFilter extends FileFilter {
    @Override
    public final boolean accept(File file) {
        return (file.getAbsolutePath().endsWith("km") || file.isDirectory());
    }

    @Override
    public final String getDescription() {
        return "*.km";
    }
}
