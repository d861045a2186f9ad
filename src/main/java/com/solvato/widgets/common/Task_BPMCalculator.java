/*
 * Runs batch BPM analysis over a list of archive files on a SwingWorker thread while a
 * BPMCalculatorDialog shows progress. doInBackground first derives two static sizes, the narrowest
 * waveform bar among all sound players and half the widest screen. It then walks the files until
 * the dialog is stopped, the worker is cancelled or a demo limit is reached. For each file not
 * loaded in a player, analyzeFile either reuses a stored waveform cache or runs the native
 * analyzer and refreshes the cache, then hands the BPM and an optional meter to applyAnalysis.
 * That method stores changed values in the archive and optionally the file tags, and refreshes the
 * UI on the event thread; completion is signalled through a "task_done" property change.
 */
package com.solvato.widgets.common;

import com.bley.java.lang.Lang_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.monitor.ConfigProperties;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.BPMCalculatorDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.BeatIntervals;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GAOPTIONS;

public class Task_BPMCalculator extends SwingWorker<Object, Void> {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private List<UMFileArchiveFile> files;
    /**
     * Narrowest inner width of any player's BarSearch2, set at the start of each run; stored
     * caches narrower than this are re-analyzed. Being static, it is shared by all instances and
     * holds the value from the latest run.
     */
    private static int minBarWidth;
    /**
     * Half the widest screen in pixels; it sets how many waveform entries the analyzer produces,
     * and a value of 0 makes analyzeFile refuse every file.
     */
    private static int halfScreenWidth;
    protected BPMCalculatorDialog dialog;

    public Task_BPMCalculator() {
        super();
    }

    public Task_BPMCalculator(List<UMFileArchiveFile> files) {
        this();
        this.files = files;
        dialog = new BPMCalculatorDialog(SolvaTo_GUI.getInstance(), files);
    }

    @Override
    protected Object doInBackground() throws Exception {
        // A worker built with the no-argument constructor has neither files nor a dialog; it ends
        // here with FALSE before the dialog is used.
        if (files == null) {
            return Boolean.FALSE;
        }

        dialog.setVisible(true);
        // demo versions analyze only a limited number of files
        boolean filesLimited = PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBusinessDemo();
        // get minimum bar width
        int minWidth = Integer.MAX_VALUE;
        // Width excludes left and right insets. With no players the loop does not run and minWidth
        // stays Integer.MAX_VALUE, so every stored cache counts as too narrow and each file is
        // re-analyzed.
        for (int nID : MultiSoundPlayerManager.getInstance().getAllPlayerIDs()) {
            MultiSoundPlayerPanel msPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(nID);
            SoundPlayerPanel sPlayerPanel = msPlayerPanel.getSoundPlayerPanel();
            final BarSearch2 barSearch = sPlayerPanel.barSearch;
            final int nWidth = barSearch.getWidth() - barSearch.getInsets().left - barSearch.getInsets().right;
            minWidth = Math.min(minWidth, nWidth);
        }
        minBarWidth = minWidth;
        // widest screen width
        int nScreenWidth = 0;
        // Any failure reading screen devices, such as a HeadlessException, is swallowed and leaves
        // 0, which makes halfScreenWidth 0 and every analyzeFile call return false. Screens 1920
        // and 2560 wide give 1280.
        try {
            final GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            for (final GraphicsDevice device : devices) {
                nScreenWidth = Math.max(nScreenWidth, device.getDefaultConfiguration().getBounds().width);
            }
        } catch (Throwable ignore) {
        }
        halfScreenWidth = (nScreenWidth / 2);
        // do bpm analysing and calculating
        int i = 0;
        while (i < files.size()) {
            // whether it has been stopped or cancelled
            boolean isStopped = dialog.isStopped();
            // Both the dialog's stop state and SwingWorker cancellation end the loop before the
            // next file starts; a file already being analyzed sees dialog.cancelState through the
            // native call.
            isStopped = isStopped || isCancelled();
            if (isStopped) {
                break;
            }
            // The check comes before file index 20 is processed, so demo builds handle at most
            // indices 0 to 19 and show the limitation message once.
            if (filesLimited && i >= 20) {
                UMJOptionPane.showHTMLOptionDialog(360, SolvaTo_GUI.getInstance(), SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_calculator_limitation']/message"), SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_cal_limitation']/title"), -1, 1, new ImageIcon(Objects.requireNonNull(this.getClass().getResource("/res/pics/icon/app_icon_32x32.png"))), null, null);
                break;
            }
            // analyze file
            UMFileArchiveFile file = files.get(i);
            // Code 0 shows the current file; code 1 with i + 1 reports how many files are done,
            // counting files that were skipped or failed.
            dispatchProgress(Integer.valueOf(0), file);
            // A file currently loaded in a player is skipped but still counted in progress.
            if (!MultiSoundPlayerManager.getInstance().isFileLoaded(file)) {
                analyzeFile(file, 1);
            }
            dispatchProgress(Integer.valueOf(1), Integer.valueOf(i + 1));
            i++;
        }

        // Reports the full count even after an early stop, so the dialog's progress ends at the
        // total.
        dispatchProgress(Integer.valueOf(1), Integer.valueOf(files.size()));
        // Listeners watch this property for completion; the returned value is only reachable
        // through get().
        firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
        return Boolean.TRUE;
    }

