/*
 * SwingWorker whose background step only queues a Runnable through UMSwingUtilities.invokeLater;
 * that Runnable later applies the speed offset to the panel's bar_search.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.SwingWorker;

final class ActionMap_DenonHC4500$15 extends SwingWorker {
  private SoundPlayerPanel sp;
  private double speedOffset;

  ActionMap_DenonHC4500$15(ActionMap_DenonHC4500 denonHC4500, SoundPlayerPanel sp, double speedOffset) {
	this.sp = sp;
	this.speedOffset = speedOffset;
  }

  @Override
  protected final Object doInBackground() throws Exception {
    UMSwingUtilities.invokeLater(new ActionMap_DenonHC4500$15$1(this, sp, speedOffset));
    // The Boolean result only marks completion; nothing in this class reads it.
    return Boolean.TRUE;
  }
}
