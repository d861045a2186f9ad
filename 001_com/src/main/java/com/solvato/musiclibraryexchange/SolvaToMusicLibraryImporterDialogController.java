/*
 * Drives the import wizard by wiring listeners onto the dialog's components and prefilling the two
 * paths from SystemPreferences. On Import it validates the paths, saves them back to preferences
 * and runs an import task. As that task's ProgressListener, it turns each message type into a step
 * 2 progress update or a step 3 result screen. The browse buttons open native choosers inside a
 * SwingWorker and write the chosen path into the text field in done(). The task field holds the
 * latest import so that the step 2 Cancel button can reach it.
 */
package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.musiclibraryexchange.events.DiskFullOnImportMessage;
import com.solvato.musiclibraryexchange.events.ExceptionMessage;
import com.solvato.musiclibraryexchange.events.ImportCanceledMessage;
import com.solvato.musiclibraryexchange.events.ImportFinishedMessage;
import com.solvato.musiclibraryexchange.events.ImportingFilesProgress;
import com.solvato.musiclibraryexchange.events.ImportStartedMessage;
import com.solvato.musiclibraryexchange.events.Message;
import com.solvato.musiclibraryexchange.events.ProgressListener;
import com.solvato.musiclibraryexchange.events.UndoingImportProgress;
import com.solvato.musiclibraryexchange.events.UndoStartedMessage;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;

public class SolvaToMusicLibraryImporterDialogController implements ProgressListener {

	private final SwingFactory_HC sf;
	private boolean useAutoImporterSettings = false;
	private SolvaToMusicLibraryImporterDialog dialog;
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Null until the first Import click. Each Import, including one after Retry, replaces it with
	 * a new task.
	 */
	private Task_SolvaToMusicLibraryImporter task;

	/**
	 * Called from the dialog's setupUI after the steps are rendered, so every dialog field used by
	 * init already exists.
	 */
	public SolvaToMusicLibraryImporterDialogController(SolvaToMusicLibraryImporterDialog dialog, boolean useAutoImporterSettings) {
		this.dialog = dialog;
		sf = SwingFactory_HC.getInstance();
		this.useAutoImporterSettings = useAutoImporterSettings;
		init();
	}

	private void init() {
		initStep1();
		initStep2();
		initStep3();
	}

