/*
 * Computes waveform point data for a list of files and saves it to the waveform cache, reusing the
 * BPM calculator's dialog, file list and progress plumbing. Before analysis it sizes the waveform
 * from the player search bars and the screens. For each file it either keeps a wide enough cached
 * waveform, or runs the native analyzer over the whole track and decodes its buffer into cache
 * points. Files that any of the four players accepts through loadTrack are skipped.
 */
package com.solvato.widgets.common;

import com.solvato.main.controls.BPMCalculatorDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMBufferUtils;
import com.solvato.waveformcontrol.beat.WaveformCache;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import model.playernative.gotcha.GAOPTIONS;

public class Task_WaveformCalculator extends Task_BPMCalculator {

    private static final int MAX_SAMPLES = 10000;

    /**
     * Set by initWaveWidths at the start of each run and shared by all files.
     */
    private static int barWidth;
    private static int waveWidth;

    public Task_WaveformCalculator(ArrayList<UMFileArchiveFile> files) {
        this.files = files;
        dialog = new BPMCalculatorDialog(SolvaTo_GUI.getInstance(), files);
    }

    @Override
    protected Object doInBackground() throws Exception {
        dialog.setVisible(true);

        initWaveWidths();

        for (int i = 0; i < files.size() && !shouldStop(); i++) {
            UMFileArchiveFile faf = files.get(i);
            // The checks short-circuit, so players after the first that returns true are not
            // asked; the skipped file gets no progress update.
            if ((MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().loadTrack(faf)) ||
                    (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().loadTrack(faf)) ||
                    (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().loadTrack(faf)) ||
                    (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().loadTrack(faf))) {
                continue;
            }
            processUpdate(Integer.valueOf(0), faf);
            // Analysis and the cache file use player id 1.
            analyzeFile(faf, 1);
            processUpdate(Integer.valueOf(1), Integer.valueOf(i + 1));
        }
        firePropertyChange("task_done", false, true);
        return true;
    }

    /**
     * barWidth is the widest inner width of the four search bars; waveWidth is the larger of that
     * and half the widest screen, so bars of 800 and a 1920 screen give 960. Errors while reading
     * screens leave waveWidth at barWidth.
     */
    private static void initWaveWidths() {
        barWidth = 0;
        for (int playerID : new int[]{1, 2, 3, 4}) {
            BarSearch2 barSearch = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getBarSearch();
            barWidth = Math.max(barWidth, barSearch.getWidth() - barSearch.getInsets().left - barSearch.getInsets().right);
        }

        waveWidth = barWidth;
        try {
            for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
                waveWidth = Math.max(waveWidth, device.getDefaultConfiguration().getBounds().width / 2);
            }
        }
        catch (Throwable thr) {
        }
    }

    private void analyzeFile(UMFileArchiveFile faf, int cachefileplayerid) {
        // Milliseconds of track per waveform pixel: a 240000 ms track over 960 pixels gives 250. A
        // zero width or zero length gives 0, and the file is skipped.
        double msPerPixel = waveWidth <= 0 ? 0d : (double) faf.getLength() / waveWidth;
        if ((msPerPixel > 0d) && (faf != null) && (faf.getPath2() != null) && (faf.getPath2().length() > 0)) {
            WaveformCache cache = WaveformCache.load(faf.getPath2(), 0L, cachefileplayerid);
            if ((cache != null) && !cache.isSilent()) {
                // An existing non-silent cache is kept when it already has at least barWidth
                // points, even if that is fewer than waveWidth.
                if (cache.getPointCount() >= barWidth) {
                    return;
                }
            }

            long filePointer = 0;
            try {
                filePointer = NativeAudioPlayer.openFile(faf.getPath2());
                // A zero pointer means the file did not open, and nothing is analyzed or saved.
                if (filePointer != 0) {
                    if (cache == null) {
                        cache = new WaveformCache();
                    }
                    cache.resetPoints(waveWidth);

                    dialog.getProgressBar();

                    WaveAnalyzerOptions options = new WaveAnalyzerOptions(GAOPTIONS.GAOPTIONS_FILTEREDWAVEDATA.swigValue());
                    options.setBPMPrecision(SystemPreferences.getInstance().mixer_getBPMAnalysisPrecision().value);
                    options.setMinBPM(SystemPreferences.getInstance().getBPMRange().minBPM);
                    options.setMaxBPM(SystemPreferences.getInstance().getBPMRange().maxBPM);
                    options.setStartCalcPositionMs(0);
                    options.setEndCalcPositionMs((int) (faf.getLength()));
                    options.setMsPerPixel(msPerPixel);

                    WaveAnalyzerResult results = new WaveAnalyzerResult();
                    // Eight bytes per pixel of waveWidth.
                    ByteBuffer sampleBuffer = UMBufferUtils.newByteBuffer(waveWidth * 8);
                    results.setTargetBuffer(sampleBuffer);

                    NativeAudioPlayer.analyzeData(progressSetter, null, filePointer, options, results, false);

                    int b1;
                    int b2;
                    int b3;
                    int b4;

                    // Each point takes eight bytes: four from sampleBuffer, then three band values
                    // read from the result's target buffer, then one skipped byte; x counts
                    // points.
                    int b = 0;
                    int x = 0;
                    while (b < sampleBuffer.capacity()) {
                        b1 = sampleBuffer.get(b++);
                        b2 = sampleBuffer.get(b++);
                        b3 = sampleBuffer.get(b++);
                        b4 = sampleBuffer.get(b++);
                        // Squaring drops the sign, so b1 always ends at 0 or below and b2 at 0 or
                        // above; b1 of -64 gives -32 and b2 of 64 gives 32.
                        b1 = Math.round(b1 * b1 / -128f);
                        b2 = Math.round(b2 * b2 / 127f);

                        // Band bytes are doubled and truncated after adding 0.5, so 50 becomes
                        // 100.
                        int low = (int) ((results.getTargetBuffer().get(b++) * 2) + 0.5f);
                        int middle = (int) ((results.getTargetBuffer().get(b++) * 2) + 0.5f);
                        int high = (int) ((results.getTargetBuffer().get(b++) * 2) + 0.5f);
                        b++; // skip the unused fourth byte

                        cache.setPoint(x, b1, b2, b3, b4, low, middle, high);
                        x++;
                    }
                    cache.computeMaxAndAvg();

                    // Saved only after all points are filled. A failure anywhere in the analysis
                    // is swallowed, nothing is saved for that file, and the loop goes on.
                    cache.save(faf.getPath2(), faf.getLength(), cachefileplayerid);

                }
            }
            catch (Throwable e) {
            }
            finally {
                // Closed whenever it was opened, including after a failure.
                if (filePointer != 0) {
                    NativeAudioPlayer.closeFile(filePointer);
                }
            }
        }
    }

}
