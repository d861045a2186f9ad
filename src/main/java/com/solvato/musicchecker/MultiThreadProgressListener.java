/*
 * Copies each SwingWorker "progress" change, always between 0 and 100, into the dialog's progress
 * bar on the event thread. Other properties such as "state" are ignored.
 */
package com.solvato.musicchecker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

final class MultiThreadProgressListener implements PropertyChangeListener
{
	private MusicCheckerDialog dialog;

	MultiThreadProgressListener(final MusicCheckerDialog owner)
	{
		this.dialog = Objects.requireNonNull(owner);
	}

	public void propertyChange(final PropertyChangeEvent evt)
	{
		if ("progress".equals(evt.getPropertyName()))
		{
			this.dialog.pb.setValue(((Integer) evt.getNewValue()).intValue());
		}
	}
}
