/*
 * Builds one player's playlist area: a scrollable PlayListTable above a footer of add, remove,
 * menu, summary, track, single-tracks and, except in home editions, DJ party controls. The
 * constructor creates the playlist, then the table and footer, then the layout that places them,
 * and only then registers for player events and preference changes. Skin data restyles the panel,
 * replaces the footer's layout constraints and sets visibility per tool mode each time updateUI
 * runs. Player events for this panel's own player refresh the summary, and the distribute actions
 * move tracks between the two players' tables.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.FileChooserPlayList;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.cdplayer.CDDialog;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonDjPartyMode;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonTrackBackward;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonTrackForward;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.waitlist.SummaryPanel25;
import com.solvato.widgets.waitlist.TableAddMenu;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom2.Element;

/**
 * Panel that contains a {@link PlayListTable} and its footer controls.
 */
public class PlayListPanel extends PlayListPanel_AC implements PlayerListener, ActionListener, PreferenceChangeListener {

    /**
     * The player this panel belongs to; events naming any other player are ignored.
     */
    private SoundPlayerPanel soundPlayer;
    public PlayList_IF playList;
    public PlayListTable playListTable;
    private Logger logger;
    private UMSkin skin;
    /**
     * Taken once from the sound player and used to pick player-specific skin settings.
     */
    private int playerId;
    private JScrollPane playListScroll;
    private SoundPlayerToggleButton singleTracksButton;
    private JPanel contentPanel;
    private JPanel footerPanel;
    private MyMigLayout footerLayout;
    private ButtonDjPartyMode djPartyButton;
    private SummaryPanel25 summaryPanel;
    private WidgetChooserFooterRemoveButton removeButton;
    private WidgetChooserFooterMenuButton menuButton;
    /**
     * Filled from the skin in skinPlaylist and stays empty until a skin has been applied.
     */
    private HashMap<String, Boolean> visibilityModes = new HashMap<String, Boolean>();
    /**
     * Fixed when the panel is built; when true, the DJ party button is created but never added to
     * the footer.
     */
    private boolean partyModeDisabled = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();
    private ButtonTrackForward trackForwardButton;
    private ButtonTrackBackward trackBackwardButton;

