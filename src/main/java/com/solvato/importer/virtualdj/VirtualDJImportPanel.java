/*
 * Importer panel for VirtualDJ XML database files, plugged into the importer window through the
 * ImporterPanel methods. createDirectoryPanel builds a path field, prefilled with the last
 * directory, and a Browse button that opens an XML-filtered file chooser. createLoggingPanel
 * builds a progress bar and a log area. startImport hands the path to a VdjDatabaseImporter and
 * updates the bar and log from its property-change events. Both panels must therefore exist before
 * startImport runs. The dialog's start button is disabled while the task runs and re-enabled on
 * "task_done".
 */
package com.solvato.importer.virtualdj;

import com.solvato.importer.ImporterPanel;
import com.solvato.importer.dbimporter.DBImporterPanel;
import com.solvato.importer.dbimporter.DBImporterPreferences;
import com.solvato.importer.dbimporter.VdjDatabaseImporter;
import com.solvato.main.controls.UMBox2;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.util.HC_Persistence;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class VirtualDJImportPanel extends ImporterPanel {

	private UMJTextField pathField;
	private JFileChooser fileChooser;
	private UMJProgressBar progressBar;
	private UMJTextArea logArea;

	public VirtualDJImportPanel(DBImporterPanel dialog) {
		super(dialog);
	}

	@Override
	public JPanel createDirectoryPanel(UMBox2 umBox) {
		JPanel p = new JPanel();

		p.setBackground(Color.white);
		umBox.setTitle("2. Choose VirtualDJ database file (xml)");

		pathField = new UMJTextField();
		// The field starts with a directory, not a file; startImport reads whatever text the field
		// holds.
		pathField.setText(DBImporterPreferences.getInstance().getLastDir().getAbsolutePath());

		UMJButton browseButton = new UMJButton("Browse...");
		browseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chooseDatabaseFile();
			}
		});

		// The field column has a minimum of 10 and a preferred width of 50 and takes spare width;
		// the button keeps its preferred size.
		p.setLayout(new MyMigLayout("insets 0 0 0 0",
				"[10:50:,fill,grow][]",
				"[]"));

		p.add(pathField, "grow");
		p.add(browseButton, "");
		return p;
	}

	@Override
	public JPanel createLoggingPanel(UMBox2 progressBox) {
		progressBox.setTitle("3. Importing database of VirtualDJ...");
		
		JPanel p = new JPanel();
		p.setBackground(Color.white);

		progressBar = new UMJProgressBar();

		logArea = new UMJTextArea();
		logArea.setAutoscrolls(true);
		logArea.setRows(10);

		// The bar gets a preferred-height row and the scrolling log fills the rest.
		p.setLayout(new MyMigLayout("flowy, insets 0 0 0 0",
				"[fill,grow]",
				"[][fill,grow]"));

		p.add(progressBar, "");
		p.add(new JScrollPane(logArea), "");
		return p;
	}

	private void chooseDatabaseFile() {
		// Created once and reused, so later Browse clicks reopen it where it was left; it first
		// opens at the last database file.
		if (fileChooser == null) {
			fileChooser = new JFileChooser(DBImporterPreferences.getInstance().getLastDatabaseFile());
			fileChooser.addChoosableFileFilter(new FileFilter() {

				@Override
				public String getDescription() {
					return ".xml (VirtualDJ database file)";
				}

				@Override
				public boolean accept(File file) {
					// Directories must pass so the user can navigate into them.
					if (file.isDirectory())
						return true;

					if (file.isFile()) {
						// The extension is compared case-insensitively, so "Lib.XML" passes and
						// "lib.txt" or a file without an extension is rejected.
						String ext = HC_Persistence.getExtension(file);
						if (ext != null) {
							ext = ext.toLowerCase();

							if (ext.equals("xml")) {
								return true;
							}
						}
					}
					return false;

				}
			});
		}
		// On cancel or error the field keeps its previous text.
		if (fileChooser.showOpenDialog(dialog) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fileChooser.getSelectedFile();
		pathField.setText(file.getAbsolutePath());
		pathField.setToolTipText(file.getAbsolutePath());
		// The stored parent directory prefills pathField the next time createDirectoryPanel runs.
		DBImporterPreferences.getInstance().setLastDir(file.getParentFile());

	}

	@Override
	public void startImport(int demoLimit) {
		// Stays indeterminate until the task reports "precalc_done".
		progressBar.setIndeterminate(true);

		// The file comes from the field's current text, whether typed or chosen.
		final VdjDatabaseImporter task = new VdjDatabaseImporter(demoLimit, new File(pathField.getText()));
		task.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				String prop = evt.getPropertyName();

				if (prop.equals("precalc_done")) {
					progressBar.setIndeterminate(false);
				}
				else if (prop.equals("progress_max")) {
					// These events must carry Integer values or the cast throws.
					progressBar.setMaximum((Integer) evt.getNewValue());
				}
				else if (prop.equals("progress_value")) {
					int v = (Integer) evt.getNewValue();
					System.out.println("v = "  + v);
					progressBar.setValue(v);

				}

				else if (prop.equals("task_done")) {

					dialog.bStart.setEnabled(true);
					DBImporterPanel.refreshArchive();
					// The bar's maximum serves as the count of files to import; for example, a
					// maximum of 120 with 117 imported gives diff 3, so the message reports 3
					// files.
					int nrOfImportedFiles = task.getImportedCount();
					int nrOfFilesToImport = progressBar.getMaximum();
					int diff = nrOfFilesToImport - nrOfImportedFiles;

					String msg = "";
					// Only an exact match takes the plain message; any other difference, including
					// a negative one, takes the warning text.
					if (diff == 0) {
						msg = "<html><div style=\"width: 300px;\">The database of VirtualDJ was <b>successfully</b> imported into the filearchive of SolvaTo. <br>"
								+ "<br><p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p>"
								+ "<p>Happy Mixing!</p></div></html>";
					}
					else {
						msg = "<html><div style=\"width: 300px;\">The database of VirtualDJ was <b>successfully</b> imported into the filearchive of SolvaTo. <br>" + "Attention: {1} files couldn't not be imported. <br>"
								+ "<p>Now close the importer tool and start SolvaTo to use the imported filearchive.</p>"
								+ "<p>Happy Mixing!</p></div></html>";
						// fill in the number of files that were not imported
						msg = msg.replace("{1}", String.valueOf(diff));
					}

					String title = "Importing successful";
					JOptionPane.showMessageDialog(dialog, msg, title, JOptionPane.INFORMATION_MESSAGE);

					dialog.bStart.setEnabled(true);
				}

				else if (prop.equals("task.logging")) {
					// Each entry is appended after a newline, so the log begins with an empty line
					// and the whole text is rebuilt on every message.
					logArea.setText(logArea.getText() + "\n" + (String) evt.getNewValue());
				}
			}
		});

		task.execute();
		// The button stays disabled until the "task_done" event re-enables it.
		dialog.bStart.setEnabled(false);
	}

}
