package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import model.playernative.gotcha.GFeature;

/**
 * Context Menu that pops up when we click on a file inside the Wait-List-Table.
 */
public class WaitListMenu extends MyUMJPopupMenu implements ActionListener{

    /** Some human readable menu-identifiers **/
    public static final String LOAD_PLAYER1       = "load_into_player1";
    public static final String LOAD_PLAYER2       = "load_into_player2";
    public static final String LOAD_PLAYER3       = "load_into_player3";
    public static final String LOAD_PLAYER4       = "load_into_player4";
    public static final String ADD_TO_WISHLIST    = "add_to_wishlist";

    /**
     * actionPerformed compares these ids with the name of the clicked component, so they must
     * equal the names of the menu items.
     */
    public static final String ADD_FILES          = "add_files";
    public static final String SHUFFLE            = "shuffle";
    public static final String SAVE               = "save";
    public static final String LOAD               = "load";
    public static final String ADD_DIR            = "add_dir";
    public static final String ADD_CD             = "add_cd";
    public static final String ADD_ITUNES_TRACKS    = "add_itunes_tracks";
    public static final String ADD_ITUNES_PLAYLISTS	= "add_itunes_playlists";
    public static final String ADD_M3U_PLAYLISTS    = "add_m3u_playlists";
    public static final String SELECT_ALL         = "select_all";
    public static final String SHOW_LOCATION      = "show_location";
    public static final String REMOVE_ALL         = "remove_all";
    public static final String REMOVE             = "remove";
    public static final String DELETE             = "delete";
    public static final String EDIT_ID3TAGS       = "edit_id3tags";
    public static final String READ_ID3TAGS       = "read_id3tags";
    public static final String SEARCH_COVER       = "search_cover";

    public static final String ANALYSE       = "analyse";
    
    //normalize files
    public static final String NORMALIZE_GROUP    = "normalize_group";
    public static final String CALC_BPM_GROUP      = "calc_bpm_group";
    
    //stored the only instance of this class
    private static WaitListMenu       instance;

    /**
     * This is static and is built once for the class, then appended to the ADD_CD item text.
     */
    private static String proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']"); 	
    
    /** the WaitListTable the menu is corresponding to */
    private WaitListTable             waitListTable;

    /** the logger */
    private Logger                    logger;

    /**
     * This is evaluated when the single instance is built and is not updated afterwards.
     */
    private boolean proOnly = Player.isFreeEdition() || Player.isTrialEdition();
    
    /**
     * Constructor.
     * 
     * @param waitListTable the table this menu belongs to
     */
    private WaitListMenu(WaitListTable waitListTable){
	super();
	logger = Logger.getLogger(getClass().getName());
	this.waitListTable = waitListTable;
	initMenu();
    }

    /**
     * Returns the one and only instance of this class
     * 
     * @param trackListTable the table that just created this menu
     * @return the singleton WaitListMenu
     */
    public synchronized static WaitListMenu getInstance(WaitListTable trackListTable){

	if (instance == null){
	    instance = new WaitListMenu(trackListTable);
	}

	return instance;
    }

    /**
     * Inits the menu with its menu items.
     */
    private void initMenu(){
	// The items must exist before the lookups below. getMenuItem can return null, which is why
	// each result is checked.
	UMSwingFactory_HC.getInstance().createJPopupMenuNew("playlist/waitlist/popupmenu[@id='table_menu_waitlist']", this, this);
	
	// Without feature 3, the normalize and BPM items are disabled and their labels get a suffix.
	if(!Player.isFeatureAvailable(3)){
	    // normalization and bpm synch only in professional edition	    
	    UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, false);
	    JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, NORMALIZE_GROUP);
	    if(mi!=null){
		mi.setText(mi.getText()+" ("+"SoundDeck Pro"+")");
	    }
	    
