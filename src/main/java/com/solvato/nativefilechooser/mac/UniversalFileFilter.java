/*
 * Swing FileFilter whose description and extension list are fixed by the constructor; accept
 * checks each file name against that list, and getDescription returns the stored text.
 */
package com.solvato.nativefilechooser.mac;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts files whose lower-case name ends with one of the given extensions.
 */
@Deprecated
public class UniversalFileFilter extends FileFilter {
    private String[] extensions = {""};
    private String description = "";


    public UniversalFileFilter(String description, String... extensions) {
        this.extensions = extensions;
        this.description = description;
    }


    @Override
    public boolean accept(File f) {
        // Plain suffix matching on the lower-cased name with no dot added: "txt" accepts
        // report.txt, and an empty extension list accepts nothing.
        for (String extension : extensions) {
            if (f.getName().toLowerCase().endsWith(extension))
                return true;
        }
        return false;
    }


    @Override
    public String getDescription() {
        return description;
    }
}
