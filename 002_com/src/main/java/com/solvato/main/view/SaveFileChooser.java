package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.AbstractFileChooser;
import com.solvato.main.model.io.FileUtils;
import com.solvato.main.model.io.M3uFileFilter;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.preferences.AppPreferences;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Save dialog that appends the filter's extension and asks before overwriting a file.
 */
public final class SaveFileChooser extends AbstractFileChooser {

	// the logger for this class.
	private Logger logger;

	/**
	 * Created once, with the last save directory at that time; later changes to that preference do
	 * not reach the existing chooser.
	 */
	private static SaveFileChooser instance;

	/**
	 * Constructor
	 * @param defaultDirectory The default directory.
	 */
	private SaveFileChooser(final File defaultDirectory) {
		super(defaultDirectory);
		logger = Logger.getLogger(getClass().getName());
		// The default file is preselected only once, at construction.
		final File selectedFile = SaveDefaults.getDefaultFile();
		if (selectedFile != null) {
			setSelectedFile(selectedFile);
		}
	}

	/**
	 * @return the File Dialog instance according to the singleton pattern.
	 */
	public static SaveFileChooser getInstance() {
		if (instance == null) {
			instance = new SaveFileChooser(AppPreferences.getInstance().getLastSaveDir());
		}

		return instance;
	}

	/**
	 * Show the SaveFileChooser and return the selected file.
	 * @return the selected file, or null if the dialog was cancelled.
	 */
	@Override
	public final File chooseFile() {
		File file = null;

		final int returnState = showSaveDialog(MainFrame.getInstance());

		// Every result other than cancel or error counts as approval.
		if ( (returnState != JFileChooser.CANCEL_OPTION)
				&& (returnState != JFileChooser.ERROR_OPTION)) {
			file = getSelectedFile();
			final FileFilter ff = getFileFilter();
			if (ff instanceof M3uFileFilter) {
				final String extension = ((M3uFileFilter) ff).getExtension();
				String fileExtension = null;

				// The filter's extension is appended when it is missing or different, e.g.
				// "list.txt" becomes "list.txt.m3u".
				if ( ((fileExtension = FileUtils.getFileExtension(file)) == null)
						|| !fileExtension.equals(extension)) {
					file = new File(file.getAbsolutePath().concat(".").concat(extension));
				}
			}
			// Checked after appending, so the warning concerns the name that will actually be
			// written.
			if (file.exists()) {
				file = confirmOverwrite(file);
			}
		}

		return file;
	}

	/**
	 * Shows a message confirming that a file exists and will be overwritten.
	 * @return the confirmed file, or null if the dialog was cancelled.
	 */
	private File confirmOverwrite(File chosenFile) {
		boolean fileExists = true;

		final String message = SwingFactory_HC.getInstance().createMessageNew(
				"general/dialogs/dialog[@id='filechooser_file_exists']/jlabel[@id='message']");
		final String title = SwingFactory_HC.getInstance().createMessageNew(
				"general/dialogs/dialog[@id='filechooser_file_exists']/title");
		File newChosenFile = chosenFile;

		// Repeats until the user accepts overwriting, picks a file that does not exist, or
		// cancels.
		while (fileExists) {
			logger.info("file exists");
			final int selectedOption = OptionPane.showDialogWithOptions(MainFrame.getInstance(),
					message, title, 0, 1);

			// Only option 1 asks for another file; every other result, closing the dialog
			// included, accepts the overwrite.
			if (selectedOption == 1) { // no
				// try again
				final int state = showSaveDialog(null);
				if (state == JFileChooser.APPROVE_OPTION) {
					// check the new file again
					newChosenFile = getSelectedFile();
					fileExists = newChosenFile.exists();
				} else {
					// dialog cancelled
					return null;
				}
			} else {
				// yes or closed
				fileExists = false;
			}
		}

		return newChosenFile;
	}

	/**
	 * @see com.solvato.main.controls.AbstractFileChooser#initDialog()
	 */
	@Override
	protected final void initDialog() {
		final M3uFileFilter m3uFilter = new M3uFileFilter(true);
		addChoosableFileFilter(m3uFilter);
	}
}
