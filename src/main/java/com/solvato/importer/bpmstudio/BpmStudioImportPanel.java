/*
 * Builds the BPM-Studio import controls and runs the import as a BpmProfiImportTask.
 * createDirectoryPanel and createLoggingPanel must both run before startImport. They create the
 * text field whose path becomes the task's base directory, and the progress bar and log area that
 * the task's property events update. startImport disables the dialog's start button while the task
 * runs. When the task reports completion, the listener turns the button back on, refreshes the
 * archive and shows a result message. The last directory chosen through Browse is stored in
 * DBImporterPreferences.
 */
package com.solvato.importer.bpmstudio;

import com.solvato.importer.ImporterPanel;
import com.solvato.importer.dbimporter.DBImporterPanel;
import com.solvato.importer.dbimporter.DBImporterPreferences;
import com.solvato.main.controls.UMBox2;
import com.solvato.main.view.DirChooserLoad3;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.util.HC_OS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Content pane of the import dialog for importing the BPM-Studio filearchive.
 */
public final class BpmStudioImportPanel extends ImporterPanel {

    private UMJTextField tf_bpmsDataDirectory;
    /**
     * These fields are package-visible and are written from the task listener in startImport, so
     * they are null until createLoggingPanel has run.
     */
    UMJProgressBar progressBar;
    UMJTextArea ta_logging;

    public BpmStudioImportPanel(final DBImporterPanel dialog) {
        super(dialog);
    }

    @Override
    public final JPanel createDirectoryPanel(final UMBox2 parentPanel) {
        final JPanel dirPanel = new JPanel();

        parentPanel.setTitle("2. Choose BPM-Studio data directory");
        parentPanel.setToolTipText("Choose the directory where the bpm studio filearchive is located (file groups.gps)");

        tf_bpmsDataDirectory = new UMJTextField();
        // On Windows, when no directory is stored or the stored one has no parent, such as a
        // filesystem root, BPM-Studio's data directory is used instead. On other systems a stored
        // root still shows, and with nothing stored the field stays empty.
        File defaultDir = DBImporterPreferences.getInstance().getLastDir();
        if ((defaultDir == null) || (defaultDir.getParent() == null)) {
            if (HC_OS.isWindows()) {
                defaultDir = BpmProfiImportTask.getDataDirectory();
            }
        }
        if (defaultDir != null) {
            tf_bpmsDataDirectory.setText(defaultDir.getAbsolutePath());
        }
        final UMJButton b_browse = new UMJButton("Browse...");
        b_browse.addActionListener(new ActionListener() {
            private BpmStudioImportPanel panel = BpmStudioImportPanel.this;

            @Override
            public final void actionPerformed(final ActionEvent e) {
                panel.browseDataDirectory();

            }
        });
        dirPanel.setLayout(new MyMigLayout(("insets 0 0 0 0"), "[10:50:,fill,grow][]", "[]"));
        dirPanel.add(tf_bpmsDataDirectory, "grow");
        dirPanel.add(b_browse, "");
        return dirPanel;
    }

    @Override
    public final JPanel createLoggingPanel(final UMBox2 parentPanel) {
        final JPanel loggingPanel;
        parentPanel.setTitle("3. Importing database of BPM-Studio...");

        loggingPanel = new JPanel();
        progressBar = new UMJProgressBar();

        ta_logging = new UMJTextArea();
        ta_logging.setAutoscrolls(true);
        ta_logging.setLineWrap(true);
        ta_logging.setWrapStyleWord(true);
        ta_logging.setRows(10);

        loggingPanel.setLayout(new MyMigLayout("flowy, insets 0 0 0 0", "[fill,grow]",
                "[][fill,grow,10:200:]"));

        loggingPanel.add(progressBar, "");
        loggingPanel.add(new JScrollPane(ta_logging), "grow, h 10::");
        return loggingPanel;
    }

