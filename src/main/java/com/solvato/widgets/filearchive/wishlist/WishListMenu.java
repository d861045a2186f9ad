/*
 * Builds and drives the right-click popup menu of the wish list table. Each item is identified by
 * an action id string, and actionPerformed routes the chosen id to the table, its panel, the file
 * archive or a player's playlist. Before each display, updateMenuState and updateVisibility
 * enable, disable, show or hide items from the current selection, user rights, feature
 * availability and preferences. One shared menu is kept in a static field and handed out by
 * getInstance.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import model.playernative.gotcha.GFeature;

public class WishListMenu extends MyUMJPopupMenu implements ActionListener {
	
    /**
     * Table every action works on; the menu reads its selection and calls back into it for almost
     * every command.
     */
    protected WishListTable table;
    protected Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Action ids: actionPerformed compares them with the name of the clicked component, and the
     * factory uses them as keys to find items for enabling, disabling and showing.
     */
    public static final String LOAD_INTO_PLAYER1 = "load_into_player1";
    public static final String LOAD_INTO_PLAYER2 = "load_into_player2";
    public static final String LOAD_INTO_PLAYER3 = "load_into_player3";
    public static final String LOAD_INTO_PLAYER4 = "load_into_player4";

    public static final String ADD_TO_PLAYLIST1 = "add_to_playlist1";
    public static final String ADD_TO_PLAYLIST2 = "add_to_playlist2";
    public static final String ADD_TO_PLAYLIST3 = "add_to_playlist3";
    public static final String ADD_TO_PLAYLIST4 = "add_to_playlist4";
    public static final String ADD_TO_PLAYLIST_1AND2_EQUALLY = "add_to_playlist_1and2_equally";
    public static final String ADD_TO_PLAYLIST_1AND2_RANDOMLY = "add_to_playlist_1and2_randomly";
    public static final String ADD_TO_WAITLIST = "add_to_waitlist";

    public static final String ADD_FILES = "add_files";

    public static final String SHUFFLE = "shuffle"; 
    public static final String SAVE = "save"; 
    public static final String LOAD = "load"; 

    public static final String ADD_DIR = "add_dir";
    public static final String ADD_CD = "add_cd";
    public static final String ADD_ITUNES_TRACKS = "add_itunes_tracks";
    public static final String ADD_ITUNES_PLAYLISTS = "add_itunes_playlists";
    public static final String ADD_M3U_PLAYLISTS = "add_m3u_playlists";
    
    public static final String SELECT_ALL = "select_all";
    public static final String SHOW_LOCATION = "show_location";
    public static final String REMOVE_ALL = "remove_all";
    public static final String REMOVE = "remove";
    public static final String DELETE = "delete";

    public static final String EDIT_ID3TAGS = "edit_id3tags";
    public static final String READ_ID3TAGS = "read_id3tags";
    public static final String ANALYSE = "analyse";
    public static final String NORMALIZE_GROUP = "normalize_group"; 
    public static final String CALC_BPM_GROUP = "calc_bpm_group";
    
    /**
     * Single shared menu returned by getInstance; it keeps the table it was first created with.
     */
    protected static WishListMenu instance;
    
    /**
     * Protected so that code outside the package or subclasses gets the menu through getInstance;
     * the items are built once here and only their state changes later.
     */
    protected WishListMenu(WishListTable table) {
        this.table = table;
        initMenu();
    }


    protected void initMenu() {
        // The factory fills this popup from the named menu description, and later calls look up
        // the built items by their action id through the same factory.
        UMSwingFactory_HC.getInstance().createJPopupMenuNew("playlist/wishlist/popupmenu[@id='table_menu_wishlist']", this, this);

        // group features are only available in the professional edition
        if (NativeAudioPlayer.isFeatureAvailable(3) == false) {
        	// Without the feature, the two group items are disabled and their labels get the
        	// edition name appended; getMenuItem may return null, so each label change is guarded.
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, false);
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, NORMALIZE_GROUP);
            if (mi != null) {
                mi.setText(mi.getText() + " (" + "SolvaTo Professional" + ")");
            }
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, false);
            mi = UMSwingFactory_HC.getInstance().getMenuItem(this, CALC_BPM_GROUP);
            if (mi != null) {
                mi.setText(mi.getText() + " (" + "SolvaTo Professional" + ")");
            }
        }
        if (HC_OS.isMacOSX() && com.bley.java.lang.SystemProperties_HC.getOSArchitecture() == 0) {
            UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD).setVisible(false);
        }
    }

    /**
     * Called on every display, so a change to the wait list mode preference takes effect the next
     * time the menu opens, with no rebuild.
     */
    protected void updateVisibility() {
        // In wait list mode, adding to the wait list is the only add target shown and all six
        // playlist targets are hidden. Otherwise it is the reverse, so the two sets are never
        // visible together.
        if (SystemPreferences.getInstance().isWaitlistMode()) {
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST1).setVisible(false);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST2).setVisible(false);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST3).setVisible(false);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST4).setVisible(false);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST_1AND2_EQUALLY).setVisible(false);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST_1AND2_RANDOMLY).setVisible(false);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_WAITLIST).setVisible(true);
        }
        else {
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_WAITLIST).setVisible(false);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST1).setVisible(true);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST2).setVisible(true);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST3).setVisible(true);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST4).setVisible(true);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST_1AND2_EQUALLY).setVisible(true);
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_TO_PLAYLIST_1AND2_RANDOMLY).setVisible(true);
        }
    }
    
    
    /**
     * For implementation of the ActionListener interface...
     *
     * @param event A description of the Parameter
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The source is cast to Component and its name is the action id, so each item wired to
        // this listener needs a non-null name equal to one of the ids. A name that matches no
        // branch only closes the menu.
        String id = "";
        Component source = (Component)event.getSource();
        id = source.getName();
        if (id.equals(LOAD_INTO_PLAYER1)) {
        	// The number is the target player, from 1 to 4; the matching items are enabled only
        	// for players the current mode allows.
        	table.loadIntoPlayer(1, true);
        }
        else if (id.equals(LOAD_INTO_PLAYER2)) {
        	table.loadIntoPlayer(2, true);
        }
        else if (id.equals(LOAD_INTO_PLAYER3)) {
        	table.loadIntoPlayer(3, true);
        }
        else if (id.equals(LOAD_INTO_PLAYER4)) {
        	table.loadIntoPlayer(4, true);
        }
        else if (id.equals(ADD_TO_WAITLIST)) {
            addToWaitlist();
        }
        else if (id.equals(ADD_TO_PLAYLIST1)) {
        	addToPlaylist(1);
        }
        else if (id.equals(ADD_TO_PLAYLIST2)) {
            addToPlaylist(2);
        }
        else if (id.equals(ADD_TO_PLAYLIST3)) {
        	addToPlaylist(3);
        }
        else if (id.equals(ADD_TO_PLAYLIST4)) {
            addToPlaylist(4);
        }
        else if (id.equals(ADD_TO_PLAYLIST_1AND2_EQUALLY)) {
            // The boolean selects the spread across players 1 and 2: false for the equally item
            // and true for the randomly item. Afterwards the sent files get their state set to
            // false and the table is redrawn.
            FileArchivePanel.getInstance().addFilesToPlayers(table.getPlayListFiles(), false);
            table.setFilesState(table.getPlayListFiles(), false);
            table.refreshTable();            
        }
        else if (id.equals(ADD_TO_PLAYLIST_1AND2_RANDOMLY)) {
            FileArchivePanel.getInstance().addFilesToPlayers(table.getPlayListFiles(), true);
            table.setFilesState(table.getPlayListFiles(), false);
            table.refreshTable();            
        }
        else if (id.equals(SELECT_ALL)) {
            table.selectAll();
        }
        else if (id.equals(EDIT_ID3TAGS)) {
        	table.editID3TagsOfSelectedSoundFiles();
        }
        else if (id.equals(READ_ID3TAGS)) {
        	table.reloadID3Tags();
        }
        else if (id.equals(DELETE)) {
        	table.deleteSelectedFiles();
        }
        else if (id.equals(NORMALIZE_GROUP)) {
        	table.clearPlayList();
        }
        else if (id.equals(CALC_BPM_GROUP)) {
        	table.playFirstTrack();
        }
        else if (id.equals(REMOVE)) {
        	table.removeSelectedFiles(false);
        }
        else if (id.equals(REMOVE_ALL)) {
            table.clearSelection2();
        }
        else if (id.equals(DELETE)) {
        	table.deleteSelectedFiles();
        }
        else if (id.equals(ADD_FILES)) {
        	table.addFilesToPlayListByFC();
        }
        else if (id.equals(ADD_DIR)) {
        	table.getPanel2().addDirectories();
        }
        else if (id.equals(ADD_CD)) {
        	table.getPanel2().addCd();
        }
        else if (ADD_ITUNES_TRACKS.equals(id)) {
        	table.addITunesMusicByFC();
        }
        else if (ADD_ITUNES_PLAYLISTS.equals(id)) {
        	table.addITunesPlaylistsByFC();
        }
        else if (ADD_M3U_PLAYLISTS.equals(id)) {
        	table.addPlayListByFC();
        }
        else if (id.equals(SAVE)) {
        	// Saving goes through the wish list object owned by the table's panel, not through the
        	// table itself.
        	table.getPanel2().getWishList().saveAll();
        }
        else if (id.equals(SHUFFLE)) {
        	// The shuffle changes only the underlying list, so the table is refreshed afterwards
        	// to show the new order.
        	table.getPanel2().getWishList().shuffle(false); table.refreshTable();
        }
        else if (id.equals(SHOW_LOCATION)) {
        	table.openFolderInExplorer();
        }
        else if (id.equals("export_tracks")) {
            table.exportSelectedFiles();
        }
        // Closes the popup after any handled or unmatched action.
        setVisible(false);
    }
    
    @Override
    public void show(Component invoker, int x, int y) {
        // Item state is refreshed before super.show, so the menu shows the selection, rights and
        // preferences as they are when it opens.
        updateMenuState(new Point(x,y));
    	updateVisibility();
    	super.show(invoker, x, y);    	
    }

    
    /**
     * Takes the position as a Point and draws the menu relative to the given component.
     */
    public void showAt(Component pos, Point where) {
        updateMenuState(where);
    	show(pos, where.x, where.y);
    }
    

    protected void updateMenuState(Point location) {
    	// Cancels any open cell edit first, so an unfinished edit does not stay open while a menu
    	// action changes the table.
    	table.getDefaultEditor(Object.class).cancelCellEditing();
        int selectedRowCount = 0;
        int row = table.rowAtPoint(location);
        if (row == - 1) {
            row = table.getSelectedRow();
        }
        updateVisibility();
        
        // Enables all four load items when the four-player feature is available, or only players 1
        // and 2 otherwise.
        if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())) {
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER1, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER2, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER3, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER4, true);
        }
        else {
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER1, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER2, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER3, false);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER4, false);
        }
        
        // Each item is tied to one right: show location, export, adding music (files, folders, CD,
        // iTunes tracks and playlists, M3U) and reading tags. An item whose right is denied stays
        // disabled, whatever the selection.
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, SHOW_LOCATION, RightsManager.getInstance().isPermitted(Right.FA_SHOW_LOCATION));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "export_tracks", RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_ITUNES_TRACKS, RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_ITUNES_PLAYLISTS, RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_M3U_PLAYLISTS, RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, READ_ID3TAGS, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_CD, RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_FILES, RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_DIR, RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        // Remove-all needs neither a right nor a selection.
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, REMOVE_ALL, true);
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, DELETE, RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
        
        // The selected row count, not the row under the pointer, decides the selection-dependent
        // items below.
        selectedRowCount = table.getSelectedRowCount();

        // With at least one row selected, remove and load are enabled, and the group, tag editing
        // and delete items also depend on their rights. For example, with 3 rows selected and
        // FA_EDIT_MUSIC denied, remove and load are enabled but edit tags and both group items are
        // not. With 0 rows selected, all six are disabled, which overrides the delete state set
        // above.
        if (selectedRowCount >= 1) {
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, DELETE, RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, REMOVE, true);
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD, true);
            UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, EDIT_ID3TAGS, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
        }
        else {
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, EDIT_ID3TAGS, false);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD, false);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, REMOVE, false);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, false);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, false);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, DELETE, false);
        }

        // This block runs last, so it sets the final state of the load items: all four in
        // multi-player mode, else only players 1 and 2.
        if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER1, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER2, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER3, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER4, true);
        }
        else {
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER1, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER2, true);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER3, false);
        	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_INTO_PLAYER4, false);
        }
    }


    /**
     * Returns the instance attribute of the WishListMenu class
     *
     * @return The instance value
     */
    public static synchronized WishListMenu getInstance(WishListTable table) {
        if(instance == null) {
            instance = new WishListMenu(table);
        }
        return instance;
    }

    public void addToPlaylist(int playerID) {
        // Resolves the target player's panel through the player manager by its id, the same number
        // 1 to 4 used in actionPerformed.
        SoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

        if (panel != null) {

            // The files to send come from the table; the same list is then given to setFilesState,
            // so exactly the appended files change state.
            ArrayList<PlayListFile> playlistFiles = table.getPlayListFiles();

            // The files are appended to the end of the player's playlist, and that table is
            // refreshed so they appear at once.
            panel.playListPanel.getPlayListTable().appendFiles(playlistFiles);
            panel.playListPanel.getPlayListTable().refreshTable();

            // After the append, the sent files' state in this table is set to false and the table
            // is redrawn to show it.
            table.setFilesState(playlistFiles, false);
            table.refreshTable();
        }
    }
    
    public void addToWaitlist() {
        // The wait list table is reached through the widget manager's wait list widget, not
        // through this table's panel.
        WaitListTable waitList = WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable;
        int rowCount = waitList.getRowCount();
        ArrayList <PlayListFile> playlistFiles = table.getPlayListFiles();
        // The files are appended to the end of the wait list, and then their state in this table
        // is set to false.
        waitList.appendFiles(playlistFiles);

        table.setFilesState(playlistFiles, false);
        
        // Both tables are refreshed, the wait list to show the appended rows and this table to
        // show the changed file state.
        waitList.refreshTable();    
        table.refreshTable();
    }
    

}
