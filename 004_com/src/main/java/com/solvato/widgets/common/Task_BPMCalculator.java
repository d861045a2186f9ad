package com.solvato.widgets.common;

import com.bley.java.lang.Lang_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.settings.FeatureFlags;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.BPMCalculatorDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.model.playback.BeatEvent;
import com.solvato.model.playback.NativeSwingSetter;
import com.solvato.model.playback.WaveAnalyzerOptions;
import com.solvato.model.playback.WaveAnalyzerResult;
import com.solvato.model.playback.BPMRange;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.BeatSyncAnalyzer;
import com.solvato.waveformcontrol.beat.WaveformCache;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import model.playernative.gotcha.GAOPTIONS;

/**
 * doInBackground runs on a worker thread; the native progress callback is moved to the event
 * thread below.
 */
public class Task_BPMCalculator extends SwingWorker {

    /**
     * Constant for task action number "current file". Can be used as task action number in processUpdate().
     */
    public static final int ACTION_CURRENT_FILE = 0;

    /**
     * Constant for task action number "progress". Can be used as task action number in processUpdate().
     */
    public static final int ACTION_PROGRESS = 1;

    protected Logger logger = Logger.getLogger(getClass().getName());

    // List with the files to process.
    protected ArrayList<UMFileArchiveFile> files;

    // The BPM calculator dialog to show the status.
    protected BPMCalculatorDialog dialog;

