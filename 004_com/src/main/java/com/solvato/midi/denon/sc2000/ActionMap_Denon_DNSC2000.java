/*
 * Translates incoming MIDI strokes from a two-deck controller into actions on the sound players,
 * mixer channels, file archive and focus, and drives the controller's LEDs back through
 * sendMidiOut. The constructor builds the action map, assigns the output strokes and the
 * button-to-dimmer pairs in initListeners, seeds the per-deck shift flags and then pushes the
 * current effect, kill, cue and dimmer LED states. Actions share the shift map, so a held shift
 * button changes what the cue-point and search buttons do until its release message arrives. LED
 * feedback flows from mixer button listeners, the deck-change action, the preference listener and
 * playerStateChanged events into refreshEqAndFx, refreshCueLED and the two sendMidiOut overloads.
 * Those overloads decide whether an LED goes out lit, dimmed or off.
 */
package com.solvato.midi.denon.sc2000;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_Denon_DNSC2000 extends AbstractMidiMapping {

    /**
     * Shift state per deck, keyed by player ID 1 and 2. The shift action writes it, and the
     * cue-point and search actions read it through isShiftPressed.
     */
    HashMap<Integer, Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);

    /**
     * Fixed output strokes for the cue-point, sampler and loop LEDs. A deck 1 stroke and its deck
     * 2 counterpart differ only in their first two arguments. Each _dimmer stroke is the partner
     * that dimmerMap pairs with a button stroke; for example, cue point 1 uses 17 and its dimmer
     * uses 18.
     */
    private MidiStroke
                mo_p1_cuePoint1 = new MidiStroke(1, 0, 176, 74, 17),
                mo_p1_cuePoint2 = new MidiStroke(1, 0, 176, 74, 19),
                mo_p1_cuePoint3 = new MidiStroke(1, 0, 176, 74, 21),
                mo_p1_cuePoint4 = new MidiStroke(1, 0, 176, 74, 23),
                mo_p2_cuePoint1 = new MidiStroke(2, 1, 176, 74, 17),
                mo_p2_cuePoint2 = new MidiStroke(2, 1, 176, 74, 19),
                mo_p2_cuePoint3 = new MidiStroke(2, 1, 176, 74, 21),
                mo_p2_cuePoint4 = new MidiStroke(2, 1, 176, 74, 23),
     mo_p1_cuePoint1_dimmer = new MidiStroke(1, 0, 176, 74, 18),
     mo_p1_cuePoint2_dimmer = new MidiStroke(1, 0, 176, 74, 20),
     mo_p1_cuePoint3_dimmer = new MidiStroke(1, 0, 176, 74, 22),
     mo_p1_cuePoint4_dimmer = new MidiStroke(1, 0, 176, 74, 24),
     mo_p2_cuePoint1_dimmer = new MidiStroke(2, 1, 176, 74, 18),
     mo_p2_cuePoint2_dimmer = new MidiStroke(2, 1, 176, 74, 20),
     mo_p2_cuePoint3_dimmer = new MidiStroke(2, 1, 176, 74, 22),
     mo_p2_cuePoint4_dimmer = new MidiStroke(2, 1, 176, 74, 24),
     mo_samplePlayerButton_1_dimmer = new MidiStroke(1, 0, 176, 74, 26),
     mo_samplePlayerButton_2_dimmer = new MidiStroke(1, 0, 176, 74, 28),
     mo_samplePlayerButton_3_dimmer = new MidiStroke(1, 0, 176, 74, 31),
     mo_samplePlayerButton_4_dimmer = new MidiStroke(1, 0, 176, 74, 33),
     mo_samplePlayerButton_5_dimmer = new MidiStroke(2, 1, 176, 74, 26),
     mo_samplePlayerButton_6_dimmer = new MidiStroke(2, 1, 176, 74, 28),
     mo_samplePlayerButton_7_dimmer = new MidiStroke(2, 1, 176, 74, 31),
     mo_samplePlayerButton_8_dimmer = new MidiStroke(2, 1, 176, 74, 33),
     mo_p1_loop_beat_dimmer = new MidiStroke(1, 0, 176, 74, 83),
     mo_p2_loop_beat_dimmer = new MidiStroke(2, 1, 176, 74, 83),
     mo_p1_loop_in_dimmer = new MidiStroke(1, 0, 176, 74, 62),
     mo_p1_loop_out_dimmer = new MidiStroke(1, 0, 176, 74, 42),
     mo_p2_loop_in_dimmer = new MidiStroke(2, 1, 176, 74, 62),
     mo_p2_loop_out_dimmer = new MidiStroke(2, 1, 176, 74, 42);
    /**
     * Pairs each dimmable button stroke with the stroke that lights it dimmed; it is filled in
     * initListeners. The two-argument sendMidiOut looks keys up here to send the partner instead
     * of a plain off, and initDimmerLED walks the keys at startup.
     */
    HashMap<MidiStroke, MidiStroke> dimmerMap = new HashMap<MidiStroke, MidiStroke>();
    /**
     * Second mute LED per deck and the autoDJ LED on each deck, all assigned in initListeners.
     */
    private MidiStroke mo_p1_mute_2, mo_p2_mute_2, mo_autoDJ_1, mo_autoDJ_2;
    /**
     * AutoDJ button whose item listener lights both decks' autoDJ LEDs.
     */
    private ButtonAutoDJ b_autoDJ_1;
    /**
     * Mute buttons of channels 1 and 2, kept so changeDeck can re-send their state to the second
     * mute LEDs.
     */
    private MuteButton b_mute1_2, b_mute2_2;

    /**
     * The steps run in a fixed order: actions, then output strokes and listeners, then console
     * buttons. Only after that are the shift flags seeded and the current mixer, cue and dimmer
     * states pushed to the controller.
     */
    public ActionMap_Denon_DNSC2000(Receiver receiver, int playerID) {
        super(receiver, playerID);
        calcJogwheelPitchingSpeedOffsetByTime = false;
        //press is 64 for Denon
        this.data2PressedValue = 64;
        this.rotaryMaxValue = 1200;

        this.setJogwheelTouchable(true);

        this.createDefaultActions();
        this.initListeners();
        initConsoleButtons();

        // Both decks start unshifted. isShiftPressed unboxes the stored Boolean, so keys 1 and 2
        // must be present before any shift-dependent action runs.
        shiftPressed.put(1, false);
        shiftPressed.put(2, false);
        // Pushes the current effect and kill-button state of both mixer channels. It then lights
        // each deck's cue-point LEDs from the file loaded in its player; a deck with no file keeps
        // its LEDs unchanged.
        refreshEqAndFx(1);
        refreshEqAndFx(2);
        refreshCueLED(1, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayListFile());
        refreshCueLED(2, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayListFile());
        // Sends every dimmer stroke once, so each paired button starts in its dimmed state.
        initDimmerLED();
        // Only the reset-effects preference affects the LEDs here. When it changes, the effect and
        // kill LEDs of both decks are recomputed, because refreshEqAndFx forces them off while the
        // reset function is in use.
        MidiPreferences_Denon_DNSC2000.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {

            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                if (evt.getKey().equals("use_reset_effects_function")) {
                    refreshEqAndFx(1);
                    refreshEqAndFx(2);
                }
            }
        });
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();

        _pitch();
        _shiftOnOff();
        _cuePoint();
        _sampler();
        _knob();
        changeDeck();
        _gain();
        _volumeFader();
        _eqReset();

        // effects reset
        _cutoff_reset();
        _flanger_reset();
        _resonance_reset();
    }

    @Override
    protected void initListeners() {
        mo_p1_play = new MidiStroke(1, 0, 176, 74, 39);
        mo_p2_play = new MidiStroke(2, 1, 176, 74, 39);
        mo_p1_pause = new MidiStroke(1, 0, 176, 76, 39);//Pause
        mo_p2_pause = new MidiStroke(2, 1, 176, 76, 39);

        mo_p1_cue = new MidiStroke(1, 0, 176, 74, 38);
        mo_p2_cue = new MidiStroke(2, 1, 176, 74, 38);

        mo_p1_sync = new MidiStroke(1, 0, 176, 74, 9);
        mo_p2_sync = new MidiStroke(2, 1, 176, 74, 9);

        mo_p1_key = new MidiStroke(1, 0, 176, 74, 8);
        mo_p2_key = new MidiStroke(2, 1, 176, 74, 8);

        mo_p1_loop_beat = new MidiStroke(1, 0, 176, 74, 43);
        mo_p2_loop_beat = new MidiStroke(2, 1, 176, 74, 43);
        mo_p1_loop_in = new MidiStroke(1, 0, 176, 74, 36);
        mo_p1_loop_out = new MidiStroke(1, 0, 176, 74, 64);
        mo_p2_loop_in = new MidiStroke(2, 1, 176, 74, 36);
        mo_p2_loop_out = new MidiStroke(2, 1, 176, 74, 64);

        mo_p1_flanger_onoff = new MidiStroke(1, 0, 176, 74, 93);
        mo_killEQHigh1 = new MidiStroke(1, 0, 176, 74, 97);
        mo_p1_cutoff_onoff = new MidiStroke(1, 0, 176, 74, 94);
        mo_killEQMid1 = new MidiStroke(1, 0, 176, 74, 98);
        mo_p1_resonance_onoff = new MidiStroke(1, 0, 176, 74, 95);
        mo_killEQLow1 = new MidiStroke(1, 0, 176, 74, 99);
        mo_p1_mute = new MidiStroke(1, 0, 176, 74, 92);
        mo_p1_mute_2 = new MidiStroke(1, 0, 176, 74, 96);

        mo_p2_flanger_onoff = new MidiStroke(2, 1, 176, 74, 93);
        mo_killEQHigh2 = new MidiStroke(2, 1, 176, 74, 97);
        mo_p2_cutoff_onoff = new MidiStroke(2, 1, 176, 74, 94);
        mo_killEQMid2 = new MidiStroke(2, 1, 176, 74, 98);
        mo_p2_resonance_onoff = new MidiStroke(2, 1, 176, 74, 95);
        mo_killEQLow2 = new MidiStroke(2, 1, 176, 74, 99);
        mo_p2_mute = new MidiStroke(2, 1, 176, 74, 92);
        mo_p2_mute_2 = new MidiStroke(2, 1, 176, 74, 96);

        mo_samplePlayerButton_1 = new MidiStroke(1, 0, 176, 74, 25);
        mo_samplePlayerButton_2 = new MidiStroke(1, 0, 176, 74, 27);
        mo_samplePlayerButton_3 = new MidiStroke(1, 0, 176, 74, 29);
        mo_samplePlayerButton_4 = new MidiStroke(1, 0, 176, 74, 32);
        mo_samplePlayerButton_5 = new MidiStroke(2, 1, 176, 74, 25);
        mo_samplePlayerButton_6 = new MidiStroke(2, 1, 176, 74, 27);
        mo_samplePlayerButton_7 = new MidiStroke(2, 1, 176, 74, 29);
        mo_samplePlayerButton_8 = new MidiStroke(2, 1, 176, 74, 32);

        mo_p1_mon = new MidiStroke(1, 0, 176, 74, 90);
        mo_p2_mon = new MidiStroke(2, 1, 176, 74, 90);
        mo_autoDJ_1 = new MidiStroke(1, 0, 176, 74, 91);
        mo_autoDJ_2 = new MidiStroke(2, 1, 176, 74, 91);

        // Each button stroke maps to its dimmer partner. sendMidiOut redirects an off for any of
        // these keys to the partner; for example, mo_p1_loop_in with 36 is redirected to
        // mo_p1_loop_in_dimmer with 62.
        dimmerMap.put(mo_p1_loop_in, mo_p1_loop_in_dimmer);
        dimmerMap.put(mo_p1_loop_out, mo_p1_loop_out_dimmer);
        dimmerMap.put(mo_p1_loop_beat, mo_p1_loop_beat_dimmer);
        dimmerMap.put(mo_p1_cuePoint1, mo_p1_cuePoint1_dimmer);
        dimmerMap.put(mo_p1_cuePoint2, mo_p1_cuePoint2_dimmer);
        dimmerMap.put(mo_p1_cuePoint3, mo_p1_cuePoint3_dimmer);
        dimmerMap.put(mo_p1_cuePoint4, mo_p1_cuePoint4_dimmer);
        dimmerMap.put(mo_samplePlayerButton_1, mo_samplePlayerButton_1_dimmer);
        dimmerMap.put(mo_samplePlayerButton_2, mo_samplePlayerButton_2_dimmer);
        dimmerMap.put(mo_samplePlayerButton_3, mo_samplePlayerButton_3_dimmer);
        dimmerMap.put(mo_samplePlayerButton_4, mo_samplePlayerButton_4_dimmer);
        dimmerMap.put(mo_p2_loop_in, mo_p2_loop_in_dimmer);
        dimmerMap.put(mo_p2_loop_out, mo_p2_loop_out_dimmer);
        dimmerMap.put(mo_p2_loop_beat, mo_p2_loop_beat_dimmer);
        dimmerMap.put(mo_p2_cuePoint1, mo_p2_cuePoint1_dimmer);
        dimmerMap.put(mo_p2_cuePoint2, mo_p2_cuePoint2_dimmer);
        dimmerMap.put(mo_p2_cuePoint3, mo_p2_cuePoint3_dimmer);
        dimmerMap.put(mo_p2_cuePoint4, mo_p2_cuePoint4_dimmer);
        dimmerMap.put(mo_samplePlayerButton_5, mo_samplePlayerButton_5_dimmer);
        dimmerMap.put(mo_samplePlayerButton_6, mo_samplePlayerButton_6_dimmer);
        dimmerMap.put(mo_samplePlayerButton_7, mo_samplePlayerButton_7_dimmer);
        dimmerMap.put(mo_samplePlayerButton_8, mo_samplePlayerButton_8_dimmer);



        // Each listener mirrors its channel mute button's on state onto the deck's second mute
        // LED, alongside the mo_p1_mute and mo_p2_mute strokes.
        b_mute1_2 = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
        if (mo_p1_mute_2 != null) {
            b_mute1_2.addObservableButtonListener(new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_p1_mute_2, buttonState.equals(ButtonState.STATE_ON));
                }
            });
        }
        b_mute2_2 = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
        if (mo_p2_mute_2 != null) {
            b_mute2_2.addObservableButtonListener(new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_p2_mute_2, buttonState.equals(ButtonState.STATE_ON));
                }
            });
        }
        // One autoDJ button drives both decks' autoDJ LEDs, so both strokes are sent with the
        // button's current selection on every item change.
        b_autoDJ_1 = MixerPanel.getInstance().getMidChannel().getAutoDJPanel().getAutoDJButton();
        b_autoDJ_1.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                sendMidiOut(mo_autoDJ_1, b_autoDJ_1.isSelected());
                sendMidiOut(mo_autoDJ_2, b_autoDJ_1.isSelected());
            }
        });

        // The inherited listener setup runs only after every stroke above has been assigned.
        super.initListeners();
    }

    @Override
    protected void _mute() {
        super.put(MidiActions.ACTION_MIXER_MUTE, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (playerID == 1) {
                    MuteButton b_mute = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
                    b_mute.setSelected(!b_mute.isSelected());

                } else {
                    MuteButton b_mute = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
                    b_mute.setSelected(!b_mute.isSelected());
                }
            }
        });
    }

    @Override
    protected void _pitch() {
        MidiAction a = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                // A data1 of 0 with data2 at the center value snaps the slider back to center
                // instead of scaling.
                if (ms.getData1() == 0 && ms.getData2() == data2CenterValue) {
                    getSoundPlayerPanel(playerID).getPitchSlider().setValueCenter();
                } else if (ms.getData1() <= 127) {
                    // Example: data2 32 and data1 64 give 32 * 127 + 64 = 4128. That scales to
                    // about 2559.4, and the slider is set to 2559.
                    double v = (ms.getData2() * 127) + ms.getData1();
                    //scale 0..127x127=16129 to the slider range 0..10000
                    v = v * 10000D / 16129D;
                    // data2 127 with data1 127 gives 16256, about 10078.7 after scaling, which the
                    // clamp cuts to 10000.
                    double value = Math.abs(Math.min(10000, Math.max(0, v)));//clamp to the slider range
                    getSoundPlayerPanel(playerID).getPitchSlider().setPitchValue((int) value);
                }
            }
        };
        put(MidiActions.ACTION_SP_PITCH_FADER, a);
    }

    /**
     * Registers four cue-point actions that differ only in the index, 0 to 3, that they pass on.
     * With shift held, any message, press or release, deletes the cue point. Without shift, only a
     * data2 at or above the center value loads or saves it, so a release does nothing.
     */
    protected void _cuePoint() {
        Action a = null;
        a = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, final int playerID) {
                if (isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 0);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 0);
                }
            }
        };
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_1, a);

        a = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, final int playerID) {
                if (isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 1);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 1);
                }
            }
        };
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_2, a);

        a = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, final int playerID) {
                if (isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 2);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 2);
                }
            }
        };
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_3, a);

        a = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, final int playerID) {
                if (isShiftPressed(playerID)) {
                    _deleteCuePoint(playerID, 3);
                } else if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 3);
                }
            }
        };
        am.put(DenonActionIds.ACTION_SP_CUEPOINT_4, a);
    }

    /**
     * playerID must be one of the keys seeded in the constructor, 1 or 2. Any other key yields
     * null, and unboxing that null throws.
     */
    private boolean isShiftPressed(int playerID) {
        return shiftPressed.get(playerID);
    }

    @Override
    protected void _shiftOnOff() {
        super.put(DenonActionIds.ACTION_SP_SHIFT, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                boolean del = value >= data2CenterValue;
                shiftPressed.put(playerID, del);
            }
        });
    }

    /**
     * Clears one cue point of the file loaded on the deck; with no file it does nothing. Otherwise
     * it passes -1 to the player's setPosition and stores -1 for that cue point. Event type 11 is
     * fired only when the archive reports success, and playerStateChanged turns that event into a
     * cue LED refresh.
     */
    private void _deleteCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf = sp.getPlayListFile();
        if (faf == null) {
            return;
        }
        sp.getPlayer().setPosition(-1L);
        if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
            SolvaToEventManager.getInstance().fire(new SolvaToEvent(sp, 11, faf));
        }
    }

    /**
     * A stored position above zero is loaded; a missing, zero or negative entry is replaced by
     * saving the current position. After _deleteCuePoint stores -1, the next press on that pad
     * therefore saves instead of loading. A deck without a file, or an archive that returns no cue
     * map, does nothing.
     */
    private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf = sp.getPlayListFile();
        if (faf == null) {
            return;
        }
        HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
        if (cuePoints == null) {
            return;
        }
        if ((cuePoints.get(cuePointNo) != null) && (cuePoints.get(cuePointNo) > 0)) {
            sp.loadCuePoint(cuePointNo);
        } else {
            getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
        }
    }

    @Override
    protected void _searchForward() {
        super.put(MidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (isShiftPressed(playerID)) {
                    if (data2 >= data2PressedValue) {
                        SystemPreferences.getInstance().setVinylMode(false);
                    }
                    return;
                }
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // Normal search runs only on an active, non-seeking player whose search timer
                // exists. In every other case, including an active player with a null search
                // timer, the frame search timer is used instead. Timers are indexed by playerID -
                // 1, so deck 1 uses slot 0.
                if (sp.isActive() && !sp.getPlayer().isSeeking()
                        && searchForwardTimer[playerID - 1] != null) {
                    // A press starts the timer and a release stops it. The isRunning checks make a
                    // repeated press or a repeated release harmless.
                    if (data2 >= data2PressedValue) {
                        if (!searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].stop();
                        }
                    }
                } else {
                    if (frameSearchForwardTimer[playerID - 1] != null) {
                        if (data2 >= data2PressedValue) {
                            if (!frameSearchForwardTimer[playerID - 1].isRunning()) {
                                frameSearchForwardTimer[playerID - 1].start();
                            }
                        } else {
                            if (frameSearchForwardTimer[playerID - 1].isRunning()) {
                                frameSearchForwardTimer[playerID - 1].stop();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void _searchBackward() {
        super.put(MidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (isShiftPressed(playerID)) {
                    if (data2 < data2PressedValue) {
                        SystemPreferences.getInstance().setVinylMode(true);
                    }
                    return;
                }
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                if (sp.isActive() && !sp.getPlayer().isSeeking()
                        && searchBackwardTimer[playerID - 1] != null) {
                    if (data2 >= data2PressedValue) {
                        if (!searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].stop();
                        }
                    }
                } else {
                    if (frameSearchBackwardTimer[playerID - 1] != null) {
                        if (data2 >= data2PressedValue) {
                            if (!frameSearchBackwardTimer[playerID - 1].isRunning()) {
                                frameSearchBackwardTimer[playerID - 1].start();
                            }
                        } else {
                            if (frameSearchBackwardTimer[playerID - 1].isRunning()) {
                                frameSearchBackwardTimer[playerID - 1].stop();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void _jogwheel() {
        super.put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                int value = getValueFromMidiStrokeForJogwheel(ms);
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;
                if (sp != null) {
                    b_play = sp.getPlayButton();
                }
                // In vinyl mode the wheel bends pitch only while it is untouched and the play
                // button's state is neither 0 nor 2. A touched wheel, a missing play button or
                // either of those states scratches instead.
                if (SystemPreferences.getInstance().isVinylMode()) {
                    //vinyl mode: bend only while the jogwheel is untouched and the play button is in neither state 0 nor 2
                    if (!jogwheelPressed.get(playerID) && b_play != null
                            && b_play.getState() != 2 && b_play.getState() != 0) {
                        jogwheelForPitching(playerID, value);
                    } else {
                        jogwheelForScratching(playerID, value);
                    }
                } else { //non vinyl mode, eventually searching
                    // Outside vinyl mode, an inactive or seeking player is frame-searched.
                    // Otherwise the wheel pitches, which also happens when no player panel exists.
                    if ((sp != null) && (!sp.isActive() || sp.getPlayer().isSeeking())) {
                        jogwheelForFrameSearching(playerID, value);
                    } else {
                        jogwheelForPitching(playerID, value);
                    }
                }
                // Copies currentJogwheelDirection into jogwheelLastDirection after the handling
                // call above, so the next message sees it as the previous direction.
                jogwheelLastDirection = currentJogwheelDirection;

            }
        });
    }

    /**
     * Centers data2 on 64: 64 gives 0, 65 gives +1, 70 gives +6 and 60 gives -4. The 64 branch
     * yields the same 0 that the formula would.
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
        int value = 0;
        int data2 = ms.getData2();
        if (data2 == 64) { //in the middle
            value = 0;
        } else {
            value = (data2 - 64);
        }
        return value;
    }

    @Override
    protected void _setFocusPrevious() {
        super.put(MidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
                if (previewPlayer != null && previewPlayer.isWindowVisible()) {
                    previewPlayer.getSeekBackwardButton().doClick(ms.getData2() >= 64);
                } else {
                    if (ms.getData2() >= data2PressedValue) {
                        // The incoming stroke is changed in place, so the caller's stroke carries
                        // data2 0 after this call; channel, command and data1 are kept.
                        ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), 0);
                        MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_CHANGE_FOCUS);
                        if (action != null) {
                            action.perform(ms, playerID);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void _setFocusNext() {
        super.put(MidiActions.ACTION_FOCUS_NEXT, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
                if (previewPlayer != null && previewPlayer.isWindowVisible()) {
                    previewPlayer.getSeekForwardButton().doClick(ms.getData2() >= 64);
                } else {
                    if (ms.getData2() >= data2PressedValue) {
                        ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
                        MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_CHANGE_FOCUS);
                        if (action != null) {
                            action.perform(ms, playerID);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void _changeRowInFocusedComponent() {
        super.put(MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (ms.getData2() < data2CenterValue) {
                    ms.setData2(data2MaxValue);
                    ((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).perform(ms, playerID);
                } else {
                    ms.setData2(data2MaxValue);
                    ((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).perform(ms, playerID);
                }
            }
        });
    }

    /**
     * Acts according to which component has focus. In the playlist or archive table, every
     * message, press or release, goes to the load-selected-file action. In the archive groups
     * tree, only a press opens or closes the selected group. With any other component focused,
     * nothing happens.
     */
    protected void _knob() {
        super.put(DenonActionIds.ACTION_KNOB, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if ((focusedComponent instanceof PlayListTable_AC) || (focusedComponent instanceof FileArchiveTable)) {
                    ((MidiAction) am.get(MidiActions.ACTION_SP_LOAD_SELECTED_FILE)).perform(ms, playerID);
                } else if (focusedComponent instanceof FileArchiveGroupsTree) {
                    if (ms.getData2() >= data2PressedValue) {
                        openOrCloseSelectedFileArchiveGroup();
                    }
                }
            }
        });
    }

    /**
     * On a press (data2 at or above the center value), resends the LED state for the given deck:
     * its effect and kill LEDs and its cue LEDs from the loaded file. It also resends both autoDJ
     * LEDs and both second mute LEDs. If the deck has no loaded file, its cue LEDs stay as they
     * were.
     */
    protected void changeDeck() {
        super.put(DenonActionIds.ACTION_CHANGE_DECK, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    refreshEqAndFx(playerID);
                    refreshCueLED(playerID, MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPlayListFile());
                    sendMidiOut(mo_autoDJ_1, b_autoDJ.isSelected());
                    sendMidiOut(mo_autoDJ_2, b_autoDJ.isSelected());
                    sendMidiOut(mo_p1_mute_2, b_mute1_2.isSelected());
                    sendMidiOut(mo_p2_mute_2, b_mute2_2.isSelected());
                }
            }
        });
    }

    @Override
    protected void _cutoff() {
        Action a1 = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
                }
                int max = poti.getMaximum();
                int min = poti.getMinimum();
                int step = 5;
                // Raising stops at the maximum: with a maximum of 100, a value of 97 becomes 100
                // and a value of 40 becomes 45.
                if (value < 64) { //raise value
                    if (poti.getValue() >= max - step) {
                        value = max;
                    } else {
                        value = poti.getValue() + step;
                    }
                } else if (value > 64) {
                    // Lowering stops at 0: a value of 3 becomes 0 and a value of 40 becomes 35.
                    if (poti.getValue() <= step) {
                        value = 0;
                    } else {
                        value = poti.getValue() - step;
                    }
                }
                poti.setValue(value);
            }
        };
        am.put(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF, a1);
    }

    @Override
    protected void _flanger() {
        Action a1 = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
                }
                int max = poti.getMaximum();
                int min = poti.getMinimum();
                int step = 5;
                if (value < 64) { //raise value
                    if (poti.getValue() >= max - step) {
                        value = max;
                    } else {
                        value = poti.getValue() + step;
                    }
                } else if (value > 64) {
                    if (poti.getValue() <= step) {
                        value = 0;
                    } else {
                        value = poti.getValue() - step;
                    }
                }
                poti.setValue(value);
            }
        };
        am.put(MidiActions.ACTION_MIXER_EFFECTS_FLANGER, a1);
    }

    @Override
    protected void _resonance() {
        Action a1 = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
                }
                int max = poti.getMaximum();
                int min = poti.getMinimum();
                int step = 5;
                if (value < 64) { //raise value
                    if (poti.getValue() >= max - step) {
                        value = max;
                    } else {
                        value = poti.getValue() + step;
                    }
                } else if (value > 64) {
                    if (poti.getValue() <= step) {
                        value = 0;
                    } else {
                        value = poti.getValue() - step;
                    }
                }
                poti.setValue(value);
            }
        };
        am.put(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE, a1);
    }

    //---------------------------------
    // RESET EFFECTS
    //---------------------------------
    protected void _cutoff_reset() {
        // The preference is read on every message, so a change takes effect with the next press.
        // With the reset-effects function on, any message resets the deck's cutoff poti. With it
        // off, the message is passed unchanged to the cutoff on/off action, so the same button
        // then works as the cutoff on/off button.
        Action a1 = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction()) {
                    int value = ms.getData2();
                    PotiAbstract poti = null;
                    if (playerID == 1) {
                        poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
                    } else {
                        poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
                    }
                    poti.reset();
                } else {
                    MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
                    action.perform(ms, playerID);
                }
            }
        };
        am.put(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_RESET, a1);
    }

    protected void _flanger_reset() {
        // Same choice as the cutoff reset: reset the flanger poti when the reset-effects function
        // is on, otherwise forward the message to the flanger on/off action.
        Action a1 = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction()) {
                    int value = ms.getData2();
                    PotiAbstract poti = null;
                    if (playerID == 1) {
                        poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
                    } else {
                        poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
                    }
                    poti.reset();
                } else {
                    MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
                    action.perform(ms, playerID);
                }
            }
        };
        am.put(MidiActions.ACTION_MIXER_EFFECTS_FLANGER_RESET, a1);
    }

    protected void _resonance_reset() {
        // Same choice as the cutoff reset: reset the resonance poti when the reset-effects
        // function is on, otherwise forward the message to the resonance on/off action.
        Action a1 = new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction()) {
                    int value = ms.getData2();
                    PotiAbstract poti = null;
                    if (playerID == 1) {
                        poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
                    } else {
                        poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
                    }
                    poti.reset();
                } else {
                    MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
                    action.perform(ms, playerID);
                }
            }
        };
        am.put(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_RESET, a1);
    }

    /**
     * Each of the three actions resets the deck channel's EQ poti for that band on every message,
     * press or release. The reset is queued through UMSwingUtilities.invokeLater rather than run
     * inline.
     */
    protected void _eqReset() {
        super.put(MidiActions.ACTION_MIXER_EQ_HIGH_RESET, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getEqHighPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getEqHighPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        poti.reset();
                    }
                });
            }
        });
        super.put(MidiActions.ACTION_MIXER_EQ_MID_RESET, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getEqMidPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getEqMidPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        poti.reset();
                    }
                });
            }
        });
        super.put(MidiActions.ACTION_MIXER_EQ_LOW_RESET, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getEqLowPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getEqLowPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        poti.reset();
                    }
                });
            }
        });
    }

    @Override
    protected void _eq() {
        super.put(MidiActions.ACTION_MIXER_EQ_HIGH, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getEqHighPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getEqHighPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        int value = ms.getData2();
                        int max = poti.getMaximum();
                        int step = 5;
                        // Example with a maximum of 100: data2 10 on a value of 50 gives 55, and
                        // data2 100 on a value of 4 gives 0.
                        if (value < 64) { //raise EQ
                            if (poti.getValue() >= max - step) {
                                value = max;
                            } else {
                                value = poti.getValue() + step;
                            }
                        } else if (value > 64) {
                            if (poti.getValue() <= step) {
                                value = 0;
                            } else {
                                value = poti.getValue() - step;
                            }
                        }
                        poti.setValue(value);
                    }
                });
            }
        });
        super.put(MidiActions.ACTION_MIXER_EQ_MID, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getEqMidPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getEqMidPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        int value = ms.getData2();
                        int max = poti.getMaximum();
                        int step = 5;
                        if (value < 64) { //raise EQ
                            if (poti.getValue() >= max - step) {
                                value = max;
                            } else {
                                value = poti.getValue() + step;
                            }
                        } else if (value > 64) {
                            if (poti.getValue() <= step) {
                                value = 0;
                            } else {
                                value = poti.getValue() - step;
                            }
                        }
                        poti.setValue(value);
                    }
                });
            }
        });

        super.put(MidiActions.ACTION_MIXER_EQ_LOW, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getEqLowPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getEqLowPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        int value = ms.getData2();
                        int max = poti.getMaximum();
                        int step = 5;
                        if (value < 64) { //raise EQ
                            if (poti.getValue() >= max - step) {
                                value = max;
                            } else {
                                value = poti.getValue() + step;
                            }
                        } else if (value > 64) {
                            if (poti.getValue() <= step) {
                                value = 0;
                            } else {
                                value = poti.getValue() - step;
                            }
                        }
                        poti.setValue(value);
                    }
                });
            }
        });
    }

    @Override
    protected void _threeButtons() {

        super.put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (playerID == 1) {
                    SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqHighKillButton();
                    poti.setSelected(!poti.isSelected());
                } else {
                    SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqHighKillButton();
                    poti.setSelected(!poti.isSelected());
                }
            }
        });

        super.put(MidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (playerID == 1) {
                    SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqMidKillButton();
                    poti.setSelected(!poti.isSelected());
                } else {
                    SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqMidKillButton();
                    poti.setSelected(!poti.isSelected());
                }
            }
        });

        super.put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                if (playerID == 1) {
                    SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqLowKillButton();
                    poti.setSelected(!poti.isSelected());
                } else {
                    SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqLowKillButton();
                    poti.setSelected(!poti.isSelected());

                }
            }
        });
    }

    @Override
    protected void _gain() {
        super.put(MidiActions.ACTION_MIXER_GAIN, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getGainPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getGainPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        int value = ms.getData2();
                        int max = poti.getMaximum();
                        int step = 5;
                        if (value < 64) {
                            if (poti.getValue() >= max - step) {
                                value = max;
                            } else {
                                value = poti.getValue() + step;
                            }
                        } else if (value > 64) {
                            if (poti.getValue() <= step) {
                                value = 0;
                            } else {
                                value = poti.getValue() - step;
                            }
                        }

                        poti.setValue(value);
                    }
                });
            }
        });
    }

    /**
     * The volume fader steps by 2000 instead of 5. With a maximum of 10000, data2 10 on a value of
     * 9000 gives 10000, and data2 100 on a value of 1500 gives 0.
     */
    protected void _volumeFader() {
        super.put(MidiActions.ACTION_MIXER_VOLUME, new MidiAction() {

            @Override
            public void perform(MidiStroke ms, int playerID) {
                final FaderVolume volume;
                if (playerID == 1) {
                    volume = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
                } else {
                    volume = MixerPanel.getInstance().getRightChannel().getVolumeFader();
                }
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        int value = ms.getData2();
                        int max = volume.getMaximum();
                        int step = 2000;
                        if (value < 64) { //raise volume
                            if (volume.getValue() >= max - step) {
                                value = max;
                            } else {
                                value = volume.getValue() + step;
                            }
                        } else if (value > 64) {
                            if (volume.getValue() <= step) {
                                value = 0;
                            } else {
                                value = volume.getValue() - step;
                            }
                        }
                        volume.setValue(value);
                    }
                });
            }
        });
    }

    /**
     * Lights each effect on/off LED and kill LED of the deck from its mixer button. When the
     * reset-effects preference is on, every one of these LEDs is sent off, whatever the buttons
     * show. A playerID other than 1 or 2 sends nothing.
     */
    private void refreshEqAndFx(int playerID) {
        boolean resetEffectsFunction = MidiPreferences_Denon_DNSC2000.getInstance().isUseResetEffectsFunction();
        if (playerID == 1) {
            // None of these strokes is a dimmerMap key, so an off here goes out as a full off
            // rather than a dimmed LED.
            sendMidiOut(mo_p1_flanger_onoff, !resetEffectsFunction && MixerPanel.getInstance().getLeftChannel().getFlangerOnOffButton().isSelected());
            sendMidiOut(mo_p1_cutoff_onoff, !resetEffectsFunction && MixerPanel.getInstance().getLeftChannel().getCutoffOnOffButton().isSelected());
            sendMidiOut(mo_p1_resonance_onoff, !resetEffectsFunction && MixerPanel.getInstance().getLeftChannel().getResonanceOnOffButton().isSelected());
            sendMidiOut(mo_killEQHigh1, !resetEffectsFunction && MixerPanel.getInstance().getLeftChannel().getEqHighKillButton().isSelected());
            sendMidiOut(mo_killEQMid1, !resetEffectsFunction && MixerPanel.getInstance().getLeftChannel().getEqMidKillButton().isSelected());
            sendMidiOut(mo_killEQLow1, !resetEffectsFunction && MixerPanel.getInstance().getLeftChannel().getEqLowKillButton().isSelected());
        } else if (playerID == 2) {
            sendMidiOut(mo_p2_flanger_onoff, !resetEffectsFunction && MixerPanel.getInstance().getRightChannel().getFlangerOnOffButton().isSelected());
            sendMidiOut(mo_p2_cutoff_onoff, !resetEffectsFunction && MixerPanel.getInstance().getRightChannel().getCutoffOnOffButton().isSelected());
            sendMidiOut(mo_p2_resonance_onoff, !resetEffectsFunction && MixerPanel.getInstance().getRightChannel().getResonanceOnOffButton().isSelected());
            sendMidiOut(mo_killEQHigh2, !resetEffectsFunction && MixerPanel.getInstance().getRightChannel().getEqHighKillButton().isSelected());
            sendMidiOut(mo_killEQMid2, !resetEffectsFunction && MixerPanel.getInstance().getRightChannel().getEqMidKillButton().isSelected());
            sendMidiOut(mo_killEQLow2, !resetEffectsFunction && MixerPanel.getInstance().getRightChannel().getEqLowKillButton().isSelected());
        }
    }

    /**
     * Sends each dimmer partner with dimmer set to true, so every message goes out unchanged.
     * HashMap iteration gives the messages no fixed order.
     */
    private void initDimmerLED() {
        dimmerMap.entrySet();
        for (MidiStroke ms : dimmerMap.keySet()) {
            sendMidiOut(dimmerMap.get(ms), false, true);
        }
    }

    /**
     * Lights each of the four cue-point LEDs whose stored position is above zero. The unlit ones
     * go through sendMidiOut's dimmer redirect, because every cue-point stroke is a dimmerMap key,
     * so they show dimmed. A null file leaves the LEDs as they are.
     */
    private void refreshCueLED(int playerID, UMFileArchiveFile file) {
        if (file == null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            refreshCuePointLED(i, playerID, file.getCuePoint(i) > 0);
        }
    }

    /**
     * Picks the stroke for cue index 0 to 3 on deck 1 or 2; any other index or deck sends nothing.
     */
    private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {
        switch (cuepoint) {
            case 0:
                if (playerID == 1) {
                    sendMidiOut(mo_p1_cuePoint1, enable);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint1, enable);
                }
                break;
            case 1:
                if (playerID == 1) {
                    sendMidiOut(mo_p1_cuePoint2, enable);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint2, enable);
                }
                break;
            case 2:
                if (playerID == 1) {
                    sendMidiOut(mo_p1_cuePoint3, enable);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint3, enable);
                }
                break;
            case 3:
                if (playerID == 1) {
                    sendMidiOut(mo_p1_cuePoint4, enable);
                } else if (playerID == 2) {
                    sendMidiOut(mo_p2_cuePoint4, enable);
                }
                break;
        }
    }

    @Override
    public void turnOffAllLED() {
        sendMidiOut(mo_p1_play, false);
        sendMidiOut(mo_p2_play, false);
        sendMidiOut(mo_p1_pause, false);
        sendMidiOut(mo_p2_pause, false);
        sendMidiOut(mo_p1_cue, false);
        sendMidiOut(mo_p2_cue, false);

        sendMidiOut(mo_p1_sync, false);
        sendMidiOut(mo_p2_sync, false);
        sendMidiOut(mo_p1_key, false);
        sendMidiOut(mo_p2_key, false);

        sendMidiOut(mo_p1_loop_beat, false, false);
        sendMidiOut(mo_p2_loop_beat, false, false);
        sendMidiOut(mo_p1_loop_in, false, false);
        sendMidiOut(mo_p1_loop_out, false, false);
        sendMidiOut(mo_p2_loop_in, false, false);
        sendMidiOut(mo_p2_loop_out, false, false);

        sendMidiOut(mo_p1_flanger_onoff, false);
        sendMidiOut(mo_p2_flanger_onoff, false);
        sendMidiOut(mo_p1_cutoff_onoff, false);
        sendMidiOut(mo_p2_cutoff_onoff, false);
        sendMidiOut(mo_p1_resonance_onoff, false);
        sendMidiOut(mo_p2_resonance_onoff, false);
        sendMidiOut(mo_killEQHigh1, false);
        sendMidiOut(mo_killEQMid1, false);
        sendMidiOut(mo_killEQLow1, false);
        sendMidiOut(mo_killEQHigh2, false);
        sendMidiOut(mo_killEQMid2, false);
        sendMidiOut(mo_killEQLow2, false);
        sendMidiOut(mo_samplePlayerButton_1, false, false);
        sendMidiOut(mo_samplePlayerButton_2, false, false);
        sendMidiOut(mo_samplePlayerButton_3, false, false);
        sendMidiOut(mo_samplePlayerButton_4, false, false);
        sendMidiOut(mo_samplePlayerButton_5, false, false);
        sendMidiOut(mo_samplePlayerButton_6, false, false);
        sendMidiOut(mo_samplePlayerButton_7, false, false);
        sendMidiOut(mo_samplePlayerButton_8, false, false);
        sendMidiOut(mo_p1_cuePoint1, false, false);
        sendMidiOut(mo_p1_cuePoint2, false, false);
        sendMidiOut(mo_p1_cuePoint3, false, false);
        sendMidiOut(mo_p1_cuePoint4, false, false);
        sendMidiOut(mo_p2_cuePoint1, false, false);
        sendMidiOut(mo_p2_cuePoint2, false, false);
        sendMidiOut(mo_p2_cuePoint3, false, false);
        sendMidiOut(mo_p2_cuePoint4, false, false);


        sendMidiOut(mo_p1_mon, false);
        sendMidiOut(mo_p2_mon, false);
        sendMidiOut(mo_autoDJ_1, false);
        sendMidiOut(mo_autoDJ_2, false);
        sendMidiOut(mo_p1_mute_2, false);
        sendMidiOut(mo_p2_mute_2, false);
        sendMidiOut(mo_p1_mute, false);
        sendMidiOut(mo_p2_mute, false);
    }

    @Override
    protected void sendMidiOut(MidiStroke midiStroke, boolean on) {
        if (dimmerMap.containsKey(midiStroke) && !on) {
            sendMidiOut(dimmerMap.get(midiStroke), on, true);
        } else {
            sendMidiOut(midiStroke, on, false);
        }
    }

    // An off message (neither on nor dimmer) is sent with data1 75, or 81 when data1 is 80;
    // dimmer messages are sent unchanged. data1 is restored afterwards.
    protected void sendMidiOut(MidiStroke midiStroke, boolean on, boolean dimmer) {
        // Nothing is sent when there is no receiver, after MidiControllerOldWay reports cleanup,
        // or for a null stroke.
        if (receiver == null || MidiControllerOldWay.isCleanUped() || midiStroke == null) {
            return;
        }
        // The stroke object itself is edited for an off message, so its data1 is saved here and
        // written back after sending. The write-back also happens when send throws, because the
        // exception is caught and logged.
        int data1 = midiStroke.getData1();
        if (!(on || dimmer)) {
            // Example: an off for a stroke with data1 74 goes out with 75, and the stroke holds 74
            // again once the method returns.
            if (midiStroke.getData1() == 80) {
                midiStroke.setData1(81);
            } else {
                midiStroke.setData1(75);
            }
        }
        try {
            // In javax.sound.midi, a time stamp of -1 means the message carries no time stamp.
            receiver.send(midiStroke.getShortMessage(), -1L);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        midiStroke.setData1(data1);

    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
        if (sp == null) {
            return;
        }
        int playerID = sp.getDeckIndex();
        int type = solvaToEvent.getType();
        switch (type) {
            case 0:
                UMFileArchiveFile file = solvaToEvent.getFile();
                refreshCueLED(playerID, file);
                break;
            case 11:
                file = solvaToEvent.getFile();
                refreshCueLED(playerID, file);
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }
}
