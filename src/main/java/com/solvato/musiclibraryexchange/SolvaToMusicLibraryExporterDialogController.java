/*
 * Runs a four-step music library export dialog. Step 0 lists earlier exports and offers a full or
 * updates-only export. Step 1 takes the music root directory and an export name. Step 2 shows
 * progress and step 3 shows the outcome. The constructor wires every step once, and handleExport
 * starts a Task_SolvaToMusicLibraryUMXExporter with this controller as its ProgressListener, so
 * progressChanged drives the switch to steps 2 and 3. The createMinorExport flag set by step 0 is
 * read later by handleExport and handleOkStep3, so step 0 must run before an export starts.
 */
package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.musiclibraryexchange.events.AddingFilesMessage;
import com.solvato.musiclibraryexchange.events.CalculatingNoFilesMessage;
import com.solvato.musiclibraryexchange.events.ExceptionMessage;
import com.solvato.musiclibraryexchange.events.ExportCanceledMessage;
import com.solvato.musiclibraryexchange.events.ExportFinishedMessage;
import com.solvato.musiclibraryexchange.events.ExportStartedMessage;
import com.solvato.musiclibraryexchange.events.ProgressListener;
import com.solvato.musiclibraryexchange.events.StatusMessage;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;
import com.solvato.widgets.filearchive.DateRenderer;
import com.solvato.widgets.filearchive.FileSizeRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Receives export status messages through ProgressListener and moves the dialog between its step
 * panels in response.
 */
public class SolvaToMusicLibraryExporterDialogController implements ProgressListener {
    /**
     * Shared factory that looks up localized texts by path-like keys and fills labels, buttons and
     * checkboxes with them.
     */
    final SwingFactory_HC sf;
    final SolvaToMusicLibraryExporterDialog dialog;
    /**
     * The running export worker. It is null until the first handleExport and is replaced on each
     * export; handleCancelStep2 cancels whichever one is current.
     */
    private Task_SolvaToMusicLibraryUMXExporter task;
    /**
     * The icon font at 40 points, derived once and used only for the step 3 state icon, whose
     * glyph characters rely on it.
     */
    private final Font awesomeFont;
    /**
     * True when the pending export writes updates into the folder of the export selected in step 0
     * rather than into a new folder.
     */
    private boolean createMinorExport=false;

    public SolvaToMusicLibraryExporterDialogController(SolvaToMusicLibraryExporterDialog dialog) {
        this.dialog = dialog;
        sf = SwingFactory_HC.getInstance();
        awesomeFont = UMUIManager.getInstance().iconFont.deriveFont(Font.PLAIN, 40);
        // Every step is wired here, so the dialog's components must already exist when the
        // controller is built.
        createSteps();
    }

