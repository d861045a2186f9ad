/*
 * Runs the change-path dialog. The constructor caches the dialog's widgets and wires the change
 * and cancel buttons, and loadPreferences copies the stored importer settings into those widgets.
 * applyPathChange runs a Task_ChangeFileArchivePaths while the dialog shows a loading pane. When
 * the task reports it is done, the result is checked and an error message is shown on failure. The
 * current widget values are then written back to SystemPreferences and the dialog is disposed. The
 * dialog must have built its UI before this controller is constructed, because bindComponents
 * takes every widget reference only once.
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
    
    private MyUMJButton changeButton;
    private ChangeFilePathDialog dialog;

    private UMJComboBox deviceLetterFromBox;

    private UMJCheckBox renameDeviceLettersCheck;

    private UMJComboBox deviceLetterToBox;

    private JTextField filePathFromField;

    private JTextField filePathToField;

    private UMJCheckBox renameFilePathCheck;

    private MyUMJButton cancelButton;

    private DriveLetterAndChangePathPanel pathPanel;
    
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * bindComponents must run before addListeners, since the listeners are attached to the buttons
     * it caches.
     */
    public  ChangeFilePathDialogController(ChangeFilePathDialog changeFilePathDialog) {
        this.dialog = changeFilePathDialog;
        
        bindComponents();
        addListeners();
        
    }
    
    private void bindComponents(){
        this.changeButton = dialog.getChangeButton();
        this.cancelButton = dialog.getCancelButton();
        this.pathPanel = dialog.getPathPanel();
        // These are the same widgets that loadPreferences fills and savePreferences reads, so both
        // methods work on exactly what the user sees.
        this.deviceLetterFromBox = dialog.getPathPanel().getFromDriveCombo();
        this.deviceLetterToBox = dialog.getPathPanel().getToDriveCombo();
        this.filePathFromField = dialog.getPathPanel().getFromPathField();
        this.filePathToField = dialog.getPathPanel().getToPathField();
        this.renameFilePathCheck = dialog.getPathPanel().getChangePathCheck();
        this.renameDeviceLettersCheck = dialog.getPathPanel().getChangeDriveCheck();
    }
    
    /**
     * A click on the change button takes the same route as the dialog's ok() hook, and a click on
     * cancel the same route as its cancel() hook.
     */
    private void addListeners(){
        changeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)  {
               applyPathChange();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)  {
               closeDialog();
            }
        });
    }
    
    void closeDialog() {
        dialog.dispose();
    }

    /**
     * Each widget is set from its matching preference getter, and savePreferences writes it back
     * with the matching setter, so together the two methods round-trip all six importer settings.
     */
    public void loadPreferences(){
        deviceLetterFromBox.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterFrom());
        deviceLetterToBox.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterTo());
        filePathFromField.setText(SystemPreferences.getInstance().fa_getImporterFilePathFrom());
        filePathToField.setText(SystemPreferences.getInstance().fa_getImporterFilePathTo());
        renameDeviceLettersCheck.setSelected(SystemPreferences.getInstance().fa_isRenameDeviceLettersOnImport());
        renameFilePathCheck.setSelected(SystemPreferences.getInstance().fa_isRenameFilePathOnImport());
    }
    
    public void savePreferences(){
        // The casts require the combo boxes to hold String items; any other item type would throw
        // a ClassCastException here.
        SystemPreferences.getInstance().fa_setImporterDeviceLetterFrom((String)deviceLetterFromBox.getSelectedItem());
        SystemPreferences.getInstance().fa_setImporterDeviceLetterTo((String)deviceLetterToBox.getSelectedItem());
        SystemPreferences.getInstance().fa_setRenameDeviceLettersOnImport(renameDeviceLettersCheck.isSelected());
        SystemPreferences.getInstance().fa_setImporterFilePathFrom(filePathFromField.getText());
        SystemPreferences.getInstance().fa_setImporterFilePathTo(filePathToField.getText());
        SystemPreferences.getInstance().fa_setRenameFilePathOnImport(renameFilePathCheck.isSelected());
    }

    void applyPathChange() {
        // The UI is locked first: the loading pane is shown and the panel and change button are
        // disabled, so a second click cannot start another task while this one runs.
        dialog.getLoadingPanel().showLoadingPane(true);
        dialog.getLoadingPanel().setEnabled(false);
        changeButton.setEnabled(false);
        
        final Task_ChangeFileArchivePaths task = new Task_ChangeFileArchivePaths();
        // The drive-letter rename wins: if both boxes are checked, only the values from
        // pathPanel's getFromPath and getToPath are sent. A path rename uses the trimmed field
        // text, so " D:\Music " becomes "D:\Music". If neither box is checked, the task is told
        // not to rename anything.
        if (renameDeviceLettersCheck.isSelected()){            
            task.setRenameDeviceLetterOrFilePath(true);            
            task.setRenameOld(pathPanel.getFromPath());
            task.setRenameNew(pathPanel.getToPath());
        } else if (renameFilePathCheck.isSelected()){
            task.setRenameDeviceLetterOrFilePath(true);
            task.setRenameOld(filePathFromField.getText().trim());
            task.setRenameNew(filePathToField.getText().trim());           
        } else {
            task.setRenameDeviceLetterOrFilePath(false);
        }
        
        task.addPropertyChangeListener(new PropertyChangeListener() {
            
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the "task_done" event is acted on; every other property change from the
                // task is ignored.
                if (evt.getPropertyName().equals("task_done"))   {
                    // show an error message when the update was not successful, then close the dialog
                    boolean succ = false;
                    try {
                        // succ starts as false, so a task that is interrupted or throws is treated
                        // as a failure and the error message is shown.
                        succ=task.get();
                    } catch (InterruptedException ex) {
                        logger.log(Level.WARNING,"",ex);
                    }catch (ExecutionException ex) {
                        logger.log(Level.WARNING,"",ex);
                    }
                    if (!succ){
                        String title = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/title");
                        String msg = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/message");
                        MyUMJOptionPane.showMessageDialog(dialog, msg, title);
                    }
         
                    // Preferences are saved whether or not the task succeeded, and only then is
                    // the dialog disposed; the loading pane and change button are reset
                    // afterwards.
                    savePreferences();
                    closeDialog();
                    dialog.getLoadingPanel().showLoadingPane(false);
                    dialog.getLoadingPanel().setEnabled(true);
                    changeButton.setEnabled(true);

                }
                                    
                
            }
        });
        // The listener is registered before execute, so the done event already has a receiver when
        // it fires.
        task.execute();
        
    }
   
}
