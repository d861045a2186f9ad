/*
 * Binds the Vestax console's MIDI input to player, mixer and preference actions, and drives the
 * console's LEDs from application state. The constructor runs createDefaultActions to register
 * MidiStrokeActions under action ids, then initListeners to define the outgoing LED strokes and
 * attach button listeners, then initConsoleButtons, and last initLED to push the current state to
 * the hardware. initLED sends strokes that are assigned in initListeners, so it must run after
 * initListeners. Deck 1 LEDs use MIDI channel 0 and deck 2 uses channel 1 with the same note
 * numbers, while the effect LEDs sit on channels 5 and 6. The focused player is shared through the
 * MidiPreferences_VestaxConsole singleton.
 */
package com.solvato.midi.vestax.vci100.TR1;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;
import com.solvato.midi.vestax.vci100.PreferenceActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;

public class ActionMap_Vestax_TR1 extends AbstractMidiController {

  /**
   * LED strokes for the focus indicator, assigned in initListeners and sent by initLED and by the
   * focus-switch action.
   */
  private MidiStroke mo_switchPlayer1 = null;
  private MidiStroke mo_switchPlayer2 = null;

	/**
	 * Second LED notes (0x4A) that mirror the state of each deck's loop-beat button, assigned in
	 * initListeners.
	 */
	private MidiStroke mo_p1_loop_beat_2;
	private MidiStroke mo_p2_loop_beat_2;

	/**
	 * Second LED notes (0x47) that mirror the state of each deck's loop-out button.
	 */
	private MidiStroke mo_p1_loop_out_2;
	private MidiStroke mo_p2_loop_out_2;

  public ActionMap_Vestax_TR1(Receiver rec, int i) {
       super(rec, i);
       createDefaultActions();
       initListeners();

       initConsoleButtons();

       // Sends the vinyl, effect and focus LEDs once at startup, so the console shows the current
       // state before any button changes.
       initLED();
  }

  @Override
  public void createDefaultActions() {
       // Base actions are registered before this console's own additions.
       super.createDefaultActions();
       _sampler();
       _pitch();
       _master();
       switchFocusedPlayer();
       changePitchRange();
  }

  private void initLED() {
       refreshVinylLED();
       refreshEffectsLED();

       // Any focus value other than 1 lights the player-2 indicator, so an unset or unexpected
       // value is shown as player 2.
       if(MidiPreferences_VestaxConsole.getInstance().getFocusedPlayer() == 1)
       {
         sendMidiOut(mo_switchPlayer1);
       } else
       {
         sendMidiOut(mo_switchPlayer2);
       }
  }

  private void refreshEffectsLED() {
     // Each LED is sent only when its matching button field is non-null, and this class never
     // assigns those fields.
     if(b_flangerOnOff1 != null) sendMidiOut(mo_p1_flanger_onoff);
     if(b_flangerOnOff2 != null) sendMidiOut(mo_p2_flanger_onoff);

     if(b_cutoffOnOff1 != null) sendMidiOut(mo_p1_cutoff_onoff);
     if(b_cutoffOnOff2 != null) sendMidiOut(mo_p2_cutoff_onoff);

     if(b_resonanceOnOff1 != null) sendMidiOut(mo_p1_resonance_onoff);
     if(b_resonanceOnOff2 != null) sendMidiOut(mo_p2_resonance_onoff);
   }

