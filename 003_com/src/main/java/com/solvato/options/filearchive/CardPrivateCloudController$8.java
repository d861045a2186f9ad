package com.solvato.options.filearchive;

import com.bley.javax.swing.Swing_HC;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.Objects;

import javax.swing.SwingWorker;

/**
 * Picks the update directory, starting at the parent of the current file archive directory. The
 * chooser runs in doInBackground, off the event thread.
 */
class CardPrivateCloudController$8 extends SwingWorker {

    private File selectedDirectory = null;

    private CardPrivateCloudController owner;

    @Override
    protected Object doInBackground() throws Exception {
        String title_dialog = owner.sf.createMessageNew("setup/filearchive/section[@id='private_cloud']/message[@id='fa_location_dialog_title']");

        File lastDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();

        JNativeDirectoryChooser fc = new JNativeDirectoryChooser(Swing_HC.getTopFrame(), 0,
                    title_dialog, lastDir.getParentFile(), false);

        this.selectedDirectory = fc.getDirectory();

        return this.selectedDirectory;
    }

    @Override
    protected void done() {
        // done() runs on the event thread and applies only an existing directory, so cancelling
        // keeps the field.
        if( (this.selectedDirectory != null) && this.selectedDirectory.exists()) {
            owner.tf_musicLibraryUpdateCheckerUpdateDirectory.setText(this.selectedDirectory.getAbsolutePath());
        }
    }

    CardPrivateCloudController$8(CardPrivateCloudController owner) {
        this.owner = Objects.requireNonNull(owner);
        super();
    }

}
