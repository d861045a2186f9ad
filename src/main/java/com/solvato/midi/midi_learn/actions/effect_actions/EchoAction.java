/*
 * Holds echo settings for one player and sends them to that player's sound engine. Only the
 * four-argument setEcho clamps values and reaches the player. The shorter overloads fill in any
 * missing argument from the stored fields. setDelay, setDecay, setDryWetMix and setDelayInBeats
 * only change fields, so their values take effect at the next setEcho call.
 */
package com.solvato.midi.midi_learn.actions.effect_actions;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

public class EchoAction extends SimpleAction {
   double delay;
   double decay;
   double dryWetMix;
   private boolean enable = false;

   public EchoAction(String name) {
      super(name);
      this.delay = 1000.0D;
      this.decay = 0.1D;
      this.dryWetMix = 0.5D;
   }

   /**
    * Clamps before storing: delay to at least 0, and decay and mix to 0..1, so a decay of 1.4
    * becomes 1.0 and a mix of -0.2 becomes 0.0. The player is updated only when its panel and
    * player are non-null.
    */
   public void setEcho(boolean enable, double delay, double decay, double dryWetMix) {
      this.enable = enable;
      this.delay = Math.max(0.0D, delay);
      this.decay = Math.max(0.0D, Math.min(1.0D, decay));
      this.dryWetMix = Math.max(0.0D, Math.min(1.0D, dryWetMix));
      SoundPlayerPanel sp;
      if((sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(this.playerID).getSoundPlayerPanel()) != null && sp.player != null) {
         sp.player.setEcho(enable, this.delay, this.decay, this.dryWetMix);
      }

   }

   public void setEcho(boolean enable) {
      this.setEcho(enable, this.delay, this.decay, this.dryWetMix);
   }

   public void setEcho(boolean enable, double delay) {
      this.setEcho(enable, delay, this.decay, this.dryWetMix);
   }

   public void setEcho(boolean enable, double delay, double decay) {
      this.setEcho(enable, delay, decay, this.dryWetMix);
   }

   /**
    * Takes the normalized 0..1 value that ActionExecuter hands on. Only stores the value; nothing
    * reaches the player until setEcho runs.
    */
   public void setDecay(double decay) {
      this.decay = decay;
   }

   public void setDelay(double delay) {
      this.delay = delay;
   }

   public void setDryWetMix(double dryWetMix) {
      this.dryWetMix = dryWetMix;
   }

   /**
    * Multiplies a beat count by the player's beat range, but the count is cut to a whole number
    * first, so 2.7 beats with a range of 500 gives 1000. Like setDelay, it only stores the result.
    */
   public void setDelayInBeats(double delay) {
      long maxbeatTime = UMActionMap_New_V2.getBeatRange(this.playerID);
      long da = (long)delay * maxbeatTime;
      this.setDelay((double)da);
   }

   /**
    * Returns the flag from the last setEcho call; it is false until then.
    */
   public boolean isEnable() {
      return this.enable;
   }
}
