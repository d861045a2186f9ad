/*
 * Shows a busy indicator titled for YouTube search while the plugin check runs. The constructor
 * lays it out, centres it on the main window and makes it visible. cancel and ok do nothing.
 */
package com.solvato.widgets.youtube;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJDialog;

import org.jdesktop.swingx.JXBusyLabel;

public class YouTubeAPIUpdatecheckDialog extends UMJDialog {

	public YouTubeAPIUpdatecheckDialog() {

		setTitle("YouTube Search");

		JXBusyLabel busy;

		(busy = new JXBusyLabel()).setText("Checking YouTube Plugin...");
		busy.setBusy(true);

		setLayout(new MyMigLayout("fill, ins 50", "[center]", "[center]"));

		add(busy);

		pack();

		setLocationRelativeTo(SolvaTo_GUI.getInstance());

		setVisible(true);
	}

	@Override
	public void cancel() {

	}

	@Override
	public void ok() {

	}

}
