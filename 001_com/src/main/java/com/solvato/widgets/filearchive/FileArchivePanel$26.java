/*
 * Opens the YouTube search dialog. doInBackground creates it through YouTubePluginManager only
 * while the panel has none, storing it on the panel for reuse. done, which SwingWorker runs on the
 * event thread, fills in the search text and shows the dialog. If creation fails, the failure is
 * logged and done only prints a message.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.youtube.YouTubePluginManager;

import java.util.logging.Level;

import javax.swing.SwingWorker;

class FileArchivePanel$26 extends SwingWorker
{
    final String searchText;
    final FileArchivePanel panel;
    FileArchivePanel$26(FileArchivePanel fileArchivepanel, String text)
    {
        super();
        panel = fileArchivepanel;
        searchText = text;
    }

    @Override
    protected Object doInBackground()
        throws Exception
    {
        // Later workers reuse the stored dialog, so its download directory is the one read when it
        // was first created.
        if(panel.youtubeSearchDialog == null)
            try
            {
                panel.youtubeSearchDialog = YouTubePluginManager.getInstance().createYoutubeSearchDialog(panel.dialogOwner, SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath());
            }
            catch(Throwable e)
            {
                // Any Throwable is caught and logged, leaving the dialog null.
                panel.logger.log(Level.WARNING, "", e);
            }
        return null;
    }

    @Override
    protected void done()
    {
        if(panel.youtubeSearchDialog != null)
        {
            // A null text shows the dialog without starting a search.
            if(searchText != null)
                panel.youtubeSearchDialog.search(searchText);
            panel.youtubeSearchDialog.setVisible(true);
            panel.youtubeSearchDialog.toFront();
        } else
        {
            System.out.println("kein Dialog!");
        }
    }
}
