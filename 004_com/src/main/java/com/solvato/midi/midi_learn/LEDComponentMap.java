/*
 * Turns changes in the DJ user interface into outgoing LED messages, each made of a string id from
 * LEDComponentsEnum and a player number, and hands every message to LEDComponentsListenersManager
 * through sendMessageOut. The constructor attaches listeners according to its player id. A deck id
 * other than -1 gets that deck's sound player buttons, beat controllers and level timer. Every
 * instance wires the mixer EQ and FX buttons for its id, the monitor and mute buttons for ids 1 to
 * 4, and the sampler. The -1 instance also wires the global widgets. Most button listeners turn a
 * state into an ON or OFF id, and both ids are stored in ledComponentMap against the component so
 * callers can read its state; beat tick, loop range and cue point LEDs have no component and are
 * answered from the boolean arrays or the loaded file, refreshed by player events and preference
 * changes.
 */
package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ButtonState2;
import com.solvato.gui.components.CheckboxModeListener;
import com.solvato.gui.components.ComponentRegistry;
import com.solvato.gui.components.LEDComponent;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableCheckbox;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.midi.midi_learn.util.PlayerBeatController;
import com.solvato.midi.midi_learn.util.PlayerBeatListener;
import com.solvato.model.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonDjPartyMode;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.PlayerActiveButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.mixer.elements.CrossfadeLeftButton;
import com.solvato.widgets.mixer.elements.CrossfadeResetButton;
import com.solvato.widgets.mixer.elements.CrossfadeRightButton;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;
import com.solvato.widgets.specialeffects.SpecialFXController;
import com.solvato.widgets.specialeffects.SpecialFXListener;
import com.solvato.widgets.specialeffects.SpecialFXPanel;
import com.solvato.widgets.ui.UMCheckBox;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

