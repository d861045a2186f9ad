package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.DirChooserLoad3;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.TextFieldChangeListener;
import com.solvato.musiclibraryexchange.events.DiskFullOnImportMessage;
import com.solvato.musiclibraryexchange.events.ExceptionMessage;
import com.solvato.musiclibraryexchange.events.ImportCanceledMessage;
import com.solvato.musiclibraryexchange.events.ImportFinishedMessage;
import com.solvato.musiclibraryexchange.events.ImportingFilesMessage;
import com.solvato.musiclibraryexchange.events.ImportingStartedMessage;
import com.solvato.musiclibraryexchange.events.StatusMessage;
import com.solvato.musiclibraryexchange.events.ProgressListener;
import com.solvato.musiclibraryexchange.events.UndoingImportMessage;
import com.solvato.musiclibraryexchange.events.UndoStartedMessage;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;

/**
 * Controller of the music library import dialog.<br>
 * Reacts on the dialog's buttons and on the progress of the import task.
 *
 */
public class SolvaToMusicLibraryImporterDialogController implements ProgressListener {

    final SwingFactory_HC sf;
    private boolean useAutoImporterSettings = false;

    final SolvaToMusicLibraryImporterDialog dialog;

    private final Font awesomeFont;

    /**
     * Null until the first import starts, which is why handleCancelStep2 checks it.
     */
    private Task_SolvaToMusicLibraryImporter task;

    /**
     * Constructor
     *
     * @param dialog SolvaToMusicLibraryImporterDialog
     * @param useAutoImporterSettings if true, fill the text fields with the auto importer settings from SystemPreferences
     */
    public SolvaToMusicLibraryImporterDialogController(SolvaToMusicLibraryImporterDialog dialog, boolean useAutoImporterSettings) {
        this.dialog = dialog;
        sf = SwingFactory_HC.getInstance();
        // A 40 pt plain copy of the icon font, used for the state icon on step 3.
        awesomeFont = UMUIManager
                .getInstance()
                .iconFont
                .deriveFont(Font.PLAIN, 40f);

        // Must be assigned before init() runs, because initStep1 reads it to choose which
        // preferences prefill the two text fields.
        this.useAutoImporterSettings = useAutoImporterSettings;
        init();
    }

