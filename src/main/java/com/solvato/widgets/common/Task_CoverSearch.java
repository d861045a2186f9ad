/*
 * Fetches cover art for a list of archive files on a SwingWorker thread and stores each image it
 * finds on its file. doInBackground walks the list in order and reports to a CoverSearchDialog
 * before and after each file. For each file, analyzeFile asks MusicBrainzCoverService for release
 * IDs, takes the front image from the Cover Art Archive client, and passes any image to saveCover.
 * saveCover updates the file, optionally writes its tags, and fires an event on the Swing thread.
 * The loop stops when either dialog cancel flag is set or the worker is cancelled.
 */
package com.solvato.widgets.common;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.cache.CacheManagerHolder;
import com.solvato.main.controls.CoverSearchDialog;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.MusicBrainzCoverService;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import fm.last.musicbrainz.coverart.CoverArt;
import fm.last.musicbrainz.coverart.CoverArtImage;
import fm.last.musicbrainz.coverart.impl.DefaultCoverArtArchiveClient;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

public class Task_CoverSearch extends SwingWorker<Object, Void> {

    private Logger logger = Logger.getLogger(this.getClass().getName());
    private List<UMFileArchiveFile> files;
    private CoverSearchDialog dialog;
    /**
     * Holds the Cover Art Archive client, which analyzeFile creates on first use and then reuses
     * for every release of every file.
     */
    private final MusicBrainzCoverService coverService = new MusicBrainzCoverService();

    /**
     * Leaves files and dialog null, so doInBackground returns FALSE at once without showing
     * anything.
     */
    public Task_CoverSearch() {
    }

    public Task_CoverSearch(List<UMFileArchiveFile> files) {
        this();

        this.files = files;

        dialog = new CoverSearchDialog(Swing_HC.getTopFrame(), files);
    }

    @Override
    protected Object doInBackground() throws Exception {

        if (files == null) {
            return Boolean.FALSE;
        }

        this.dialog.setVisible(true);

        // A run counts as demo only when all four edition checks are false; demo runs are limited
        // below.
        boolean isDemo = !PlayerFmod4.isUMProfessional()
                && !PlayerFmod4.isUMProEntertain()
                && !PlayerFmod4.isUMBasic()
                && !PlayerFmod4.isUMBusiness();

        // Checked before each file: the loop ends when the dialog's native flag holds 1, its
        // taskCanceled flag is set, or the worker was cancelled.
        for (int i = 0; i < files.size()
                && (dialog.taskCanceledPN.get(0) == 1 || dialog.taskCanceled || isCancelled()) == false; i++) {

            // Because i is zero-based, demo mode processes at most 20 files (indices 0 to 19)
            // before it shows the message and leaves the loop.
            if (isDemo && i >= 20) {
                String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_cal_limitation']/title");
                String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_calculator_limitation']/message");
                MyUMJOptionPane.showHTMLMessageDialog(Swing_HC.getTopFrame(), 360, msg, title);
                break;
            }

            UMFileArchiveFile faf = files.get(i);

            // Mode 0 shows the file with its 1-based position, e.g. position 3 of 10 when i is 2.
            updateProgress(0, faf, (i + 1), files.size());

            try {
                this.analyzeFile(faf);
            } catch (Throwable e) {
                logger.log(Level.WARNING, "", e);
            }

            updateProgress(1, (i + 1));
        }

        // Sets progress to the full count even when the loop ended early through cancel or the
        // demo limit.
        updateProgress(1, files.size());

        // Fired however many files were handled, so "task_done" listeners also hear about
        // cancelled runs.
        firePropertyChange("task_done", Boolean.FALSE, Boolean.TRUE);
        return Boolean.TRUE;
    }

    private boolean analyzeFile(UMFileArchiveFile faf) {

        // Files without a non-empty path are rejected with false; true means only that a lookup
        // was attempted, not that a cover was found.
        if (faf != null && faf.getPath() != null && faf.getPath().length() > 0) {

            BufferedImage image = null;

            try {
                String title = faf.getTitle();
                String artist = faf.getArtist();
                String album = faf.getAlbum();
                // Artist and album are normalized before the search, while the title is passed as
                // it is.
                List<?> releaseIds = MusicBrainzCoverService.searchReleaseIds(title,
                        MusicBrainzCoverService.normalizeText(artist), MusicBrainzCoverService.normalizeText(album));

                // take the first release that has a usable cover image
                for (Object releaseId : releaseIds) {
                    if (coverService.coverArtClient == null) {
                        coverService.coverArtClient = new DefaultCoverArtArchiveClient();
                    }
                    CoverArt coverArt;
                    CoverArtImage coverArtImage;
                    // Releases with no cover art or no front image are skipped; the first release
                    // with a front image wins and ends the loop.
                    if ((coverArt = coverService.coverArtClient.getByMbid((UUID) releaseId)) == null
                            || (coverArtImage = MusicBrainzCoverService.getFrontImage(coverArt)) == null) {
                        continue;
                    }
                    // ImageIO.read returns null when no registered reader can decode the stream,
                    // and then nothing is saved.
                    image = ImageIO.read(coverArtImage.getImage());
                    break;
                }
            } catch (Exception e) {
                logger.log(Level.WARNING, "no connection to the Service : MusikBrainzCoverService");
            }

            if (image != null) {
                // The cached entry under the file's cache key is removed first, so a later lookup
                // loads the new picture.
                CacheManagerHolder.getInstance().cacheManager.getCache("coverCache").remove(faf.getCacheKey());
                saveCover(faf, image);

            }

            return true;

        } else {
            logger.warning("Bad call of analyzeFile");
        }

        return false;
    }

    /**
     * The picture is set on the in-memory file whenever faf is non-null; success reflects only the
     * tag write, and if saving throws, the trace is printed and success stays true.
     */
    private static boolean saveCover(final UMFileArchiveFile faf, BufferedImage cover) {

        if (faf == null) {
            return false;
        }

        boolean success = true;

        faf.setPicture(cover);

        if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
            try {
                faf.savePicture(cover);
                success &= TagManager.getInstance().writeTags(faf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The event is fired later on the Swing thread, and only if the archive table still
        // contains this file.
        UMSwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (!FileArchivePanel.getInstance().getTablePanel().getTable().getAllFiles().contains(faf)) {
                    return;
                }

                SolvaToEvent ev = new SolvaToEvent(36);
                ev.file = faf;
                SolvaToEventManager.getInstance().fireEvent(ev);
            }
        });


        return success;
    }

    /**
     * Mode 0 expects a file, a position and a total; any other mode expects a progress count. It
     * calls the dialog directly from the worker thread.
     */
    private void updateProgress(Object... objects) {
        int mode = (int) objects[0];
        if (mode == 0) {
            dialog.showAnalyzingFile((UMFileArchiveFile) objects[1], (int) objects[2], (int) objects[3]);
        } else {
            dialog.updateProgress((int) objects[1]);
        }
    }
}
