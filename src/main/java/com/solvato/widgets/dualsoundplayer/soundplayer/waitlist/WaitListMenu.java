/*
 * Builds the right-click popup menu for the wait list table and carries out the chosen item. The
 * items come from a MenuFactory definition, and each click is dispatched on the clicked
 * component's name to a WaitListTable or WaitListPanel call. show() recomputes which items are
 * enabled on every popup, using user rights, the current row selection, the four-player feature
 * gate and the multiplayer preference. loadIntoPlayer maps a command to player 1 to 4 and moves
 * the selected file there, asking for confirmation when another panel holding it is playing. After
 * any command the menu hides and the file archive table repaints. One shared instance serves the
 * table passed on the first getInstance call.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import model.playernative.gotcha.GFeature;

/**
 * Popup menu for the wait list table
 */
public class WaitListMenu extends MyUMJPopupMenu implements ActionListener{

    // fields start ////////////////////////////////////////////////////////////
    private static WaitListMenu instance; // singleton instance

    /**
     * Table every command acts on; it is fixed by the first getInstance call and never replaced.
     */
    private WaitListTable waitListTable;

    /**
     * Evaluated once when the menu is built; when true, create() relabels and disables "add_cd".
     */
    private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
    /**
     * Static text resolved once per class load and appended to the "add_cd" label in the home
     * edition.
     */
    private static String proOnlyMessage = 
        UMSwingFactory_HC.getInstance().createMessageNew("setup"+"/"+"audio"+ "/"+"message[@id='pro_basic_only']");

    private Logger logger;
    // fields end //////////////////////////////////////////////////////////////


    // constructor start ///////////////////////////////////////////////////////
    private WaitListMenu(WaitListTable waitListTable){

        this.logger = Logger.getLogger(
            getClass().getName() );

        this.waitListTable = waitListTable;
        // create() fills the menu before initConfigure() runs, so name lookups such as
        // setMenuItemEnabled find the items.
        this.create();

        initConfigure();
    }

    /**
     * Lazy singleton guarded by the class lock: the argument is used only when no instance exists
     * yet, and later calls return the same menu bound to the first table.
     */
    public static synchronized WaitListMenu getInstance(WaitListTable waitListTable) {
        if(instance == null) {
            instance = new WaitListMenu(waitListTable);

        }
        return instance;
    }


