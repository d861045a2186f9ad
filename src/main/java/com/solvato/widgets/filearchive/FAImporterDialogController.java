/*
 * Drives the import dialog: it takes the dialog's widgets, attaches Browse, Cancel and Import
 * listeners, and runs the import as a background task. runImport picks the file, saves the inputs
 * to preferences and sets drive-letter or path renaming on the task. It then waits for the task's
 * "task_done" property change, closes the dialog and reports any failure. importFile is the shared
 * state. The constructor sets it first, and later updates from the chooser or the text field go
 * through setImportFile, which also mirrors the path into the field.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

public class FAImporterDialogController {

    FAImporterDialog dialog;
    private DriveLetterAndChangePathPanel drivePanel;

    private MyUMJButton browseButton;
    private MyUMJButton importButton;
    private MyUMJButton cancelButton;

    java.io.File importFile;
    UMJComboBox comboFrom;
    private UMJCheckBox renameCheckBox;
    UMJComboBox comboTo;

    JTextField filePathFrom;
    JTextField filePathTo;
    private UMJCheckBox renamePathCheckBox;
    UMJTextField fileField;
    Logger logger = Logger.getLogger(getClass().getName());

    /**
     * The dialog must have built all its widgets before this runs, since every field here is read
     * straight from it.
     */
    public FAImporterDialogController(final FAImporterDialog faImporterDialog, java.io.File ufaImportFile) {
        this.dialog = faImporterDialog;
        this.importFile = ufaImportFile;

        fileField = dialog.tfFile;
        drivePanel = dialog.driveLetterAndChangePathPanel;
        browseButton = dialog.bBrowse;

        importButton = dialog.bImport;
        cancelButton = dialog.bCancel;

        comboFrom = drivePanel.tf_from;
        comboTo = drivePanel.tf_to;

        filePathFrom = drivePanel.tf_filePathFrom;
        filePathTo = drivePanel.tf_filePathTo;

        // rename_items
        renamePathCheckBox = drivePanel.cb_renamePath;
        renameCheckBox = drivePanel.cb_rename;

        /*
         * actionEvents
         */
        this.browseButton.addActionListener(new ActionListener() {

            private FAImporterDialogController controller;

            {
                Objects.requireNonNull(FAImporterDialogController.this);

                controller = FAImporterDialogController.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {

                // Runs the native chooser on a separate thread so the event thread is not held
                // while showOpenDialog blocks; the result is applied back on the event thread.
                new Thread() {
                    @Override
                    public void run() {

                        // Starts the chooser from whatever path the text field currently holds.
                        File directory = new File(controller.fileField.getText());
                        JNativeFileChooser fc = FileChooserManager.getInstance().getImportFileArchiveFileChooser(controller.dialog, directory);
                        fc.showOpenDialog();
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                File f;
                                // When nothing is selected, the current import file is kept.
                                if ((f = fc.getSelectedFile()) != null) {
                                    controller.setImportFile(f);
                                }
                                if (controller.dialog != null) {
                                    // Brings the modal dialog back to the front once the chooser
                                    // has closed.
                                    controller.dialog.toFront();
                                }
                            }
                        });

                    }
                }.start();

            }
        });

        this.cancelButton.addActionListener(new ActionListener() {

            private FAImporterDialogController controller;

            {
                Objects.requireNonNull(FAImporterDialogController.this);

                controller = FAImporterDialogController.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.closeDialog();
            }
        });

        this.importButton.addActionListener(new ActionListener() {

            private FAImporterDialogController controller;

            {
                Objects.requireNonNull(FAImporterDialogController.this);

                controller = FAImporterDialogController.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.runImport();

            }
        });
    }

    /**
     * The progress card is shown and Import is disabled before any checks; the else branch undoes
     * both when no usable file is found.
     */
    public final void runImport() {
        dialog.showProgress();

        importButton.setEnabled(false);

        File f;
        // A path typed in the field wins when it exists; otherwise importFile keeps its value from
        // the constructor or the last browse. Example: the field holds a missing path, but the
        // dialog was opened with an existing file, so that file is imported.
        if ((f = new java.io.File(fileField.getText())).exists()) {
            setImportFile(f);
        }

        if (importFile != null && importFile.exists()) {
            // Saved before the task starts, so the next dialog prefills with these inputs even if
            // the import fails.
            saveSettings();

            final Task_ImportFileArchive task = new Task_ImportFileArchive(importFile);

            // Drive-letter renaming takes precedence: with both boxes checked, only the drive
            // panel's from and to values are used. Path renaming uses the trimmed field texts,
            // while saveSettings stores them untrimmed.
            if (renameCheckBox.isSelected()) {
                task.renamePaths = true;
                task.oldDrive = drivePanel.getFromPath();
                task.newDrive = drivePanel.getToPath();
            } else if (renamePathCheckBox.isSelected()) {
                task.renamePaths = true;
                task.oldDrive = filePathFrom.getText().trim();
                task.newDrive = filePathTo.getText().trim();
            } else {
                task.renamePaths = false;
            }

            task.addPropertyChangeListener(new PropertyChangeListener() {

                private FAImporterDialogController controller;

                {
                    Objects.requireNonNull(FAImporterDialogController.this);

                    controller = FAImporterDialogController.this;
                }

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the task's "task_done" property is handled; every other property change
                    // is ignored.
                    if (evt.getPropertyName().equals("task_done")) {

                        // The dialog is disposed before the result is read, so any error message
                        // below appears after it has closed.
                        controller.dialog.dispose();

                        boolean succ = false;
                        // An interrupted or failed task is logged and leaves succ false, which
                        // leads to the error message.
                        try {
                            succ = (Boolean) task.get();
                        } catch (InterruptedException ex) {
                            controller.logger.log(Level.WARNING, "", ex);
                        } catch (ExecutionException ex) {
                            controller.logger.log(Level.WARNING, "", ex);
                        }

                        if (!succ) {
                            String title = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/title");
                            String msg = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/message");
                            MyUMJOptionPane.showMessageDialog(controller.dialog, msg, title);
                        }
                    }
                }
            });

            dialog.showProgress();
            task.execute();
        } else {
            String msg = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='file_not_exists']/text");
            // The "{1}" placeholder becomes the absolute path of the text field's file, not of
            // importFile.
            msg = msg.replace("{1}", f.getAbsolutePath());
            MyUMJOptionPane.showMessageDialog(dialog, msg);
            // Returns to the selection card and re-enables Import so another file can be chosen.
            dialog.showStep1();
            importButton.setEnabled(true);
        }
    }

    private void saveSettings() {
        SystemPreferences.getInstance().fa_setLastFAImporterFile(importFile.getAbsolutePath());
        // The combo selections are cast to String, so the combos must hold String items.
        SystemPreferences.getInstance().fa_setImporterDeviceLetterFrom((String) comboFrom.getSelectedItem());
        SystemPreferences.getInstance().fa_setImporterDeviceLetterTo((String) comboTo.getSelectedItem());
        SystemPreferences.getInstance().fa_setImporterFilePathFrom(filePathFrom.getText());
        SystemPreferences.getInstance().fa_setImporterFilePathTo(filePathTo.getText());
    }

    /**
     * Null is ignored, leaving both importFile and the field unchanged; otherwise the field shows
     * the file's absolute path.
     */
    public final void setImportFile(java.io.File file) {
        if (file == null) {
            return;
        }
        this.importFile = file;
        this.fileField.setText(importFile.getAbsolutePath());
    }

    public final void closeDialog() {
        // After disposal, the dialog is switched back to the selection card so it is not left on
        // the progress card.
        dialog.dispose();
        dialog.showStep1();
    }
}