    /**
     * setValue may be called from the analyzing thread, so the progress bar update is posted to
     * the event thread, where Swing components must be changed.
     */
    private NativeSwingSetter progressSetter = new NativeSwingSetter() {
        @Override
        public void setValue(final int i) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dialog.pbAnalyzingFile.setValue(i);
                }
            });
        }
    };

    private boolean analyzeFile(UMFileArchiveFile faf, int cacheFilePlayerID) {
        long fSamples = 0;
        // Besides a bad file, a zero halfScreenWidth rules out analysis because both the buffer
        // size and msPerPixel depend on it.
        if (halfScreenWidth <= 0 || faf == null || faf.getPath() == null || faf.getPath().length() <= 0) {
            logger.warning("Bad call of analyzeFile");
            return false;
        }
        double dBPM = 0;
        WaveformCache cache = null;
        {
            // The native analysis runs only when no usable cache exists: none stored, empty,
            // narrower than minBarWidth, or whenever the batch holds a single file. Otherwise the
            // stored cache feeds the fallback BPM and meter below.
            if ((cache = WaveformCache.load(faf.getPath(), 0, 1)) == null || cache.isEmpty() || cache.getWidth() < minBarWidth || files.size() <= 1) {
                try {
                    fSamples = PlayerFmod4.openFileUnicode(faf.getPath());
                    // A zero handle means the open failed; the finally block then has nothing to
                    // close.
                    if (fSamples == 0) {
                        logger.warning("openFileUnicode failed");
                        return false;
                    }
                    long songLength = 0;
                    // A missing native length function is only logged; the check below then relies
                    // on whatever length the file already had.
                    try {
                        songLength = PlayerFmod4.getSongLength(fSamples);
                        faf.setLength(songLength);
                    } catch (UnsatisfiedLinkError e) {
                        logger.log(Level.WARNING, "", e);
                    }
                    if (faf.getLength() <= 0) {
                        logger.warning("songLength is 0");
                        return false;
                    }
                    // Milliseconds of audio per waveform entry: a 300000 ms track with
                    // halfScreenWidth 960 gives 312.5.
                    double msPerPixel = (double) faf.getLength() / halfScreenWidth;
                    WaveAnalyzerOptions wanaOpts = new WaveAnalyzerOptions(GAOPTIONS.GAOPTIONS_FILTEREDWAVEDATA.swigValue() | WaveAnalyzerOptions.UM_WAVEANALYZER_OPTION_BEATTRACK);
                    wanaOpts.setBPMPrecision(SystemPreferences.getInstance().mixer_getBPMAnalysisPrecision().id);
                    wanaOpts.setMinBPM(SystemPreferences.getInstance().getBPMRange().from);
                    wanaOpts.setMaxBPM(SystemPreferences.getInstance().getBPMRange().to);
                    wanaOpts.setStartCalcPositionMs(0);
                    wanaOpts.setEndCalcPositionMs((int) faf.getLength());
                    wanaOpts.setMsPerPixel(msPerPixel);
                    WaveAnalyzerResult wavResult = new WaveAnalyzerResult();
                    // Eight bytes per entry and one entry per pixel: halfScreenWidth 960 gives a
                    // 7680-byte buffer, read back by calculateMinMaxValues.
                    ByteBuffer byteBuffer = UMBufferUtils.newByteBuffer(halfScreenWidth << 3);
                    wavResult.setTargetBuffer(byteBuffer);
                    long result = PlayerFmod4.analyzeData(progressSetter, dialog.cancelState, fSamples, wanaOpts, wavResult, false);
                    // Only a result of 1 counts as success, and results are dropped if the dialog
                    // was stopped during the analysis.
                    if (result == 1 && !dialog.isStopped()) {
                        // This saves the refreshed waveform cache; the local cache variable still
                        // holds the instance loaded above, or null.
                        calculateMinMaxValues(faf, wavResult, cache);
                        dBPM = wavResult.getBPM();
                    } else {
                        final long finalResult = result;
                        logger.warning(() -> "analyzeData returned " + finalResult);
                    }
                } catch (Throwable ignore) {
                    // a failed analysis still updates the stored values below
                } finally {
                    // Runs for every outcome, including errors swallowed above, so an opened
                    // native file handle is released.
                    if (fSamples != 0) {
                        PlayerFmod4.closeFileUnicode(fSamples);
                    }
                }
            }
        }
        {
            // save beats per minute to database
            boolean updateBpm = faf.getBPM() <= 0.0 || !SystemPreferences.getInstance().mixer_isBPMCalculationSkipAnalysedTracks();
            // BPM is written when none is stored or when the preference to skip analysed tracks is
            // off; the meter only when unset or default and the config flag
            // test.calc_meter_on_analyse is true, which defaults to false.
            boolean updateMeter = faf.getMeter() == null || faf.getMeter() == MeterEnum.METER_DEFAULT;
            updateMeter = updateMeter && ConfigProperties.getBoolean("test.calc_meter_on_analyse", false);

            // check whether we should do anything at all for this file
            if (updateBpm || updateMeter) {
                // Zeroing the BPM makes applyAnalysis leave the stored value untouched when only
                // the meter is updated.
                if (!updateBpm) {
                    // do not use new BPM
                    dBPM = 0.0;
                } else if (dBPM <= 0.0) {
                    // recalculate bpm from waveform
                    if (cache != null && cache.beatEvents != null) {
                        // When analysis was skipped or gave nothing, the BPM falls back to the
                        // stored cache's beat events, if there are any.
                        dBPM = BeatIntervals.calculateBpm(cache.beatEvents);
                    }
                }

                // get potential meter
                MeterEnum eMeter = null;
                // The meter uses the cache's beat events, its first beat index and the file's
                // silence end as the cutoff.
                if (updateMeter && cache != null) {
                    ArrayList<BeatEvent> beatEvents = cache.beatEvents;
                    int firstChunkBeat = cache.firstBeat;
                    long silenceSkipMs = faf.getSilenceEnd();
                    eMeter = calculateMeter(beatEvents, firstChunkBeat, silenceSkipMs);
                }

                applyAnalysis(faf, dBPM, eMeter);
            }
        }
        // Past the early exits this returns true even when analysis threw or storing failed;
        // doInBackground ignores the result.
        return true;
    }

    private static boolean applyAnalysis(final UMFileArchiveFile faf, double bpm, MeterEnum meter) {
        if (faf == null) {
            return false;
        }

        // take note whether we'll change anything
        boolean updated = false;

        // apply BPM value if it is there
        if (bpm > 0.0) {
            // Both values pass through Lang_HC.round with 2 before comparing, so a difference only
            // counts if it survives that rounding; the rounded value is set either way.
            bpm = Lang_HC.round(bpm, 2);
            double oldBpm = Lang_HC.round(faf.getBPM(), 2);
            updated |= bpm != oldBpm;
            faf.setBPM(bpm);
        }

        // apply meter value if it is there
        if (meter != null && meter != MeterEnum.METER_DEFAULT) {
            // A meter counts as a change only if it differs from the stored one; null and the
            // default meter are never applied.
            updated |= meter != faf.getMeter();
            faf.setMeter(meter);
        }

        // do not invoke later if nothing has changed
        if (!updated) {
            // Returns true without touching the archive, the tags or the UI when nothing changed.
            return true;
        }

        // update analysis results in the panel
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
                FileArchiveTablePanel fileArchiveTablePanel = fileArchivePanel.getTablePanel();
                fileArchiveTablePanel.getTable().fileHasChanged(faf);
                if (FileArchive.getInstance().containsFile(faf)) {
                    // Event 31 is fired only for files the archive contains.
                    SolvaToEvent e = new SolvaToEvent(31);
                    e.file = faf;
                    SolvaToEventManager.getInstance().fireEvent(e);
                }
            }
        });

        boolean success = FileArchive.getInstance().updateFile(faf);

        // write to tag if set in preferences
        if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
            try {
                // A tag write that throws marks the file's tag as corrupted but leaves success as
                // the archive update's result.
                success &= TagManager.getInstance().writeTags(faf);
            } catch (Exception e1) {
                faf.IsId3TagCorrupted = true;
            }
        }

        return success;
    }

    private void dispatchProgress(Object... args) {

        // args[0] is the progress code and args[1] either the file for code 0 or the
        // completed-file count for any other code; a mismatched pair fails on the cast.
        Integer nProgressCode = (Integer) args[0];
        switch (nProgressCode) {
            case 0:
                dialog.showAnalyzingFile((UMFileArchiveFile) args[1]);
                break;
            default:
                dialog.updateProgress((Integer) args[1]);
                break;
        }
    }

    // fills the waveform cache from the analyzer's 8-byte entries and stores it
    private static WaveformCache calculateMinMaxValues(UMFileArchiveFile faf, WaveAnalyzerResult wavResult, WaveformCache cache) {
        if (faf != null) {
            if (cache == null) {
                cache = new WaveformCache();
            }
            // One entry per 8 bytes: a 7680-byte buffer gives 960 entries.
            cache.initialize(wavResult.getTargetBuffer().capacity() / 8);
            for (int j = 0, l = 0; j < wavResult.getTargetBuffer().capacity();) {
                final byte current = wavResult.getTargetBuffer().get(j++);
                final byte hires = wavResult.getTargetBuffer().get(j++);
                byte minBeat = wavResult.getTargetBuffer().get(j++);
                byte maxBeat = wavResult.getTargetBuffer().get(j++);
                // Squaring drops the sign: current 64 gives 4096 / -128 = -32, so neg is never
                // above 0, and hires 127 gives 16129 / 127 = 127, so pos is never below 0. The two
                // beat bytes before are stored as read.
                final int neg = Math.round(current * current / -128.0f);
                final int pos = Math.round(hires * hires / 127.0f);
                // The three band bytes are doubled by the shift, so 50 becomes 100; for
                // non-negative values the added 0.5 is dropped again by the int cast.
                final int ml = (int) ((wavResult.getTargetBuffer().get(j++) << 1) + 0.5f);
                final int mm = (int) ((wavResult.getTargetBuffer().get(j++) << 1) + 0.5f);
                final int mh = (int) ((wavResult.getTargetBuffer().get(j++) << 1) + 0.5f);
                // the eighth byte is not used
                j++;
                cache.put(l++, neg, pos, minBeat, maxBeat, ml, mm, mh);
            }
            // After all entries are written, the weighted maximum is recomputed and the analyzer's
            // beat data attached before the cache is saved under the file's path and length.
            cache.recalcWeightedMaximum();
            cache.setBeatEvents(wavResult.getBeatEvents());
            cache.setBeatInterval(wavResult.getBeatInterval());
            cache.setBeatPhaseShift(wavResult.getBeatPhaseShift());
            cache.save(faf.getPath(), faf.getLength(), 1);
        }
        return cache;
    }

    /**
     * Guesses a meter from the number of beats between the first beat and the silence cutoff,
     * returning null when there are no beats or the count gives no clear answer.
     */
    public static MeterEnum calculateMeter(List<BeatEvent> beatEvents, int firstBeat, long silenceSkipMs) {
        int beats = 0;
        if (beatEvents != null && beatEvents.size() > 0) {
            beats = beatEvents.size();

            // ignore the beats before the first beat
            if (firstBeat > 0) {
                // firstBeat is a list index, so it equals the number of beats before it.
                beats -= firstBeat;
            }

            // ignore all beats after silence skip
            if (silenceSkipMs > 0) {
                // Scans from the end and stops at the first beat before the cutoff, so only the
                // trailing run of beats at or after silenceSkipMs is removed.
                for (int j = (beatEvents.size() - 1); j >= 0; j--) {
                    BeatEvent b = beatEvents.get(j);
                    if (b.getKeyDown() >= silenceSkipMs) {
                        beats--;
                    } else {
                        // remaining beats are all before silence skip
                        break;
                    }
                }
            }

            // Worked cases: 9 beats divide by 3 only and give METER_EVEN_3_4; 8 divide by 4 only
            // and give METER_ODD_4_4; 24 divide by 12 but not 16 and give METER_EVEN_3_4; 48
            // divide by 16 and give METER_ODD_4_4. A count of 0 divides by everything and also
            // gives METER_ODD_4_4.
            boolean intBy3 = (beats % 3) == 0;
            boolean intBy4 = (beats % 4) == 0;
            boolean intBy12 = (beats % 12) == 0;
            boolean intBy16 = (beats % 16) == 0;

            // simple cases just differentiate based on integer divisions
            if (intBy3 && !intBy4) {
                return MeterEnum.METER_EVEN_3_4;
            } else if (intBy4 && !intBy3) {
                return MeterEnum.METER_ODD_4_4;
            } else if (intBy12 && !intBy16) {
                return MeterEnum.METER_EVEN_3_4;
            } else if (intBy16) {
                return MeterEnum.METER_ODD_4_4;
            }

            // check full bar counts
            int fullMeasuresIn12 = beats % 12;
            int fullMeasuresIn16 = beats % 16;
            if (fullMeasuresIn16 < fullMeasuresIn12) {
                return MeterEnum.METER_ODD_4_4;
            }
        }

        // not certain, so no meter
        return null;
    }
}
