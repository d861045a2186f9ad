/*
 * Binds this controller's incoming actions to deck behaviour and prepares the strokes it sends
 * back to light its buttons. The constructor sets the MIDI centre value and the jog settings,
 * registers the actions, assigns the output strokes and then refreshes the button lights. That
 * order matters because initLED sends strokes that only initListeners assigns. Jogwheel turns are
 * read as signed steps around 64 and routed to pitching, scratching or frame searching according
 * to vinyl mode, touch state, play-button mode and playback state. Changes from the pitch fader
 * and the cue save/load switch are applied later on the Swing event thread.
 */
package com.solvato.midi.vestax.vci100.VCI100MKII;

import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.vestax.vci100.PreferenceActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMSlider;

import javax.sound.midi.Receiver;

public class ActionMap_VestaxVCI_100_MKII extends AbstractMidiController 
{
    public ActionMap_VestaxVCI_100_MKII(Receiver receiver, int port)
    {
        super(receiver, port);
        // 64 is the MIDI value treated as centre: the pitch action passes it to the fader, and the
        // cue mode action enables save mode only above it.
        data2CenterValue = 64;
        rotaryMaxValue = 1400d;
        setScratchSensitivityValue(1);
        setJogwheelTouchable(true);
        jogwheelPitchingOffset = 0f;
        // Actions are registered before initListeners assigns the output strokes and before
        // initLED sends any of them.
        createDefaultActions();
        initListeners();
        initConsoleButtons();
        // Must follow initListeners, since the effect refresh sends the mo_ strokes assigned
        // there.
        initLED();
    }

    
    @Override
    public void createDefaultActions() 
    {
        super.createDefaultActions();
        // These two are registered after the superclass defaults, so they are the last entries put
        // for their action ids.
        changeCuePointSaveLoadMode();
        _jogwheel();
    }

    private void initLED()
    {
        refreshVinylLED();
        refreshEffectsLED();
    }
    
