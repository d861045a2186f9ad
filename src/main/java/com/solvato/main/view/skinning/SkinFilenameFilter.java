/*
 * Accepts any file name ending in the letters jar, checked case-sensitively.
 */
package com.solvato.main.view.skinning;

import java.io.File;
import java.io.FilenameFilter;

public class SkinFilenameFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        return name.endsWith("jar");
    }
}
