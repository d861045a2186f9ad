/*
 * Computes ReplayGain values for archive files on a SwingWorker thread, showing per-file and
 * overall progress in a ReplayGainCalculatorDialog. PlayerFmod4.calcReplayGain analyses each file,
 * reports its progress through progressListener and gets the dialog's native cancel flag. The
 * result is shifted by the preferred reference volume and stored on the file, in its tags and in
 * the database, but only when it changed. Demo editions stop after a fixed count with a message,
 * and done runs the caller's postTasks once the worker ends.
 */
package com.solvato.widgets.common;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.ReplayGainCalculatorDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_UI;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class Task_ReplayGainCalculator extends SwingWorker<Object, Void> {

    private final Logger logger = Logger.getLogger(this.getClass().getName());
    private final List<UMFileArchiveFile> files;
    final ReplayGainCalculatorDialog dialog;
    private boolean analysisStarted = false;
    private boolean analysisFailed = false;
    private boolean trackSkipped = false;
    private boolean albumMode = false;
    private boolean forceRecalculation = false;
    private boolean autoNormalize = true;
    private int totalFiles = 0;
    private final SystemPreferences preferences;
    /**
     * Run in order on the Swing thread by done, however the worker ended.
     */
    private final Runnable[] postTasks;
    private int processedCount = 0;
    private final NativeSwingSetter progressListener;

    public Task_ReplayGainCalculator(List<UMFileArchiveFile> files, Runnable... postTasks) {
        this.postTasks = postTasks;

        this.preferences = SystemPreferences.getInstance();

        this.files = files;
        if (files != null) {
            this.totalFiles = files.size();
        }
        this.dialog = new ReplayGainCalculatorDialog(HC_UI.getSolvaToGUIInstance(), totalFiles);

        // Passes native progress to the per-file progress bar; init copies each value into its own
        // queued Runnable, so every queued update shows the value of its own call.
        this.progressListener = new NativeSwingSetter() {
            @Override
            public void setValue(int i) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    private int value;

                    @Override
                    public void run() {
                        dialog.pb_analyzingFile.setValue(value);
                    }

                    private Runnable init(int i) {
                        this.value = i;
                        return this;
                    }
                }.init(i));
            }
        };
    }

    @Override
    protected Object doInBackground() throws Exception {
        Thread.currentThread().setName("ReplayGainCalculator_task");

        logger.info(() -> "Calculating Replay Gain for " + totalFiles + " files...");

        dialog.setVisible(true);

        int c = 1;

        // The offset is measured from 89: a reference volume of 92 adds 3.0 to each computed
        // value, and 89 adds nothing.
        double rgVolAdjustment = preferences.getRGReferenceVolume() - 89.0;
        boolean skipNormalizedTracks = preferences.isRGSkipAnalysedTracks();
        // Here demo is true when any of the three demo checks holds.
        boolean isDemo = PlayerFmod4.isUMProfessionalDemo()
                || PlayerFmod4.isUMProEntertainDemo()
                || PlayerFmod4.isUMBusinessDemo();


        for (final UMFileArchiveFile faf : files) {

            // processedCount includes skipped files and is checked before each file, so 21 files
            // are handled and the 22nd triggers the message.
            if (isDemo && processedCount > 20) {
                String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='volume_normalisation_limitation']/title");
                String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='volume_normalisation_limitation']/message");
                ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
                UMJOptionPane.showHTMLOptionDialog(360, SolvaTo_GUI.getInstance(), msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, icon, null, null);

                // Before the early return, progress is set to full and task_done is fired, as at
                // the normal end.
                updateProgress(1, totalFiles);
                firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
                return "done";
            }

            updateProgress(0, faf);

            double newRG = faf.getReplayGain();

            // Skips only when the preference is on, the stored value is not 999 and more than one
            // file was given; a single file is always recalculated, and skipped files still
            // advance progress.
            if (skipNormalizedTracks && newRG != 999 && files.size() > 1) {

            } else {
                newRG = PlayerFmod4.calcReplayGain(faf.getPath(), this.progressListener, dialog.taskCanceledPN);

                newRG = newRG + rgVolAdjustment;

                // Checked after the analysis, so a result from a cancelled run is discarded
                // instead of stored.
                if (dialog.taskCanceledPN.get(0) == 1 || dialog.taskCanceled || isCancelled()) {
                    break;
                }


                // When the value is unchanged, neither the tags nor the database are written.
                if (newRG != faf.getReplayGain()) {

                    faf.setReplayGain(newRG);

                    if (preferences.isSaveMetaInformationToFile()) {
                        try {
                            // A failed tag write is printed, and the database is updated anyway.
                            TagManager.getInstance().writeTags(faf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    FileArchive.getInstance().database.updateFile(faf);
                }
            }

            updateProgress(1, c++);
            processedCount++;
        }

        firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
        return "done.";
    }

    @Override
    protected void done() {
        // SwingWorker calls done on the Swing thread, so the post tasks run there.
        super.done();
        if (postTasks != null) {
            for (Runnable postTask : postTasks) {
                postTask.run();
            }
        }
    }

    private void updateProgress(Object... objects) {
        int mode = (int) objects[0];
        if (mode == 0) {
            dialog.showAnalyzingFile((UMFileArchiveFile) objects[1]);
        } else {
            dialog.updateProgress((int) objects[1]);
        }
    }
}
