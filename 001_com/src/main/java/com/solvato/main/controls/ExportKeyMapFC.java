/*
 * Save dialog for exporting a key mapping, kept as one shared instance that starts in the last
 * key-mapping directory from the preferences. startSingleSelection shows the dialog over the top
 * frame and appends the active filter's extension when it is missing. It asks before reusing an
 * existing file and stores the chosen file's folder back into the preferences.
 */
package com.solvato.main.controls;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ExportKeyMapFC extends UMGeneralFileChooser {

	private static ExportKeyMapFC instance;
	private SwingFactory_HC factory;

	public ExportKeyMapFC(File currentDirectory) {
		super(currentDirectory);
	}

	public static ExportKeyMapFC getInstance() {
		// Created lazily, once; later calls, including those to getInstanceForDirectory, return
		// the same chooser whatever directory they pass.
		if (instance == null) {
			instance = new ExportKeyMapFC(SystemPreferences.getInstance().getLastKeyMappingDirectory());
		}
		return instance;
	}

	public static ExportKeyMapFC getInstanceForDirectory(File dir) {
		if (instance == null) {
			instance = new ExportKeyMapFC(dir);
		}
		return instance;
	}

	@Override
	protected void init() {
		factory = SwingFactory_HC.getInstance();
		setDialogTitle(factory.createMessageNew("setup/keymap/fc_export/jlabel[@id='fc_title']/text"));
		setDialogType(JFileChooser.SAVE_DIALOG);
		addChoosableFileFilter(new KeyMapFileFilter());
		setFileSelectionMode(JFileChooser.FILES_ONLY);
		setApproveButtonText(factory.createMessageNew("setup/keymap/fc_export/jbutton[@id='export']/text"));
		setApproveButtonToolTipText(factory.createMessageNew("setup/keymap/fc_export/jbutton[@id='export']/tt"));
	}

	@Override
	public File startSingleSelection() {
		File f = null;
		int state = showSaveDialog(Swing_HC.getTopFrame());
		if (state == JFileChooser.APPROVE_OPTION) {
			f = getSelectedFile();
			FileFilter ff = getFileFilter();
			if (ff instanceof UMFileFilter) {
				String ffExtension = ((UMFileFilter) ff).getExtension();
				String extension = HC_Persistence.getExtension(f);
				// The comparison is case-sensitive: with a filter extension "ext", "keys" becomes
				// "keys.ext" and "keys.EXT" becomes "keys.EXT.ext".
				if (extension == null || !extension.equals(ffExtension)) {
					f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
				}
			}
			if (f.exists()) {
				f = showFileExistsMessage(f);
			}
			SystemPreferences.getInstance().setLastKeyMappingDirectory(f.getParentFile());
		}
		return f;
	}
}