     /**
      * Sends the on/off stroke for each effect button that exists on either deck; a null button
      * field means that control is absent, and its stroke is skipped.
      */
     private void refreshEffectsLED()
    {
        if(b_flangerOnOff1 != null)
            sendMidiOut(mo_p1_flanger_onoff);
        if(b_flangerOnOff2 != null)
            sendMidiOut(mo_p2_flanger_onoff);
        if(b_cutoffOnOff1 != null)
            sendMidiOut(mo_p1_cutoff_onoff);
        if(b_cutoffOnOff2 != null)
            sendMidiOut(mo_p2_cutoff_onoff);
        if(b_resonanceOnOff1 != null)
            sendMidiOut(mo_p1_resonance_onoff);
        if(b_resonanceOnOff2 != null)
            sendMidiOut(mo_p2_resonance_onoff);
    }
    
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) 
    {
    }
    
    @Override
    public void initListeners() 
    {
        // Output strokes use channel 0 for deck 1 and channel 1 for deck 2, with the same note
        // numbers the input map uses for these buttons; for example, play is note 34 in both
        // files.
        mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 34);
        mo_p2_play = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 34);
        mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 35);
        mo_p2_cue = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 35);
        mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 36);
        mo_p2_sync = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 36);
        mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 45);
        mo_p2_key = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 45);
        
        mo_p1_loop_beat = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 38);
        mo_p2_loop_beat = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 51);
        mo_p1_loop_in = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 51);
        mo_p1_loop_out = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 41);
        mo_p2_loop_in = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 41);
        mo_p2_loop_out = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 38);
        
        mo_p1_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 54);
        mo_p2_mon = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 54);
        mo_p1_flanger_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 44);
        mo_p2_flanger_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 40);
        mo_p1_cutoff_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 37);
        mo_p2_cutoff_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 37);
        mo_p1_resonance_onoff = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 39);
        mo_p2_resonance_onoff = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 39);
        mo_autoDJ = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 58);
        mo_next = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 56);
        mo_p1_isVinyl = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 58);
        mo_p1_pitchbend_up = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 45);
        mo_p2_pitchbend_up = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 45);
        mo_p1_pitchbend_down = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 36);
        mo_p2_pitchbend_down = new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 36);
        
        // Called last so the superclass runs with every output stroke already assigned.
        super.initListeners();
    }
   
    /**
     * Turns a relative jog value into signed steps around 64: data2 66 gives +2, 61 gives -3 and
     * 64 gives 0. The 64 branch returns the same result the subtraction would.
     */
    int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
    {
        int data2 = 0;
        int movedSteps = 0;
        if((data2 =ms.getData2())== 64)
            movedSteps =0;
        else
            movedSteps =data2 -64;
        return movedSteps;
    }
    
    @Override
    public void _jogwheel()
    {
        put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction()
        {
           @Override
           public final void actOnStroke(MidiStroke ms, int playerID)
           {
               int value = getValueFromMidiStrokeForJogwheel(ms);
               SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
               ButtonPlay b_play = null;
               if(sp != null) 
                    b_play = sp.buttonPlay;
               // In vinyl mode a touchable jog pitches only while it is untouched and the play
               // button is in a mode other than 0 or 2. Touching it, a missing panel or either of
               // those modes makes it scratch instead, and a jog that is not touchable always
               // scratches.
               if(SystemPreferences.getInstance().isVinylMode())
               {
                    if(isJogwheelTouchable())
                    {
                         if(jogwheelPressed.get(playerID) == false && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0)
                         {  
                            jogwheelForPitching(playerID, value);
                            
                         }else
                            jogwheelForScratching(playerID, value);
                    }
                    else
                        jogwheelForScratching(playerID, value);
               }else if(sp != null)
               {
                    // Outside vinyl mode, a deck that is playing and not already frame searching
                    // pitches, unless the jog is touchable and held, in which case it frame
                    // searches; a stopped or searching deck always frame searches.
                    if(sp.player.isPlaying() && sp.player.isFrameSearching() == false)
                    {
                        if(isJogwheelTouchable() == false || jogwheelPressed.get(playerID) == false)
                            jogwheelForPitching(playerID, value);
                        else
                            jogwheelForFrameSearching(playerID, value);
                    }
                    else 
                    {
                        jogwheelForFrameSearching(playerID, value);
                    }
               }
               else
               {
                    // When no panel exists for the player, the turn still goes to pitching.
                    jogwheelForPitching(playerID, value);
               }
               // Runs after every branch, so the next event can compare against this turn's
               // direction.
               jogwheelLastDirection = currentJogwheelDirection;
           }
        });
    }
   
    @Override
    public void _pitch() 
    {
        put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction()
        {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) 
            {
                // The slider is changed on the Swing event thread, not on the thread that
                // delivered the stroke.
                UMSwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public final void run() 
                    {
                        // Inverts the fader value and clamps it to 0..127: data2 0 gives 127 and
                        // data2 127 gives 0. Data2 64 gives 63, which snaps the fader to its
                        // centre instead of scaling it.
                        int diff = Math.min(127,Math.max(0, 127 - ms.getData2()));
                        diff = Math.abs(diff);
                        if(diff == 63)
                            ((UMSlider) getSoundPlayerPanel(playerID).faderPitch).setValueCenter();
                        else
                            getSoundPlayerPanel(playerID).faderPitch.setValueFromMidiCenter(diff,data2CenterValue);
                    }                    
                 });
            }      
         });
    }
    
    private void changeCuePointSaveLoadMode()
    {
        put(PreferenceActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE, new MidiStrokeAction()
        {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) 
            {
                UMSwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public final void run() 
                    {
                        // A value above the centre of 64 enables save mode for this player, and
                        // anything up to 64 disables it; for example, 127 enables it and 0
                        // disables it.
                        boolean cueSaveModeEnabled = ms.getData2() > data2CenterValue;
                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                        SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID,cueSaveModeEnabled);
                    }                    
                 });
            }      
         });
    }
}
