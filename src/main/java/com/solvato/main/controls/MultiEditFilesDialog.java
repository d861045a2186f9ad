/*
 * Shows a fixed-size progress window while tags of a given number of files are edited: a headline
 * with the file count, labels for the current directory and file, and a bar with the share of
 * files done. The cancel button and closing the window both set the public taskCanceled flag and
 * dispose the dialog. updateProgress disposes the dialog itself once every file is counted.
 */
package com.solvato.main.controls;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class MultiEditFilesDialog extends JDialog {

	public boolean taskCanceled = false;
	private JProgressBar pb_analyzingFile;
	private int fileCount;
	public UMJLabel l_analyzingFile;
	public UMJLabel l_analyzingDir;
	private JProgressBar pb_filesAnalyzed;
	private String txtPBFilesAnalyzed;
	public String txtAnalyzingFile;
	public String txtAnalyzingDir;

	public MultiEditFilesDialog(final SolvaTo_GUI umg, int fileCountIn) {
		super(umg);

		this.fileCount = fileCountIn;

		// With no files, the dialog flags itself canceled and disposes at once, skipping all
		// component setup. taskCanceled is then already true after construction, and the bar and
		// texts stay null.
		if (fileCount <= 0) {
			cancelTask();
		} else {
			var swingFactory = SwingFactory_HC.getInstance();
			setTitle(swingFactory.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/title"));
			setLayout(new BorderLayout());
			var spanelAnalyzing = new JPanel();
			// In TableLayout, -1.0 fills the space, -2.0 takes the preferred size and plain
			// numbers are pixels. The rows are: count text, 10px gap, directory label, file label,
			// a 22px row left empty here, the 22px progress bar, and a 10px bottom gap.
			double[][] size = { { -1.0 }, { -2.0, 10.0, -2.0, -2.0, 22.0, 22.0, 10.0 } };
			var layout = new TableLayout(size);
			layout.setVGap(2);
			spanelAnalyzing.setLayout(layout);
			var txtAnalyzing = swingFactory.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_x_files']");
			// The $1 placeholder receives the count; with 12 files, 12 appears in its place.
			txtAnalyzing = txtAnalyzing.replace("$1", String.valueOf(fileCount));
			spanelAnalyzing.add(new UMJLabel(txtAnalyzing), "0,0");
			l_analyzingDir = new UMJLabel();
			spanelAnalyzing.add(l_analyzingDir, "0,2");
			l_analyzingFile = new UMJLabel();
			spanelAnalyzing.add(l_analyzingFile, "0,3");
			pb_filesAnalyzed = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
			pb_filesAnalyzed.setStringPainted(true);
			spanelAnalyzing.add(pb_filesAnalyzed, "0,5");
			spanelAnalyzing.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			add(spanelAnalyzing, BorderLayout.CENTER);

			var panel = new JPanel();
			var b_cancel = new MyUMJButton();
			SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
			b_cancel.addActionListener(new ActionListener() {

				// Filled in the instance initializer with the enclosing dialog, so a click cancels
				// that dialog.
				private MultiEditFilesDialog dialog;
				{
					dialog = MultiEditFilesDialog.this;
				}

				@Override
				public void actionPerformed(ActionEvent ae) {
					dialog.cancelTask();
				};
			});

			panel.add(b_cancel);
			add(panel, BorderLayout.SOUTH);
			setSize(500, 188);

			// This text has to be loaded before updateProgress(0) below, which replaces its $1.
			txtPBFilesAnalyzed = swingFactory.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='x_files_analyzed']");
			txtAnalyzingFile = swingFactory.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_file']");
			txtAnalyzingDir = swingFactory.createMessageNew("general/dialogs/dialog[@id='edit_id3tags_dialog']/jlabel[@id='analyzing_dir']");

			// Starts the bar at 0 with the text 0/fileCount.
			updateProgress(0);

			addWindowListener(new WindowAdapter() {

				private MultiEditFilesDialog dialog;

				{
					dialog = MultiEditFilesDialog.this;
				}

				@Override
				public void windowClosing(WindowEvent e) {
					dialog.cancelTask();
				}
			});
		}
		// Runs in both branches, so even a dialog that is canceled at once is placed relative to
		// the main window.
		setLocationRelativeTo(umg);
	}

	void cancelTask() {
		// The flag is set before disposing, so code that checks taskCanceled after the window
		// closes sees the cancel.
		taskCanceled = true;
		dispose();
	}

	public final void updateProgress(int anaylzedFiles) {
		// Integer division gives whole percent: 3 of 8 files gives 300 / 8 = 37, and the bar text
		// gets 3/8 in place of $1.
		int percent = (100 * anaylzedFiles) / fileCount;

		pb_filesAnalyzed.setValue(percent);
		var message = txtPBFilesAnalyzed.replace("$1", String.valueOf(anaylzedFiles).concat("/").concat(String.valueOf(fileCount)));
		pb_filesAnalyzed.setString(message);

		// Finishing disposes the dialog without setting taskCanceled, which keeps completion apart
		// from a cancel.
		if (percent >= 100) dispose();
	}
}