    /**
     * Setter for showing the progress of the native call, which is executed in a different thread.
     */
    protected NativeSwingSetter progressSetter = new NativeSwingSetter() {

        @Override
        public void setValue(final int i) {
            // The native analyzer calls this from its own thread, and the Swing progress bar may
            // only be touched on the event thread.
            UMSwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    dialog.getProgressBar().setValue(i);
                }
            });
        }
    };

    /**
     * Normalize a BPM value.
     *
     * @param originalValue BPM to normalize.
     *
     * @return Normalized value.
     */
    public static double normalizeBpm(double originalValue) {

        double bpm_temp = originalValue;

        // Check for invalid input.
        if (originalValue <= 0.0) {
            // Returning here also keeps zero and negatives out of the doubling loop, which would
            // never reach minBPM.
            return 0.0;
        }

        // The range is read on every call, so preference changes apply immediately.
        BPMRange range = SystemPreferences.getInstance().getBPMRange();

        // Multiply by 2 until within range.
        while (bpm_temp < range.minBPM) {

            // With a range of 70 to 140: 35 becomes 70, and 300 is halved twice to 75. A maxBPM of
            // 0 or less disables the upper bound.
            bpm_temp *= 2.0;
        }

        // Divide by 2 until within range.
        while (range.maxBPM > 0 && bpm_temp > range.maxBPM) {

            bpm_temp /= 2.0;
        }
        return bpm_temp;
    }

    /**
     * Both widths are static, shared by all tasks, and recomputed at the start of each run.
     */
    private static int maxWaveWidth; // max. needed width of the waveform
    private static int pixelWidth;

    private static void initWaveWidths() {

        maxWaveWidth = 0;
        // Players 1 to 4 must exist. The result is the widest inner width of their bar search
        // panels.
        for (int playerID : new int[]{1, 2, 3, 4}) {

            BarSearch2 barSearch = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getBarSearch();
            maxWaveWidth = Math.max(maxWaveWidth, barSearch.getWidth() - barSearch.getInsets().left - barSearch.getInsets().right);
        }

        // Hohe Auflösung (mind. einen halben Bildschirm)
        pixelWidth = maxWaveWidth;

        // Without a display getScreenDevices throws, and pixelWidth stays at maxWaveWidth.
        // Otherwise, for example, a 600-pixel bar on a 1920-pixel screen gives 960.
        try {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();

            for (GraphicsDevice device : env.getScreenDevices()) {
                pixelWidth = Math.max(pixelWidth, device.getDefaultConfiguration().getBounds().width / 2);
            }
        } catch (Throwable e) {
            // HeadlessException
        }
    }

    /**
     * Constructor.
     */
    public Task_BPMCalculator() {
    }

    /**
     * Konstruktor.
     *
     * @param aFiles List with files to analyse.
     */
    public Task_BPMCalculator(ArrayList<UMFileArchiveFile> aFiles) {

        this();

        files = aFiles;

        dialog = new BPMCalculatorDialog(SolvaTo_GUI.getInstance(), aFiles);

    }

    /**
     * Main method to process files.
     *
     * @return true for success.
     *
     * @throws Exception Possible exception.
     */
    @Override
    protected Object doInBackground() throws Exception {

        // Without a file list the dialog is never shown.
        if (files == null) {

            return false;
        }

        dialog.setVisible(true);

        boolean isDemo = NativeAudioPlayer.isLicenseType4() || NativeAudioPlayer.isProDemoLicense() || NativeAudioPlayer.isPrivateCloudDemo();

        initWaveWidths();

        // Iterate through list.
        for (int i = 0; i < files.size() && !shouldStop(); i++) {

            // Demo licenses analyse only the first 20 files (indices 0 to 19). The message is
            // shown once, then the loop stops.
            if (isDemo && i >= 20) {
                String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_cal_limitation']/title");
                String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_calculator_limitation']/message");
                MyUMJOptionPane.showHTMLMessageDialog(SolvaTo_GUI.getInstance(), 360, msg, title);
                break;
            }
            // Get current file.
            UMFileArchiveFile faf = files.get(i);

            // Dialog refresh (show current file)
            processUpdate(ACTION_CURRENT_FILE, faf);

            // Files loaded in a player are not analysed; only the progress advances.
            if (!MultiSoundPlayerManager.getInstance().isFileLoaded(faf)) {
                // BPM berechnen lassen
                analyzeFile(faf, 1);
            }

            // Dialog refresh (i + 1)
            processUpdate(ACTION_PROGRESS, i + 1);
        }

        // Finished.
        processUpdate(ACTION_PROGRESS, files.size());
        // The progress is set to the total even when the loop stopped early through cancelling or
        // the demo limit.
        firePropertyChange("task_done", false, true);

        return true;
    }

    /**
     *
     * Retrieves the waveform data and beat information for a file, then saves these and the file's BPM.
     *
     * @param faf File.
     * @param cachefileplayerid ID of the player, which is used for temporary file handling.
     *
     * @return true for success.
     */
    private boolean analyzeFile(UMFileArchiveFile faf, int cachefileplayerid) {

        // pixelWidth must already be set by initWaveWidths; a width of 0 is rejected here.
        if (pixelWidth <= 0 || faf == null || faf.getPath2() == null || faf.getPath2().length() <= 0) {
            logger.warning("Bad call of analyzeFile");
            return false;
        }

        double average = 0.0;
        long clip = 0;
        WaveformCache cache = WaveformCache.load(faf.getPath2(), 0, cachefileplayerid);

        // A cached waveform is reused only in a batch run, and only if it is not silent and has at
        // least maxWaveWidth points.
        if (cache == null || cache.isSilent() || cache.getPointCount() < maxWaveWidth
                || files.size() <= 1 // always for single track analysis
                ) {

            try {
                clip = NativeAudioPlayer.openFile(faf.getPath2());

                // A handle of 0 means the open failed; finally then skips closeFile.
                if (clip == 0) {
                    logger.warning("openFileUnicode failed");
                    return false;
                }

                // A missing native method is only logged; the length check below decides whether
                // to continue.
                try {
                    faf.setLength(NativeAudioPlayer.getSongLength(clip));
                } catch (UnsatisfiedLinkError ex) {
                    logger.log(Level.WARNING, "", ex);
                }

                if (faf.getLength() <= 0) {
                    logger.warning("songLength is 0");
                    return false;
                }

                // A 180000 ms track on 960 pixels gives 187.5 ms per pixel.
                double msPerPixel = (double) faf.getLength() / (double) pixelWidth;

                WaveAnalyzerOptions options = new WaveAnalyzerOptions(
                        GAOPTIONS.GAOPTIONS_FILTEREDWAVEDATA.swigValue()
                        | WaveAnalyzerOptions.UM_WAVEANALYZER_OPTION_BEATTRACK);

                options.setBPMPrecision(SystemPreferences.getInstance().mixer_getBPMAnalysisPrecision().value);

                options.setMinBPM(SystemPreferences.getInstance().getBPMRange().minBPM);
                options.setMaxBPM(SystemPreferences.getInstance().getBPMRange().maxBPM);

                options.setStartCalcPositionMs(0);
                options.setEndCalcPositionMs((int) faf.getLength());
                options.setMsPerPixel(msPerPixel);

                WaveAnalyzerResult results = new WaveAnalyzerResult();
                // 8 bytes per pixel, read back in storeWaveData as pos1, pos2, neg1, neg2, bass,
                // mid, high and full data.
                ByteBuffer sampleBuffer = UMBufferUtils.newByteBuffer(pixelWidth * 8);

                results.setTargetBuffer(sampleBuffer);

                // The cancel flag is shared with the dialog so the native analysis can stop early.
                // Only a result of 1 counts as success.
                long result = NativeAudioPlayer.analyzeData(
                        progressSetter, dialog.getCancelFlag(), clip, options, results, false);

                // On failure or cancel nothing is stored and average stays 0, so the BPM falls
                // back to the cached beats below.
                if (!(result == 1) || dialog.isCancelled()) {
                    logger.warning("analyzeData returned " + result);

                } else {

                    storeWaveData(cache, results, faf, cachefileplayerid);
                    average = results.getBPM();
                }
            } catch (Throwable e) {

            } finally {

                // The handle is closed on every path after a successful open, including
                // exceptions.
                if (clip != 0) {

                    NativeAudioPlayer.closeFile(clip);
                }
            }
        }

        // An existing BPM is overwritten unless the preference says to skip already analysed
        // tracks.
        boolean updateBPM = false;
        if (faf.getBPM() <= 0.0 ||
                !SystemPreferences.getInstance().mixer_isBPMCalculationSkipAnalysedTracks()) {

            updateBPM = true;
        }

        // The meter is detected only when none is set and the feature flag is on.
        boolean updateMeter = (faf.getMeter() == null || faf.getMeter() == MeterEnum.METER_DEFAULT) &&
                FeatureFlags.getBooleanProperty("test.calc_meter_on_analyse", false);

        if (updateBPM || updateMeter) {

            if (updateBPM && average <= 0.0 && cache != null && cache.beats != null) {

                // when this bpm calculator is called, the track is not loaded in a player
                average = BeatSyncAnalyzer.averageBpm(cache.beats);
            }

            MeterEnum meter = null;
            if (updateMeter && cache != null) {

                meter = detectMeter(cache.beats, cache.firstBeat, faf.getSilenceEnd());
            }

            // Passing 0 makes saveAnalysis leave the stored BPM as it is.
            saveAnalysis(faf, updateBPM ? average : 0, meter);
        }

        return true;
    }

    private static MeterEnum detectMeter(ArrayList<BeatEvent> beatEvents, int firstBeat, long silenceEnd) {

        if (beatEvents == null || beatEvents.size() <= 0) {

            return null;
        }

        int nrOfBeats = beatEvents.size();
        if (firstBeat > 0) {

            // The beats before firstBeat are not counted.
            nrOfBeats -= firstBeat;
        }

        if (silenceEnd > 0) {

            // Trailing beats at or after silenceEnd are dropped, scanning back until the first
            // earlier beat.
            for (int b = beatEvents.size() - 1; b >= 0; b--) {

                if (beatEvents.get(b).getKeyDown() >= silenceEnd) {

                    nrOfBeats--;
                } else {

                    break;
                }
            }
        }

        // 99 beats give METER_EVEN_3_4 and 100 give METER_ODD_4_4. 96 is a multiple of 16 and
        // gives METER_ODD_4_4; 84 gives METER_EVEN_3_4.
        boolean is3_4 = (nrOfBeats % 3) == 0;
        boolean is4_4 = (nrOfBeats % 4) == 0;
        boolean is12_4 = (nrOfBeats % 12) == 0;
        boolean is16_4 = (nrOfBeats % 16) == 0;
        if (is3_4 && !is4_4) {

            return MeterEnum.METER_EVEN_3_4;

        } else if (is4_4 && !is3_4) {

            return MeterEnum.METER_ODD_4_4;

        } else if (is12_4 && !is16_4) { // both are possible, but e.g. 84 beats seems more likely to be 12/4

            return MeterEnum.METER_EVEN_3_4;

        } else if (is16_4 || (nrOfBeats % 16) < (nrOfBeats % 12)) {

            // Otherwise the count nearer a multiple of 16 than of 12 wins: 113 leaves 1 against 5
            // and gives METER_ODD_4_4. 101 leaves 5 against 5 and gives null.
            return MeterEnum.METER_ODD_4_4;

        } else {

            return null;
        }
    }

    /**
     *
     * Saves the waveform data grabbed from the file and the beat information to the cache file.
     *
     * @param cache WaveformCache containing the grabbed data.
     * @param result WaveAnalyseResult containing the data returned from the analysis.
     * @param faf File.
     * @param cachefileplayerid ID of the player, which is used for temporary file handling.
     *
     * @return true for success.
     */
    private static boolean storeWaveData(WaveformCache cache, WaveAnalyzerResult result, UMFileArchiveFile faf, int cachefileplayerid) {

        if (result == null || faf == null) {

            return false;
        }

        if (cache == null) {

            cache = new WaveformCache();
        }

        // One point per 8 bytes: a 7680-byte buffer holds 960 points.
        cache.resetPoints(result.getTargetBuffer().capacity() / 8);

        int p = 0;

        // Copy the analyzer buffer into the cache.
        for (int i = 0; p < result.getTargetBuffer().capacity(); i++) {

            int pos1 = result.getTargetBuffer().get(p++);
            int pos2 = result.getTargetBuffer().get(p++);
            int neg1 = result.getTargetBuffer().get(p++);
            int neg2 = result.getTargetBuffer().get(p++);

            // Squaring drops the sample's sign. pos1 always comes out zero or negative and pos2
            // zero or positive; 64 becomes -32 and 32.
            pos1 = Math.round(pos1 * pos1 / -128f);
            pos2 = Math.round(pos2 * pos2 / 127f);

            // Mit einer Konstanten multiplizieren
            // y = x * 2 + 0.5
            int bass = (int) ((float) result.getTargetBuffer().get(p++) * 2f + 0.5f);
            // Buffer bytes are signed. 50 becomes 100, and -3 becomes -5 because the cast
            // truncates toward zero.
            int mid = (int) ((float) result.getTargetBuffer().get(p++) * 2f + 0.5f);
            int high = (int) ((float) result.getTargetBuffer().get(p++) * 2f + 0.5f);

            p++; // full data, ignored here

            cache.setPoint(i, pos1, pos2, neg1, neg2, bass, mid, high);
        }

        // Runs only after every point is set, so maximum and average cover the whole buffer.
        cache.computeMaxAndAvg();

        cache.setBeats(result.getBeatEvents());
        cache.setBeatInterval(result.getBeatInterval());
        cache.setBeatPhaseShift(result.getBeatPhaseShift());

        return cache.save(faf.getPath2(), faf.getLength(), cachefileplayerid);
    }

    /**
     * Sets the BPM and meter values, saves the file and notifies the widgets if the file changed.
     * @return true means success
     */
    private static boolean saveAnalysis(UMFileArchiveFile faf, double bpm, MeterEnum meter) {

        if (faf == null) {
            return false;
        }

        boolean changed = false;

        if (bpm > 0) {
            // Both sides are rounded to two decimals, so 120.004 against a stored 120.0 counts as
            // unchanged.
            bpm = Lang_HC.round(bpm, 2);
            changed |= bpm != Lang_HC.round(faf.getBPM(), 2);
            faf.setBPM(bpm);
        }
        if (meter != null && meter != MeterEnum.METER_DEFAULT) {
            changed |= meter != faf.getMeter();
            faf.setMeter(meter);
        }

        // Unchanged values cause no archive write, no tag write and no refresh.
        if (!changed) {
            // nothing changed
            return true;
        }

        // The table refresh and the event must run on the event thread, while this method runs on
        // the worker thread.
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                FileArchivePanel.getInstance().getFileTable().refreshFile(faf);

                // The event is sent only for files that are in the archive.
                if (FileArchive.getInstance().containsFile(faf)) {

                    // broadcast changes
                    SolvaToEvent ev = new SolvaToEvent(31);
                    ev.setFile(faf);
                    SolvaToEventManager.getInstance().fireEvent(ev);
                }
            }
        });

        boolean success = FileArchive.getInstance().updateFile(faf);

        // When tags are written too, success requires both writes to succeed.
        if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {

            success &= TagManager.getInstance().writeTags(faf);
        }

        return success;
    }

    /**
     * Updates the dialog. For ACTION_CURRENT_FILE the file is shown, for any other action the progress is set.
     *
     * @param objects Action number followed by its argument.
     */
    protected void processUpdate(Object... objects) {

        // What action number? (set as the first argument)
        int i = (Integer) objects[0];

        // objects[0] must be an Integer. Any value other than ACTION_CURRENT_FILE is treated as
        // progress, with an Integer as the second argument.
        if (i == ACTION_CURRENT_FILE) {

            // Second argument should be the file being analysed.
            dialog.updateAnalyzingFile((UMFileArchiveFile) (objects[1]));

        } else

            // ACTION_PROGRESS:
            // Second argument should be the new progress number.
            dialog.updateProgress(((Integer) objects[1]).intValue());
    }

    /**
     * Checks if the dialog has been canceled. This method or (isCancelled()) should be checked regularly, so that the
     * background task ends when the dialog is closed.
     * @return true, if the user clicked the abort button.
     */
    public boolean shouldStop() {

        // The dialog's abort button and the SwingWorker's own cancel both stop the loop before the
        // next file.
        return dialog.isCancelled() || isCancelled();
    }
} /* End of class. */