	    UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, false);
	    mi = UMSwingFactory_HC.getInstance().getMenuItem(this, CALC_BPM_GROUP);
	    if(mi!=null){
		mi.setText(mi.getText()+" ("+"SoundDeck Pro"+")");
	    }
	}
	
	// For free and trial editions, the CD item is labelled with the pro/basic message and
	// disabled.
	if(proOnly ){
	    JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD);
	    if(mi!=null){
		mi.setText(mi.getText()+proBasicOnlyMessage);
	    }
	    setItemEnabled(ADD_CD, false);
	}
	
    }
    
    /** 
     * enable or disable  a menu item
     * @param cmd
     * @param enabled
     */
    public void setItemEnabled(String cmd, boolean enabled){
	UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);	    	
    }

    @Override
    public void actionPerformed(ActionEvent e){
	String id = "";
	// The event source must be a Component with a non-null name; the name selects the command.
	Component c = (Component) e.getSource();
	id = c.getName();
	
	if (id.equals(LOAD_PLAYER1)){
	    loadIntoPlayer(LOAD_PLAYER1);
	} else if (id.equals(LOAD_PLAYER2)){
	    loadIntoPlayer(LOAD_PLAYER2);
	} else if (id.equals(LOAD_PLAYER3)){
	    loadIntoPlayer(LOAD_PLAYER3);
	} else if (id.equals(LOAD_PLAYER4)){
	    loadIntoPlayer(LOAD_PLAYER4);
	} else if (id.equals(ADD_TO_WISHLIST)){
	    addSelectionToWishList();
	} else if (id.equals(SELECT_ALL)){
	    waitListTable.selectAll();
	} else if (id.equals(EDIT_ID3TAGS)){
	    waitListTable.editId3Tags();
	} else if (id.equals(READ_ID3TAGS)){
	    waitListTable.readId3Tags();
	} else if (id.equals(SEARCH_COVER)){
	    waitListTable.searchCover();
	} else if (id.equals(DELETE)){
	    waitListTable.deleteSelectedFiles();
	} else if (id.equals(NORMALIZE_GROUP)){
	    waitListTable.normalizeSelection();
	} else if (id.equals(CALC_BPM_GROUP)){
		waitListTable.calcBpmOfSelection();
	} else if (id.equals(REMOVE)){
	    waitListTable.removeSelectedFiles(false);
	} else if (id.equals(REMOVE_ALL)){
	    waitListTable.removeAllFiles(false);
	} else if (id.equals(DELETE)){
	    waitListTable.deleteSelectedFiles();
	} else if (id.equals(ADD_FILES)){
	    waitListTable.addFiles();
	} else if (id.equals(ADD_DIR)){
	    waitListTable.addDirectory();
	} else if (id.equals(ADD_CD)){
	    waitListTable.getController().addCd();

	} else if (ADD_ITUNES_TRACKS.equals(id)){
	    waitListTable.addItunesTracks();
	    
	} else if (ADD_ITUNES_PLAYLISTS.equals(id)){
	    waitListTable.addItunesPlaylists();
	    
	} else if (ADD_M3U_PLAYLISTS.equals(id)){
	    waitListTable.addM3uPlaylists();
	    
	} else if (id.equals("load_pl")){
	    waitListTable.getController().loadPlayList();
	} else if (id.equals("save_pl")){
	    waitListTable.getController().savePlayList();
	} else if (id.equals(SHUFFLE)){
	    waitListTable.getController().shuffle();
	} else if (id.equals(SHOW_LOCATION)){
	    waitListTable.showLocation();
	} else if (id.equals(SAVE)){
	    waitListTable.getController().savePlayList();
	} else if(id.equals("export_tracks")){
	    waitListTable.exportTracks();
	}
	// This runs after every command, including unmatched ids: the menu is hidden along with the
	// archive drop area.
	setVisible(false);
	FileArchivePanel.getInstance().getTablePanel().hideDropArea();
    }

    /**
     * The load-into-player context-menu item has been pressed. Start the logic to check if track can be loaded, and let the SoundPlayer and the components in
     * between load the file.
     * 
     * @param player the player to be loaded into
     */
    private void loadIntoPlayer(String player){

	// Any value other than LOAD_PLAYER1 to LOAD_PLAYER3 selects player 4.
	int playerID=1;
	if (player.equals(LOAD_PLAYER1)){
	    playerID = 1;
	} else if (player.equals(LOAD_PLAYER2)){
	    playerID = 2;
	} else if (player.equals(LOAD_PLAYER3)){
	    playerID = 3;
	} else { // player.equals(LOAD_PLAYER4)
	    playerID = 4;
	}

	SoundPlayerPanel sp = 
	    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

	// Nothing is loaded without a target panel and a selected file.
	if (sp == null || waitListTable.getSelectedFile() == null){
	    return;
	}else{
	    
	    PlayListFile plfForLoad = waitListTable.getSelectedFile();
	    // The file is held by another panel. Unassigning is attempted only if that panel is
	    // playing, and its result decides whether loading continues; a source that is not playing
	    // always lets it continue.
	    if (DualSoundPlayer.getInstance().getPanelForFile(plfForLoad) != null && !DualSoundPlayer.getInstance().getPanelForFile(plfForLoad).equals(sp)){
		// the track is currently assigned to the other player
		// --> unassign it
		boolean interrupt = true;
		final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().getPanelForFile(plfForLoad);
		if(sourceSoundPlayerPanel.isPlaying()){
		    interrupt = DualSoundPlayer.getInstance().unassignFile(sourceSoundPlayerPanel, plfForLoad, false);
		}
		
		// After loading, this restarts the target player's controller if the target now holds the
		// file.
		final Runnable postTask = new Runnable() {
		    @Override
		    public void run() {
			if(!sourceSoundPlayerPanel.equals(sp)){
			// we probably might have unassigned the track we were currently playing, so its time to restart it
				if(sp.getLoadedFile().equals(plfForLoad)){
					DualSoundPlayer.getInstance().getPlayerController((SoundPlayerPanel_AC)sp).restart();
				}
			}
		    }
		};
		
		if(interrupt){
		    
		    // states 1 and 2 need the post task after loading
		    if(sp.getState()==1 || sp.getState()==2){
			sp.loadFile(plfForLoad, true, new Runnable[]{postTask});
		    }else{
			sp.loadFile(plfForLoad, true, new Runnable[0]);
		    }
		}
		
		return;
	    }else{
		// The file is unassigned or already in this panel, so it is loaded directly with no post
		// tasks.
		sp.loadFile(plfForLoad, true,  new Runnable[0]);
	    }
	}

    }

    @Override
    public void show(Component component, int x, int y){
	// The states are refreshed here, so every display, including through showAt, uses current
	// permissions and selection.
	updateMenuState(new Point(x, y));
	super.show(component, x, y);
    }

    
    public void showAt(Component component, Point p){
	updateMenuState(p);
	show(component, p.x, p.y);
    }
    
    /**
     * Updates the menu states according to the specified point.
     * @param p the point.
     */
    private void updateMenuState( Point p ){
	// Any open edit in the default editor is cancelled before the menu acts on the rows.
	waitListTable.getDefaultEditor(Object.class).cancelCellEditing();

	// select row out of the box...
	int row = waitListTable.rowAtPoint(p);
	if (row == -1){
	    row = waitListTable.getSelectedRow();
	}
	
	// set permissions 
	
	// add files
	setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), 
		ADD_FILES, ADD_DIR,  ADD_ITUNES_TRACKS, ADD_ITUNES_PLAYLISTS, ADD_M3U_PLAYLISTS, ADD_CD);
	
	// show location
	 setItemEnabled( SHOW_LOCATION, UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION ));
	 
	 // export tracks
	 setItemEnabled("export_tracks",  UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU));
	 
	// remove all
	setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), REMOVE_ALL);
	
	// tag editor
	
	int selectedRowCount = waitListTable.getSelectedRowCount();
	// With at least one row selected, the edit items follow FA_EDIT_MUSIC, DELETE follows
	// FA_REMOVE_MUSIC, and REMOVE and "load_pl" are enabled. With no selection all of them are
	// disabled.
	if (selectedRowCount >= 1){
    	    setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC), 
		    READ_ID3TAGS, CALC_BPM_GROUP,NORMALIZE_GROUP,EDIT_ID3TAGS);
    	    setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), DELETE);
    	    setItemsEnabled(true, REMOVE);
    	    setItemsEnabled(true, "load_pl");
    	}else{
	    setItemsEnabled(false, READ_ID3TAGS, EDIT_ID3TAGS,READ_ID3TAGS,EDIT_ID3TAGS,"load_pl",REMOVE,CALC_BPM_GROUP,NORMALIZE_GROUP,DELETE);
	}
	// This runs after the permission checks, so without feature 3 these items stay disabled
	// whatever the user's rights.
	if(!Player.isFeatureAvailable(3)){
	    setItemsEnabled(false,CALC_BPM_GROUP, NORMALIZE_GROUP);
	}
	
	// add to load
	if(Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())){
	    setItemsEnabled(true, LOAD_PLAYER1, LOAD_PLAYER2, LOAD_PLAYER3, LOAD_PLAYER4);
	}else{
	    setItemsEnabled(true, LOAD_PLAYER1, LOAD_PLAYER2);
	    setItemsEnabled(false, LOAD_PLAYER3, LOAD_PLAYER4);
	}
	// This block runs last: without the multi-player preference LOAD_PLAYER3 and LOAD_PLAYER4
	// are disabled, with it they keep what the feature check set.
	if(SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()){
	    setItemsEnabled(true, LOAD_PLAYER1, LOAD_PLAYER2);
	}else{
	    setItemsEnabled(true, LOAD_PLAYER1, LOAD_PLAYER2);
	    setItemsEnabled(false, LOAD_PLAYER3, LOAD_PLAYER4);
	}
	
    }

    /**
     * Moves the selected items from the Wait-List to the Wish-List.
     * Afterwards both tables are updated.
     */
    public void addSelectionToWishList(){
	// Files are added to the wish list before they are removed from the wait list, and both views
	// are refreshed afterwards. An empty selection only refreshes the views.
	WishListTable wishListTable = WidgetManager.getInstance().getWishListWidget().getWishListPanel().getWishListTable();
	ArrayList<PlayListFile> files = waitListTable.getSelectedFiles();
	for (UMFileArchiveFile file : files){
	    wishListTable.addFile(file);
	}
	waitListTable.removeFiles(files, false);

	wishListTable.updateView();
	waitListTable.updateView();
    }
    
    /**
     * enable or disable several menu items
     * @param enabled
     * @param cmds
     */
    public void setItemsEnabled( boolean enabled, String...cmds ){
	// Repeated ids are harmless; each one just sets the same state again.
	for( String cmd : cmds ){
	    UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);	    
	}	    
    }
}
