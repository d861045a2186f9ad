/*
 * Filters directory listings down to names ending in jar.
 */
package com.solvato.options.appearance;

import java.io.File;
import java.io.FilenameFilter;

class SkinTable_TM$1 implements FilenameFilter {
    SkinTable_TM$1() {
    }

    @Override
    public boolean accept(File dir, String name) {
        // The match is case-sensitive and needs no dot, so myjar passes.
        if (name.endsWith("jar")) {
            return true;
        }
        return false;
    }
}
