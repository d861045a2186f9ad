/*
 * Refreshes the group selected in the panel's groups tree each time a YouTube download finishes,
 * unless AutoSyncManager already holds that group. Started and changed events do nothing.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.model.YoutubeDownloadTaskProxy;

/**
 * An additional listener that listens to the YouTubeDownloader.
 */
class FileArchivePanel$25 implements YoutubeDownloaderListenerProxy
{
    final FileArchivePanel panel;

    FileArchivePanel$25(FileArchivePanel fileArchivepanel)
    {
        panel = fileArchivepanel;
    }

    public void downloadFinished(YoutubeDownloadTaskProxy task)
    {
        // Groups held by AutoSyncManager are not refreshed here.
        if(!AutoSyncManager.getInstance().containsGroup(panel.groupsTree.getSelectedGroup()))
            panel.refreshGroup(panel.groupsTree.getSelectedGroup());
    }

    public void downloadStarted(YoutubeDownloadTaskProxy task)
    {
    }

    public void downloadChanged(YoutubeDownloadTaskProxy task)
    {
    }
}
