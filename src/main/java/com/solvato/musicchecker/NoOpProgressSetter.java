/*
 * A NativeSwingSetter that ignores every progress value. The single-threaded worker passes it to
 * native calls so they never move the dialog's bar.
 */
package com.solvato.musicchecker;

import com.solvato.model.pn.NativeSwingSetter;

import java.util.Objects;

final class NoOpProgressSetter extends NativeSwingSetter
{
	// Disable Native-Progress Updating to Swing
	NoOpProgressSetter(final MusicCheckerDialog parent)
	{
		super();
		Objects.requireNonNull(parent);
	}

	@Override
	public void setValue(final int progressPercent)
	{
		// NoOp
	}

}
