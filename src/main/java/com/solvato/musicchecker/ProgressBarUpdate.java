/*
 * Posted by SwingProgressSetter to apply one value to a JProgressBar on the event thread. It
 * captures bar and value when constructed, so exactly that value is set.
 */
package com.solvato.musicchecker;

import java.util.Objects;

import javax.swing.JProgressBar;

final class ProgressBarUpdate implements Runnable
{
	private JProgressBar bar;
	private int value;

	ProgressBarUpdate(final SwingProgressSetter parent, final JProgressBar bar, final int value)
	{
		this.bar = bar;
		this.value = value;
		Objects.requireNonNull(parent);
	}

	@Override
	public void run() { this.bar.setValue(this.value); }
}
