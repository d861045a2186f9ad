/*
 * Builds and drives the right-click popup menu of the file archive table, as one shared instance.
 * At construction, setupMenu builds the items from a menu description, and each item's component
 * name is one of the string constants below. Just before the menu appears,
 * popupMenuWillBecomeVisible fetches the current table from the panel and picks updateFileItems or
 * updateMenuState by the kind of group selected. These enable or hide items by selection count,
 * user rights, licence features and preferences. When an item is clicked, actionPerformed maps its
 * name to a call on the panel or table and hides the menu. The table field, set on each show, is
 * the state those later calls share.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.lang.Lang_HC;
import com.bley.java.lang.SystemProperties_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import model.playernative.gotcha.GFeature;

/**
 * Popup menu for jtable
 */
public class FileArchiveTableMenu extends MyUMJPopupMenu implements ActionListener, PopupMenuListener {

    /**
     * These ids are both the component names that actionPerformed compares against and the keys
     * that setItemEnabled and getMenuItem use to find items, so each must match the name given in
     * the menu description built in setupMenu.
     */
    public static final String normalizeGroup = "normalize_group";
    public static final String calcBpmGroup = "calc_bpm_group";

    public static final String readId3Tags = "read_id3tags";
    public static final String editId3Tags = "edit_id3tags";
    public static final String editBpmTapper = "edit_bpm_tapper";

    public static final String spreadToLists = "spread_to_lists";
    public static final String addToPlaylist1 = "add_to_playlist1";
    public static final String addToPlaylist2 = "add_to_playlist2";
    public static final String addToPlaylist3 = "add_to_playlist3";
    public static final String addToPlaylist4 = "add_to_playlist4";
    public static final String addToPlaylist1and2Equally = "add_to_playlist_1and2_equally";
    public static final String addToPlaylist1and2Randomly = "add_to_playlist_1and2_randomly";

    /**
     * addToWaitlistRandomly begins with this id, so actionPerformed's startsWith test routes both
     * waitlist items into one branch.
     */
    public static final String addToWaitlist = "add_to_waitlist";
    public static final String addToWaitlistRandomly = "add_to_waitlist_randomly";
    public static final String addToWishlist = "add_to_wishlist";

    public static final String addMusic = "add_music";
    public static final String addFiles = "add_files";
    public static final String addDir = "add_dir";
    public static final String addCd = "add_cd";
    public static final String addM3uPlaylists = "add_m3u_playlists";
    public static final String addItunesTracks = "add_itunes_tracks";
    public static final String addItunesPlaylists = "add_itunes_playlists";
    public static final String removeTracks = "remove";
    public static final String removeAll = "remove_all";
    public static final String deleteTracks = "delete";

    public static final String loadIntoPlayer1 = "load_into_player1";
    public static final String loadIntoPlayer2 = "load_into_player2";
    public static final String loadIntoPlayer3 = "load_into_player3";
    public static final String loadIntoPlayer4 = "load_into_player4";
    public static final String selectAll = "select_all";
    public static final String showLocation = "show_location";
    public static final String saveList = "save_list";
    public static final String searchCover = "search_cover";
    public static final String exportTracks = "export_tracks";
    public static final String importTracks = "import_tracks";
    /**
     * Holds the single menu created by getInstance; it stays null until the first call.
     */
    public static FileArchiveTableMenu instance;
    private static Logger logger = Logger.getLogger(FileArchiveTableMenu.class.getName());

    /**
     * Resolved once when the class loads, then appended to the CD item's label when proOnly is
     * true.
     */
    private static String proOnlyMessage = UMSwingFactory_HC.getInstance()
        .createMessageNew("setup/audio/message[@id='pro_basic_only']");
    /**
     * Stays null until popupMenuWillBecomeVisible assigns it, so actionPerformed and the update
     * methods that read it need the menu to have been shown at least once.
     */
    private FileArchiveTable table;
    private FileArchivePanel panel;
    /**
     * Computed once per instance from the licence state at construction; it later keeps the CD
     * item disabled in setupMenu and in updateMenuState.
     */
    private boolean proOnly = Player.isLimitedEdition() || Player.isLimitedLicence();

