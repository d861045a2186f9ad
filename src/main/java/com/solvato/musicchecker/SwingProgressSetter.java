/*
 * Receives progress values from native PlayerFmod4 calls on a worker thread and forwards each one
 * to the event thread as a ProgressBarUpdate for its JProgressBar.
 */
package com.solvato.musicchecker;

import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

import javax.swing.JProgressBar;

final class SwingProgressSetter extends NativeSwingSetter
{
	private JProgressBar bar;

	SwingProgressSetter(final WorkerTask owner, final JProgressBar bar)
	{
		super();
		this.bar = bar;
		Objects.requireNonNull(owner);
	}

	@Override
	public void setValue(final int ms)
	{
		UMSwingUtilities.invokeLater(new ProgressBarUpdate(this, this.bar, ms));

	}
}