	/**
	 * Step 1 and step 2 share the same styled headline text.
	 */
	private void initStep1() {
		sf.updateJLabelNew(dialog.step1MusicRootDirLabel, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jlabel[@id='step1MusicRootDirectory']");
		String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/message[@id='headline']");
		step1HtmlHeadline = UMUIManager.getInstance().styleHtml(step1HtmlHeadline);
		dialog.step1Headline.setText(step1HtmlHeadline);
		dialog.step2Headline.setText(step1HtmlHeadline);

		dialog.step1MusicRootDirTextField.addTextFieldChangeListener(new TextFieldChangeListener() {

			@Override
			public void textChanged() {
				checkForValidStep1MusicRootDirTextField();
			}
		});
		// Auto-importer mode reads a stored directory string as is. Otherwise the stored root
		// directory File is shown as an absolute path.
		if (useAutoImporterSettings) {
			dialog.step1MusicRootDirTextField.setText(SystemPreferences.getInstance().fa_getMusicLibraryUpdateCheckerMusicDirectory());
		}
		else
			dialog.step1MusicRootDirTextField.setText(SystemPreferences.getInstance().fa_getMusicRootDirectory().getAbsolutePath());
		String htmlDescription = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='description']");
		htmlDescription = UMUIManager.getInstance().styleHtml(htmlDescription);
		dialog.step1HtmlDescription.setText(htmlDescription);

		dialog.step1ImportButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleImport();
			}
		});

		SwingFactory_HC.getInstance().updateJLabelNew(dialog.step1MusicLibraryFileLabel, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jlabel[@id='step1MusicLibraryFile']");
		dialog.step1MusicLibraryFileTextField.addTextFieldChangeListener(new TextFieldChangeListener() {

			@Override
			public void textChanged() {
				checkForValidStep1MusicLibraryFileTextField();
			}
		});
		// The library file field follows the same rule: the stored auto-update file string in
		// auto-importer mode, else the absolute path of the stored library file.
		if (useAutoImporterSettings)
			dialog.step1MusicLibraryFileTextField.setText(SystemPreferences.getInstance().fa_autoUpdate_getCurrentAutoUpdateFile());
		else
			dialog.step1MusicLibraryFileTextField.setText(SystemPreferences.getInstance().fa_getMusicLibraryFile().getAbsolutePath());

		SwingFactory_HC.getInstance().updateJButtonNew(dialog.step1MusicLibraryFileBrowseButton, "general/jbutton[@id='browse']");
		dialog.step1MusicLibraryFileBrowseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleMusicLibraryBrowse();
			}
		});

		SwingFactory_HC.getInstance().updateJButtonNew(dialog.step1MusicRootDirectoryBrowseButton, "general/jbutton[@id='browse']");
		dialog.step1MusicRootDirectoryBrowseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleBrowse();
			}
		});

		dialog.step1CancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleCancelStep1();
			}
		});
	}

	/**
	 * Only checks that the path exists, so the path of an existing directory also passes this
	 * test.
	 */
	private boolean checkForValidStep1MusicLibraryFileTextField() {
		return getMusicLibraryFile().exists();
	}

	/**
	 * The chooser is shown from doInBackground, but the text field is only written in done(),
	 * which SwingWorker runs on the event thread. The returned true is not read.
	 */
	private void handleMusicLibraryBrowse() {
		SwingWorker worker = new SwingWorker() {

			File musicLibraryFile = null;

			@Override
			protected Object doInBackground() throws Exception {
				JNativeFileChooser fc = new JNativeFileChooser((Frame)SwingUtilities.getWindowAncestor(dialog), null, false, false);
				fc.setDialogTitle(sf.createMessageNew("filearchive/dialogs/filechooser[@id='import_musiclibrary']/title"));
				fc.setApproveButtonText(sf.createMessageNew("general/jbutton[@id='import']/text"));
				fc.setFileFilter(FilenameExtensionFilterEnum.SOLVATO_MUSICLIBRARY.filter);
				File[] files = fc.showOpenDialog();
				// A null result from showOpenDialog leaves musicLibraryFile null, so done() keeps
				// the current text.
				if (files != null)
					musicLibraryFile = fc.getSelectedFileWithExtension();
				return true;
			}

			@Override
			protected void done() {
				if (musicLibraryFile != null)
					dialog.step1MusicLibraryFileTextField.setText(musicLibraryFile.getAbsolutePath());
			}
		};
		worker.execute();

	}

	/**
	 * Only a blank entry fails. For example, "  " trims to "", shows the does-not-exist message
	 * and returns false, while any non-blank text clears the label and returns true.
	 */
	private boolean checkForValidStep1MusicRootDirTextField() {
		String txt = dialog.step1MusicRootDirTextField.getText().trim();
		File musicRootDir = new File(txt);
		if (txt.isEmpty()) {
			showStateMusicRootDirectoryDoesNotExist();
			return false;
		}
		else {
			showStateDirectoryExist();
			return true;
		}
	}

	private void showStateMusicRootDirectoryDoesNotExist() {
		dialog.step1MusicRootDirStateLabel.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_root_dir_does_not_exist']"));

	}

	/**
	 * Shown only from handleImport, when the library file check fails.
	 */
	private void showMusicLibraryFileDoesNotExist() {
		dialog.step1MusicLibraryFileStateLabel.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_library_does_not_exist']"));
	}

	private void showStateDirectoryExist() {
		dialog.step1MusicRootDirStateLabel.setText("");
	}

	private void initStep2() {
		sf.updateJLabelNew(dialog.step2ProgressMessage, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step2/jlabel[@id='step2ProgressMessage']");

		dialog.step2CancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleCancelStep2();
			}
		});
	}

	private void initStep3() {
		dialog.step3CloseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleClose();
			}
		});

		dialog.step3RetryButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleRetry();
			}
		});
	}

	/**
	 * Goes back to step 1 with the fields as they were left, and a new Import starts a fresh task.
	 */
	private void handleRetry() {
		dialog.showStep1();
	}

	private void handleCancelStep1() {
		dialog.cancel();
	}

	/**
	 * Before the first import, task is null and the click does nothing.
	 */
	private void handleCancelStep2() {
		if (task != null) {
			dialog.step2CancelButton.setEnabled(false); // Re-enabled when the cancellation is reported
			task.cancel(false);
		}
	}

	/**
	 * Disposes directly instead of going through the dialog's ok().
	 */
	private void handleClose() {
		dialog.dispose();
	}

	/**
	 * Same worker pattern as the library browse. The directory is picked in doInBackground and
	 * applied in done() only when one came back.
	 */
	private void handleBrowse() {
		SwingWorker worker = new SwingWorker() {

			File musicRootDir = null;

			@Override
			protected Object doInBackground() throws Exception {
				JNativeDirectoryChooser fc = new JNativeDirectoryChooser((Frame)SwingUtilities.getWindowAncestor(dialog), 0, "", null, false);
				fc.setDialogTitle(sf.createMessageNew("filearchive/dialogs/filechooser[@id='import_musiclibrary']/title"));
				musicRootDir = fc.getDirectory();
				return true;
			}

			@Override
			protected void done() {
				if (musicRootDir != null)
					dialog.step1MusicRootDirTextField.setText(musicRootDir.getAbsolutePath());
			}
		};
		worker.execute();
	}

	/**
	 * Uses the trimmed field text without checking that the directory exists.
	 */
	private File getImportMusicRootDir() {
		String dir = dialog.step1MusicRootDirTextField.getText().trim();
		return new File(dir);
	}

	/**
	 * The root directory check runs first and sets its own label. The file check comes second and
	 * shows its message here, and either failure stops before anything is saved or started.
	 */
	private void handleImport() {
		if (!checkForValidStep1MusicRootDirTextField())
			return;
		if (!checkForValidStep1MusicLibraryFileTextField()) {
			showMusicLibraryFileDoesNotExist();
			return;
		}
		File importMusicRootDir = getImportMusicRootDir();
		File umxFile = getMusicLibraryFile();
		// Both paths are stored before the task starts, so they persist even if the import later
		// fails or is canceled.
		SystemPreferences.getInstance().fa_setMusicRootDirectory(importMusicRootDir);
		SystemPreferences.getInstance().fa_setMusicLibraryFile(umxFile);

		task = new Task_SolvaToMusicLibraryImporter(umxFile, importMusicRootDir, isDeleteNonExistingMusic());
		// The listener is set before execute so that the task's first message, which switches to
		// step 2, reaches this controller.
		task.setListener(this);
		task.execute();
	}

	private boolean isDeleteNonExistingMusic() {
		return dialog.step1DeleteNonExistingMusicCheckBox.isSelected();
	}

	private File getMusicLibraryFile() {
		return new File(dialog.step1MusicLibraryFileTextField.getText().trim());
	}

	/**
	 * Wraps the text in an 18px div and then applies the UI manager's HTML styling.
	 */
	private void showStep3FinishedMessage(String s) {
		dialog.step3FinishedMessageLabel.setText(UMUIManager.getInstance().styleHtml(String.format("<div style=\"font-size: 18px;\">%s</div>", s)));
	}

	/**
	 * Maps each message class to a screen. Start messages switch to step 2 with an indeterminate
	 * bar, progress messages fill that bar, and disk-full, finished, canceled and exception
	 * messages each set up and show step 3. The first matching branch wins.
	 */
	@Override
	public void progressChanged(Message event) {
		if (event instanceof ImportStartedMessage || event instanceof UndoStartedMessage) {
			ImportStartedMessage evt = (ImportStartedMessage)event;
			dialog.step2ProgressMessage.setText(evt.getText());
			dialog.step2Progress.setIndeterminate(true);
			dialog.showStep2();
		}
		else if (event instanceof ImportingFilesProgress || event instanceof UndoingImportProgress) {
			// The message text is a format pattern filled with fileCount and totalFiles. A pattern
			// such as "%d of %d" with 3 and 10 gives "3 of 10", and the bar switches to
			// determinate and shows percent.
			ImportingFilesProgress evt = (ImportingFilesProgress)event;
			dialog.step2ProgressMessage.setText(String.format(evt.getText(), evt.fileCount, evt.totalFiles));
			dialog.step2Progress.setIndeterminate(false);
			dialog.step2Progress.setValue(evt.percent);
			dialog.step2CurrentFileLabel.setText(evt.file.getAbsolutePath());
		}
		else if (event instanceof DiskFullOnImportMessage) {
			System.out.println("event = " + event);
			// Disk full shows the message with a red icon and Retry, the same as an exception.
			DiskFullOnImportMessage evt = (DiskFullOnImportMessage)event;
			showStep3FinishedMessage(evt.getText());
			dialog.step3StateIconLabel.setText("\uf119"); // Error icon
			dialog.step3StateIconLabel.setForeground(new Color(200, 0, 0));
			dialog.step3RetryButton.setVisible(true);
			dialog.showStep3();
		}
		else if (event instanceof ImportFinishedMessage) {
			ImportFinishedMessage evt = (ImportFinishedMessage)event;
			showStep3FinishedMessage(evt.getText());
			dialog.step3StateIconLabel.setText("\uf00c"); //Check
			dialog.step3StateIconLabel.setForeground(UMUIManager.ACCENT_COLOR);
			// Hidden explicitly because an earlier failed or canceled run may have made it
			// visible.
			dialog.step3RetryButton.setVisible(false);
			dialog.showStep3();
		}
		else if (event instanceof ImportCanceledMessage) {
			ImportCanceledMessage evt = (ImportCanceledMessage)event;
			showStep3FinishedMessage(evt.getText());
			dialog.step3StateIconLabel.setText("\uf129"); // Info
			dialog.step3StateIconLabel.setForeground(UMUIManager.ACCENT_COLOR);
			dialog.showStep3();
			// Cancel also offers Retry, and the next line undoes the disable done in
			// handleCancelStep2.
			dialog.step3RetryButton.setVisible(true);
			dialog.step2CancelButton.setEnabled(true); // Renable the button
		}
		else if (event instanceof ExceptionMessage) {
			// Any reported exception ends on step 3 with its text, a red icon and Retry.
			ExceptionMessage evt = (ExceptionMessage)event;
			showStep3FinishedMessage(evt.getText());
			dialog.step3StateIconLabel.setText("\uf119"); // Error icon
			dialog.step3StateIconLabel.setForeground(new Color(200, 0, 0));
			dialog.step3RetryButton.setVisible(true);
			dialog.showStep3();
		}
	}

	/**
	 * Overlays a small red square with a white X at the right edge of a wrapped formatted text
	 * field whenever its current edit is not valid.
	 */
	class ValidationLayerUI extends LayerUI<JFormattedTextField> {

		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c); // Paints the view.

			JXLayer jlayer = (JXLayer)c;
			JFormattedTextField ftf = (JFormattedTextField)jlayer.getView();
			if (!ftf.isEditValid()) {
				// Draws on a copy of the graphics so that the rendering hint and colors do not
				// leak to later painting. The copy is disposed at the end.
				Graphics2D g2 = (Graphics2D)g.create();

				// Turn on antialiasing so that the lines look nicer.
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				int w = c.getWidth();
				int h = c.getHeight();

				// Paint the x.
				int s = 8; // x-size
				int pad = 4; // padding from the text field's right edge.
				// For a field 200 wide and 24 high, x = 200 - 4 - 8 = 188 and y = (24 - 8) / 2 =
				// 8.
				int x = w - pad - s;
				int y = (h - s) / 2;
				g2.setPaint(Color.red);
				// The square is s + 1 wide so that it covers both end points of the diagonals,
				// which run from x to x + s inclusive.
				g2.fillRect(x, y, s + 1, s + 1);
				g2.setPaint(Color.white);
				g2.drawLine(x, y, x + s, y + s);
				g2.drawLine(x, y + s, x + s, y);

				g2.dispose();
			}
		}
	}

}
