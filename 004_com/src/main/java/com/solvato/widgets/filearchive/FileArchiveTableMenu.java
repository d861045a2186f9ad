/*
 * Builds and drives the right-click popup menu of the file-archive table. One shared instance is
 * bound to an archive panel, and its items are created by the swing factory from a menu
 * description; each item's component name is one of the string constants below. actionPerformed
 * matches that name and hands the work to the panel or the table. Each time the popup is about to
 * appear, popupMenuWillBecomeVisible fetches the table from the panel and runs one state updater,
 * which enables, disables, shows or hides items by selection count, table size, rights, feature
 * availability and waitlist mode.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.PlaylistNode2;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import model.playernative.gotcha.GFeature;

/**
 * Popup-menu for the file-archive table
 */
public class FileArchiveTableMenu extends MyUMJPopupMenu implements ActionListener, PopupMenuListener {

	/**normalize the selected tracks*/
	public static final String normalize_group = "normalize_group";
	/**calculate the BPM*/
	public static final String calc_bpm_group = "calc_bpm_group";
	/**read the id3 tags*/
	public static final String read_id3tags = "read_id3tags";
	/**edit the id3 tags*/
	public static final String edit_id3tags = "edit_id3tags";
	/**spread to list*/
	public static final String spread_to_lists = "spread_to_lists";
	/**add to the first playlist*/
	public static final String add_to_playlist1 = "add_to_playlist1";
	/**add to the second playlist*/
	public static final String add_to_playlist2 = "add_to_playlist2";
	/**add to the third playlist*/
	public static final String add_to_playlist3 = "add_to_playlist3";
	/**add to the fourth playlist*/
	public static final String add_to_playlist4 = "add_to_playlist4";
	/**add tracks uniformly to the first and second playlist*/
	public static final String add_to_playlist_1and2_equally = "add_to_playlist_1and2_equally";
	/**add tracks randomly to the first and second playlist*/
	public static final String add_to_playlist_1and2_randomly = "add_to_playlist_1and2_randomly";
	/**add tracks to the waitlist*/
	public static final String add_to_waitlist = "add_to_waitlist";
	/**add tracks randomly to the waitlist*/
	public static final String add_to_waitlist_randomly = "add_to_waitlist_randomly";
	/**add tracks to the wishlist*/
	public static final String add_to_wishlist = "add_to_wishlist";
	/**add music*/
	public static final String add_music = "add_music";
	/**add files*/
	public static final String add_files = "add_files";
	/**add directory with music*/
	public static final String add_dir = "add_dir";
	/**add cd*/
	public static final String add_cd = "add_cd";
	/**add m3u playlists*/		
	public static final String add_m3u_playlists = "add_m3u_playlists";

	/**
	 * Id of the item that imports iTunes tracks; actionPerformed hands it to the table's
	 * addITunesTracks rather than to the panel.
	 */
	public static final String add_itunes_tracks = "add_itunes_tracks";

	/**
	 * Id of the item that imports iTunes playlists; actionPerformed calls the panel's
	 * addITunesPlaylists with false.
	 */
	public static final String add_itunes_playlists = "add_itunes_playlists";
	/**remove selected entries*/
	public static final String remove = "remove";
	/**remove all files from the table*/
	public static final String remove_all = "remove_all";
	/**delete the files from harddisk*/
	public static final String delete = "delete";
	/**load into player 1*/
	public static final String load_into_player1 = "load_into_player1";
	/**load into player 2*/
	public static final String load_into_player2 = "load_into_player2";		
	/**load into player 3*/
	public static final String load_into_player3 = "load_into_player3";
	/**load into player 4*/
	public static final String load_into_player4 = "load_into_player4";		
	/**select all files*/
	public static final String select_all = "select_all";
	/**open the directory of the file*/
	public static final String show_location = "show_location";
	/**save the current list*/
	public static final String save_list = "save_list";
	/**search the cover of the current file*/
	public static final String search_cover = "search_cover";
	/**export tracks*/
	public static final String export_tracks = "export_tracks";	
	/**
	 * Shared instance, created on the first call of getInstance and returned unchanged after that.
	 */
	public static FileArchiveTableMenu instance = null;	
	
	/**The logger*/
	private static Logger logger = Logger.getLogger(FileArchiveTableMenu.class.getName());
	
	/**
	 * Suffix appended to the add-CD item's text in home versions; it is loaded once, when the
	 * class is initialised.
	 */
	private static String proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
	
