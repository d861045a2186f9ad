/*
 * Save dialog for exporting the file archive, shared as one instance and opened over the main
 * window. It preselects the last save directory from the preferences. On approval it appends the
 * active filter's extension when that is missing and asks before reusing an existing file. The
 * chosen folder is not written back to the preferences.
 */
package com.solvato.main.controls;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ExportFileArchiveFC extends UMGeneralFileChooser {

	private static ExportFileArchiveFC instance;
	private SwingFactory_HC factory;

	public ExportFileArchiveFC(File currentDirectory) {
		super(currentDirectory);
		// prefs comes from the superclass; the last save directory becomes the selected entry when
		// the dialog opens.
		File f = prefs.getLastSaveDirectory();
		if (f != null) {
			setSelectedFile(f);
		}
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance; later calls ignore
	 * the directory they would use.
	 */
	public static synchronized ExportFileArchiveFC getInstance() {
		if (instance == null) {
			instance = new ExportFileArchiveFC(SystemPreferences.getInstance().getLastSaveDirectory());
		}
		return instance;
	}

	public static synchronized ExportFileArchiveFC getInstanceForDirectory(File dir) {
		if (instance == null) {
			instance = new ExportFileArchiveFC(dir);
		}
		return instance;
	}

	@Override
	protected void init() {
		factory = SwingFactory_HC.getInstance();
	}

	@Override
	public File startSingleSelection() {
		File f = null;
		int state = showSaveDialog(SolvaTo_GUI.getInstance());
		if (state == JFileChooser.APPROVE_OPTION) {
			f = getSelectedFile();
			FileFilter ff = getFileFilter();
			if (ff instanceof UMFileFilter) {
				String ffExtension = ((UMFileFilter) ff).getExtension();
				String extension = HC_Persistence.getExtension(f);
				// For example, with filter extension "ext", a typed "archive" becomes
				// "archive.ext".
				if (extension == null || !extension.equals(ffExtension)) {
					f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
				}
			}
			if (f.exists()) {
				f = showFileExistsMessage(f);
			}
		}
		return f;
	}
}