    /**
     * Constructor
     *
     * @param fileArchivePanel fileArchivePanel
     */
    private FileArchiveTableMenu(FileArchivePanel fileArchivePanel) {
        // The panel must be set before setupMenu runs, because it is the target of every action
        // dispatched later.
        panel = fileArchivePanel;
        setupMenu();
        // The menu listens to its own popup events, so each show recomputes item states through
        // popupMenuWillBecomeVisible.
        addPopupMenuListener(this);
    }

    /**
     * Synchronized lazy creation of the single menu; the panel argument is used only on the first
     * call and ignored afterwards.
     */
    public static synchronized FileArchiveTableMenu getInstance(FileArchivePanel fileArchivePanel) {
        if (instance == null) {
            instance = new FileArchiveTableMenu(fileArchivePanel);
        }
        return instance;
    }

    /**
     * Setup
     */
    private void setupMenu() {
        // Only the language part of the preferred locale is passed, so item texts are looked up by
        // language alone, without the country.
        UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
        sf.changeLocale(new Locale(SystemPreferences.getInstance().getLocale().getLanguage()));
        // Builds the menu items from the description at this path and registers this object as the
        // listener for both item actions and popup events.
        sf.createJPopupMenuNew("filearchive/table/popupmenu[@id='table']", this, this);

        // PROFESSIONAL ONLY FEATURES
        if (!Player.isFeatureAvailable(3)) {
            // Without feature 3, the normalize and BPM group items stay in the menu but are
            // disabled, and their labels are suffixed with the edition name so the user sees why.
            setItemEnabled(normalizeGroup, false);

            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, normalizeGroup);

            if (mi != null) {
                mi.setText(mi.getText()
                    + " (" + "SoundDeck Professional" + ")");
            }

            JMenuItem miCalcBPM = SwingFactory_HC.getInstance().getMenuItem(this, calcBpmGroup);

            if (miCalcBPM != null) {
                miCalcBPM.setText(miCalcBPM.getText()
                    + " (" + "SoundDeck Professional" + ")");
            }

            setItemEnabled(calcBpmGroup, false);
        }

        // MACOSX ONLY
        if (HC_OS.isMacOSX() && SystemProperties_HC.getOSArchitecture() == 0) {
            UMSwingFactory_HC.getInstance().getMenuItem(this, addCd)
                .setVisible(proOnly ? !proOnly : false);

            UMSwingFactory_HC.getInstance().getMenuItem(this, deleteTracks)
                .setVisible(false);
        }

        // For a limited edition or licence, the CD item shows proOnlyMessage after its label and
        // starts disabled.
        if (proOnly) {
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, addCd);

            if (mi != null) {
                mi.setText(mi.getText() + proOnlyMessage);
            }

