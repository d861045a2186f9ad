package com.solvato.widgets.cdplayer;

import com.solvato.widgets.filearchive.TagManager;

import java.awt.Cursor;

import javax.swing.SwingWorker;

/**
 * Looks up the disc on FreeDB off the event thread, then shows the result in the dialog.
 */
class CDDialog$6 extends SwingWorker {

    private CDDialog dialog;

    CDDialog$6(CDDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // 3 is Cursor.WAIT_CURSOR. It is reset in done().
        dialog.setCursor(Cursor.getPredefinedCursor(3));

        // An empty disc id skips the lookup. done() still shows what the local read gave.
        if (dialog.cdInfo.getCdId().length() > 0) {
            TagManager.getInstance().readCDTagsFromFreeDB(dialog.cdInfo);
        }
        return Boolean.TRUE;
    }

    /* Executed in event dispatching thread */
    @Override
    protected void done() {
        // Cursor auf Default setzen
        dialog.setCursor(Cursor.getDefaultCursor());
        dialog.refreshTrackTable();

        // CD-Infos anzeigen
        dialog.v_artist.setText(dialog.cdInfo.getArtist());
        dialog.v_title.setText(dialog.cdInfo.getTitle());
        dialog.v_year.setText(dialog.cdInfo.getYear());
        long length = dialog.cdInfo.getLength();
        // Length in seconds shown as minutes:seconds, for example 3725 gives " 62:05". Minutes are
        // not wrapped into hours.
        dialog.v_length.setText(String.format(" %02d:%02d", length / 60, length % 60));
        dialog.v_genre.setText(dialog.cdInfo.getCategory());
    }
}
