/*
 * Builds the panel's YouTube search dialog on a background thread on first use and keeps it on the
 * panel for reuse. done() then runs on the event thread, starts a search if a query was given, and
 * brings the dialog to the front.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.youtube.YouTubePluginManager;

import java.util.logging.Level;

import javax.swing.SwingWorker;

class FileArchivePanel$26 extends SwingWorker {
    final String query;
    final FileArchivePanel panel;

    FileArchivePanel$26(FileArchivePanel panel, String query) {
        super();
        this.panel = panel;
        this.query = query;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // The dialog is created only once; later workers reuse the panel's instance. A failed
        // creation leaves the field null, so the next run tries again.
        if (panel.youtubeSearchDialog == null) {
            try {
                panel.youtubeSearchDialog = YouTubePluginManager.getInstance().createYoutubeSearchDialog(panel.parentWindow, SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath());
            } catch (Throwable e) {
                panel.logger.log(Level.WARNING, "", e);
            }
        }

        return null;
    }

    @Override
    protected void done() {
        if (panel.youtubeSearchDialog != null) {
            // A null query opens the dialog without starting a search.
            if (query != null) {
                panel.youtubeSearchDialog.search(query);
            }
            panel.youtubeSearchDialog.setVisible(true);
            panel.youtubeSearchDialog.toFront();
        } else {
            System.out.println("kein Dialog!");
        }

    }
}
