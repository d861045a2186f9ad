/*
 * Handles a MIDI stroke by deferring work through UMSwingUtilities.invokeLater; the deferred task
 * turns the stroke's second data byte into an inverted value and applies it to the pitch control
 * of the player's panel.
 */
package com.solvato.midi.eks.otus_raw;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

final class ActionMap_EKSOtus_Raw$1 extends MidiStrokeAction
{
  /**
   * Enclosing action map, read later for the panel lookup and the center value.
   */
  final ActionMap_EKSOtus_Raw this$0;
  
  ActionMap_EKSOtus_Raw$1(ActionMap_EKSOtus_Raw actionMap)
  {
    this$0 = actionMap;
  }
  
  @Override
  public final void execute(final MidiStroke ms, final int playerID)
  {
    UMSwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public final void run()
      {
        // invert the MIDI value and clamp it to 0..127
        int value = Math.abs(Math.min(127,
          Math.max(0, 127 - ms.getData2())));
        SoundPlayerPanel panel = this$0.getSoundPlayerPanel(playerID);
        panel.f_pitch.setMidiValue(value, this$0.data2CenterValue);
      }
    });
  }
}