    public PlayListPanel(SoundPlayerPanel soundPlayerPanel) {
        super();
        logger = Logger.getLogger(getClass().getName());
        this.skin = UMSkin.getInstance();
        this.soundPlayer = soundPlayerPanel;
        playerId = soundPlayerPanel.getPlayerID();
        // savePlaylist casts the playlist to PlayList_new for CSV export, which holds because it
        // is created here.
        this.playList = new PlayList_new(soundPlayerPanel.playlistID);
        // set up playlist
        initTable();
        // setup layout
        initLayout();
        try {
            // Registers with priority 0; a PrioException only prints its stack trace and leaves
            // the panel without player events.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }
        //listen to preference changes
        SystemPreferences.getInstance().addPreferencesChangeListener(this);



        playListTable.getTableModelAC().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent evt) {
            }
        });
    }

    public SoundPlayerToggleButton getSingleTracksButton() {
        return singleTracksButton;
    }

    public void initTable() {
        // The table gets this panel as well as the player, so it can reach the panel's callbacks.
        playListTable = new PlayListTable(soundPlayer, this);
        playListScroll = new JScrollPane(playListTable) {

            @Override
            public void updateUI() {
                super.updateUI();
            }
        };
        // Replaces the pane's default vertical scroll bar with a plain Swing JScrollBar.
        playListScroll.setVerticalScrollBar(new JScrollBar(JScrollBar.VERTICAL));
        playListScroll.getViewport().setBackground(UMUIManager.tableBackground);
        footerPanel = createFooterPanel();
    }

    public void initLayout() {
        contentPanel = new JPanel() {

            @Override
            public void updateUI() {
                super.updateUI();
                // Runs on every look-and-feel change so the border skin is reapplied; a skin
                // without a playlist element leaves the default border.
                Element elemPlaylist = skin.getElementNew("dualsoundplayer/soundplayer/playlist");
                if (elemPlaylist != null) {
                    SkinSettings ssBorder = new SkinSettings();
                    Element elemBorder = elemPlaylist.getChild("borderpanel");
                    HC_Skinning.applySkinSettings(elemBorder, ssBorder);
                    HC_Skinning.applySkinToComponent(this, ssBorder);
                }
            }
        };
        contentPanel.setOpaque(false);
        // Vertical flow gives the scroll pane the growing row and the footer a minimum-height row
        // with no gap between them.
        contentPanel.setLayout(new MyMigLayout("insets 6 6 5 5, fill, flowy", "[grow 100, fill]", "[grow 100, fill]0![min!]"));
        contentPanel.add(playListScroll, "gap 2 2 2 2");
        contentPanel.add(footerPanel, "");
        MyMigLayout migLayout = new MyMigLayout("insets 6 6 6 6, fill, gap 0 0 0", "[grow, fill]", "[fill,grow]");
        setLayout(migLayout);
        add(contentPanel, "cell 0 0, gap 0! ");
    }

    public WidgetChooserFooterAddButton getAddButton() {
        // b_add is assigned in createFooterPanel, so this returns null until the table has been
        // set up.
        return b_add;
    }

    private JPanel createFooterPanel() {
        JXPanel footerPanel = new JXPanel() {

            @Override
            public void updateUI() {
                // The footer background is the skin's background image, tiled horizontally, and is
                // reloaded on each UI update.
                Element elImages = skin.getElementNew("general/widgetchooser/footer/images");
                if (elImages != null) {
                    String bgImageStr = elImages.getAttributeValue("background");
                    if (elImages != null) {
                        ImagePainter ip = new ImagePainter(SkinningCacheManager.loadBufferedImage(skin.getResource(bgImageStr)));
                        ip.setHorizontalRepeat(true);
                        setBackgroundPainter(ip);
                    }
                }
            }
        };


        summaryPanel = new SummaryPanel25();

        // The add button reports null for its type, id and state, unlike the other footer buttons.
        b_add = new WidgetChooserFooterAddButton() {

            @Override
            public String getObservableUIComponentType() {
                return null;
            }

            @Override
            public String getObservableUIComponentID() {
                return null;
            }

            @Override
            public String getComponentState() {
                return null;
            }
        };
        b_add.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A fresh menu is built on every click, so it always acts on the current table.
                TableAddMenu menu = new TableAddMenu(getPlayListTable());
                menu.showAt(b_add);
            }
        });

        removeButton = new WidgetChooserFooterRemoveButton() {

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE.getObservableUIComponentType();
            }

            @Override
            public String getComponentState() {
                return getObservableButtonState().getId();
            }

            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE.getType();
            }
        };
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Removes the table's selected rows, passing false to the table's removal call.
                getPlayListTable().removeSelectedFiles(false);
            }
        });

        menuButton = new WidgetChooserFooterMenuButton() {

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getObservableUIComponentType();
            }

            @Override
            public String getComponentState() {
                return getObservableButtonState().getId();
            }

            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_MENU.getType();
            }
        };
        menuButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JPopupMenu pm = getPlayListTable().getComponentPopupMenu();
                pm.setInvoker(getPlayListTable());
                // The table's own popup menu opens at x 0 and y equal to the table's preferred
                // height, its bottom-left corner.
                pm.show(getPlayListTable(), 0, getPlayListTable().getPreferredSize().height);
            }
        });

        trackBackwardButton = new ButtonTrackBackward(getSoundPlayerPanel());

        trackForwardButton = new ButtonTrackForward(getSoundPlayerPanel());

        singleTracksButton = new SoundPlayerToggleButton(getSoundPlayerPanel(), "soundplayer,playlist,b_single_tracks", "single_tracks") {

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.PLAYLIST_BUTTON_SINGLE_TRACKS.getObservableUIComponentType();
            }

            @Override
            public String getComponentState() {
                return this.getObservableButtonState().getId();
            }

            @Override
            public String getObservableUIComponentID() {
                // Adds the player ID to the id so each player's button stays distinct: for player
                // 2 the id ends in "_2".
                return UMComponentTypeEnum.PLAYLIST_BUTTON_SINGLE_TRACKS.getType() + "_" + player.getPlayerID();
            }

            @Override
            public void itemStateChanged(ItemEvent stateEvent) {
                // Only when feature 6 is not available does a toggle change the player mode, store
                // it per player ID and notify observers with ON or OFF.
                if (!NativeAudioPlayer.isFeatureAvailable(6)) {
                    //apply the state to our player
                    soundPlayerPanel.setSingleTracksMode(stateEvent.getStateChange() == ItemEvent.SELECTED);
                    //save single tracks mode
                    prefs.sp_setTracksModeOn(player.getPlayerID(), singleTracksButton.isSelected());
                    //notify the models that the state of the button
                    //changed
                    singleTracksButton.notifyObservableButtonListeners(stateEvent.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);
                }
            }
        };
        // The button is skinned under the same feature check that enables its handler.
        if (!NativeAudioPlayer.isFeatureAvailable(6)) {
            singleTracksButton.skinItNew("dualsoundplayer/soundplayer/playlist/buttonpanel/togglebutton[@id='single_tracks']");
        }
        djPartyButton = new ButtonDjPartyMode(true);

        // Eight cells are laid out: add, remove and menu on the left, the summary between two push
        // gaps, then back, forward, single tracks and DJ party; hidemode 2 lets the DJ cell vanish
        // when that button is not added.
        footerLayout = new MyMigLayout("insets 0 0 0 0, flowx, height 24!, hidemode 2",
                "0![]-1![]-1![]-1:push[]2:push[]-1[]-1[]-1[]0! ",
                "[]");
        footerPanel.setLayout(footerLayout);
        footerPanel.add(b_add, "");
        footerPanel.add(removeButton, "");
        footerPanel.add(menuButton, "");
        footerPanel.add(summaryPanel, ""); 
        footerPanel.add(trackBackwardButton, "");
        footerPanel.add(trackForwardButton, "");
        footerPanel.add(singleTracksButton, "");
        if (!partyModeDisabled) {
            footerPanel.add(djPartyButton, "");
        }

        return footerPanel;
    }

    /**
     * Updates the summary panel unless waitlist mode is active.
     */
    public void updateSummaryPanel() {
        // In waitlist mode the summary is left as it was.
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            // don't update summary panel
        } else {
            summaryPanel.updateSummary(playListTable.getAllFilesAsList2(), getPlayListTable());
        }
    }

    protected void skinPlaylist() {
        // The skin is still null when the superclass constructor triggers updateUI, which is why
        // updateUI also checks it before calling here.
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skin Playlists...");
        try {
            {
                Element elemPlaylist = skin.getElementNew("dualsoundplayer/soundplayer/playlist");
                SkinSettings skinSettings = new SkinSettings();
                HC_Skinning.applySkinSettingsForPlayer(elemPlaylist, skinSettings, playerId);
                try {
                    HC_Skinning.applySkinToComponent(this, skinSettings);
                } catch (Exception ex) {
                    logger.log(Level.WARNING, "", ex);
                }
                //fix button panel
                Element el = skin.getElementNew("dualsoundplayer/soundplayer/playlist/buttonpanel");
                Element elLayoutParams = el.getChild("settings");
                // The skin's layoutparams replace the footer's layout constraints set in
                // createFooterPanel; the column constraints stay as they are.
                footerLayout.setLayoutConstraints(elLayoutParams.getAttributeValue("layoutparams"));
                //update the visibility modes
                if (elemPlaylist != null) {
                    // A mode missing from the map leaves visibility unchanged; a mode that maps to
                    // false hides the whole panel.
                    visibilityModes = HC_Skinning.getModeVisibility(elemPlaylist);
                    if (ToolswitchPanel.getInstance() != null) {
                        //get the current mode
                        String mode = ToolswitchPanel.getInstance().getModeCombinationName();
                        if (mode != null && visibilityModes.get(mode) != null) {
                            //update the visibility based on the currently read mode
                            setVisible(visibilityModes.get(mode));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A skin lacking the buttonpanel or settings element ends up here, so the visibility
            // step is skipped while the player settings already applied stay.
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't skin playlist. ->" , ex);
        }
        // Runs even after a failed skin, so the viewport always gets the current table background.
        playListScroll.getViewport().setBackground(UMUIManager.tableBackground);

    }

    public PlayList_IF getPlayList() {
        return playList;
    }

    public PlayListTable_AC getPlayListTable() {
        return playListTable;
    }

    @Override
    public SoundPlayerPanel getSoundPlayerPanel() {
        return soundPlayer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the save command is handled; any other command does nothing.
        String id = e.getActionCommand();
        //playlist:playlist save:
        if (id.equals("soundplayer,playlist,b_save")) {
            savePlaylist();
        }
    }

    @Override
    public void showCdDialog() {
        CDDialog.open(playListTable);
    }

    /**
     * Refreshes the list of files in the playlist table.
     */
    public void refreshPlayList() {
        playListTable.refreshTable();
    }

    public void loadPlayListFiles() {
        FileChooserPlayList fc = FileChooserPlayList.getInstance(SystemPreferences.getInstance().getLastDirectory());
        // A null result means the chooser was cancelled, and nothing is added.
        File[] files = fc.start();
        if (files != null) {
            List<File> filesList = Arrays.asList(files);
            getPlayListTable().addFiles(filesList, true);
        }
    }

    /**
     * Resets the hits of every archive file in the table to 0.
     */
    public void resetHits() {
        ArrayList<? extends UMFileArchiveFile> files = playListTable.getAllFiles();
        // Only the hit counters are changed; nothing here repaints the table or refreshes the
        // summary.
        for (UMFileArchiveFile faf : files) {
            faf.setHits(0);
        }
    }

    public MyMigLayout getFooterLayout() {
        return footerLayout;
    }

    /**
     * sort the table data
     */
    public void sortTable() {
        getPlayListTable().sortRows();
    }

    /**
     * reset the table data
     */
    public void resetTable() {
        getPlayListTable().resetRows();

    }

    public void restoreState() {
        // Table state is restored first, so the single-tracks setting is read with the table's
        // current playlist ID.
        playListTable.restoreState();
        //enable/disable single tracks mode
        singleTracksButton.setSelected(SystemPreferences.getInstance().sp_isTracksModeOn(getPlayListTable().getPlayListId()));
        //enable/disable DJ party mode on any track change
        djPartyButton.readState();
        //update summary panel
        updateSummaryPanel();
    }

    @Override
    public void savePlaylist() {
        // Runs on its own thread, so the dialog and the file writing do not block the caller.
        Thread thread = new Thread() {

            @Override
            public void run() {

                JNativeFileChooser fc = FileChooserManager.getInstance().getSavePlaylistFileChooser();

                fc.showSaveDialog();

                File file = fc.getSelectedFileWithExtension();
                // A null file means the dialog was cancelled, and nothing is written.
                if (file != null) {
                    String fileType = fc.getSelectedFileType();
                    try {
                        //save it in the last directory
                        SystemPreferences.getInstance().setLastSaveDirectory(file);

                        //get the playlist
                        if (fileType.equals("csv")) {
                            ((PlayList_new) (getPlayList())).exportCsv(file);
                        } else if (fileType.equals("m3u")) {
                            getPlayList().loadFromFile(file);
                        }
                    } catch (IOException e1) {
                        // I/O errors are only logged; the user is not told that saving failed.
                        logger.log(Level.WARNING, "Error while saving playlist as m3u/csv", e1);
                    }
                }

            }
        };
        thread.start();
    }

    /**
     * Shuffles the playlist, loaded tracks keep their rows, and refreshes the table.
     */
    @Override
    public void shuffle() {
        getPlayList().shuffle(true);
        // Refreshes the table after the shuffle with a false flag, so it shows the new order.
        playListTable.refreshSelection(false);
    }

    public void clearTable() {
        playListTable.removeAllFiles(false);
    }

    @Override
    public void reloadPlaylist() {
        // The file list is reread first so that refreshTable reloads the model from the new
        // contents.
        getPlayList().reloadFromIo();
        playListTable.refreshTable();
    }

    @Override
    public void distributeTracks() {

        SoundPlayerPanel soundPlayerPanel1 = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
        SoundPlayerPanel soundPlayerPanel2 = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel2;

        //get our selected table rows (in table model rows)
        PlayListFile[] files = getPlayListTable().getSelectedFiles2();

        PlayListTable_AC playListTable1 = soundPlayerPanel1.playListPanel.getPlayListTable();
        PlayListTable_AC playListTable2 = soundPlayerPanel2.playListPanel.getPlayListTable();
        // Row counts are taken before any change, so a table that started empty can be given its
        // first track at the end.
        int rowsBeforeInsertion = (playListTable1.getTableModelAC()).getRowCount();
        int rowsBeforeInsertion2 = (playListTable2.getTableModelAC()).getRowCount();

        int playerIndex = -1;
        // playerIndex is 0 when this panel's table belongs to player 1 and 1 otherwise.
        if (playListTable1.equals(getPlayListTable())) {
            playerIndex = 0;
        } else {
            playerIndex = 1;
        }

        for (int i = 0; i < files.length; i++) {
            PlayListFile plf = files[i];
            // Only odd positions are handled: for selected files A, B, C, only B is marked false
            // in this panel's table and removed from the other table, while A and C stay
            // untouched.
            if (i % 2 != 0) {
                if (playerIndex == 0) {
                    playListTable1.setFileState(plf, false);
                    playListTable2.removeFile(plf);
                } else {
                    playListTable2.setFileState(plf, false);
                    playListTable1.removeFile(plf);
                }
            }
        }
        playListTable1.refreshTable();
        playListTable2.refreshTable();

        //if the playlist was previously empty
        if (rowsBeforeInsertion == 0) {
            //prepare the table model row 0
            soundPlayerPanel1.loadFile(playListTable1.getFileAtModelRow(0), false);
        }
        // Each player whose table was empty before loads model row 0 without starting it, which is
        // what the false argument is passed for.
        if (rowsBeforeInsertion2 == 0) {
            //prepare the table model row 0
            soundPlayerPanel2.loadFile(playListTable2.getFileAtModelRow(0), false);
        }
    }

    /**
     * Same as distributeTracks, but for all files of this table in a random order
     * instead of the selection.
     */
    @Override
    public void shuffleAndDistribute() {

        SoundPlayerPanel soundPlayerPanel1 = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
        SoundPlayerPanel soundPlayerPanel2 = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel2;

        PlayListTable_AC playListTable1 = soundPlayerPanel1.playListPanel.getPlayListTable();
        PlayListTable_AC playListTable2 = soundPlayerPanel2.playListPanel.getPlayListTable();
        ArrayList<PlayListFile> files = getPlayListTable().getPlayListFiles();

        int rowsBeforeInsertion = (playListTable1.getTableModelAC()).getRowCount();
        int rowsBeforeInsertion2 = (playListTable2.getTableModelAC()).getRowCount();

        int playerIndex = -1;
        if (playListTable1.equals(getPlayListTable())) {
            playerIndex = 0;
        } else {
            playerIndex = 1;
        }

        // Shuffles the list in place, so which files land at odd positions changes on each call.
        Collections.shuffle(files);

        int i = 0;
        for (PlayListFile plf : files) {
            if (i % 2 != 0) {
                if (playerIndex == 0) {
                    playListTable1.setFileState(plf, false);
                    playListTable2.removeFile(plf);
                } else {
                    playListTable2.setFileState(plf, false);
                    playListTable1.removeFile(plf);
                }
            }
            // The counter advances for every file, so the odd or even position matches the
            // shuffled order.
            i++;
        }
        playListTable1.refreshTable();
        playListTable2.refreshTable();

        //if the playlist was previously empty
        if (rowsBeforeInsertion == 0) {
            //prepare the table model row 0
            soundPlayerPanel1.loadFile(playListTable1.getFileAtModelRow(0), false);
        }
        if (rowsBeforeInsertion2 == 0) {
            //prepare the table model row 0
            soundPlayerPanel2.loadFile(playListTable2.getFileAtModelRow(0), false);
        }
    }

    /**
     * A compact button with small margins, a bold micro font, white text on slate gray and no
     * focus outline.
     */
    class MyUMJButton2 extends MyUMJButton {

        public MyUMJButton2(String i18nID, String actionName) {
            super(i18nID, actionName);
            setMargin(new Insets(1, 2, 1, 2));
            setFont(UMUIManager.getInstance().microBoldFont);
            setBackground(UMUIManager.slateGray);
            setForeground(UMUIManager.white);
            setFocusPainted(false);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The JPanel constructor calls updateUI before this class's fields are set, so skin is
        // still null on that first call.
        if (skin != null) {
            skinPlaylist();
        }
    }

    public void removeFromParent() {
        // Does nothing when the panel has not been added to any container.
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        // Events that name another player are dropped; events with no player at all are still
        // handled.
        if (solvaToEvent.getSoundPlayer() != null && !solvaToEvent.getSoundPlayer().equals(soundPlayer)) {
            return;
        }
        // Event 29 always refreshes the summary, while event 17 does so only for this panel's own
        // table.
        if (solvaToEvent.getId() == 29) {
            updateSummaryPanel();
        } else if (solvaToEvent.getId() == 17) {


            // Events with id 17 carry their table as source, and only a match with this panel's
            // table updates the summary.
            PlayListTable_AC table = (PlayListTable_AC) solvaToEvent.getSource();
            if (getPlayListTable() != null && table != null) {
                if (table.equals(this.getPlayListTable())) {
                    updateSummaryPanel();
                }
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only this exact key string triggers a refresh; every other preference change is ignored.
        if (evt.getKey().equals("playlist_{pid}.table.playtime_instead_playduration")) {
            updateSummaryPanel();
        }
    }

    /**
     * Returns -1 when there is no sound player or no player behind it, or no current track.
     */
    public int getCurrentTrackIndex() {
        if (soundPlayer == null || soundPlayer.player == null) {
            return -1;
        } else {
            // Turns the player's 1-based track number into a 0-based index: track 3 gives 2.
            return soundPlayer.getTrackNumber() - 1;
        }
    }

    /**
     * @return a map of the modes the currently used skin provides for this
     * panel and their visibility
     */
    public HashMap<String, Boolean> getVisibilityModes() {
        // The map is the one built by the last successful skin pass and is empty before any skin
        // is applied.
        return visibilityModes;
    }
}
