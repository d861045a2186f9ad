package com.solvato.midi;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.PrioException;
import com.solvato.midi.denon.hc4500.LcdDisplayController;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchReset;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base for MIDI controllers that mirror two decks, the mixer and the fading panel on controller
 * lights. Subclasses fill the mo_ strokes they support before initListeners runs. A stroke left
 * null means no output for that control.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener
{
  /**
   * Connects UI buttons to MIDI output. Each button field is always assigned, but a listener is
   * added only when the matching mo_ stroke is non-null. getSoundPlayerPanel1/2 must return
   * non-null panels, otherwise the first field read fails. MixerPanel.getInstance() must provide
   * mixerPlayer1 to 4 and channelMixerMid. Calling this twice adds a second listener to every
   * button.
   */
  public void initListeners()
  {
    // Listener erzeugen und als Listener auf die Komponenten setzen

    // Event-Listening auf den SolvaToEventManager
    try {
      // The controller registers with the event manager at priority 0. If this throws
      // PrioException, the trace is printed and wiring continues, so the buttons still drive MIDI
      // output without event-manager callbacks.
      SolvaToEventManager.getInstance().addListener(this, 0);
    } catch (PrioException e) {
      e.printStackTrace();
    }

    // Player Listeners
    SoundPlayerPanel spp1 = getSoundPlayerPanel1();
    SoundPlayerPanel spp2 = getSoundPlayerPanel2();
    // The button reference is stored even when no stroke is set, so subclasses can use b_play1
    // regardless of MIDI output.
    b_play1 = spp1.b_play;
    // The listener is installed when either the play or the pause stroke is set, so each branch
    // below can pass a null stroke to sendMidiOut for the one that is missing.
    if(mo_p1_play != null || mo_p1_pause != null)
    {
      p1_playButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          // Only ON, OFF and PAUSE are handled. Any other state sends nothing and leaves both
          // lights as they were.
          if(newState.equals(ObservableButtonStates.STATE_ON))
          {
            // Pause is switched off before play is switched on, so the two lights are never lit
            // together for this deck.
            owner.sendMidiOut(owner.mo_p1_pause, false);
            owner.sendMidiOut(owner.mo_p1_play, true);
          }else if(newState.equals(ObservableButtonStates.STATE_OFF)) {
            owner.sendMidiOut(owner.mo_p1_pause, false);
            owner.sendMidiOut(owner.mo_p1_play, false);
          }else if(newState.equals(ObservableButtonStates.STATE_PAUSE)) {
            // Pausing with no pause stroke leaves the play light lit (true is sent to play), so a
            // controller with only a play light still shows the deck as loaded. With a pause
            // stroke, play goes off and pause comes on. Example: mo_p1_pause null gives play true,
            // then the second call gets a null stroke.
            owner.sendMidiOut(owner.mo_p1_play, owner.mo_p1_pause == null);
            owner.sendMidiOut(owner.mo_p1_pause, true);
          }
        }
      };
      b_play1.addObservableButtonListener(p1_playButtonListener);
      // Each button/listener pair is recorded with putObservableComponent right after the listener
      // is attached, so the record matches what is actually registered.
      putObservableComponent(b_play1, p1_playButtonListener);
    }
    b_play2 = spp2.b_play;
    if(mo_p2_play != null || mo_p2_pause != null)
    {
      p2_playButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          if(newState.equals(ObservableButtonStates.STATE_ON))
          {
            owner.sendMidiOut(owner.mo_p2_pause, false);
            owner.sendMidiOut(owner.mo_p2_play, true);
          }else if(newState.equals(ObservableButtonStates.STATE_OFF)) {
            owner.sendMidiOut(owner.mo_p2_pause, false);
            owner.sendMidiOut(owner.mo_p2_play, false);
          }else if(newState.equals(ObservableButtonStates.STATE_PAUSE)) {
            // Same rule as deck 1: play stays lit during pause only when mo_p2_pause is null,
            // otherwise play goes off and pause takes over.
            owner.sendMidiOut(owner.mo_p2_play, owner.mo_p2_pause == null);
            owner.sendMidiOut(owner.mo_p2_pause, true);
          }
        }
      };
      b_play2.addObservableButtonListener(p2_playButtonListener);
      putObservableComponent(b_play2, p2_playButtonListener);
    }

    b_cue1 = spp1.b_cue;
    if(mo_p1_cue != null)
    {
      p1_cueButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          // Every state except ON, including pause-like states, turns the cue light off.
          owner.sendMidiOut(owner.mo_p1_cue, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue1.addObservableButtonListener(p1_cueButtonListener);
      putObservableComponent(b_cue1, p1_cueButtonListener);
    }

    b_cue2 = spp2.b_cue;
    if(mo_p2_cue != null)
    {
      p2_cueButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_cue, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue2.addObservableButtonListener(p2_cueButtonListener);
      putObservableComponent(b_cue2, p2_cueButtonListener);
    }

    b_cue_start1 = spp1.b_cueStart;
    if(mo_p1_cue_start != null)
    {
      ObservableButtonListener p1_cuestartButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_cue_start, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue_start1.addObservableButtonListener(p1_cuestartButtonListener);
      putObservableComponent(b_cue_start1, p1_cuestartButtonListener);
    }

    b_cue_start2 = spp2.b_cueStart;
    if(mo_p2_cue_start != null)
    {
      ObservableButtonListener p2_cuestartButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_cue_start, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue_start2.addObservableButtonListener(p2_cuestartButtonListener);
      putObservableComponent(b_cue_start2, p2_cuestartButtonListener);
    }

    b_loopBeat1 = spp1.b_loopBeat;
    if(mo_p1_loop_beat != null)
    {
      ObservableButtonListener p1_loopButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_loop_beat, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopBeat1.addObservableButtonListener(p1_loopButtonListener);
      putObservableComponent(b_loopBeat1, p1_loopButtonListener);
    }
    
    b_loopBeat2 = spp2.b_loopBeat;
    if(mo_p2_loop_beat != null)
    {
      ObservableButtonListener p2_loopButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_loop_beat, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopBeat2.addObservableButtonListener(p2_loopButtonListener);
      putObservableComponent(b_loopBeat2, p2_loopButtonListener);
    }
    
    b_loopIn1 = spp1.b_loopIn;
    if(mo_p1_loop_in != null)
    {
      ChangeListener p1_loopinButtonListener = new ChangeListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void stateChanged(ChangeEvent e)
        {
          // This uses a ChangeListener and reads the model's pressed flag, unlike the other
          // buttons. The light follows the physical press rather than the loop state, and the same
          // value is resent on every model change, such as arm or rollover.
          owner.sendMidiOut(owner.mo_p1_loop_in, owner.b_loopIn1.getModel().isPressed());
        }
      };
      b_loopIn1.addChangeListener(p1_loopinButtonListener);
      // The loop-in pair is recorded like the ObservableButton ones, even though the listener type
      // is a ChangeListener.
      putObservableComponent(b_loopIn1, p1_loopinButtonListener);
    }

    b_loopIn2 = spp2.b_loopIn;
    if(mo_p2_loop_in != null)
    {
      ChangeListener p2_loopinButtonListener = new ChangeListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void stateChanged(ChangeEvent e)
        {
          // Deck 2 loop-in follows the pressed flag of b_loopIn2's model, as on deck 1. Repeated
          // sends of the same value are expected here.
          owner.sendMidiOut(owner.mo_p2_loop_in, owner.b_loopIn2.getModel().isPressed());
        }
      };
      b_loopIn2.addChangeListener(p2_loopinButtonListener);
      putObservableComponent(b_loopIn2, p2_loopinButtonListener);
    }

    b_loopOut1 = spp1.b_loopOut;
    if(mo_p1_loop_out != null)
    {
      ObservableButtonListener p1_loopoutButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_loop_out, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopOut1.addObservableButtonListener(p1_loopoutButtonListener);
      putObservableComponent(b_loopOut1, p1_loopoutButtonListener);
    }
    
    b_loopOut2 = spp2.b_loopOut;
    if(mo_p2_loop_out != null)
    {
      ObservableButtonListener p2_loopoutButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_loop_out, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopOut2.addObservableButtonListener(p2_loopoutButtonListener);
      putObservableComponent(b_loopOut2, p2_loopoutButtonListener);
    }
    
    MixerPanel mixer1 = MixerPanel.getInstance();
    // Channel mixer parts for decks 1 and 2 are taken from the same MixerPanel instance that the
    // later lookups use.
    channelMixerPart1 = mixer1.mixerPlayer1;
    MixerPanel mixer2 = MixerPanel.getInstance();
    channelMixerPart2 = mixer2.mixerPlayer2;
    
    b_pitchSwitch1 = spp1.b_pitchSwitch;
    if(mo_p1_key != null)
    {
      ObservableButtonListener p1_keyButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_key, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchSwitch1.addObservableButtonListener(p1_keyButtonListener);
      putObservableComponent(b_pitchSwitch1, p1_keyButtonListener);
    }

    b_pitchSwitch2 = spp2.b_pitchSwitch;
    if(mo_p2_key != null)
    {
      ObservableButtonListener p2_keyButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_key, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchSwitch2.addObservableButtonListener(p2_keyButtonListener);
      putObservableComponent(b_pitchSwitch2, p2_keyButtonListener);
    }

    b_pitchReset1 = spp1.b_pitchReset;
    if(mo_p1_pitch_reset != null)
    {
      ObservableButtonListener p1_pitchresetButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitch_reset, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchReset1.addObservableButtonListener(p1_pitchresetButtonListener);
      putObservableComponent(b_pitchReset1, p1_pitchresetButtonListener);
    }

    b_pitchReset2 = spp2.b_pitchReset;
    if(mo_p2_pitch_reset != null)
    {
      ObservableButtonListener p2_pitchresetButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitch_reset, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchReset2.addObservableButtonListener(p2_pitchresetButtonListener);
      putObservableComponent(b_pitchReset2, p2_pitchresetButtonListener);
    }

    b_sync1 = spp1.b_sync;
    if(mo_p1_sync != null)
    {
      ObservableButtonListener p1_syncButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_sync, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_sync1.addObservableButtonListener(p1_syncButtonListener);
      putObservableComponent(b_sync1, p1_syncButtonListener);
    }

    b_sync2 = spp2.b_sync;
    if(mo_p2_sync != null)
    {
      ObservableButtonListener p2_syncButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_sync, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_sync2.addObservableButtonListener(p2_syncButtonListener);
      putObservableComponent(b_sync2, p2_syncButtonListener);
    }

    b_pitchBendUp1 = spp1.b_pitchBendUp;
    if(mo_p1_pitchbend_up != null)
    {
      ObservableButtonListener p1_pitchbendupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchbend_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendUp1.addObservableButtonListener(p1_pitchbendupButtonListener);
      putObservableComponent(b_pitchBendUp1, p1_pitchbendupButtonListener);
    }

    b_pitchBendUp2 = spp2.b_pitchBendUp;
    if(mo_p2_pitchbend_up != null)
    {
      ObservableButtonListener p2_pitchbendupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchbend_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendUp2.addObservableButtonListener(p2_pitchbendupButtonListener);
      putObservableComponent(b_pitchBendUp2, p2_pitchbendupButtonListener);
    }

    b_pitchBendDown1 = spp1.b_pitchBendDown;
    if(mo_p1_pitchbend_down != null)
    {
      ObservableButtonListener p1_pitchbenddownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchbend_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendDown1.addObservableButtonListener(p1_pitchbenddownButtonListener);
      putObservableComponent(b_pitchBendDown1, p1_pitchbenddownButtonListener);
    }

    b_pitchBendDown2 = spp2.b_pitchBendDown;
    if(mo_p2_pitchbend_down != null)
    {
      ObservableButtonListener p2_pitchbenddownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchbend_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendDown2.addObservableButtonListener(p2_pitchbenddownButtonListener);
      putObservableComponent(b_pitchBendDown2, p2_pitchbenddownButtonListener);
    }

    b_pitchValueUp1 = spp1.b_pitchValueUp;
    if(mo_p1_pitchvalue_up != null)
    {
      ObservableButtonListener p1_pitchvalueupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchvalue_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueUp1.addObservableButtonListener(p1_pitchvalueupButtonListener);
      putObservableComponent(b_pitchValueUp1, p1_pitchvalueupButtonListener);
    }

    b_pitchValueUp2 = spp2.b_pitchValueUp;
    if(mo_p2_pitchvalue_up != null)
    {
      ObservableButtonListener p2_pitchvalueupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchvalue_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueUp2.addObservableButtonListener(p2_pitchvalueupButtonListener);
      putObservableComponent(b_pitchValueUp2, p2_pitchvalueupButtonListener);
    }

    b_pitchValueDown1 = spp1.b_pitchValueDown;
    if(mo_p1_pitchvalue_down != null)
    {
      ObservableButtonListener p1_pitchvaluedownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchvalue_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueDown1.addObservableButtonListener(p1_pitchvaluedownButtonListener);
      putObservableComponent(b_pitchValueDown1, p1_pitchvaluedownButtonListener);
    }

    b_pitchValueDown2 = spp2.b_pitchValueDown;
    if(mo_p2_pitchvalue_down != null)
    {
      ObservableButtonListener p2_pitchvaluedownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchvalue_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueDown2.addObservableButtonListener(p2_pitchvaluedownButtonListener);
      putObservableComponent(b_pitchValueDown2, p2_pitchvaluedownButtonListener);
    }

    MixerPanel mixer3 = MixerPanel.getInstance();
    b_eq_high_kill1 = mixer3.mixerPlayer1.getEqHighKillButton();
    if(mo_killEQHigh1 != null)
    {
      ObservableButtonListener highkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQHigh1, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_high_kill1.addObservableButtonListener(highkilleqButtonListener);
      putObservableComponent(b_eq_high_kill1, highkilleqButtonListener);
    }
    MixerPanel mixer4 = MixerPanel.getInstance();
    b_eq_high_kill2 = mixer4.mixerPlayer2.getEqHighKillButton();
    if(mo_killEQHigh2 != null)
    {
      ObservableButtonListener highkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQHigh2, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_high_kill2.addObservableButtonListener(highkilleqButtonListener);
      putObservableComponent(b_eq_high_kill2, highkilleqButtonListener);
    }
    MixerPanel mixer5 = MixerPanel.getInstance();
    b_eq_mid_kill1 = mixer5.mixerPlayer1.getEqMidKillButton();
    if(mo_killEQMid1 != null)
    {
      ObservableButtonListener midkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQMid1, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_mid_kill1.addObservableButtonListener(midkilleqButtonListener);
      putObservableComponent(b_eq_mid_kill1, midkilleqButtonListener);
    }
    MixerPanel mixer6 = MixerPanel.getInstance();
    b_eq_mid_kill2 = mixer6.mixerPlayer2.getEqMidKillButton();
    if(mo_killEQMid2 != null)
    {
      ObservableButtonListener midkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQMid2, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_mid_kill2.addObservableButtonListener(midkilleqButtonListener);
      putObservableComponent(b_eq_mid_kill2, midkilleqButtonListener);
    }
    MixerPanel mixer7 = MixerPanel.getInstance();
    b_eq_low_kill1 = mixer7.mixerPlayer1.getEqLowKillButton();
    if(mo_killEQLow1 != null)
    {
      ObservableButtonListener lowkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQLow1, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_low_kill1.addObservableButtonListener(lowkilleqButtonListener);
      putObservableComponent(b_eq_low_kill1, lowkilleqButtonListener);
    }
    MixerPanel mixer8 = MixerPanel.getInstance();
    b_eq_low_kill2 = mixer8.mixerPlayer2.getEqLowKillButton();
    if(mo_killEQLow2 != null)
    {
      ObservableButtonListener lowkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQLow2, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_low_kill2.addObservableButtonListener(lowkilleqButtonListener);
      putObservableComponent(b_eq_low_kill2, lowkilleqButtonListener);
    }

    MixerPanel mixer9 = MixerPanel.getInstance();
    b_resonanceOnOff1 = mixer9.mixerPlayer1.getResonanceOnOffButton();
    if(mo_p1_resonance_onoff != null)
    {
      ObservableButtonListener resonanceOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_resonance_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_resonanceOnOff1.addObservableButtonListener(resonanceOnOffButtonListener);
      putObservableComponent(b_resonanceOnOff1, resonanceOnOffButtonListener);
    }
    MixerPanel mixer10 = MixerPanel.getInstance();
    b_resonanceOnOff2 = mixer10.mixerPlayer2.getResonanceOnOffButton();
    if(mo_p2_resonance_onoff != null)
    {
      ObservableButtonListener resonanceOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_resonance_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_resonanceOnOff2.addObservableButtonListener(resonanceOnOffButtonListener);
      putObservableComponent(b_resonanceOnOff2, resonanceOnOffButtonListener);
    }
    
    MixerPanel mixer11 = MixerPanel.getInstance();
    b_flangerOnOff1 = mixer11.mixerPlayer1.getFlangerOnOffButton();
    if(mo_p1_flanger_onoff != null)
    {
      b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      });
    }
    MixerPanel mixer12 = MixerPanel.getInstance();
    b_flangerOnOff2 = mixer12.mixerPlayer2.getFlangerOnOffButton();
    if(mo_p2_flanger_onoff != null)
    {
      ObservableButtonListener flangerOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_flangerOnOff2.addObservableButtonListener(flangerOnOffButtonListener);
      putObservableComponent(b_flangerOnOff2, flangerOnOffButtonListener);
    }
    MixerPanel mixer13 = MixerPanel.getInstance();
    // Flanger on/off is the only control wired for mixer channels 3 and 4.
    b_flangerOnOff3 = mixer13.mixerPlayer3.getFlangerOnOffButton();
    if(mo_p3_flanger_onoff != null)
    {
      ObservableButtonListener flangerOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p3_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_flangerOnOff3.addObservableButtonListener(flangerOnOffButtonListener);
      putObservableComponent(b_flangerOnOff3, flangerOnOffButtonListener);
    }
    MixerPanel mixer14 = MixerPanel.getInstance();
    b_flangerOnOff4 = mixer14.mixerPlayer4.getFlangerOnOffButton();
    if(mo_p4_flanger_onoff != null)
    {
      ObservableButtonListener flangerOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p4_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_flangerOnOff4.addObservableButtonListener(flangerOnOffButtonListener);
      putObservableComponent(b_flangerOnOff4, flangerOnOffButtonListener);
    }
    MixerPanel mixer15 = MixerPanel.getInstance();
    b_cutoffOnOff1 = mixer15.mixerPlayer1.getCutoffOnOffButton();
    if(mo_p1_cutoff_onoff != null)
    {
      ObservableButtonListener cutoffOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_cutoff_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cutoffOnOff1.addObservableButtonListener(cutoffOnOffButtonListener);
      putObservableComponent(b_cutoffOnOff1, cutoffOnOffButtonListener);
    }
    MixerPanel mixer16 = MixerPanel.getInstance();
    b_cutoffOnOff2 = mixer16.mixerPlayer2.getCutoffOnOffButton();
    if(mo_p2_cutoff_onoff != null)
    {
      ObservableButtonListener cutoffOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_cutoff_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cutoffOnOff2.addObservableButtonListener(cutoffOnOffButtonListener);
      putObservableComponent(b_cutoffOnOff2, cutoffOnOffButtonListener);
    }
    
    MixerPanel.getInstance();
    // The monitor and mute buttons are looked up by channel number through getChannelMixer,
    // starting at 1 for deck 1.
    b_mon1 = MixerPanel.getChannelMixer(1).getMonitorMuteButton();
    if(mo_p1_mon != null)
    {
      ObservableButtonListener monButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_mon, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mon1.addObservableButtonListener(monButtonListener);
      putObservableComponent(b_mon1, monButtonListener);
    }
    MixerPanel.getInstance();
    // Channel 2 holds the deck 2 monitor button.
    b_mon2 = MixerPanel.getChannelMixer(2).getMonitorMuteButton();
    if(mo_p2_mon != null)
    {
      ObservableButtonListener monButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_mon, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mon2.addObservableButtonListener(monButtonListener);
      putObservableComponent(b_mon2, monButtonListener);
    }

    MixerPanel.getInstance();
    // Mute for deck 1 comes from channel mixer 1, as with the monitor button above.
    b_mute1 = MixerPanel.getChannelMixer(1).getMuteButton();
    if(mo_p1_mute != null)
    {
      ObservableButtonListener muteButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_mute, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mute1.addObservableButtonListener(muteButtonListener);
      putObservableComponent(b_mute1, muteButtonListener);
    }
    
    MixerPanel.getInstance();
    // Mute for deck 2 comes from channel mixer 2.
    b_mute2 = MixerPanel.getChannelMixer(2).getMuteButton();
    if(mo_p2_mute != null)
    {
      ObservableButtonListener muteButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_mute, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mute2.addObservableButtonListener(muteButtonListener);
      putObservableComponent(b_mute2, muteButtonListener);
    }
    
    MixerPanel mixer21 = MixerPanel.getInstance();
    // Auto-DJ, next and talkover live on the centre fading panel, not on a deck, so each has a
    // single stroke with no deck number.
    b_autoDJ = mixer21.channelMixerMid.fadingPanel.getAutoDJButton();
    if(mo_autoDJ != null)
    {
      b_autoDJButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          // Auto-DJ sends the button's selected flag and ignores newState. Any state change
          // resends whatever the selection currently is.
          owner.sendMidiOut(owner.mo_autoDJ, owner.b_autoDJ.isSelected());
        }
      };
      b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
      putObservableComponent(b_autoDJ, b_autoDJButtonListener);
    }

    MixerPanel mixer22 = MixerPanel.getInstance();
    b_next = mixer22.channelMixerMid.fadingPanel.getNextButton();
    if(mo_next != null)
    {
      ObservableButtonListener nextButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_next, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_next.addObservableButtonListener(nextButtonListener);
      putObservableComponent(b_next, nextButtonListener);
    }
    
    MixerPanel mixer23 = MixerPanel.getInstance();
    b_talkover = mixer23.channelMixerMid.fadingPanel.getTalkoverButton();
    if(mo_talkover != null)
    {
      ObservableButtonListener talkoverButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_talkover, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_talkover.addObservableButtonListener(talkoverButtonListener);
      putObservableComponent(b_talkover, talkoverButtonListener);
    }
    
    ChangeListener p1_barsearchListener = new ChangeListener()
    {
      // This starts at 0, so a first position of exactly 0 is never pushed to the display. Only a
      // later change away from 0 produces an update.
      private double lastValue = 0;
      private AbstractMidiController owner = AbstractMidiController.this;
      
      public final void stateChanged(ChangeEvent e)
      {
        // The value is read from the soundPlayerPanel1 field when the event fires, not from the
        // spp1 local the listener is attached to.
        double value = owner.soundPlayerPanel1.bar_search.getValue();
        // The display is updated only when the value changes. Repeated events with the same
        // position cost nothing.
        if(value != lastValue)
          LcdDisplayController.getInstance().setPercentage(1, (int)value);
        lastValue = value;
      }
    };
    spp1.bar_search.addChangeListener(p1_barsearchListener);
    putObservableComponent(spp1.bar_search, p1_barsearchListener);
    
    ChangeListener p2_barsearchListener = new ChangeListener()
    {
      private double lastValue = 0;
      private AbstractMidiController owner = AbstractMidiController.this;
      
      public final void stateChanged(ChangeEvent e)
      {
        // The value is read from the soundPlayerPanel2 field at event time. The display gets deck
        // number 2 and the truncated integer value.
        double value = owner.soundPlayerPanel2.bar_search.getValue();
        if(value != lastValue)
          LcdDisplayController.getInstance().setPercentage(2, (int)value);
        lastValue = value;
      }
    };
    spp2.bar_search.addChangeListener(p2_barsearchListener);
    putObservableComponent(spp2.bar_search, p2_barsearchListener);
    
    // Sample-player wiring comes after the deck and mixer wiring and before the console state is
    // sent.
    initSamplePlayerButtonListener();
    
    // This runs last, after every b_ field above has been assigned and all listeners are attached,
    // so the initial console state is sent once wiring is complete.
    setConsoleButtonsState();
  }
  
  /**
   * Button references are filled in by initListeners and stay null until it has run.
   */
  protected ButtonLoopBeat b_loopBeat1;
  protected ButtonLoopBeat b_loopBeat2;
  protected ButtonLoopIn b_loopIn1;
  protected ButtonLoopIn b_loopIn2;
  protected ButtonLoopOut b_loopOut1;
  protected ButtonLoopOut b_loopOut2;
  protected ButtonPitchSwitch b_pitchSwitch1;
  protected ButtonPitchSwitch b_pitchSwitch2;
  /**
   * A null stroke means the matching button gets no MIDI listener in initListeners. Subclasses set
   * only the strokes their hardware has.
   */
  protected MidiStroke mo_p1_cue = null;
  protected MidiStroke mo_p2_cue = null;
  protected MidiStroke mo_p1_cue_start = null;
  protected MidiStroke mo_p2_cue_start = null;
  /**
   * Play and pause are public. Setting either one before initListeners is enough for both deck 1
   * lights to be driven.
   */
  public MidiStroke mo_p1_pause = null;
  public MidiStroke mo_p2_pause = null;
  protected MidiStroke mo_p1_pitchbend_up = null;
  protected MidiStroke mo_p2_pitchbend_up = null;
  protected MidiStroke mo_p1_pitchbend_down = null;
  protected MidiStroke mo_p2_pitchbend_down = null;
  protected MidiStroke mo_p1_pitchvalue_up = null;
  protected MidiStroke mo_p2_pitchvalue_up = null;
  protected MidiStroke mo_p1_pitchvalue_down = null;
  protected MidiStroke mo_p2_pitchvalue_down = null;
  public MidiStroke mo_p1_pitch_reset = null;
  public MidiStroke mo_p2_pitch_reset = null;
  protected MidiStroke mo_p1_loop_beat = null;
  protected MidiStroke mo_p2_loop_beat = null;
  protected MidiStroke mo_p1_loop_in = null;
  protected MidiStroke mo_p2_loop_in = null;
  protected MidiStroke mo_p1_loop_out = null;
  protected MidiStroke mo_p2_loop_out = null;
  protected MidiStroke mo_p1_sync = null;
  protected MidiStroke mo_p2_sync = null;
  protected MidiStroke mo_p1_key = null;
  protected MidiStroke mo_p2_key = null;
  /**
   * mo_p1_play and mo_p2_play are checked together with the pause strokes. Either one being
   * non-null installs the play listener for its deck.
   */
  public MidiStroke mo_p1_play = null;
  public MidiStroke mo_p2_play = null;
  protected MidiStroke mo_p1_mon = null;
  protected MidiStroke mo_p2_mon = null;
  protected MidiStroke mo_p1_mute = null;
  protected MidiStroke mo_p2_mute = null;
  /**
   * mo_autoDJ is driven by the button's selected flag rather than by the button state.
   */
  public MidiStroke mo_autoDJ = null;
  public MidiStroke mo_next = null;
  protected MidiStroke mo_talkover = null;
  /**
   * EQ kill strokes use a trailing 1 or 2 for the deck instead of the p1/p2 prefix.
   */
  public MidiStroke mo_killEQHigh1 = null;
  public MidiStroke mo_killEQHigh2 = null;
  public MidiStroke mo_killEQMid1 = null;
  public MidiStroke mo_killEQMid2 = null;
  public MidiStroke mo_killEQLow1 = null;
  public MidiStroke mo_killEQLow2 = null;
  protected MidiStroke mo_p1_resonance_onoff = null;
  protected MidiStroke mo_p2_resonance_onoff = null;
  protected MidiStroke mo_p1_flanger_onoff = null;
  protected MidiStroke mo_p2_flanger_onoff = null;
  /**
   * Strokes for channels 3 and 4 exist only for the flanger.
   */
  protected MidiStroke mo_p3_flanger_onoff = null;
  protected MidiStroke mo_p4_flanger_onoff = null;
  protected MidiStroke mo_p1_cutoff_onoff = null;
  protected MidiStroke mo_p2_cutoff_onoff = null;

  protected ButtonCue b_cue1;
  protected ButtonCue b_cue2;
  protected ButtonCueStart b_cue_start1;
  protected ButtonCueStart b_cue_start2;
  protected ButtonSync b_sync1;
  protected ButtonSync b_sync2;
  protected ButtonPitchReset b_pitchReset1;
  protected ButtonPitchReset b_pitchReset2;
  public ButtonAutoDJ b_autoDJ;
  protected ButtonNext b_next;
  protected CutoffOnOffButton b_cutoffOnOff1;
  protected CutoffOnOffButton b_cutoffOnOff2;
  protected EQKillButton b_eq_high_kill1;
  protected EQKillButton b_eq_high_kill2;
  protected EQKillButton b_eq_low_kill1;
  protected EQKillButton b_eq_low_kill2;
  protected EQKillButton b_eq_mid_kill1;
  protected EQKillButton b_eq_mid_kill2;
  protected FlangerOnOffButton b_flangerOnOff1;
  protected FlangerOnOffButton b_flangerOnOff2;
  protected FlangerOnOffButton b_flangerOnOff3;
  protected FlangerOnOffButton b_flangerOnOff4;
  protected MonitorMuteButton b_mon1;
  protected MonitorMuteButton b_mon2;
  protected MuteButton b_mute1;
  protected MuteButton b_mute2;
  /**
   * b_play1 and b_play2 are assigned even when neither play nor pause output is set.
   */
  protected ButtonPlay b_play1;
  protected ButtonPlay b_play2;
  
  protected ButtonPitchBendUp b_pitchBendUp1;
  protected ButtonPitchBendUp b_pitchBendUp2;
  protected ButtonPitchBendDown b_pitchBendDown1;
  protected ButtonPitchBendDown b_pitchBendDown2;
}
