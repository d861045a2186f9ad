/*
 * Calculates a replay gain value for each file in a list on a background worker and stores it on
 * the file, with a progress dialog. The native calculation reads the dialog's cancel flag and
 * reports its progress through volumeSetter, which forwards each value to the dialog's progress
 * bar on the event thread. Preferences can make it skip files that already have a stored value,
 * and changed values may also be written to tags. The runnables given to the constructor run once
 * the worker has finished.
 */
package com.solvato.widgets.common;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.ReplayGainCalculatorDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.NativeSwingSetter;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_UI;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ReplayGainCalculator extends SwingWorker {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private ArrayList<UMFileArchiveFile> fileList;
    private ReplayGainCalculatorDialog replayGainDialog;
    boolean isAnalysing = false;
    boolean isNormalising = false;
    boolean isWriting = false;
    boolean isSkipping = false;
    boolean isFinished = false;
    boolean isEnabled = true;
    private int fileCount = 0;
    public static final int UPDATE_FILE = 0;
    public static final int UPDATE_PROGRESS = 1;

    private SystemPreferences preferences;

    /**
     * Run in order from done, on the event thread, whether the work completed, was cancelled or
     * failed.
     */
    private Runnable[] postTasks;

    /**
     * Static, so the count of handled files accumulates across every run of this task in the
     * process, and skipped files count too.
     */
    public static int processedCount = 0;

    private NativeSwingSetter volumeSetter;

    /**
     * Creates a new Task_ReplayGainCalculator
     * @param files  The files to be analysed
     * @param postTasks  The runnables to run after the task finished
     */
    public Task_ReplayGainCalculator(ArrayList<UMFileArchiveFile> files, Runnable... postTasks) {
        this.postTasks = postTasks;
        preferences = SystemPreferences.getInstance();

        fileList = files;
        if (files != null) {
            fileCount = files.size();
        }
        replayGainDialog = new ReplayGainCalculatorDialog(HC_UI.getSolvaToGUIInstance(), fileCount);
        // Called by the native calculation from the worker thread, so each value is posted to the
        // event thread before it reaches the progress bar.
        volumeSetter = new NativeSwingSetter() {

            @Override
            public void setValue(final int val) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        replayGainDialog.getProgressBar().setValue(val);
                    }
                });
            }

        };
    }

    @Override
    protected Object doInBackground() throws Exception {
        logger.info("Calculating Replay Gain for " + fileCount + " files...");

        replayGainDialog.setVisible(true);
        int i = 1;
        double replayGain;
        // Shift from 89 to the preferred reference; a reference of 92 adds 3 to every calculated
        // value.
        double rgOffset = preferences.getRGReferenceVolume() - 89D;
        boolean skipNormalizedTracks = preferences.isRGSkipAnalysedTracks();
        boolean isDemo = NativeAudioPlayer.isLicenseType4() || NativeAudioPlayer.isProDemoLicense() || NativeAudioPlayer.isPrivateCloudDemo();
        for (UMFileArchiveFile faf : fileList) {

            // In demo mode, once more than 20 files have been handled across all runs, a message
            // is shown, the dialog is set to complete and the task ends.
            if (isDemo && (processedCount > 20)) {
                String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='volume_normalisation_limitation']/title");
                String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='volume_normalisation_limitation']/message");
                MyUMJOptionPane.showHTMLMessageDialog(SolvaTo_GUI.getInstance(), 360, msg, title);
                updateDialog(Integer.valueOf(UPDATE_PROGRESS), Integer.valueOf(fileCount));
                firePropertyChange("task_done", false, true);
                return "done";
            }

            updateDialog(Integer.valueOf(UPDATE_FILE), faf);
            replayGain = faf.getReplayGain();

            // Recalculates when skipping is off, when the stored value is 999, or when only one
            // file was given, so a single file is always recalculated.
            if (!skipNormalizedTracks || (replayGain == 999D) || (fileList.size() <= 1)) {
                replayGain = NativeAudioPlayer.calcReplayGain(faf.getPath2(), volumeSetter, replayGainDialog.getCancelFlag());
                replayGain += rgOffset;

                // Checked after the native call so a cancelled calculation's result is never
                // saved.
                if (shouldStop()) {
                    break;
                }

                // Save the replay gain value to the file
                if (replayGain != faf.getReplayGain()) {
                    faf.setReplayGain(replayGain);

                    if (preferences.isSaveMetaInformationToFile()) {
                        TagManager.getInstance().writeTags(faf);
                    }

                    FileArchive.getInstance().isFileMissing(faf);
                }
            }

            updateDialog(Integer.valueOf(UPDATE_PROGRESS), Integer.valueOf(i));
            i++;
            processedCount++;
        }
        firePropertyChange("task_done", false, true);
        return "done.";
    }

    @Override
    protected void done() {
        super.done();
        if (postTasks != null) {
            for (Runnable postTask : postTasks) {
                postTask.run();
            }
        }
    }

    protected void updateDialog(Object... objects) {
        int i = (Integer) objects[0];
        if (i == UPDATE_FILE) {
            replayGainDialog.updateAnalyzingFile((UMFileArchiveFile) objects[1]);
        }
        else {
            replayGainDialog.updateProgress(((Integer) objects[1]).intValue());
        }
    }

    public boolean shouldStop() {
        return replayGainDialog.isCancelled() || this.isCancelled();
    }
}
