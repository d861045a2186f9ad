/*
 * Ties a two-deck MIDI controller to the player, mixer, playlist and file-archive panels in both
 * directions. Incoming strokes are handled by MidiAction objects registered in the inherited
 * action map under ActionNames keys. GUI and preference changes go back to the controller as
 * NOTE_ON or CONTROL_CHANGE messages that set its lamps. The constructor fixes the order: base
 * fields and the preference listener, then initListeners, which captures the deck buttons, then
 * initConsoleButtons, which pushes the current state to the hardware. Deck code takes a player
 * number of 1 or 2 and sends on MIDI channel playerID - 1. The focusedEffect fields are shared
 * state: the setFocusTo handlers write them, and the FX knob, effect on/off and lamp refresh read
 * them.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.MidiControlCodes;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiAction;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiCutOff;
import com.solvato.widgets.mixer.elements.PotiFlanger;
import com.solvato.widgets.mixer.elements.PotiResonance;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Registered as a PlayerListener in initListeners, so player events reach playerStateChanged,
 * which keeps the cue lamps of the function keys current.
 */
public class ActionMap_AmericanAudio_Radius1000 extends ActionMapBase implements PlayerListener {

    /**
     * Each _1/_2 pair of lamp strokes shares its note number and differs in the second constructor
     * argument, 0 versus 1. The instances are static and shared, and sendMidiOut(MidiStroke,
     * boolean) overwrites their data2 on every call, so each object keeps the last value sent.
     */
    private static final MidiStroke mo_adv1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 0x2f);
    private static final MidiStroke mo_adv2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x2f);
    static final MidiStroke mo_playPause1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 0x2a);
    static final MidiStroke mo_playPause2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x2a);
    static final MidiStroke mo_cue1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 0x30);
    static final MidiStroke mo_cue2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x30);
    static final MidiStroke mo_loopOut1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 5);
    static final MidiStroke mo_loopOut2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 5);
    static final MidiStroke mo_smartLoop1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 2);
    static final MidiStroke mo_smartLoop2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 2);
    static final MidiStroke mo_lock1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 6);
    static final MidiStroke mo_lock2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 6);
    /**
     * The four pitch-range pairs are always sent together by the pitch-range listener in
     * initListeners. For a range of 4, 8, 16 or 100, exactly one of a deck's four lamps gets 127.
     */
    static final MidiStroke mo_pitchRange4_1 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 0xc);
    static final MidiStroke mo_pitchRange4_2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0xc);
    static final MidiStroke mo_pitchRange8_1 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 0x31);
    static final MidiStroke mo_pitchRange8_2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x31);
    static final MidiStroke mo_pitchRange16_1 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 0x32);
    static final MidiStroke mo_pitchRange16_2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x32);
    static final MidiStroke mo_pitchRange100_1 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 0x33);
    static final MidiStroke mo_pitchRange100_2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x33);
    static final MidiStroke mo_jogModeScratch1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 0x1e);
    static final MidiStroke mo_jogModeScratch2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x1e);
    static final MidiStroke mo_jogModeNormal1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 0x18);
    static final MidiStroke mo_jogModeNormal2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 0x18);
    public static final int STATE_OFF = 0;
    public static final int BUTTON_MODE_GREEN = 1;
    public static final int BUTTON_MODE_ORANGE = 2;
    public static final int SAMPLE_MODE = 0;
    public static final int CUE_MODE = 1;
    public boolean isBreaking;
    /**
     * Controller preferences, shared as a singleton. The constructor's listener on it redraws the
     * function-key and jog-mode lamps. Many actions read break-key, back-key, tree-mode and
     * function-key state from it on each stroke.
     */
    protected MidiPreferences_AmericanAudio_Radius1000 prefs;
    private boolean[] lastKnobClick;
    private boolean[] spPitchTimeRangeLock;
    private boolean[] spTimeButtonLock;
    /**
     * Deck buttons captured from the sound player panels in initListeners. initConsoleButtons
     * calls notify on them, so it only works after initListeners has assigned them.
     */
    private ButtonLoopBeat b_loopBeat1;
    private ButtonLoopBeat b_loopBeat2;
    private ButtonLoopOut b_loopOut1;
    private ButtonLoopOut b_loopOut2;
    private ButtonPitchSwitch b_pitchSwitch1;
    private ButtonPitchSwitch b_pitchSwitch2;
    /**
     * The effect control that each deck's FX knob and effect on/off key act on. The constructor
     * and setFocusToFlanger point them at the flanger, and the cut-off and resonance focus actions
     * repoint them. refreshEffectLEDs checks the poti's class to choose which lamp to light.
     */
    PotiAbstract focusedEffectPoti1;
    PotiAbstract focusedEffectPoti2;
    SoundPlayerToggleButton focusedEffectOnOffButton1;
    SoundPlayerToggleButton focusedEffectOnOffButton2;
    /**
     * Keeps the single-tracks toggle action that actionSwitchSingleTracks creates, alongside the
     * copy put into the action map.
     */
    private MidiAction actionSwitchSwingleTracks;

    public ActionMap_AmericanAudio_Radius1000(Receiver receiverFromDevice, int playerID) {
        super(receiverFromDevice, playerID);
        // Focus starts on each deck's flanger knob and flanger switch, the same state that
        // setFocusToFlanger restores later.
        MixerPanel panel = MixerPanel.getInstance();
        this.focusedEffectPoti1 = panel.mixerPlayer1.getPotiFlanger();
        panel = MixerPanel.getInstance();
        this.focusedEffectPoti2 = panel.mixerPlayer2.getPotiFlanger();
        panel = MixerPanel.getInstance();
        this.focusedEffectOnOffButton1 = panel.mixerPlayer1.getFlangerButton();
        panel = MixerPanel.getInstance();
        this.focusedEffectOnOffButton2 = panel.mixerPlayer2.getFlangerButton();
        this.setJogwheelTouchable(true);
        this.setScratchSensitivityValue(1.0D);
        // 64 is the threshold the actions compare data2 against. A button stroke above it counts
        // as a press and anything else as a release. For knobs, the side of 64 gives the
        // direction.
        this.data2CenterValue = 64;
        this.rotaryMaxValue = 1000.0D;
        this.lastKnobClick = new boolean[]{false, false};
        this.spPitchTimeRangeLock = new boolean[]{false, false};
        this.spTimeButtonLock = new boolean[]{false, false};
        this.jogwheelPitchingSpeedOffset = 5;
        this.jogwheelSensityFrameSearching = 200;
        this.prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();
        // Handles only the function-key-mode and jog-mode keys of each deck; the last character of
        // the key selects the deck. Any other controller preference is ignored here.
        this.prefs.addPreferencesChangeListener(new PreferenceChangeListener() {
            @Override
            public final void preferenceChange(PreferenceChangeEvent evt) {
                String key = evt.getKey();
                if (key.equals("function_keys_mode.1")) {
                    ActionMap_AmericanAudio_Radius1000.this.showFunctionKeysMode(1);
                } else if (key.equals("function_keys_mode.2")) {
                    ActionMap_AmericanAudio_Radius1000.this.showFunctionKeysMode(2);
                } else if (key.equals("jogmode.1")) {
                    ActionMap_AmericanAudio_Radius1000.this.showJogMode(1);
                } else if (key.equals("jogmode.2")) {
                    ActionMap_AmericanAudio_Radius1000.this.showJogMode(2);
                }
            }
        });
        // initListeners must come first. It assigns b_play1, b_loopOut1 and the other deck buttons
        // that initConsoleButtons then asks to notify, so swapping the two calls would dereference
        // null fields.
        this.initListeners();
        this.initConsoleButtons();
    }

    @Override
    public void createDefaultActions() {
        super.createDefaultActions();
        this._switchEffectsMode();
        this._switchPitchRange();
    }

    private void _switch_pitchbend_pitchvalue() {
        // On a press above the center value, flips the controller's pitch button mode between 0
        // and 1. Any stored value other than 0 becomes 0, and releases do nothing. Example: mode 0
        // with data2 127 gives mode 1, and the release that follows with data2 0 leaves it at 1.
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                if (midiStroke.getData2() > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    int val = MidiPreferences_AmericanAudio_Radius1000.getInstance().getPitchButtonMode();
                    if (val == 0) {
                        MidiPreferences_AmericanAudio_Radius1000.getInstance().setPitchButtonMode(1);
                    } else {
                        MidiPreferences_AmericanAudio_Radius1000.getInstance().setPitchButtonMode(0);
                    }
                }

            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SWITCH_PITCHBEND_PITCHVALUE, action);
    }

    /**
     * Sends a CONTROL_CHANGE on channel playerID - 1 with the state 74 when greenEnabled is true
     * and 75 otherwise, plus the index 0x1e for the knob lamp.
     */
    private void enableKnobLED(int playerID, boolean greenEnabled) {
        MidiStroke ms = new MidiStroke();
        int state = 74;
        if (!greenEnabled) {
            state = 75;
        }

        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, state, 0x1e);
        this.sendMidiOut(ms);
    }

    /**
     * Same scheme for the playlist button lamp at index 2: state 74 when greenEnabled is true, 75
     * otherwise.
     */
    private void enablePlayListButtonLED(int playerID, boolean greenEnabled) {
        MidiStroke ms = new MidiStroke();
        if (greenEnabled) {
            ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 2);
        } else {
            ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 2);
        }

        this.sendMidiOut(ms);
    }

    @Override
    public void initListeners() {
        try {
            SolvaToEventManager eventManager = SolvaToEventManager.getInstance();
            eventManager.addPlayerListener(this, 0);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }

        SoundPlayerPanel sp1 = this.getSoundPlayerPanel1();
        SoundPlayerPanel sp2 = this.getSoundPlayerPanel2();
        this.b_play1 = sp1.b_play;
        this.b_play1.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_playPause1, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_play2 = sp2.b_play;
        this.b_play2.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_playPause2, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_cue1 = sp1.b_cue;
        this.b_cue1.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_cue1, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_cue2 = sp2.b_cue;
        this.b_cue2.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_cue2, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_loopBeat1 = sp1.b_loopBeat;
        this.b_loopBeat1.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_smartLoop1, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_loopBeat2 = sp2.b_loopBeat;
        this.b_loopBeat2.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_smartLoop2, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_loopOut1 = sp1.b_loopOut;
        this.b_loopOut1.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_loopOut1, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_loopOut2 = sp2.b_loopOut;
        this.b_loopOut2.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_loopOut2, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        // The mixer channel parts are taken from the mixer singleton here, between the button
        // hooks.
        this.channelMixerPart1 = MixerPanel.getInstance().mixerPlayer1;
        this.channelMixerPart2 = MixerPanel.getInstance().mixerPlayer2;
        this.b_pitchSwitch1 = sp1.b_pitchSwitch;
        this.b_pitchSwitch1.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_lock1, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        this.b_pitchSwitch2 = sp2.b_pitchSwitch;
        this.b_pitchSwitch2.addObservableButtonListener(new ObservableButtonListener() {
            @Override
            public final void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_lock2, state.equals(ObservableButtonStates.STATE_ON));
            }
        });
        // Pitch-range keys end in the deck number, and any key not ending in ".1" is treated as
        // deck 2. The new value is parsed as an int, so a non-numeric value throws
        // NumberFormatException out of the listener. Example: key audio.pitch_range.2 with value
        // 16 sends mo_pitchRange16_2 at 127 and the 4, 8 and 100 strokes of deck 2 at 0. The
        // vinyl-mode key drives the scratch lamps of both decks from one boolean.
        SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {
            @Override
            public final void preferenceChange(PreferenceChangeEvent evt) {
                if (evt.getKey().startsWith("audio.pitch_range.")) {
                    boolean isPlayer1 = evt.getKey().endsWith(".1");
                    int ps = Integer.parseInt(evt.getNewValue());
                    ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(isPlayer1 ? ActionMap_AmericanAudio_Radius1000.mo_pitchRange4_1 : ActionMap_AmericanAudio_Radius1000.mo_pitchRange4_2, ps == 4);
                    ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(isPlayer1 ? ActionMap_AmericanAudio_Radius1000.mo_pitchRange8_1 : ActionMap_AmericanAudio_Radius1000.mo_pitchRange8_2, ps == 8);
                    ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(isPlayer1 ? ActionMap_AmericanAudio_Radius1000.mo_pitchRange16_1 : ActionMap_AmericanAudio_Radius1000.mo_pitchRange16_2, ps == 16);
                    ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(isPlayer1 ? ActionMap_AmericanAudio_Radius1000.mo_pitchRange100_1 : ActionMap_AmericanAudio_Radius1000.mo_pitchRange100_2, ps == 100);
                } else if (evt.getKey().equals("sp.change_vinyl_mode")) {
                    ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_jogModeScratch1, Boolean.parseBoolean(evt.getNewValue()));
                    ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_jogModeScratch2, Boolean.parseBoolean(evt.getNewValue()));
                }

            }
        });
        // getStateChange() == 1 is ItemEvent.SELECTED. The jog-normal lamps of both decks
        // therefore follow the fade toggle button: selected sends 127 and deselected sends 0.
        FadingPanel.getInstance().getFadeToggleButton().addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent e) {
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_jogModeNormal1, e.getStateChange() == 1);
                ActionMap_AmericanAudio_Radius1000.this.sendMidiOut(ActionMap_AmericanAudio_Radius1000.mo_jogModeNormal2, e.getStateChange() == 1);
            }
        });
    }

    @Override
    public void sendMidiOut(MidiStroke midiStroke, boolean greenEnabled) {
        if (this.receiver != null && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {
            byte state = 127;
            if (!greenEnabled) {
                state = 0;
            }

            midiStroke.setData2(state);

            try {
                this.receiver.send(midiStroke.getShortMessage(), -1L);
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }

        }
    }

    /**
     * Each function key has two lamp indices: the green one is 18 + 2 * (keyNo - 1) and the other
     * is 17 + 2 * (keyNo - 1). So key 1 uses 18 or 17, and key 3 uses 22 or 21. The state is 74
     * when enabled and 75 when disabled. keyNo is not range-checked.
     */
    private void enableFunctionKeyLED(int player, int keyNo, boolean enabled, boolean greenLED) {
        MidiStroke ms = new MidiStroke();
        int state = 74;
        if (!enabled) {
            state = 75;
        }

        int greenLHIndex;
        if (greenLED) {
            greenLHIndex = 18 + 2 * (keyNo - 1);
        } else {
            greenLHIndex = 17 + 2 * (keyNo - 1);
        }

        ms.setMidiValues(player - 1, MidiControlCodes.CONTROL_CHANGE.type, state, greenLHIndex);
        this.sendMidiOut(ms);
    }

    /**
     * Pitch key lamp at index 8 with state 74 or 75. preferenceChange drives it together with the
     * key-adjust lamp from the pitch slider mode.
     */
    private void enablePitchKey(int playerID, boolean greenEnabled) {
        MidiStroke ms = new MidiStroke();
        int state = 74;
        if (!greenEnabled) {
            state = 75;
        }

        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, state, 8);
        this.sendMidiOut(ms);
    }

    /**
     * The pitch-bend key lamp uses index 4 with the same 74/75 states.
     */
    private void enablePitchBendKey(int playerID, boolean greenEnabled) {
        MidiStroke ms = new MidiStroke();
        int state = 74;
        if (!greenEnabled) {
            state = 75;
        }

        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, state, 4);
        this.sendMidiOut(ms);
    }

    @Override
    public void initConsoleButtons() {
        this.showWelcomeDisplay();
        this.b_loopOut1.notifyObservableButtonListeners();
        this.b_loopOut2.notifyObservableButtonListeners();
        this.b_play1.notifyObservableButtonListeners();
        this.b_play2.notifyObservableButtonListeners();
        this.b_cue1.notifyObservableButtonListeners();
        this.b_cue2.notifyObservableButtonListeners();
        this.b_pitchSwitch1.notifyObservableButtonListeners();
        this.b_pitchSwitch2.notifyObservableButtonListeners();
        this.enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
        this.enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);
        this.showSingleTracksStateInDisplay(1);
        this.showSingleTracksStateInDisplay(2);
        this.showFunctionKeysMode(1);
        this.showFunctionKeysMode(2);
        this.showJogMode(1);
        this.showJogMode(2);
        this.setFocusToFlanger(1);
        this.setFocusToFlanger(2);
    }

    /**
     * Mode 1 sets all five function-key lamps to the enabled state. Mode 0 clears them and then
     * shows the stored cue points, which clears them again before lighting one lamp per cue. Any
     * other mode leaves the lamps untouched.
     */
    void showFunctionKeysMode(int playerID) {
        int mode = this.prefs.getFunctionKeysMode(playerID);
        if (mode == 1) {
            this.enableFunctionKeyLED(playerID, 1, true, false);
            this.enableFunctionKeyLED(playerID, 2, true, false);
            this.enableFunctionKeyLED(playerID, 3, true, false);
            this.enableFunctionKeyLED(playerID, 4, true, false);
            this.enableFunctionKeyLED(playerID, 5, true, false);
        } else if (mode == 0) {
            this.enableFunctionKeyLED(playerID, 1, false, false);
            this.enableFunctionKeyLED(playerID, 2, false, false);
            this.enableFunctionKeyLED(playerID, 3, false, false);
            this.enableFunctionKeyLED(playerID, 4, false, false);
            this.enableFunctionKeyLED(playerID, 5, false, false);
            this.showCuePointsForActualSoundFile(playerID);
        }

    }

    /**
     * The stroke is built with data2 already 127 or 0, and sendMidiOut(ms, enabled) writes the
     * same value again. Deck 1 passes 0 as the second constructor argument; any other player
     * passes 1.
     */
    private void enableMemoLED(int player, boolean enabled) {
        MidiStroke ms = new MidiStroke(player, player == 1 ? 0 : 1, MidiCommands.MIDI_NOTE_ON, 0x1c, enabled ? 127 : 0);
        this.sendMidiOut(ms, enabled);
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.soundPlayerPanel;
        if (sp != null) {
            SoundPlayerPanel p = sp;
            int playerID = sp.soundPlayer.getPlayerID();
            SolvaToEvent uv = solvaToEvent;
            switch (solvaToEvent.type) {
                case 0:
                    if (MidiPreferences_AmericanAudio_Radius1000.getInstance().getFunctionKeysMode(playerID) == 0) {
                        this.showCuePointsForActualSoundFile(playerID);
                    }

                    return;
                case 1:
                    return;
                case 2:
                    return;
                case 3:
                    return;
                case 11:
                    if (MidiPreferences_AmericanAudio_Radius1000.getInstance().getFunctionKeysMode(playerID) == 0) {
                        this.showCuePointsForActualSoundFile(playerID);
                    }
                    break;
                case 14:
                    this.showCuePointsForActualSoundFile(playerID);
                    return;
            }

        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    /**
     * The continuous and single lamps are always driven as opposites. With tracks mode on, the
     * continuous lamp gets state 77 and the single lamp 78; with tracks mode off, the reverse.
     */
    public void showSingleTracksStateInDisplay(int player) {
        boolean tracksMode = SystemPreferences.getInstance().sp_isTracksModeOn(player);
        this.enableContinuesLED(player, tracksMode);
        this.enableSingleLED(player, !tracksMode);
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        String name = evt.getKey();
        super.preferenceChange(evt);
        if (name.equals("soundplayer.tracks_mode_on.1")) {
            this.showSingleTracksStateInDisplay(1);
        } else if (name.equals("soundplayer.tracks_mode_on.2")) {
            this.showSingleTracksStateInDisplay(2);
        } else {
            boolean mode;
            if (name.equals("soundplayerpitchslider_mode.1")) {
                mode = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1;
                this.enableKeyAdjLED(1, mode);
                this.enablePitchKey(1, mode);
            } else if (name.equals("soundplayerpitchslider_mode.2")) {
                mode = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1;
                this.enableKeyAdjLED(2, mode);
                this.enablePitchKey(2, mode);
            } else if (name.equals("soundplayerenable_cue_save_mode.1")) {
                boolean en = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1);
                this.enableMemoLED(1, en);
            } else if (name.equals("soundplayerenable_cue_save_mode.2")) {
                this.enableMemoLED(2, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2));
            }
        }

    }

    private void _switchEffectsMode() {
        // Only a full press (data2 exactly 127) changes the mode, for the deck the stroke came
        // from. Note 39 selects effects mode 1, note 45 mode 0 and note 3 mode 2; other notes are
        // ignored.
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int note = midiStroke.getData1();
                if (midiStroke.getData2() == 127) {
                    if (note == 39) {
                        ActionMap_AmericanAudio_Radius1000.this.prefs.setEffectsMode(1, player);
                    } else if (note == 45) {
                        ActionMap_AmericanAudio_Radius1000.this.prefs.setEffectsMode(0, player);
                    } else if (note == 0x3) {
                        ActionMap_AmericanAudio_Radius1000.this.prefs.setEffectsMode(2, player);
                    }
                }

            }
        };
        this.put(ActionNames_AmericanAudio_Radius1000.ACTION_SWITCH_EFFECTS_MODE, action);
    }

    protected void _switchSampleCueMode() {
        // Acts on release (data2 exactly 0) rather than on press. The sample/cue mode flips
        // between 0 and 1, and any stored value other than 0 becomes 0. The player argument is not
        // read, so one mode serves both decks.
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                if (midiStroke.getData2() == 0) {
                    int val = ActionMap_AmericanAudio_Radius1000.this.prefs.getSampleCueMode();
                    if (val == 0) {
                        ActionMap_AmericanAudio_Radius1000.this.prefs.setSampleCueMode(1);
                    } else {
                        ActionMap_AmericanAudio_Radius1000.this.prefs.setSampleCueMode(0);
                    }
                }

            }
        };
        this.put(ActionNames_AmericanAudio_Radius1000.ACTION_SWITCH_SAMPLE_CUE_MODE, action);
    }

    protected void _backToTop() {
        // A press above the center value moves the deck's search bar to position 0.0; releases are
        // ignored.
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                if (midiStroke.getData2() > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    SoundPlayerPanel sp = ActionMap_AmericanAudio_Radius1000.this.getSoundPlayerPanel(player);
                    sp.bar_search.setPosition(0.0D);
                }

            }
        };
        this.put(ActionNames.ACTION_SP_BACK_TO_TOP, action);
    }

    @Override
    public void _fade() {
        Action action = new AbstractAction() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public final void run() {
                        MixerPanel panel = MixerPanel.getInstance();
                        panel.channelMixerMid.fadingPanel.fadeToNext();
                    }
                });
            }
        };
        this.put(ActionNames.ACTION_MIXER_NEXT, action);
        action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                if (midiStroke.getData2() > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    MixerPanel panel = MixerPanel.getInstance();
                    panel.channelMixerMid.fadingPanel.toggleAutoDJ();
                }

            }
        };
        this.put(ActionNames.ACTION_MIXER_AUTODJ, action);
    }

    protected void _eq_kill() {
        // Each of the three kill actions takes the deck 1 button for player 1 and the deck 2
        // button for any other player. It flips the button's selection when data2 is above 64; a
        // release or a null button does nothing. Example: data2 127 on a selected high-kill button
        // deselects it.
        Action actionEqKill = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                SoundPlayerToggleButton button;
                if (player == 1) {
                    button = MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton();
                } else {
                    button = MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton();
                }

                if (button != null) {
                    if (data2 > 64) {
                        button.setSelected(!button.isSelected());
                    }
                }

            }
        };
        this.put(ActionNames.ACTION_MIXER_EQ_HIGH_KILL, actionEqKill);
        actionEqKill = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                SoundPlayerToggleButton button;
                if (player == 1) {
                    button = MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton();
                } else {
                    button = MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton();
                }

                if (button != null) {
                    if (data2 > 64) {
                        button.setSelected(!button.isSelected());
                    }
                }

            }
        };
        this.put(ActionNames.ACTION_MIXER_EQ_MID_KILL, actionEqKill);
        actionEqKill = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                SoundPlayerToggleButton button;
                if (player == 1) {
                    button = MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton();
                } else {
                    button = MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton();
                }

                if (button != null) {
                    if (data2 > 64) {
                        button.setSelected(!button.isSelected());
                    }
                }

            }
        };
        this.put(ActionNames.ACTION_MIXER_EQ_LOW_KILL, actionEqKill);
    }

    private void _master() {
        // The raw data2 (0 to 127) goes straight to the master volume poti through setValueMidi,
        // whatever the player.
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                MasterVolumeGainPanel gainPanel;
                (gainPanel = MasterEffectsPanel.getInstance().masterVolumeGainPanel).potiMasterVolume.setValueMidi(midiStroke.getData2());
            }
        };
        this.am.put(ActionNames.ACTION_MIXER_MASTER_VOLUME, action);
    }

    /**
     * Squares the value. Example: 0.5 becomes 0.25.
     */
    protected float breakAlgXtoY(float value) {
        return value * value;
    }

    /**
     * Square root, the inverse of breakAlgXtoY for non-negative input. Example: 0.25 becomes 0.5.
     */
    protected float breakAlgYtoX(float value) {
        return (float) Math.sqrt((double) value);
    }

    public void actionSwitchFunctionKeysMode() {
        // Toggles the function-key mode of the pressing deck when data2 is above the center value.
        // The lamps are redrawn by the constructor's listener on function_keys_mode.1 and .2, not
        // here.
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                if (data2 > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    ActionMap_AmericanAudio_Radius1000.this.switchFunctionKeysMode(player);
                }

            }
        };
        this.put(ActionNames_AmericanAudio_Radius1000.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, action);
    }

    /**
     * Only modes 0 and 1 are switched; any other stored mode stays as it is.
     */
    void switchFunctionKeysMode(int player) {
        int mode = this.prefs.getFunctionKeysMode(player);
        switch (mode) {
            case 0:
                this.prefs.setFunctionKeysMode(player, 1);
                break;
            case 1:
                this.prefs.setFunctionKeysMode(player, 0);
        }
    }

    @Override
    public void _searchForward() {
        Action actionSearchForward = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                if (data2 > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    if (!ActionMap_AmericanAudio_Radius1000.this.searchForwardTimer[player - 1].isRunning()) {
                        ActionMap_AmericanAudio_Radius1000.this.searchForwardTimer[player - 1].start();
                    }
                } else if (ActionMap_AmericanAudio_Radius1000.this.searchForwardTimer[player - 1] != null) {
                    if (ActionMap_AmericanAudio_Radius1000.this.searchForwardTimer[player - 1].isRunning()) {
                        ActionMap_AmericanAudio_Radius1000.this.searchForwardTimer[player - 1].stop();
                    }
                }

            }
        };
        this.am.put(ActionNames.ACTION_SP_SEARCH_FORWARD, actionSearchForward);
    }

    @Override
    public void _searchBackward() {
        // Same press-and-hold pattern, using the backward timer array.
        Action actionSearchBackward = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                ActionMap_AmericanAudio_Radius1000.this.getSoundPlayerPanel(player);
                if (data2 > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    if (!ActionMap_AmericanAudio_Radius1000.this.searchBackwardTimer[player - 1].isRunning()) {
                        ActionMap_AmericanAudio_Radius1000.this.searchBackwardTimer[player - 1].start();
                    }
                } else if (ActionMap_AmericanAudio_Radius1000.this.searchBackwardTimer[player - 1] != null) {
                    if (ActionMap_AmericanAudio_Radius1000.this.searchBackwardTimer[player - 1].isRunning()) {
                        ActionMap_AmericanAudio_Radius1000.this.searchBackwardTimer[player - 1].stop();
                    }
                }

            }
        };
        this.am.put(ActionNames.ACTION_SP_SEARCH_BACKWARD, actionSearchBackward);
    }

    @Override
    public void actionPitchFader() {
        this.put(ActionNames.ACTION_SP_PITCH_FADER, new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                if (ActionMap_AmericanAudio_Radius1000.this.prefs.isBreakKeyPressed(player)) {
                    int value = midiStroke.getData2();
                    int newValue;
                    if (value > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                        newValue = (int) ((float) ActionMap_AmericanAudio_Radius1000.this.data2CenterValue + (float) (value - ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) * 1.527778F);
                        if (newValue > 127) {
                            newValue = 127;
                        }

                        midiStroke.setData2(newValue);
                    } else {
                        newValue = (int) ((float) ActionMap_AmericanAudio_Radius1000.this.data2CenterValue + (float) (value - ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) * 1.54889F);
                        if (newValue < 0) {
                            newValue = 0;
                        }

                        midiStroke.setData2(newValue);
                    }
                } else {
                    MidiAction a = (MidiAction) ActionMap_AmericanAudio_Radius1000.this.am.get(ActionNames.ACTION_SP_PITCH_SLIDER);
                    a.performAction(midiStroke, player);
                }

            }
        });
    }

    @Override
    public void _cutoff() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int newValue;
                int value = midiStroke.getData2();
                PotiAbstract focusedEffectPoti;
                if (player == 1) {
                    focusedEffectPoti = MixerPanel.getInstance().mixerPlayer1.getPotiCutOff();
                } else {
                    focusedEffectPoti = MixerPanel.getInstance().mixerPlayer2.getPotiCutOff();
                }

                int maxValue = focusedEffectPoti.getMaximum();
                int minValue = focusedEffectPoti.getMinimum();
                if (value > 64) {
                    if (focusedEffectPoti.getValue() >= maxValue - 15) {
                        newValue = maxValue;
                    } else {
                        newValue = focusedEffectPoti.getValue() + 15;
                    }
                } else if (value >= 64) {
                    newValue = value;
                } else if (focusedEffectPoti.getValue() <= 15) {
                    newValue = 0;
                } else {
                    newValue = focusedEffectPoti.getValue() - 15;
                }

                focusedEffectPoti.setValue(newValue);

            }
        };
        this.am.put(ActionNames.ACTION_MIXER_EFFECTS_CUTOFF, action);
    }

    @Override
    public void _flanger() {
        Action actionFlanger1 = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int newValue;
                int value = midiStroke.getData2();
                PotiAbstract focusedEffectPoti;
                if (player == 1) {
                    focusedEffectPoti = MixerPanel.getInstance().mixerPlayer1.getPotiFlanger();
                } else {
                    focusedEffectPoti = MixerPanel.getInstance().mixerPlayer2.getPotiFlanger();
                }

                int maxValue = focusedEffectPoti.getMaximum();
                int minValue = focusedEffectPoti.getMinimum();
                if (value > 64) {
                    if (focusedEffectPoti.getValue() >= maxValue - 15) {
                        newValue = maxValue;
                    } else {
                        newValue = focusedEffectPoti.getValue() + 15;
                    }
                } else if (value >= 64) {
                    newValue = value;
                } else if (focusedEffectPoti.getValue() <= 15) {
                    newValue = 0;
                } else {
                    newValue = focusedEffectPoti.getValue() - 15;
                }

                focusedEffectPoti.setValue(newValue);

            }
        };
        this.am.put(ActionNames.ACTION_MIXER_EFFECTS_FLANGER, actionFlanger1);
    }

    @Override
    public void _resonance() {
        Action actionResonance = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int newValue;
                int value = midiStroke.getData2();
                PotiAbstract focusedEffectPoti;
                if (player == 1) {
                    focusedEffectPoti = MixerPanel.getInstance().mixerPlayer1.getPotiResonance();
                } else {
                    focusedEffectPoti = MixerPanel.getInstance().mixerPlayer2.getPotiResonance();
                }

                int maxValue = focusedEffectPoti.getMaximum();
                int minValue = focusedEffectPoti.getMinimum();
                if (value > 64) {
                    if (focusedEffectPoti.getValue() >= maxValue - 15) {
                        newValue = maxValue;
                    } else {
                        newValue = focusedEffectPoti.getValue() + 15;
                    }
                } else if (value >= 64) {
                    newValue = value;
                } else if (focusedEffectPoti.getValue() <= 15) {
                    newValue = 0;
                } else {
                    newValue = focusedEffectPoti.getValue() - 15;
                }

                focusedEffectPoti.setValue(newValue);

            }
        };
        this.am.put(ActionNames.ACTION_MIXER_EFFECTS_RESONANCE, actionResonance);
    }

    private void _scrollInPlaylists() {
        // Focus moves to the deck's playlist table at once, while every selection change is queued
        // on the Swing event thread through invokeLater. A value below the center moves down the
        // list; the center and above move up.
        Action actionScrollInPlaylists = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                final int data2 = midiStroke.getData2();
                final SoundPlayerPanel soundPlayerPanel = ActionMap_AmericanAudio_Radius1000.this.getSoundPlayerPanel(player);
                UMFocusTraversalPolicy.getInstance().setFocusTo(soundPlayerPanel.playListPanel.playListTable);
                // with the back key held the knob moves the selected entry instead of the selection
                if (ActionMap_AmericanAudio_Radius1000.this.prefs.isBackKeyPressed(player)) {
                    if (data2 < ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                // The row is read before the move so that, after
                                // moveSelectedRowDown, the selection can be set to row + 1 and
                                // follow the moved entry. The up case mirrors this with row - 1.
                                int row = soundPlayerPanel.playListPanel.playListTable.getSelectedRow();
                                soundPlayerPanel.playListPanel.playListTable.moveSelectedRowDown();
                                soundPlayerPanel.playListPanel.playListTable.selectRow(row + 1, true);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                int row = soundPlayerPanel.playListPanel.playListTable.getSelectedRow();
                                soundPlayerPanel.playListPanel.playListTable.moveSelectedRowUp();
                                soundPlayerPanel.playListPanel.playListTable.selectRow(row - 1, true);
                            }
                        });
                    }
                } else if (data2 < ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            soundPlayerPanel.playListPanel.playListTable.selectNextRow(false);
                        }
                    });
                } else {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            soundPlayerPanel.playListPanel.playListTable.selectPreviousRow(false);
                        }
                    });
                }

            }
        };
        this.am.put(ActionNames.ACTION_PL_SCROLL, actionScrollInPlaylists);
    }

    private void actionScrollInFileArchive() {
        Action actionScrollInFileArchive = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                final int data2 = midiStroke.getData2();
                // Tree mode, read from the controller preferences on each stroke, decides whether
                // the knob walks the groups tree or the file table. Both branches use the same
                // direction: below the center goes to the next node or row, the center and above
                // go to the previous one. Focus moves immediately, and the selection change is
                // queued on the event thread.
                if (ActionMap_AmericanAudio_Radius1000.this.prefs.isEnableFATreeMode()) {
                    final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                    UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
                    if (data2 >= ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                tree.selectPreviousNode(false);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                tree.selectNextNode(false);
                            }
                        });
                    }
                } else {
                    final FileArchiveTable faTable = FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable;
                    UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
                    if (data2 < ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                faTable.selectNextRow(false);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                faTable.selectPreviousRow(false);
                            }
                        });
                    }
                }

            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_FA_SCROLL, actionScrollInFileArchive);
    }

    private void _loadSelectedFileFromFocusedPlaylist() {
        Action actionLoadFileFromPlaylist = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Loads the entry selected in the stroke's deck playlist on every stroke, whatever
                // its data2.
                SoundPlayerPanel sp = ActionMap_AmericanAudio_Radius1000.this.getSoundPlayerPanel(player);
                sp.loadSelectedPlaylistFile();
            }
        };
        this.am.put(ActionNames.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, actionLoadFileFromPlaylist);
    }

    private void _setFocusToPlayer1() {
        this.put(ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Ignores the stroke's deck and always targets deck 1's playlist table, on data2
                // above 64.
                int value = midiStroke.getData2();
                if (value > 64) {
                    SoundPlayerPanel sp1 = ActionMap_AmericanAudio_Radius1000.this.getSoundPlayerPanel1();
                    sp1.playListPanel.playListTable.takeFocus();
                }

            }
        });
    }

    private void _setFocusToPlayer2() {
        this.put(ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Ignores the stroke's deck and always targets deck 2's playlist table, on data2
                // above 64.
                int value = midiStroke.getData2();
                if (value > 64) {
                    SoundPlayerPanel sp2 = ActionMap_AmericanAudio_Radius1000.this.getSoundPlayerPanel2();
                    sp2.playListPanel.playListTable.takeFocus();
                }

            }
        });
    }

    private void _setFocusToFlanger() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Runs on every stroke, whatever its data2.
                ActionMap_AmericanAudio_Radius1000.this.setFocusToFlanger(player);
            }
        };
        this.am.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_FLANGER, action);
    }

    /**
     * Player IDs other than 1 and 2 change no focus but still trigger the lamp refresh.
     */
    public void setFocusToFlanger(int playerID) {
        if (playerID == 1) {
            this.focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiFlanger();
            this.focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
        } else if (playerID == 2) {
            this.focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiFlanger();
            this.focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
        }

        this.refreshEffectLEDs(playerID);
    }

    public void refreshEffectLEDs(int playerID) {
        // One stroke object is reused, and each setMidiValues is followed by its send before the
        // next overwrite. First the three effect lamps at 0xc, 14 and 16 all get state 75. Then
        // the class of the focused poti selects the single lamp that gets 74. If the focused poti
        // is none of the three classes, all three stay at 75.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 0xc);//FLANGER
        this.sendMidiOut(ms);
        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 14);//CUTOFF
        this.sendMidiOut(ms);
        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 16);//RESONANCE
        this.sendMidiOut(ms);
        // && binds tighter than ||, so each clause pairs a deck number with that deck's own
        // focused poti.
        if (playerID == 1 && this.focusedEffectPoti1 instanceof PotiFlanger || playerID == 2 && this.focusedEffectPoti2 instanceof PotiFlanger) {
            ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 0xc);
            this.sendMidiOut(ms);
        } else if (playerID == 1 && this.focusedEffectPoti1 instanceof PotiCutOff || playerID == 2 && this.focusedEffectPoti2 instanceof PotiCutOff) {
            ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 14);
            this.sendMidiOut(ms);
        } else if (playerID == 1 && this.focusedEffectPoti1 instanceof PotiResonance || playerID == 2 && this.focusedEffectPoti2 instanceof PotiResonance) {
            ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 16);
            this.sendMidiOut(ms);
        }

    }

    private void _setFocusToCutOff() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Points the deck's focused poti and on/off button at the cut-off controls, then
                // refreshes the effect lamps. A player other than 1 or 2 only refreshes.
                if (player == 1) {
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiCutOff();
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getCutOffButton();
                } else if (player == 2) {
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiCutOff();
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getCutOffButton();
                }

                ActionMap_AmericanAudio_Radius1000.this.refreshEffectLEDs(player);
            }
        };
        this.am.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, action);
    }

    private void _setFocusToResonance() {
        Action actionRes = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Points the deck's focused poti and on/off button at the resonance controls, then
                // refreshes the effect lamps. A player other than 1 or 2 only refreshes.
                if (player == 1) {
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiResonance();
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
                } else if (player == 2) {
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiResonance();
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
                }

                ActionMap_AmericanAudio_Radius1000.this.refreshEffectLEDs(player);
            }
        };
        this.am.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, actionRes);
    }

    private void _turnOnOffEffects() {
        Action actionOnOfEffect = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Flips the focused effect button of the stroke's deck on every stroke, without
                // checking data2.
                if (player == 1) {
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton1.setSelected(!ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton1.isSelected());
                } else if (player == 2) {
                    ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton2.setSelected(!ActionMap_AmericanAudio_Radius1000.this.focusedEffectOnOffButton2.isSelected());
                }

            }
        };
        this.am.put(ActionNames.ACTION_MIXER_EFFECTS_ONOFF, actionOnOfEffect);
    }

    private void _controlFX() {
        Action actionControlFX = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int value;
                // The FX knob nudges the focused poti by 10 per stroke. At or below the center
                // value it adds 10; above it subtracts 10. Both decks behave the same. Example
                // with center 64: data2 63 adds 10, and data2 65 subtracts 10.
                if (player == 1) {
                    value = midiStroke.getData2();
                    if (value <= ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                        ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti1.increaseValue(10);
                    } else {
                        ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti1.increaseValue(-10);
                    }
                } else if (player == 2) {
                    value = midiStroke.getData2();
                    if (value > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                        ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti2.increaseValue(-10);
                    } else {
                        ActionMap_AmericanAudio_Radius1000.this.focusedEffectPoti2.increaseValue(10);
                    }
                }

            }
        };
        this.am.put(ActionNames.ACTION_MIXER_CONTROL_EFFECTS, actionControlFX);
    }

    public void showJogMode(int player) {
        int jogMode = this.prefs.getJogMode(player);
        // jog modes 0 and 2 light the button modes in reverse order
        switch (jogMode) {
            case 0:
                this.enableJogModeButton(player, 2);
                break;
            case 1:
                this.enableJogModeButton(player, 1);
                break;
            case 2:
                this.enableJogModeButton(player, 0);
        }

    }

    /**
     * Drives the two jog-mode lamps at indices 5 and 6. Mode 0 sends 75 to both; mode 1 sends 75
     * to 6 and 74 to 5; mode 2 sends 75 to 5 and 74 to 6. In each case the 75 goes out before the
     * 74, and any other mode sends nothing.
     */
    private void enableJogModeButton(int player, int mode) {
        MidiStroke ms = new MidiStroke();
        switch (mode) {
            case 0:
                ms.setMidiValues(player - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 5);
                this.sendMidiOut(ms);
                ms.setMidiValues(player - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 6);
                this.sendMidiOut(ms);
                return;
            case 1:
                ms.setMidiValues(player - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 6);
                this.sendMidiOut(ms);
                ms.setMidiValues(player - 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 5);
                this.sendMidiOut(ms);
                return;
            case 2:
                ms.setMidiValues(player - 1, MidiControlCodes.CONTROL_CHANGE.type, 75, 5);
                this.sendMidiOut(ms);
                ms.setMidiValues(player - 1, MidiControlCodes.CONTROL_CHANGE.type, 74, 6);
                this.sendMidiOut(ms);
                return;
            default:
                return;
        }
    }

    private void actionSwitchSingleTracks() {
        this.actionSwitchSwingleTracks = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Toggles the single-tracks button in the playlist panel of the stroke's deck on
                // every stroke. The panel is looked up through the multi sound player manager.
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(player).getSoundPlayerPanel().playListPanel.b_singleTracks.toggle();
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_SWITCH_SINGLE_TRACK, this.actionSwitchSwingleTracks);
    }

    @Override
    public void _loadCuePoint() {
        // Registers six actions for cue numbers 0 to 5. Each passes its fixed number to
        // _loadOrSaveCuePoint for the stroke's deck and fires on every stroke.
        Action actionLoadCuePoint1 = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                ActionMap_AmericanAudio_Radius1000.this._loadOrSaveCuePoint(player, 0);
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_LOAD_CUEPOINT_1, actionLoadCuePoint1);
        actionLoadCuePoint1 = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                ActionMap_AmericanAudio_Radius1000.this._loadOrSaveCuePoint(player, 1);
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_LOAD_CUEPOINT_2, actionLoadCuePoint1);
        actionLoadCuePoint1 = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                ActionMap_AmericanAudio_Radius1000.this._loadOrSaveCuePoint(player, 2);
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_LOAD_CUEPOINT_3, actionLoadCuePoint1);
        actionLoadCuePoint1 = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                ActionMap_AmericanAudio_Radius1000.this._loadOrSaveCuePoint(player, 3);
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_LOAD_CUEPOINT_4, actionLoadCuePoint1);
        actionLoadCuePoint1 = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                ActionMap_AmericanAudio_Radius1000.this._loadOrSaveCuePoint(player, 4);
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_LOAD_CUEPOINT_5, actionLoadCuePoint1);
        actionLoadCuePoint1 = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                ActionMap_AmericanAudio_Radius1000.this._loadOrSaveCuePoint(player, 5);
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_LOAD_CUEPOINT_6, actionLoadCuePoint1);
    }

    void _loadOrSaveCuePoint(int player, int cueNo) {
        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(player).getSoundPlayerPanel();
        SoundPlayerPanel sp = soundPlayerPanel;
        // While the deck's cue-save mode is on, saveCuePoint(cueNo) is called and the mode is
        // switched off, so one save uses up the mode. Otherwise loadCuePoint(cueNo, false) is
        // called. Example: with save mode on, the cue 2 action saves cue number 1; pressed again
        // later, it loads that cue.
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(player)) {
            soundPlayerPanel.saveCuePoint(cueNo);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(player, false);
        } else {
            soundPlayerPanel.loadCuePoint(cueNo, false);
        }

    }

    public void showCuePointsForActualSoundFile(int player) {
        // Clears the five function-key lamps, then lights one per cue stored for the loaded file.
        // Cue key k lights function key k + 1, so cue 0 maps to key 1. With no loaded file, or a
        // null cue map, the lamps stay cleared.
        this.enableFunctionKeyLED(player, 1, false, false);
        this.enableFunctionKeyLED(player, 2, false, false);
        this.enableFunctionKeyLED(player, 3, false, false);
        this.enableFunctionKeyLED(player, 4, false, false);
        this.enableFunctionKeyLED(player, 5, false, false);
        SoundPlayerPanel soundPlayerPanel = this.getSoundPlayerPanel(player);
        SoundPlayerPanel sp = soundPlayerPanel;
        UMFileArchiveFile faf = soundPlayerPanel.loadedSoundFile;
        if (faf == null) {
        } else {
            Map<Integer, Long> availableCuesForFile;
            if ((availableCuesForFile = FileArchive.getInstance().getCuePoints(faf)) != null) {
                for (Integer cueKey : availableCuesForFile.keySet()) {
                    this.enableFunctionKeyLED(player, cueKey + 1, true, false);
                }
            }

        }
    }

    protected void _enableCueSaveMode() {
        Action actionCueSaveModeEnabled = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                // Toggles the cue-save mode of the stroke's deck on a press above the center
                // value; _loadOrSaveCuePoint switches it off again after one save.
                if (data2 > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    SystemPreferences.getInstance().sp_setCueSaveModeEnabled(player, !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(player));
                }

            }
        };
        this.put(ActionNames.ACTION_SP_ENABLE_CUE_SAVE_MODE, actionCueSaveModeEnabled);
    }

    @Override
    public void _pitch() {
        // Registers the pitch fader action under the same name as actionPitchFader. With the break
        // key held, raw data2 goes to the deck's FaderPitchConfig through setPitchValueMidi.
        // Otherwise the stroke is passed on to the pitch slider action from the map, cast to
        // MidiAction.
        this.put(ActionNames.ACTION_SP_PITCH_FADER, new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                if (ActionMap_AmericanAudio_Radius1000.this.prefs.isBreakKeyPressed(player)) {
                    FaderPitchConfig.getInstance(player).setPitchValueMidi(midiStroke.getData2());
                } else {
                    MidiAction a = (MidiAction) ActionMap_AmericanAudio_Radius1000.this.am.get(ActionNames.ACTION_SP_PITCH_SLIDER);
                    a.performAction(midiStroke, player);
                }

            }
        });
    }

    protected void _switchPitchRange() {
        this.put(ActionNames_AmericanAudio_Radius1000.ACTION_SP_PITCH_RANGE, new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Cycles the deck's pitch range only on data2 exactly 127: 4 becomes 8, 8 becomes
                // 16, 16 becomes 100, and 100 becomes 4. The new range is passed to the deck's
                // FaderPitchConfig with true as the second argument.
                if (midiStroke.getData2() == 127) {
                    int oldPitchRange = SystemPreferences.getInstance().getPitchRange(player);
                    int newPitchRange;
                    if (oldPitchRange >= 4 && oldPitchRange < 8) {
                        newPitchRange = 8;
                    } else if (oldPitchRange < 16) {
                        newPitchRange = 16;
                    } else if (oldPitchRange < 100) {
                        newPitchRange = 100;
                    } else {
                        newPitchRange = 4;
                    }
                    FaderPitchConfig.getInstance(player).setPitchRange(newPitchRange, true);
                }

            }
        });
    }

    private void actionEnableFATreeMode() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                // Tree mode follows the button: a value above the center enables it, anything else
                // disables it. The player argument is not read.
                ActionMap_AmericanAudio_Radius1000.this.prefs.setEnableFATreeMode(data2 > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue);
            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_FA_ENABLE_TREE_MODE, action);
    }

    private void actionSwitchTreeTableMode() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                // Flips tree mode on a press, then moves focus to the tree or the file table to
                // match the new mode; releases are ignored.
                if (data2 > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    ActionMap_AmericanAudio_Radius1000.this.prefs.setEnableFATreeMode(!ActionMap_AmericanAudio_Radius1000.this.prefs.isEnableFATreeMode());
                    FileArchiveTable faTable;
                    FileArchiveGroupsTree tree;
                    if (ActionMap_AmericanAudio_Radius1000.this.prefs.isEnableFATreeMode()) {
                        tree = FileArchivePanel.getInstance().getGroupsTree();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
                    } else {
                        faTable = FileArchivePanel.getInstance().fileArchiveTablePanel.fileArchiveTable;
                        UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
                    }
                }

            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_FA_SWITCH_TREE_TABLE_MODE, action);
    }

    private void actionFALoadSelectedFileInPlayer() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                int data2 = midiStroke.getData2();
                // On a press, tree mode opens or closes the selected group, while table mode loads
                // the selected file into the stroke's deck on the event thread. The Runnable
                // captures the player parameter, which is never reassigned.
                if (data2 > ActionMap_AmericanAudio_Radius1000.this.data2CenterValue) {
                    if (ActionMap_AmericanAudio_Radius1000.this.prefs.isEnableFATreeMode()) {
                        ActionMap_AmericanAudio_Radius1000.this.openOrCloseSelectedFileArchiveGroup();
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                FileArchivePanel.getInstance().loadSelectedFileInPlayer(player);
                            }
                        });
                    }
                }

            }
        };
        this.am.put(ActionNames_AmericanAudio_Radius1000.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, action);
    }

    private void actionAddSelectedFilesFromFAToPlaylist() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Adds the archive's selected files to the stroke's deck playlist on the event
                // thread, on every stroke.
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public final void run() {
                        FileArchivePanel.getInstance().addSelectedFilesToPlaylist(player);
                    }
                });
            }
        };
        this.put(ActionNames.ACTION_FA_ADD_TO_PLAYLIST, action);
    }

    private void actionOpenOrCloseFAGroupInTree() {
        Action action = new MidiAction() {
            @Override
            public final void performAction(MidiStroke midiStroke, int player) {
                // Opens or closes the selected archive group on every stroke.
                ActionMap_AmericanAudio_Radius1000.this.openOrCloseSelectedFileArchiveGroup();
            }
        };
        this.am.put(ActionNames.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, action);
    }

    /**
     * The continuous lamp uses index 4 with a second state pair: 77 when green, 78 otherwise. This
     * differs from the 74/75 pair used for the function-key and effect lamps.
     */
    private void enableContinuesLED(int playerID, boolean greenEnabled) {
        MidiStroke ms = new MidiStroke();
        int state = 77;
        if (!greenEnabled) {
            state = 78;
        }

        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, state, 4);
        this.sendMidiOut(ms);
    }

    /**
     * Key-adjust lamp at index 20 with states 77/78. initConsoleButtons and preferenceChange drive
     * it from the pitch slider mode, where mode 1 is green.
     */
    private void enableKeyAdjLED(int playerID, boolean greenEnabled) {
        MidiStroke ms = new MidiStroke();
        int state = 77;
        if (!greenEnabled) {
            state = 78;
        }

        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, state, 20);
        this.sendMidiOut(ms);
    }

    /**
     * Single lamp at index 5 with states 77/78. showSingleTracksStateInDisplay drives it opposite
     * to the continuous lamp.
     */
    private void enableSingleLED(int playerID, boolean greenEnabled) {
        MidiStroke ms = new MidiStroke();
        int state = 77;
        if (!greenEnabled) {
            state = 78;
        }

        ms.setMidiValues(playerID - 1, MidiControlCodes.CONTROL_CHANGE.type, state, 5);
        this.sendMidiOut(ms);
    }

    public void showGoodbyDisplay() {
        // Clears all note lamps through cleanupDisplay.
        this.cleanupDisplay();
    }

    private void cleanupDisplay() {
        // Sends NOTE_ON with velocity 0 to notes 1 to 65 on channels 0 and 1, 130 messages in all,
        // reusing one stroke object. Note 0 and notes above 65 are not touched.
        MidiStroke ms = new MidiStroke();

        for (int i = 0; i <= 1; ++i) {
            for (int j = 1; j <= 65; ++j) {
                ms.setMidiValues(i, MidiControlCodes.NOTE_ON.type, j, 0);

                this.sendMidiOut(ms);
            }
        }
    }

    public void showWelcomeDisplay() {
        // After clearing, sets notes 25, 31 and 1 to 127 on both channels.
        this.cleanupDisplay();
        MidiStroke ms = new MidiStroke();

        for (int i = 0; i <= 1; ++i) {
            ms.setMidiValues(i, MidiControlCodes.NOTE_ON.type, 25, 127);
            this.sendMidiOut(ms);
            ms.setMidiValues(i, MidiControlCodes.NOTE_ON.type, 31, 127);
            this.sendMidiOut(ms);
            ms.setMidiValues(i, MidiControlCodes.NOTE_ON.type, 1, 127);
            this.sendMidiOut(ms);
        }

        int[] playerIDs;
        int length = (playerIDs = new int[]{1, 2}).length;

        // re-apply the stored settings so the listeners refresh the LEDs
        for (int i = 0; i < length; ++i) {
            int playerID = playerIDs[i];
            // The range and scratch lamps come from the listener registered in initListeners,
            // which is why the constructor runs initListeners before initConsoleButtons reaches
            // this method.
            SystemPreferences.getInstance().setPitchRange(playerID, SystemPreferences.getInstance().getPitchRange(playerID));
        }

        SystemPreferences.getInstance().setVinylMode(SystemPreferences.getInstance().isVinylMode());
    }
}
