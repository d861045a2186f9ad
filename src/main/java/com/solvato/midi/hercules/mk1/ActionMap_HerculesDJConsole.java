/*
 * Maps MIDI messages from a Hercules DJ Console to player, mixer, file-archive and master actions,
 * and drives the console's LEDs through sendMidiOut. The constructor first lets initListeners
 * assign the output strokes and hook the mixer's flanger button, then sets jogwheel tuning and the
 * MIDI center value 63. createDefaultActions registers one MidiStrokeAction per action id, many of
 * which treat data2 above the center as a press or as one turning direction. State such as
 * consoleMode, threeButtonMode, jogwheelPressed and the jogwheel direction fields lives in the
 * superclass and is read by the actions at stroke time. Several actions read or write the
 * MidiPreferences_HerculesConsole singleton.
 */
package com.solvato.midi.hercules.mk1;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * MIDI-Controller-Profil fuer "Hercules DJ Console".
 */
public class ActionMap_HerculesDJConsole extends AbstractMidiController {

    private ButtonPitchSwitch b_pitchSwitchP1;
    private ButtonPitchSwitch b_pitchSwitchP2;

    /**
     * Constructor of the MIDI profile.
     *
     * @param receiver MIDI out (output)
     * @param playerID Player-ID for the console
     *
     * @see MidiPreferences_HerculesConsole
     */
    public ActionMap_HerculesDJConsole(Receiver receiver, int playerID) {
        super(receiver, playerID);

        // Output strokes are assigned in initListeners before initConsoleButtons runs.
        initListeners();
        initConsoleButtons();

        // Enables a time-based jogwheel pitching speed offset for this model; the MK1 subclass
        // turns it off again.
        calcJogwheelPitchingSpeedOffsetByTime = true;
        setJogwheelTouchable(false);
        setScratchSensitivityValue(0.3D);
        // Relative controls of this console are split at 63: for example, data2 64 counts as a
        // press or clockwise step in the handlers below, while 63 or lower does not.
        data2CenterValue = 63;//0x3f
    }

