/*
 * Builds waveform caches for a list of files, using the dialog, progress reporting and stop
 * handling of the BPM task. A run first measures the pixel widths used for all files. For each
 * file not loaded in players 1 to 4, it reports the file, analyses it and reports its 1-based list
 * position. analyzeFile rebuilds a file's cache when the stored one is missing, empty or narrower
 * than the widest bar. To do that it opens the file natively, asks for filtered wave data at a
 * fixed number of pixels and saves the decoded samples.
 */
package com.solvato.widgets.common;

import com.solvato.main.controls.BPMCalculatorDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.WaveAnalyzerOptions;
import com.solvato.model.licence.WaveAnalyzerResult;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMBufferUtils;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import model.playernative.gotcha.GAOPTIONS;

public class Task_WaveformCalculator extends Task_BPMCalculator {

    private final static int MAX_PIXEL_WIDTH = 10000;
    
    /**
     * Static and recomputed at the start of each run, so all instances see the values from the
     * latest measurement.
     */
    private static int barWidth;
    private static int maxPixelWidth;
    
    
    public Task_WaveformCalculator(ArrayList<UMFileArchiveFile> files) {
        this.files = files;
        dialog = new BPMCalculatorDialog(SolvaTo_GUI.getInstance(), files);
    }
    
    @Override
    protected Object doInBackground() throws Exception {
        
        dialog.setVisible(true);
        
        computeWidths();
        
        for (int index = 0; index < files.size(); index++) {

            if(isStopRequested()) {
                break;
            }
            
            UMFileArchiveFile faf = files.get(index);
            // skip files that are currently loaded in one of the players
            if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().containsFile(faf)
             || MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().containsFile(faf)
             || MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().containsFile(faf)
             || MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().containsFile(faf)) {
                continue;
            }

            handleProgress(0, faf);

            analyzeFile(faf, 1);

            handleProgress(1, index + 1);
        }
        firePropertyChange("task_done", false, true);
        
        return Boolean.valueOf(true);
    }
    
    /**
     * barWidth is the largest inner width (width minus left and right insets) of the four players'
     * bar search components; maxPixelWidth is the larger of that and half of each screen's width.
     * Bars of 800 and a 1920-pixel screen give 800 and 960.
     */
    private static void computeWidths() {
        barWidth = 0;
        int[] ids = {1,2,3,4};
        for (int playerID : ids) {
            
            BarSearch2 barSearch = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getBarSearch();
            
            barWidth = Math.max(barWidth, 
                    barSearch.getWidth() - barSearch.getInsets().left - barSearch.getInsets().right);
        }
        maxPixelWidth = barWidth;
        try {
            GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            for (GraphicsDevice graphicsDevice : screenDevices) {
                maxPixelWidth = Math.max(maxPixelWidth, 
                        graphicsDevice.getDefaultConfiguration().getBounds().width / 2);
            }
        }
        catch(Throwable e) {}
    }
    
    private void analyzeFile(UMFileArchiveFile faf, int cachefileplayerid) {
        
        // A 240000 ms track at 960 pixels gives 250 ms per pixel; a zero width or length gives 0,
        // and the file is skipped.
        final double msPerPixel = maxPixelWidth <= 0 ? 0 : (double) faf.getLength() / maxPixelWidth;
        
        if (msPerPixel <= 0 || faf == null || faf.getFile() == null || faf.getFile().length() <= 0) {
            return;
        }

        WaveformCache cache = WaveformCache.load(faf.getFile(), 0, cachefileplayerid);
        // A stored cache at least as wide as the widest bar is kept as it is.
        if(cache == null || cache.isEmpty() || cache.getWidth() < barWidth) {
            
            long filePointer = 0;
            try {
                filePointer = Player.openFile(faf.getFile());
                if (filePointer != 0) {
                
                    if(cache == null) {
                        cache = new WaveformCache();
                    }
                	
                    cache.initialize(maxPixelWidth);

            		WaveAnalyzerOptions options;
            		dialog.getMainProgressBar(); 
            		int jobType = GAOPTIONS.GAOPTIONS_FILTEREDWAVEDATA.swigValue();
            		
                    options = new WaveAnalyzerOptions(jobType);
                    
                    options.setBPMPrecision(SystemPreferences.getInstance().mixer_getBPMAnalysisPrecision().f);
                    options.setMinBPM(SystemPreferences.getInstance().getBPMRange().f);
                    options.setMaxBPM(SystemPreferences.getInstance().getBPMRange().g);
                    options.setStartCalcPositionMs(0);
                    options.setEndCalcPositionMs((int) faf.getLength());
                    options.setMsPerPixel(msPerPixel);
                    
            		WaveAnalyzerResult results = new WaveAnalyzerResult();

                    //prepare result buffer
                    ByteBuffer sampleBuffer = UMBufferUtils.newByteBuffer(maxPixelWidth * 8);
            		results.setTargetBuffer(sampleBuffer);
            		
            		//do the analysis
            		Player.analyzeWave(progressSetter, null, filePointer, options, results, false);
            		
            		///////////////////////////////////////////////////////////////////////////////////////
            		//store results in cache
            		///////////////////////////////////////////////////////////////////////////////////////
            		
            		int pos = 0;
            		int pixel = 0;
                    // Each pass decodes one pixel, so a buffer of maxPixelWidth * 8 bytes yields
                    // maxPixelWidth cache columns.
                    while (pos < sampleBuffer.capacity()) {

                    	int n = sampleBuffer.get(pos++);
                        int p = sampleBuffer.get(pos++);
                        int avgNegative = sampleBuffer.get(pos++);
                        int avgPositive = sampleBuffer.get(pos++);
                        // Squaring drops the sign, and the divisor sets it: rn is never positive
                        // and rp never negative. n = -64 gives 4096 / -128 = -32, and p = 64 gives
                        // 4096 / 127 = 32.25, rounded to 32.
                        int rn = Math.round(n * n / -128.0F);
                        int rp = Math.round(p * p / 127.0F);
                        
                        // Each value is doubled and then truncated after adding 0.5, so 50 becomes
                        // 100 and -3 becomes -5.
                        int l = (int) (results.getTargetBuffer().get(pos++) * 2 + 0.5F);
                        int m = (int) (results.getTargetBuffer().get(pos++) * 2 + 0.5F);
                        int h = (int) (results.getTargetBuffer().get(pos++) * 2 + 0.5F);
                        pos++;

                        cache.put((int) pixel, rn, rp, avgNegative, avgPositive, l, m, h);
                        
                        pixel++;
                    }
                    
                    cache.recalcWeightedMaximum();
                    cache.save(faf.getFile(), faf.getLength(), cachefileplayerid);
				}
            } catch(Throwable e) {
				// stopped or failed 
			} finally {
			    if (filePointer != 0) {
			        Player.closeFile(filePointer);
			    }
			}
        }
    }
}