    /**
     * Prepare all dialog listeners
     */
    private void init() {
        initStep1();
        initStep2();
        initStep3();
        /**
         * If the user change the appearance from light to dark or the other way round
         * always update the html headline to respect the new appearance.
         */
        UMUIManager.addAppearanceListener(dialog.step1Headline, new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (dialog.step1Headline != null) {
                    String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/message[@id='headline']");
                    String htmlDescription = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='description']");

                    // The appearance is read from the component, so the rebuilt HTML matches the
                    // new light or dark mode. Only the headlines and the step 1 description are
                    // rebuilt here.
                    boolean isdark = UMUIManager.isDarkAppearance(dialog.step1Headline);
                    step1HtmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, step1HtmlHeadline);
                    dialog.step1Headline.setText(step1HtmlHeadline);
                    dialog.step2Headline.setText(step1HtmlHeadline);

                    htmlDescription = UMUIManager.getInstance().buildHtmlPage(isdark, htmlDescription);
                    dialog.step1HtmlDescription.setText(htmlDescription);
                }
            }
        });
    }

    /**
     * Prepare step 1
     */
    private void initStep1() {
        //Music root dir label
        sf.updateJLabelNew(dialog.step1MusicRootDirLabel, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jlabel[@id='step1MusicRootDirectory']");

        //Headline
        String step1HtmlHeadline = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/message[@id='headline']");
        boolean isdark = UMUIManager.isDarkAppearance(dialog.step1Headline);
        step1HtmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, step1HtmlHeadline);
        // Turns off the Aqua look-and-feel focus ring on the headline components.
        dialog.step1Headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        dialog.step1Headline.setText(step1HtmlHeadline);
        dialog.step2Headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        // Step 2 shows the same headline as step 1.
        dialog.step2Headline.setText(step1HtmlHeadline);

        //Music root directory text field
        dialog.step1MusicRootDirTextField.addTextFieldChangeListener(new TextFieldChangeListener() {
            @Override
            public void textChanged() {
                checkForValidStep1MusicRootDirTextField();
            }
        });
        if (useAutoImporterSettings) {
            dialog.step1MusicRootDirTextField.setText(SystemPreferences.getInstance().fa_getMusicLibraryUpdateCheckerMusicDirectory());
        } else {
            dialog.step1MusicRootDirTextField.setText(
                    SystemPreferences
                            .getInstance()
                            .fa_getMusicRootDirectory().getAbsolutePath()
            );
        }

        //Descriptions
        String htmlDescription = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='description']");
        htmlDescription = UMUIManager.getInstance().buildHtmlPage(isdark, htmlDescription);
        dialog.step1HtmlDescription.setText(htmlDescription);

        //Import button
        dialog.step1ImportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleImport();
            }
        });

        //Music Library File
        SwingFactory_HC
                .getInstance()
                .updateJLabelNew(dialog.step1MusicLibraryFileLabel, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jlabel[@id='step1MusicLibraryFile']");

        //Music library file text field
        dialog.step1MusicLibraryFileTextField.addTextFieldChangeListener(new TextFieldChangeListener() {
            @Override
            public void textChanged() {
                // The result is discarded here and no label is set. The missing-file message is
                // shown only from handleImport.
                checkForValidStep1MusicLibraryFileTextField();
            }
        });
        if (useAutoImporterSettings) {
            dialog.step1MusicLibraryFileTextField.setText(SystemPreferences.getInstance().fa_autoUpdate_getCurrentAutoUpdateFile());
        } else {
            dialog.step1MusicLibraryFileTextField.setText(
                    SystemPreferences
                            .getInstance()
                            .fa_getMusicLibraryFile().getAbsolutePath()
            );
        }

        //Browse button
        SwingFactory_HC
                .getInstance()
                .updateJButtonNew(dialog.step1MusicLibraryFileBrowseButton, "general/jbutton[@id='browse']");
        dialog.step1MusicLibraryFileBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleMusicLibraryBrowse();
            }
        });

        //Browse button
        SwingFactory_HC
                .getInstance()
                .updateJButtonNew(dialog.step1MusicRootDirectoryBrowseButton, "general/jbutton[@id='browse']");
        dialog.step1MusicRootDirectoryBrowseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleBrowse();
            }
        });

        //Cancel button
        dialog.step1CancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCancelStep1();
            }
        });
    }

    /**
     * Check if the Music library file text field contains a correct value.
     *
     * @return true if the text field contains a valid value, which is in fact a file that exists
     */
    boolean checkForValidStep1MusicLibraryFileTextField() {
        File file = getMusicLibraryFile();
        // File.exists() is also true for a directory, so only a missing path fails this check.
        return file.exists();
    }

    /**
     * Handle click event on Music library browse button.<br>
     * Open a file chooser dialog for a file with the UMX file filter and
     * fill the music library text field after.
     */
    void handleMusicLibraryBrowse() {
        // The chooser is opened in doInBackground, off the event dispatch thread. The selection is
        // kept in a field and applied in done(), which runs on the event dispatch thread after
        // doInBackground returns.
        SwingWorker worker = new SwingWorker() {

            File musicLibraryFile = null;

            @Override
            protected Object doInBackground() throws Exception {
                JNativeFileChooser fc = new JNativeFileChooser((Frame) SwingUtilities.getWindowAncestor(dialog), null, false, false);
                fc.setDialogTitle(sf.createMessageNew("filearchive/dialogs/filechooser[@id='import_musiclibrary']/title"));
                fc.setApproveButtonText(sf.createMessageNew("general/jbutton[@id='import']/text"));
                fc.setFileFilter(FilenameExtensionFilterEnum.SOLVATO_MUSICLIBRARY.filter);
                File[] selectedFiles = fc.showOpenDialog();
                // A null result means the chooser was closed without a selection. The field then
                // stays null and the text field keeps its value.
                if (selectedFiles != null) {
                    musicLibraryFile = fc.getSelectedFileWithExtension();
                }
                return true;
            }

            @Override
            protected void done() {
                if (musicLibraryFile != null) {
                    dialog.step1MusicLibraryFileTextField.setText(musicLibraryFile.getAbsolutePath());
                }
            }
        };
        worker.execute();
    }

    /**
     * Check for valid state of the music root directory text field.<br>
     * Set visual hint labels if it is empty.
     *
     * @return True if the text field is not empty.<br>False otherwise.
     */
    boolean checkForValidStep1MusicRootDirTextField() {
        // Only emptiness after trimming is tested, so a whitespace-only entry counts as empty. A
        // non-empty path that does not exist on disk still returns true.
        String path = dialog.step1MusicRootDirTextField.getText().trim();
        if (path.isEmpty()) {
            showStateMusicRootDirectoryDoesNotExist();
            return false;
        } else {
            showStateDirectoryExist();
            return true;
        }
    }

    /**
     * Show that the directory the user entered in the music root directory text field does not exist.
     */
    private void showStateMusicRootDirectoryDoesNotExist() {
        dialog.step1MusicRootDirStateLabel.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_root_dir_does_not_exist']"));
    }

    /**
     * Show that the file the user entered in the music library file text field does not exist.
     */
    private void showMusicLibraryFileDoesNotExist() {
        dialog.step1MusicLibraryFileStateLabel.setText(sf.createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_library_does_not_exist']"));
    }

    /**
     * Show that the directory the user entered in the music root directory text field exist.
     */
    private void showStateDirectoryExist() {
        dialog.step1MusicRootDirStateLabel.setText("");
    }

    /**
     * Prepare step 2 dialog.
     */
    private void initStep2() {
        sf.updateJLabelNew(dialog.step2ProgressMessage, "filearchive/dialogs/dialog[@id='import_musiclibrary']/step2/jlabel[@id='step2ProgressMessage']");

        dialog.step2CancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleCancelStep2();
            }
        });
    }

    /**
     * Prepare step 3 dialog.
     */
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
     * Event fired by finished step3 dialog after pressed retry button.<br>
     * Go back to step 1 dialog.
     */
    void handleRetry() {
        dialog.showStep1();
    }

    /**
     * Event fired by step 1 dialog when user pressed the cancel button.<br>
     * Will cancel the dialog.
     */
    void handleCancelStep1() {
        dialog.cancel();
    }

    /**
     * Event fired by step 2 dialog when user pressed cancel button.<br>
     * Will cancel import in progress.
     */
    void handleCancelStep2() {
        if (task != null) {
            // Disabled so the cancel request goes out only once. It is enabled again when an
            // ImportCanceledMessage arrives, so a retried import can be cancelled.
            dialog.step2CancelButton.setEnabled(false);
            // Passing false requests cancellation without interrupting the running task. The
            // dialog stays on step 2 until the task reports back through progressChanged.
            task.cancel(false);
        }
    }

    /**
     * Event fired by step 3 dialog when after pressed close button.<br>
     * Will dispose the dialog.
     */
    void handleClose() {
        dialog.dispose();
    }

    /**
     * Handel click event on browse button.<br>
     * Open a directory chooser dialog and fill the music root directory text field after.
     */
    void handleBrowse() {
        // Same pattern as handleMusicLibraryBrowse: the chooser runs in the background and the
        // text field is updated in done() on the event dispatch thread.
        SwingWorker worker = new SwingWorker() {
            File musicRootDir = null;

            @Override
            protected Object doInBackground() throws Exception {

            	DirChooserLoad3 dc = DirChooserLoad3.getInstance();
            	dc.setActivateRekSubfolders(false);
            	dc.setDialogTitle(sf.createMessageNew("filearchive/dialogs/filechooser[@id='import_musiclibrary']/title"));
            	dc.setApproveButtonText(sf.createMessageNew("setup/keymap/fc_export/jbutton[@id='export']/text"));
            	musicRootDir = dc.startSingleSelection(SolvaTo_GUI.getInstance());
                
                return true;
            }

            @Override
            protected void done() {
                // The text field is only changed when a directory was chosen.
                if (musicRootDir != null) {
                    dialog.step1MusicRootDirTextField.setText(musicRootDir.getAbsolutePath());
                }
            }
        };
        worker.execute();
    }

    /**
     * Get the directory the user entered in the music root directory text field.
     *
     * @return File
     */
    private File getImportMusicRootDir() {
        // Trimmed the same way as in checkForValidStep1MusicRootDirTextField, so the path that was
        // checked is the path that is used.
        String dir = dialog.step1MusicRootDirTextField.getText().trim();
        return new File(dir);
    }

    /**
     * Event fired by import button of the step one dialog if user pressed import button.<br>
     * Starts the import task with the entered music library file and music root directory.
     */
    void handleImport() {
        //check if music root dir is valid
        if (!checkForValidStep1MusicRootDirTextField()) {
            return;
        }
        //check if music library file is valid
        if (!checkForValidStep1MusicLibraryFileTextField()) {
            showMusicLibraryFileDoesNotExist();
            return;
        }

        //get music root dir
        File importMusicRootDir = getImportMusicRootDir();

        //get music library file
        File umxFile = getMusicLibraryFile();

        //set music root dir to system preferences
        SystemPreferences.getInstance().fa_setMusicRootDirectory(importMusicRootDir);

        //set music library file to system preferences
        SystemPreferences.getInstance().fa_setMusicLibraryFile(umxFile);

        // A new task is created for every import, including retries, and replaces the previous
        // reference. The delete checkbox is read once, here.
        task = new Task_SolvaToMusicLibraryImporter(umxFile, importMusicRootDir, isDeleteNonExistingMusic());
        task.setListener(this);
        task.execute();
    }

    /**
     * Will be true if user checkbox selected
     *
     * @return true if the user wants non-existing music to be deleted
     */
    private boolean isDeleteNonExistingMusic() {
        return dialog.step1DeleteNonExistingMusicCheckBox.isSelected();
    }

    /**
     * get UMX file as File object from text field.
     *
     * @return File
     */
    private File getMusicLibraryFile() {
        return new File(dialog.step1MusicLibraryFileTextField.getText().trim());
    }

    /**
     * Set step3 panel message.
     *
     * @param message String
     */
    private void showStep3FinishedMessage(String message) {
        boolean isdark = UMUIManager.isDarkAppearance(dialog.step3FinishedMessageLabel);
        // Rebuilt with the current appearance each time, and wrapped in an 18px div.
        dialog.step3FinishedMessageLabel.setText(UMUIManager.getInstance().buildHtmlPage(isdark, String.format(
                "<div style=\"font-size: 18px;\">%s</div>",
                message)));
    }

    /**
     * ProgressListener from import task will notify this listener.<br>
     * We have to dispatch the different events and visualize the different dialog screens.
     *
     * @param event ProgressEvent, will be an instance of one of the Message classes.
     */
    @Override
    public void progressChanged(StatusMessage event) {
        if (event instanceof ImportingStartedMessage || event instanceof UndoStartedMessage) {
            //we have to activate step 2
            ImportingStartedMessage evt = (ImportingStartedMessage) event;
            dialog.step2ProgressMessage.setText(evt.getMessage());
            // Stays indeterminate until the first file message supplies a percentage.
            dialog.step2Progress.setIndeterminate(true);
            dialog.showStep2();
        } else if (event instanceof ImportingFilesMessage || event instanceof UndoingImportMessage) {
            ImportingFilesMessage evt = (ImportingFilesMessage) event;
            // The message is a format string filled with the processed count and the total, for
            // example 3 and 120 giving "3 of 120".
            dialog.step2ProgressMessage.setText(String.format(evt.getMessage(), evt.fileCount, evt.totalFiles));
            dialog.step2Progress.setIndeterminate(false);
            dialog.step2Progress.setValue(evt.percent);
            dialog.step2CurrentFileLabel.setText(evt.file.getAbsolutePath());
        } else {
            if (event instanceof DiskFullOnImportMessage) {
                DiskFullOnImportMessage evt = (DiskFullOnImportMessage) event;

                //show message in step 3 panel
                showStep3FinishedMessage(evt.getMessage());
                //set awesome icon, red color
                dialog.step3StateIconLabel.setFont(awesomeFont);
                dialog.step3StateIconLabel.setText("\uf119");
                dialog.step3StateIconLabel.setForeground(new Color(200, 0, 0));
                //show retry button
                dialog.step3RetryButton.setVisible(true);
                dialog.showStep3();
            } else if (event instanceof ImportFinishedMessage) {
                ImportFinishedMessage evt = (ImportFinishedMessage) event;

                //show message in step 3 panel
                showStep3FinishedMessage(evt.getMessage());
                //set awesome icon, gold color
                dialog.step3StateIconLabel.setFont(awesomeFont);
                dialog.step3StateIconLabel.setText("\uf00c");
                dialog.step3StateIconLabel.setForeground(UMUIManager.focusGold);
                //hide retry button
                dialog.step3RetryButton.setVisible(false);
                dialog.showStep3();
            } else if (event instanceof ImportCanceledMessage) {
                ImportCanceledMessage evt = (ImportCanceledMessage) event;
                //show message in step 3 panel
                showStep3FinishedMessage(evt.getMessage());
                //set awesome icon, gold color
                dialog.step3StateIconLabel.setFont(awesomeFont);
                dialog.step3StateIconLabel.setText("\uf129");
                dialog.step3StateIconLabel.setForeground(UMUIManager.focusGold);
                dialog.showStep3();
                //set retry button visible
                dialog.step3RetryButton.setVisible(true);
                // Re-enables the cancel button disabled in handleCancelStep2. Without this, step 2
                // of a retried import would have a dead cancel button.
                dialog.step2CancelButton.setEnabled(true);
            } else if (event instanceof ExceptionMessage) {
                ExceptionMessage evt = (ExceptionMessage) event;
                //show message in step 3 panel
                showStep3FinishedMessage(evt.getMessage());
                //set awesome icon, red color
                dialog.step3StateIconLabel.setFont(awesomeFont);
                dialog.step3StateIconLabel.setText("\uf119");
                dialog.step3StateIconLabel.setForeground(new Color(200, 0, 0));
                //show retry button
                dialog.step3RetryButton.setVisible(true);
                dialog.showStep3();
            }
        }
    }

    /**
     * Paints a red box with a white cross at the right edge of a formatted text field whose
     * current edit is invalid.
     */
    class ValidationLayerUI extends LayerUI<JFormattedTextField> {

        @Override
        public void paint(Graphics g, JComponent c) {
            // The field is painted first so the marker is drawn on top of it.
            super.paint(g, c);

            // Assumes this UI is installed on a JXLayer whose view is a JFormattedTextField;
            // otherwise the casts throw.
            JXLayer l = (JXLayer) c;
            JFormattedTextField ftf = (JFormattedTextField) l.getView();
            if (!ftf.isEditValid()) {
                // Works on a copy of the Graphics, so the antialiasing hint and paint colors do
                // not leak into later painting. The copy is released below.
                Graphics2D g2 = (Graphics2D) g.create();

                g2.setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                //Sizes
                int w = c.getWidth();
                int h = c.getHeight();
                int iconWidth = 9;
                int iconHeight = 9;
                int iconSecOffset = 4;
                // Worked example: with w = 200 and h = 24, iconX = 200 - 4 - 8 = 188 and iconY =
                // (24 - 8) / 2 = 8. The 9x9 box covers pixels 188..196, leaving 3 pixels at the
                // right edge.
                int iconX = w - iconSecOffset - (iconWidth - 1);
                int iconY = (h - (iconHeight - 1)) / 2;

                g2.setPaint(Color.red);
                g2.fillRect(iconX, iconY, iconWidth, iconHeight);

                g2.setPaint(Color.white);
                // The two diagonals run corner to corner inside the 9x9 box (offsets 0..8) and
                // form the cross.
                g2.drawLine(iconX, iconY, iconX + iconWidth - 1, iconY + iconHeight - 1);
                g2.drawLine(iconX, iconY + iconHeight - 1, iconX + iconWidth - 1, iconY);

                g2.dispose();
            }
        }
    }


}
