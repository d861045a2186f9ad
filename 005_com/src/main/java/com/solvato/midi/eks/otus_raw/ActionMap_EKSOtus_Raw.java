/*
 * Turns incoming MIDI strokes from a DJ controller into actions on the sound players, the mixer,
 * the playlist or wait list, and the file archive. The instance initializer sets the fader and
 * jogwheel calibration that the inherited helpers read. createDefaultActions first registers the
 * base defaults and then this map's own MidiAction objects via put, each keyed by an action name.
 * When a stroke arrives, its action reads data2 and picks a target panel from playerID and shared
 * settings such as threeButtonMode, vinyl mode and wait list mode. Inherited state such as
 * jogwheelPressed and the jogwheel direction fields is shared by every action of an instance.
 */
package com.solvato.midi.eks.otus_raw;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiAction;
import com.solvato.midi.eksotus.EksOtusMidiActions;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

/**
 * Most actions act on the press half of a button (data2 at or above the center value) or on the
 * signed offset of data2 from 64 for relative encoders.
 */
public class ActionMap_EKSOtus_Raw extends ActionMapBase implements PreferenceChangeListener {


    /**
     * Allocated with two slots in the instance initializer.
     */
    private double[] originalPitchValues;


    /**
     * Java runs the instance initializer below only after this super call returns, so the
     * calibration values are not yet set while the base constructor runs.
     */
    public ActionMap_EKSOtus_Raw(Receiver receiver, int playerID) {
        super(receiver, playerID);
    }


    {
        // With the center at 64 and the maximum at 127, a data2 range of 0 to 127 maps to pitch
        // offsets from about -1.016 to 1.0.
        this.setJogwheelTouchable(true);
        this.setScratchSensitivityValue(1.0);
        this.jogwheelPitchingOffset = 5;
        this.data2CenterValue = 64;
        this.data2MaxValue = 127;
        // These numbers are read by the inherited jogwheel logic and are kept as given.
        this.rotaryMaxValue = 175;
        this.normDuration = 1018;
        this.joghweelBlockPitchingDelay = 150;
        this.jogwheelScrollSensitivity = 2;
        // Two slots are allocated here.
        this.calcJogwheelPitchingSpeedOffsetByTime = true;
        this.originalPitchValues = new double[2];
    }


    @Override
    public void createDefaultActions() {
        // The base defaults go in first, so the puts below add to that set or replace its entries
        // for the same keys.
        super.createDefaultActions();
        scrollFA();
        scrollFA_Tree();
        expandOrCollapseFATree();
        loadSelectedTrack_FA();
        scrollPlaylist();
        loadSelectedFileFromPlaylist();

        // Registers under the same key as _monitorSwitch with the same behaviour; since it is
        // called after super, its action is the last one put for that key.
        _monitorOnOff();
        _syncBPM();
    }