    /**
     * Find a bpm studio data directory.
     */
    void browseDataDirectory() {
        // Runs later on the event dispatch thread, opening the chooser at the path currently in
        // the text field.
        SwingUtilities.invokeLater(() -> {
            final DirChooserLoad3 dc = DirChooserLoad3.getInstance(new File(
                    tf_bpmsDataDirectory.getText()));
            dc.setActivateRekSubfolders(false);
            final File dir = dc.startSingleSelection(SolvaTo_GUI.getInstance());
            // When no directory comes back, the field, its tooltip and the stored preference stay
            // unchanged.
            if (dir != null) {
                tf_bpmsDataDirectory.setText(dir.getAbsolutePath());
                tf_bpmsDataDirectory.setToolTipText(dir.getAbsolutePath());
                DBImporterPreferences.getInstance().setLastDir(dir);
            }
        });
    }

    @Override
    public final void startImport(final int demoLimit) {
        // The bar stays indeterminate until the task fires "precalc_done".
        progressBar.setIndeterminate(true);
        final BpmProfiImportTask task = new BpmProfiImportTask(100000000);

        // The base directory is whatever text the field holds, whether typed by hand or filled by
        // Browse.
        task.baseDir = new File(tf_bpmsDataDirectory.getText());

        task.addPropertyChangeListener(new PropertyChangeListener() {
            private BpmStudioImportPanel panel = BpmStudioImportPanel.this;

            @Override
            public final void propertyChange(final PropertyChangeEvent evt) {

                // "precalc_done" ends the indeterminate phase, "progress_max" and "progress_value"
                // drive the bar, "task_done" reports the result, and "task.logging" adds a log
                // line. Any other property name is ignored.
                final String propName = evt.getPropertyName();
                if (propName.equals("precalc_done")) {
                    panel.progressBar.setIndeterminate(false);
                } else
                if (propName.equals("progress_max")) {
                    final int max = ((Integer) evt.getNewValue()).intValue();
                    panel.progressBar.setMaximum(max);
                } else
                if (propName.equals("progress_value")) {
                    final int value = ((Integer) evt.getNewValue()).intValue();
                    panel.progressBar.setValue(value);
                } else
                if (propName.equals("task_done")) {
                    // Turns the start button back on; startImport disabled it right after starting
                    // the task.
                    panel.dialog.bStart.setEnabled(true);
                    DBImporterPanel.refreshArchive();
                    final int nrOfImportedFiles = task.fileCount;
                    final int nrOfFiles = panel.progressBar.getMaximum();
                    // The difference between the bar maximum and the task's file count decides the
                    // message. For example, a maximum of 120 and fileCount 115 give 5, which
                    // replaces {1} in the warning. A difference of 0 keeps the plain success text.
                    final int diff = nrOfFiles - nrOfImportedFiles;
                    String message = "<html><div style=\"width: 300px;\">" +
                    		"The filearchive of BPM-Studio" +
                            " was <b>successfully</b> imported " +
                            "into the filearchive of SolvaTo. " +
                            "<br><br><p>Now close the importer tool and start SolvaTo " +
                            "to use the imported filearchive.</p>" +
                            "<p>Happy Mixing!</p></div></html>";
                    if (diff != 0) {
                        message = "<html><div style=\"width: 300px;\">" +
                                "The filearchive of BPM-Studio" +
                                " was <b>successfully</b> imported " +
                                "into the filearchive of SolvaTo. <br>" +
                                "Attention: {1} files couldn't not be imported. <br>" +
                                "<p>Now close the importer tool and start SolvaTo " +
                                "to use the imported filearchive.</p>" +
                                "<p>Happy Mixing!</p></div></html>";
                        // insert the number of files that were not imported
                        message = message.replace("{1}", String.valueOf(diff));
                    }
                    final String title = "Importing successful";
                    JOptionPane.showMessageDialog(panel.dialog, message, title, JOptionPane.INFORMATION_MESSAGE);

                } else if (propName.equals("task.logging")) {
                    final String newMsg = (String) evt.getNewValue();
                    // Every message is put after a line break, so the log starts with an empty
                    // line.
                    panel.ta_logging.setText(panel.ta_logging.getText()
                            + "\n" + newMsg);
                }
            }

        });
        task.execute();
        // Disabled after execute, so a second import cannot be started until "task_done" arrives.
        dialog.bStart.setEnabled(false);
    }

}
