/*
 * Context menu for the file archive's playlist tree, kept as one shared instance whose items are
 * built from a menu definition and looked up by the string constants below. Before showing the
 * menu, callers pick the showStateFor* method that matches the selected node. Each of these first
 * resyncs the playlist and waitlist items from the preferences, then enables or disables groups of
 * items. When an item fires, actionPerformed reads the item's component name and fetches the files
 * FileArchive returns for the tree's selected group. It then routes those files to one of four
 * player playlists, the waitlist or the wishlist, or hands group edits to the tree.
 */
package com.solvato.widgets.filearchive.playlists;

import com.bley.java.lang.SystemProperties_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.cSystem;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

public class FAPlayListsTreeMenu extends MyUMJPopupMenu implements ActionListener {

    /**
     * getInstance assigns this once, so the menu built on the first call is the one every later
     * caller receives.
     */
    public static FAPlayListsTreeMenu instance = null;
    private Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * Items are found by name through the swing factories, so each constant must equal the name of
     * its item in the menu definition. ADD_TO_WAITLIST_RANDOMLY begins with ADD_TO_WAITLIST, and
     * actionPerformed relies on that to send both through one branch.
     */
    public static final String ADD_MUSIC = "add_music";
    public static final String ADD_FILES = "add_files";
    public static final String ADD_DIR = "add_dir";
    public static final String ADD_CD = "add_cd";
    public static final String ADD_ITUNES_PLAYLISTS = "add_itunes_playlists";
    public static final String SPREAD_TO_LISTS = "spread_to_lists";
    public static final String ADD_TO_PLAYLIST1 = "add_to_playlist1";
    public static final String ADD_TO_PLAYLIST2 = "add_to_playlist2";
    public static final String ADD_TO_PLAYLIST3 = "add_to_playlist3";
    public static final String ADD_TO_PLAYLIST4 = "add_to_playlist4";
    public static final String ADD_TO_WAITLIST = "add_to_waitlist";
    public static final String ADD_TO_WAITLIST_RANDOMLY = "add_to_waitlist_randomly";
    public static final String ADD_TO_WISHLIST = "add_to_wishlist";
    public static final String GROUPS = "groups";
    public static final String NEW_GROUP = "new_group";
    public static final String REMOVE = "remove";
    public static final String RENAME = "rename";
    public static final String SYNC_GROUP = "sync_group";
    public static final String SET_FGCOLOR = "set_fgcolor";
    public static final String EDIT = "edit";
    public static final String EDIT_ID3TAGS = "edit_id3tags";
    public static final String READ_ID3TAGS = "read_id3tags";
    public static final String ANALYSE = "analyse";
    public static final String NORMALIZE_GROUP = "normalize_group";
    public static final String CALC_BPM_GROUP = "calc_bpm_group";
    public static final String CLEAR_SEARCH = "clear_search";
    public static final String PLAY_HISTORY = "play_history";
    public static final String PLAY_HISTORY_CLEAR = "play_history_clear";
    public static final String PLAY_HISTORY_SAVE_AS_PLAYLIST = "play_history_save_as_playlist";
    public static final String PLAY_HISTORY_SAVE_AS_CSV = "play_history_save_as_csv";
    public static final String EXTRAS = "extras";
    public static final String SHOW_LOCATION = "show_location";
    public static final String COLLAPSE_ALL_GROUPS = "collapse_all_groups";
    public static final String EXPAND_ALL_GROUPS = "expand_all_groups";
    public static final String SYNC_FA = "sync_fa";
    /**
     * This is static and is set only from the tree given to the first getInstance call.
     * actionPerformed reads its selected group and forwards group operations to it.
     */
    private static FAPlayListsTree tree;
    /**
     * Taken from FileArchivePanel.getInstance at construction and used for the add-files action.
     */
    private FileArchivePanel fileArchivePanel;

    /**
     * The argument is used only on the first call. Later calls return the existing menu and ignore
     * the tree passed in, so the menu stays bound to the first tree.
     */
    public static FAPlayListsTreeMenu getInstance(FAPlayListsTree faPlayListsTree) {
        if (instance == null) {
            instance = new FAPlayListsTreeMenu(faPlayListsTree);
        }
        return instance;
    }