    @Override
    public void initListeners() {

        // Master Tempo / Key
        mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_CC, 22);
        // Player two uses the same MIDI channel 0 and differs from player one only by controller
        // number.
        mo_p2_key = new MidiStroke(0, MidiKeymap.MIDI_CC, 26);
        // Cue 
        mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 9);
        mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_CC, 3);
        // Play 
        mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_CC, 8);
        mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_CC, 2);

        // Runs after the play, cue and key strokes are set, so the superclass's handling of them
        // sees these console values.
        super.initListeners();

        // Mixer-Channel 1
        channelMixerPart1 = MixerPanel.getInstance().mixerPlayer1;
        // Mixer-Channel 2
        channelMixerPart2 = MixerPanel.getInstance().mixerPlayer2;

        // Register a Listener for the FX-Button (three connected buttons for MIDI Hercules)
        MixerPanel.getInstance().getChannelMixer(1).getFlangerButton().addObservableButtonListener(
                new ObservableButtonListener() {

                    @Override
                    public void buttonModeChanged(ObservableButton fxButton, ObservableButtonStates buttonState) {
                        // One GUI flanger button sets the same controller 15 on both channel 1 and
                        // channel 0, so both LEDs follow a single on or off state.
                        sendMidiOut(new MidiStroke(1, MidiKeymap.MIDI_CC, 15), buttonState.equals(ObservableButtonStates.STATE_ON));
                        sendMidiOut(new MidiStroke(0, MidiKeymap.MIDI_CC, 15), buttonState.equals(ObservableButtonStates.STATE_ON));
                    }
                }
        );
    }

    /**
     * initialisiere controllerspezifische MIDI-Actions.
     */
    @Override
    public void createDefaultActions() {
        // Superclass defaults are registered first; the console-specific actions below are put
        // afterwards, including the overridden _pitchFine and _jogwheel.
        super.createDefaultActions();

        _changeThreeButtonsMode();

        _volumeOrPitch();
        _volumeIncremental();
        _pitchFine();

        _fade();
        _openOrCloseSelectedFileArchiveGroup();
        _switchFocusTable();

        _sampler();
        _switchSamplerCueMode();
        _jogwheel();

        // master
        _master();
    }

    /**
     * Passes the raw data2 of the master-volume control straight to the master volume poti, with
     * no center comparison.
     */
    private void _master() {
        Action c = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                MasterVolumeGainPanel mvg = mep.masterVolumeGainPanel;
                ((PotiAbstract) mvg.potiMasterVolume).setValueMidi(midiStroke.getData2());
            }
        };
        put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, c);
    }

    /**
     * switches the 3 connected buttons between FX and EQ mode.
     *
     * @see #mo_p1_led_fx
     * @see #mo_p2_led_fx
     */
    protected void _changeThreeButtonsMode() {
        // Sets the info panel and both FX LEDs from threeButtonMode: 0 selects FX and lights both
        // LEDs, any other value selects EQ and turns them off. The action reads threeButtonMode
        // but does not assign it here.
        Action c = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                // A data2 of 0 is a button release and is ignored, so only the press acts.
                if (midiStroke.getData2() == 0) {
                    return;
                }
                if (threeButtonMode == 0) {
                    ((MidiInfoPanel_Hercules) MidiControllerOldWay.getInstance().getMidiInfoPanel()).selectThreeButtonsModeFX();
                    sendMidiOut(mo_p1_led_fx, true);
                    sendMidiOut(mo_p2_led_fx, true);
                } else {
                    MidiInfoPanel_Hercules ip = (MidiInfoPanel_Hercules) MidiControllerOldWay.getInstance().getMidiInfoPanel();
                    ip.selectThreeButtonsModeEQ();
                    sendMidiOut(mo_p1_led_fx, false);
                    sendMidiOut(mo_p2_led_fx, false);
                }
            }
        };
        am.put(MidiActionIds.ACTION_MIDI_CHANGE_THREE_BUTTONS_MODE, c);
    }

    /**
     * Shared LED strokes for the FX state, channel 0, controllers 15 and 16; mo_p1_led_fx equals
     * the channel-0 stroke the flanger listener sends.
     */
    public static final MidiStroke mo_p1_led_fx = new MidiStroke(0x00, MidiKeymap.MIDI_CC, 15);
    public static final MidiStroke mo_p2_led_fx = new MidiStroke(0x00, MidiKeymap.MIDI_CC, 16);

    /**
     * Master-tempo LED strokes reuse controller numbers 22 and 26, the same as the key strokes set
     * in initListeners.
     */
    public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0x00, MidiKeymap.MIDI_CC, 22);
    public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0x00, MidiKeymap.MIDI_CC, 26);

    /**
     * Jogwheel, je nach Konsolen-Modus zum Pitchen, Scratchen, Frame-Suchen
     * oder zum Navigieren in Dateiarchiv und Playlist.
     */
    @Override
    public void _jogwheel() {
        Action c = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                // Recentres the relative wheel value around data2CenterValue. Values up to 63 are
                // shifted up: 1 becomes 64 and 2 becomes 65. Higher values are folded below the
                // center: data2MaxValue becomes 62 and data2MaxValue minus 1 becomes 61.
                int value = midiStroke.getData2();
                // convert the relative jogwheel value around the center value
                if (value > data2CenterValue) {
                    value = data2CenterValue - (data2MaxValue - value + 1);
                } else {
                    value += data2CenterValue;
                }
                // The incoming stroke is rewritten in place, so the handlers below and
                // calcJogwheelDirection see the recentred value.
                midiStroke.setMidiValues(midiStroke.getShortMessage().getChannel(), midiStroke.getShortMessage().getCommand(),
                        midiStroke.getData1(), value);
                calcJogwheelDirection(midiStroke.getData2());

                // consoleMode 0 drives the deck, 1 the file archive, 2 the playlist; any other
                // mode only updates the last direction.
                if (consoleMode == 0) {
                    SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                    ButtonPlay playButton = null;
                    if (soundPlayerPanel != null) {
                        playButton = soundPlayerPanel.buttonPlay;
                    }
                    // In vinyl mode the wheel pitches only when it is touch-capable, not pressed,
                    // and the play button exists with a buttonMode other than 0 or 2. While the
                    // touch flag stays false, as the constructor sets it, vinyl mode always
                    // scratches.
                    if (SystemPreferences.getInstance().isVinylMode()) {
                        if (isJogwheelTouchable()
                                && !jogwheelPressed.get(playerID)
                                && playButton != null
                                && playButton.buttonMode != 2
                                && playButton.buttonMode != 0) {
                            jogwheelForPitching(playerID, midiStroke);
                        } else {
                            jogwheelForScratching(midiStroke, playerID);
                        }
                    } else if (soundPlayerPanel != null) {
                        // Outside vinyl mode a playing, not frame-searching deck is pitched unless
                        // a touch-capable wheel is held; otherwise the wheel searches frames.
                        if (soundPlayerPanel.player.isPlaying()
                                && !soundPlayerPanel.player.isFrameSearching()
                                && (!isJogwheelTouchable() || !jogwheelPressed.get(playerID))) {
                            jogwheelForPitching(playerID, midiStroke);
                        } else {
                            jogwheelForFrameSearching(playerID, midiStroke);
                        }
                    } else {
                        // Without a sound player panel for this player id, the wheel falls back to
                        // pitching.
                        jogwheelForPitching(playerID, midiStroke);
                    }
                } else if (consoleMode == 1) {
                    jogwheelForFAMode(playerID, midiStroke);
                } else if (consoleMode == 2) {
                    jogwheelForPlaylistMode(playerID, midiStroke);
                }
                // Stored after handling, so the next stroke can compare its direction with this
                // one.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        };
        put(MidiActionIds.ACTION_SP_JOGWHEEL, c);
    }

    /**
     * Umschalten des Sample-Cue-Modus (0 <-> 1).
     */
    private void _switchSamplerCueMode() {
        // On a press, where data2 is above 63, sample cue mode flips between 0 and 1; any other
        // stored mode is left unchanged.
        Action c = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                if (midiStroke.getData2() > data2CenterValue) {
                    switch (MidiPreferences_HerculesConsole.getInstance().getSampleCueMode()) {
                        case 0:
                            MidiPreferences_HerculesConsole.getInstance().setSampleCueMode(1);
                            break;
                        case 1:
                            MidiPreferences_HerculesConsole.getInstance().setSampleCueMode(0);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        put(MidiActionIds.ACTION_SWITCH_SAMPLE_CUE_MODE, c);
    }

    private void _switchFocusTable() {
        // On a press, focus toggles between the file archive table (focus value 0) and player
        // two's playlist table (value 1). Any stored value other than 0 sends focus to the archive
        // and resets it to 0.
        Action c = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                MidiPreferences_HerculesConsole mp = MidiPreferences_HerculesConsole.getInstance();
                int focusTable = mp.getFocusTable();
                if (midiStroke.getData2() > data2CenterValue) {
                    if (focusTable == 0) {
                        UMFocusTraversalPolicy.getInstance().setFocusTo(DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.getPlayListTable());
                        mp.setFocusTable(1);
                    } else {
                        UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getFileArchiveTable());
                        mp.setFocusTable(0);
                    }
                }
            }
        };
        put(MidiActionIds.ACTION_SPECIAL_SWITCH_FOCUS_TABLE, c);

    }

    /**
     * On a press, dir-files mode is reset to 0 before the selected archive group is opened or
     * closed.
     */
    private void _openOrCloseSelectedFileArchiveGroup() {
        Action c = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                if (midiStroke.getData2() > data2CenterValue) {
                    MidiPreferences_HerculesConsole.getInstance().setDirFilesMode(0);
                    openOrCloseSelectedFileArchiveGroup();
                }
            }
        };
        put(MidiActionIds.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, c);
    }

    @Override
    public void _pitch() {
        // Absolute pitch fader: the raw data2 and the center 63 are handed to the fader, and the
        // update runs later on the Swing event thread.
        Action a = new MidiStrokeAction() {

            /**
             * Methods was connected to the pitch-fader.
             *
             * @param midiStroke MidiStroke with all relavant informations
             * @param playerID player id of this message
             *
             * @see AbstractMidiController#data2CenterValue
             */
            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                        soundPlayerPanel.faderPitch.setValueFromMidiCenter(midiStroke.getData2(), data2CenterValue);
                    }
                });
            }
        };
        put(MidiActionIds.ACTION_SP_PITCH_FADER, a);
    }

    /**
     * Incrementales Veraendern des Pitches: unterhalb des Center-Wertes
     * wird der Pitch erhoeht, sonst verringert.
     */
    @Override
    public void _pitchFine() {
        // Each message moves the pitch fader by one minor tick on the Swing thread. Below 63
        // increases it; 63 and above decrease it.
        Action up = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                if (midiStroke.getData2() < data2CenterValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                            soundPlayerPanel.faderPitch.increaseValueByMinorTickSpacing();
                        }
                    });
                } else {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                            soundPlayerPanel.faderPitch.decreaseValueByMinorTickSpacing();
                        }
                    });
                }
            }
        };
        put(MidiActionIds.ACTION_SP_PITCH_INCREMENTAL, up);
    }

    /**
     * Zuordnen des Volume-Knopfes zum Pitch-Incremental oder zum
     * Volume-Incremental (je nach Preferenz).
     *
     * @see ActionMap_HerculesDJConsole#_pitchFine()
     * @see ActionMap_HerculesDJConsole#_volumeIncremental()
     */
    private void _volumeOrPitch() {
        // The target action is looked up at stroke time, so changing the swap preference takes
        // effect without re-registering, and registration order in createDefaultActions does not
        // matter. If no action is registered under the chosen id, the stroke is ignored.
        Action c = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                MidiStrokeAction midiStrokeAction;
                if (MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume()) {
                    midiStrokeAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_PITCH_INCREMENTAL);
                } else {
                    midiStrokeAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_VOLUME_INCREMENTAL);
                }
                if (midiStrokeAction != null) {
                    midiStrokeAction.actOnStroke(midiStroke, playerID);
                }
            }
        };
        put(MidiActionIds.ACTION_HERCULES_VOLUME_KNOB, c);
    }

    /**
     * Incrementales Veraendern des Volumes.
     */
    private void _volumeIncremental() {
        // Player id 1 uses mixer channel 1 and any other id uses channel 2. The split here is at
        // 64, so data2 63 raises volume, whereas _pitchFine treats 63 as a decrease. Each message
        // changes the volume by 500 in either direction.
        Action up = new MidiStrokeAction() {

            @Override
            public void actOnStroke(final MidiStroke midiStroke, final int playerID) {
                final int value = midiStroke.getData2();
                FaderVolume volumeFader = null;

                if (playerID == 1) {
                    volumeFader = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
                } else {
                    volumeFader = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
                }
                if (volumeFader == null) {
                    return;
                }
                if (value < 64) {
                    volumeFader.increaseValue(500.0D);
                } else {
                    volumeFader.increaseValue(-500.0D);
                }
            }
        };
        put(MidiActionIds.ACTION_MIXER_VOLUME_INCREMENTAL, up);
    }

    /**
     * Preference-property-Listener.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only the vinyl-mode key is handled; both decks' vinyl LEDs are set to the current
        // preference.
        if (evt.getKey().equals("sp.change_vinyl_mode")) {
            sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
            sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
        }
    }

    /**
     * Player state events cause no reaction in this profile.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF ppsne) {
    }

}
