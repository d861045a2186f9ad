/*
 * Runs a cover-art lookup over a list of archive files on a background worker, with a progress
 * dialog. doInBackground walks the list in order and reports each file to the dialog. For each
 * file it asks the cover search for an image by artist, title and album, and stores any image it
 * finds on the file. Storing a cover drops the file's archive cache entry and may rewrite its
 * tags. It also dispatches an event on the event thread for files shown in the archive panel.
 * Cancelling from the dialog or the worker stops the loop before the next file.
 */
package com.solvato.widgets.common;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.cache.FileArchiveCache;
import com.solvato.main.controls.CoverSearchDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMAmazonCoverSearch;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public class Task_CoverSearch extends SwingWorker {

    /**
     * Kind codes passed as the first argument of updateDialog: UPDATE_FILE expects the file, its
     * one-based index and the total, and UPDATE_PROGRESS expects a count.
     */
    public static final int UPDATE_FILE = 0;
    public static final int UPDATE_PROGRESS = 1;

    private static int barWidth;
    private static int coverWidth;

    protected Logger logger = Logger.getLogger(this.getClass().getName());
    protected ArrayList<UMFileArchiveFile> fileList;
    protected CoverSearchDialog coverDialog;
    private UMAmazonCoverSearch amazonCoverSearch = new UMAmazonCoverSearch();

    /**
     * Sets barWidth to the widest inner width (width less left and right insets) of the search
     * bars of players 1 to 4. It then sets coverWidth to the larger of that and half the widest
     * screen, so an 800 bar and a 1920 screen give 960. Any error while reading screens leaves
     * coverWidth equal to barWidth.
     */
    private static void calculateWidths() {
        barWidth = 0;
        for (int playerID : new int[]{1, 2, 3, 4}) {
            BarSearch2 barSearch = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getBarSearch();
            barWidth = Math.max(barWidth, barSearch.getWidth() - barSearch.getInsets().left - barSearch.getInsets().right);
        }

        coverWidth = barWidth;
        try {
            for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
                coverWidth = Math.max(coverWidth, device.getDefaultConfiguration().getBounds().width / 2);
            }
        }
        catch (Throwable thr) {
        }
    }

    public Task_CoverSearch() {
    }

    /**
     * Keeps the given list itself and builds the dialog over the top frame, so the dialog exists
     * before the worker is executed.
     */
    public Task_CoverSearch(ArrayList<UMFileArchiveFile> files) {
        this();
        fileList = files;
        coverDialog = new CoverSearchDialog((JFrame) Swing_HC.getTopFrame(), files);
    }

    @Override
    protected Object doInBackground() throws Exception {
        // A null list returns false without showing the dialog.
        if (fileList == null) {
            return false;
        }
        UMFileArchiveFile faf;
        coverDialog.setVisible(true);
        // Demo mode holds when none of the four license checks pass. It limits the run to the
        // first 20 files, after which a message is shown and the loop ends.
        boolean isDemo = !NativeAudioPlayer.isProfessional() && !NativeAudioPlayer.isProEntertain() && !NativeAudioPlayer.isBasic() && !NativeAudioPlayer.isPrivateCloud();
        for (int i = 0; (i < fileList.size()) && !this.shouldStop(); i++) {
            if (isDemo && (i >= 20)) {
                String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_cal_limitation']/title");
                String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_calculator_limitation']/message");
                MyUMJOptionPane.showHTMLMessageDialog(Swing_HC.getTopFrame(), 360, msg, title);
                break;
            }

            faf = fileList.get(i);
            updateDialog(Integer.valueOf(UPDATE_FILE), faf, Integer.valueOf(i + 1), Integer.valueOf(fileList.size()));
            // A failure on one file is logged and the loop moves on to the next.
            try {
                this.analyzeFile(faf);
            }
            catch (Throwable e) {
                logger.log(Level.WARNING, "", e);
            }
            updateDialog(Integer.valueOf(UPDATE_PROGRESS), Integer.valueOf(i + 1));
        }
        // Sets progress to the full count even when the loop stopped early through a cancel or the
        // demo limit.
        updateDialog(Integer.valueOf(UPDATE_PROGRESS), Integer.valueOf(fileList.size()));
        firePropertyChange("task_done", false, true);
        return true;
    }

    /**
     * Returns false only for a null file or an empty path; a search that finds no image still
     * returns true.
     */
    private boolean analyzeFile(UMFileArchiveFile faf) {
        if ((faf == null) || (faf.getPath2() == null) || (faf.getPath2().length() <= 0)) {
            logger.warning("Bad call of analyzeFile");
            return false;
        }

        BufferedImage coverImage = amazonCoverSearch.search(faf.getArtist(), faf.getTitle(), faf.getAlbum());
        if (coverImage!=null) {
            // The cache entry keyed by the file's GUID is removed before the picture is stored.
            FileArchiveCache.instance().getEntries().remove(faf.getGuid());
            saveCover(faf, coverImage);
        }

        return true;
    }


    /**
     * Success reflects only the optional tag write, and is true whenever tag writing is turned off
     * in preferences.
     */
    private static boolean saveCover(final UMFileArchiveFile faf, BufferedImage cover) {

        if (faf == null) {
            return false;
        }

        faf.storePicture(cover);

        boolean success = true;
        if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
            success &= TagManager.getInstance().writeTags(faf);
        }

        // Posted to the event thread; the event is dispatched only if the archive panel contains
        // the file when the Runnable runs.
        UMSwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (FileArchivePanel.instance().containsFile(faf)) {
                    SolvaToEvent ev = new SolvaToEvent(36);
                    ev.setFile(faf);
                    SolvaToEventManager.instance().dispatch(ev);
                }
            }
        });

        return success;
    }

    protected void updateDialog(Object... objects) {
        int i = (Integer) objects[0];
        if (i == UPDATE_FILE) {
            coverDialog.updateAnalyzingFile((UMFileArchiveFile) objects[1], ((Integer) objects[2]).intValue(), ((Integer) objects[3]).intValue());
        }
        else {
            coverDialog.updateProgress(((Integer) objects[1]).intValue());
        }
    }

    /**
     * True when either the dialog's cancel or the worker's own cancel was triggered.
     */
    public boolean shouldStop() {
        return coverDialog.isCancelled() || isCancelled();
    }

}
