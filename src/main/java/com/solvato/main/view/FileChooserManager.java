/*
 * Builds preconfigured file choosers for the application's import, load and save dialogs, creating
 * a fresh chooser on each call. Each method creates a JNativeFileChooser, or in one method a plain
 * JFileChooser, then sets a start directory where one is given, file filters and sometimes the
 * title and approve-button text, and returns the chooser without showing it; the caller opens the
 * dialog and reads the selection. Start directories come from SystemPreferences where a method
 * uses one, and on Mac OS X several methods add a different filter first. The shared instance has
 * no other fields, so calls can come in any order.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileChooserManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static FileChooserManager ourInstance=new FileChooserManager();
    
    public static FileChooserManager getInstance() {
        return ourInstance;
    }
    
    private FileChooserManager() {
    }

    /**
     * Swing-only variant of the playlist import chooser: it starts in the last used directory,
     * allows several files and offers only the M3U and LST filters.
     */
    public JFileChooser getImportPlaylistsJavaFileChooser(){
        JFileChooser chooser = new JFileChooser(SystemPreferences.getInstance().getLastDirectory());
        chooser.setMultiSelectionEnabled(true);

        FileFilter m3uFilter = new FileNameExtensionFilter("M3U Playlist Files", "m3u");
        FileFilter lstFilter = new FileNameExtensionFilter("LST Playlist Files", "lst");

        // The accept-all filter is removed before the two filters are added, so only the M3U and
        // LST filters remain selectable.
        chooser.setAcceptAllFileFilterUsed(false);

        // The filter added first depends on the platform: LST first on Mac OS X, M3U first
        // elsewhere.
        if (HC_OS.isMacOSX()) {
            chooser.addChoosableFileFilter(lstFilter);
            chooser.addChoosableFileFilter(m3uFilter);
        }
        else {
            chooser.addChoosableFileFilter(m3uFilter);
            chooser.addChoosableFileFilter(lstFilter);
        }
        return chooser;
    }

    public JNativeFileChooser getImportPlaylistsFileChooser(){
        // Native counterpart of the method above, parented to the main window and opened at
        // SystemPreferences.getLastDirectory(0).
        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), SystemPreferences.getInstance().getLastDirectory(0), false, true );

        if(HC_OS.isMacOSX()){
            // On Mac OS X the LST filter comes first
            fc.setFileFilter( FilenameExtensionFilterEnum.LST.filter,
                    FilenameExtensionFilterEnum.M3U.filter );
        }else{
            fc.setFileFilter(	FilenameExtensionFilterEnum.M3U.filter,
                    FilenameExtensionFilterEnum.LST.filter );
        }
        // The title is looked up through SwingFactory_HC by the key of the add-M3U-playlists menu
        // item label, so it shows that item's text.
        fc.setDialogTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/tree/popupmenu[@id='tree']/jmenu[@id='add_music']/subelements/jmenuitem[@id='add_m3u_playlists']/label"));
        return fc;
    }

    /**
     * Picks the start directory with up to two fallbacks: the given directory if its parent is an
     * existing directory, otherwise the file-archive backups directory, and if that one's parent
     * is not a directory either, the last used directory. Example: for /data/backups with /data
     * present it opens /data/backups; with /data missing it tries the backups directory from
     * preferences instead. directory must not be null, since its parent is read at once.
     */
    public JNativeFileChooser getImportFileArchiveFileChooser(Window container, File directory){
        File dirToOpen;
        if (directory.getParentFile() != null && directory.getParentFile().isDirectory()) {
            dirToOpen = directory;
        } else {
            dirToOpen = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
            // Reassigned so that the check below tests the backups directory rather than the
            // original argument.
            directory = dirToOpen;
        }

        // Only the fallback path can reach this branch, because a directory accepted above already
        // has a parent that is a directory.
        if (directory.getParentFile() == null || !directory.getParentFile().isDirectory()) {
            dirToOpen = SystemPreferences.getInstance().getLastDirectory();
        }

        JNativeFileChooser fc = new JNativeFileChooser(container, dirToOpen, false, false );
        fc.setDialogTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/filechooser[@id='import_filearchive']/title"));

        fc.setFileFilter(FilenameExtensionFilterEnum.UFA.filter);
        // Only files matching the UFA filter can be picked, and the approve button and its tooltip
        // get import texts.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setApproveButtonText(SwingFactory_HC.getInstance().createMessageNew("setup/keymap/fc_import/jbutton[@id='import']/text"));
        fc.setApproveButtonToolTipText(SwingFactory_HC.getInstance().createMessageNew("setup/keymap/fc_import/jbutton[@id='import']/tt"));

        return fc;
    }

    /**
     * The notes, AGC and EQ choosers pass no start directory; within each pair they differ only in
     * the third constructor argument, which is true only in the Save methods, and each pair shares
     * one filter.
     */
    public JNativeFileChooser getLoadNotesFileChooser(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, false, false );
        fc.setFileFilter( FilenameExtensionFilterEnum.TXT.filter );
        return fc;
    }

    public JNativeFileChooser getSaveNotesFileChooser(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, true, false );
        fc.setFileFilter( FilenameExtensionFilterEnum.TXT.filter );
        return fc;
    }

    public JNativeFileChooser getLoadAGCSettingsFileChooser(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, false, false );
        fc.setFileFilter( FilenameExtensionFilterEnum.UMAGC.filter );
        return fc;
    }

    public JNativeFileChooser getSaveAGCSettingsFileChooser(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, true, false );
        fc.setFileFilter( FilenameExtensionFilterEnum.UMAGC.filter );
        return fc;
    }

    public JNativeFileChooser getLoadEQSettingsFileChooser(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, false, false );
        fc.setFileFilter( FilenameExtensionFilterEnum.UPS.filter );
        return fc;
    }

    /**
     * Starts at the music library location from preferences, allows one XML file only, and uses
     * fixed English title and button text instead of message keys.
     */
    public JNativeFileChooser getLoadImportMusikLibraryFileChooser(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), SystemPreferences.getInstance().fa_getMusikMediathekLocation(), false, false );
        fc.setDialogTitle("Import Music Mediathek Playlist");
        fc.setApproveButtonText("Import");
        fc.setMultiSelectionEnabled(false);
        fc.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
        return fc;
    }

    /**
     * Folder picker with DIRECTORIES_ONLY and single selection; setFileFilter is called with no
     * filters.
     */
    public JNativeFileChooser getAddFilearchiveFolder(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, false, false );
        fc.setDialogTitle("add Folder to Filearchive");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setApproveButtonText("Hinzufügen");
        fc.setMultiSelectionEnabled(false);
        fc.setFileFilter();

        return fc;
    }

    public JNativeFileChooser getSaveEQSettingsFileChooser(){
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, true, false );
        fc.setFileFilter( FilenameExtensionFilterEnum.UPS.filter );
        return fc;
    }

    /**
     * The two filters are built inline rather than taken from FilenameExtensionFilterEnum; CSV
     * comes first on Mac OS X and M3U first elsewhere.
     */
    public JNativeFileChooser getSavePlaylistFileChooser() {
        JNativeFileChooser fc = new JNativeFileChooser( SolvaTo_GUI.getInstance(), null, true, false );
        if (HC_OS.isMacOSX()) {
            fc.setFileFilter(	new FileNameExtensionFilter( "comma separated values", "csv"),
                    new FileNameExtensionFilter( "M3U-Playlist", "m3u")
            );
        }
        else {
            fc.setFileFilter(	new FileNameExtensionFilter( "M3U-Playlist", "m3u"),
                    new FileNameExtensionFilter( "comma separated values", "csv" )
            );
        }
        return fc;
    }
}
