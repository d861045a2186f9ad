/*
 * Routes MIDI strokes from a DJ controller to the program's generic player actions. Each
 * device-specific key registered in createDefaultActions gets a MidiStrokeAction that looks up the
 * matching generic action in the same action map and runs it with the active player read from the
 * shared preferences, ignoring the player ID passed in. Some handlers first rewrite the stroke's
 * data2 value before forwarding, so the generic action sees the changed stroke. Three effect
 * buttons choose between an effect toggle and an EQ kill based on a per-player effects mode that
 * another button flips. Changes to preferences and the pitch fader are deferred through
 * UMSwingUtilities.invokeLater.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.ActionConstants;
import com.solvato.midi.BaseActionMap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.HashMap;

import javax.sound.midi.Receiver;

/**
 * Maps the controller specific actions of the Pioneer CDJ-400 onto the
 * general actions, forwarding them to the currently active player.
 */
public class ActionMap_Pioneer_CDJ_400 extends BaseActionMap implements PlayerListener {

    private HashMap<Integer, Integer> loopRangeClickCountMap = new HashMap<Integer, Integer>();

    /**
     * Shared preferences singleton holding the active player and each player's effects mode. Every
     * handler reads the active player from it when a stroke arrives, not when the action is
     * registered, so a player switch takes effect on the very next stroke.
     */
    private MidiPreferences_Pioneer_cdj_400 prefs = MidiPreferences_Pioneer_cdj_400.getInstance();

    /**
     * Construct a new map of keys and tie it to the given receiver.
     *
     * @param midiDevice the receiver of the MIDI controller.
     * @param playerID   the player that should listen to the key events of this controller.
     */

    public ActionMap_Pioneer_CDJ_400( Receiver midiDevice, int playerID ) {
        // The order matters: the jogwheel settings are set before the actions are registered.
        // Listeners and console buttons are set up only after the action map has been filled.
        super( midiDevice, playerID );
        setJogwheelTouchable( true );
        rotaryMaxValue = 230.0;
        jogwheelScrollSensitivity = 0;

        // Fills the action map with this controller's handlers followed by the base-class
        // defaults; see createDefaultActions.
        this.createDefaultActions();

        this.initListeners();
        this.initConsoleButtons();

        this.initLED();

    }

    private void initLED() {
    }

    /**
     * Creates default Actions and adds them to this Map.
     */
    @Override
    protected void createDefaultActions() {
        // Each call registers one handler under a MidiAction_Pioneer_CDJ_400 key. Most handlers
        // forward at run time to the generic action stored under the matching ActionConstants key.
        play();
        cue();
        pitch_fader();
        switchToOtherPlayer();
        switch_pitch_time();
        search_backward();
        search_forward();
        track_backward();
        track_forward();
        loop_in();
        loop_out();
        loop_activate();
        loop_increase();
        loop_decrease();
        jogwheel();
        jogwheel_pitchBend();
        jogwheel_touch_on();
        jogwheel_touch_off();
        _togglePitchRange();
        loadSelectedFile();
        changeRowInFocusedComponent();
/* ** Pioneer CDJ 400 ONLY: *** */
        flanger_onoff();
        cuttoff_onoff();
        resonance_onoff();
        switchEffectsEQMode();


        // Runs after the device-specific registrations, so the base-class defaults are added last.
        super.createDefaultActions();
    }

