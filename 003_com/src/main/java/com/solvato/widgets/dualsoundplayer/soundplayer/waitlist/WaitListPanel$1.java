package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.main.view.FileChooserManager;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;

class WaitListPanel$1 extends Thread {

    private WaitListPanel owner;

    WaitListPanel$1(WaitListPanel owner){
        super();
        // A null owner fails here, at construction, not later inside run().
        this.owner = Objects.requireNonNull(owner);
    }

    @Override
    public void run(){
        JNativeFileChooser fc
            = FileChooserManager.getInstance().getSavePlaylistFileChooser();
        fc.showSaveDialog();
        File file;
        // If the dialog is cancelled or no file is chosen, nothing is saved.
        if((file = fc.getSelectedFileWithExtension()) != null){
            String ff = fc.getSelectedFileType();
            try {
                // The last directory is stored before writing, so it is kept even when the write
                // fails.
                SystemPreferences.getInstance().setLastSaveDirectory( file );
                // Only the exact types "csv" and "m3u" write a file; any other type saves nothing.
                if(ff.equals("csv")){
                    owner.waitList.saveAsCsv(file);
                }
                if(ff.equals("m3u")){
                    owner.waitList.saveAsM3u(file);
                }
            }
            catch (IOException ex) {
                // Write errors are only logged as a warning.
                owner.logger.log(Level.WARNING, "Error while saving playlist as m3u/csv", ex);
            }
        }
    }
}
