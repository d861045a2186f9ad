/*
 * Wires a path-change dialog to a background task that rewrites file archive paths. The
 * constructor takes the buttons, drive combos, path fields and checkboxes straight from the dialog
 * and its path panel, then binds the change button to changeFiles and the cancel button to closing
 * the dialog. changeFiles locks the dialog, copies the chosen settings into a
 * Task_ChangeFileArchivePaths and starts it. When the task reports "task_done", the listener shows
 * an error if it failed, saves the dialog's settings to SystemPreferences, closes the dialog and
 * unlocks its controls.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

public class ChangeFilePathDialogController {
    
    ChangeFilePathDialog dialog;
    
    MyUMJButton changeButton;
    private MyUMJButton cancelButton;

    private DriveLetterAndChangePathPanel pathPanel;
    
    UMJComboBox fromDriveCombo;
    
    UMJComboBox toDriveCombo;
    
    UMJCheckBox renameCheckBox;

    JTextField filePathFromField;

    JTextField filePathToField;

    UMJCheckBox renamePathCheckBox;
    
    UMJCheckBox updateSlashesCheckBox;
    
    final Logger logger = Logger.getLogger(getClass().getName());
    
    /**
     * Reads the widgets once from the dialog and its path panel, so they must exist before this
     * runs; only updateSlashesCheckBox is treated as optional later, and a null button fails at
     * the listener registration below.
     */
    public ChangeFilePathDialogController(ChangeFilePathDialog changeFilePathDialog) {
        dialog = changeFilePathDialog;
        
        changeButton = dialog.b_change;
        cancelButton = dialog.b_cancel;
        
        
        pathPanel = dialog.driveLetterAndChangePathPanel;
        
        fromDriveCombo = pathPanel.tf_from;
        toDriveCombo = pathPanel.tf_to;
        
        filePathFromField = pathPanel.tf_filePathFrom;
        filePathToField = pathPanel.tf_filePathTo;
        
        renamePathCheckBox = pathPanel.cb_renamePath;
        
        renameCheckBox = pathPanel.cb_rename;
        
        updateSlashesCheckBox = pathPanel.cb_updateSlashes;
        
        changeButton.addActionListener(new ActionListener() {
            
            // The enclosing controller, kept as a field so the handler can reach its members; the
            // cancel and task listeners below do the same.
            ChangeFilePathDialogController controller = ChangeFilePathDialogController.this;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.changeFiles();
            }
        });
        
        cancelButton.addActionListener(new ActionListener() {
           
            ChangeFilePathDialogController controller = ChangeFilePathDialogController.this;
            
            @Override
            public void actionPerformed(ActionEvent e) {            
                controller.dialog.dispose();
            }
        });
    }
    
    /**
     * Starts the path change task with the settings of the dialog and stores
     * those settings in the preferences when the task is done.
     */
    final void changeFiles() {
        // Shows the loading pane and disables the panel and the change button so no second task
        // starts while this one runs; the task listener undoes all three.
        dialog.panel.showLoadingPane(true);
        dialog.panel.setEnabled(false);
        changeButton.setEnabled(false);
        
        Task_ChangeFileArchivePaths task = new Task_ChangeFileArchivePaths();
        
        // The slash option is copied only when the checkbox exists; otherwise the task keeps its
        // own value for updateFilePaths.
        if(updateSlashesCheckBox != null) {
            task.updateFilePaths = updateSlashesCheckBox.isSelected();
        }
        
        // The drive-letter option takes precedence: if both checkboxes are ticked, oldDrive and
        // newDrive come from the path panel and the typed path fields are ignored.
        if(renameCheckBox.isSelected()) {
            task.renamePaths = true;
            task.oldDrive = pathPanel.getFromPath();
            task.newDrive = pathPanel.getToPath();
        } else {
            if(renamePathCheckBox.isSelected()) {
                task.renamePaths = true;
                // Typed paths are trimmed for the task, although the untrimmed text is what gets
                // saved to the preferences later.
                task.oldDrive = filePathFromField.getText().trim();
                task.newDrive = filePathToField.getText().trim();
            } else {
                task.renamePaths = false;
            }
        }
        
        task.addPropertyChangeListener(new PropertyChangeListener() {
            
            ChangeFilePathDialogController controller = ChangeFilePathDialogController.this;
            
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the "task_done" property triggers the completion steps; other property
                // changes from the task are ignored.
                if(evt.getPropertyName().equals("task_done")) {
                    boolean succ = false;
                    
                    try {
                        // get returns the task's result as a Boolean; if it throws, the failure is
                        // logged and succ stays false, so the user still sees the error dialog.
                        succ = (Boolean) task.get();
                    } catch(InterruptedException | ExecutionException e) {
                        controller.logger.log(Level.WARNING, "Task execution failed", e);
                    }
                    
                    if(!succ) {
                        String title = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/title");
                        String msg = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/message");
                        MyUMJOptionPane.showMessageDialog(controller.dialog, msg, title);
                    }
                    
                    // Every setting is saved whether or not the task succeeded; the text fields
                    // are stored as typed, untrimmed.
                    SystemPreferences.getInstance().fa_setImporterDeviceLetterFrom((String) controller.fromDriveCombo.getSelectedItem());
                    SystemPreferences.getInstance().fa_setImporterDeviceLetterTo((String) controller.toDriveCombo.getSelectedItem());
                    SystemPreferences.getInstance().fa_setRenameDeviceLettersOnImport(controller.renameCheckBox.isSelected());
                    SystemPreferences.getInstance().fa_setImporterFilePathFrom(controller.filePathFromField.getText());
                    SystemPreferences.getInstance().fa_setImporterFilePathTo(controller.filePathToField.getText());
                    SystemPreferences.getInstance().fa_setRenameFilePathOnImport(controller.renamePathCheckBox.isSelected());
                    if(controller.updateSlashesCheckBox != null) {
                        SystemPreferences.getInstance().fa_setUpdateSlashes(controller.updateSlashesCheckBox.isSelected());
                    }
                    
                    // The dialog is disposed before its controls are re-enabled, so the restored
                    // state only matters if the same dialog is shown again.
                    controller.dialog.dispose();
                    controller.dialog.panel.showLoadingPane(false);
                    controller.dialog.panel.setEnabled(true);
                    controller.changeButton.setEnabled(true);
                    
                }
            }
        });
        task.execute();
    }
    
    
}
