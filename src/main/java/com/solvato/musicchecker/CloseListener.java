/*
 * Sends the window's close request to saveSettingsAndClose, which stores all options and, when no
 * SolvaTo_GUI instance exists, exits the JVM.
 */
package com.solvato.musicchecker;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

final class CloseListener extends WindowAdapter
{
	private MusicCheckerDialog dialog;

	CloseListener(final MusicCheckerDialog owner)
	{
		super();
		this.dialog = Objects.requireNonNull(owner);
	}

	@Override
	public void windowClosing(final WindowEvent e)
	{
		this.dialog.saveSettingsAndClose();
	}

}
