/*
 * Swing file filter for CSV export: it shows directories and files whose path ends in csv, is
 * labelled *.csv and reports csv, without a dot, as the extension callers append.
 */
package com.solvato.widgets.filearchive;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

public class ExportFileArchiveFileFilterCSV extends javax.swing.filechooser.FileFilter implements UMFileFilter {
    @Override
    public boolean accept(File f) {
        return (f.getAbsolutePath().endsWith("csv") || f.isDirectory());
        }

    @Override
    public String getDescription() {
        return "*.csv";
        }

    /**
     * get the extension of the file filter
     *
     * @return file extension
     */
    @Override
    public String getExtension() {
        return "csv";
        }
}
