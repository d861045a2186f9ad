/*
 * Base class for the content of one importer in the import dialog. A subclass fills a directory
 * panel and a logging panel inside the given UMBox2 containers, and then startImport runs the
 * import with a demo limit. The owning DBImporterPanel stays reachable through dialog.
 */
package com.solvato.importer;

import com.solvato.importer.dbimporter.DBImporterPanel;
import com.solvato.main.controls.UMBox2;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public abstract class ImporterPanel extends JXPanel {

    protected JNativeDirectoryChooser dirChooser;
    public DBImporterPanel dialog;

    public abstract JPanel createDirectoryPanel(final UMBox2 umBox);
    public abstract JPanel createLoggingPanel(final UMBox2 umBox);
    public abstract void startImport(int demoLimit);

    public ImporterPanel(final DBImporterPanel dialog){
        this.dialog = dialog;
    }
}
