/*
 * Binds a two-deck MIDI controller to the player, mixer and master widgets. The constructor
 * assigns this controller's input strokes in initListeners, calls initConsoleButtons, and then
 * pushes the pitch-switch state out to the controller through initLED, which reads the key strokes
 * assigned just before. Each action is an anonymous MidiAction whose perform receives the incoming
 * stroke and a player number. Player 1 selects the first deck's widgets and any other number
 * selects the second. Actions are stored in the action map under ActionNames keys, adding EQ kill
 * toggles and master volume to the base set.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.ActionNames;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.MidiAction;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_Reloop extends ActionMapBase implements PlayerListener
{

    /**
     * Output strokes for the controller's per-deck LEDs; unlike the input strokes, deck 1 and deck
     * 2 are not a fixed offset apart (loop uses 13 and 18, cue 14 and 17).
     */
    public static final MidiStroke mo_p1_led_fx      = new MidiStroke(0, 176, 15);
    public static final MidiStroke mo_p2_led_fx      = new MidiStroke(0, 176, 16);
    public static final MidiStroke mo_p1_led_cue     = new MidiStroke(0, 176, 14);
    public static final MidiStroke mo_p2_led_cue     = new MidiStroke(0, 176, 17);
    public static final MidiStroke mo_p1_led_loop    = new MidiStroke(0, 176, 13);
    public static final MidiStroke mo_p2_led_loop    = new MidiStroke(0, 176, 18);
    /**
     * Unlike the LED strokes above, these two are not final and can be reassigned at runtime.
     */
    public static MidiStroke       mo_p1_led_mastertempo = new MidiStroke(0,  176, 22);
    public static MidiStroke       mo_p2_led_mastertempo = new MidiStroke(0,  176, 26);

    /**
     * Order matters: initLED sends on mo_p1_key and mo_p2_key, which initListeners assigns for
     * this controller, so the LED state goes out only after those strokes are in place.
     */
    public ActionMap_Reloop(Receiver out, int id)
    {
        super(out, id);
        initListeners(); // map MIDI event triggers
        initConsoleButtons(); // LED on console
        initLED(); // init controller LEDs
    }

    private void initLED()
    {
        refreshVinylLED();
        setPitchTimeLED();
    }

    /**
     * Mirrors each deck's pitch-switch toggle onto the controller's key button, passing the
     * toggle's selected state to sendMidiOut so the LED matches the on-screen switch.
     */
    private void setPitchTimeLED()
    {
        SoundPlayerPanel p_sc1 = getSoundPlayerPanel1();
        boolean selected_timePitch1 = p_sc1.b_pitchSwitch.isSelected();
        sendMidiOut(mo_p1_key, selected_timePitch1);

        SoundPlayerPanel p_sc2 = getSoundPlayerPanel2();
        boolean selected_timePitch2 = p_sc2.b_pitchSwitch.isSelected();
        sendMidiOut(mo_p2_key, selected_timePitch2);

    }

    /**
     * Adds this controller's EQ kill and master volume actions to the map, then lets the base
     * class add its defaults.
     */
    @Override
    public void createDefaultActions()
    {
        _eq_kill();
        _master();
        super.createDefaultActions();
    }


    /**
     * Every deck 2 button number is the deck 1 number plus 60, e.g. play 25 and 85, loop in 15 and
     * 75, sync 1 and 61.
     */
    @Override
    public void initListeners()
    {
        mo_p1_play          = new MidiStroke(0, 144, 25);
        mo_p2_play          = new MidiStroke(0, 144, 85);

        mo_p1_pause         = new MidiStroke(0, 144, 24);
        mo_p2_pause         = new MidiStroke(0, 144, 84);
         
        mo_p1_cue           = new MidiStroke(0, 144, 23);
        mo_p2_cue           = new MidiStroke(0, 144, 83);

        mo_p1_mon           = new MidiStroke(0, 144,  26);
        mo_p2_mon           = new MidiStroke(0, 144,  86);

        mo_p1_isVinyl       = new MidiStroke(0, 144, 27);
        mo_p2_isVinyl       = new MidiStroke(0, 144, 87);
         
        mo_p1_sync          = new MidiStroke(0, 144, 1);
        mo_p2_sync          = new MidiStroke(0, 144, 61);
         
        mo_p1_key           = new MidiStroke(0, 144, 2);
        mo_p2_key           = new MidiStroke(0, 144, 62);

        mo_p1_loop_in       = new MidiStroke(0, 144, 15);
        mo_p1_loop_out      = new MidiStroke(0, 144, 16);
        mo_p1_loop_beat     = new MidiStroke(0, 144, 17);
        mo_p2_loop_in       = new MidiStroke(0, 144, 75);
        mo_p2_loop_out      = new MidiStroke(0, 144, 76);
        mo_p2_loop_beat     = new MidiStroke(0, 144, 77);

        mo_p1_pitchbend_up  = new MidiStroke(0, 144, 4);
        mo_p2_pitchbend_up  = new MidiStroke(0, 144, 64);
        mo_p1_pitchbend_down= new MidiStroke(0, 144, 3);
        mo_p2_pitchbend_down= new MidiStroke(0, 144, 63);
         
        // Runs after all strokes are assigned, so any use the base makes of these fields sees this
        // controller's values.
        super.initListeners();
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF ume)
    {
    }

   /**
    * set MidiAction object for action of that name
    * action name must be defined in ActionNames
    */
    @Override
    public void _cutoff()
    {
        // The cutoff control acts as a relative encoder: data2 above 64 turns the knob up and
        // below 64 turns it down, and each message moves the knob by 5 rather than setting an
        // absolute position.
        Action a_cutoff = new MidiAction()
        {
            @Override
            final public void perform(MidiStroke mi, int player)
            {
                int value = mi.getData2();
                PotiAbstract poti;
                if (player == 1)
                {
                     poti = MixerPanel.getInstance().mixerPlayer1.cutoff();
                }
                else
                {
                     poti = MixerPanel.getInstance().mixerPlayer2.cutoff();
                }

                int max = poti.getMaximum();
                poti.getMinimum();

                // step the poti by 5 up or down depending on the direction of the encoder
                if (value > 64)
                {

                    // Clamps at the top: with max 127 and the knob at 123, 123 >= 122 so it jumps
                    // to 127; at 120 it becomes 125.
                    if (poti.getValue()   >= (max - 5)) value = max;

                    else value = poti.getValue() + 5;
                }
                else
                {
                    if (value < 64)
                    {

                        // Clamps at 0 at the bottom: a knob at 4 goes to 0, one at 10 goes to 5.
                        if (poti.getValue() <= 5) value = 0;

                        else value = poti.getValue() - 5;
                    }
                }
                // For data2 above or below 64, value now holds the new knob position rather than
                // the encoder reading.
                poti.setValue(value);
             
            }
        };

        am.put(ActionNames.ACTION_MIXER_EFFECTS_CUTOFF, a_cutoff);
    }

   /**
    * set MidiAction object for action of that name
    * action name must be defined in ActionNames
    */
    @Override
    public void _flanger()
    {
        // Same relative stepping as the cutoff action, applied to the chosen deck's flanger knob:
        // plus or minus 5 per message, clamped to the maximum at the top and to 0 at the bottom.
        Action a_flanger = new MidiAction()
        {
            @Override
            final public void perform(MidiStroke mi, int player)
            {
                int value = mi.getData2();
                PotiAbstract poti;
                if(player==1)
                {
                    poti = MixerPanel.getInstance().mixerPlayer1.flanger();
                }
                else
                {
                    poti = MixerPanel.getInstance().mixerPlayer2.flanger();
                }

                int max = poti.getMaximum();
                poti.getMinimum();

                if (value > 64)
                {

                      if (poti.getValue()   >= (max - 5)) value = max;

                    else value = poti.getValue() + 5;

                } else

                  {
                   if (value < 64) {

                          if (poti.getValue() <= 5) value = 0;

                          else value = poti.getValue() - 5;
                 }
                }

                poti.setValue(value);
            }
        };

        am.put(ActionNames.ACTION_MIXER_EFFECTS_FLANGER, a_flanger);
    }

   /**
    * set MidiAction object for action of that name
    * action name must be defined in ActionNames
    */
    @Override
    public void _resonance()
    {
        // Same relative stepping as cutoff and flanger, applied to the deck's resonance knob.
        Action a_resonance = new MidiAction()
        {
            @Override
            final public void perform(MidiStroke mi, int player)
            {
                int value = mi.getData2();
                PotiAbstract poti;
                if(player==1)
                {
                      poti = MixerPanel.getInstance().mixerPlayer1.resonance();
                }
                else
                {
                       poti = MixerPanel.getInstance().mixerPlayer2.resonance();
                }

                int max = poti.getMaximum();
                poti.getMinimum();

                if (value > 64)
                {

                      if (poti.getValue()   >= (max - 5)) value = max;

                    else value = poti.getValue() + 5;
                }
                else
                {
                    if (value < 64)
                    {

                          if (poti.getValue() <= 5) value = 0;

                          else value = poti.getValue() - 5;
                 }
                }
                poti.setValue(value);
            }
        };
        am.put(ActionNames.ACTION_MIXER_EFFECTS_RESONANCE, a_resonance);
    }

    /**
     * maps the pitch fader to the pitch slider of the player
     */
    @Override
    public void actionPitchFader()
    {
        // The fader is absolute: data2 goes straight to setValueMidi on the deck's pitch slider,
        // so the slider follows the fader position instead of stepping.
        Action a_pitchFader = new MidiAction()
        {
            @Override
            public final void perform(MidiStroke mi, int player)
            {
                SoundPlayerPanel a_p;
                if (player == 1) a_p = getSoundPlayerPanel1();
                else a_p = getSoundPlayerPanel2();

                int value = mi.getData2();
                a_p.pitchSlider.setValueMidi(value);
            }
        };
        put(ActionNames.ACTION_SP_PITCH_FADER,a_pitchFader);
    }

    /**
     * Builds three toggle actions, one per EQ band kill; each flips that band's kill button on the
     * chosen deck's mixer.
     */
    protected void _eq_kill()
    {
        Action eqHighKill = new MidiAction()
        {
            @Override
            public final void perform(MidiStroke mi, int player)
            {
                int value = mi.getData2();
                SoundPlayerToggleButton eqHigh;
                if (player == 1)
                {
                    eqHigh = MixerPanel.getInstance().mixerPlayer1.eqHighKillButton();
                }
                else
                {
                    eqHigh = MixerPanel.getInstance().mixerPlayer2.eqHighKillButton();
                }

                // The null check skips a deck whose mixer returns no high kill button, so the
                // message is dropped instead of failing.
                if (eqHigh != null)
                {
                    // Only data2 above 64 toggles: a message carrying 127 flips the button and one
                    // carrying 0 does nothing, so a control that sends a high value on press and a
                    // low one on release toggles once per press.
                    if(value>64)
                    {
                        eqHigh.setSelected(!eqHigh.isSelected());
                    }
                }
            }
        };
        put(ActionNames.ACTION_MIXER_EQ_HIGH_KILL,eqHighKill);

        // Same toggle rule and null check as the high band, applied to the mid kill button.
        Action eqMidKill = new MidiAction()
        {
            @Override
            public final void perform(MidiStroke mi, int player)
            {
                int value = mi.getData2();
                SoundPlayerToggleButton eqMid;
                if (player == 1)
                {
                    eqMid = MixerPanel.getInstance().mixerPlayer1.eqMidKillButton();
                }
                else
                {
                    eqMid = MixerPanel.getInstance().mixerPlayer2.eqMidKillButton();
                }

                if (eqMid != null)
                {
                    if(value>64)
                    {
                        eqMid.setSelected(!eqMid.isSelected());
                    }
                }
            }
        };
        put(ActionNames.ACTION_MIXER_EQ_MID_KILL,eqMidKill);

        // Same toggle rule and null check again, for the low kill button.
        Action eqLowKill = new MidiAction()
        {
            @Override
            public final void perform(MidiStroke mi, int player)
            {
                int value = mi.getData2();
                SoundPlayerToggleButton eqLow;
                if (player == 1)
                {
                    eqLow = MixerPanel.getInstance().mixerPlayer1.eqLowKillButton();
                }
                else
                {
                    eqLow = MixerPanel.getInstance().mixerPlayer2.eqLowKillButton();
                }

                if (eqLow != null)
                {
                    if(value>64)
                    {
                        eqLow.setSelected(!eqLow.isSelected());
                    }
                }
            }
        };
        put(ActionNames.ACTION_MIXER_EQ_LOW_KILL,eqLowKill);
    }

 	/**
 	* sets the master volume from the MidiStroke value
 	*/
	public void _master()
	{
		// Absolute and not per deck: the player argument is ignored and data2 sets the master
		// volume knob directly through setValueMidi.
		Action a_master = new MidiAction()
		{
			@Override
			final public void perform(MidiStroke mi, int player)
			{    
				int value = mi.getData2();
                            
				MasterEffectsPanel panel = MasterEffectsPanel.getInstance();
				PotiAbstract poti = panel.masterVolumeGainPanel.potiMasterVolume;
				poti.setValueMidi(value);
			}
		};
		am.put(ActionNames.ACTION_MIXER_MASTER_VOLUME, a_master);
	}
}
