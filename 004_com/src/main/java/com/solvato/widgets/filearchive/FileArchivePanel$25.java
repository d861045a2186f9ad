/*
 * Listens for YouTube download events and reacts only to finished downloads. When one finishes, it
 * syncs the downloaded file into the archive's currently selected group, unless AutoSyncManager
 * already auto-syncs that group.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.model.YoutubeDownloadTaskProxy;

class FileArchivePanel$25 implements YoutubeDownloaderListenerProxy {
    final FileArchivePanel panel;

    FileArchivePanel$25(FileArchivePanel panel) {
        this.panel = panel;
    }

    @Override
    public void downloadStarted(YoutubeDownloadTaskProxy task) {

    }

    @Override
    public void downloadFinished(YoutubeDownloadTaskProxy task) {
        // The group is read when the download finishes, not when it starts, so changing the
        // selection during a download changes which group is synced.
        if (!AutoSyncManager.getInstance().isAutoSynced(panel.archiveTree.getSelectedGroup())) {
            panel.syncDownloadedFile(panel.archiveTree.getSelectedGroup());
        }

    }

    @Override
    public void downloadChanged(YoutubeDownloadTaskProxy task) {

    }
}