    @Override
    public void _pitch() {
        // Maps the absolute fader position to a value relative to the center. For example, data2
        // 127 gives (127-64)/(127-64) = 1.0, 64 gives 0.0, and 0 gives -64/63, about -1.016.
        put(ActionNames.ACTION_SP_PITCH_FADER, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int ccValue = ms.getData2();
                // Faderstellung relativ zur Mitte
                double pitchFaderValue = (double) (ccValue - data2CenterValue) / (data2MaxValue - data2CenterValue);
                SoundPlayerPanel p = getSoundPlayerPanel(playerID);
                // If there is no panel for playerID, the stroke is dropped.
                if (p != null) {
                    p.setPitchValue(pitchFaderValue);
                }
            }
        });
    }


    /**
     * MIDI: Die Buttons zum killen der Frequenzbänder....
     *
     */
    @Override
    public void _threeButtons(){
        // playerID 1 targets mixerPlayer1 and any other ID targets mixerPlayer2. Any
        // threeButtonMode other than 0 or 1 does nothing.
        put(ActionNames.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction(){
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();

                if ( playerID == 1 ){
                    // Mode 0 flips the kill toggle on every stroke, whatever data2 is, so a
                    // controller that also sends a release message flips it a second time.
                    if ( threeButtonMode == 0 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //schalter
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer1.getHighKillToggle();
                        boolean selected = b.isSelected();
                        b.setSelected(!selected);
                    }else if ( threeButtonMode == 1 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //gedrückthalten
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer1.getHighKillButton();
                        // Mode 1 flips the hold button only on data2 127, so release strokes and
                        // partial values are ignored.
                        if ( data2 == 127 ){
                            boolean selected = b.isSelected();
                            b.setSelected(!selected);
                            return;
                        }
                    }
                }else{
                    if ( threeButtonMode == 0 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer2.getHighKillToggle();
                        boolean selected = b.isSelected();
                        b.setSelected(!selected);
                    }else if ( threeButtonMode == 1 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //gedrückthalten
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer2.getHighKillButton();
                        if ( data2 == 127 ){
                            boolean selected = b.isSelected();
                            b.setSelected(!selected);
                        }
                    }
                }
            }
        });
        // Same structure as the high-band action, using the mid kill toggle and button.
        put(ActionNames.ACTION_MIXER_EQ_MID_KILL, new MidiAction(){
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();

                if ( playerID == 1 ){
                    if ( threeButtonMode == 0 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //schalter
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer1.getMidKillToggle();
                        boolean selected = b.isSelected();
                        b.setSelected(!selected);
                    }else if ( threeButtonMode == 1 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //gedrückthalten
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer1.getMidKillButton();
                        if ( data2 == 127 ){
                            boolean selected = b.isSelected();
                            b.setSelected(!selected);
                            return;
                        }
                    }
                }else{
                    if ( threeButtonMode == 0 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer2.getMidKillToggle();
                        boolean selected = b.isSelected();
                        b.setSelected(!selected);
                    }else if ( threeButtonMode == 1 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //gedrückthalten
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer2.getMidKillButton();
                        if ( data2 == 127 ){
                            boolean selected = b.isSelected();
                            b.setSelected(!selected);
                        }
                    }
                }
            }
        });
        // Same structure as the high-band action, using the low kill toggle and button.
        put(ActionNames.ACTION_MIXER_EQ_LOW_KILL, new MidiAction(){
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();

                if ( playerID == 1 ){
                    if ( threeButtonMode == 0 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //schalter
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer1.getLowKillToggle();
                        boolean selected = b.isSelected();
                        b.setSelected(!selected);
                    }else if ( threeButtonMode == 1 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //gedrückthalten
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer1.getLowKillButton();
                        if ( data2 == 127 ){
                            boolean selected = b.isSelected();
                            b.setSelected(!selected);
                            return;
                        }
                    }
                }else{
                    if ( threeButtonMode == 0 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer2.getLowKillToggle();
                        boolean selected = b.isSelected();
                        b.setSelected(!selected);
                    }else if ( threeButtonMode == 1 ){
                        MixerPanel mixerPanel = MixerPanel.getInstance();
                        //gedrückthalten
                        SoundPlayerToggleButton b = mixerPanel.mixerPlayer2.getLowKillButton();
                        if ( data2 == 127 ){
                            boolean selected = b.isSelected();
                            b.setSelected(!selected);
                        }
                    }
                }
            }
        });
    }



    /**
     * liefert die Playlist-Tabelle für den angegebenen player.
     * Ist die WaitListMode=true, dann wird die Waitlist ausgewählt, da ja der player-Parameter
     * dann irrelevant ist.
     *
     * @param playerID PlayerID
     * @return Playlist-Tabelle für den angegebenen player bzw. Waitlist, wenn WaitListMode=true
     */
    PlayListTable_AC getPlaylistTable(int playerID){
        // In wait list mode the wait list table is returned for every playerID, so all decks
        // browse one shared list.
        if ( SystemPreferences.getInstance().isWaitlistMode() ){
            WaitListWidget widget = WidgetManager.getInstance().waitListWidget;
            return widget.waitListPanel.waitListTable;
        }else{
            MultiSoundPlayerManager msp_manager = MultiSoundPlayerManager.getInstance();
            // Otherwise the player panel is looked up by playerID, and its own playlist table is
            // returned.
            SoundPlayerPanel player = msp_manager.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
            return player.playListPanel.playListTable;
        }
    }


    /**
     * Lädt die in der Playlist ausgewählte Datei in den player.
     */
    private void loadSelectedFileFromPlaylist() {
        put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int v = ms.getData2();
                PlayListTable_AC playlistTable = getPlaylistTable(playerID);
                // Guards against a table field that holds null.
                if ( playlistTable == null ) return;

                // Only the press half (data2 at or above 64) loads, so a release at 0 does not
                // load the file a second time.
                if (v >= data2CenterValue ){
                    // Focus is moved to the table first so that the selection and the loaded row
                    // stay in the visible list.
                    if (!playlistTable.hasFocus() ) playlistTable.requestFocus();
                    PlayListFile file = playlistTable.getSelectedPlayListFile();
                    // If no row is selected, nothing is loaded.
                    if (file != null ){
                        playlistTable.loadFile(file, true);
                    }
                }
            }
        });
    }


    /**
     * Shortcut zum Scrollen Playlist....
     */
    private void scrollPlaylist() {
        put(EksOtusMidiActions.ACTION_MIDI_SCROLL_PLAYLIST, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                // Relative encoder: the sign of the offset from 64 gives the direction and the
                // size is ignored, so every stroke moves exactly one row. For example, 65 selects
                // the next row and 63 the previous one.
                int v = ms.getData2() - 64;
                if ( v == 0 ) return;

                PlayListTable_AC playlistTable = getPlaylistTable(playerID);
                if ( playlistTable == null ) return;

                if (!playlistTable.hasFocus() ) playlistTable.requestFocus();
                if ( v < 0 ){
                    ((UMJTable) playlistTable).selectPreviousRow(true);
                }else if ( v > 0 ){
                    ((UMJTable) playlistTable).selectNextRow(true);
                }
            }
        });
    }


    /**
     * Lädt den im Dateiarchiv ausgewählten Titel.
     */
    private void loadSelectedTrack_FA() {
        put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int v = ms.getData2();
                // Acts only on the press half, like the playlist load.
                if (v >= data2CenterValue) {
                    FileArchiveTablePanel fileArchiveTablePanel = FileArchivePanel.getInstance().fileArchiveTablePanel;
                    FileArchiveTable fileArchiveTable = fileArchiveTablePanel.fileArchiveTable;
                    // A hidden archive table is left alone, so a stroke cannot load from an
                    // archive the user does not see.
                    if (fileArchiveTable == null || !fileArchiveTable.isShowing()) return;

                    if (!fileArchiveTable.hasFocus()) fileArchiveTable.requestFocus();
                    // Reuses the action stored under ACTION_SP_LOAD_SELECTED_FILE and passes it
                    // the same stroke and playerID. That key must already be in the action map, or
                    // the cast result is null and perform throws.
                    MidiAction midiAction = (MidiAction) getActionMap().get(ActionNames.ACTION_SP_LOAD_SELECTED_FILE);
                    midiAction.perform(ms, playerID);
                }
            }
        });
    }



    /**
     * Öffnet bzw. schließt die ausgewählte Gruppe im Dateiarchiv-Baum.
     */
    private void expandOrCollapseFATree() {
        put(EksOtusMidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int v = ms.getData2();
                // Only the press half toggles the group; the release is ignored so the group does
                // not reopen or close again.
                if (v >= data2CenterValue) {
                    openOrCloseSelectedFileArchiveGroup();
                }
            }
        });
    }


    /**
     * Scrollen im Dateiarchiv.
     */
    private void scrollFA() {
        put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                // Unlike the playlist scroll, the full signed offset is passed on. For example, 61
                // hands -3 to jogwheelForFAMode.
                int v = ms.getData2() - 64;
                if (v != 0) {
                    // Passes mode 2, where the tree scroll passes mode 1.
                    jogwheelForFAMode(2, v);
                }
            }
        });
    }


    /**
     * Scrollen im Dateiarchiv-Baum.
     */
    private void scrollFA_Tree() {
        put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA_TREE, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int v = ms.getData2() - 64;
                if (v != 0) {
                    // Passes mode 1, where the plain archive scroll passes mode 2.
                    jogwheelForFAMode(1, v);
                }
            }
        });
    }


    /**
     * MIDI: Den Monitor-Mute-Button setzen....
     */
    @Override
    public void _monitorSwitch(){
        put(ActionNames.ACTION_MIXER_MONITOR_ONOFF, new MidiAction(){
            @Override
            public void perform(MidiStroke ms, int playerID) {
                //in diesem Fall ist es schon OK, wenn der Wert >0 ist und der Button NICHT
                //nach gedrückthalten macht u DANN loslassen, der aber immer ReleaseVal=0 hat.
                int data2 = ms.getData2();
                // Only positive values toggle. For example, a press at 127 flips the mute, and a
                // release at 0 is ignored.
                if (data2 > 0) {
                    MonitorMuteButton b;
                    // playerID 1 uses mixer channel 1 and any other ID uses channel 2.
                    if ( playerID == 1 )
                        b = MixerPanel.getInstance().getMixerPlayer(1).getMonitorMuteButton();
                    else
                        b = MixerPanel.getInstance().getMixerPlayer(2).getMonitorMuteButton();

                    boolean selected = b.isSelected();
                    b.setSelected(!selected);
                }
            }
        });
    }


    /**
     * MIDI: BPM synchronisieren
     */
    @Override
    public void _syncBPM(){
        put(ActionNames.ACTION_SP_SYNC_BPM, new MidiAction(){
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                // A MIDI data byte is never negative, so every stroke clicks sync, press and
                // release alike.
                if ( data2 >= 0 ){
                    SoundPlayerPanel player = ActionMap_EKSOtus_Raw.this.getSoundPlayerPanel(playerID);
                    // doClick with a press time of 0 fires the button's listeners as if the user
                    // had clicked it.
                    player.b_sync.doClick(0);
                }
            }
        });
    }


    /**
     * Liefert die Abweichung von data2 zur Mitte 64, bzw. 0
     *
     * @param ms ms
     *
     * @return data2 - 64
     */
    int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
        int result = 0;
        int data2 = ms.getData2();
        // Gives the signed offset from 64. For example, 66 gives 2, 60 gives -4 and 64 gives 0.
        if (data2 != 64) {
            result = data2 - 64;
        }
        return result;
    }


    /**
     * Jogwheel-Aktion: je nach Modus Pitch, Frame-Suche oder Scratch...
     */
    @Override
    public void _jogwheel() {
        put(ActionNames.ACTION_SP_JOGWHEEL, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                // v may be 0 here; unlike the pitch-bend action, a zero offset is still
                // dispatched.
                int v = getValueFromMidiStrokeForJogwheel(ms);

                ButtonPlay b_play = null;
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // If there is no panel for this playerID, b_play stays null.
                if ( sp != null ) b_play = sp.b_play;

                final SystemPreferences prefs = SystemPreferences.getInstance();
                //Wenn Vinyl MODE angeschaltet ist, kann das Jogwheel immer dann zum Scratchen
                //verwendet werden, wenn der Play-Button im ButtonPlay-Zustand 0 oder 2 ist.
                if (prefs.isVinylMode()) {
                    // isJogwheelTouchable is read through the class, not through this instance.
                    if (ActionMap_EKSOtus_Raw.isJogwheelTouchable()) {
                        // Unboxing the value from jogwheelPressed requires an entry for playerID;
                        // a missing entry throws a NullPointerException.
                        if (!(Boolean) jogwheelPressed.get(playerID) && b_play != null) {

                            // An untouched wheel scratches while the play button is in state 0 or
                            // 2 and pitch-bends in any other state.
                            if (b_play.buttonMode == 2 || b_play.buttonMode == 0) {
                                // scratching
                                jogwheelForScratching(playerID, v);
                            }else {
                                jogwheelForPitching(playerID, v);
                            }
                        }else{
                            // Scratching
                            jogwheelForScratching(playerID, v);
                        }
                    } else {
                        jogwheelForScratching(playerID, v);
                    }
                } else {
                    if ( sp != null ) {
                        // Outside vinyl mode, a playing deck pitch-bends unless it is frame
                        // searching, and a stopped deck searches frames.
                        if (sp.player.isPlaying()) {
                            if (!sp.player.isFrameSearching()) {
                                jogwheelForPitching(playerID, v);
                            } else {
                                jogwheelForFrameSearching(playerID, v);
                            }
                        }else {
                            jogwheelForFrameSearching(playerID, v);
                        }
                    }else{
                        // With no panel for playerID, the stroke is routed to the pitch helper.
                        jogwheelForPitching(playerID, v);
                    }
                }
                // Copies the direction held in the class-level field after this stroke's handling
                // into jogwheelLastDirection.
                jogwheelLastDirection = ActionMap_EKSOtus_Raw.currentJogwheelDirection;
            }
        });
    }


    /**
     * Registration is synchronized on this map instance. Only perform itself runs when a stroke
     * arrives.
     */
    @Override
    public synchronized void _jogwheelForPitching() {
        put(ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
            @Override
            public void perform(MidiStroke ms, int playerID) {
                int v = getValueFromMidiStrokeForJogwheel(ms);
                // A centered value of 64 gives 0 and is skipped, so the pitch helper is called
                // only for real wheel movement.
                if (v != 0) jogwheelForPitching(playerID, v);
            }
        });
    }


    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent_IF) {

    }


    /**
     * The body matches _monitorSwitch: only positive data2 flips the monitor mute of channel 1 for
     * playerID 1, or of channel 2 otherwise.
     */
    protected void _monitorOnOff(){
        put(ActionNames.ACTION_MIXER_MONITOR_ONOFF, new MidiAction(){
            @Override
            public void perform(MidiStroke ms, int playerID) {
                //in diesem Fall ist es schon OK, wenn der Wert >0 ist und der Button NICHT
                //nach gedrückthalten macht u DANN loslassen, der aber immer ReleaseVal=0 hat.
                int data2 = ms.getData2();
                // Release strokes arrive with 0 and are ignored, so one press gives exactly one
                // toggle.
                if (data2 > 0) {
                    MonitorMuteButton b;
                    if ( playerID == 1 )
                        b = MixerPanel.getInstance().getMixerPlayer(1).getMonitorMuteButton();
                    else
                        b = MixerPanel.getInstance().getMixerPlayer(2).getMonitorMuteButton();

                    boolean selected = b.isSelected();
                    b.setSelected(!selected);
                }
            }
        });
    }

}
