/*
 * Progress dialog for a counted batch of files. The caller reports each file through
 * showAnalyzingFile and each finished count through updateProgress, and polls isCancelled to stop.
 * The dialog disposes itself when the count reaches the total. The cancel button, the window close
 * box and a count of zero or less all set the cancelled flag and dispose it. Texts come from the
 * "edit_id3tags_dialog" message entries.
 */
package com.solvato.main.controls;

import app.layout.TableLayout;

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
	 * Only cancelAndClose sets this, so a dialog that finished through updateProgress reports
	 * false, and callers can tell completion from cancelling.
	 */
	private boolean cancelled = false;
	private JProgressBar fileProgress;
	private int fileCount;
	private UMJLabel fileLabel;
	private UMJLabel dirLabel;
	private JProgressBar progressBar;
	private String xFilesAnalyzedText;
	private String analyzingFileText;
	private String analyzingDirText;

	public MultiEditFilesDialog(javax.swing.JFrame frame, int fileCount) {
		super(frame);

		this.fileCount = fileCount;

		init();

		// Runs after init, so the 500 by 188 size from buildUI is known when centering over the
		// frame.
		setLocationRelativeTo(frame);
	}

	public MultiEditFilesDialog(int fileCount) throws HeadlessException {
		this.fileCount = fileCount;

		init();

		setLocationRelativeTo(null);
	}

	public JProgressBar getFileProgressBar() {
		return fileProgress;
	}

	private void cancelAndClose() {
		this.cancelled = true;
		dispose();
	}

	private void buildUI() {

		com.bley.javax.swing.SwingFactory_HC sf = com.bley.javax.swing.SwingFactory_HC.getInstance();

		setTitle(sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/title"));

		setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		// One filling column; the rows are message, 10 px gap, directory, file, two 22 px rows
		// (only the second holds the bar) and a 10 px bottom gap; "0,2" means column 0, row 2.
		double[][] size = { { TableLayout.FILL }, { TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.PREFERRED, 22, 22, 10 } };
		TableLayout layout = new TableLayout(size);
		layout.setVGap(2);
		panel.setLayout(layout);

		String txt = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_x_files']");
		// The "$1" placeholder becomes the file count, so for 8 files the message shows 8.
		txt = txt.replace("$1", String.valueOf(this.fileCount));
		UMJLabel l_message = new UMJLabel(txt);
		panel.add(l_message, "0,0");

		this.dirLabel = new UMJLabel();
		panel.add(this.dirLabel, "0,2");

		this.fileLabel = new UMJLabel();
		panel.add(this.fileLabel, "0,3");

		this.progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		this.progressBar.setStringPainted(true);
		panel.add(this.progressBar, "0,5");

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(panel, BorderLayout.CENTER);

		
		add(createButtonPanel(), BorderLayout.SOUTH);

		setSize(500, 188);

		// Loaded before the updateProgress(0) call below, which formats xFilesAnalyzedText.
		this.xFilesAnalyzedText = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='x_files_analyzed']");
		this.analyzingFileText = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_file']");
		this.analyzingDirText = sf.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_dir']");
		
		updateProgress(0);
	}

	private void init() {

		// Close dialog if no files to analyze
		if (this.fileCount <= 0) {
			cancelAndClose();
			return;
		}

		buildUI();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				cancelAndClose();
			}
		});
	}

	public JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		MyUMJButton b_cancel = new MyUMJButton();
		com.bley.javax.swing.SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAndClose();
			}
		});
		panel.add(b_cancel);
		return panel;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void showAnalyzingFile(UMFileArchiveFile analyzingFile) {
		File dir = analyzingFile.getFile().getParentFile();
		// The directory label changes only when the parent is a directory, otherwise it keeps its
		// earlier text; tooltips repeat the full text, which the label may cut off.
		if (dir.isDirectory()) {
			this.dirLabel.setText(this.analyzingDirText.concat(" ").concat(dir.getAbsolutePath()));
			this.dirLabel.setToolTipText(dirLabel.getText());
		}

		this.fileLabel.setText(this.analyzingFileText.concat(" ").concat(analyzingFile.getFile().getName()));
		this.fileLabel.setToolTipText(fileLabel.getText());
	}

	public void updateProgress(int anaylzedFiles) {

		// Multiplies before dividing so integer division keeps whole percents: 3 of 8 files gives
		// 300 / 8 = 37.
		int progress = anaylzedFiles * 100 / this.fileCount;

		this.progressBar.setValue(progress);

		// For 3 of 8 the "$1" placeholder becomes "3/8".
		String txt = this.xFilesAnalyzedText.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(this.fileCount)));

		this.progressBar.setString(txt);

		// Reaching 100 means every file is counted, so the dialog closes itself without setting
		// cancelled.
		if (progress >= 100)
			dispose();
	}

}
