/*
 * Keeps one shared object that builds four player panels with IDs 1 to 4. Odd IDs go to group A
 * and even IDs to group B, and each group's active buttons are joined in a Swing ButtonGroup so
 * that only one button per group is selected at a time. Two JavaFX properties record the active
 * panel of each group; each panel's active-property listener updates them. Other code asks this
 * class which player is current (by loaded file, by fader volume or by crossfader position), loads
 * playlist files into a player, and saves or restores table state, and all of it reads the same
 * panel map.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerGroups;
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
import com.solvato.widgets.multiplayers.MiniSoundPlayerPanel;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;

public class MultiSoundPlayerManager
{
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static MultiSoundPlayerManager instance = null;
    /**
     * Keys are player IDs 1 to 4, filled once by the constructor. getMultiSoundPlayerPanels hands
     * out this map itself, so callers see and change the same entries.
     */
    final Map<Integer, MultiSoundPlayerPanel> multiSoundPlayerPanels = new HashMap<>(4);

    /**
     * HashMap.get gives null for any ID outside 1 to 4.
     */
    public MultiSoundPlayerPanel getMultiSoundPlayerPanelByPlayerID(int playerID)
    {
        return multiSoundPlayerPanels.get(playerID);
    }

    /**
     * The panel last made active in group A. It is set by setActiveMultiSoundPlayerA and by the
     * listener added in createMultiSoundPlayerPanel, and it stays null until one of them runs.
     */
    private final SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerAProperty = new SimpleObjectProperty<>();

    private final SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerBProperty = new SimpleObjectProperty<>();
    /**
     * Group A joins the active buttons of players 1 and 3, and group B those of 2 and 4. Selecting
     * one button in a group deselects the other.
     */
    private ButtonGroup toogleActivButtonGroupA;
    private ButtonGroup toogleActivButtonGroupB;

    
    static final Logger logger = Logger.getLogger(MultiSoundPlayerManager.class.getName());

    /**
     * The order matters: all four panels must be in the map before initActiveButtons runs, because
     * it fetches entries 1 to 4 by key and calls methods on them.
     */
    private MultiSoundPlayerManager()
    {
        MultiSoundPlayerPanel multiSoundPlayerPanel;

        // IDs and groups are paired: 1 and 3 belong to A, 2 and 4 to B. getOppositeActivePlayer
        // (1↔2, 3↔4) and the crossfader methods (left side 1 and 3, right side 2 and 4) depend on
        // this layout.
        multiSoundPlayerPanel = createMultiSoundPlayerPanel(1);
        multiSoundPlayerPanel.setPlayerGroup(PlayerGroups.PLAYER_GROUP_A);
        multiSoundPlayerPanels.put(1, multiSoundPlayerPanel);

        multiSoundPlayerPanel = createMultiSoundPlayerPanel(2);
        multiSoundPlayerPanel.setPlayerGroup(PlayerGroups.PLAYER_GROUP_B);
        multiSoundPlayerPanels.put(2, multiSoundPlayerPanel);

        multiSoundPlayerPanel = createMultiSoundPlayerPanel(3);
        multiSoundPlayerPanel.setPlayerGroup(PlayerGroups.PLAYER_GROUP_A);
        multiSoundPlayerPanels.put(3, multiSoundPlayerPanel);

        multiSoundPlayerPanel = createMultiSoundPlayerPanel(4);
        multiSoundPlayerPanel.setPlayerGroup(PlayerGroups.PLAYER_GROUP_B);
        multiSoundPlayerPanels.put(4, multiSoundPlayerPanel);

        initActiveButtons();
    }

    /**
     * Must run after the map is filled. Each of the four listeners acts only when its own button
     * becomes selected, and does nothing in the TWOPLAYLISTS_ONLY GUI mode.
     */
    private void initActiveButtons()
    {
        toogleActivButtonGroupA = new ButtonGroup();

        MiniSoundPlayerPanel miniSoundPlayerPanel = multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel();
        toogleActivButtonGroupA.add(miniSoundPlayerPanel.activeButton);
        miniSoundPlayerPanel = multiSoundPlayerPanels.get(3).getMiniSoundPlayerPanel();
        toogleActivButtonGroupA.add(miniSoundPlayerPanel.activeButton);


        toogleActivButtonGroupB = new ButtonGroup();

        miniSoundPlayerPanel = multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel();
        toogleActivButtonGroupB.add(miniSoundPlayerPanel.activeButton);
        miniSoundPlayerPanel = multiSoundPlayerPanels.get(4).getMiniSoundPlayerPanel();
        toogleActivButtonGroupB.add(miniSoundPlayerPanel.activeButton);

        miniSoundPlayerPanel = multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel();
        // An ItemListener fires on both selection and deselection, including the deselection the
        // ButtonGroup causes when the partner button is chosen. The isSelected check makes only
        // the selection count.
        miniSoundPlayerPanel.activeButton.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // The panel is looked up again from the map when the event fires instead of
                // reusing the variable captured during setup.
                MiniSoundPlayerPanel miniSoundPlayerPanel = multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel();
                if (miniSoundPlayerPanel.activeButton.isSelected()) {
                    if (SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY){
                        // Tells the main panel that player 1 became active, then refreshes that
                        // player's playlist view. Once the constructor has returned and instance
                        // is assigned, getInstance gives this same object.
                        SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer1();
                        SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
                        sp1.playListPanel.refreshPlayList();
                    }
                }
            }
        });

        
        
        // Same pattern as player 1, but for player 2 of group B, calling onActivePlayer2.
        miniSoundPlayerPanel = multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel();
        miniSoundPlayerPanel.activeButton.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                MiniSoundPlayerPanel miniSoundPlayerPanel = multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel();
                if (miniSoundPlayerPanel.activeButton.isSelected()) {
                    if (SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY){
                        SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer2();
                        SoundPlayerPanel sp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
                        sp2.playListPanel.refreshPlayList();
                    }
                    
                }
            }
        });

        // Same pattern for player 3, the second member of group A, calling onActivePlayer3.
        miniSoundPlayerPanel = multiSoundPlayerPanels.get(3).getMiniSoundPlayerPanel();
        miniSoundPlayerPanel.activeButton.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                MiniSoundPlayerPanel miniSoundPlayerPanel = multiSoundPlayerPanels.get(3).getMiniSoundPlayerPanel();
                if (miniSoundPlayerPanel.activeButton.isSelected()) {
                     if (SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY){
                        SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer3();
                        SoundPlayerPanel sp3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
                        sp3.playListPanel.refreshPlayList();
                     }
                }
            }
        });

        
        
        // Same pattern for player 4, the second member of group B, calling onActivePlayer4.
        miniSoundPlayerPanel = multiSoundPlayerPanels.get(4).getMiniSoundPlayerPanel();
        miniSoundPlayerPanel.activeButton.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                MiniSoundPlayerPanel miniSoundPlayerPanel = multiSoundPlayerPanels.get(4).getMiniSoundPlayerPanel();
                if (miniSoundPlayerPanel.activeButton.isSelected()) {
                     if (SystemPreferences.getInstance().g_getGUIMode() != GUI_MODES.TWOPLAYLISTS_ONLY){
                        SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer4();
                        SoundPlayerPanel sp4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
                        sp4.playListPanel.refreshPlayList();
                     }
                }
            }
        });
    }

    /**
     * The first call builds all four panels and both button groups. Every later call returns that
     * same object.
     */
    public static MultiSoundPlayerManager getInstance()
    {
        if (instance == null) {
            instance = new MultiSoundPlayerManager();
        }
        return instance;
    }

    /**
     * Passes the panel to the setter for the given group. Any group other than A or B is ignored,
     * and a null group throws NullPointerException when equals is called on it.
     */
    public void setActiveMultiSoundPlayer(PlayerGroups whichActiveSP, MultiSoundPlayerPanel activeMultiSoundPlayerPanel)
    {
        if (whichActiveSP.equals(PlayerGroups.PLAYER_GROUP_A)) {
            setActiveMultiSoundPlayerA(activeMultiSoundPlayerPanel);
        } else if (whichActiveSP.equals(PlayerGroups.PLAYER_GROUP_B)) {
            setActiveMultiSoundPlayerB(activeMultiSoundPlayerPanel);
        }
    }

    /**
     * Gives null for any group other than A or B. The listener in createMultiSoundPlayerPanel
     * checks for that null and logs it.
     */
    SimpleObjectProperty<MultiSoundPlayerPanel> getActiveSoundPlayerProperty(PlayerGroups whichActiveSP)
    {
        if (whichActiveSP.equals(PlayerGroups.PLAYER_GROUP_A)) {
            return activeMultiSoundPlayerAProperty;
        } else if (whichActiveSP.equals(PlayerGroups.PLAYER_GROUP_B)) {
            return activeMultiSoundPlayerBProperty;
        }
        return null;
    }

    /**
     * Creates the panel and attaches a listener. Whenever the panel's active property turns true,
     * the panel is stored as the active one of its current group. The group is read when the
     * change happens, so a panel moved to the other group by setActiveMultiSoundPlayerA or B
     * updates that other group's property. Changes to false are ignored, so each group property
     * keeps the last panel that became active.
     */
    private MultiSoundPlayerPanel createMultiSoundPlayerPanel(int playerID)
    {
        final MultiSoundPlayerPanel multiSoundPlayerPanel = new MultiSoundPlayerPanel(playerID);
        // add Listener
        multiSoundPlayerPanel.activeProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean newValue)
            {
                // Boolean.TRUE.equals also accepts a null newValue and treats it as not active.
                if (Boolean.TRUE.equals(newValue)) {
                    SimpleObjectProperty<MultiSoundPlayerPanel> activeSoundPlayerProperty = getActiveSoundPlayerProperty(multiSoundPlayerPanel.getPlayerGroup());
                    if (activeSoundPlayerProperty != null) {
                        activeSoundPlayerProperty.set(multiSoundPlayerPanel);
                    } else {
                        logger.warning("getActiveSoundPlayerProperty() returned null for player group: " + multiSoundPlayerPanel.getPlayerGroup());
                    }
                }
            }
        });
        return multiSoundPlayerPanel;
    }

    /**
     * Returns the live map, not a copy. getAllPlayerIDs, by contrast, copies the keys.
     */
    public Map<Integer, MultiSoundPlayerPanel> getMultiSoundPlayerPanels()
    {
        return multiSoundPlayerPanels;
    }

    /**
     * Runs each panel's init in HashMap iteration order, which does not promise ascending ID
     * order.
     */
    public void init()
    {
        for (MultiSoundPlayerPanel multiSoundPlayerPanel : multiSoundPlayerPanels.values()) {
            multiSoundPlayerPanel.init();
        }
    }

    public SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerAProperty()
    {
        return activeMultiSoundPlayerAProperty;
    }

    public SimpleObjectProperty<MultiSoundPlayerPanel> activeMultiSoundPlayerBProperty()
    {
        return activeMultiSoundPlayerBProperty;
    }

    public MultiSoundPlayerPanel getActiveMultiSoundPlayerA()
    {
        return activeMultiSoundPlayerAProperty.get();
    }

    /**
     * Sets the group property first, then assigns group A and marks the panel active. A null
     * argument throws at setPlayerGroup after the property has already been set to null.
     */
    public void setActiveMultiSoundPlayerA(MultiSoundPlayerPanel activeMultiSoundPlayer1)
    {
        activeMultiSoundPlayerAProperty.set(activeMultiSoundPlayer1);
        activeMultiSoundPlayer1.setPlayerGroup(PlayerGroups.PLAYER_GROUP_A);
        activeMultiSoundPlayer1.setActive(true);
    }

    public MultiSoundPlayerPanel getActiveMultiSoundPlayerB()
    {
        return activeMultiSoundPlayerBProperty.get();
    }

    /**
     * Same steps as setActiveMultiSoundPlayerA, for group B.
     */
    public void setActiveMultiSoundPlayerB(MultiSoundPlayerPanel activeMultiSoundPlayer2)
    {
        activeMultiSoundPlayerBProperty.set(activeMultiSoundPlayer2);
        activeMultiSoundPlayer2.setPlayerGroup(PlayerGroups.PLAYER_GROUP_B);
        activeMultiSoundPlayer2.setActive(true);
    }

    /**
     * Loads the first file of the list into sp. Once loadFile runs the post-load task, all the
     * files are inserted into sp's playlist table at the row held by the file sp had loaded before
     * this call. An empty list makes get(0) throw IndexOutOfBoundsException. The list is copied so
     * the task works on the entries as they were at call time.
     */
    public void loadSelectedPlaylistFilesIntoPlayer(final SoundPlayerPanel sp, final List<PlayListFile> filesAsList, UMFileArchiveFile fafForLoading)
    {
        final ArrayList<PlayListFile> plffiles = new ArrayList<>(filesAsList);
        PlayListFile playlistFile = filesAsList.get(0);
        // the player's playlist row first, then the wait list row
        final int[] row = new int[]
        {
            -1, -1
        };
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            // Both rows are looked up now, before loadFile is called, from the file the player
            // holds at this moment.
            row[1] = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.rowOfFile(sp.loadedSoundFile);
        }
        row[0] = sp.playListPanel.getPlayListTable().rowOfFile(sp.loadedSoundFile);
        Runnable postTask = new Runnable()
        {
            @Override
            public void run()
            {
                for (PlayListFile plfile : plffiles) {
                    // Clears each copied file's soundPlayerPanel field before the files are
                    // inserted into the tables.
                    plfile.soundPlayerPanel = null;
                }
                // The wait list only receives the files for players 1 and 2.
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    if ((sp.player.getPlayerID() == 1) || (sp.player.getPlayerID() == 2)) {
                        WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.insertFiles(plffiles, row[1]);
                    }
                }
                // The playlist insert happens after the optional wait-list insert and uses the row
                // captured before loading began.
                sp.playListPanel.getPlayListTable().insertFiles(plffiles, row[0]);
            }
        };

        // postTask is handed to loadFile as its only entry in the Runnable array.
        sp.loadFile(playlistFile, true, new Runnable[]
        {
            postTask
        });
    }

    /**
     * Returns the partner in the other group: 1↔2 and 3↔4. For example, panel 3 gives panel 4. Any
     * other ID gives null.
     */
    public MultiSoundPlayerPanel getOppositeActivePlayer(MultiSoundPlayerPanel multiSoundPlayerPanel)
    {
        switch (multiSoundPlayerPanel.getPlayerID()) {
            case 1:
                return getMultiSoundPlayerPanelByPlayerID(2);
            case 2:
                return getMultiSoundPlayerPanelByPlayerID(1);
            case 3:
                return getMultiSoundPlayerPanelByPlayerID(4);
            case 4:
                return getMultiSoundPlayerPanelByPlayerID(3);
        }
        return null;
    }

    /**
     * Walks the IDs in getAllPlayerIDs order and skips players with nothing loaded, so the list
     * has 0 to 4 entries.
     */
    public List<PlayListFile> getLoadedSoundFiles()
    {
        List<PlayListFile> retValue = new ArrayList<>(getAllPlayerIDs().size());
        for (int playerID : getAllPlayerIDs()) {
            MultiSoundPlayerPanel multiSoundPlayerPanel = getMultiSoundPlayerPanelByPlayerID(playerID);
            SoundPlayerPanel soundPlayerPanel = multiSoundPlayerPanel.getSoundPlayerPanel();
            PlayListFile loadedSoundFile = soundPlayerPanel.loadedSoundFile;
            if (loadedSoundFile != null) {
                retValue.add(loadedSoundFile);
            }
        }
        return retValue;
    }

    /**
     * Relies on List.contains, which uses the equals method of the given UMFileArchiveFile against
     * each loaded PlayListFile.
     */
    public boolean isFileLoaded(UMFileArchiveFile faf)
    {
        List<PlayListFile> loadedSoundFiles = getLoadedSoundFiles();
        if (loadedSoundFiles != null) {
            if (loadedSoundFiles.contains(faf)) {
                return true;
            }
        }
        return false;
    }

    /**
     * unloads Files if they are loaded and returns the unloaded Files
     */
    public List<PlayListFile> unloadLoadedFiles(List<PlayListFile> pFiles)
    {
        // Each file in pFiles that is loaded somewhere has the player holding it unloaded, and is
        // added to the result. Files that are not loaded are skipped, so an empty input gives an
        // empty list.
        List<PlayListFile> unloadedFiles = new ArrayList<>(pFiles.size());
        for (PlayListFile pf : pFiles) {
            if (isFileLoaded(pf)) {
                SoundPlayerPanel spByFile = getSoundplayerPanelByFile(pf);
                // sp is loaded
                spByFile.unloadPlayer();
                unloadedFiles.add(pf);
            }
        }
        return unloadedFiles;
    }

    /**
     * Returns whether the given file is loaded in a sound player that is playing.
     */
    public boolean isPlaying(PlayListFile playListFile)
    {
        // A file that no player has loaded gives null here, so the method returns false.
        SoundPlayerPanel sp = getSoundplayerPanelByFile(playListFile);
        if (sp != null) {
            if (sp.player.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares with loadedSoundFile.equals in getAllPlayerIDs order and returns the first match.
     * If the same file sits in two players, the one found first is returned. Returns null when no
     * player has it loaded.
     */
    public SoundPlayerPanel getSoundplayerPanelByFile(final PlayListFile playListFile)
    {
        for (int playerID : getAllPlayerIDs()) {
            MultiSoundPlayerPanel multiSoundPlayerPanel = getMultiSoundPlayerPanelByPlayerID(playerID);
            SoundPlayerPanel soundPlayerPanel = multiSoundPlayerPanel.getSoundPlayerPanel();
            PlayListFile loadedSoundFile = soundPlayerPanel.loadedSoundFile;
            if (loadedSoundFile != null) {
                if (loadedSoundFile.equals(playListFile)) {
                    // sp is loaded
                    return soundPlayerPanel;
                }
            }
        }
        return null;
    }

    /**
     * Returns true if the player may be interrupted. The checks run in this order: a null panel, a
     * stopped player, or silent removal allows it at once; the "load tracks only if stopped"
     * preference refuses it without asking; otherwise a confirmation dialog decides, if that
     * dialog is enabled. Example: a playing player with both preferences off keeps answer at
     * YES_OPTION and returns true.
     */
    public boolean interruptPlayingSoundplayer(final SoundPlayerPanel soundPlayerPanel, final PlayListFile plf, boolean removePlayingTrackSilently)
    {
        if (soundPlayerPanel==null || !soundPlayerPanel.player.isPlaying() || removePlayingTrackSilently) {
            return true;
        }
        if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()) {
            return false;
        }
        // Stays YES_OPTION when the confirmation is switched off, so the interruption is then
        // allowed without asking.
        int answer = JOptionPane.YES_OPTION;

        if (!removePlayingTrackSilently && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation()) {
            String titleMessage = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/title");
            String msgFormat = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/remove_file_confirmation/message");
            // The format gets two arguments in order: the track's artist, then the player ID.
            String message = String.format(msgFormat, new Object[]
            {
                plf.getArtist(), soundPlayerPanel.player.getPlayerID()
            });
            answer = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), message, titleMessage, JOptionPane.YES_NO_OPTION);
        }

        // Any answer other than YES_OPTION is a refusal. With AutoDJ in DJ play order, the AutoDJ
        // playlists are also cleared.
        if (answer != JOptionPane.YES_OPTION) {
            // user not ok with interruption.
            if (AutoDJManager.getInstance().isActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
                // reset autoDJ Playlists
                DualSoundPlayer.getInstance().clearPlaylists();
            }
            return false;
        }
        return true;
    }

    /**
     * Picks one of the two players on the side the crossfader favours, using the figure
     * VolumeManager.fadeVolumes returns for each player. A crossfader value below 100 compares
     * players 1 and 3, and above 100 compares 2 and 4. On a tie the lower ID wins because it is
     * checked first. For example, at 60 with pl1 = 40 and pl3 = 70, the max is 70 and player 3 is
     * returned. At exactly 100, active A is returned if it is playing, otherwise active B.
     */
    public SoundPlayerPanel getSoundPlayerPanelByVolume()
    {
       
        int pl1value, pl2value, pl3value, pl4value, maxvalue;
        pl1value = VolumeManager.getInstance().fadeVolumes(getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().player, true, false);
        pl2value = VolumeManager.getInstance().fadeVolumes(getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().player, true, false);
        pl3value = VolumeManager.getInstance().fadeVolumes(getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().player, true, false);
        pl4value = VolumeManager.getInstance().fadeVolumes(getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().player, true, false);
        
        double crossfadeValue = MixerPanel.getInstance().channelMixerMid.crossfader.getValueDouble();

        if (crossfadeValue < 100) { //active crossfader left site
            maxvalue = Math.max(pl1value, pl3value);
            if (maxvalue == pl1value) {
                return getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
            } else if (maxvalue == pl3value) {
                return getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
            } else {
                return  getActiveMultiSoundPlayerA().getSoundPlayerPanel();
            }
            
        }
        else if (crossfadeValue > 100) {//active crossfader right site
            maxvalue = Math.max(pl2value, pl4value);
            if (maxvalue == pl2value) {
                return getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
            } else if (maxvalue == pl4value) {
                return getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
            } else {
                return  getActiveMultiSoundPlayerB().getSoundPlayerPanel();
            }
            
        } else {
            if (getActiveMultiSoundPlayerA().getSoundPlayerPanel().player.isPlaying()) {
                return getActiveMultiSoundPlayerA().getSoundPlayerPanel();
            } else {
                return  getActiveMultiSoundPlayerB().getSoundPlayerPanel();
            }
        }

    }

   /**
    * Below 100 gives the active A player, above 100 the active B player, and exactly 100 also
    * gives A.
    */
   public SoundPlayerPanel getSoundPlayerPanelByCrossfader()
    {
       

        double crossfadeValue = MixerPanel.getInstance().channelMixerMid.crossfader.getValueDouble();

        if (crossfadeValue < 100) { //active crossfader left site
            return  getActiveMultiSoundPlayerA().getSoundPlayerPanel();
            
        }
        else if (crossfadeValue > 100) {//active crossfader right site
            
        return  getActiveMultiSoundPlayerB().getSoundPlayerPanel();
            
        } else {
               return  getActiveMultiSoundPlayerA().getSoundPlayerPanel();   
        }
     }

    /**
     * return current Player depending on crossfader settings
     *
     * @param onlyPlayingPlayer - if true return only playing active Players.
     */
    public SoundPlayerPanel getCurrentPlayer(boolean onlyPlayingPlayer)
    {
        CrossFader crossFader = MixerPanel.getInstance().channelMixerMid.crossfader;

        SoundPlayerPanel spA = getActiveMultiSoundPlayerA().getSoundPlayerPanel();
        SoundPlayerPanel spB = getActiveMultiSoundPlayerB().getSoundPlayerPanel();
        //Both Player are playing
        if (spA.player.isPlaying() && spB.player.isPlaying()) {
            return getSoundPlayerPanelByCrossfader();
        }
        // Active A Player is playing, Active B not
        if (spA.player.isPlaying() && !spB.player.isPlaying()) {
            return crossFader.isAtMaximum() ? null : spA;
        }
        // Active B Player is playing, Active A not
        if (!spA.player.isPlaying() && spB.player.isPlaying()) {
            return crossFader.isAtMinimum() ? null : spB;
        }
        // no Player is playing
        if (!onlyPlayingPlayer) {
            if (spA.loadedSoundFile != null && spB.loadedSoundFile != null) {
                return getSoundPlayerPanelByCrossfader();
            }
            if (spA.loadedSoundFile != null) {
                return spA;
            }
            if (spB.loadedSoundFile != null) {
                return spB;
            }
        }
        return null;

    }

    /**
     * Accepts any group despite the parameter name. For a group other than A or B,
     * getActiveSoundPlayerProperty gives null and the get call throws NullPointerException.
     */
    public MultiSoundPlayerPanel getActiveMultiSoundPlayerByPlayerGroup(PlayerGroups playerGroupA)
    {
        return getActiveSoundPlayerProperty(playerGroupA).get();
    }

    /**
     * A fresh copy of the keys, so callers can change it without touching the map. The order
     * follows HashMap iteration.
     */
    public List<Integer> getAllPlayerIDs()
    {
        return new ArrayList<>(multiSoundPlayerPanels.keySet());
    }

    /**
     * Selects the active buttons of players 1 and 2 first. Through their listeners, outside
     * TWOPLAYLISTS_ONLY mode, this announces them as active and refreshes their playlists, and
     * through the button groups it deselects players 3 and 4. After that, each panel restores its
     * own state, then the wait list does too when wait-list mode is on.
     */
    public void readState()
    {
        MiniSoundPlayerPanel miniSP = multiSoundPlayerPanels.get(1).getMiniSoundPlayerPanel();
        miniSP.activeButton.setSelected(true);

        miniSP = multiSoundPlayerPanels.get(2).getMiniSoundPlayerPanel();
        miniSP.activeButton.setSelected(true);

        for (MultiSoundPlayerPanel multiSoundPlayerPanel : multiSoundPlayerPanels.values()) {
            multiSoundPlayerPanel.readState();
        }
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            WaitListWidget waitListWidget = WidgetManager.getInstance().waitListWidget;
            waitListWidget.waitListPanel.waitListTable.restoreState();
        }

    }
       
    /**
     * Saves only the playlist tables of players 1 and 2, then the wait-list table whatever the
     * wait-list mode.
     */
    public void saveState()
    {
        logger.info("Saving State...");
        SoundPlayerPanel spP1 = multiSoundPlayerPanels.get(1).getSoundPlayerPanel();
       
        spP1.playListPanel.getPlayListTable().saveState();

        SoundPlayerPanel spP2 = multiSoundPlayerPanels.get(2).getSoundPlayerPanel();
    
        spP2.playListPanel.getPlayListTable().saveState();

        WaitListWidget waitListWidget = WidgetManager.getInstance().waitListWidget;
        waitListWidget.waitListPanel.waitListTable.saveState();

    }
}