   @Override
   public void create(){
        // Items are built from the definition path into this menu with this menu as listener;
        // actionPerformed dispatches on each item's component name, so those names must match the
        // strings checked there.
        MenuFactory.getInstance().createJPopupMenuNew(
            "playlist"+"/"+"waitlist"+"/"+"popupmenu[@id='table_menu_waitlist']", this, this );

        // When isfa(3) is false, the normalize and BPM items get disabled and a suffix on their
        // label; show() reapplies the disable on every popup because its selection step would
        // otherwise enable them again.
        if( !PlayerFmod4.isfa(3) ){
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "normalize_group", false );
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem( this, "normalize_group" );
            // The lookup can return null when the definition lacks that item, so the label is only
            // changed when it exists.
            if(mi != null)
                mi.setText(mi.getText()+ " (SolvaTo Professional)");

            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false );
            mi = UMSwingFactory_HC.getInstance().getMenuItem( this, "calc_bpm_group" );
            if(mi != null)
                mi.setText(mi.getText()+ " (SolvaTo Professional)");

        }

        if(isHomeVersion){
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem( this, "add_cd" );
            if(mi != null)
                mi.setText(mi.getText()+ proOnlyMessage );
            setCommandEnabled( "add_cd", false );
        }


    }


    private void setCommandEnabled( String cmd, boolean enabled ) {

        UMSwingFactory_HC.getInstance().setMenuItemEnabled( this, cmd, enabled );

    }


    /**
     * Resolves the clicked item by its component name and runs the matching branch; names with no
     * branch fall through to the common hide-and-repaint step at the end.
     */
    @Override
    public void actionPerformed(ActionEvent e){
        Component source = (Component)e.getSource();
        String name = source.getName();

        // The four load commands pass their own name on; loadIntoPlayer turns it into a player ID.
        if(name.equals("load_into_player1")){
            loadIntoPlayer("load_into_player1");
        }
        else if(name.equals("load_into_player2")){
            loadIntoPlayer("load_into_player2");
        }
        else if(name.equals("load_into_player3")){
            loadIntoPlayer("load_into_player3");
        }
        else if(name.equals("load_into_player4")){
            loadIntoPlayer("load_into_player4");
        }
        else if(name.equals("add_to_wishlist")){

            // move the selected files from the wait list to the wish list
            WidgetManager wm = WidgetManager.getInstance();
            // The wish list table is reached through the WidgetManager's wish list widget rather
            // than through this menu's table.
            PlayListTable_AC wishlistTable = wm.wishListWidget.getWishListPanel().getWishListTable();

            // Each file is added to the wish list with a cast to UMFileArchiveFile, so every
            // element of this list must be of that type.
            ArrayList selectedFiles = waitListTable.getPlayListFiles();
            for(Object pl : selectedFiles){
                wishlistTable.addArchiveFile((UMFileArchiveFile) pl);
            }

            // After copying, the same list is passed to setFilesState with false, and both tables
            // are refreshed so each view shows the change.
            waitListTable.setFilesState(selectedFiles, false);

            WishListTable wlTable = (WishListTable) wishlistTable;
            wishlistTable.refreshTable();

            waitListTable.refreshTable();


        }
        else if(name.equals("select_all")){
            waitListTable.selectAll();
        }
        else if(name.equals("edit_id3tags")) {
            ((SolvaToListTable_AC)waitListTable).editID3TagsOfSelectedSoundFiles();
        }

        else if(name.equals("read_id3tags")){
            waitListTable.reloadID3Tags();
        }
        else if(name.equals("search_cover")){
            waitListTable.searchCovers();
        }
        else if(name.equals("delete")){
            waitListTable.deleteSelectedFiles();
        }
        else if(name.equals("normalize_group")){
            waitListTable.clearPlayList();
        }
        else if(name.equals("calc_bpm_group")){
            waitListTable.playFirstTrack();
        }

        else if( name.equals("remove") ){
            waitListTable.removeSelectedFiles(false);
        }
        else if( name.equals("remove_all") ){
            waitListTable.removeAllFiles(false);
        }


        else if( name.equals("add_files") ){
            waitListTable.addFilesToPlayListByFC();
        }
        else if( name.equals("add_dir") ){
            waitListTable.addDirToPlayListByFC();
        }
        else if( name.equals("add_cd") ){
            WaitListPanel waitListPanel = waitListTable.waitListPanel;
        }
        else if ("add_itunes_tracks".equals(name)) {
            waitListTable.addITunesMusicByFC();
        }
        else if ("add_itunes_playlists".equals(name)) {
            waitListTable.addITunesPlaylistsByFC();
        }
        else if ("add_m3u_playlists".equals(name)) {
            waitListTable.addPlayListByFC();
        }
        else if( name.equals("load_pl") ){
            // Goes through the panel's own table reference and loads the selected track with true.
            WaitListTable panelTable = waitListTable.waitListPanel.waitListTable;
            panelTable.loadSelectedTrack(true);
        }

        else if( name.equals("save_pl") ){
            waitListTable.waitListPanel.savePlaylist();

        }

        else if( name.equals("shuffle") ){
            waitListTable.waitListPanel.shuffle();
        }

        else if( name.equals("show_location") ){
            waitListTable.openFolderInExplorer();
        }

        else if(name.equals("save")){
            waitListTable.waitListPanel.savePlaylist();
        }
        else if (name.equals("export_tracks")){
            waitListTable.exportSelectedFiles();
        }

        // Runs after every branch: the popup closes and the file archive table, reached through
        // its panel singletons, is repainted.
        this.setVisible( false );
        FileArchivePanel fap = FileArchivePanel.getInstance();
        FileArchiveTablePanel fate = fap.getTablePanel();
        FileArchiveTable fat = fate.getTable();
        fat.repaint();
    } // return void


    /**
     * Any command other than the first three names maps to player 4.
     */
    private void loadIntoPlayer(String cmd){

        int playerID;
        if(cmd.equals("load_into_player1")){
            playerID = 1;
        }else if(cmd.equals("load_into_player2")){
            playerID = 2;
        }else if(cmd.equals("load_into_player3")){
            playerID = 3;
        }else{
            playerID = 4;
        }
        // The target panel is looked up by player ID; if it is null, nothing is loaded.
        final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

        if(sp != null){
            // Without a selected file the method does nothing.
            if(waitListTable.getSelectedFile2() != null){
                final PlayListFile plfForLoad = waitListTable.getSelectedFile2();
                // This branch covers a file already loaded in a different panel. Confirmation is
                // only asked when that panel is playing; otherwise interrupt stays true. Example:
                // the file sits in playing player 2 and the target is player 1, so
                // confirmPanelReplace decides, and a false result skips loading.
                if(DualSoundPlayer.getInstance().findPanelForFile(plfForLoad) != null
                    && !DualSoundPlayer.getInstance().findPanelForFile(plfForLoad).equals(sp)){
                    boolean interrupt = true;
                    final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().findPanelForFile(plfForLoad);
                    if(sourceSoundPlayerPanel.player.isPlaying()){
                            interrupt = DualSoundPlayer.getInstance().confirmPanelReplace( sourceSoundPlayerPanel, plfForLoad, false);
                    }
                    // Runs after loading and unloads the source panel only when the target now
                    // holds this exact file, so a load that ended with another file leaves the
                    // source untouched.
                    Runnable postTask = new Runnable(){
                        @Override
                        public void run() {
                            // Only if the target panel really ended up holding this file, the
                            // other panel unloads it.
                            if(!sourceSoundPlayerPanel.equals(sp)
                                    && sp.loadedSoundFile.equals(plfForLoad) ){
                                sourceSoundPlayerPanel.unloadPlayer();
                            }
                        }
                    };
                    if(interrupt) {
                        // Only players 1 and 2 receive the unload task; for players 3 and 4 the
                        // file loads without it, and the source panel keeps its copy.
                        if(sp.player.getPlayerID() == 1 || sp.player.getPlayerID() == 2){
                            sp.loadFile(plfForLoad, true,  postTask);
                        }else{
                            sp.loadFile(plfForLoad, true);
                        }
                    }
                }else{
                    // The file is in no panel or already in the target, so it loads directly with
                    // no confirmation or unload.
                    sp.loadFile(plfForLoad, true);
                }
            }
        }
    }

    @Override
    public void show( Component c, int x, int y ){

        Point point = new Point(x,y);

        // Stops any open cell edit in the table before the menu appears.
        waitListTable.getDefaultEditor(Object.class).cancelCellEditing();
        int row = waitListTable.rowAtPoint(point);
        if( row == -1 ){
            row = this.waitListTable.getSelectedRow();
        }

        // All add commands follow the add-music right.
        this.setCommandsEnabled( UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
            new String[]{"add_files", "add_dir", "add_itunes_tracks", "add_itunes_playlists", "add_m3u_playlists", "add_cd" });

        this.setCommandEnabled( "show_location",
            UserManager.getInstance().hasRight(UserRightsEnum.FA_SHOW_LOCATION));
        this.setCommandEnabled( "export_tracks",
            UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));

        this.setCommandsEnabled( UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC),
            new String[]{"remove_all"} );

        // Item states below depend on how many rows are selected; zero selects the disabling
        // branch.
        int selection = waitListTable.getSelectedRowCount();

        if( selection > 0 ){

            this.setCommandsEnabled( UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC),
                new String[]{"read_id3tags", "calc_bpm_group", "normalize_group", "edit_id3tags" });

            this.setCommandsEnabled( UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC),
                new String[]{"delete" });

            // "remove" and "load_pl" need only a selection, with no rights check.
            this.setCommandsEnabled(true, "remove");

            this.setCommandsEnabled(true, "load_pl");

        }
        else{
            this.setCommandsEnabled(false,
                "read_id3tags","edit_id3tags",
                "read_id3tags", "edit_id3tags",
                "load_pl", "remove",
                "calc_bpm_group", "normalize_group", "delete" );
        }


        // Reapplied after the selection step, which may have enabled these two items from the edit
        // right.
        if( !PlayerFmod4.isfa(3) ){
            this.setCommandsEnabled(false, "calc_bpm_group", "normalize_group" );
        }

        // The gate is asked through a supplier of the four-player feature's native value; without
        // the feature only players 1 and 2 stay enabled.
        if( FeatureGate.isFeatureEnabled(
            () -> { return GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue(); }
        ) ){
            this.setCommandsEnabled(true, "load_into_player1", "load_into_player2", "load_into_player3", "load_into_player4");
        }else{
            this.setCommandsEnabled(true, "load_into_player1", "load_into_player2");
            this.setCommandsEnabled(false, "load_into_player3", "load_into_player4");
        }

        // Runs after the feature check: without the multiplayer mode players 3 and 4 are disabled,
        // with it they keep what the feature check set.
        if( SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() ){
            this.setCommandsEnabled( true, "load_into_player1", "load_into_player2");
        }else{
            this.setCommandsEnabled( true, "load_into_player1", "load_into_player2" );
            this.setCommandsEnabled( false, "load_into_player3", "load_into_player4");
        }

        // The superclass shows the menu only after every enabled state above is set.
        super.show(c, x, y);
    } // end show

    /**
     * Applies one enabled state to each named item in turn; an empty list changes nothing.
     */
    private void setCommandsEnabled( boolean enabled, String... cmds ){

        for( String cmd : cmds ){
            UMSwingFactory_HC.getInstance().setMenuItemEnabled( this, cmd, enabled );
        }

    }

}