  @Override
       public void initListeners()
  {
       // Deck 1 strokes use channel 0 and deck 2 strokes use channel 1 with identical note
       // numbers; for example, play is note 0x54 on both.
       mo_p1_play                  = new MidiStroke(0, ShortMessage.NOTE_ON, 0x54);
	     mo_p2_play                  = new MidiStroke(1, ShortMessage.NOTE_ON, 0x54);
	     mo_p1_cue                   = new MidiStroke(0, ShortMessage.NOTE_ON, 0x55);
       mo_p2_cue                   = new MidiStroke(1, ShortMessage.NOTE_ON, 0x55);
       mo_p1_sync                  = new MidiStroke(0, ShortMessage.NOTE_ON, 0x4F);
	     mo_p2_sync                  = new MidiStroke(1, ShortMessage.NOTE_ON, 0x4F);
       mo_p1_key                   = new MidiStroke(0, ShortMessage.NOTE_ON, 0x4B);
	     mo_p2_key                   = new MidiStroke(1, ShortMessage.NOTE_ON, 0x4B);
       mo_p1_loop_beat             = new MidiStroke(0, ShortMessage.NOTE_ON, 0x4C);
	     mo_p2_loop_beat             = new MidiStroke(1, ShortMessage.NOTE_ON, 0x4C);
       mo_p1_loop_in               = new MidiStroke(0, ShortMessage.NOTE_ON, 0x58);
       mo_p1_loop_out              = new MidiStroke(0, ShortMessage.NOTE_ON, 0x57);
	     mo_p2_loop_in               = new MidiStroke(1, ShortMessage.NOTE_ON, 0x58);
       mo_p2_loop_out              = new MidiStroke(1, ShortMessage.NOTE_ON, 0x57);
       mo_p1_loop_beat_2           = new MidiStroke(0, ShortMessage.NOTE_ON, 0x4A);
	     mo_p2_loop_beat_2           = new MidiStroke(1, ShortMessage.NOTE_ON, 0x4A);

       b_loopBeat1                 = DualSoundPlayer.getInstance().soundPlayerPanel1.buttonLoopBeat;
       if(mo_p1_loop_beat_2 != null) {
         // Forwards the button state as the LED on/off flag: STATE_ON lights note 0x4A on channel
         // 0, and any other state sends it as off.
         b_loopBeat1.addObservableButtonListener(new ObservableButtonListener() {
         @Override
         public void buttonModeChanged(ObservableButton button, ObservableButtonStates modeNew)
         {
           sendMidiOut(mo_p1_loop_beat_2, modeNew.equals(ObservableButtonStates.STATE_ON));
         }
        });
      }

       b_loopBeat2                 = DualSoundPlayer.getInstance().soundPlayerPanel2.buttonLoopBeat;
       if(mo_p2_loop_beat_2 != null) {
         b_loopBeat2.addObservableButtonListener(new ObservableButtonListener() {
         @Override
         public void buttonModeChanged(ObservableButton button, ObservableButtonStates modeNew)
         {
           sendMidiOut(mo_p2_loop_beat_2, modeNew.equals(ObservableButtonStates.STATE_ON));
         }
        });
      }

      // Assigned before the listeners below are attached; those listeners read the field when an
      // event fires, not when they are created.
      mo_p1_loop_out_2 = new MidiStroke(0, ShortMessage.NOTE_ON, 0x47);
	    mo_p2_loop_out_2 = new MidiStroke(1, ShortMessage.NOTE_ON, 0x47);

       b_loopOut1 = DualSoundPlayer.getInstance().soundPlayerPanel1.buttonLoopOut;
       if(mo_p1_loop_out_2 != null) {
         b_loopOut1.addObservableButtonListener(new ObservableButtonListener() {
         @Override
         public void buttonModeChanged(ObservableButton button, ObservableButtonStates modeNew)
         {
           try{
              // Waits 100 ms before mirroring the state, blocking whichever thread fires
              // buttonModeChanged; an interrupt is only printed, and the LED is still sent
              // afterwards.
              Thread.sleep(100);
            }
            catch(InterruptedException ex){
              ex.printStackTrace();
            }
           sendMidiOut(mo_p1_loop_out_2, modeNew.equals(ObservableButtonStates.STATE_ON));
         }
        });
      }

       b_loopOut2 = DualSoundPlayer.getInstance().soundPlayerPanel2.buttonLoopOut;
       if(mo_p2_loop_out_2 != null) {
         b_loopOut2.addObservableButtonListener(new ObservableButtonListener() {
         @Override
         public void buttonModeChanged(ObservableButton button, ObservableButtonStates modeNew)
         {
           try{
              Thread.sleep(100);
            }
            catch(InterruptedException ex){
              ex.printStackTrace();
            }

           sendMidiOut(mo_p2_loop_out_2, modeNew.equals(ObservableButtonStates.STATE_ON));
         }
        });
      }


       mo_p1_mon                   = new MidiStroke(0, ShortMessage.NOTE_ON, 0x56);
       mo_p2_mon                   = new MidiStroke(1, ShortMessage.NOTE_ON, 0x56);
       // Effect LEDs use channel 5 for deck 1 and channel 6 for deck 2, and their note numbers are
       // shifted by one between decks (flanger is 0x3D versus 0x3C).
       mo_p1_flanger_onoff         = new MidiStroke(5, ShortMessage.NOTE_ON, 0x3D);
       mo_p1_cutoff_onoff          = new MidiStroke(5, ShortMessage.NOTE_ON, 0x3E);
       mo_p1_resonance_onoff       = new MidiStroke(5, ShortMessage.NOTE_ON, 0x3F);
       mo_p2_flanger_onoff         = new MidiStroke(6, ShortMessage.NOTE_ON, 0x3C);
       mo_p2_cutoff_onoff          = new MidiStroke(6, ShortMessage.NOTE_ON, 0x3D);
       mo_p2_resonance_onoff       = new MidiStroke(6, ShortMessage.NOTE_ON, 0x3E);
       mo_autoDJ                   = new MidiStroke(0, ShortMessage.NOTE_ON, 0x3A);
       mo_next                     = new MidiStroke(0, ShortMessage.NOTE_ON, 0x38);
       mo_p1_isVinyl               = new MidiStroke(1, ShortMessage.NOTE_ON, 0x3A);
       mo_samplePlayerButton_1     = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x4D);
  	   mo_samplePlayerButton_2     = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x4E);
  	   mo_samplePlayerButton_3     = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x59);
  	   mo_samplePlayerButton_4     = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 0x5A);
  	   mo_samplePlayerButton_5     = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x4D);
  	   mo_samplePlayerButton_6     = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x4E);
  	   mo_samplePlayerButton_7     = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x59);
  	   mo_samplePlayerButton_8     = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 0x5A);

       // Both focus LEDs use note 0x68 and differ only in their first and last constructor
       // arguments.
       mo_switchPlayer1            = new MidiStroke(1, 8, MidiKeymap.MIDI_NOTE_ON, 0x68, 0x00);
       mo_switchPlayer2            = new MidiStroke(2, 8, MidiKeymap.MIDI_NOTE_ON, 0x68, 0x01);

       // Called only after every stroke above has been assigned.
       super.initListeners();
  }




  @Override
  protected void _monitor()
  {
    Action monitor = new MidiStrokeAction() {
	    @Override
	    public void actOnStroke(final MidiStroke ms, final int ms_playerID)
	    {
		    // The work is queued through UMSwingUtilities.invokeLater, and ms is final so that the
		    // Runnable can read it later.
		    UMSwingUtilities.invokeLater(new Runnable() {
			    public void run()
          {
            // One knob value drives both the left and the right monitor pots.
            MixerPanel.getInstance().getLeftChannel().getMonitorPoti().setValueMidi(ms.getData2());
            MixerPanel.getInstance().getRightChannel().getMonitorPoti().setValueMidi(ms.getData2());
          }
        });
	    }
	  };
    put(MidiActionIds.ACTION_MIXER_MONITOR, monitor);
  }

  @Override
  protected void _pitch() {
    Action pitch = new MidiStrokeAction() {
       @Override
       public void actOnStroke(final MidiStroke ms, final int playerID)
       {
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                  int data2 = ms.getData2();
                  // Inverts the fader: 0 becomes 127, 100 becomes 27 and 127 becomes 0. The clamps
                  // keep out-of-range input inside 0..127; for example, 130 gives -3, which is
                  // raised to 0.
                  data2 = 127 - data2;
                  data2 = Math.max(0, data2);
                  data2 = Math.min(127, data2);
                  data2 = Math.abs(data2);

                  // pass the inverted value as integer together with the center value
                  getSoundPlayerPanel(playerID).faderPitch.setValueFromMidiCenter(data2, data2CenterValue);
                }
            });
       }
  	};

  put(MidiActionIds.ACTION_SP_PITCH_FADER, pitch);
  }

  public void _master() {
    Action masterVolume = new MidiStrokeAction() {
      @Override
      public void actOnStroke(final MidiStroke ms, final int ms_playerID)
      {
        // Runs directly on the thread that delivers the stroke, unlike the monitor and pitch
        // actions, which go through invokeLater.
        MasterEffectsPanel.getInstance().getVolumeGainPanel().potiMasterVolume.setValueMidi(ms.getData2());
      }
    };
    am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, masterVolume);
   }

   private void switchFocusedPlayer()
   {
      Action focusedPlayerAction = new MidiStrokeAction() {
       @Override
       public void actOnStroke(final MidiStroke midiInput, int playerId)
       {
          // Only notes 0x68 and 0x69 change focus, and any other note does nothing. The preference
          // is stored before the LED is sent.
          if(midiInput.getData1() == 0x68)
          {
            MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(1);
            sendMidiOut(mo_switchPlayer1);
          }

          if(midiInput.getData1() == 0x69)
          {
            MidiPreferences_VestaxConsole.getInstance().setFocusedPlayer(2);
            sendMidiOut(mo_switchPlayer2);
          }
        }
        };

      put(PreferenceActions.ACTION_SWITCH_FOCUSED_PLAYER, focusedPlayerAction);
   }


   private void  changePitchRange()
   {
      Action pitchRangeAction = new MidiStrokeAction() {
       @Override
       public void actOnStroke(final MidiStroke midiInput, int playerId)
       {
          // Maps 0..127 onto 1..100 percent with integer division: 0 gives 0, which is raised to
          // 1; 64 gives 6400/127 = 50; and 127 gives 100.
          int pitchRange = (100 * midiInput.getData2()) / 127;
          pitchRange = Math.max(1, pitchRange);
          pitchRange = Math.min(100, pitchRange);

          // Stored per player, using the id that the caller passes along with the stroke.
          SystemPreferences.getInstance().setPitchRange(playerId, pitchRange);
        }
      };

      put(PreferenceActions.ACTION_MIXER_CHANGE_PITCH_RANGE, pitchRangeAction);
   }

  @Override
  public void playerStateChangedNew(SolvaToEvent_IF ume) {
  }

}
