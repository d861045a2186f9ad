/*
 * Builds and owns four player panels, keyed 1 to 4, in two groups: odd IDs in group A, even IDs in
 * group B. Each group has an observable property holding its active panel, which updates when a
 * panel's own active flag turns true. A Swing ButtonGroup per group lets at most one active toggle
 * be selected, and the toggles' listeners forward selection to the main panel. The other methods
 * work across all four panels: they find the panel holding a file, pick the audible one from
 * crossfader and volumes, load, unload and confirm replacing tracks, and read and save state.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.VolumeManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;

public class MultiSoundPlayerManager {

    //Singleton
    private static MultiSoundPlayerManager instance;
    //Multisoundplayer
    private HashMap<Integer, MultiSoundPlayerPanel> multiSoundPlayerPanels = new HashMap<Integer, MultiSoundPlayerPanel>(4);
    //Active Multisoundplayer
    private SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerAProperty = new SimpleObjectProperty<MultiSoundPlayerPanel>();
    /**
     * With the A property above, this holds the active panel of each group. Both stay null until a
     * panel's active flag becomes true or a group setter runs, so getters that dereference them
     * need that to have happened first.
     */
    private SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerBProperty = new SimpleObjectProperty<MultiSoundPlayerPanel>();
    //Buttons
    private ButtonGroup toogleActivButtonGroupA;
    /**
     * A ButtonGroup keeps at most one member selected, so selecting panel 3's toggle deselects
     * panel 1's. Group B does the same for panels 2 and 4.
     */
    private ButtonGroup toogleActivButtonGroupB;
    //Logger
    private Logger logger = Logger.getLogger(this.getClass().getName());

    //---------------Constructor-------------------------------------
    private MultiSoundPlayerManager() {
        //MultiSoundPlayer 1 (Player Group A) and assigning it to multiSoundPlayerPanels
        MultiSoundPlayerPanel multiSoundPlayerPanel1 = createMultiSoundPlayerPanel(1);
        // The group set here is what the active-flag listener from createMultiSoundPlayerPanel
        // reads to choose which property to update.
        multiSoundPlayerPanel1.setPlayerGroup(PlayerGroup.PLAYER_GROUP_A);
        multiSoundPlayerPanels.put(1, multiSoundPlayerPanel1);
        
        //MultiSoundPlayer 2 (Player Group B)and assigning it to multiSoundPlayerPanels
        MultiSoundPlayerPanel multiSoundPlayerPanel2 = createMultiSoundPlayerPanel(2);
        multiSoundPlayerPanel2.setPlayerGroup(PlayerGroup.PLAYER_GROUP_B);
        multiSoundPlayerPanels.put(2, multiSoundPlayerPanel2);
        
        //MultiSoundPlayer 3 (Player Group A)and assigning it to multiSoundPlayerPanels
        MultiSoundPlayerPanel multiSoundPlayerPanel3 = createMultiSoundPlayerPanel(3);
        multiSoundPlayerPanel3.setPlayerGroup(PlayerGroup.PLAYER_GROUP_A);
        multiSoundPlayerPanels.put(3, multiSoundPlayerPanel3);

        //MultiSoundPlayer 4 (Player Group B)and assigning it to multiSoundPlayerPanels
        MultiSoundPlayerPanel multiSoundPlayerPanel4 = createMultiSoundPlayerPanel(4);
        multiSoundPlayerPanel4.setPlayerGroup(PlayerGroup.PLAYER_GROUP_B);
        multiSoundPlayerPanels.put(4, multiSoundPlayerPanel4);

        // Must run after all four panels are in the map, because it fetches keys 1 to 4 and
        // dereferences them.
        initActiveButtons();
    }
    
    private void initActiveButtons(){
        //build grups for the active MultiSoundplayer per Group
        this.toogleActivButtonGroupA = new ButtonGroup();
        toogleActivButtonGroupA.add(multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel().getActiveToggleButton());
        toogleActivButtonGroupA.add(multiSoundPlayerPanels.get(3).getMiniSoundPlayerPanel().getActiveToggleButton());

        this.toogleActivButtonGroupB = new ButtonGroup();
        toogleActivButtonGroupB.add(multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel().getActiveToggleButton());
        toogleActivButtonGroupB.add(multiSoundPlayerPanels.get(4).getMiniSoundPlayerPanel().getActiveToggleButton());

        // ItemListeners fire on deselection as well as selection, so the isSelected check limits
        // the call to the moment this toggle becomes selected. It is also skipped in
        // TWOPLAYLISTS_ONLY mode. The three listeners below follow the same pattern for players 2
        // to 4.
        multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel().getActiveToggleButton().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel().getActiveToggleButton().isSelected()
                        && SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY) {
                    SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer1();
                }
            }
        });
        multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel().getActiveToggleButton().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel().getActiveToggleButton().isSelected()
                        && SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY) {
                    SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer2();
                }
            }
        });
        multiSoundPlayerPanels.get(3).getMiniSoundPlayerPanel().getActiveToggleButton().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (multiSoundPlayerPanels.get(3).getMiniSoundPlayerPanel().getActiveToggleButton().isSelected()
                        && SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY) {
                    SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer3();
                }
            }
        });
        multiSoundPlayerPanels.get(4).getMiniSoundPlayerPanel().getActiveToggleButton().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (multiSoundPlayerPanels.get(4).getMiniSoundPlayerPanel().getActiveToggleButton().isSelected()
                        && SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY) {
                    SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer4();
                }
            }
        });
    }
    
    //---------------Singleton-------------------------------------

    public static MultiSoundPlayerManager getInstance() {
        // Created lazily. The first call builds all four panels, their listeners and their button
        // groups.
        if (instance == null) {
            instance = new MultiSoundPlayerManager();
        }
        return instance;
    }
    
    /**
     * The chosen setter also calls setPlayerGroup, so the group passed here overrides the panel's
     * current group. A group other than A or B leaves everything unchanged.
     */
    public void setActiveMultiSoundPlayer(PlayerGroup playerGroup, MultiSoundPlayerPanel multiSoundPlayerPanel) {
        if (playerGroup.equals(PlayerGroup.PLAYER_GROUP_A)) {
            setActiveMultiSoundPlayerA(multiSoundPlayerPanel);
        } else if (playerGroup.equals(PlayerGroup.PLAYER_GROUP_B)) {
            setActiveMultiSoundPlayerB(multiSoundPlayerPanel);
        }
    }
    
    /**
     * Returns null for any group other than A or B. The listener in createMultiSoundPlayerPanel
     * and getActiveMultiSoundPlayerByPlayerGroup call set or get on the result directly, so they
     * depend on the group being A or B.
     */
    private SimpleObjectProperty<MultiSoundPlayerPanel> getActiveSoundPlayerProperty(PlayerGroup playerGroup) {
        if (playerGroup.equals(PlayerGroup.PLAYER_GROUP_A)) {
            return activeMultiSoundPlayerAProperty;
        } else if (playerGroup.equals(PlayerGroup.PLAYER_GROUP_B)) {
            return activeMultiSoundPlayerBProperty;
        } else {
            return null;
        }
    }
    
    /**
     * Creates a MultiSoundPlayerPanel by Player id
     */
    private MultiSoundPlayerPanel createMultiSoundPlayerPanel(int playerID) {
        final MultiSoundPlayerPanel multiSoundPlayerPanel = new MultiSoundPlayerPanel(playerID);
        // Only a change to true is handled. A panel turning inactive does not clear its group's
        // property, so the property keeps the last panel that became active. The group is read
        // when the change happens, so a later setPlayerGroup takes effect here.
        multiSoundPlayerPanel.activeProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean t1) {
                if (t1) {
                    getActiveSoundPlayerProperty(multiSoundPlayerPanel.getPlayerGroup()).set(multiSoundPlayerPanel);
                }
            }
        });
        return multiSoundPlayerPanel;
    }
    
    public HashMap<Integer, MultiSoundPlayerPanel> getMultiSoundPlayerPanels() {
        return multiSoundPlayerPanels;
    }

    /**
     * Delegates to each panel in HashMap iteration order. The code does not set any particular
     * order of the players.
     */
    public void init() {
        for (MultiSoundPlayerPanel msp : multiSoundPlayerPanels.values()) {
            msp.init();
        }
    }

    public SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerAProperty() {
        return activeMultiSoundPlayerAProperty;
    }

    public SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerBProperty() {
        return activeMultiSoundPlayerBProperty;
    }

    public MultiSoundPlayerPanel getActiveMultiSoundPlayerA() {
        return activeMultiSoundPlayerAProperty.get();
    }

    /**
     * The property is set before setActive(true). The listener that setActive may trigger then
     * writes the same panel into the group A property, because the group was just set to A.
     */
    public void setActiveMultiSoundPlayerA(MultiSoundPlayerPanel multiSoundPlayerPanel) {
        activeMultiSoundPlayerAProperty.set(multiSoundPlayerPanel);
        multiSoundPlayerPanel.setPlayerGroup(PlayerGroup.PLAYER_GROUP_A);
        multiSoundPlayerPanel.setActive(true);
    }

    public MultiSoundPlayerPanel getActiveMultiSoundPlayerB() {
        return activeMultiSoundPlayerBProperty.get();
    }

    public void setActiveMultiSoundPlayerB(MultiSoundPlayerPanel multiSoundPlayerPanel) {
        activeMultiSoundPlayerBProperty.set(multiSoundPlayerPanel);
        multiSoundPlayerPanel.setPlayerGroup(PlayerGroup.PLAYER_GROUP_B);
        multiSoundPlayerPanel.setActive(true);
    }

    /**
     * Loads selected playlist files into player.
     *
     * @param filesAsList the files to load; the first one goes into the player
     */
    public void loadSelectedPlaylistFilesIntoPlayer(SoundPlayerPanel sp, final ArrayList<PlayListFile> filesAsList, UMFileArchiveFile fafForLoading) {
        final ArrayList<PlayListFile> plffiles = filesAsList;
        // filesAsList must not be empty: get(0) throws IndexOutOfBoundsException on an empty list.
        // Only this first file is loaded into the player.
        PlayListFile playlistFile = plffiles.get(0);
        // Held in an array so the Runnable below can read them: the player's playlist row first,
        // then the waitlist row.
        final int[] row = new int[]{-1, -1};
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            // Both indexes are taken before loadFile replaces the loaded file, so they record
            // where the outgoing track sits. An index stays -1 when that file is not in the list,
            // and the waitlist index also stays -1 outside waitlist mode.
            row[1] = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlaylistModel().indexOf(sp.getLoadedFile());
        }
        row[0] = sp.getPlaylistPanel().getPlaylistModel().indexOf(sp.getLoadedFile());

        // Handed to loadFile, which decides when it runs. It clears each file's player reference.
        // It then inserts all files, including the one just loaded, at the recorded rows: into the
        // waitlist only for players 1 and 2 in waitlist mode, and always into this player's own
        // playlist.
        Runnable postTask = new Runnable() {
            @Override
            public void run() {
                for (PlayListFile pf : plffiles) {
                    pf.setSoundPlayerPanel(null);
                }
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    if (sp.getPlayerNumber()== 1 || sp.getPlayerNumber()== 2) {
                        WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlaylistModel().insertFiles(plffiles, row[1]);
                    }
                }
                sp.getPlaylistPanel().getPlaylistModel().insertFiles(plffiles, row[0]);

            }
        };
        sp.loadFile(playlistFile, true, postTask);
    }

    public MultiSoundPlayerPanel getOppositeActivePlayer(MultiSoundPlayerPanel multiSoundPlayerPanel){
        // Pairs 1 with 2 and 3 with 4, so each pair joins a group A panel with a group B panel.
        // Any other ID gives null.
        switch(multiSoundPlayerPanel.getPlayerID()){
            case 1: return getMultiSoundPlayerPanelByPlayerID(2);
            case 2: return getMultiSoundPlayerPanelByPlayerID(1);
            case 3: return getMultiSoundPlayerPanelByPlayerID(4);
            case 4: return getMultiSoundPlayerPanelByPlayerID(3);   
        }
        return null;
    }
    
    /**
     * Loaded files as an arraylist
     */
    public ArrayList<PlayListFile> getLoadedSoundFiles() {
        // Checks players 1 to 4 in that order and skips empty players. The result is never null
        // but may be empty, and it holds at most four entries.
        ArrayList<PlayListFile> loadedSoundFiles = new ArrayList<PlayListFile>(4);
        if (getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getLoadedFile() != null) {
            loadedSoundFiles.add(getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getLoadedFile());
        }
        if (getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getLoadedFile() != null) {
            loadedSoundFiles.add(getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getLoadedFile());
        }
        if (getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getLoadedFile() != null) {
            loadedSoundFiles.add(getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getLoadedFile());
        }
        if (getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getLoadedFile() != null) {
            loadedSoundFiles.add(getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getLoadedFile());
        }

        return loadedSoundFiles;
    }

    public MultiSoundPlayerPanel getMultiSoundPlayerPanelByPlayerID(int playerID) {
        return multiSoundPlayerPanels.get(playerID);
    }

    /**
     * Checks if file is already loaded in a player.
     */
    public boolean isFileLoaded(UMFileArchiveFile faf) {
        ArrayList<PlayListFile> loadedFiles = getLoadedSoundFiles();
        // contains uses equals, so faf counts as loaded when a loaded PlayListFile equals it.
        if (loadedFiles != null && loadedFiles.contains(faf)) {
            return true;
        }
        return false;
    }

    /**
     * Unload Files that are already loaded in a soundplayer
     *
     * @return Returns the files thatm have been unloaded
     */
    public ArrayList<PlayListFile> unloadLoadedFiles(ArrayList<PlayListFile> pFiles) {
        // Example: pFiles is [x, y] and only y is loaded, in player 3. Player 3 unloads y and the
        // method returns [y]. Files not loaded anywhere are skipped.
        ArrayList<PlayListFile> unloadedFiles = new ArrayList<PlayListFile>(4);
        for (PlayListFile pf : pFiles) {
            if (this.isFileLoaded(pf)) {
                getSoundplayerPanelByFile(pf).unloadFile();
                unloadedFiles.add(pf);
            }
        }
        return unloadedFiles;
    }

    public boolean isPlaying(PlayListFile playListFile) {
        SoundPlayerPanel sp = getSoundplayerPanelByFile(playListFile);
        // False when no player holds the file.
        return (sp != null && sp.isPlaying());
    }

    /**
     * Gets the loaded Soundplayer for a given File
     */
    public SoundPlayerPanel getSoundplayerPanelByFile(PlayListFile playListFile) {
        
        // Players are checked from 1 to 4 and the first match wins, so a file loaded in two
        // players returns the one with the lower ID. The null check comes first so equals is never
        // called on a null loaded file.
        if (getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getLoadedFile() != null && getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getLoadedFile().equals(playListFile)) {
            return getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
        } else if (getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getLoadedFile() != null && getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getLoadedFile().equals(playListFile)) {
            return getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
        } else if (getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getLoadedFile() != null && getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getLoadedFile().equals(playListFile)) {
            return getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
        } else if (getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getLoadedFile() != null && getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getLoadedFile().equals(playListFile)) {
            return getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
        } else {
            return null;
        }
    }

    /**
     *
     * @param soundPlayerPanel the player whose track would be replaced
     * @param plf
     * @param removePlayingTrackSilently
     * @return True if track on soundPlayerPanel can be replaced and the
     * operation may be continued.
     */
    public boolean interruptPlayingSoundplayer(SoundPlayerPanel soundPlayerPanel, PlayListFile plf, boolean removePlayingTrackSilently) {
        // Returns true at once when there is no panel, the panel isn't playing, or the caller
        // asked for silent removal. Otherwise the load-only-when-stopped preference refuses
        // without asking. If that preference is off, the user is asked, when the confirmation
        // preference is on. The answer defaults to yes when no dialog is shown.
        if (soundPlayerPanel != null && soundPlayerPanel.isPlaying() && !removePlayingTrackSilently) {
            if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()) {
                return false;
            }
            int ret = JOptionPane.YES_OPTION;
            if (!removePlayingTrackSilently && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation()) {
                String title = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/title");
                String msg = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/message");
                // The localized message template takes the artist and the player number, in that
                // order.
                msg = String.format(msg, plf.getArtist(), soundPlayerPanel.getPlayerNumber());
                ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION);
            }
            // In Swing, JOptionPane.YES_OPTION and OK_OPTION share the value 0, so a Yes answer
            // passes this check. Declining while Auto DJ runs in DJ play order also clears the
            // dual player's playlists before refusing.
            if (ret != JOptionPane.OK_OPTION) {
                if (AutoDJManager.getInstance().isAutoDJActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
                    DualSoundPlayer.getInstance().clearPlaylists();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the Soundplayer which has the highest volume value
     */
    public SoundPlayerPanel getSoundPlayerPanelByVolume() {
        int pl1value = VolumeManager.getInstance().getVolume(getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getChannel(), true);
        int pl2value = VolumeManager.getInstance().getVolume(getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getChannel(), true);
        int pl3value = VolumeManager.getInstance().getVolume(getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getChannel(), true);
        int pl4value = VolumeManager.getInstance().getVolume(getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getChannel(), true);
        // A crossfader value below 100 selects side A (players 1 and 3), above 100 selects side B
        // (players 2 and 4), and exactly 100 returns player 1. Example: v is 40, player 1 is at 60
        // and player 3 at 80. The max is 80, which does not equal 60, so player 3 is returned. On
        // a tie the lower ID wins.
        double v = MixerPanel.getInstance().getMidChannel().getCrossFader().getValueDouble();
        if (v < 100) {
            int maxvalue = Math.max(pl1value, pl3value);
            if (maxvalue == pl1value) {
                return getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
            } else if (maxvalue == pl3value) {
                return getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
            } else {
                return getActiveMultiSoundPlayerA().getSoundPlayerPanel();
            }
        } else if (v > 100) {
            int maxvalue = Math.max(pl2value, pl4value);
            if (maxvalue == pl2value) {
                return getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
            } else if (maxvalue == pl4value) {
                return getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
            } else {
                return getActiveMultiSoundPlayerB().getSoundPlayerPanel();
            }
        } else {
            return getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
        }
    }

    /**
     * Returns the soundPlayer which is not silenced by the crossfader
     */
    public SoundPlayerPanel getSoundPlayerPanelByCrossfader() {

        double v = MixerPanel.getInstance().getMidChannel().getCrossFader().getValueDouble();

        // Uses the same threshold of 100 as getSoundPlayerPanelByVolume, but returns the group's
        // active panel rather than comparing volumes. The midpoint goes to group A.
        if (v < 100) {
            return getActiveMultiSoundPlayerA().getSoundPlayerPanel();
        } else if (v > 100) {
            return getActiveMultiSoundPlayerB().getSoundPlayerPanel();
        } else {
            return getActiveMultiSoundPlayerA().getSoundPlayerPanel();
        }
    }

    /**
     * Returns the currently played player; if both are playing, the one chosen
     * by the crossfader. Returns null if no player fits.
     */
    public SoundPlayerPanel getCurrentPlayer(boolean onlyPlayingPlayer) {
        // Only the two active panels are considered. If both are playing, the crossfader decides.
        // If one is playing, it is returned unless the crossfader is fully on the other side. If
        // neither is playing and onlyPlayingPlayer is false, a loaded player is preferred, and the
        // crossfader decides when both are loaded. Any other case gives null.
        CrossFader crossfader = MixerPanel.getInstance().getMidChannel().getCrossFader();

        SoundPlayerPanel spA = getActiveMultiSoundPlayerA().getSoundPlayerPanel();
        SoundPlayerPanel spB = getActiveMultiSoundPlayerB().getSoundPlayerPanel();

        if (spA.isPlaying() && spB.isPlaying()) {

            return getSoundPlayerPanelByCrossfader();

        } else if (spA.isPlaying() && !spB.isPlaying()) {

            if (crossfader.isFullyRight()) {
                return null;
            } else {
                return spA;
            }
        } else if (!spA.isPlaying() && spB.isPlaying()) {

            if (crossfader.isFullyLeft()) {
                return null;
            } else {
                return spB;
            }
        } else {
            if (!onlyPlayingPlayer) {
                if (spA.getLoadedFile() != null && spB.getLoadedFile() != null) {
                    return getSoundPlayerPanelByCrossfader();
                } else if (spA.getLoadedFile() != null) {
                    return spA;
                } else if (spB.getLoadedFile() != null) {
                    return spB;
                }
            }
        }
        return null;
    }

    public MultiSoundPlayerPanel getActiveMultiSoundPlayerByPlayerGroup(PlayerGroup playerGroups){
        return getActiveSoundPlayerProperty(playerGroups).get();
    }
    /**
     * Reading state parameters and calls the same methods of the containing widgets
     */
    public void readState() {
        // Selecting panels 1 and 2 makes the ButtonGroups deselect panels 3 and 4. When the state
        // changes, it also fires their ItemListeners, which is outside TWOPLAYLISTS_ONLY mode.
        // This happens before each panel reads its own state.
        multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel().getActiveToggleButton().setSelected(true);
        multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel().getActiveToggleButton().setSelected(true);

            for (MultiSoundPlayerPanel msp : multiSoundPlayerPanels.values()) {
                msp.readState();
            }
            // The waitlist's state is read only in waitlist mode.
            if (SystemPreferences.getInstance().isWaitlistMode()) {
                WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().readState();
            }
    }

    
    /**
     * Unlike readState, this saves the waitlist panel whatever the waitlist mode is. It saves only
     * the sound player panels of players 1 and 2, not those of 3 and 4.
     */
    public void saveState(){
        logger.info("Saving State...");
        getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().saveState();
        getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().saveState();
        WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().saveState();
    }
}
