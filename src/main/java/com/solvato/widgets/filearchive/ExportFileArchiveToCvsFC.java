/*
 * File chooser for exporting the file archive to CSV, created once and then reused. init sets the
 * title, the CSV filter, the save mode and the button labels. startSingleSelection shows the save
 * dialog, adds the filter's extension where needed and asks about existing files.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ExportFileArchiveToCvsFC extends UMGeneralFileChooser {

	private static ExportFileArchiveToCvsFC instance = null;

	private SwingFactory_HC swingFactory;

	/**
	 * The last saved directory, when one is stored, becomes the preselected entry after the base
	 * chooser is set up with dir.
	 */
	private ExportFileArchiveToCvsFC(File dir) {
		super(dir);
		File lastdir = prefs.getLastSaveDirectory();
		if (lastdir != null) {
			setSelectedFile(lastdir);
		}
	}

	/**
	 * dir only takes effect on the first call. Later calls return the existing chooser and ignore
	 * their argument.
	 */
	public static ExportFileArchiveToCvsFC getInstance(File dir) {
		if (instance == null) {
			instance = new ExportFileArchiveToCvsFC(dir);			
		}
		return instance;
	}

	/**
	 * Without this call the chooser has no CSV filter, so startSingleSelection would append
	 * nothing.
	 */
	public void init() {
		swingFactory = SwingFactory_HC.getInstance ();

		setDialogTitle(swingFactory.createMessageNew ("filearchive/dialogs/filechooser[@id='export_filearchive_to_csv']/title"));

		setDialogType(JFileChooser.SAVE_DIALOG);
		addChoosableFileFilter(new ExportFileArchiveFileFilterCSV());
		setFileSelectionMode(JFileChooser.FILES_ONLY);
		setApproveButtonText (swingFactory.createMessageNew ("setup/keymap/fc_export_csv/jbutton[@id='export']/text"));
		setApproveButtonToolTipText(swingFactory.createMessageNew ("setup/keymap/fc_export_csv/jbutton[@id='export']/tt"));
	}

	@Override
	public File startSingleSelection() {
		File target = null;
		int returnVal = showSaveDialog(SolvaTo_GUI.getInstance());

		if (returnVal == JFileChooser.APPROVE_OPTION) {

			target = getSelectedFile();
			// append the filter's extension if the chosen file lacks it
			FileFilter ff = getFileFilter();
			// If the file's extension is null or differs from the filter's, the dot and the
			// extension are appended to the full path. So a name with extension txt becomes
			// name.txt.csv rather than having its extension replaced.
			if(ff instanceof UMFileFilter)
			{
				String ffExtension = ((UMFileFilter)ff).getExtension();
				String extension = HC_Persistence.getExtension(target);
				if( extension == null 
						|| extension.equals(ffExtension) == false )
				{
					target = new File(
							target.getAbsolutePath().concat(".").concat(ffExtension));
				}
			}
			// The existing-file prompt decides the final target, and its result is returned as it
			// is.
			if (target.exists() == true) {
				target = showFileExistsMessage(target);
			}
			
		}
		// Stays null when the dialog is closed or cancelled.
		return target;
	}
	
}
