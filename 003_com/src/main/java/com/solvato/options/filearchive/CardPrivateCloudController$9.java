package com.solvato.options.filearchive;

import com.bley.javax.swing.Swing_HC;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.Objects;

import javax.swing.SwingWorker;

/**
 * Picks the music directory. It follows the same flow as the update-directory worker, but the
 * chooser opens at the parent of the last used directory.
 */
class CardPrivateCloudController$9 extends SwingWorker {

    private File selectedDirectory = null;

    private CardPrivateCloudController owner;

    @Override
    protected Object doInBackground() throws Exception {
        String title_dialog = owner.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='music_directory_filechooser_title']");

        File lastDir = SystemPreferences.getInstance().getLastDirectory();

        JNativeDirectoryChooser fc = new JNativeDirectoryChooser(
                Swing_HC.getTopFrame(),
                1,
                title_dialog,
                lastDir.getParentFile(),
                false);

        this.selectedDirectory = fc.getDirectory();

        return this.selectedDirectory;
    }

    @Override
    protected void done() {
        // A null result from cancelling, or a path that no longer exists, leaves the field
        // unchanged.
        if( (this.selectedDirectory != null) && this.selectedDirectory.exists()) {
            owner.tf_musicLibraryUpdateCheckerMusicDirectory.setText(this.selectedDirectory.getAbsolutePath());
        }
    }

    CardPrivateCloudController$9(CardPrivateCloudController owner) {
        this.owner = Objects.requireNonNull(owner);
        super();
    }

}
