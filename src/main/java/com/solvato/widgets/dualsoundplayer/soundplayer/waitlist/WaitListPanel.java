/*
 * Holds the wait list: a PlayList_new model, a WaitListTable bound to this panel and that model,
 * and a scroll pane around the table. A single shared instance is created by getInstance from the
 * panels and players given on the first call. Saving runs on a new SavePlaylistThread that asks
 * for a target through a native file chooser and then writes the list according to the chosen file
 * type. Shuffle reorders the model and then refreshes the table selection. Several
 * PlayListPanel_AC operations have empty bodies here, and getSoundPlayerPanel returns null.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.itunes.ITunesAddDialog;
import com.solvato.main.view.FileChooserLoad;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.ui.UMButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXPanel;
import com.solvato.main.view.FileChooserManager;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.logging.Level;

public class WaitListPanel extends PlayListPanel_AC implements ActionListener{

    // fields start ////////////////////////////////////////////////////////////
    public static WaitListPanel instance;  // singleton instance

    /**
     * Public so other code, such as WaitListMenu, can reach the table through the panel.
     */
    public WaitListTable waitListTable;
    public UMJScrollPane sp;

    /**
     * Model shared by the table and the save thread.
     */
    public PlayList_new waitList;
    SoundPlayerPanel soundPlayerPanel1;
    SoundPlayerPanel soundPlayerPanel2;

    private Dimension dimPlayListTable = new Dimension(355,160);

    private FileChooserLoad fileChooserLoad;

    Logger logger;
    private UMSkin umSkin;
    DualSoundPlayer dualSoundPlayer;
    private MiddleConsolePanel middleConsolePanel;

    private UMButton b_menu;

    private ITunesAddDialog iTunesChooser;
    private String path;

    // fields end //////////////////////////////////////////////////////////////
    private JXPanel headerPanel;
    private UMJButton l_waitlist;


    /**
     * The arguments only matter on the first call; afterwards the existing panel is returned
     * unchanged.
     */
    public static synchronized WaitListPanel getInstance( final SoundPlayerPanel soundPlayerPanel1,
                                                                final SoundPlayerPanel soundPlayerPanel2,
                                                                DualSoundPlayer theDualSoundPlayer,
                                                                MiddleConsolePanel myMiddleConsolePanel) {
        if(instance == null) {
            instance = new WaitListPanel( soundPlayerPanel1,
                soundPlayerPanel2, theDualSoundPlayer, myMiddleConsolePanel);

        }
        return instance;
    }


    private WaitListPanel(final SoundPlayerPanel soundPlayerPanel1,
                                 final SoundPlayerPanel soundPlayerPanel2,
                                 DualSoundPlayer theDualSoundPlayer,
                                 MiddleConsolePanel myMiddleConsolePanel) {

        dualSoundPlayer = theDualSoundPlayer;
        middleConsolePanel = myMiddleConsolePanel;

        logger = Logger.getLogger(
            this.getClass().getName() );

        umSkin = UMSkin.getInstance();

        waitList = new PlayList_new(3);


        // The table gets this panel, the player and the model; it must exist before the scroll
        // pane below wraps it.
        waitListTable = new WaitListTable( WaitListPanel.this, dualSoundPlayer, waitList );

        this.soundPlayerPanel1 = soundPlayerPanel1;
        this.soundPlayerPanel2 = soundPlayerPanel2;

        setOpaque(false);

        sp = new UMJScrollPane(waitListTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Each unit scroll step moves the view by 25.
        this.sp.getVerticalScrollBar().setUnitIncrement(25);
   }

    // --------------------------------------------------------------
    // public methods start
    // --------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the exact save command string is handled; any other command is ignored.
        String command = e.getActionCommand();

        if(command.equals("soundplayer,playlist,b_save")){
            savePlaylist();
        }
    }

    @Override
    public final void showCdDialog() {
    }

    /**
     * Always null here, so callers must not rely on a player panel from this class.
     */
    @Override
    public final SoundPlayerPanel getSoundPlayerPanel() {
        return null;
    }

    /**
     * Passes the file and the flag straight to the table's setFileState.
     */
    public final void removeTrack(PlayListFile playingSoundFile, boolean removePlayingTrackSilently){
        ((PlayListTable_AC)waitListTable).setFileState(playingSoundFile, removePlayingTrackSilently);
    }


    /** Saves the wait list as m3u or csv file in a background thread.
     */
    @Override
    public final void savePlaylist(){
        // Each call starts a new thread, so the chooser and the writing stay off the caller's
        // thread; two calls start two threads.
        new SavePlaylistThread(this).start();
    }//savePlaylist


    @Override
    public final void shuffle(){
        // The model is reordered first, then the table refreshes its selection with false.
        waitList.shuffle(true);  //Shuffle
        ((PlayListTable_AC)waitListTable).refreshSelection(false); //refresh table
    }



    @Override
    public final void shuffleAndDistribute(){
    }

    @Override
    public final void distributeTracks() {
    }

    @Override
    public final void reloadPlaylist() {
    }


    @Override
    public void updateUI() {
      super.updateUI();
      UMSkin skin = umSkin;
    }

    /**
     * Static nested thread that keeps a non-null reference to its panel to reach the model and
     * logger.
     */
    static class SavePlaylistThread extends Thread {

        private WaitListPanel owner;

        SavePlaylistThread(WaitListPanel owner){
            super();
            // A null owner fails here at construction, not later inside run().
            this.owner = Objects.requireNonNull(owner);
        }

        @Override
        public void run(){
            JNativeFileChooser fc
                = FileChooserManager.getInstance().getSavePlaylistFileChooser();
            // After the dialog closes, a null file from the chooser means nothing is written.
            fc.showSaveDialog();
            File file;
            if((file = fc.getSelectedFileWithExtension()) != null){
                // The chosen file type selects the action; only "csv" and "m3u" do anything, and
                // any other type just records the directory.
                String fileType = fc.getSelectedFileType();
                try {
                    // The directory is stored before writing, so it is kept even if the write
                    // throws.
                    SystemPreferences.getInstance().setLastSaveDirectory( file );
                    if(fileType.equals("csv")){
                        owner.waitList.exportCsv(file);
                    }
                    if(fileType.equals("m3u")){
                        owner.waitList.loadFromFile(file);
                    }
                }
                catch (IOException ex) {
                    // An IOException is only logged as a warning, and the thread then ends.
                    owner.logger.log(Level.WARNING, "Error while saving playlist as m3u/csv", ex);
                }
            }
        }
    }
}
