/*
 * Computes a replay gain value for each archive file on a background thread. The native Player
 * computes the value, and the progress setter and the dialog's cancel flag are handed to it. Each
 * result is shifted by the preferred reference volume. A changed value is stored on the file,
 * written to its tags when the preferences ask for that, and pushed to the FileArchive. Demo,
 * trial and free versions stop with a message after a shared file count. When the work ends,
 * done() runs the post tasks on the event thread.
 */
package com.solvato.widgets.common;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.ReplayGainCalculatorDialog;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.model.licence.NativeSwingSetter;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_UI;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class Task_ReplayGainCalculator extends SwingWorker {
    
    private Logger log = Logger.getLogger(getClass().getName());
    
    private ArrayList<UMFileArchiveFile> files;
    private ReplayGainCalculatorDialog dialog;
    boolean applyTrackGain = false;
    boolean applyAlbumGain = false;
    boolean ignoreClippingWarning = false;
    boolean automaticClipPrevention = false;
    boolean modifyDBGainAsFloat = false;
    boolean useTempFile = true;
    private int fileCount = 0;
    public static final int TYPE_FILE = 0;
    public static final int TYPE_PROGRESS = 1;

    private SystemPreferences preferences;

    /**
     * Run in order by done() after the background work ends, whether it finished, stopped or
     * failed.
     */
    private Runnable[] postTasks;
    
    /**
     * Static, so the count is shared by every run in the process; it rises by one for each file
     * handled, including files that are skipped as already analysed.
     */
    public static int demoFilesProcessed = 0;
    
    private NativeSwingSetter progressSetter;
  
    public Task_ReplayGainCalculator(ArrayList<UMFileArchiveFile> files, Runnable ... postTasks) {
        this.postTasks = postTasks;
        this.preferences = SystemPreferences.getInstance();
        this.files = files;
        if (files != null) {
            this.fileCount = files.size();
        }
        dialog = new ReplayGainCalculatorDialog(HC_UI.getSolvaToGUIInstance(), fileCount);
        // Passes native progress values to the dialog's progress bar, posting each one to the
        // event thread.
        progressSetter = new NativeSwingSetter() {
            @Override
            public void setValue(final int value) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    
                    @Override
                    public void run() {
                        dialog.getProgressBar().setValue(value);
                    }
                });
            }
        };
    }

	@Override
    protected Object doInBackground() throws Exception {
        
        log.info("Calculating Replay Gain for " + fileCount + " files...");
        dialog.setVisible(true);
        
        // With a reference volume of 92 the offset is 3, so a computed gain of -2.5 is stored as
        // 0.5.
        double rgOffset =  preferences.getRGReferenceVolume() - 89 ;
        boolean skipNormalizedTracks = preferences.isRGSkipAnalysedTracks();

        boolean isDemo = Player.isDemoVersion() || Player.isTrialVersion() || Player.isFreeVersion();

        int progress = 1;;
        
        for (UMFileArchiveFile faf : files) {

            // demo versions stop after a limited number of files
            if (isDemo && demoFilesProcessed > 20) {

                String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='volume_normalisation_limitation']/title");
                String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='volume_normalisation_limitation']/message");

                ImageIcon icon = new ImageIcon(this.getClass().getResource("/res/pics/icon/app_icon_32x32.png"));

                UMJOptionPane.showHTMLOptionDialog(
                        360,
                        SolvaTo_GUI.getInstance(),
                        msg,
                        title,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        icon,
                        null,
                        null);

                publishUpdate(TYPE_PROGRESS, fileCount);
                firePropertyChange("task_done", false, true);

                return "done";
            }
                
            
            publishUpdate(TYPE_FILE, faf);

            double replayGain = faf.getReplayGain(); 
            // Recalculates when skipping is off, when the stored gain equals 999, or when only one
            // file is given; otherwise the file keeps its stored value and only the progress
            // advances.
            if (!skipNormalizedTracks || replayGain == 999 || files.size() <= 1) {
                
                replayGain = Player.calculateReplayGain(faf.getFile(), progressSetter, dialog.getCancelFlag());

                replayGain += rgOffset;
                

                // A cancel during calculation leaves the file unchanged, because the loop ends
                // before the result is compared or saved.
                if(shouldStop()) {
                    break;
                }
                
                // Only a changed value is written, so repeating a run with the same reference
                // volume touches no tags or archive entries.
                if(replayGain != faf.getReplayGain()) {
                    faf.setReplayGain(replayGain);
                    
                    if(preferences.isSaveMetaInformationToFile()) {
                        try {
                            TagManager.getInstance().writeTags(faf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    FileArchive.getInstance().updateFile(faf);
                }
            }
            
            publishUpdate(TYPE_PROGRESS, progress);
            
            progress++;
            
            demoFilesProcessed ++;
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
    
    /**
     * Takes a type constant and a payload: the file for TYPE_FILE and an Integer count otherwise;
     * any other type is treated as progress.
     */
    protected void publishUpdate(Object... objects) {
    	
        int type = ((Integer) objects[0]).intValue();
        
        if (type == TYPE_FILE) {
            dialog.showAnalyzingFile((UMFileArchiveFile) objects[1]);
        }
        else {
            dialog.updateProgress(((Integer) objects[1]));
        }
    }


    public boolean shouldStop() {
        return (dialog.isCancelled() || isCancelled());
    }
}
