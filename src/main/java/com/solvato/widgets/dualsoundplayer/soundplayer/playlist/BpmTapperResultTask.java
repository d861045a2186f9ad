/*
 * Copies the tempo from the shared result object into the current file's tag through
 * EditID3Tag_DL.setBpm, and into the dialog's BPM text field.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.BPMTappingResultObject;

class BpmTapperResultTask implements Runnable {
   private BPMTappingResultObject bpmTappingResultObject;
   private BpmTapperListener owner;

   BpmTapperResultTask(BpmTapperListener owner, BPMTappingResultObject bpmTappingResultObject) {
      this.bpmTappingResultObject = bpmTappingResultObject;
      this.owner = owner;
   }

   public void run() {
      EditID3Tag_DL.setBpm(this.bpmTappingResultObject.getBPM(), this.owner.dialog.getCurrentFile());
      // Uses two decimals, e.g. 120.456 shows as 120.46; the decimal separator follows the default
      // locale.
      this.owner.dialog.tf_bpm.setText(String.format("%.2f", this.bpmTappingResultObject.getBPM()));
   }
}