/**
 * Drives controller LEDs from SolvaTo's UI state. Each instance is built for one playerID and
 * forwards every LED change as a message id plus player number. The instance with playerID -1 also
 * wires the widgets that exist only once, such as the crossfader, master panel, recording and the
 * toolswitch panel. getLedComponentMap lets callers look up the UI component behind any LED
 * message id.
 */
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {

    /**
     * Holds one slot per beat tick LED. getBeatOnOff reads slots 1 to 4 for BEATTICK_1 to
     * BEATTICK_4 and slot 0 for the plain BEATTICK id. The _beattick listener writes slot
     * beatNumber just before it sends, so a reader gets the state of the last message for that
     * beat.
     */
    public boolean[] beatOnOff = new boolean[5];

    /**
     * Holds the platter ring state, indexed by the beat number handed to the ring listener in
     * _beattickPlatterLEDRing. getPlatternLEDRingBeatOnOff reads ring ids 1 to 11 from the slot of
     * the same number and the plain ring id from slot 0. Only the slot of the reported beat number
     * is written on a tick, even though that tick sends several ring ids.
     */
    public boolean[] beatLedRingOnOff = new boolean[12];

    /**
     * PlayerID
     */
    private int playerID;

    /**
     * Starts as null and is filled on the first call to getSoundPlayerPanel. Code in this class
     * reads it through that getter rather than the field, so the lookup happens at most once per
     * instance.
     */
    private SoundPlayerPanel soundPlayerPanel;

    /**
     * Liste aller LED Components mit der korrespondierenden LED_Off/On MessageID
     */
    private HashMap<String, LEDComponent> ledComponentMap = new HashMap<String, LEDComponent>();

    /**
     * Ein Timer für die ButtonLevel LED's
     */
    private Timer levelTimer;

    /**
     * Ein Timer für die ButtonPause LED's
     */
    private Timer pauseTimer;

    /**
     * Verwaltung der AktuellenDeckStände
     */
    private boolean[][] loopRangeOnOff = new boolean[99][32];


    /**
     * The player id decides which wiring runs. Deck ids get the per-deck sound player listeners,
     * -1 gets the global widgets, and both kinds run the mixer and sampler wiring. Every helper
     * reaches its widgets through singletons such as MixerPanel, WidgetManager and
     * MultiSoundPlayerManager, so those panels and widgets must exist before an instance is built,
     * or construction stops partway with an exception.
     */
    public LEDComponentMap(int playerID) {
        this.playerID = playerID;
        try {
            // Registers this instance as a PlayerListener under 778 plus its player id, which
            // gives each player id a distinct number; playerStateChanged then receives the events.
            // If a PrioException occurs, its stack trace is printed and construction goes on, so
            // that instance gets no event-driven cue, loop or FX refreshes.
            SolvaToEventManager.getInstance().register(this, 778 + (playerID));
        } catch (PrioException e) {
            e.printStackTrace();
        }
        // Registers for preference changes. preferenceChange filters them down to this player's
        // pitch range key.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
        //SoundPlayerButtons
        if (playerID != -1) {
            // The calls in this block resolve their widgets by this instance's playerID through
            // the deck's sound player panel or the waveform panel, so they need a real deck number
            // and are skipped for the -1 instance.
            _play();
            _cue();
            _cueplay();
            _loop();
            _sync();
            _pitch();
            _timePitch();
            _playeractive();
            _switchSingleContinious();
            // _playerLevel starts a repeating Swing timer, so each deck instance polls its
            // player's level from construction onward. Nothing in this class stops levelTimer.
            _playerLevel();
            // _beattick and _beattickPlatterLEDRing each build their own PlayerBeatController for
            // the same waveform, with separate listeners. The beat tick LEDs and the ring LEDs are
            // therefore driven independently.
            _beattick();
            _beattickPlatterLEDRing();
            _specialFX();
        }
        //MixerPanel
        _eq();
        // _eq above, together with _fx, _monitorMute and _sampler, runs for every instance
        // whatever its player id. Each one uses the field playerID to choose the mixer channel or
        // the player number it sends.
        _fx();
        _monitorMute();
        //Sampler
        _sampler();

        // The widgets wired in this block exist once, and only the -1 instance wires them.
        // Building a second instance with id -1 would add a second set of listeners to the same
        // widgets, and each state change would then be sent twice.
        if (playerID == -1) {

            //SoundPlayerButtons
            _switchPartyDJMode();
            //Mixer
            _crossfader();
            _talkover();
            _masterSync();
            _autoDJ_Next();
            //MasterPanel
            _master();
            //Recording
            _recording();
            //InputSwitchPanel
            _switchMode();
            _switchView();
            //previewPlayer
            _previewPlayer();
        }
    }


    /**
     * SwitchButtons
     */
    private void _switchView() {
        // Forwards the toolswitch panel's archive, mixer, master and inputs checkboxes as
        // GENERAL_MODE ON and OFF ids. None of these checkboxes is put into ledComponentMap, so a
        // HashMap lookup of their ids returns null. Their LED state is known only from the
        // messages sent.
        UMCheckBox b_filearchive = ToolswitchPanel.getInstance().getArchiveButton();
        CheckboxModeListener b_filearchiveListener = new CheckboxModeListener() {
            @Override
            public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ButtonState2 checkboxStates) {
                // The listener uses the field playerID, which is -1 here because only the -1
                // instance calls this method, so these messages carry player -1. Checkbox states
                // other than STATE_ON and STATE_OFF send nothing.
                if (checkboxStates.equals(ButtonState2.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_ON.id, playerID);
                } else if (checkboxStates.equals(ButtonState2.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_OFF.id, playerID);
                }
            }
        };
        b_filearchive.addCheckboxModeListener(b_filearchiveListener);

        // Follows the same pattern as the archive checkbox: ON and OFF each send their own
        // GENERAL_MODE id, other states are ignored, and nothing is added to ledComponentMap.
        UMCheckBox b_mixer = ToolswitchPanel.getInstance().getMixerButton();
        CheckboxModeListener b_mixerListener = new CheckboxModeListener() {
            @Override
            public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ButtonState2 checkboxStates) {
                if (checkboxStates.equals(ButtonState2.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MIXER_ON.id, playerID);
                } else if (checkboxStates.equals(ButtonState2.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MIXER_OFF.id, playerID);
                }
            }
        };
        b_mixer.addCheckboxModeListener(b_mixerListener);

        UMCheckBox b_master = ToolswitchPanel.getInstance().getMasterButton();
        CheckboxModeListener b_masterListener = new CheckboxModeListener() {
            @Override
            public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ButtonState2 checkboxStates) {
                if (checkboxStates.equals(ButtonState2.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MASTER_ON.id, playerID);
                } else if (checkboxStates.equals(ButtonState2.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_MASTER_OFF.id, playerID);
                }
            }
        };
        b_master.addCheckboxModeListener(b_masterListener);

        UMCheckBox b_inputs = ToolswitchPanel.getInstance().getInputsButton();
        CheckboxModeListener b_inputsListener = new CheckboxModeListener() {
            @Override
            public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ButtonState2 checkboxStates) {
                if (checkboxStates.equals(ButtonState2.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_INPUTS_ON.id, playerID);
                } else if (checkboxStates.equals(ButtonState2.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_MODE_INPUTS_OFF.id, playerID);
                }
            }
        };
        b_inputs.addCheckboxModeListener(b_inputsListener);

    }

    /**
     * Buttons
     */
    private void _switchMode() {
        // Follows the same pattern as _switchView, for the waitlist and two-playlist checkboxes
        // and the GENERAL_VIEW ids. These checkboxes are not entered in ledComponentMap either.
        UMCheckBox b_waitlistmode = ToolswitchPanel.getInstance().getWaitlistButton();
        CheckboxModeListener b_waitlistmodeListener = new CheckboxModeListener() {
            @Override
            public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ButtonState2 checkboxStates) {
                if (checkboxStates.equals(ButtonState2.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_ON.id, playerID);
                } else if (checkboxStates.equals(ButtonState2.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_OFF.id, playerID);
                }
            }
        };
        b_waitlistmode.addCheckboxModeListener(b_waitlistmodeListener);

        UMCheckBox b_2PlaylistsMode = ToolswitchPanel.getInstance().getPlaylistsButton();
        CheckboxModeListener b_2PlaylistsModeListener = new CheckboxModeListener() {
            @Override
            public void checkboxModeChanged(ObservableCheckbox observableCheckbox, ButtonState2 checkboxStates) {
                if (checkboxStates.equals(ButtonState2.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_2PLAYLIST_ON.id, playerID);
                } else if (checkboxStates.equals(ButtonState2.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_GENERAL_VIEW_2PLAYLIST_OFF.id, playerID);
                }
            }
        };
        b_2PlaylistsMode.addCheckboxModeListener(b_2PlaylistsModeListener);
    }


    /**
     * Buttons
     */
    private void _talkover() {
        // Takes the talk-over button from the mixer's middle channel. Only the -1 instance wires
        // it, so its messages carry player -1.
        ButtonTalkOver b_tov = MixerPanel.getInstance().getMidChannel().getMixerControls().getTalkOverButton();
        ObservableButtonListener b_tovButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                // Only STATE_ON and STATE_OFF produce a message and any other ButtonState is
                // dropped. Many listeners further down use a plain else instead, which sends OFF
                // for every state that is not STATE_ON.
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_TALK_OVER_ON.id, playerID);
                } else if (buttonState.equals(ButtonState.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_TALK_OVER_OFF.id, playerID);
                }
            }
        };
        b_tov.addObservableButtonListener(b_tovButtonListener);
        // Both ids of the pair map to the same button. A caller holding either the ON or the OFF
        // id reaches the one component whose state decides the LED.
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_ON.id, b_tov);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_OFF.id, b_tov);
    }


    /**
     * Buttons
     */
    private void _masterSync() {
        // The button is fetched from ComponentRegistry by component type and then cast. The cast
        // throws ClassCastException if a different kind of component is registered under that
        // type.
        ButtonMasterSync masterSyncButton = (ButtonMasterSync) ComponentRegistry.getInstance().getComponent(UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getType());
        ObservableButtonListener buttonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_ON.id, playerID);
                } else if (buttonState.equals(ButtonState.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_OFF.id, playerID);
                }
            }
        };
        masterSyncButton.addObservableButtonListener(buttonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_ON.id, masterSyncButton);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_OFF.id, masterSyncButton);
    }


    /**
     * Answers the state of a ring LED that has no UI component. Ring ids 1 to 11, ON or OFF alike,
     * read the slot of the same number, and the plain ring id reads slot 0. Any other id,
     * including ring ids 12 and above, returns false. A slot holds whatever the ring listener last
     * stored, and false before the first tick.
     */
    public boolean getPlatternLEDRingBeatOnOff(String beatID) {

        if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_1_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_1_OFF.id.equals(beatID))
        {
            // Example: after beat 1 turns on, both OUT_SP_BEATRINGTICK_1_ON and _1_OFF return true
            // here, because the getter reports state rather than matching the id's ON or OFF
            // suffix.
            return beatLedRingOnOff[1];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_2_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_2_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[2];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_3_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_3_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[3];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_4_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_4_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[4];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_5_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_5_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[5];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_6_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_6_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[6];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_7_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_7_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[7];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_8_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_8_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[8];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_9_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_9_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[9];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_10_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_10_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[10];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_11_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_11_OFF.id.equals(beatID)) {
            return beatLedRingOnOff[11];
        } else if (LEDComponentsEnum.OUT_SP_BEATRINGTICK_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATRINGTICK_OFF.id.equals(beatID)) {
            return  beatLedRingOnOff[0];
        }

        return false;
    }


    /**
     * Drives the platter ring LEDs from beat ticks. Beats 1 to 4 each switch a fixed group of five
     * ring ids, and any other beat number switches a group of four, so one tick changes several
     * LEDs at once.
     */
    private void _beattickPlatterLEDRing() {

        MultiSoundPlayerPanel multiSoundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(playerID);
        // Builds a controller around this deck's waveform, cast to BeatGridWaveform. The
        // controller reports ticks through the listener added below with a beat number and an on
        // flag.
        PlayerBeatController beatTickController = new PlayerBeatController((BeatGridWaveform) UMWaveformPanel.getInstance().getWaveformControl().getWaveformPanelHolder().getWaveform(playerID));
        beatTickController.addBeatTickListener(new PlayerBeatListener() {
            @Override
            public void beatTicked(int beatNumber, boolean on) {
                // The state is stored before any message goes out, so getPlatternLEDRingBeatOnOff
                // agrees with what was last sent for this beat number.
                beatLedRingOnOff[beatNumber] = on;
                // Example: beat 2 turning on sends ring ids 2, 6, 11, 16 and 21 ON, in that order.
                // A beat number other than 1 to 4 takes the default branch and sends the plain
                // ring id plus 9, 14 and 19, four messages instead of five.
                switch (beatNumber) {
                    case 1:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_1_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_1_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_5_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_5_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_10_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_10_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_15_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_15_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_20_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_20_OFF.id, playerID);
                        break;

                    case 2:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_2_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_2_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_6_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_6_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_11_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_11_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_16_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_16_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_21_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_21_OFF.id, playerID);
                        break;

                    case 3:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_3_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_3_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_7_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_7_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_12_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_12_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_17_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_17_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_22_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_22_OFF.id, playerID);
                        break;

                    case 4:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_4_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_4_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_8_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_8_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_13_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_13_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_18_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_18_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_23_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_23_OFF.id, playerID);
                        break;


                    default:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_9_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_9_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_14_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_14_OFF.id, playerID);
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATRINGTICK_19_ON.id : LEDComponentsEnum.OUT_SP_BEATRINGTICK_19_OFF.id, playerID);

                        break;
                }

            }

        });
    }


    /**
     * Works like the ring getter, for the beat tick LEDs. BEATTICK_1 to BEATTICK_4 read slots 1 to
     * 4, the plain BEATTICK id reads slot 0, and any other id returns false. ON and OFF ids of the
     * same beat give the same answer.
     */
    public boolean getBeatOnOff(String beatID) {

        if (LEDComponentsEnum.OUT_SP_BEATTICK_1_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATTICK_1_OFF.id.equals(beatID)) {
            return beatOnOff[1];
        } else if (LEDComponentsEnum.OUT_SP_BEATTICK_2_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATTICK_2_OFF.id.equals(beatID)) {
            return beatOnOff[2];
        } else if (LEDComponentsEnum.OUT_SP_BEATTICK_3_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATTICK_3_OFF.id.equals(beatID)) {
            return beatOnOff[3];
        } else if (LEDComponentsEnum.OUT_SP_BEATTICK_4_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATTICK_4_OFF.id.equals(beatID)) {
            return beatOnOff[4];
        } else if (LEDComponentsEnum.OUT_SP_BEATTICK_ON.id.equals(beatID) ||
                LEDComponentsEnum.OUT_SP_BEATTICK_OFF.id.equals(beatID)) {
            return beatOnOff[0];
        }


        return false;
    }


    /**
     * Uses one LED per beat. Beats 1 to 4 each send their own BEATTICK id, and any other beat
     * number sends the plain BEATTICK id. Unlike the ring, one tick sends exactly one message.
     */
    private void _beattick() {

        MultiSoundPlayerPanel multiSoundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(playerID);
        PlayerBeatController beatTickController = new PlayerBeatController((BeatGridWaveform) UMWaveformPanel.getInstance().getWaveformControl().getWaveformPanelHolder().getWaveform(playerID));
        beatTickController.addBeatTickListener(new PlayerBeatListener() {
            @Override
            public void beatTicked(int beatNumber, boolean on) {
                // The slot is written before sending, as in the ring listener, so getBeatOnOff
                // reports the state of the last message for that beat.
                beatOnOff[beatNumber] = on;
                switch (beatNumber) {
                    case 1:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATTICK_1_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_1_OFF.id, playerID);
                        break;

                    case 2:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATTICK_2_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_2_OFF.id, playerID);
                        break;

                    case 3:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATTICK_3_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_3_OFF.id, playerID);
                        break;

                    case 4:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATTICK_4_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_4_OFF.id, playerID);
                        break;

                    default:
                        sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATTICK_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_OFF.id, playerID);

                        break;
                }
            }
        });
    }

    /**
     * Wires this deck's five buttons on the special effects panel. Every listener is added to the
     * shared SpecialFXController, which reports an int mode and a player id. Each listener reacts
     * to its own pair of modes: 1 and 2 forward spin, 3 and 4 backward spin, 5 and 6 brake, 7 and
     * 8 reverse, 9 and 10 beat grid. The odd mode sends ON, the even mode sends OFF, and every
     * other mode is ignored.
     */
    private void _specialFX() {


        SpecialFXPanel.SpecialFXButton b_spinForward = WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanelB().getForwardSpinButton(playerID);
        SpecialFXListener b_spinForwardSpecialFXListener = new SpecialFXListener() {

            @Override
            public void specialFXModeChanged(int mode, int playerID) {
                // The callback's playerID parameter hides the field, so the message carries the
                // player id reported by the controller rather than this instance's id.
                if (mode == 1)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id, playerID);
                else if (mode == 2)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id, playerID);
            }

        };
        // The listener is registered on the controller, not on the button. The button is kept only
        // as the ledComponentMap entry for state lookups.
        SpecialFXController.getInstance().addListener(b_spinForwardSpecialFXListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id, b_spinForward);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id, b_spinForward);

        SpecialFXPanel.SpecialFXButton b_spinBackward = WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanelB().getBackSpinButton(playerID);
        SpecialFXListener b_spinBackwardSpecialFXListener = new SpecialFXListener() {

            @Override
            public void specialFXModeChanged(int mode, int playerID) {
                // Modes 3 and 4 switch backward spin; the message again uses the callback's player
                // id.
                if (mode == 3)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id, playerID);
                else if (mode == 4)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id, playerID);
            }

        };
        SpecialFXController.getInstance().addListener(b_spinBackwardSpecialFXListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id, b_spinBackward);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id, b_spinBackward);

        // Brake and reverse come back as SpecialFXToggleButton, while the spin and beat grid
        // buttons are SpecialFXButton. All are stored in ledComponentMap as LEDComponent.
        SpecialFXPanel.SpecialFXToggleButton b_brake = WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanelB().getBrakeButton(playerID);
        SpecialFXListener b_brakeSpecialFXListener = new SpecialFXListener() {

            @Override
            public void specialFXModeChanged(int mode, int playerID) {
                // Modes 5 and 6 switch the brake LED for the player id given by the controller.
                if (mode == 5)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id, playerID);
                else if (mode == 6)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id, playerID);
            }

        };
        SpecialFXController.getInstance().addListener(b_brakeSpecialFXListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id, b_brake);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id, b_brake);

        SpecialFXPanel.SpecialFXToggleButton b_reverse = WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanelB().getReverseButton(playerID);
        SpecialFXListener b_reverseSpecialFXListener = new SpecialFXListener() {

            @Override
            public void specialFXModeChanged(int mode, int playerID) {
                // Modes 7 and 8 switch the reverse LED for the player id given by the controller.
                if (mode == 7)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id, playerID);
                else if (mode == 8)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id, playerID);
            }

        };
        SpecialFXController.getInstance().addListener(b_reverseSpecialFXListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id, b_reverse);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id, b_reverse);

        SpecialFXPanel.SpecialFXButton b_beat_grid = WidgetManager.getInstance().getSpecialEffectsWidget().getEffectsPanelB().getBeatGridButton(playerID);
        SpecialFXListener b_beat_gridSpecialFXListener = new SpecialFXListener() {

            @Override
            public void specialFXModeChanged(int mode, int playerID) {
                // Modes 9 and 10 switch the beat grid LED for the player id given by the
                // controller.
                if (mode == 9)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id, playerID);
                else if (mode == 10)
                    sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id, playerID);
            }

        };
        SpecialFXController.getInstance().addListener(b_beat_gridSpecialFXListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id, b_beat_grid);
        ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id, b_beat_grid);

    }

    /**
     * Buttons
     */
    private void _playerLevel() {
        // Polls this deck's Player on a Swing timer and maps the reading to one of the LEVEL ids.
        // The Player is captured once here, so the timer keeps reading this object for as long as
        // it runs.
        final Player player = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPlayer();
        // The timer is built at most once per instance. A further call to this method reuses the
        // existing timer.
        if (levelTimer == null) {
            // Fires every 99 ms. javax.swing.Timer runs its ActionListener on the Swing event
            // thread, so the buffer read and the send happen there.
            levelTimer = new javax.swing.Timer(99, new ActionListener() {
                // Starts at -1, a value level never takes because level is always 0 or clamped to
                // 0..100, so the first tick always sends.
                int oldLevel = -1;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only the first int of the player's waveform buffer is used. It is read by
                    // absolute index, which leaves the buffer's position unchanged.
                    IntBuffer levels = player.getWaveformBuffer();
                    int level = 0;
                    // Raw values at or below 1000 leave level at 0. Above that, level =
                    // raw*10/13125 using integer division, clamped to 0..100. Example: a buffer
                    // value of 8000 gives raw 7000, and 70000/13125 truncates to 5, which sends
                    // OUT_SP_LEVEL_50.
                    int rawLevel = (levels.get(0) - 1000);
                    if (rawLevel > 0) {
                        level = rawLevel * 10 / 13125;
                        level = Math.min(100, Math.max(0, level));
                    }

                    // Sends only when the level changes, so a steady signal produces no messages
                    // between ticks.
                    if (level != oldLevel) {
                        // Levels 0 to 10 map to LEVEL_0 through LEVEL_100 in steps of ten. The
                        // default branch sends the same id as level 0.
                        switch (level) {
                            case 0:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id, playerID);
                                break;

                            case 1:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_10.id, playerID);
                                break;

                            case 2:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_20.id, playerID);
                                break;

                            case 3:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_30.id, playerID);
                                break;

                            case 4:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_40.id, playerID);
                                break;

                            case 5:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_50.id, playerID);
                                break;

                            case 6:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_60.id, playerID);
                                break;

                            case 7:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_70.id, playerID);
                                break;

                            case 8:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_80.id, playerID);
                                break;

                            case 9:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_90.id, playerID);
                                break;

                            case 10:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_100.id, playerID);
                                break;

                            default:
                                sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id, playerID);
                                break;
                        }
                    }
                    // Updated on every tick, whether or not a message was sent.
                    oldLevel = level;
                }
            });
        }
        levelTimer.start();
    }


    private void _switchPartyDJMode() {
        // Takes the party DJ mode button from the wait list widget. Only the -1 instance wires it,
        // and states other than ON and OFF send nothing.
        ButtonDjPartyMode b_partyDJMode = WidgetManager.getInstance().getWaitListWidget().getPartyDJModeButton();

        ObservableButtonListener b_partyDJModeButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id, playerID);
                } else if (buttonState.equals(ButtonState.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id, playerID);
                }
            }
        };

        b_partyDJMode.addObservableButtonListener(b_partyDJModeButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id, b_partyDJMode);
        ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id, b_partyDJMode);
    }

    private void _switchSingleContinious() {
        // This deck's single-tracks toggle, reached through the cached panel getter. Only STATE_ON
        // and STATE_OFF are forwarded.
        SoundPlayerToggleButton singleTracks = getSoundPlayerPanel().getSingleTracksPanel().getSingleTracksButton();
        ObservableButtonListener singleTracksButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id, playerID);
                } else if (buttonState.equals(ButtonState.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id, playerID);
                }
            }
        };
        singleTracks.addObservableButtonListener(singleTracksButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id, singleTracks);
        ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id, singleTracks);
    }


    /**
     * The preview player LED follows events from the event manager rather than a button listener.
     * An event of type 24 reads the preview player's state and sends PLAY when it is 1 and STOP
     * for any other value.
     */
    private void _previewPlayer() {
        try {
            // Uses addListener rather than the numbered register call the constructor uses. On a
            // PrioException the stack trace is printed and the ids below are still mapped.
            SolvaToEventManager.getInstance().addListener(new PlayerListener() {
                @Override
                public void playerStateChanged(SolvaToEvent solvaToEvent) {
                    if (solvaToEvent.getType() == 24) {
                        // State 1 sends PLAY; every other state value sends STOP, so the LED shows
                        // only playing versus not playing.
                        if (PreviewPlayer.getInstance().getPlayerState() == 1) {
                            sendMessageOut(LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id, playerID);
                        } else {
                            sendMessageOut(LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id, playerID);
                        }
                    }
                }

                // Left empty, so only the older playerStateChanged callback drives this LED.
                @Override
                public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

                }

            });
        } catch (PrioException e) {
            e.printStackTrace();
        }

        // Both preview ids map to the registered play/stop toggle, which is found by component
        // type and cast to UMToggleButton.
        UMToggleButton button = (UMToggleButton) ComponentRegistry.getInstance().getComponent(UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.getType());
        ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id, button);
        ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id, button);

    }


    /**
     * Buttons
     */
    private void _cueplay() {
        ButtonCueStart b_cueplay = getSoundPlayerPanel().getCueStartButton();
        // Cue-play listener for this deck. STATE_ON and STATE_OFF each send their id, and other
        // states are ignored.
        ObservableButtonListener cueplayButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id, playerID);
                } else if (buttonState.equals(ButtonState.STATE_OFF)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id, playerID);
                }
            }
        };

        b_cueplay.addObservableButtonListener(cueplayButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id, b_cueplay);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id, b_cueplay);
    }


    private void _recording() {
        // Recording OnOff
        UMToggleButton b_recordingOnOff = MasterEffectsPanel.getInstance().getRecordingPanel().getRecordingOnOffButton();
        // Recording toggle on the master effects panel, wired only by the -1 instance. Any state
        // other than STATE_ON sends the OFF id.
        ObservableButtonListener b_recordingOnOff_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id, playerID);
                }
            }
        };
        b_recordingOnOff.addObservableButtonListener(b_recordingOnOff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id, b_recordingOnOff);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id, b_recordingOnOff);
    }


    /**
     * Buttons
     */
    private void _pitch() {
        // Wires four buttons: bend up, bend down, value up and value down. Each listener sends OFF
        // for every state that is not STATE_ON, so a LED is lit only while its button reports
        // STATE_ON.
        ButtonPitchBendUp b_pitchBendUp = getSoundPlayerPanel().getPitchBendUpButton();
        ObservableButtonListener b_pitchBendUpButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id, playerID);
                }
            }
        };
        b_pitchBendUp.addObservableButtonListener(b_pitchBendUpButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id, b_pitchBendUp);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id, b_pitchBendUp);

        ButtonPitchBendDown b_pitchBendDown = getSoundPlayerPanel().getPitchBendDownButton();
        ObservableButtonListener b_pitchBendDownButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id, playerID);
                }
            }
        };
        b_pitchBendDown.addObservableButtonListener(b_pitchBendDownButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id, b_pitchBendDown);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id, b_pitchBendDown);

        ButtonPitchValueUp b_pitchValueUp = getSoundPlayerPanel().getPitchValueUpButton();
        ObservableButtonListener b_pitchValueUpButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id, playerID);
                }
            }
        };
        b_pitchValueUp.addObservableButtonListener(b_pitchValueUpButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id, b_pitchValueUp);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id, b_pitchValueUp);

        ButtonPitchValueDown b_pitchValueDown = getSoundPlayerPanel().getPitchValueDownButton();
        ObservableButtonListener b_pitchValueDownButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id, playerID);
                }
            }
        };
        b_pitchValueDown.addObservableButtonListener(b_pitchValueDownButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id, b_pitchValueDown);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id, b_pitchValueDown);
    }


    /**
     * Buttons
     */
    private void _sync() {
        // Sync button of this deck; lit only in STATE_ON, and every other state sends SYNC_OFF.
        ButtonSync b_sync = getSoundPlayerPanel().getSyncButton();
        ObservableButtonListener b_loopActivateButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_OFF.id, playerID);
                }
            }
        };
        b_sync.addObservableButtonListener(b_loopActivateButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_ON.id, b_sync);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_OFF.id, b_sync);
    }

    /**
     * Buttons
     */
    private void _loop() {
        // Loop in, loop out and loop beat each get an ON/OFF pair. These button LEDs are separate
        // from the eight loop range LEDs that refreshLoopLED drives from the file archive.
        ButtonLoopIn b_loopIn = getSoundPlayerPanel().getLoopInButton();
        ObservableButtonListener b_loopInButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id, playerID);
                }
            }
        };
        b_loopIn.addObservableButtonListener(b_loopInButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id, b_loopIn);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id, b_loopIn);

        ButtonLoopOut b_loopOut = getSoundPlayerPanel().getLoopOutButton();
        ObservableButtonListener b_loopOutButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id, playerID);
                }
            }
        };
        b_loopOut.addObservableButtonListener(b_loopOutButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id, b_loopOut);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id, b_loopOut);

        ButtonLoopBeat b_loopActivate = getSoundPlayerPanel().getLoopBeatButton();
        ObservableButtonListener b_loopActivateButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id, playerID);
                }
            }
        };
        b_loopActivate.addObservableButtonListener(b_loopActivateButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id, b_loopActivate);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id, b_loopActivate);
    }

    /**
     * Buttons
     */
    private void _master() {
        // Master EQ OnOff
        UMToggleButton b_masterEQ_OnOff = MasterEffectsPanel.getInstance().getInputsPanel().getMasterEqOnOffButton();
        // Master EQ, master mute and automatic gain toggles from three sub-panels of the master
        // effects panel, wired once by the -1 instance. Any non-ON state sends OFF.
        ObservableButtonListener b_masterEQ_OnOff_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id, playerID);
                }
            }
        };
        b_masterEQ_OnOff.addObservableButtonListener(b_masterEQ_OnOff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id, b_masterEQ_OnOff);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id, b_masterEQ_OnOff);


        // Master Mute
        UMToggleButton b_masterMute = MasterEffectsPanel.getInstance().getVolumeGainPanel().getMasterMuteButton();
        ObservableButtonListener b_masterMute_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id, playerID);
                }
            }
        };
        b_masterMute.addObservableButtonListener(b_masterMute_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id, b_masterMute);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id, b_masterMute);


        // Master Auto Gain Control
        UMToggleButton b_agcOnOff = MasterEffectsPanel.getInstance().getAgcPanel().getAgcOnOffButton();
        ObservableButtonListener b_agcOnOff_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id, playerID);
                }
            }
        };
        b_agcOnOff.addObservableButtonListener(b_agcOnOff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id, b_agcOnOff);
        ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id, b_agcOnOff);
    }

    /**
     * ButtonTimePitch
     */
    private void _timePitch() {
        // The pitch switch button of this deck drives the SWITCH_PITCH_TIME pair. Any non-ON state
        // sends OFF.
        ButtonPitchSwitch b_timePitch = getSoundPlayerPanel().getPitchSwitchButton();
        ObservableButtonListener b_timePitch_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id, playerID);
                }
            }
        };
        b_timePitch.addObservableButtonListener(b_timePitch_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id, b_timePitch);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id, b_timePitch);
    }


    /**
     * Buttons
     */
    private void _autoDJ_Next() {
        // Auto DJ and next buttons of the middle mixer channel, wired once by the -1 instance with
        // player -1 on their messages.
        ButtonAutoDJ b_autoDJ = MixerPanel.getInstance().getMidChannel().getMixerControls().getAutoDJButton();
        ObservableButtonListener b_autoDJ_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_OFF.id, playerID);
                }
            }
        };
        b_autoDJ.addObservableButtonListener(b_autoDJ_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_ON.id, b_autoDJ);
        ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_OFF.id, b_autoDJ);


        ButtonNext b_next = MixerPanel.getInstance().getMidChannel().getMixerControls().getNextButton();
        ObservableButtonListener b_next_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id, playerID);
                }
            }
        };
        b_next.addObservableButtonListener(b_next_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id, b_next);
        ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id, b_next);
    }


    /**
     * Buttons
     */
    private void _sampler() {
        // PreviewSample OnOff
        UMToggleButton b_previewSamples = WidgetManager.getInstance().getSamplePlayerWidget().getPreviewSamplesButton();
        // Sampler wiring runs for every instance, so each instance adds its own listener to the
        // same preview and slot buttons. A state change is then sent once per instance, each time
        // with that instance's player id.
        ObservableButtonListener b_previewSamples_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, playerID);
                }
            }
        };
        b_previewSamples.addObservableButtonListener(b_previewSamples_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, b_previewSamples);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id, b_previewSamples);

        // alle Slots
        UMToggleButton[] slots = WidgetManager.getInstance().getSamplePlayerWidget().getSlotsPanel().getSlotButtons();

        // Slot 01-16
        UMToggleButton b_sl1 = slots[0];
        // The slot array must hold at least 16 buttons. Indices 0 to 15 are read directly, and a
        // shorter array throws ArrayIndexOutOfBoundsException during construction. The slot
        // listeners send their SLOT ids for ON, and OFF for any other state.
        ObservableButtonListener b_sl1_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id, playerID);
                }
            }
        };
        b_sl1.addObservableButtonListener(b_sl1_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id, b_sl1);
        ledComponentMap.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id, b_sl1);

        UMToggleButton b_sl2 = slots[1];
        ObservableButtonListener b_sl2_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_OFF.id, playerID);
                }
            }
        };
        b_sl2.addObservableButtonListener(b_sl2_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id, b_sl2);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id, b_sl2);

        UMToggleButton b_sl3 = slots[2];
        ObservableButtonListener b_sl3_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_OFF.id, playerID);
                }
            }
        };
        b_sl3.addObservableButtonListener(b_sl3_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id, b_sl3);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id, b_sl3);

        UMToggleButton b_sl4 = slots[3];
        ObservableButtonListener b_sl4_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_OFF.id, playerID);
                }
            }
        };
        b_sl4.addObservableButtonListener(b_sl4_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id, b_sl4);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id, b_sl4);

        UMToggleButton b_sl5 = slots[4];
        ObservableButtonListener b_sl5_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_OFF.id, playerID);
                }
            }
        };
        b_sl5.addObservableButtonListener(b_sl5_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id, b_sl5);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id, b_sl5);

        UMToggleButton b_sl6 = slots[5];
        ObservableButtonListener b_sl6_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_OFF.id, playerID);
                }
            }
        };
        b_sl6.addObservableButtonListener(b_sl6_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id, b_sl6);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id, b_sl6);

        UMToggleButton b_sl7 = slots[6];
        ObservableButtonListener b_sl7_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_OFF.id, playerID);
                }
            }
        };
        b_sl7.addObservableButtonListener(b_sl7_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id, b_sl7);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id, b_sl7);

        UMToggleButton b_sl8 = slots[7];
        ObservableButtonListener b_sl8_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_OFF.id, playerID);
                }
            }
        };
        b_sl8.addObservableButtonListener(b_sl8_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id, b_sl8);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id, b_sl8);


        UMToggleButton b_sl9 = slots[8];
        ObservableButtonListener b_sl9_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_OFF.id, playerID);
                }
            }
        };
        b_sl9.addObservableButtonListener(b_sl9_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id, b_sl9);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id, b_sl9);

        UMToggleButton b_sl10 = slots[9];
        ObservableButtonListener b_sl10_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_OFF.id, playerID);
                }
            }
        };
        b_sl10.addObservableButtonListener(b_sl10_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id, b_sl10);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id, b_sl10);

        UMToggleButton b_sl11 = slots[10];
        ObservableButtonListener b_sl11_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_OFF.id, playerID);
                }
            }
        };
        b_sl11.addObservableButtonListener(b_sl11_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id, b_sl11);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id, b_sl11);

        UMToggleButton b_sl12 = slots[11];
        ObservableButtonListener b_sl12_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_OFF.id, playerID);
                }
            }
        };
        b_sl12.addObservableButtonListener(b_sl12_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id, b_sl12);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id, b_sl12);

        UMToggleButton b_sl13 = slots[12];
        ObservableButtonListener b_sl13_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_OFF.id, playerID);
                }
            }
        };
        b_sl13.addObservableButtonListener(b_sl13_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id, b_sl13);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id, b_sl13);

        UMToggleButton b_sl14 = slots[13];
        ObservableButtonListener b_sl14_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_OFF.id, playerID);
                }
            }
        };
        b_sl14.addObservableButtonListener(b_sl14_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id, b_sl14);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id, b_sl14);

        UMToggleButton b_sl15 = slots[14];
        ObservableButtonListener b_sl15_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_OFF.id, playerID);
                }
            }
        };
        b_sl15.addObservableButtonListener(b_sl15_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id, b_sl15);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id, b_sl15);

        UMToggleButton b_sl16 = slots[15];
        ObservableButtonListener b_sl16_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_OFF.id, playerID);
                }
            }
        };
        b_sl16.addObservableButtonListener(b_sl16_ButtonListener);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id, b_sl16);
        ledComponentMap.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id, b_sl16);
    }

    /**
     * Buttons
     */
    private void _crossfader() {
        // ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON
        CrossfadeRightButton b_move_cf_right = WidgetManager.getInstance().getFadingWidget().getCrossfaderPanel().getRightButton();
        // Right, left and center crossfader buttons from the fading widget, wired only by the -1
        // instance. Any state other than STATE_ON sends the OFF id of that direction.
        ObservableButtonListener b_move_cf_right_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id, playerID);
                }
            }
        };
        b_move_cf_right.addObservableButtonListener(b_move_cf_right_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id, b_move_cf_right);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id, b_move_cf_right);


        // ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT_ON
        CrossfadeLeftButton b_move_cf_left = WidgetManager.getInstance().getFadingWidget().getCrossfaderPanel().getLeftButton();
        ObservableButtonListener b_move_cf_left_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF.id, playerID);
                }
            }
        };
        b_move_cf_left.addObservableButtonListener(b_move_cf_left_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON.id, b_move_cf_left);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF.id, b_move_cf_left);


        // ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER_ON
        CrossfadeResetButton b_move_cf_center = WidgetManager.getInstance().getFadingWidget().getCrossfaderPanel().getCenterButton();
        ObservableButtonListener b_move_cf_center_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF.id, playerID);
                }
            }
        };
        b_move_cf_center.addObservableButtonListener(b_move_cf_center_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON.id, b_move_cf_center);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF.id, b_move_cf_center);
    }


    /**
     * Buttons
     */
    private void _monitorMute() {

        // Only player ids 1 to 4 resolve a monitor button. For -1 or any other id it stays null
        // and the block below is skipped, so those instances add no monitor entry to
        // ledComponentMap.
        MonitorMuteButton b_monitor = null;
        // Example: player 3 takes channel 3's monitor button, while player 5 and the -1 instance
        // take none.
        if (playerID == 1) {
            b_monitor = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorButton();
        } else if (playerID == 2) {
            b_monitor = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorButton();
        } else if (playerID == 3) {
            b_monitor = MixerPanel.getInstance().getChannelByPlayer(3).getMonitorButton();
        } else if (playerID == 4) {
            b_monitor = MixerPanel.getInstance().getChannelByPlayer(4).getMonitorButton();
        }

        if (b_monitor != null) {

            ObservableButtonListener b_monitor_ButtonListener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    // The id sent carries no player number of its own; the deck is told apart only
                    // by the field playerID passed along with it.
                    if (buttonState.equals(ButtonState.STATE_ON)) {
                        sendMessageOut(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_ON.id, playerID);
                    } else {
                        sendMessageOut(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_OFF.id, playerID);
                    }
                }
            };
            b_monitor.addObservableButtonListener(b_monitor_ButtonListener);
            ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_ON.id, b_monitor);
            ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_OFF.id, b_monitor);
        }


        // The mute button uses the same filter as the monitor button: only ids 1 to 4 wire it.
        MuteButton b_mute = null;
        if (playerID == 1) {
            b_mute = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
        } else if (playerID == 2) {
            b_mute = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
        } else if (playerID == 3) {
            b_mute = MixerPanel.getInstance().getChannelByPlayer(3).getMuteButton();
        } else if (playerID == 4) {
            b_mute = MixerPanel.getInstance().getChannelByPlayer(4).getMuteButton();
        }

        if (b_mute != null) {


            ObservableButtonListener b_mute_ButtonListener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    if (buttonState.equals(ButtonState.STATE_ON)) {
                        sendMessageOut(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_ON.id, playerID);
                    } else {
                        sendMessageOut(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_OFF.id, playerID);
                    }
                }
            };
            b_mute.addObservableButtonListener(b_mute_ButtonListener);
            ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_ON.id, b_mute);
            ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_OFF.id, b_mute);

        }
    }


    /**
     * Buttons
     */
    private void _fx() {
        // Flanger, cutoff and resonance toggles of this player's mixer channel. Their OFF ids are
        // also sent by refreshLED_By_Player when the paired player becomes active.
        FlangerOnOffButton b_fx_flanger_onoff = MixerPanel.getInstance().getChannelByPlayer(playerID).getFlangerButton();

        ObservableButtonListener fx_flanger_onoff_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                // Any state other than STATE_ON sends the OFF id, here and in the cutoff and
                // resonance listeners below.
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, playerID);
                }
            }
        };
        b_fx_flanger_onoff.addObservableButtonListener(fx_flanger_onoff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id, b_fx_flanger_onoff);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, b_fx_flanger_onoff);


        CutoffOnOffButton b_fx_cutoff_onoff = MixerPanel.getInstance().getChannelByPlayer(playerID).getCutoffButton();

        ObservableButtonListener fx_cutoff_onoff_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, playerID);
                }
            }
        };
        b_fx_cutoff_onoff.addObservableButtonListener(fx_cutoff_onoff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id, b_fx_cutoff_onoff);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, b_fx_cutoff_onoff);


        ResonanceOnOffButton b_fx_resonance_onoff = MixerPanel.getInstance().getChannelByPlayer(playerID).getResonanceButton();

        ObservableButtonListener fx_resonance_onoff_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, playerID);
                }
            }
        };
        b_fx_resonance_onoff.addObservableButtonListener(fx_resonance_onoff_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id, b_fx_resonance_onoff);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, b_fx_resonance_onoff);
    }


    /**
     * Clears the FX LEDs of the paired deck, then relights the FX LEDs of the given deck from its
     * buttons. Players pair as 1 with 3 and 2 with 4. Unselected buttons of the given deck get no
     * message, and ids outside 1 to 4 skip the clearing step.
     */
    private void refreshLED_By_Player(int playerID) {
        // The parameter hides the field, so the channel looked up is the one named by the caller,
        // not this instance's.
        FlangerOnOffButton b_fx_flanger_onoff = MixerPanel.getInstance().getChannelByPlayer(playerID).getFlangerButton();
        CutoffOnOffButton b_fx_cut_onoff = MixerPanel.getInstance().getChannelByPlayer(playerID).getCutoffButton();
        ResonanceOnOffButton b_fx_res_onoff = MixerPanel.getInstance().getChannelByPlayer(playerID).getResonanceButton();


        //Die LED's des gepaarten Players OFF schalten
        if (playerID == 1) {
            // Example: for playerID 1 the three FX OFF ids go to player 3; afterwards only player
            // 1's selected buttons send ON.
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 3);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 3);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 3);
        }

        if (playerID == 3) {
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 1);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 1);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 1);
        }

        if (playerID == 2) {
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 4);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 4);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 4);
        }

        if (playerID == 4) {
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id, 2);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id, 2);
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id, 2);
        }

        //Das aktive FX OnOff auf ON schalten
        if (b_fx_flanger_onoff.isSelected()) {
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id, playerID);
        }
        if (b_fx_cut_onoff.isSelected()) {
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id, playerID);
        }
        if (b_fx_res_onoff.isSelected()) {
            sendMessageOut(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id, playerID);
        }

    }


    /**
     * Buttons
     */
    private void _eq() {
        // High, mid and low kill buttons of this player's mixer channel. Any non-ON state sends
        // the kill OFF id.
        EQKillButton b_eq_high_kill = MixerPanel.getInstance().getChannelByPlayer(playerID).getHighKillButton();

        ObservableButtonListener eq_high_kill_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF.id, playerID);
                }
            }
        };
        b_eq_high_kill.addObservableButtonListener(eq_high_kill_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON.id, b_eq_high_kill);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF.id, b_eq_high_kill);


        EQKillButton b_eq_mid_kill = MixerPanel.getInstance().getChannelByPlayer(playerID).getMidKillButton();

        ObservableButtonListener eq_mid_kill_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_OFF.id, playerID);
                }
            }
        };
        b_eq_mid_kill.addObservableButtonListener(eq_mid_kill_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_ON.id, b_eq_mid_kill);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_OFF.id, b_eq_mid_kill);


        EQKillButton b_eq_low_kill = MixerPanel.getInstance().getChannelByPlayer(playerID).getLowKillButton();

        ObservableButtonListener eq_low_kill_ButtonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF.id, playerID);
                }
            }
        };
        b_eq_low_kill.addObservableButtonListener(eq_low_kill_ButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_ON.id, b_eq_low_kill);
        ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF.id, b_eq_low_kill);
    }

    /**
     * Buttons
     */
    private void _cue() {
        // Cue button of this deck. Any state other than STATE_ON sends CUE_OFF.
        ButtonCue b_cue = getSoundPlayerPanel().getCueButton();
        ObservableButtonListener cueButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_CUE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_CUE_OFF.id, playerID);
                }
            }
        };
        b_cue.addObservableButtonListener(cueButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUE_ON.id, b_cue);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUE_OFF.id, b_cue);
    }


    /**
     * The play button drives two LEDs, play and pause, and all four ids map to it. A pause state
     * blinks the pause LED through pauseTimer. The ON and OFF states stop any blinking first and
     * send PAUSE_OFF before the play id, so the pause LED is not left lit.
     */
    private void _play() {
        ButtonPlay b_play = getSoundPlayerPanel().getPlayButton();
        ObservableButtonListener playButtonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    // Stopped before the play LED changes; otherwise the old timer would keep
                    // toggling the pause LED after play resumes.
                    if (pauseTimer != null && pauseTimer.isRunning())
                        pauseTimer.stop();
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_ON.id, playerID);
                } else if (buttonState.equals(ButtonState.STATE_OFF)) {
                    if (pauseTimer != null && pauseTimer.isRunning())
                        pauseTimer.stop();
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_OFF.id, playerID);
                } else if (buttonState.equals(ButtonState.STATE_PAUSE)) {

                    // A running timer is stopped before a new one is assigned, so a repeated pause
                    // state does not leave two timers blinking.
                    if (pauseTimer != null && pauseTimer.isRunning())
                        pauseTimer.stop();
                    // Toggles every 400 ms. blinkOn starts false, so the first tick sends PAUSE_ON
                    // and the next sends PAUSE_OFF.
                    pauseTimer = new javax.swing.Timer(400, new ActionListener() {
                        boolean blinkOn = false;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            blinkOn = !blinkOn;
                            if (blinkOn) {
                                sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_ON.id, playerID);
                            } else {
                                sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, playerID);
                            }
                        }
                    });
                    // With no initial delay the pause LED lights at once instead of 400 ms later.
                    pauseTimer.setInitialDelay(0);
                    pauseTimer.start();

                }
            }
        };
        b_play.addObservableButtonListener(playButtonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAY_ON.id, b_play);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAY_OFF.id, b_play);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_ON.id, b_play);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, b_play);
    }


    /**
     * Maps cue point indices 0 to 7 to CUEPOINT_1 through CUEPOINT_8, and any other index sends
     * nothing. The player id is passed in rather than read from the field, so callers name the
     * deck the message is for.
     */
    private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {

        switch (cuepoint) {
            case 0:
                if (enable) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id, playerID);
                }
                break;
            case 1:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id : LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id, playerID);
                break;
            case 2:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id : LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id, playerID);
                break;
            case 3:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id : LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id, playerID);
                break;
            case 4:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id : LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id, playerID);
                break;
            case 5:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id : LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id, playerID);
                break;
            case 6:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id : LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id, playerID);
                break;
            case 7:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id : LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id, playerID);
                break;
        }

    }


    /**
     * Recomputes the eight loop range LEDs from the ranges FileArchive stores for the file. A
     * range counts as set only when it is present and both ends are above zero. A null file sends
     * nothing and leaves loopRangeOnOff unchanged.
     */
    private void refreshLoopLED(int playerID, UMFileArchiveFile fileArchiveFile) {

        if (fileArchiveFile == null) {
            return;
        }

        for (int loopNumber = 0; loopNumber < 8; loopNumber++) {
            HashMap<Integer, long[]> loopPoints = FileArchive.getInstance().getLoopRanges(fileArchiveFile);
            long[] lPoint = loopPoints.get(loopNumber);

            // Example: loop 0 stored as {4410, 88200} lights LOOPRANGE_1, while {0, 88200} or no
            // entry for loop 0 turns it off.
            final boolean enable = lPoint != null && lPoint[0] > 0 && lPoint[1] > 0;
            refreshLoopLED(loopNumber, playerID, enable);
        }

    }


    /**
     * Records the state in loopRangeOnOff before sending, so getLoopRangeOnOff answers with the
     * last value sent. playerID indexes the first dimension directly and must be 0 to 98.
     * loopNumber 0 to 31 is stored, but only 0 to 7 send a message.
     */
    private void refreshLoopLED(int loopNumber, int playerID, boolean enable) {

        loopRangeOnOff[playerID][loopNumber] = enable;
        switch (loopNumber) {
            case 0:
                if (enable) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id, playerID);
                }
                break;
            case 1:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id : LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id, playerID);
                break;
            case 2:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id : LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id, playerID);
                break;
            case 3:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id : LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id, playerID);
                break;
            case 4:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id : LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id, playerID);
                break;
            case 5:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id : LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id, playerID);
                break;
            case 6:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id : LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id, playerID);
                break;
            case 7:
                sendMessageOut(enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id : LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id, playerID);
                break;
        }
    }


    /**
     * Maps LOOPRANGE_1 to LOOPRANGE_8 ids, ON or OFF alike, to slots 0 to 7 of the given player's
     * row. Unknown ids return false, and so do slots that have never been written.
     */
    public boolean getLoopRangeOnOff(String loopID, int playerID) {

        if (LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][0];
        } else if (LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][1];
        } else if (LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][2];
        } else if (LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][3];
        } else if (LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][4];
        } else if (LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][5];
        } else if (LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][6];
        } else if (LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id.equals(loopID) ||
                LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id.equals(loopID)) {
            return loopRangeOnOff[playerID][7];
        }


        return false;
    }


    /**
     * Sets the LEDs for cue indices 0 to 5 from the file's stored positions, where a position
     * above zero counts as set. Cue points 7 and 8 are not sent from here. A null file sends
     * nothing.
     */
    private void refreshCueLED(int playerID, UMFileArchiveFile file) {

        if (file == null) {
            return;
        }

        for (int i = 0; i < 6; i++) {
            // Example: a file whose cue 2 position is 0 sends CUEPOINT_3_OFF even if the LED was
            // lit for the previous file.
            refreshCuePointLED(i, playerID, file.getCuePointPosition(i) > 0);
        }

    }

    /**
     * Reads the file currently loaded in this instance's deck at call time, so the answer can
     * differ from the last LED message. Returns false when the panel or file is missing, or when
     * the position is zero or less.
     */
    public boolean isCuePointAvailable(int cuePointNumber) {
        if (getSoundPlayerPanel() == null) return false;
        PlayListFile loadedFile = getSoundPlayerPanel().getPlayListFile();
        if (loadedFile == null) return false;
        return loadedFile.getCuePointPosition(cuePointNumber) > 0;
    }

    /**
     * Translates a CUEPOINT_1 to CUEPOINT_8 id, ON or OFF, to index 0 to 7 and delegates to the
     * int version. Any other id returns false.
     */
    public boolean isCuePointAvailable(String cuePointID) {
        if (LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id.equals(cuePointID))
            return isCuePointAvailable(0);
        else if (LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id.equals(cuePointID))
            return isCuePointAvailable(1);
        else if (LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id.equals(cuePointID))
            return isCuePointAvailable(2);
        else if (LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id.equals(cuePointID))
            return isCuePointAvailable(3);
        else if (LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id.equals(cuePointID))
            return isCuePointAvailable(4);
        else if (LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id.equals(cuePointID))
            return isCuePointAvailable(5);
        else if (LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id.equals(cuePointID))
            return isCuePointAvailable(6);
        else if (LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id.equals(cuePointID) ||
                LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id.equals(cuePointID))
            return isCuePointAvailable(7);
        return false;
    }

    private void refreshLED_Ring(int playerID, int grad) {
        System.out.println("Rotation Grad : " + grad);
    }


    /**
     * Resolves this deck's panel lazily and caches it. After the first call the cached panel is
     * returned without asking the manager again.
     */
    public SoundPlayerPanel getSoundPlayerPanel() {
        if (soundPlayerPanel == null)
            soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        return soundPlayerPanel;
    }

    /**
     * Returns the live map itself, not a copy. Callers see later additions, and any change a
     * caller makes affects this instance. Both ids of each ON/OFF pair map to the same component.
     */
    public HashMap<String, LEDComponent> getLedComponentMap() {
        return ledComponentMap;
    }

    /**
     * Every LED message leaves through this method. The player id is passed explicitly because
     * some callers send for a deck other than this instance's, as refreshLED_By_Player does for
     * the paired deck.
     */
    private void sendMessageOut(String messageOutId, int playerID) {
        LEDComponentsListenersManager.getInstance().sendMessageOut(messageOutId, playerID);
    }


    /**
     * Handles events in two stages. Events without a panel handle only type 40, and events with a
     * panel handle types 39 and 46 for any deck. Events for other decks are then dropped, and
     * types 0, 11 and 34 refresh this deck's cue and loop LEDs from the event's file.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {

        SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
        int type = solvaToEvent.getType();

        // With no panel there is no deck index. Type 40 takes its player id from the event value
        // instead, and every other type is ignored.
        if (sp == null) {
            switch (type) {
                case 40: {
                    // The value must be an Integer; any other type fails the cast with
                    // ClassCastException.
                    int active_playerid = (Integer) solvaToEvent.getValue();
                    refreshLED_By_Player(active_playerid);
                    break;
                }
            }
            return;
        }

        // This local hides the field: from here on playerID is the event's deck, and this.playerID
        // is this instance's id.
        int playerID = sp.getDeckIndex();
        switch (type) {
            // Runs before the deck filter, so every instance that receives the event refreshes the
            // FX LEDs of the event's deck, and the same messages can go out once per instance.
            case 39:
                refreshLED_By_Player(playerID);
                break;

            case 46:

                // Type 46 carries an Integer angle, which is handed to refreshLED_Ring together
                // with the event's deck.
                final int grad = (Integer) solvaToEvent.getValue();
                this.refreshLED_Ring(playerID, grad);
                break ;

        }

        // in allen Rest dieser Methode ist das Event nur für diesen Player interessant
        if (playerID != this.playerID) {
            // Because of this return, only the instance built for a deck refreshes that deck's cue
            // and loop LEDs from events.
            return;
        }

        switch (type) {
            case 0:
                UMFileArchiveFile file;
                file = solvaToEvent.getFile();
                // Cue LEDs 1 to 6 and all eight loop range LEDs are rebuilt together from the
                // event's file. With a null file neither is touched.
                if (file != null && solvaToEvent.getSoundPlayerPanel() != null && solvaToEvent.getSoundPlayerPanel().getDeckIndex() == playerID) {
                    refreshCueLED(playerID, file);
                    refreshLoopLED(playerID, file);
                }
                break;


            case 11:
                file = solvaToEvent.getFile();
                if (solvaToEvent.getValue() != null) {
                    // The value names the one cue point that changed, so only its LED is
                    // refreshed. It is lit when the file's position for that point is above zero.
                    int cuePointNumber = (Integer) solvaToEvent.getValue();
                    refreshCuePointLED(cuePointNumber, playerID, file.getCuePointPosition(cuePointNumber) > 0);
                }
                break;

            case 34:
                file = solvaToEvent.getFile();
                // A null file returns early inside refreshLoopLED, leaving the loop LEDs as they
                // were.
                refreshLoopLED(playerID, file);
                break;

        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        toString();
    }


    /**
     * Reacts only to this instance's own pitch range key, made from the prefix and the player id,
     * for example audio.pitch_range.2 for deck 2. Ranges 8, 16, 32, 64 and 100 light their own LED
     * and clear the other four, and any other number clears all five.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals(
                "audio.pitch_range." + playerID)) {
            // The new value must parse as an int. A non-numeric value makes parseInt throw
            // NumberFormatException out of this listener before any LED is sent.
            final int value = Integer.parseInt(evt.getNewValue());
            // Example: a new value of 32 sends 8 OFF, 16 OFF, 32 ON, 64 OFF and 100 OFF, in that
            // order, so only one range LED stays lit.
            switch (value) {
                case 8:
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_ON.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
                    break;

                case 16:
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_ON.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
                    break;

                case 32:
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_ON.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
                    break;

                case 64:
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_ON.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
                    break;

                case 100:
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_ON.id, playerID);
                    break;

                // A value outside the five known ranges, such as 24, turns all five range LEDs
                // off.
                default:
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
                    break;
            }
        }
    }


    /**
     * Resends LEDs that have no entry in ledComponentMap. Only cue point LEDs 1 to 6 of the file
     * loaded in this instance's deck are resent, addressed to the given player id. Nothing is sent
     * when the panel or its file is null.
     */
    public void refreshNonComponentBindedLEDs(int playerID) {
        SoundPlayerPanel sp = getSoundPlayerPanel();
        if (sp == null) return;
        refreshCueLED(playerID, sp.getPlayListFile());

    }

    private void _playeractive() {
        // Looks the panel up directly instead of through getSoundPlayerPanel, so this call does
        // not fill the cache. Any non-ON state of the player-active button sends the OFF id.
        PlayerActiveButton playerActiveButton = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPlayerActiveButton();
        ObservableButtonListener activebuttonListener = new ObservableButtonListener() {
            @Override
            public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                if (buttonState.equals(ButtonState.STATE_ON)) {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_OFF.id, playerID);
                }
            }
        };
        playerActiveButton.addObservableButtonListener(activebuttonListener);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_ON.id, playerActiveButton);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_OFF.id, playerActiveButton);
    }
}
