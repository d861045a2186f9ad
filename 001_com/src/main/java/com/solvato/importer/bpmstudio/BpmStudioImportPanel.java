/*
 * Builds the BPM-Studio version of the importer's screens: a directory picker whose text field
 * holds the data directory, and a progress view with a bar and a log area. startImport reads that
 * field and drives the bar and the log, so createDirectoryPanel and createProgressPanel must both
 * run before it. The import runs in a BpmStudioImporter task whose named property events update
 * the bar and the log. On "task_done" the dialog's import button is enabled again, the archive is
 * refreshed and a summary is shown. Directories picked with the browse button are saved in the
 * shared importer preferences.
 */
package com.solvato.importer.bpmstudio;

import com.solvato.importer.ImporterPanel;
import com.solvato.importer.dbimporter.DBImporterFrame;
import com.solvato.importer.dbimporter.DBImporterPreferences;
import com.solvato.main.controls.UMBox2;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BpmStudioImportPanel extends ImporterPanel {

	/**
	 * Set by createDirectoryPanel. startImport takes the data directory from its text, and
	 * browseDirectory uses it as the chooser's start path.
	 */
	private UMJTextField pathField;
	/**
	 * Both are set by createProgressPanel and are null until it runs.
	 */
	private UMJProgressBar progressBar;
	private UMJTextArea logArea;
	
	public BpmStudioImportPanel(DBImporterFrame dialog) {
		super(dialog);
	}

	/**
	 * Creates the panel, where the user can choose the data directory of BPM 
	 * Studio. The path is prefilled with the last chosen directory or, on Windows, 
	 * with the default directory; a browse button opens a directory chooser. 
	 */
	@Override
	public JPanel createDirectoryPanel(UMBox2 tp_selectDir) {
		final JPanel p_selectDir = new JPanel();
		p_selectDir.setBackground(Color.white);

		tp_selectDir.setTitle("2. Choose BPM-Studio data directory");
		tp_selectDir.setToolTipText("Choose the directory where the bpm studio filearchive is located (file groups.gps)");

		this.pathField = new UMJTextField();
		
		// Start by a directory previously chosen by the user
		File lastDir = DBImporterPreferences.getInstance().getLastDir();
		// The default directory is used only on Windows, and only when no directory was saved or
		// the saved one has no parent. On other systems a saved root directory is kept, and a
		// missing one leaves the field empty.
		if (((lastDir == null) || (lastDir.getParent() == null)) && (HC_OS.isWindows())) {
			lastDir = BpmStudioImporter.getDefaultDirectory();
		}
		
		if (lastDir != null) {
			this.pathField.setText(lastDir.getAbsolutePath());
		}
		
		UMJButton b_browse = new UMJButton("Browse...");		
		b_browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseDirectory();
			}
		});
		
		p_selectDir.setLayout(new MyMigLayout("insets 0 0 0 0", "[10:50:,fill,grow][]", "[]"));
		p_selectDir.add(this.pathField, "grow");
		p_selectDir.add(b_browse, "");
		
		return p_selectDir;
	}

	/**
	 * Creates the panel which shows a progressbar which visualizes the import-operation 
	 * and indicates that the import is running.
	 */
	@Override
	public JPanel createProgressPanel(UMBox2 tp_logging) {
		tp_logging.setTitle("3. Importing database of BPM-Studio...");
		
		JPanel p_logging = new JPanel();
		p_logging.setBackground(Color.white);
		
		this.progressBar = new UMJProgressBar();		
		
		this.logArea = new UMJTextArea();
		this.logArea.setAutoscrolls(true);
		this.logArea.setLineWrap(true);
		this.logArea.setWrapStyleWord(true);
		this.logArea.setRows(10);

		
		p_logging.setLayout(new MyMigLayout("flowy, insets 0 0 0 0", "[fill,grow]", "[][fill,grow,10:200:]"));
		p_logging.add(this.progressBar, "");
		p_logging.add(new JScrollPane(this.logArea), "grow, h 10::");
		
		return p_logging;
	}
	
	private void browseDirectory() {
		if (this.directoryChooser == null)
		{
			// The chooser is created on first use with the field's text at that moment. Later
			// calls reuse it without passing the field's current text again.
			this.directoryChooser = new JNativeDirectoryChooser(this.dialog.getFrame(), FileDialog.LOAD, pathField.getText(), null, false);
		}
		File dir = this.directoryChooser.getDirectory();

		// A null result leaves the field, its tooltip and the saved preference unchanged.
		if (dir != null) {
			this.pathField.setText(dir.getAbsolutePath());
			this.pathField.setToolTipText(dir.getAbsolutePath());
			(DBImporterPreferences.getInstance()).setLastDir(dir);
		}
	}

	/**
	 * Start the import of all groups and files in bpm studio to an solvato file archive.
	 * The import runs as a background task with a progress bar to show importing progress.
	 */
	@Override
	public void startImport(final int maxCount) {
		
		// The bar stays indeterminate until the task fires "precalc_done"; "progress_max" then
		// sets its scale.
		this.progressBar.setIndeterminate(true);

		final BpmStudioImporter task = new BpmStudioImporter(maxCount);
		// The field's current text is used, so hand edits count as well as browse choices.
		task.setDataDirectory(new File(this.pathField.getText()));
		
		task.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				String prop = evt.getPropertyName();

				if (prop.equals("precalc_done")) {
					progressBar.setIndeterminate(false);
				} else if (prop.equals("progress_max")) {
					// These casts expect Integer values and throw ClassCastException for any other
					// type.
					progressBar.setMaximum((Integer) evt.getNewValue());					
				} else if (prop.equals("progress_value")) {
					int v = (Integer) evt.getNewValue();
					progressBar.setValue(v);
				} else if (prop.equals("task_done")) {
					dialog.getImportButton().setEnabled(true);
					dialog.refreshFileArchive();

					final int nrOfImportedFiles = task.getImportedFileCount();
					// The bar's maximum is the number of files to import. For example, a maximum
					// of 120 with 117 files imported gives diff 3, and the second message is shown
					// with "3".
					final int nrOfFilesToImport = progressBar.getMaximum();
										
					final int diff = nrOfFilesToImport - nrOfImportedFiles;

					String msg = "";
					// Any nonzero diff, negative included, selects the message with the warning.
					if (diff == 0) {
						msg = "<html><div style=\"width: 300px;\">The filearchive of BPM-Studio was <b>successfully</b> imported into the filearchive of SolvaTo. <br><br><p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p><p>Happy Mixing!</p></div></html>";
					} else {
						msg = "<html><div style=\"width: 300px;\">The filearchive of BPM-Studio was <b>successfully</b> imported into the filearchive of SolvaTo. " +
								"<br>Attention: {1} files couldn't not be imported. <br><p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p><p>Happy Mixing!</p></div></html>";
						msg = msg.replace("{1}", String.valueOf(diff));
					}
					final String title = "Importing successful";
					JOptionPane.showMessageDialog(dialog, msg, title, JOptionPane.INFORMATION_MESSAGE); 

				} else if (prop.equals("task.logging")) {
					// Each log event rebuilds the whole text with one more line appended.
					logArea.setText(logArea.getText() + "\n" + (String) evt.getNewValue());
				}
			}
		});

		task.execute();
		// The button stays disabled until the listener handles "task_done", which prevents a
		// second import from starting on this panel.
		this.dialog.getImportButton().setEnabled(false);
	}
}
