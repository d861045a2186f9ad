/*
 * Base for the application's file choosers. It installs a custom UI, and each subclass sets its
 * title, type and filters in initDialog. chooseFile and chooseFiles show an open or save dialog
 * over MainFrame and return the chosen files. They also pass the chosen location to
 * AppPreferences, so the no-arg constructor opens there next time.
 */
package com.solvato.main.controls;

import com.solvato.main.view.MainFrame;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.ui.ApproveButtonFileChooserUI;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public abstract class AbstractFileChooser extends JFileChooser {
    /**
     * Assigned after super(dir) returns and before the rest of the constructor body, so it is
     * already set when initDialog runs.
     */
    protected AppPreferences preferences = AppPreferences.getInstance();

    protected AbstractFileChooser(File dir){
        super(dir);
        setUI(new ApproveButtonFileChooserUI(this));
        // initDialog runs inside this constructor, so a subclass's own instance fields are not yet
        // initialized when it is called.
        initDialog();
    }
    
    public AbstractFileChooser() {
        this(AppPreferences.getInstance().getLastLoadDir());
    }
    
    protected abstract void initDialog();
    
    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setLocale(Locale.FRENCH);
        // This must come after super.createDialog, because only then is the chooser inside the
        // dialog. getRootPane then returns the dialog's root pane, and Enter triggers the approve
        // button.
        getRootPane().setDefaultButton(((ApproveButtonFileChooserUI)getUI()).getApproveButton(this));
        return dialog;
    }

    public final File[] chooseFiles() {
        File[] files = null;
        int status = 128;
        if (getDialogType() == OPEN_DIALOG) {
            status = showOpenDialog(MainFrame.getInstance());
        } else if (getDialogType() == SAVE_DIALOG) {
            status = showSaveDialog(MainFrame.getInstance());
        }
        if ((status != JFileChooser.CANCEL_OPTION) && (status != JFileChooser.ERROR_OPTION)) {
            files = getSelectedFiles();
        }
        // Only the first chosen file reaches preferences; a null or empty result leaves the stored
        // location as it was.
        if ((files != null) && (files.length > 0)) {
            preferences.setLastLoadDirs(files[0]);
        }
        return files;
    }
    
    public File chooseFile() {
        // Multi-selection stays off on this chooser after the call, including for a later
        // chooseFiles.
        setMultiSelectionEnabled(false);
        File file = null;
        int status = 128;
        if (getDialogType() == OPEN_DIALOG) {
            status = showOpenDialog(MainFrame.getInstance());
        } else if (getDialogType() == SAVE_DIALOG) {
            status = showSaveDialog(MainFrame.getInstance());
        }
        if ((status != JFileChooser.CANCEL_OPTION) && (status != JFileChooser.ERROR_OPTION)) {
            file = getSelectedFile();
        }
        if (file != null) {
            preferences.setLastLoadDirs(file);
        }
        return file;
    }
}
