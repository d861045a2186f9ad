/*
 * Busy-indicator dialog that shows itself as soon as it is constructed and stays up until the
 * caller disposes it. ok and cancel do nothing, so the user cannot dismiss it early.
 */
package com.solvato.widgets.youtube;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJDialog;

import org.jdesktop.swingx.JXBusyLabel;

public class YouTubeAPIUpdatecheckDialog extends UMJDialog {

    /**
     * Left empty so that no button or key action closes the dialog while the check runs.
     */
    @Override
    public void ok() {}
    @Override
    public void cancel() {}

    public YouTubeAPIUpdatecheckDialog() {

        this.setTitle("YouTube Search");

        JXBusyLabel busy = new JXBusyLabel();
        busy.setText("Checking YouTube Plugin...");
        busy.setBusy(true);

        this.setLayout(new MyMigLayout("fill, ins 50", "[center]", "[center]"));
        this.add(busy);
        this.pack();

        this.setLocationRelativeTo(null);
        // The caller must dispose the dialog once its work ends.
        this.setVisible(true);
    }


}
