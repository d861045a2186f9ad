/*
 * Shows progress while a batch of files has its tags edited, with a cancel button and the current
 * file and directory. Every update happens directly on the calling thread, with no hand-off
 * through UMSwingUtilities. Cancellation is a single boolean read through isCancelled, with no
 * shared buffer. A count of zero or less cancels and disposes the dialog during construction,
 * before any UI is built.
 */
package com.solvato.main.controls;

import ui.layout.table.TableGridLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class MultiEditFilesDialog extends JDialog {

	/**
	 * The only cancel state; cancel() sets it, and normal completion in updateProgress leaves it
	 * false.
	 */
	private boolean cancelled = false;
	private JProgressBar progressBar;

	private int totalFiles;
	private UMJLabel analyzingFileLabel;
	private UMJLabel analyzingDirLabel;
	private JProgressBar filesProgressBar;
	private String xFilesAnalyzedText;
	private String analyzingFileText;
	private String analyzingDirText;

	public MultiEditFilesDialog(JFrame owner, int fileCount) {

		super(owner);

		// The count is taken as given; zero or less cancels in initialize.
		this.totalFiles = fileCount;
		initialize();
		setLocationRelativeTo(owner);
	}

	/**
	 * This constructor should be used when parent = null. Every other case is
	 * handled by the JFrame constructor.
	 *
	 * @param fileCount
	 *            count of files to analyze
	 * @throws HeadlessException
	 *             if something went wrong
	 */
	public MultiEditFilesDialog(int fileCount) throws HeadlessException {
		// No explicit super call, so JDialog's no-argument constructor is used.
		this.totalFiles = fileCount;
		initialize();
		this.setLocationRelativeTo(null);
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	private void cancel() {
		cancelled = true;
		this.dispose();
	}

	private void buildUi() {

		SwingFactory_HC sf = SwingFactory_HC.getInstance();

		this.setTitle(sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/title"));
		this.setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		// Same seven-row grid as the other table dialogs, but no component goes into row 4 here.
		double[][] size = { { -1.0 }, { -2.0, 10.0, -2.0, -2.0, 22.0, 22.0, 10.0 } };
		TableGridLayout layout = new TableGridLayout(size);
		layout.setGap(2);
		panel.setLayout(layout);

		String txt = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_x_files']");
		// The localized $1 placeholder becomes the file count.
		txt = txt.replace("$1", String.valueOf(totalFiles));
		UMJLabel l_message = new UMJLabel(txt);
		panel.add(l_message, "0,0");

		analyzingDirLabel = new UMJLabel();
		panel.add(analyzingDirLabel, "0,2");

		analyzingFileLabel = new UMJLabel();
		panel.add(analyzingFileLabel, "0,3");

		filesProgressBar = new JProgressBar(0, 0, 100);
		filesProgressBar.setStringPainted(true);
		panel.add(filesProgressBar, "0,5");

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.add(panel, BorderLayout.CENTER);
		this.add(this.createButtonPanel(), BorderLayout.SOUTH);

		this.setSize(500, 188);

		// The status texts are looked up once here and reused by every update call.
		xFilesAnalyzedText = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='x_files_analyzed']");
		analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_file']");
		analyzingDirText = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_dir']");
		// Sets the bar to 0 and its text to "0/N" right away.
		updateProgress(0);
	}

	private void initialize() {

		// With no files, the dialog is disposed and the labels and bar stay null, so the update
		// methods must not be called.
		if (totalFiles <= 0) {
			cancel(); // will dispose dialog before show (no buildUI() needed).
			return;
		}

		buildUi();

		// Closing the window counts as a cancel.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	public JPanel createButtonPanel() {

		JPanel panel = new JPanel();

		MyUMJButton b_cancel = new MyUMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		panel.add(b_cancel);
		return panel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void updateAnalyzingFile(final UMFileArchiveFile analyzingFile) {

		// Runs on the calling thread and changes the labels directly, with no hand-off to the
		// event thread.
		final File dir = analyzingFile.getFileOnDisk().getParentFile();

		// The directory label changes only when the parent is an existing directory; otherwise its
		// previous text stays.
		if (dir.isDirectory()) {
			analyzingDirLabel.setText(analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
			analyzingDirLabel.setToolTipText(analyzingDirLabel.getText());
		}

		analyzingFileLabel.setText(analyzingFileText.concat(" ").concat(analyzingFile.getFileOnDisk().getName()));
		analyzingFileLabel.setToolTipText(analyzingFileLabel.getText());
	}

	public void updateProgress(int anaylzedFiles) {

		// Integer percent: 5 of 12 gives 500 / 12 = 41. totalFiles must be positive, or the
		// division throws ArithmeticException.
		final int progress = (anaylzedFiles * 100) / totalFiles;
		filesProgressBar.setValue(progress);
		// $1 becomes "analyzed/total", e.g. "5/12". Unlike the BPM dialog, the bar is updated even
		// for a single file.
		String txt = xFilesAnalyzedText.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(totalFiles)));
		filesProgressBar.setString(txt);

		// At 100 percent the dialog disposes itself, and isCancelled still returns false.
		if (progress >= 100) {
			this.dispose();
		}
	}
}
