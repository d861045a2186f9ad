/*
 * Save dialog for exporting the file archive as CSV, shared through a lazily created instance.
 * init sets the title, the save mode, the CSV filter, the files-only mode and the export button
 * text and tooltip from message keys. startSingleSelection shows the dialog over the main window
 * and appends the active filter's extension when the chosen name lacks it. It sends a name that
 * already exists through the overwrite prompt.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ExportFileArchiveToCvsFC extends UMGeneralFileChooser {
/**
 * Created by the first getInstance call and returned by every later one.
 */
private static ExportFileArchiveToCvsFC instance = null;
private SwingFactory_HC swingFactory;

public ExportFileArchiveToCvsFC(File currentDirectory) {
        super(currentDirectory);

        // prefs comes from the superclass; when a last save location is known, it is preselected.
        File f = prefs.getLastSaveDirectory();
        if (f != null) {
                setSelectedFile(f);
                }
        }

public static ExportFileArchiveToCvsFC getInstance() {
        if (instance == null) {
                instance = new ExportFileArchiveToCvsFC(SystemPreferences.getInstance().getLastSaveDirectory());
                }
        return instance;
        }

/**
 * dir only matters on the first call; once an instance exists it is returned unchanged, with
 * whatever directory it already had.
 */
public static ExportFileArchiveToCvsFC getInstance(File dir) {
        if (instance == null) {
                instance = new ExportFileArchiveToCvsFC(dir);
                }
        return instance;
        }

@Override
protected void init() {
        swingFactory = SwingFactory_HC.getInstance();
        setDialogTitle(swingFactory.createMessageNew("filearchive/dialogs/filechooser[@id='export_filearchive_to_csv']/title"));
        setDialogType(JFileChooser.SAVE_DIALOG);
        addChoosableFileFilter(new ExportFileArchiveFileFilterCSV());
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setApproveButtonText(swingFactory.createMessageNew("setup/keymap/fc_export_csv/jbutton[@id='export']/text"));
        setApproveButtonToolTipText(swingFactory.createMessageNew("setup/keymap/fc_export_csv/jbutton[@id='export']/tt"));
        }

/**
 * Gets a single selected file from a generic FileChooser.
 *
 * @return selected <code>File</code>
 */
@Override
public File startSingleSelection() {

        // Stays null when the dialog is cancelled or closed without approval.
        File f = null;
        int state = showSaveDialog(SolvaTo_GUI.getInstance());
        if (state == JFileChooser.APPROVE_OPTION) {
                f = getSelectedFile();

                FileFilter ff = getFileFilter();
                if (ff instanceof UMFileFilter) {
                        String ffExtension = ((UMFileFilter) ff).getExtension();
                        String extension = HC_Persistence.getExtension(f);
                        // Compares the file's own extension with the filter's. A name report
                        // becomes report.csv, and if report.txt reports txt it keeps that and
                        // gains .csv, becoming report.txt.csv.
                        if (extension == null || !extension.equals(ffExtension)) {
                                f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
                                }
                        }
                // test if file already exists
                if (f.exists()) {
                        // The result becomes whatever showFileExistsMessage returns, in place of
                        // the chosen file.
                        f = showFileExistsMessage(f);
                        }
                }
        return f;
        }

}
