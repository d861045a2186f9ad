/*
 * Opens a BPM tapper dialog for the owning EditID3Tag_DL, or brings the one already showing to the
 * front. A new dialog gets a BpmTapperResultTask as its post task, so the tapped tempo is carried
 * back to the tag dialog.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BpmTapperListener implements ActionListener {
   final EditID3Tag_DL dialog;

   BpmTapperListener(EditID3Tag_DL dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      // Raising a visible dialog instead of making a new one keeps repeated clicks from stacking
      // several tapper windows.
      if (this.dialog.bpmTapperDialog != null && this.dialog.bpmTapperDialog.isVisible()) {
         this.dialog.bpmTapperDialog.toFront();
      } else {
         // The dialog and the task share this result object, and it is the only way the task sees
         // the tapped value.
         BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();
         this.dialog.bpmTapperDialog = new BPMTapperDialog(this.dialog, bpmTappingResultObject);
         BpmTapperResultTask updateBPMTextBox = new BpmTapperResultTask(this, bpmTappingResultObject);
         this.dialog.bpmTapperDialog.setPostTask(updateBPMTextBox);
         this.dialog.bpmTapperDialog.setVisible(true);
      }

   }
}
