/*
 * Eager singleton that builds a new, preconfigured JNativeFileChooser on each call, for playlist
 * import, file archive import, load and save pairs for TXT, UMAGC and UPS files, and playlist
 * saving. Each method sets the owner window, start directory, the two flag arguments and the
 * filters, then returns the chooser without showing it. Nothing is cached between calls, so
 * changes made to a returned chooser do not carry over to the next one.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_UI;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileChooserManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static FileChooserManager ourInstance = new FileChooserManager();

    public static FileChooserManager getInstance() {
        return ourInstance;
    }

    private FileChooserManager() {
    }

    public JNativeFileChooser getImportPlaylistsFileChooser() {

        // No start directory is passed, and this is the only chooser here whose fourth constructor
        // argument is true.
        JNativeFileChooser fc = new JNativeFileChooser(HC_UI.getSolvaToGUIInstance(), null, false, true);

        // On macOS the LST filter is passed first and elsewhere M3U comes first; the same two
        // filters are used in both cases.
        if (HC_OS.isMacOSX()) {
            fc.setFileFilter(FilenameExtensionFilterEnum.LST.filter, FilenameExtensionFilterEnum.M3U.filter);
        } else {
            fc.setFileFilter(FilenameExtensionFilterEnum.M3U.filter, FilenameExtensionFilterEnum.LST.filter);
        }

        fc.setDialogTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/tree/popupmenu[@id='tree']/jmenu[@id='add_music']/subelements/jmenuitem[@id='add_m3u_playlists']/label"));
        return fc;
    }

    public JNativeFileChooser getImportFileArchiveFileChooser(Window container, File directory) {

        // directory must not be null. If its parent is missing or is not a directory, the backup
        // directory from preferences is tried next, then the last directory, which is used without
        // any further check.
        if (directory.getParentFile() == null || !directory.getParentFile().isDirectory()) {
            directory = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
        }
        if (directory.getParentFile() == null || !directory.getParentFile().isDirectory()) {
            directory = SystemPreferences.getInstance().getLastDirectory();
        }
        JNativeFileChooser fc = new JNativeFileChooser(container, directory, false, false);

        fc.setDialogTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/filechooser[@id='import_filearchive']/title"));
        fc.setFileFilter(FilenameExtensionFilterEnum.UFA.filter);
        // Only files can be chosen, and the approve button's text and tooltip come from the import
        // message keys.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText(SwingFactory_HC.getInstance().createMessageNew("setup/keymap/fc_import/jbutton[@id='import']/text"));
        fc.setApproveButtonToolTipText(SwingFactory_HC.getInstance().createMessageNew("setup/keymap/fc_import/jbutton[@id='import']/tt"));

        return fc;
    }

    public JNativeFileChooser getLoadNotesFileChooser() {

        // New chooser on each call with no start directory; each save variant below differs from
        // its load variant only in passing true as the third constructor argument.
        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, false, false);

        fc.setFileFilter(FilenameExtensionFilterEnum.TXT.filter);

        return fc;
    }

    public JNativeFileChooser getSaveNotesFileChooser() {

        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, true, false);

        fc.setFileFilter(FilenameExtensionFilterEnum.TXT.filter);

        return fc;
    }

    public JNativeFileChooser getLoadAGCSettingsFileChooser() {

        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, false, false);

        fc.setFileFilter(FilenameExtensionFilterEnum.UMAGC.filter);

        return fc;
    }

    public JNativeFileChooser getSaveAGCSettingsFileChooser() {

        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, true, false);

        fc.setFileFilter(FilenameExtensionFilterEnum.UMAGC.filter);

        return fc;
    }

    public JNativeFileChooser getLoadEQSettingsFileChooser() {

        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, false, false);

        fc.setFileFilter(FilenameExtensionFilterEnum.UPS.filter);

        return fc;
    }

    public JNativeFileChooser getSaveEQSettingsFileChooser() {

        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, true, false);

        fc.setFileFilter(FilenameExtensionFilterEnum.UPS.filter);

        return fc;
    }

    public JNativeFileChooser getSavePlaylistFileChooser() {

        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), null, true, false);

        // On macOS CSV is passed first and elsewhere M3U; both filters are built here rather than
        // taken from FilenameExtensionFilterEnum.
        if (HC_OS.isMacOSX()) {
            fc.setFileFilter(new FileNameExtensionFilter("comma separated values", "csv"), new FileNameExtensionFilter("M3U-Playlist", "m3u"));
        } else {
            fc.setFileFilter(new FileNameExtensionFilter("M3U-Playlist", "m3u"), new FileNameExtensionFilter("comma separated values", "csv"));
        }

        return fc;
    }
}