    private FAPlayListsTreeMenu(FAPlayListsTree faPlayListsTree) {
        tree = faPlayListsTree;
        fileArchivePanel = FileArchivePanel.getInstance();

        createMenu();
    }

    private void createMenu() {

        // Fills this popup from the menu definition at that path, passing this menu as both
        // arguments. Every later lookup by command name finds an item created here.
        SwingFactory_HC.getInstance().createJPopupMenuNew("filearchive/tree/popupmenu[@id='tree']", this, this);

        // Without feature 3, the normalize and BPM items keep their label plus a suffix naming the
        // edition that offers them: a label "X" becomes "X (edition name)". Each lookup is
        // null-checked, so a definition that lacks the item is tolerated.
        if (!cSystem.isFeatureAvailable(3)) {

            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, NORMALIZE_GROUP);
            if (mi != null) {
                mi.setText(mi.getText() + " (" + "SoundDeck Professional" + ")");
            }

            mi = SwingFactory_HC.getInstance().getMenuItem(this, CALC_BPM_GROUP);
            if (mi != null) {
                mi.setText(mi.getText() + " (" + "SoundDeck Professional" + ")");
            }
        }

        // Feature 10 gates the foreground-colour item and the three play-history actions in the
        // same way. Here the suffix starts with ">=" to mark a minimum edition.
        if (!cSystem.isFeatureAvailable(10)) {
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, SET_FGCOLOR);
            if (mi != null) {
                mi.setText(mi.getText() + " (>=" + "SoundDeck Basic" + ")");
            }
            JMenuItem mis0 = UMSwingFactory_HC.getInstance().getMenuItem(this, PLAY_HISTORY_CLEAR);
            if (mis0 != null) {
                mis0.setText(mis0.getText() + " (>= " + "SoundDeck Basic" + ")");
            }
            JMenuItem mis1 = UMSwingFactory_HC.getInstance().getMenuItem(this, PLAY_HISTORY_SAVE_AS_CSV);
            if (mis1 != null) {
                mis1.setText(mis1.getText() + " (>= " + "SoundDeck Basic" + ")");
            }
            JMenuItem mis2 = UMSwingFactory_HC.getInstance().getMenuItem(this, PLAY_HISTORY_SAVE_AS_PLAYLIST);
            if (mis2 != null) {
                mis2.setText(mis2.getText() + " (>= " + "SoundDeck Basic" + ")");
            }
        }
        // On macOS with OS architecture 0 the CD item is hidden instead of relabelled. The lookup
        // result is used directly, so the definition must contain ADD_CD on that platform.
        if (HC_OS.isMacOSX() && SystemProperties_HC.getOSArchitecture() == 0) {
            UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD).setVisible(false);

        }

    }

    /**
     * The feature gate overrides the caller. Without feature 10 the item is disabled even when
     * enable is true; with it, enable is applied as given.
     */
    public void setFgColorEnabled(boolean enable) {

        if (!cSystem.isFeatureAvailable(10)) {
            setItemEnabled(SET_FGCOLOR, false);
        } else {
            setItemEnabled(SET_FGCOLOR, enable);
        }
    }

    /**
     * The state methods change enablement only through this, by command name via
     * UMSwingFactory_HC.
     */
    public void setItemEnabled(String cmd, boolean enabled) {
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
    }

    /**
     * Shows either the four per-player playlist items or the two waitlist items, never both,
     * depending on the waitlist-mode preference. With waitlist mode on, add_to_playlist1 to 4 are
     * hidden and the two waitlist items are shown. The preference is read again on every call, so
     * a change takes effect the next time a showStateFor* method runs.
     */
    private void updateWaitlistVisibility() {
        boolean isWaitlist = SystemPreferences.getInstance().isWaitlistMode();
        JMenuItem mi;
        for (String cmd : new String[]{ADD_TO_PLAYLIST1, ADD_TO_PLAYLIST2, ADD_TO_PLAYLIST3, ADD_TO_PLAYLIST4}) {
            if ((mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd)) != null) {
                mi.setVisible(!isWaitlist);
            }
        }
        for (String cmd : new String[]{ADD_TO_WAITLIST, ADD_TO_WAITLIST_RANDOMLY}) {
            if ((mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd)) != null) {
                mi.setVisible(isWaitlist);
            }
        }

    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // The source is cast to Component and its name is the command id. Every item that reaches
        // here must therefore be a Component with a non-null name.
        Object oSrc = event.getSource();
        Component component = (Component) oSrc;
        String id = component.getName();

        // All the adding branches below work on this one list, fetched for the tree's current
        // selection before dispatch.
        ArrayList<UMFileArchiveFile> fileArchiveFiles = FileArchive.getInstance().getFilesInGroupWithSubs(tree.getSelectedGroup(), true);

        // Each player branch appends the files one at a time to that player's playlist model. It
        // then fires one full table-data change so the view picks up all the appended rows at
        // once.
        if (id.equals(ADD_TO_PLAYLIST1)) {
            // append all fileArchiveFiles to the player #1
            for (UMFileArchiveFile faf : fileArchiveFiles) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().addFile(faf);
            }
            MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().fireTableDataChanged();
        } else if (id.equals(ADD_TO_PLAYLIST2)) {
            // append all fileArchiveFiles to the player #2
            for (UMFileArchiveFile faf : fileArchiveFiles) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().addFile(faf);
            }
            MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().fireTableDataChanged();

        } else if (id.equals(ADD_TO_PLAYLIST3)) {
            // append all fileArchiveFiles to the player #3
            for (UMFileArchiveFile faf : fileArchiveFiles) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().addFile(faf);
            }
            MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().fireTableDataChanged();

        } else if (id.equals(ADD_TO_PLAYLIST4)) {
            // append all fileArchiveFiles to the player #4
            for (UMFileArchiveFile faf : fileArchiveFiles) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().addFile(faf);
            }
            MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlaylistPanel().getPlaylistModel().fireTableDataChanged();

        } else if (id.startsWith(ADD_TO_WAITLIST)) {
            if (id.equals(ADD_TO_WAITLIST_RANDOMLY) && fileArchiveFiles != null) {
                Collections.shuffle(fileArchiveFiles);
            }
            WidgetManager.getInstance().getWaitListWidget().getPanel().getModel().addFiles(fileArchiveFiles);
        } else if (id.equals(ADD_TO_WISHLIST)) {
            // Unlike the waitlist, the wishlist gets the files one by one, followed by a single
            // table refresh.
            for (UMFileArchiveFile faf : fileArchiveFiles) {
                WidgetManager.getInstance().getWishListWidget().getPanel().getModel().addFile(faf);
            }
            WidgetManager.getInstance().getWishListWidget().getPanel().getModel().fireTableDataChanged();
        } else if (id.equals(ADD_FILES)) {
            // Delegates to the panel captured at construction; the fetched group list is not
            // passed along.
            fileArchivePanel.addFiles();
        } else if (id.equals(ADD_DIR) || id.equals(ADD_CD) || id.equals(ADD_ITUNES_PLAYLISTS)) {

        } else if (id.equals(NEW_GROUP)) {
            // Group creation, renaming and removal are delegated to the tree.
            tree.addPlaylist();
        } else if (id.equals(RENAME)) {
            tree.renameSelectedGroup();
        } else if (id.equals(SYNC_GROUP)) {


        } else if (id.equals(REMOVE)) {
            tree.removeSelectedGroup();
        } else if (id.equals(CLEAR_SEARCH)) {

        } else if (id.equals(NORMALIZE_GROUP)
                || id.equals(READ_ID3TAGS)
                || id.equals(EDIT_ID3TAGS)
                || id.equals(CALC_BPM_GROUP)
                || id.equals("export_itunes")
                || id.equals(SET_FGCOLOR)
                || id.equals(PLAY_HISTORY_SAVE_AS_PLAYLIST)
                || id.equals(PLAY_HISTORY_SAVE_AS_CSV)
                || id.equals(PLAY_HISTORY_CLEAR)
                || id.equals(SHOW_LOCATION)
                || id.equals(COLLAPSE_ALL_GROUPS)
                || id.equals(EXPAND_ALL_GROUPS)) {
        }
        // Hides the popup after any item, whichever branch ran.
        this.setVisible(false);

    }


    /**
     * This method gets called when a popup menu is being
     * canceled.
     */
    @Override
    protected void firePopupMenuCanceled(){
        super.firePopupMenuCanceled();
    }


    /**
     * This method gets called before a popup menu becomes invisible.
     */
    @Override
    protected void firePopupMenuWillBecomeInvisible(){
        super.firePopupMenuWillBecomeInvisible();
    }

    /**
     * This method gets called before a popup menu becomes visible.
     */
    @Override
    protected void firePopupMenuWillBecomeVisible(){
        super.firePopupMenuWillBecomeVisible();
    }

    /**
     * Same gate pattern as setFgColorEnabled, using feature 3: without it, the normalize item
     * stays disabled whatever enable says.
     */
    public void setNormalizeGroupEnabled(boolean enable) {
        if (!cSystem.isFeatureAvailable(3)) {
            setItemEnabled(NORMALIZE_GROUP, false);
        } else {
            setItemEnabled(NORMALIZE_GROUP, enable);
        }
    }

    /**
     * Feature 3 gates the BPM item, mirroring setNormalizeGroupEnabled.
     */
    public void setCalcBpmGroupEnabled(boolean enable) {
        if (!cSystem.isFeatureAvailable(3)) {
            setItemEnabled(CALC_BPM_GROUP, false);

        } else {
            setItemEnabled(CALC_BPM_GROUP, enable);

        }
    }

    /**
     * State for the search-results group: adding music and group management are off, clearing the
     * search is on, and normalize and BPM follow their feature gate.
     */
    public void showStateForSearchGroup() {
        System.out.println("showStateForSearchGroup");
        updateWaitlistVisibility();
        // On macOS with architecture 0 the CD item is hidden, and the lookup must succeed there.
        // On other platforms it stays visible but disabled.
        if (HC_OS.isMacOSX() && SystemProperties_HC.getOSArchitecture() == 0) {

            UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD).setVisible(false);
        } else {
            this.setItemEnabled(ADD_CD, false);
        }
        this.setItemEnabled(ADD_MUSIC, false);

        this.setItemEnabled(SPREAD_TO_LISTS, true);
        this.setItemEnabled(GROUPS, false);
        this.setItemEnabled(ANALYSE, true);
        this.setItemEnabled(EDIT, true);
        this.setItemEnabled(CLEAR_SEARCH, true);
        this.setItemEnabled(SHOW_LOCATION, false);
        this.setNormalizeGroupEnabled(true);
        this.setCalcBpmGroupEnabled(true);
    }

    /**
     * Like the search state, except that clear-search is disabled and the CD item is not touched.
     */
    public void showStateForPlayHistoryRootGroup() {
        System.out.println("showStateForPlayHistoryRootGroup");
        updateWaitlistVisibility();
        this.setItemEnabled(ADD_MUSIC, false);
        this.setItemEnabled(SPREAD_TO_LISTS, true);
        this.setItemEnabled(GROUPS, false);
        this.setItemEnabled(ANALYSE, true);
        this.setItemEnabled(EDIT, true);
        this.setItemEnabled(CLEAR_SEARCH, false);
        this.setItemEnabled(SHOW_LOCATION, false);
        this.setNormalizeGroupEnabled(true);
        this.setCalcBpmGroupEnabled(true);
    }

    /**
     * A play-history session can be renamed, removed and coloured, but creating a group or syncing
     * is not offered for it.
     */
    public void showStateForPlayHistorySession() {
        System.out.println("showStateForPlayHistorySession");
        updateWaitlistVisibility();
        this.setItemEnabled(ADD_MUSIC, false);

        this.setItemEnabled(SPREAD_TO_LISTS, true);
        this.setItemEnabled(GROUPS, true);
        this.setItemEnabled(NEW_GROUP, false);
        this.setItemEnabled(REMOVE, true);
        this.setItemEnabled(RENAME, true);
        this.setItemEnabled(SYNC_GROUP, false);
        this.setItemEnabled(SET_FGCOLOR, true);
        this.setItemEnabled(ANALYSE, true);
        this.setItemEnabled(EDIT, true);
        this.setItemEnabled(CLEAR_SEARCH, false);
        this.setItemEnabled(SHOW_LOCATION, false);
        this.setNormalizeGroupEnabled(true);
        this.setCalcBpmGroupEnabled(true);
    }

    public void showStateForUnsortedGroup() {
        System.out.println("showStateForUnsortedGroup");
        updateWaitlistVisibility();
        // The CD item is hidden on macOS with architecture 0 and enabled elsewhere. The calls
        // below then enable every add item, and every other item except clear-search.
        if (HC_OS.isMacOSX() && SystemProperties_HC.getOSArchitecture() == 0) {
            UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD).setVisible(false);

        } else {
            this.setItemEnabled(ADD_CD, true);
        }
        this.setItemEnabled(ADD_MUSIC, true);
        this.setItemEnabled(ADD_FILES, true);
        this.setItemEnabled(ADD_DIR, true);
        this.setItemEnabled(ADD_CD, true);
        this.setItemEnabled(ADD_ITUNES_PLAYLISTS, true);


        this.setItemEnabled(SPREAD_TO_LISTS, true);
        this.setItemEnabled(GROUPS, true);
        this.setItemEnabled(NEW_GROUP, true);
        this.setItemEnabled(REMOVE, true);
        this.setItemEnabled(RENAME, true);
        this.setItemEnabled(SYNC_GROUP, true);
        this.setItemEnabled(SET_FGCOLOR, true);
        this.setItemEnabled(ANALYSE, true);
        this.setItemEnabled(EDIT, true);
        this.setItemEnabled(CLEAR_SEARCH, false);
        this.setItemEnabled(SHOW_LOCATION, true);
        this.setNormalizeGroupEnabled(true);
        this.setCalcBpmGroupEnabled(true);
    }

    /**
     * User groups get the same enablement as the unsorted group, without the platform-dependent
     * hiding of the CD item.
     */
    public void showStateForUserGroups() {
        System.out.println("showStateForUserGroups");
        updateWaitlistVisibility();
        this.setItemEnabled(ADD_MUSIC, true);
        this.setItemEnabled(ADD_FILES, true);
        this.setItemEnabled(ADD_DIR, true);
        this.setItemEnabled(ADD_CD, true);
        this.setItemEnabled(ADD_ITUNES_PLAYLISTS, true);
        this.setItemEnabled(SPREAD_TO_LISTS, true);
        this.setItemEnabled(GROUPS, true);
        this.setItemEnabled(NEW_GROUP, true);
        this.setItemEnabled(REMOVE, true);
        this.setItemEnabled(RENAME, true);
        this.setItemEnabled(SYNC_GROUP, true);
        this.setItemEnabled(SET_FGCOLOR, true);
        this.setItemEnabled(ANALYSE, true);
        this.setItemEnabled(EDIT, true);
        this.setItemEnabled(CLEAR_SEARCH, false);
        this.setItemEnabled(SHOW_LOCATION, true);
        this.setNormalizeGroupEnabled(true);
        this.setCalcBpmGroupEnabled(true);
    }

    /**
     * With no group selected, only items that need no selection stay enabled: adding music,
     * directories and ADD_ITUNES_PLAYLISTS, creating groups, and clearing the search. Everything
     * that acts on a group is disabled, including normalize and BPM.
     */
    public void showStateForNoGroup() {
        System.out.println("showStateForNoGroup");
        updateWaitlistVisibility();
        this.setItemEnabled(ADD_MUSIC, true);
        this.setItemEnabled(ADD_FILES, false);
        this.setItemEnabled(ADD_DIR, true);
        this.setItemEnabled(ADD_CD, false);
        this.setItemEnabled(ADD_ITUNES_PLAYLISTS, true);
        this.setItemEnabled(SPREAD_TO_LISTS, false);
        this.setItemEnabled(GROUPS, true);
        this.setItemEnabled(NEW_GROUP, true);
        this.setItemEnabled(REMOVE, false);
        this.setItemEnabled(RENAME, false);
        this.setItemEnabled(SYNC_GROUP, false);
        this.setItemEnabled(SET_FGCOLOR, false);
        this.setItemEnabled(ANALYSE, false);
        this.setItemEnabled(EDIT, false);
        this.setItemEnabled(CLEAR_SEARCH, true);
        this.setItemEnabled(SHOW_LOCATION, false);
        this.setNormalizeGroupEnabled(false);
        this.setCalcBpmGroupEnabled(false);
    }
}