    private void switchEffectsEQMode() {
        put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_SWITCH_EFFECTS_EQ_MODE, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                // Acts only on values above the center, for example a data2 of 127. A value at or
                // below the center, such as 0, does nothing, so each press-and-release pair flips
                // the mode exactly once.
                if ( midiStroke.getData2() > data2CenterValue ) {
                    UMSwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            // Reads and writes the mode for the player that is active when the
                            // deferred task runs. That player can differ from the one active when
                            // the stroke arrived.
                            prefs.setEffectsMode( !prefs.isEffectsMode(prefs.getActivePlayer() ) , prefs.getActivePlayer() );
                        }
                    } );
                }

            }
        } );
    }

    private void resonance_onoff() {
        put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {

                // In effects mode this button toggles the resonance effect; otherwise it acts as
                // the low-band EQ kill. In both cases it targets the active player.
                if (prefs.isEffectsMode(prefs.getActivePlayer() )) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(ActionConstants.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
                // If no generic action is registered under that key, the stroke is silently
                // dropped.
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
                } else {
                    MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(ActionConstants.ACTION_MIXER_EQ_LOW_KILL);
                    if ( msa != null )
                        msa.performAction( midiStroke, prefs.getActivePlayer() );
                }

            }
        } );
    }

    private void cuttoff_onoff() {
        put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {

                // In effects mode this button toggles the cutoff effect; otherwise it acts as the
                // mid-band EQ kill.
                if (prefs.isEffectsMode(prefs.getActivePlayer() )) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
                } else {
                    MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(ActionConstants.ACTION_MIXER_EQ_MID_KILL);
                    if ( msa != null )
                        msa.performAction( midiStroke, prefs.getActivePlayer() );
                }

            }
        } );
    }

    private void flanger_onoff() {
        put(MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {

                // In effects mode this button toggles the flanger; otherwise it acts as the
                // high-band EQ kill.
                if (prefs.isEffectsMode(prefs.getActivePlayer() )) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(ActionConstants.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
                } else {
                    MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(ActionConstants.ACTION_MIXER_EQ_HIGH_KILL);
                    if ( msa != null )
                        msa.performAction( midiStroke, prefs.getActivePlayer() );
                }
            }
        } );
    }

    protected void changeRowInFocusedComponent() {
        put(MidiAction_Pioneer_CDJ_400.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                // Reduces any value to one of two fixed values with the direction reversed. A
                // value below the center becomes 127, and anything at or above the center becomes
                // 0. For example, 1 becomes 127 and 127 becomes 0.
                int oldData2 = midiStroke.getData2();
                midiStroke.setData2( oldData2 < data2CenterValue ? 127 : 0 );
                // The stroke is changed in place, including its player ID, before it is handed to
                // the generic row-change action.
                midiStroke.setPlayerID( prefs.getActivePlayer() );
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(ActionConstants.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
                

            }
        } );
    }

    private void loadSelectedFile() {
        put(MidiAction_Pioneer_CDJ_400.ACTION_SP_LOAD_SELECTED_FILE, new MidiStrokeAction() {
            @Override
            public void performAction(MidiStroke midiStroke, int playerID) {
                // Tags the stroke with the active player so the generic load action loads into
                // that player even if it reads the ID from the stroke.
                midiStroke.setPlayerID(prefs.getActivePlayer());
                MidiStrokeAction msa = (MidiStrokeAction) getActionMap().get(ActionConstants.ACTION_SP_LOAD_SELECTED_FILE);
                if (msa != null) {
                    msa.performAction(midiStroke, prefs.getActivePlayer());
                }
            }

        });
    }

    @Override
    public void _togglePitchRange() {
        put( ActionConstants.ACTION_SP_TOGGLE_PITCHRANGE, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                // Only press values at or above data2PressedValue advance the range; releases are
                // ignored.
                if ( midiStroke.getData2() >= data2PressedValue ) {
                    // Cycles the active player's pitch range through 6, 10, 16 and 100, then back
                    // to 6. A value between the steps jumps to the next step up: for example, 8
                    // becomes 16 and 12 becomes 100. Anything above 16, including 100, wraps to 6.
                    int range =
                            SystemPreferences.getInstance().getPitchRange( prefs.getActivePlayer() );
                    if ( range <= 6 ) {
                        range = 10;
                    }
                    else if ( range <= 10 ) {
                        range = 16;
                    }
                    else if ( range <= 16 ) {
                        range = 100;
                    }
                    else {
                        range = 6;
                    }
                    // The new range is written through the active player's FaderPitchConfig, while
                    // the current range was read from SystemPreferences.
                    FaderPitchConfig
                            .getInstance( prefs.getActivePlayer() )
                            .setPitchRange(range, true);
                }
            }
        } );
    }

    private void jogwheel_touch_off() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                // The touch-on and touch-off handlers forward unchanged; only the target player is
                // replaced by the active one.
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_OFF );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void jogwheel_touch_on() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_ON );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
                }
        } );
    }

    private void jogwheel() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_JOGWHEEL );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    @Override
    protected void jogwheelForFrameSearching(int playerID, MidiStroke midiStroke) {
        // invert the jogwheel value before converting it into a signed step
        int powerValue = midiStroke.getData2();
        powerValue = -1 * (powerValue - 127);
        // The stroke itself keeps the flipped value after this method returns.
        midiStroke.setData2(powerValue);
        // The signed step is multiplied by jogwheelDirectionValue and passed to the integer
        // overload.
        jogwheelForFrameSearching(playerID, (midiStroke.getData2() > data2CenterValue ? midiStroke.getData2() - 128 : midiStroke.getData2()) * jogwheelDirectionValue);
    }


    private void jogwheel_pitchBend() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                // Applies the same 127-minus-value flip as frame searching. For example, raw 0
                // becomes 127 and raw 127 becomes 0. The stroke is changed in place, so the
                // generic pitch-bend action receives the flipped value.
                int powerValue = midiStroke.getData2();
                powerValue = -1 * (powerValue - 127);
                midiStroke.setData2(powerValue);
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_JOGWHEEL_PITCHBEND );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void loop_decrease() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_RANGE_DECREASE, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                // Each loop, track, search and pitch-time handler below forwards the stroke
                // unchanged. Only the target player is replaced by the active player.
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SET_LOOP_RANGE_DECREASE );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void loop_increase() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_RANGE_INCREASE, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SET_LOOP_RANGE_INCREASE );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void loop_activate() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_ACTIVATE, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SET_LOOP_ACTIVATE );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void loop_out() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_OUT, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SET_LOOP_OUT );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void loop_in() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_IN, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SET_LOOP_IN );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void track_forward() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_TRACK_FORWARD, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_TRACK_FORWARD );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void track_backward() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_TRACK_BACKWARD, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_TRACK_BACKWARD );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void search_forward() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SEARCH_FORWARD, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SEARCH_FORWARD );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void search_backward() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SEARCH_BACKWARD, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SEARCH_BACKWARD );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void switch_pitch_time() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SWITCH_PITCH_TIME, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_SWITCH_PITCH_TIME );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    @Override
    protected void actionPitchFaderReset() {
        // Overrides the base reset action. It centers the fader of the player ID it receives, and
        // the pitch fader handler passes the active player.
        put( ActionConstants.ACTION_SP_PITCH_RESET, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, final int playerID ) {
                // Only an exact center value resets the fader; any other value is ignored.
                if ( midiStroke.getData2() == data2CenterValue ) {
                    UMSwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            // The fader is changed later on the UI thread, not on the MIDI thread
                            // that delivered the stroke.
                            getSoundPlayerPanel(playerID).getPitchFader().setValueCenter();
                        }
                    } );
                }
            }
        } );
    }

    private void pitch_fader() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                System.out.println( "ms.getData2() = " + midiStroke.getData2() );
                // The raw value is compared with the center here, before any flip. An exact center
                // value goes to the reset action, and every other value goes to the generic pitch
                // fader action that _pitch registers.
                if ( midiStroke.getData2() == data2CenterValue ) {
                    MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                            ActionConstants.ACTION_SP_PITCH_RESET );
                    if ( msa != null )
                        msa.performAction( midiStroke, prefs.getActivePlayer() );
                }
                else {
                    MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                            ActionConstants.ACTION_SP_PITCH_FADER );
                    if ( msa != null )
                        msa.performAction( midiStroke, prefs.getActivePlayer() );
                }
            }
        } );
    }

    private void play() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_PLAY, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_PLAY );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    private void cue() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_CUE, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                MidiStrokeAction msa = (MidiStrokeAction)getActionMap().get(
                        ActionConstants.ACTION_SP_CUE );
                if ( msa != null )
                    msa.performAction( midiStroke, prefs.getActivePlayer() );
            }
        } );
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Sets the pitch fader of the active player; the controller sends inverted values.
     */
    @Override
    protected void _pitch() {
        // Replaces the base pitch action under the same ActionConstants key, so the forwarding in
        // pitch_fader reaches this handler.
        put( ActionConstants.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
            @Override
            public void performAction( final MidiStroke midiStroke, int playerID ) {
                // The stroke is read inside the deferred task, so the value used is whatever the
                // stroke holds when the task runs.
                UMSwingUtilities.invokeLater( new Runnable() {
                    public void run() {

                        // Flips the fader direction, so raw 0 becomes 127 and raw 127 becomes 0. A
                        // flipped value equal to the center snaps the fader to center. Any other
                        // value is passed on together with the center, which serves as the
                        // reference point.
                        final int data2Value = -1 * (midiStroke.getData2() - 127);
                        if ( data2Value == data2CenterValue ) {
                            getSoundPlayerPanel(prefs.getActivePlayer()).getPitchFader().setValueCenter();
                        }
                        else {
                            getSoundPlayerPanel(prefs.getActivePlayer()).getPitchFader().setPitchValue(
                                    data2Value, data2CenterValue);
                        }
                    }
                } );
            }
        } );
    }

    private void switchToOtherPlayer() {
        put( MidiAction_Pioneer_CDJ_400.ACTION_SP_SWITCH_TO_OTHER_PLAYER, new MidiStrokeAction() {
            @Override
            public void performAction( MidiStroke midiStroke, int playerID ) {
                // A value above the center switches between the players, and a value at or below
                // it does nothing. Each press therefore switches once, and the switch happens
                // later on the UI thread.
                int de = midiStroke.getData2();
                if ( de > data2CenterValue )
                    UMSwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            prefs.switchActivePlayer();
                        }
                    } );
            }
        } );
    }

    @Override
    public void playerStateChanged( SolvaToEvent solvaToEvent ) {
        // Events without a sound player panel carry no player update, so they are ignored.
        SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
        if (sp == null ) return; // not a SoundPlayer update
        // The panel is refreshed for every player event whatever its type; the switch on the type
        // handles no case.
        sp.update();
        int type = solvaToEvent.getType();
        switch ( type ) {
        }
    }

    @Override
    public void playerStateChangedNew( SolvaToEvent_IF uemix ) {
    }

}
