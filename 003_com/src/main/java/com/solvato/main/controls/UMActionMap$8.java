/*
 * Opens a BPM tapping dialog for the sound file that is current in the focused table. When the
 * dialog runs its post task, the tapped BPM is stored on that file.
 */
package com.solvato.main.controls;

import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UMActionMap$8 extends AbstractAction {

    UMActionMap$8(UMActionMap this$0) {
        super();
		this.this$0 = this$0;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UMFileArchiveFile umfaf = null;
        // Only a playlist table or a file archive table supplies a file. Any other focused
        // component leaves umfaf null, and that null is still passed to setSoundFileBpm.
        java.awt.Component tcomp = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        if (tcomp instanceof PlayListTable_AC) {
            umfaf = ((PlayListTable_AC) tcomp).getCurrentFile();
        } else if (tcomp instanceof FileArchiveTable) {
            umfaf = ((FileArchiveTable) tcomp).getCurrentFile();
        }

        final BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();
        BPMTapperDialog dialog = new BPMTapperDialog(bpmTappingResultObject);
        // The Runnable needs this final copy to capture the file. The BPM is read from the shared
        // result object only when the task runs, after tapping.
        final UMFileArchiveFile finalUmfaf = umfaf;
        Runnable task = new Runnable() {
            @Override
			public void run() {
                UMActionMap.setSoundFileBpm(bpmTappingResultObject.getBPM(), finalUmfaf);
            }
        };
        dialog.setPostTask(task);
        dialog.setVisible(true);
    }

    final UMActionMap this$0;
}
