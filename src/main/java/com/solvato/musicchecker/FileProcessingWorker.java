/*
 * Walks the dialog's file list on a SwingWorker background thread, running for each file the
 * checks whose checkboxes are selected, then restores the dialog. doInBackground publishes a
 * status line and sets progress per file; process shows only the newest line, and done stops the
 * profiler, resets the cancel flag and buttons, deletes the index log and shows the duration.
 * Files are identified to ProcessedFileIndex by the music directory and their position i, counted
 * from 1, not by path.
 */
package com.solvato.musicchecker;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerNativeException;
import com.solvato.util.UMBufferUtils;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.nio.IntBuffer;
import java.util.List;

import javax.swing.SwingWorker;

final class FileProcessingWorker extends SwingWorker 
{
    /**
     * Receives progress from the native BPM and ReplayGain calls; the constructor only accepts a
     * NoOpProgressSetter.
     */
    private NativeSwingSetter progressSetter;
    private MusicCheckerDialog musicChecker;

    FileProcessingWorker(MusicCheckerDialog mcd, NoOpProgressSetter setter)
    {
        this.progressSetter = setter;
        this.musicChecker = mcd;
    }

    @Override
    protected final Object doInBackground() throws Exception
    {
        // No list means nothing to do; TRUE is returned and done still runs afterwards.
        if (musicChecker.files == null)
            return Boolean.TRUE;
        
        ProcessedFileIndex.getInstance();

        try
        {
            final int nrOfFiles = musicChecker.files.size();

            int i = 0;

            // One-element int buffer passed to calcBPM and calcReplayGain for every file; it is
            // set to 0 once here, not between files.
            IntBuffer intBuffer = UMBufferUtils.newIntBuffer(1);
            intBuffer.put(0, 0);

            // Only reassigned while the ignore checkbox is selected, so otherwise every file is
            // processed.
            boolean process = true;

            for (File file : musicChecker.files)
            {
                // The cancel flag is checked before each file; once set, the method returns null
                // at once and the file in progress has already finished.
                if(musicChecker.cancelLoadingFiles == false)
                {
                    i++;

                    // i runs from 1 to nrOfFiles, so the last file gives 100; file 3 of 8 gives
                    // 300/8 = 37 by integer division. nrOfFiles is never zero here because the
                    // loop body needs an element.
                    final int percent = i * 100 / nrOfFiles;

                    final String msg = String.format("Processing File %d/%d (%d %%) - %s", i, nrOfFiles, percent, file.getAbsolutePath());

                    this.publish(msg);

                    if (musicChecker.cb_ignoreAlreadyProcessedFiles.isSelected())
                        process = ProcessedFileIndex.getInstance().isProcessed(musicChecker.musicDir, i) == false;

                    if (process)
                    {
                        ProcessedFileIndex.getInstance().writeLog(msg);

                        if (musicChecker.cb_loadFile.isSelected())
                            musicChecker.player.loadFile(file.getAbsoluteFile());

                        if (musicChecker.cb_calcSongLength.isSelected())
                            PlayerFmod4.calcSongLength(file.getAbsolutePath());

                        if (musicChecker.cb_calcSilence.isSelected())
                        {
                            PlayerFmod4.calcSilenceDB(file.getAbsolutePath(), -42d);
                        }
                        
                        if (musicChecker.cb_calcBPM.isSelected())
                        {
                            try
                            {
                                // A BPM error is printed and the remaining steps for this file
                                // still run.
                                PlayerFmod4.calcBPM(file.getAbsolutePath(), progressSetter, intBuffer);
                            }
                            catch (PlayerNativeException ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        if (musicChecker.cb_calcRG.isSelected())
                        {
                            // Not wrapped, so any throwable here leaves the loop through the outer
                            // catch and the remaining files are skipped.
                            PlayerFmod4.calcReplayGain(file.getAbsolutePath(), progressSetter, intBuffer);
                        }
                        if(musicChecker.cb_readID3Tags.isSelected())
                        {
                            TagManager tm = TagManager.getInstance();
                            UMFileArchiveFile faf = new UMFileArchiveFile(file);
                            try
                            {
                                tm.readTags(faf);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        // Only processed files are recorded, under their 1-based position.
                        if(musicChecker.logAlreadyProcessedFiles == true)
                            ProcessedFileIndex.getInstance().storeIndex(i, musicChecker.musicDir);
                    }
                    // Set for skipped files too, so the bar keeps advancing; percent stays within
                    // the 0 to 100 that setProgress accepts.
                    this.setProgress(percent);
                }
                else
                    return null;
            }
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void process(List chunks)
    {
        // Several publish calls can arrive as one batch; only the newest message is shown.
        if (chunks.size() > 0)
            musicChecker.ta.setText((String)chunks.get(chunks.size()-1));
    }

    @Override
    protected final void done()
    {
        // Runs on the event thread after doInBackground returns; the profiler is stopped first so
        // the duration shown below covers the whole run.
        musicChecker.profiler.stop();
        
        musicChecker.cancelLoadingFiles = false;

        musicChecker.setStartAndCancelState("action.start");

        ProcessedFileIndex.getInstance();

        ProcessedFileIndex.deleteLogFile();
        
        musicChecker.ta.setText("finished: " + musicChecker.profiler.getDurationString());
        musicChecker.pb.setValue(0);
        
    }
}