            setItemEnabled(addCd, false);
        }
    }

    /**
     * Action listener
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The item is identified by its component name, so every source component must carry a
        // name; a null name would fail at the first equals call.
        Component c = (Component) e.getSource();
        String id = c.getName();

        if (id.equals(addToPlaylist1)) {
            panel.addSelectedToPlaylist(1);
        } else if (id.equals(addToPlaylist2)) {
            panel.addSelectedToPlaylist(2);
        } else if (id.equals(addToPlaylist3)) {
            panel.addSelectedToPlaylist(3);
        } else if (id.equals(addToPlaylist4)) {
            panel.addSelectedToPlaylist(4);
        } else if (id.startsWith(addToWaitlist)) {
            panel.addSelectedToWaitlist(id.equals(addToWaitlistRandomly));
        } else if (id.equals(addToWishlist)) {
            panel.addSelectedToWishlist();
        } else if (id.equals(addToPlaylist1and2Equally)) {
            // For the two "1 and 2" items, the selected files are handed to the panel with a flag:
            // false for equal distribution, true for random.
            addToPlaylist1and2(false);
        } else if (id.equals(addToPlaylist1and2Randomly)) {
            addToPlaylist1and2(true);
        } else if (id.equals(loadIntoPlayer1)) {
            loadIntoPlayer(1);
        } else if (id.equals(loadIntoPlayer2)) {
            loadIntoPlayer(2);
        } else if (id.equals(loadIntoPlayer3)) {
            loadIntoPlayer(3);
        } else if (id.equals(loadIntoPlayer4)) {
            loadIntoPlayer(4);
        } else if (id.equals(addFiles)) {
            panel.addFiles();
        } else if (id.equals(addDir)) {
            panel.addDirectory();
        } else if (id.equals(addCd)) {
            panel.addCd();
        } else if (addM3uPlaylists.equals(id)) {
            panel.getTable().addM3uPlaylists();
        } else if (addItunesTracks.equals(id)) {
            panel.getTable().addItunesTracks();
        } else if (addItunesPlaylists.equals(id)) {
            panel.addItunesPlaylists(false);
        } else if (id.equals(removeTracks)) {
            // Remove and delete act on the table captured at the last show, not on a fresh lookup
            // from the panel.
            table.removeSelected();
        } else if (id.equals(removeAll)) {
            panel.removeAllTracks();
        } else if (id.equals(saveList)) {
            panel.saveList();
        } else if (id.equals(deleteTracks)) {
            table.deleteSelected();
        } else if (id.equals(editBpmTapper)) {
            editBpm();
        } else if (id.equals(editId3Tags)) {
            panel.editId3Tags();
        } else if (id.equals(readId3Tags)) {
            panel.readId3Tags();
        } else if (id.equals(searchCover)) {
            panel.searchCover();
        } else if (id.equals(normalizeGroup)) {
            panel.normalizeGroup();
        } else if (id.equals(calcBpmGroup)) {
            panel.calculateGroupBpm();
        } else if (id.equals(selectAll)) {
            panel.selectAll();
        } else if (id.equals(showLocation)) {
            panel.showLocation();
        } else if (id.equals(exportTracks)) {
            panel.exportTracks();
        } else if (id.equals(importTracks)) {
            panel.importTracks();
        }

        // The menu is hidden after any item, including an unmatched id, which falls through every
        // branch and only closes the menu.
        this.setVisible(false);
    }

    private void loadIntoPlayer(int playerID) {
        panel.loadIntoPlayer(playerID);
    }

    /**
     * Add selected tracks to playlists
     */
    private void addSelectedToPlaylists() {
        SoundPlayerPanel soundPlayerPanel1 = SolvaTo_GUI.getInstance()
            .getDualSoundPlayer().getSoundPlayerPanel1();
        SoundPlayerPanel soundPlayerPanel2 = SolvaTo_GUI.getInstance()
            .getDualSoundPlayer().getSoundPlayerPanel2();
        UMFileArchiveFile[] files = table.getSelectedFiles();
        PlayListTable_AC playListTable1 = soundPlayerPanel1
            .getPlayListPanel().getPlayListTable();
        PlayListTable_AC playListTable2 = soundPlayerPanel2
            .getPlayListPanel().getPlayListTable();
        int rowsBeforeInsertion = soundPlayerPanel1
            .getPlayListPanel().getPlayListTable().getJTable().getRowCount();
        int rowsBeforeInsertion2 = soundPlayerPanel2
            .getPlayListPanel().getPlayListTable().getJTable().getRowCount();

        // Fill playlist tables
        for (int i = 0; i < files.length; i++) {
            if (i % 2 == 0) {
                playListTable1.addFile(files[i]);
            } else {
                playListTable2.addFile(files[i]);
            }
        }

        soundPlayerPanel1.getPlayListPanel().getPlayListTable()
            .refreshTable();
        soundPlayerPanel2.getPlayListPanel().getPlayListTable()
            .refreshTable();

        // Load if playlists are empty
        if (rowsBeforeInsertion == 0) {
            soundPlayerPanel1.loadFile(
                playListTable1
                    .getFileAt(0),
                new Runnable[]{});
        }

        if (rowsBeforeInsertion2 == 0) {
            soundPlayerPanel2.loadFile(
                playListTable2
                    .getFileAt(0),
                new Runnable[]{});
        }
    }

    private void addToPlaylist1and2(boolean randomly) {
        ArrayList<UMFileArchiveFile> files = table.getSelectedFileList();
        panel.addToPlaylists1and2(files, randomly);
    }

    /**
     * Enable/disable menu item
     *
     * @param cmd cmd of menu item
     * @param enabled true:enable menu item
     */
    public void setItemEnabled(String cmd, boolean enabled) {
        UMSwingFactory_HC.getInstance()
            .setMenuItemEnabled(this, cmd, enabled);
    }

    /**
     * Set enabled/disabled to all item in the array
     *
     * @param enable enable this menu items
     * @param cmds commands of items
     */
    public void setItemsEnabled(boolean enable, String... cmds) {
        for (String cmd : cmds) {
            UMSwingFactory_HC.getInstance()
                .setMenuItemEnabled(this, cmd, enable);
        }
    }

    /**
     * show/hide waitlist/playlist items
     *
     * @param selectedRows number of selected rows
     */
    private void updatePlaylistItems(int selectedRows) {
        // Playlist mode shows these seven items, and waitlist mode shows the three in the next
        // set; addToWishlist sits in both, so it is visible in either mode.
        HashSet<String> playlistsItems = new HashSet<String>(Arrays.asList(
            new String[]{
                addToPlaylist1,
                addToPlaylist2,
                addToPlaylist3,
                addToPlaylist4,
                addToPlaylist1and2Equally,
                addToPlaylist1and2Randomly,
                addToWishlist
            }));
        HashSet<String> waitlistItems = new HashSet<String>(Arrays.asList(
            new String[]{
                addToWaitlist,
                addToWaitlistRandomly,
                addToWishlist
            }));
        HashSet<String> allItems = new HashSet<String>(playlistsItems);
        allItems.addAll(waitlistItems);
        // These items spread files over several targets, so they need more than one selected row,
        // while the others need at least one.
        HashSet<String> multiItems = new HashSet<String>(Arrays.asList(
            new String[]{
                addToPlaylist1and2Equally,
                addToPlaylist1and2Randomly,
                addToWaitlistRandomly
            }));
        boolean isWaitlist = SystemPreferences.getInstance().isWaitlistMode();

        // Visibility follows the mode and enablement follows the selection count. Example: in
        // waitlist mode with one selected row, addToWaitlist is visible and enabled, while
        // addToWaitlistRandomly is visible but disabled because 1 is not greater than 1.
        for (String cmd : allItems) {
            JMenuItem mi;

            // Items missing from the built menu return null and are skipped.
            if ((mi = UMSwingFactory_HC.getInstance()
                .getMenuItem(this, cmd)) != null) {
                mi.setVisible(isWaitlist ? waitlistItems.contains(cmd)
                    : playlistsItems.contains(cmd));
                mi.setEnabled(selectedRows > (multiItems.contains(cmd) ? 1 : 0));
            }
        }
    }

    /**
     * updateMenuState
     */
    public void updateMenuState() {
        // A non-empty table with no selection enables only list-wide items such as selectAll,
        // removeAll and saveList; items acting on the selection need at least one selected row.
        int selectedRows = table.getSelectedRowCount();
        boolean norows = selectedRows < 1;
        boolean emptyTable = table.getRowCount() < 1;

        updatePlaylistItems(selectedRows);
        // The whole add-music submenu is shown or hidden by the FA_ADD_MUSIC right, while its
        // entries themselves are re-enabled on every call.
        SwingFactory_HC.getInstance()
            .setMenuVisible(this, addMusic,
                UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
        setItemsEnabled(true, addFiles, addDir, addItunesTracks, addItunesPlaylists, addM3uPlaylists);
        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU), exportTracks);

        // The player items are set three times in this method, and the last write wins; players 1
        // and 2 always end up enabled exactly when a row is selected.
        setItemsEnabled(!norows, loadIntoPlayer1, loadIntoPlayer2, loadIntoPlayer3, loadIntoPlayer4);
        setItemsEnabled(!emptyTable, selectAll, removeAll, saveList);

        setItemEnabled(addCd, proOnly ? false : UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));

        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC) && !norows, removeTracks, deleteTracks);
        setItemsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) && !norows, editBpmTapper, readId3Tags, editId3Tags);

        if (!Player.isFeatureAvailable(3)) {
            setItemEnabled(calcBpmGroup, false);
        } else {
            setItemEnabled(calcBpmGroup, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) && !norows);
        }
        updateNormalizeItem(!norows);
        
        if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())) {
            setItemsEnabled(!norows, loadIntoPlayer1, loadIntoPlayer2, loadIntoPlayer3, loadIntoPlayer4);
        } else {
            setItemsEnabled(!norows, loadIntoPlayer1, loadIntoPlayer2);
            setItemsEnabled(false, loadIntoPlayer3, loadIntoPlayer4);
        }

        // This runs after the four-player feature check; players 3 and 4 need both the feature
        // and the multi-player preference, and all four need a selected row.
        if(SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
            setItemsEnabled(!norows, loadIntoPlayer1, loadIntoPlayer2);
        } else {
            setItemsEnabled(!norows, loadIntoPlayer1, loadIntoPlayer2);
            setItemsEnabled(false, loadIntoPlayer3, loadIntoPlayer4);
        }

        // Any exception while resolving the first selected file, or a file without a parent
        // directory, leaves showLocation disabled. Otherwise it follows the FA_SHOW_LOCATION
        // right.
        try {
            UMFileArchiveFile faf = table.getFirstSelectedFile();

            if (faf != null && faf.getFile(false).getParentFile() != null) {
                setItemEnabled(showLocation,
                    UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION));
            } else {
                setItemEnabled(showLocation, false);
            }
        } catch (Exception e) {
            setItemEnabled(showLocation, false);
        }
    }

    /**
     * Update items which are needed for files only
     */
    public void updateFileItems() {
        // Used for groups whose contents must not change: every add and remove item is disabled,
        // while list-wide items follow the table's row count.
        int selectedRows = table.getSelectedRowCount();
        boolean norows = selectedRows < 1;
        boolean emptyTable = table.getRowCount() < 1;

        updatePlaylistItems(selectedRows);

        // PLAYLISTS
        setItemEnabled(addToPlaylist1, !norows);
        setItemEnabled(addToPlaylist2, !norows);
        setItemEnabled(addToPlaylist3, !norows);
        setItemEnabled(addToPlaylist4, !norows);
        setItemEnabled("add_uniformly", !norows);

        // ADD TRACKS
        setItemEnabled(addFiles, false);
        setItemEnabled(addDir, false);
        setItemEnabled(addCd, proOnly ? false : false);
        setItemEnabled(addItunesTracks, false);
        setItemEnabled(addItunesPlaylists, false);
        setItemEnabled(addM3uPlaylists, false);
        // Hides the whole add-music submenu, not just its entries.
        UMSwingFactory_HC.getInstance().setMenuVisible(this, addMusic, false);

        // REMOVE
        setItemEnabled(removeTracks, false);
        setItemEnabled(removeAll, false);
        setItemEnabled(deleteTracks, false);

        // Passing true leaves the normalize item to its own checks: feature 3, a selected row and
        // the FA_EDIT_MUSIC right.
        updateNormalizeItem(true);

        // EDIT
        setItemEnabled(readId3Tags, !norows);

        // PLAYERS
        setItemEnabled(loadIntoPlayer1, !norows);
        setItemEnabled(loadIntoPlayer2, !norows);
        setItemEnabled(loadIntoPlayer3, !norows);
        setItemEnabled(loadIntoPlayer4, !norows);

        // LIST
        setItemEnabled(selectAll, !emptyTable);
        setItemEnabled(saveList, !emptyTable);

        if (!Player.isFeatureAvailable(3)) {
            setItemEnabled(calcBpmGroup, false);
        } else {
            setItemEnabled(calcBpmGroup, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) && !norows);
        }

        // ID3 editing and the BPM tapper handle a single file, so any selection above one disables
        // both. Example: three selected rows disable them even for a user with FA_EDIT_MUSIC.
        if (table.getSelectedRowCount() > 1) {
            setItemEnabled(editId3Tags, false);
            setItemEnabled(editBpmTapper, false);
        } else {
            setItemEnabled(editId3Tags, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) && !norows);
            setItemEnabled(editBpmTapper, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) && !norows);
        }
    }

    /* ApplyBPM
     *  Applies the determined BPM to an UmFileArchiveFile object
     */
    public void applyBpm(double bpm, UMFileArchiveFile soundFile) {
        // A null file is ignored. Otherwise the value passed through Lang_HC.round with 2 is
        // stored on the file, saved through FileArchiveDBHSQL and its table row refreshed.
        if (soundFile != null) { // set the results for the new BPM to the soundfile

            // Check whether this track is loaded into a player to update the player as well
            if (MultiSoundPlayerManager.getInstance()
                .isFileLoaded(soundFile)) {
                // When the file is loaded in a player, that player's LCD also stops its
                // BPM-calculating state and shows the new value. This branch casts the file to
                // PlayListFile and the display to LCDScreen.
                SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance()
                    .getSoundplayerPanelByFile((PlayListFile) soundFile);
                LCDScreen lcd = (LCDScreen) sp.getDisplay();

                // If currently selected files is loaded into player
                soundFile.setBPM(Lang_HC.round(bpm, 2));
                lcd.setBpmCalculating(false);
                lcd.showBpm(soundFile.getBPM());
                FileArchiveDBHSQL.getInstance()
                    .updateFile(soundFile);
                FileArchivePanel.getInstance().getTable().refreshFile(soundFile);
            } else { // if track is not loaded into a player
                soundFile.setBPM(Lang_HC.round(bpm, 2));
                FileArchiveDBHSQL.getInstance().updateFile(soundFile);
                FileArchivePanel.getInstance().getTable().refreshFile(soundFile);
            }
        }
    }

    /**
     * Opens the BPM tapper for the given file
     *
     * @param soundfile file to apply the tapped BPM to
     */
    private void showBpmTapper(UMFileArchiveFile soundfile) {
        // The result object is shared between the dialog and the post task, so the task reads
        // whatever BPM the dialog stored in it.
        BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();
        BPMTapperDialog dialog = new BPMTapperDialog(bpmTappingResultObject);
        final UMFileArchiveFile finalUmfaf = soundfile;
        // applyBpm runs only when the dialog runs its post task, using the file captured when the
        // tapper was opened rather than the selection at that later time.
        dialog.setPostTask(new Runnable() {
            public void run() {
                applyBpm(bpmTappingResultObject.getBPM(), finalUmfaf);
            }
        });
        dialog.setVisible(true);
    }

    private void editBpm() {
        // Uses the table's single selected file; the tapper item is disabled for multiple
        // selections, so this normally sees at most one.
        UMFileArchiveFile fileArchiveFile = table.getSelectedFile();
        showBpmTapper(fileArchiveFile);
    }

    /**
     * disableAllItems
     */
    public void disableAllItems() {
        // Calling updatePlaylistItems with 0 disables every playlist, waitlist and wishlist item
        // while leaving their visibility set by the current mode.
        updatePlaylistItems(0);
        setItemEnabled(addFiles, false);
        setItemEnabled(addDir, false);
        setItemEnabled(addCd, proOnly ? false : false);

        setItemEnabled(removeTracks, false);
        setItemEnabled(removeAll, false);
        setItemEnabled(deleteTracks, false);
        updateNormalizeItem(false);
        setItemEnabled(readId3Tags, false);
        setItemEnabled(editId3Tags, false);
        setItemEnabled(editBpmTapper, false);

        // Players
        setItemEnabled(loadIntoPlayer1, false);
        setItemEnabled(loadIntoPlayer2, false);
        setItemEnabled(loadIntoPlayer3, false);
        setItemEnabled(loadIntoPlayer4, false);

        // List
        setItemEnabled(selectAll, false);
        setItemEnabled(saveList, false);
        
        if (!Player.isFeatureAvailable(3)) {
            setItemEnabled(calcBpmGroup, false);
        } else {
            setItemEnabled(calcBpmGroup, false);
        }

        setItemEnabled(showLocation, false);
    }

    /**
     * The normalize item is enabled only when feature 3 is available, the caller allows it, a row
     * is selected and the user has FA_EDIT_MUSIC. Failing any one of these disables it.
     */
    private void updateNormalizeItem(boolean enable) {
        if (!Player.isFeatureAvailable(3)) {
            setItemEnabled(normalizeGroup, false);
        } else if (enable) {
            if (table.getSelectedRowCount() > 0) {
                setItemEnabled(normalizeGroup, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
            } else {
                setItemEnabled(normalizeGroup, false);
            }
        } else {
            setItemEnabled(normalizeGroup, false);
        }
    }

    /**
     * Show menu at position of point
     *
     * @param fileArchiveTablePanel component covering the area
     * @param x x-Coord
     * @param y y-Coord
     */
    public void showAtPosition(FileArchiveTablePanel fileArchiveTablePanel, int x, int y) {
        // This runs before show. Showing fires popupMenuWillBecomeVisible, and its
        // updatePlaylistItems then sets these same items' enabled state again from the selection
        // count.
        updateWaitlistItems();
        show(fileArchiveTablePanel, x, y);
    }

    /**
     * Toggles the four playlist items against addToWaitlist by the waitlist preference, and always
     * enables addToWishlist.
     */
    private void updateWaitlistItems() {
        // Playlists/Waitlist
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            setItemEnabled(addToPlaylist1, false);
            setItemEnabled(addToPlaylist2, false);
            setItemEnabled(addToPlaylist3, false);
            setItemEnabled(addToPlaylist4, false);
            setItemEnabled(addToWaitlist, true);
        } else {
            setItemEnabled(addToPlaylist1, true);
            setItemEnabled(addToPlaylist2, true);
            setItemEnabled(addToPlaylist3, true);
            setItemEnabled(addToPlaylist4, true);
            setItemEnabled(addToWaitlist, false);
        }

        setItemEnabled(addToWishlist, true);
    }

    /**
     * Show popup menu relative to JComponent
     */
    public void showRelativeTo(JComponent component) {
        updateWaitlistItems();
        // The negative y places the menu above the component. Example: a preferred height of 300
        // shows it at (0, -300), so its bottom edge meets the component's top-left corner.
        show(component, 0, -getPreferredSize().height);
    }

    /**
     * popupMenuWillBecomeVisible
     *
     * @param e PopupMenuEvent
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The table is refreshed from the panel on every show, and actionPerformed later relies on
        // this value.
        table = panel.getTable();
        FileArchiveGroup selectedGroup = panel.getSelectedGroup();

        // The read-only test comes first, so a read-only structure group gets the file-only item
        // states; a writable structure group reaches updateGroupItems, and every other group gets
        // updateMenuState.
        if (panel.isReadOnlyGroup(selectedGroup)) {
            updateFileItems();
        } else if (selectedGroup instanceof FAStructureGroup_AC) {
            updateGroupItems();
        } else {
            updateMenuState();
        }
    }

    /**
     * Structure groups currently get the same item states as read-only groups.
     */
    private void updateGroupItems() {
        updateFileItems();
    }

    /**
     * popupMenuWillBecomeInvisible
     *
     * @param e PopupMenuEvent
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /**
     * popupMenuCanceled
     *
     * @param e PopupMenuEvent
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
