/*
 * Gives the importer dialog its behaviour for browse, cancel and import. The constructor copies
 * component references from the dialog through its getters and then adds listeners, so the dialog
 * must already be laid out. runImport picks the file: the path typed in the field if it exists,
 * otherwise the stored importFile. It saves the settings, configures a Task_ImportFileArchive with
 * the chosen path remapping, starts it, and when the task reports task_done it disposes the dialog
 * and shows an error if the task did not succeed. The settings in SystemPreferences are read by
 * loadSettings and written again on each import.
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
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextField;

public class FAImporterDialogController {

	private FAImporterDialog dialog;
	private DriveLetterAndChangePathPanel drivePathPanel;
	private MyUMJButton browseButton;
	private MyUMJButton importButton;
	private MyUMJButton cancelButton;
	/**
	 * The file to import. It comes from the constructor and is replaced through setImportFile, and
	 * it can be null.
	 */
	private File importFile;
	private UMJComboBox fromDriveBox;
	private UMJCheckBox useDeviceLetters;
	private UMJComboBox toDriveBox;
	private JTextField fromPathField;
	private JTextField toPathField;
	private UMJCheckBox useFilePaths;
	private UMJTextField fileField;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	

	public FAImporterDialogController(FAImporterDialog faImporterDialog, File ufaImportFile) {
		this.dialog = faImporterDialog;
		this.importFile = ufaImportFile;
		
		
		bindFields();
		bindListeners();
		
		
	}

	private void bindFields() {
		fileField = dialog.getFilePathField();
		drivePathPanel = dialog.getDrivePathPanel();
		browseButton = dialog.getBrowseButton();
		importButton = dialog.getImportButton();
		cancelButton = dialog.getCancelButton();
		
		fromDriveBox = drivePathPanel.getFromDriveCombo();
		toDriveBox = drivePathPanel.getToDriveCombo();
		
		fromPathField = drivePathPanel.getFromPathField();
		toPathField = drivePathPanel.getToPathField();
		
		useFilePaths = drivePathPanel.getChangePathCheck();
		useDeviceLetters = drivePathPanel.getChangeDriveCheck();	
	}



	private void bindListeners() {
		
		
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseFile();
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				runImport();
			}
		});

	}
	
		
	public void runImport() {
		// Switches to the busy card and disables the import button before any checks; the else
		// branch below undoes both when no file can be used.
		dialog.showImporting();
		importButton.setEnabled(false);
		
		
		
	// A constructor never returns null, so the check below always passes and only exists() decides
	// whether the typed path replaces importFile.
	File fileFromField = new File(fileField.getText());
		
		if (fileFromField!=null) {
			if (fileFromField.exists()) {				
				setImportFile(fileFromField);
			}
		}
		
		// If the typed path does not exist, the stored importFile is used when it exists, for
		// example one passed in by the backup dialog.
		if (importFile!=null && importFile.exists()) {
						
			saveSettings();
			
			final Task_ImportFileArchive task = new Task_ImportFileArchive(importFile);
			
			// When both boxes are checked, device letter remapping wins. It takes its values from
			// the panel's getFromPath and getToPath, while path remapping uses the trimmed text
			// fields.
			if (useDeviceLetters.isSelected()) {
				task.setChangePaths(true);
				
				task.setPathFrom(drivePathPanel.getFromPath());
				task.setPathTo(drivePathPanel.getToPath());
			}
			else if (useFilePaths.isSelected()) {
				task.setChangePaths(true);
				
				task.setPathFrom(fromPathField.getText().trim());
				task.setPathTo(toPathField.getText().trim());		
			}
            else {
            	task.setChangePaths(false);
            }
			
			
			task.addPropertyChangeListener(new PropertyChangeListener() {
				
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					
					// Only the property named task_done is handled; any other property change is
					// ignored.
					if (evt.getPropertyName().equals("task_done")) {
						
						dialog.dispose();
						
						boolean succ = false;
						try {
							// If get throws, the exception is logged and succ stays false, so the
							// error message is shown just as for a failed import.
							succ = task.get();
							
						}
						catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
						catch (ExecutionException e) {
							logger.log(Level.WARNING, "", e);
						}
						if (!succ) {
							String title = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/title");
							String msg = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/jdialog[@id='filearchive_importer_error']/message");
							
							MyUMJOptionPane.showMessageDialog(dialog, msg,title);
						}
					}
				}
			});
				
			dialog.showImporting();
			
			// execute starts the task and runImport returns at once; the result is handled only in
			// the listener above.
			task.execute();
			
		}
		else {
			String msg = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='filearchive_importer']/jlabel[@id='file_not_exists']/text");
			// The {1} placeholder is filled with the typed path, even when the stored importFile
			// was the one checked last.
			msg = msg.replace("{1}", fileFromField.getAbsolutePath());
		    MyUMJOptionPane.showMessageDialog(dialog, msg);
		    dialog.showSelect();
		    importButton.setEnabled(true);
		}
	}

	
	public void saveSettings() {
		// Called only after importFile has been checked as non-null. The combo box items are cast
		// to String, so they must hold strings.
		SystemPreferences.getInstance().fa_setLastFAImporterFile(importFile.getAbsolutePath());
		SystemPreferences.getInstance().fa_setImporterDeviceLetterFrom((String) fromDriveBox.getSelectedItem());
		SystemPreferences.getInstance().fa_setImporterDeviceLetterTo((String) toDriveBox.getSelectedItem());
		SystemPreferences.getInstance().fa_setImporterFilePathFrom(fromPathField.getText());
		SystemPreferences.getInstance().fa_setImporterFilePathTo(toPathField.getText());
	}


	public void setImportFile(File file) {
		// A null file is ignored, leaving both the previous file and the field text unchanged.
		if (file==null)  {
			return;
		}
		this.importFile = file;
		this.fileField.setText(importFile.getAbsolutePath());
	}
	
	public void browseFile() {	
		
		// The native chooser is opened on a new thread instead of the Swing event thread. Its
		// result is applied through invokeLater because setImportFile changes a text field. The
		// current field text serves as the starting location.
		Thread t = new Thread() {
			@Override
			public void run() {
				
				final File directory = new File(fileField.getText());
				
				final JNativeFileChooser fc = FileChooserManager.getInstance().getImportFileArchiveFileChooser(dialog, directory);
				fc.showOpenDialog();
				
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						File selectedFile = fc.getSelectedFile();
						if (selectedFile != null) {
							
							setImportFile(selectedFile);
						}
						if(dialog!=null)
						   dialog.toFront();
					}
				});
			}
		};
		
		t.start();
	}


	public void loadSettings() {
		// Passing the constructor's file through setImportFile puts its path in the field. A null
		// file leaves the field with the preference value that the dialog set.
		setImportFile(this.importFile);
		
		fromDriveBox.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterFrom());
		toDriveBox.setSelectedItem(SystemPreferences.getInstance().fa_getImporterDeviceLetterTo());
		
		fromPathField.setText(SystemPreferences.getInstance().fa_getImporterFilePathFrom());
		toPathField.setText(SystemPreferences.getInstance().fa_getImporterFilePathTo());
	}
	
	public void closeDialog() {
		// After disposing the dialog, the select card is shown again so that the dialog starts at
		// the first step if it is shown later.
		this.dialog.dispose();
		dialog.showSelect();
	    
	}
}
