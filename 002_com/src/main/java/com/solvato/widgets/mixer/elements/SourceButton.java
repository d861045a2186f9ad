/*
 * A toggle that switches the mixer layout to its mode when it becomes selected; being deselected
 * changes nothing.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.widgets.dualsoundplayer.soundplayer.AbstractSoundToggle;

import java.awt.event.ItemEvent;

public final class SourceButton extends AbstractSoundToggle
{

	/**
	 * This is passed to MixerLayout.selectMode, where 0 to 3 each set a fader curve.
	 */
	private int mode;

	public SourceButton(int mode, String pp, String name1, String name2)
	{

		super(pp, name1);

		addItemListener(this);
		setSkin("mixer,togglebutton", name2);
		this.mode = mode;

	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			MixerLayout.getInstance().selectMode(this.mode);
		}

	}

}
