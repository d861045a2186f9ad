/*
 * Provides one shared save dialog for exporting the session history as an M3U playlist. The
 * instance is created lazily in the session-history directory from SystemPreferences and reused
 * afterwards. Each getInstance call resets the suggested file name to session_ plus the current
 * date. After approval, startSingleSelection appends the active filter's extension when it is
 * missing or different. It then lets showFileExistsMessage handle a name that is already taken and
 * saves the parent directory for the next export.
 */
package com.solvato.main.view;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterM3U;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SaveSessionHistoryAsM3U_FC extends UMGeneralFileChooser {

    private static SaveSessionHistoryAsM3U_FC instance;
    /**
     * The pattern gives a four-digit year, a two-digit month and an unpadded day, so the suggested
     * names follow the form session_ plus that date.
     */
    private static final SimpleDateFormat sd = new SimpleDateFormat("yyyyMMd");

    /**
     * Creates the file chooser for saving the session history as M3U.
     */
    public SaveSessionHistoryAsM3U_FC(File currentDirectory) {
        super(currentDirectory);
        File f = null;
        // When the inherited preferences hold a last save directory, it becomes the initial
        // selection.
        if ((f = this.prefs.getLastSaveDirectory()) != null) {
            setSelectedFile(f);
        }

    }

    public static SaveSessionHistoryAsM3U_FC getInstance() {
        if (instance == null) {
            new SimpleDateFormat("yyyyMMd");
            instance = new SaveSessionHistoryAsM3U_FC(SystemPreferences.getInstance().getSessionHistoryLastSaveDirectory());
        }
        String suggestedFileName = sd.format(new Date());
        // This runs on every call, not just at creation, so each export suggests the date on which
        // it is made.
        instance.setFilename("session_" + suggestedFileName);
        return instance;
    }

    @Override
    public void init() {
        // Only the M3U filter is added, and directories cannot be chosen.
        addChoosableFileFilter(new FileFilterM3U(true));
        setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    @Override
    public File startSingleSelection() {
        // show file chooser
        File f = null;
        int saveResult = 0;
        if ((saveResult = showSaveDialog(SolvaTo_GUI.getInstance())) == JFileChooser.APPROVE_OPTION) {
            f = getSelectedFile();
            FileFilter fil;
            if ((fil = getFileFilter()) instanceof UMFileFilter) { //extension is automatically added to filename
                String ffExtension = ((UMFileFilter) fil).getExtension();
                String extension;
                // Example: with filter extension m3u, a chosen path ending in mix becomes mix.m3u,
                // and one whose reported extension is already m3u stays unchanged.
                if ((extension = HC_Persistence.getExtension(f)) == null || !extension.equals(ffExtension)) {
                    f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
                }
            }
            if (f.exists()) {
                f = showFileExistsMessage(f);
            }
            SystemPreferences.getInstance().setSessionHistoryLastSaveDirectory(
                f.getParentFile());
        }
        // Returns null unless the user approved the save dialog.
        return f;
    }
}
