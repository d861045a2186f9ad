/*
 * Opens a save dialog on its own thread and writes the panel's wish list to the chosen file, as
 * CSV or M3U according to the file type picked in the dialog. The chosen file is recorded in the
 * preferences as the last save directory before writing, and write failures are logged through the
 * panel's logger rather than thrown.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.solvato.main.view.FileChooserManager;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;

class WishListPanel$2 extends Thread {

    WishListPanel$2(WishListPanel panel) {
        Objects.requireNonNull(panel);
        this.panel = panel;
    }
    private WishListPanel panel;

   

    @Override
    public void run() {
        JNativeFileChooser fc;
        File file;
        String ext;

        fc = FileChooserManager.getInstance().getSavePlaylistFileChooser();
        fc.showSaveDialog();
        file = fc.getSelectedFileWithExtension();
        // A null file skips both the preference update and the write.
        if (file != null) {
            ext = fc.getSelectedFileType();
            try {
                SystemPreferences.getInstance().setLastSaveDirectory(file);
                // Any file type other than "csv" or "m3u" writes nothing, though the save
                // directory has already been stored.
                if (ext.equals("csv")) {
                    panel.getWishList().saveAsCsv(file);
                } else if (ext.equals("m3u")) {
                    panel.getWishList().saveAsM3u(file);
                }
            } catch (IOException e) {
                panel.logger.log(Level.WARNING, "Error while saving wishlist as m3u/csv", e);
            }
        }
    }


}