    private void createSteps() {
        createStep0();
        createStep1();
        createStep2();
        createStep3();

        // Fix the steps description if appearance changed from dark/light mode and back
        // this happens when: first show the dialog and change to dark mode.
        UMUIManager.addAppearanceListener(dialog.step1Headline, new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (dialog.step0Headline != null) {
                    // The HTML is rebuilt from the raw message rather than from the label's
                    // current text, because buildHtmlPage bakes the appearance flag into the page.
                    String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='headline']");
                    boolean isdark = UMUIManager.isDarkAppearance(dialog.step0Headline);
                    step1HtmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, step1HtmlHeadline);
                    dialog.step0Headline.setText(step1HtmlHeadline);

                    String htmlDescription = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='description']");
                    htmlDescription = UMUIManager.getInstance().buildHtmlPage(isdark, htmlDescription);
                    dialog.step0HtmlDescription.setText(htmlDescription);
                }
                if (dialog.step1Headline != null) {
                    String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='headline']");
                    boolean isdark = UMUIManager.isDarkAppearance(dialog.step1Headline);
                    step1HtmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, step1HtmlHeadline);
                    dialog.step1Headline.setText(step1HtmlHeadline);

                    String htmlDescription1 = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='description']");
                    htmlDescription1 = UMUIManager.getInstance().buildHtmlPage(isdark, htmlDescription1);
                    dialog.step1HtmlDescription.setText(htmlDescription1);
                }
            }
        });
    }

    //STEP 0
    private void createStep0() {
        // The headline is rendered as an HTML page styled for the appearance current at creation;
        // the appearance listener in createSteps redoes this later.
        final String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='headline']");
        boolean isdark = UMUIManager.isDarkAppearance(dialog.step0Headline);
        String html = UMUIManager.getInstance().buildHtmlPage(isdark, step1HtmlHeadline);
        // Focus ring is turned off for the HTML text components, as for every HTML headline and
        // description in this dialog.
        dialog.step0Headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        dialog.step0Headline.setText(html);

        final String step0Description = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/message[@id='description']");
        html = UMUIManager.getInstance().buildHtmlPage(isdark, step0Description);
        dialog.step0HtmlDescription.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        dialog.step0HtmlDescription.setText(html);

        // This checkbox decides between a full export and an updates-only export in
        // handleCreateNewExportButton.
        sf.updateJCheckBoxNew(dialog.step0UpdatesOnlyCheckbox, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jcheckbox[@id='step0UpdatesOnlyCheckbox']");

        // init exports table
        initExportsTable();

        // Only the button text depends on the OS; the action in both cases is
        // handleShowInExplorer.
        if (HC_OS.isMacOSX()) {
            sf.updateJButtonNew(dialog.step0ShowInExplorerButton, "general/jbutton[@id='show_in_finder']");
        } else {
            sf.updateJButtonNew(dialog.step0ShowInExplorerButton, "general/jbutton[@id='show_in_explorer']");
        }

        dialog.step0ShowInExplorerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleShowInExplorer();
            }
        });

        sf.updateJButtonNew(dialog.step0ExportButton, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jbutton[@id='full_export']");
        dialog.step0ExportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCreateNewExportButton();
            }
        });

        dialog.step0CancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCancelStep0();
            }
        });
    }

    /**
     * createMinorExport is reset on every click, so an earlier minor choice never carries over.
     * Updates-only needs a selected export with a file; without one the user stays on step 0.
     */
    void handleCreateNewExportButton() {
        createMinorExport = false;
        if (dialog.step0UpdatesOnlyCheckbox.isSelected()) {
            ExportDAO selectedExportDAO = getSelectedExportDAO();
            if (selectedExportDAO==null || selectedExportDAO.getFile()==null) {
                UMJOptionPane.showMessageDialog(dialog,
                        sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jdialog[@id='select_minor_update_dialog']/message"),
                        sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jdialog[@id='select_minor_update_dialog']/title")
                );
                return;
            }
            createMinorExport = true;
        }
        // createMinorExport keeps the value set above until the next click, so step 1 and step 3
        // see this choice.
        dialog.showStep1();
    }

    /**
     * Maps the table's selected row to its tree node. It returns null when the row gives no path
     * or when the node's user object is not an ExportDAO.
     */
    private ExportDAO getSelectedExportDAO() {
        TreePath pathForRow;
        if ((pathForRow = dialog.exportsTable.getPathForRow(dialog.exportsTable.getSelectedRow())) != null) {
            DefaultMutableTreeTableNode node;
            if ((node = (DefaultMutableTreeTableNode) pathForRow.getLastPathComponent()) != null )
                if (node.getUserObject() instanceof ExportDAO) {
                    return (ExportDAO) node.getUserObject();
                }
        }
        return null;
    }

    /**
     * Does nothing when no export is selected or the selected export has no file.
     */
    void handleShowInExplorer() {
        ExportDAO export;
        if ((export = getSelectedExportDAO())!=null)
            if (export.getFile()!=null) {
                Native_HC.openFileInExplorer(export.getFile());
            }
    }

    //STEP 1
    public void initStep1() {
        // Proposes a default name of "Export " followed by the current date in DateRenderer's
        // format. selectAll lets typing replace it at once.
        dialog.step1ExportNameTextField.setText("Export " + DateRenderer.createDateFormat(true).format(new Date()));
        dialog.step1ExportNameTextField.selectAll();
    }

    public void createStep1() {
        final String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='headline']");
        boolean isdark = UMUIManager.isDarkAppearance(dialog.step1Headline);
        String html = UMUIManager.getInstance().buildHtmlPage(isdark, step1HtmlHeadline);
        dialog.step1Headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        dialog.step1Headline.setText(html);

        sf.updateJLabelNew(dialog.step1MusicRootDirLabel, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jlabel[@id='step1MusicRootDirectory']");

        sf.updateJLabelNew(dialog.step1ExportNameLabel, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jlabel[@id='step1ExportNameLabel']");

        // The listener is added before the stored directory is put into the field, so that preset
        // value is validated and its state label set immediately.
        dialog.step1MusicRootDirTextField.addTextFieldChangeListener(new TextFieldChangeListener() {
            @Override
            public void textChanged() {
                checkForValidStep1MusicRootDirTextField();
            }
        });
        dialog.step1MusicRootDirTextField.setText(SystemPreferences.getInstance().fa_getMusicRootDirectory().getAbsolutePath());

        final String step1Description = sf.createMessageNew("filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/message[@id='description']");
        html = UMUIManager.getInstance().buildHtmlPage(isdark, step1Description);
        dialog.step1HtmlDescription.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        dialog.step1HtmlDescription.setText(html);
        dialog.step1ExportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleExport();
            }
        });

        SwingFactory_HC.getInstance().updateJButtonNew(dialog.step1BrowseButton, "general/jbutton[@id='browse']");
        dialog.step1BrowseButton.addActionListener(new ActionListener() {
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
     * Validates the trimmed field text and updates the state label as a side effect. Empty text
     * fails first; otherwise only existence is tested, so any existing path passes.
     */
    boolean checkForValidStep1MusicRootDirTextField() {
        String txt = dialog.step1MusicRootDirTextField.getText().trim();
        File f = new File(txt);
        if (txt.isEmpty() || !f.exists()) {
            showStateDirectoryDoesNotExist();
            return false;
        }

        showStateDirectoryExist();
        return true;
    }

    private void showStateDirectoryDoesNotExist() {
        dialog.step1MusicRootDirStateLabel.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_root_dir_does_not_exist']"));
    }

    private void showStateDirectoryExist() {
        // An empty string clears the warning shown by showStateDirectoryDoesNotExist.
        dialog.step1MusicRootDirStateLabel.setText("");
    }
    //STEP 2
    private void createStep2() {
        sf.updateJLabelNew(dialog.step2ProgressMessage, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step2/jlabel[@id='step2ProgressMessage']");

        // Step 2 only offers cancelling; its progress texts come from progressChanged.
        dialog.step2CancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCancelStep2();
            }
        });
    }


    //STEP 3
    private void createStep3() {
        dialog.step3CloseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleOkStep3();
            }
        });

        dialog.step3RetryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleRetry();
            }
        });

        // The link opens the path that the export-finished branch of progressChanged stored as its
        // action command.
        dialog.musicLibraryFileLink.setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Native_HC.openFileInExplorer(new File(dialog.musicLibraryFileLink.getActionCommand()));
            }
        });
    }

    /**
     * Returns to step 0 and rebuilds the exports table so the new export appears. It then expands
     * and selects the last visible row.
     */
    void handleOkStep3() {
        dialog.showStep0();
        // The row is read before initExportsTable replaces the model, because the rebuild discards
        // the old selection.
        int selectedRow = dialog.exportsTable.getSelectedRow();
        TreePath selectionPath = dialog.exportsTable.getTreeSelectionModel().getSelectionPath();
        initExportsTable();
        dialog.exportsTable.getTreeSelectionModel().setSelectionPath(dialog.exportsTable.getPathForRow(selectedRow));

        // expand and select the last export in the table
        boolean autoExpandMajor=createMinorExport;
        // With five visible rows, row is 4, the bottom row of the rebuilt table.
        int row=dialog.exportsTable.getRowCount()-1;
        TreePath lastMajorExportTreePath=dialog.exportsTable.getPathForRow(row);
        dialog.exportsTable.expandPath(lastMajorExportTreePath);

        dialog.exportsTable.getTreeSelectionModel().setSelectionPath(lastMajorExportTreePath);
        // The tree selection and the table's row selection are both set so that the tree and the
        // row highlight agree.
        dialog.exportsTable.getSelectionModel().setSelectionInterval(row, row);
    }

    private void initExportsTable() {
        // A fresh model replaces the previous one, and the dialog's field is updated to match it
        // so that other code using dialog.exportsTableModel sees the same model.
        dialog.exportsTableModel = new ExportsTreeTableModel2();
        dialog.exportsTable.setTreeTableModel(dialog.exportsTableModel);

        // With the root hidden, the root's children appear as the top-level rows.
        dialog.exportsTable.setRootVisible(false);

        // adjust display icons (remove)
        dialog.exportsTable.setLeafIcon(null);
        // Null icons remove the tree's default folder and leaf images.
        dialog.exportsTable.setClosedIcon(null);
        dialog.exportsTable.setOpenIcon(null);

        // Column 1 renders as a date and column 2 as a file size, so the model's column order must
        // match these indexes.
        dialog.exportsTable.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer(true));
        dialog.exportsTable.getColumnModel().getColumn(2).setCellRenderer(new FileSizeRenderer());
    }

    void handleRetry() {
        dialog.showStep1();
    }

    void handleCancelStep0() {
        dialog.cancel();
    }

    void handleCancelStep1() {
        dialog.cancel();
    }

    void handleCancelStep2() {
        // task is null before the first export, so there is nothing to cancel then. cancel(false)
        // does not interrupt a running thread, and the button stays disabled until the canceled
        // branch of progressChanged enables it again.
        if (task != null) {
            dialog.step2CancelButton.setEnabled(false);
            task.cancel(false);
        }
    }

    private void handleClose() {
        dialog.dispose();
    }

    void handleBrowse() {
        // The native chooser is opened inside doInBackground, off the event thread. Its result is
        // applied in done, which runs on the event thread.
        SwingWorker worker = new SwingWorker<Boolean, Void>() {
            File musicRootDir = null;

            @Override
            protected Boolean doInBackground() throws Exception {
                JNativeDirectoryChooser fc = new JNativeDirectoryChooser((Frame) SwingUtilities.getWindowAncestor(dialog), 0, "", null, false);
                fc.setDialogTitle(sf.createMessageNew("filearchive/dialogs/filechooser[@id='export_filearchive']/title"));
                musicRootDir = fc.getDirectory();
                return true;
            }

            @Override
            protected void done() {
                // If the chooser returns no directory, the field keeps its text. Otherwise setting
                // the text fires the change listener, which revalidates it.
                if (musicRootDir != null) {
                    dialog.step1MusicRootDirTextField.setText(musicRootDir.getAbsolutePath());
                }
            }
        };
        worker.execute();
    }

    private File getExportMusicRootDir() {
        String dir = dialog.step1MusicRootDirTextField.getText().trim();
        return new File(dir);
    }

    private String getExportName() {
        // The export name is trimmed and passed through sanitizeFilename because it becomes part
        // of a folder name.
        return HC_Persistence.sanitizeFilename(dialog.step1ExportNameTextField.getText().trim());
    }

    void handleExport() {
        // abort if the music root directory is not valid
        if (!checkForValidStep1MusicRootDirTextField()) return;

        // Start new export
        File exportMusicRootDir =  getExportMusicRootDir();
        // The root directory is saved to preferences before the export runs, so it persists even
        // if the export fails or is cancelled.
        SystemPreferences.getInstance().fa_setMusicRootDirectory(exportMusicRootDir);

        File umxDirectory;
        if (createMinorExport) {
            // A minor export writes into the folder of the export selected in step 0. That export
            // must still be selected and have a file, because createMinorExport was only set while
            // a selected export with a file existed.
            umxDirectory=getSelectedExportDAO().getFile().getParentFile();
        } else {
            // The folder name is the sanitized export name, a dash and the current time in
            // milliseconds. For example, the name MyExport gives MyExport-<millis>, so repeated
            // exports with the same name get separate folders.
            umxDirectory = new File(SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory(), String.format("%s-%s", getExportName(), System.currentTimeMillis()));
        }
        // mkdirs also accepts a folder that already exists, as in the minor case; its return value
        // is not checked.
        umxDirectory.mkdirs();

        // getExportName is read again, so the task gets the same text that named the folder unless
        // the field changed in between.
        task = new Task_SolvaToMusicLibraryUMXExporter(
                umxDirectory,
                getExportName(),
                exportMusicRootDir,
                createMinorExport
        );
        // The listener is set before execute so the task's first status message reaches
        // progressChanged.
        task.setListener(this);

        task.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Every state except DONE is printed to standard output; nothing else reacts to
                // these events.
                SwingWorker.StateValue state = (SwingWorker.StateValue) evt.getNewValue();
                if (!state.equals(SwingWorker.StateValue.DONE)) {
                    System.out.println("state = " + state);
                }
            }
        });
        task.execute();
    }

    private void showStep3FinishedMessage(String s) {
        // The message is wrapped in an 18px div and then in a page styled for the label's current
        // appearance.
        boolean isdark = UMUIManager.isDarkAppearance(dialog.step3FinishedMessageLabel);
        dialog.step3FinishedMessageLabel.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        dialog.step3FinishedMessageLabel.setText(UMUIManager.getInstance().buildHtmlPage(isdark, String.format("<div style=\"font-size: 18px;\">%s</div>",s)));
    }

    @Override
    public void progressChanged(StatusMessage event) {
        if (event instanceof ExportStartedMessage) {
            ExportStartedMessage evt = (ExportStartedMessage) event;
            dialog.step2ProgressMessage.setText(evt.getMessage());
            dialog.step2Progress.setIndeterminate(true);
            dialog.showStep2();
        } else if (event instanceof CalculatingNoFilesMessage) {
            CalculatingNoFilesMessage evt = (CalculatingNoFilesMessage) event;
            dialog.step2ProgressMessage.setText(evt.getMessage());
        } else if (event instanceof AddingFilesMessage) {
            AddingFilesMessage evt = (AddingFilesMessage) event;

            // The message is a format pattern filled with the file count and the total. For
            // example, a pattern of "%d of %d" with 3 and 10 gives "3 of 10".
            dialog.step2ProgressMessage.setText(String.format(evt.getMessage(), evt.fileCount, evt.totalFiles));
            dialog.step2Progress.setIndeterminate(false);
            dialog.step2Progress.setValue(evt.percent);
            dialog.step2CurrentFileLabel.setText(evt.file.getAbsolutePath());
        }
        else if (event instanceof ExportFinishedMessage) {
            ExportFinishedMessage evt = (ExportFinishedMessage) event;
            showStep3FinishedMessage(evt.getMessage());
            dialog.step3StateIconLabel.setFont(awesomeFont);
            dialog.step3StateIconLabel.setText("\uF00C"); //OK
            dialog.step3StateIconLabel.setForeground(UMUIManager.focusGold);
            // The link shows the file name and a rounded-down readable size. For example,
            // 2,500,000 bytes shows as "2 MB".
            dialog.musicLibraryFileLink.setText(String.format("%s (%s)", evt.file.getName(), FileUtils.byteCountToDisplaySize(evt.file.length())));
            dialog.musicLibraryFileLink.setActionCommand(evt.file.getAbsolutePath());
            // Retry is hidden after success, so step 3 offers only closing and the file link.
            dialog.step3RetryButton.setVisible(false);
            dialog.showStep3();
        } else if (event instanceof ExportCanceledMessage) {
            ExportCanceledMessage evt = (ExportCanceledMessage) event;
            showStep3FinishedMessage(evt.getMessage());
            dialog.step3StateIconLabel.setFont(awesomeFont);
            dialog.step3StateIconLabel.setText("\uF129"); //INFO
            dialog.step3StateIconLabel.setForeground(UMUIManager.focusGold);

            dialog.showStep3();
            // Retry is offered after cancelling, and the step 2 cancel button, disabled by
            // handleCancelStep2, is enabled again for the next run.
            dialog.step3RetryButton.setVisible(true);
            dialog.step2CancelButton.setEnabled(true);
        } else if (event instanceof ExceptionMessage) {
            ExceptionMessage evt = (ExceptionMessage) event;
            showStep3FinishedMessage(evt.getMessage());
            dialog.step3StateIconLabel.setFont(awesomeFont);
            dialog.step3StateIconLabel.setText("\uF119");
            // A red icon sets the error case apart from the gold used for success and
            // cancellation.
            dialog.step3StateIconLabel.setForeground(new Color(200, 0, 0));
            // Retry returns to step 1 through handleRetry, keeping the directory and name fields
            // as they were.
            dialog.step3RetryButton.setVisible(true);
            dialog.showStep3();
        }
    }


    class MyFormat extends Format {

        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            return null;
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;

        }
    }

    //OTHER MISC
    /**
     * Paints a red cross at the right end of the formatted text field
     * if its edit is not valid.
     */
    class ValidationLayerUI extends LayerUI<JFormattedTextField> {

        /**
         * Draws the normal layer first, then overlays the mark only while the field's edit is
         * invalid.
         */
        @Override
        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);
            JXLayer layer = (JXLayer) c;
            JFormattedTextField view = (JFormattedTextField) layer.getView();
            if (!view.isEditValid()) {
                // Painting goes to a copy of the graphics context, so the antialias hint and paint
                // colors do not leak to later painting; the copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int w = c.getWidth();
                int h = c.getHeight();
                // The mark sits 4 pixels from the right edge and is centred vertically. For
                // example, a 200 by 30 layer gives x = 188 and y = 11.
                int x = w - 4 - 8;
                int y = (h - 8) / 2;
                g2.setPaint(Color.red);
                g2.fillRect(x, y, 9, 9);
                g2.setPaint(Color.white);
                // The two white lines join opposite corners of the 9 by 9 red square, forming a
                // cross.
                g2.drawLine(x, y, x + 8, y + 8);
                g2.drawLine(x, y + 8, x + 8, y);
                g2.dispose();
            }
        }
    }
}
