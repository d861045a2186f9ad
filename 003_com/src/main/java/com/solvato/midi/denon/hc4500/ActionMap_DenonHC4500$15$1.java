/*
 * Runnable that, when run, passes the stored speed offset to applySpeedOffset on the given panel's
 * bar_search; the outer worker passed to the constructor is not kept.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

final class ActionMap_DenonHC4500$15$1 implements Runnable {
  private SoundPlayerPanel soundPlayerPanel;
  private double speedOffset;

  ActionMap_DenonHC4500$15$1(ActionMap_DenonHC4500$15 outer, SoundPlayerPanel sp, double speedOffset) {
    soundPlayerPanel = sp;
    this.speedOffset = speedOffset;
  }

  @Override
  public final void run() {
	SoundPlayerPanel sp;
	(sp = this.soundPlayerPanel).bar_search.applySpeedOffset(speedOffset);
  }
}