	/**
	 * Table whose selection drives the menu state; it is assigned only in
	 * popupMenuWillBecomeVisible, so it stays null until the popup has been shown once.
	 */
	private FileArchiveTable table;
             
	/**
	 * Panel that receives most of the menu actions and supplies the table and the selected group.
	 */
	private FileArchivePanel archivePanel;

	/**
	 * True for home and home-demo players; it is fixed once per instance and keeps the add-CD item
	 * disabled in every updater.
	 */
	private boolean homeVersion = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();
                      
	/**
	 * Items are built before the menu registers itself as its own popup listener, so the first
	 * showing already finds all items to update.
	 */
	private FileArchiveTableMenu(FileArchivePanel fileArchivePanel){
		archivePanel = fileArchivePanel;
		initMenu();
		this.addPopupMenuListener(this);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one menu; after that the argument is
	 * ignored, and every caller gets the menu bound to the first panel passed in.
	 */
	public synchronized static FileArchiveTableMenu getInstance(FileArchivePanel fArchivePanel){
		if(instance == null){ 
			instance = new FileArchiveTableMenu(fArchivePanel);
		}
		return instance;
	}
	
	/**
	 * creates the popUp-Menu, represented by this class
	 */
	private void initMenu(){
		UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
		// The menu itself is passed for both arguments, so the items are added to this popup and,
		// as it implements ActionListener, their clicks can reach actionPerformed.
		sf.createJPopupMenuNew("filearchive/table/popupmenu[@id='table']", this, this);
		
		// Without feature 3 the normalize and BPM items are disabled and labelled with the
		// professional edition; the updaters check the same feature again, so the items stay
		// disabled after every refresh.
		if(! NativeAudioPlayer.isFeatureAvailable(3)){
			this.setItemEnabled(normalize_group, false);
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, normalize_group);
			if(mi != null){
				mi.setText(mi.getText() + " (" + "SolvaTo Professional" + ")");
			}
			
			// The null checks allow the menu description to leave either item out.
			JMenuItem miCalcBPM = SwingFactory_HC.getInstance().getMenuItem(this, calc_bpm_group);
			if(miCalcBPM != null){
				miCalcBPM.setText(miCalcBPM.getText() + " (" + "SolvaTo Professional" + ")");
			}
			this.setItemEnabled(calc_bpm_group, false);
			
		}
				  
		// On Mac OS X with architecture value 0, both the add-CD and the delete items are hidden.
		if(HC_OS.isMacOSX() && com.bley.java.lang.SystemProperties_HC.getOSArchitecture() == 0){
			UMSwingFactory_HC.getInstance().getMenuItem(this, add_cd).setVisible(!homeVersion ? false : false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, delete).setVisible(false);
		}
		
		// Home versions keep the add-CD item but mark it with the suffix and disable it.
		if(homeVersion){
			
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, add_cd);
			if(mi != null) {
				mi.setText(mi.getText() + proBasicOnlyMessage);
			}
			setItemEnabled(add_cd, false);
						
		}
	}
	/**
	 * Handles the actions of the menu items
	 *
	 * @param e the <code>ActionEvent</code>
	 *
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The item's component name is its command id; the cast expects every event source to be a
		// Component.
		Component c = (Component)e.getSource();
		String id = c.getName();
		
		if(id.equals(add_to_playlist1)){
			archivePanel.addSelectedToPlaylist(1);
		}else if(id.equals(add_to_playlist2)){
			archivePanel.addSelectedToPlaylist(2);
		}else if(id.equals(add_to_playlist3)){
			archivePanel.addSelectedToPlaylist(3);
		}else if(id.equals(add_to_playlist4)){
			archivePanel.addSelectedToPlaylist(4);
		}else if(id.startsWith(add_to_waitlist)){
			archivePanel.addSelectedToWaitlist(id.equals(add_to_waitlist_randomly));
		}else if(id.equals(add_to_wishlist)){
			archivePanel.addSelectedToWishlist();
		}else if(id.equals(add_to_playlist_1and2_equally)){
			addToPlaylists(false);
		}else if(id.equals(add_to_playlist_1and2_randomly)){
			addToPlaylists(true);
		}else if(id.equals(load_into_player1)){
			this.loadIntoPlayer(1);
		}else if(id.equals(load_into_player2)){
			this.loadIntoPlayer(2);
		}else if(id.equals(load_into_player3)){
			this.loadIntoPlayer(3);
		}else if(id.equals(load_into_player4)){
			this.loadIntoPlayer(4);
		}else if(id.equals(add_files)){
			archivePanel.addFiles();
		}else if(id.equals(add_dir)){
			archivePanel.addDirectory();
		}else if(id.equals(add_cd)){
			archivePanel.addCd();
		}else if(add_m3u_playlists.equals(id)){
			archivePanel.getTable().addM3uPlaylists();
		}else if(add_itunes_tracks.equals(id)){
			archivePanel.getTable().addITunesTracks();
		}else if(add_itunes_playlists.equals(id)){
			archivePanel.addITunesPlaylists(false);
		}else if(id.equals(remove)){
			table.removeSelectedTracks();
		}else if(id.equals(remove_all)){
			archivePanel.removeAllTracks();
		}else if(id.equals(save_list)){
			archivePanel.saveList();
		}else if(id.equals(delete)){
			table.deleteFilesFromHarddisk();
		}else if(id.equals(edit_id3tags)){
			archivePanel.editId3Tags();
		}else if(id.equals(read_id3tags)){
			archivePanel.readId3Tags();
		}else if(id.equals(search_cover)){
			archivePanel.searchCover();
		}else if(id.equals(normalize_group)){
			archivePanel.normalizeSelected();
		}else if(id.equals(calc_bpm_group)){
			archivePanel.calculateBpm();
		}else if(id.equals(select_all)){
			archivePanel.selectAll();
		}else if(id.equals(show_location)){
			archivePanel.showLocation();
		}else if(id.equals(export_tracks)){
			archivePanel.exportTracks();
		}
		
		// The popup is hidden after every action, including ids that match no branch.
		setVisible(false);
	}
	
	/**
	 * Player numbers 1 to 4 are passed straight to the panel.
	 */
	private void loadIntoPlayer(int playerID){
		archivePanel.loadIntoPlayer(playerID);
	}
	
	/**
	 * Deals the selected files out between the playlist tables of players 1 and 2: even indexes go
	 * to list 1 and odd ones to list 2, so five files put indexes 0, 2 and 4 in list 1 and indexes
	 * 1 and 3 in list 2. A player loads row 0 of its list only if that list was empty before the
	 * insertion.
	 */
	private void spreadToPlayerLists(){
		// get the ui-elements:
                
		SoundPlayerPanel soundPlayerPanel1 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getSoundPlayerPanel1();
		SoundPlayerPanel soundPlayerPanel2 = SolvaTo_GUI.getInstance().getDualSoundPlayer().getSoundPlayerPanel2();

		UMFileArchiveFile [] files = table.getSelectedFiles();
	
		PlayListTable_AC playListTable1 = soundPlayerPanel1.getPlayListPanel().getPlayListTable();
		PlayListTable_AC playListTable2 = soundPlayerPanel2.getPlayListPanel().getPlayListTable();
		
		// Row counts are taken before any file is added, so they tell whether each list started
		// empty.
		int rowsBeforeInsertion = soundPlayerPanel1.getPlayListPanel().getPlayListTable().getTableModel().getRowCount();
		int rowsBeforeInsertion2 = soundPlayerPanel2.getPlayListPanel().getPlayListTable().getTableModel().getRowCount();
		
		for(int i=0; i< files.length; i++){
			if(i % 2 ==0){
				playListTable1.addFile(files[i]);
			}else{
				playListTable2.addFile(files[i]);
			}
		}
		
		// Both tables are refreshed once, after all files have been added, rather than after each
		// file.
		soundPlayerPanel1.getPlayListPanel().getPlayListTable().refreshTable();
		soundPlayerPanel2.getPlayListPanel().getPlayListTable().refreshTable();
		
		// open AudioFiles:
		if(rowsBeforeInsertion == 0){
			// For a list that started empty, row 0 holds the first file dealt to it, which player
			// 1 then opens.
			soundPlayerPanel1.loadFile(playListTable1.getFileAtModelRow(0), new Runnable[0]);
		}
		
		if(rowsBeforeInsertion2 == 0){
			soundPlayerPanel2.loadFile(playListTable2.getFileAtModelRow(0), new Runnable[0]);
		}
	}
	
	/**
	 * The flag picks random (true) or even (false) spreading; the panel does the spreading with
	 * the selected files from getSelectedFiles3.
	 */
	private void addToPlaylists(boolean randomly){
		ArrayList<UMFileArchiveFile> files = table.getSelectedFiles3();
		archivePanel.addToPlaylists(files, randomly);
	}
	
	/**
	 * Looks the item up by its command id through the factory; this is the single path every
	 * updater uses to enable items.
	 */
	public void setItemEnabled(String cmd, boolean enabled){

		 UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);

	}  
	
	/**
	 * Applies one enabled state to several command ids in turn.
	 */
	public void setItemsEnabled(boolean enabled, String... cmds) {
		for (String cmd : cmds) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
		}
	}
	
	/**
	 * Waitlist mode shows only the waitlist items and otherwise only the playlist items; the
	 * wishlist item is in both sets, so it is visible in either mode. Items in multiItems need at
	 * least two selected rows and the rest need one: with one row, add_to_playlist1 is enabled (1
	 * > 0) but add_to_playlist_1and2_equally is not (1 > 1 is false).
	 */
	private void updateItems(int selectedRows) {

		HashSet<String> playlistsItems = new HashSet<String>(
				Arrays.asList(new String[] { add_to_playlist1, add_to_playlist2, add_to_playlist3, add_to_playlist4,
						add_to_playlist_1and2_equally, add_to_playlist_1and2_randomly, add_to_wishlist }));

		HashSet<String> waitlistItems = new HashSet<String>(
				Arrays.asList(new String[] { add_to_waitlist, add_to_waitlist_randomly, add_to_wishlist }));

		HashSet<String> allItems = new HashSet<String>(playlistsItems);
		allItems.addAll(waitlistItems);

		HashSet<String> multiItems = new HashSet<String>(
				Arrays.asList(new String[] { add_to_playlist_1and2_equally, add_to_playlist_1and2_randomly, add_to_waitlist_randomly}));

		boolean isWaitlist = SystemPreferences.getInstance().isWaitlistMode();

		// The union holds the wishlist id once, because it is a set; ids missing from the menu are
		// skipped by the null test.
		for (String s : allItems) {
			JMenuItem mi;
			if ((mi = UMSwingFactory_HC.getInstance().getMenuItem(this, s)) != null) {

				mi.setVisible(isWaitlist ? waitlistItems.contains(s) : playlistsItems.contains(s));
				mi.setEnabled((selectedRows > (multiItems.contains(s) ? 1 : 0)));
			}
		}
	}

	/**
	 * updates the state of all menu items.
	 */
	public void updateMenuState(){
		// Full state for ordinary groups, where items follow the selection, the table size and the
		// user's rights.
		int selectedRows = table.getSelectedRowCount();
		// norows-> no selected rows
		boolean norows = (selectedRows < 1);
		// emptyTable-> the table is empty
		boolean emptyTable = (table.getRowCount() < 1);

		updateItems(selectedRows);

		// The add_music entry is shown only to users with the FA_ADD_MUSIC right.
		SwingFactory_HC.getInstance().setMenuVisible(this, add_music,
				RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));

		// Import items are enabled whatever the selection is.
		this.setItemsEnabled(true, add_files, add_dir, add_itunes_tracks, add_itunes_playlists, add_m3u_playlists);
		this.setItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU), export_tracks);

		
		// enable iff there are rows selected :
		this.setItemsEnabled(!norows, load_into_player1, load_into_player2, load_into_player3, load_into_player4);

		// enable iff the table is not empty
		this.setItemsEnabled(!emptyTable, select_all, remove_all, save_list);

		// Add-CD needs both a non-home version and the FA_ADD_MUSIC right.
		this.setItemEnabled(add_cd, (!homeVersion ? RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC) : false));

		// Remove and delete need the FA_REMOVE_MUSIC right and at least one selected row.
		this.setItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC) && !norows, remove, delete);

		this.setItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC) && !norows, read_id3tags, edit_id3tags);
		
		// Without feature 3, BPM stays disabled whatever the rights; otherwise it needs
		// FA_EDIT_MUSIC and a selection.
		if(! NativeAudioPlayer.isFeatureAvailable(3)){
			setItemEnabled(calc_bpm_group, false);
		}else{
			setItemEnabled(calc_bpm_group, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC) && !norows);	
		}

		
		updateNormalizeState(!norows);

		// The load items are set again here and in the next block, and the later calls win.
		// Players 1 and 2 follow the selection. Players 3 and 4 end up enabled only when the
		// four-player feature is available, multi-player mode is on and rows are selected; either
		// condition alone being false leaves them disabled.
		if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())) {
			this.setItemsEnabled(!norows, load_into_player1, load_into_player2, load_into_player3, load_into_player4);

		} else {
			this.setItemsEnabled(!norows, load_into_player1, load_into_player2);
			this.setItemsEnabled(false, load_into_player3, load_into_player4);
		}
		
		if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
			this.setItemsEnabled(!norows, load_into_player1, load_into_player2);

		} else {
			this.setItemsEnabled(!norows, load_into_player1, load_into_player2);
			this.setItemsEnabled(false, load_into_player3, load_into_player4);
		}
		
		// Show-location needs a first selected file whose real file has a parent directory, plus
		// the FA_SHOW_LOCATION right; any exception while checking leaves the item disabled.
		try {
			
			UMFileArchiveFile faf = table.getFirstSelectedFile();
			if (faf != null && faf.getRealFile(false).getParentFile() != null) {
				
				setItemEnabled("show_location", RightsManager.getInstance().isPermitted(Right.FA_SHOW_LOCATION));
				
			} else {
				
				setItemEnabled("show_location", false);
			}
			
		} catch (Exception e) {
			
			setItemEnabled("show_location", false);
		}

	
	}

    /**
     * State for file groups and structure groups: the selection-based items follow the selection,
     * the import and removal items are disabled and add_music is hidden.
     */
    public void updateFileState(){
        int selectedRows = table.getSelectedRowCount();
        // norows-> no selected rows
        boolean norows = (selectedRows < 1);
        // emptyTable-> the table is empty
        boolean emptyTable = (table.getRowCount() < 1);
        
        updateItems(selectedRows);
        
        this.setItemEnabled(add_to_playlist1, !norows);
        this.setItemEnabled(add_to_playlist2, !norows);
        this.setItemEnabled(add_to_playlist3, !norows);
        this.setItemEnabled(add_to_playlist4, !norows);
        this.setItemEnabled("add_uniformly", !norows);
        this.setItemEnabled(add_files, false);
        this.setItemEnabled(add_dir, false);
        this.setItemEnabled(add_cd, (!homeVersion ? false : false));
        this.setItemEnabled(add_itunes_tracks, false);
        this.setItemEnabled(add_itunes_playlists, false);
        this.setItemEnabled(add_m3u_playlists, false);
        
		UMSwingFactory_HC.getInstance().setMenuVisible(this, add_music, false);
        this.setItemEnabled(remove, false);
        this.setItemEnabled(remove_all, false);
        this.setItemEnabled(delete, false);
        
        // Passing true lets normalize follow the selection count and the FA_EDIT_MUSIC right.
        updateNormalizeState(true);
        
        this.setItemEnabled(read_id3tags, !norows);
        this.setItemEnabled(load_into_player1, !norows);
        this.setItemEnabled(load_into_player2, !norows);
        this.setItemEnabled(load_into_player3, !norows);
        this.setItemEnabled(load_into_player4, !norows);
        
        // enable iff the table is not empty
        this.setItemEnabled(select_all, !emptyTable);
        this.setItemEnabled(save_list, !emptyTable);
		if(! NativeAudioPlayer.isFeatureAvailable(3)){
			setItemEnabled(calc_bpm_group, false);
		}else{
			setItemEnabled(calc_bpm_group, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC) && !norows);	
		}
		
		// Tag editing is allowed for exactly one selected row: more than one disables it, and zero
		// fails the norows test.
		if(table.getSelectedRowCount()>1){
			this.setItemEnabled(edit_id3tags, false);
		}else{
			this.setItemEnabled(edit_id3tags, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC) && !norows);
		}
    }
    
    /**
     * makes all items disabled
     */
    public void disableAll(){
        // A count of 0 disables every playlist and waitlist item, because neither 0 > 0 nor 0 > 1
        // holds, while their visibility still follows waitlist mode.
        updateItems(0)  ;
        
        this.setItemEnabled(add_files, false);
        this.setItemEnabled(add_dir, false);
        this.setItemEnabled(add_cd, (!homeVersion ? false : false));
        this.setItemEnabled(remove, false);
        this.setItemEnabled(remove_all, false);
        this.setItemEnabled(delete, false);
        
		updateNormalizeState(false);
        
        
        this.setItemEnabled(read_id3tags, false);
        this.setItemEnabled(edit_id3tags, false);
        
        this.setItemEnabled(load_into_player1, false);
        this.setItemEnabled(load_into_player2, false);
        this.setItemEnabled(load_into_player3, false);
        this.setItemEnabled(load_into_player4, false);
        
        this.setItemEnabled(select_all, false);
        this.setItemEnabled(save_list, false);
      
		// BPM is disabled here whether or not feature 3 is available.
		if(! NativeAudioPlayer.isFeatureAvailable(3)){
        	
        	this.setItemEnabled(calc_bpm_group, false);
		}else{
			 this.setItemEnabled(calc_bpm_group, false);	
		}
		
		this.setItemEnabled("show_location", false);
    }
    
	/**
	 * Normalize is enabled only when feature 3 is available, enable is true, at least one row is
	 * selected and FA_EDIT_MUSIC is permitted; any other case disables it.
	 */
	private void updateNormalizeState(boolean enable){
		if(!NativeAudioPlayer.isFeatureAvailable(3)){
			this.setItemEnabled(normalize_group, false);
		}else{
			if(enable){
				if(table.getSelectedRowCount() > 0){
					this.setItemEnabled(normalize_group, RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
				}else{
					this.setItemEnabled(normalize_group, false);
				}
			}else{
				this.setItemEnabled(normalize_group, false);
			}
		}
	}
	
	/**
	 * shows the popup at the given position
	 * @param fileArchiveTablePanel the FileArchiveTablePanel the popup should be shown for
	 * @param x the x position of the left top corner of the popup
	 * @param y the y position of the left top corner of the popup
	 */
	public void showPopup(FileArchiveTablePanel fileArchiveTablePanel, int x, int y){
		// show fires popupMenuWillBecomeVisible, so the chosen updater runs after this call and
		// sets the playlist and waitlist items again from the selection count.
		updatePlaylistItems();
		show(fileArchiveTablePanel, x, y);
	}
	
	/**
	 * Waitlist mode enables the waitlist item and disables the four playlist items; otherwise it
	 * does the reverse. The wishlist item is enabled in both modes.
	 */
	private void updatePlaylistItems(){
		if(SystemPreferences.getInstance().isWaitlistMode()){
			this.setItemEnabled(add_to_playlist1,	false);
			this.setItemEnabled(add_to_playlist2, 	false);
			this.setItemEnabled(add_to_playlist3, 	false);
			this.setItemEnabled(add_to_playlist4, 	false);
			this.setItemEnabled(add_to_waitlist,	true);
		}else{
			this.setItemEnabled(add_to_playlist1, 	true);
			this.setItemEnabled(add_to_playlist2, 	true);
			this.setItemEnabled(add_to_playlist3, 	true);
			this.setItemEnabled(add_to_playlist4, 	true);
			this.setItemEnabled(add_to_waitlist, 	false);
		}
		// always enabled:
		this.setItemEnabled(add_to_wishlist, true);
	}
	
	/**
	 * shows the popup above the given component
	 * @param c the <code>JComponent</code> the popup
	 * should be shown relative to
	 */
	public void showRelativeTo(JComponent c){
		updatePlaylistItems();
		// A negative y equal to the preferred height puts the popup's bottom edge on the
		// component's top edge; a height of 300 gives y = -300 at x 0.
		int yposition = -getPreferredSize().height;
		show(c, 0, yposition);

		
	}

	/**
	 * updates the state of the menu items for the currently selected group
	 */
	@Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
		// The table is fetched again before each showing, and every updater and table action reads
		// this field.
		table = archivePanel.getTable();
		PlaylistNode2 selectedGroup = archivePanel.getSelectedGroup();
		// File groups are tested first, structure groups next, and every other group gets the full
		// menu state.
		if(archivePanel.isFileGroup(selectedGroup)){
			this.updateFileState();
		}else if (selectedGroup instanceof FAStructureGroup_AC) {
			updateStructureGroupState();
		}else {
			this.updateMenuState();
		}
		
	}

	/**
	 * Structure groups get exactly the same state as file groups.
	 */
	private void updateStructureGroupState(){
		this.updateFileState();
	}
	
	/**
	 * Nothing needs resetting when the popup closes; the next showing recomputes all states.
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {

	}

	/**
	 * Cancelling needs no handling, since actionPerformed hides the popup itself.
	 */
	@Override
	public void popupMenuCanceled(PopupMenuEvent arg0) {
	}
}
