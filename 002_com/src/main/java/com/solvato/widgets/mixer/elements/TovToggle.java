/*
 * A latching talk-over toggle. It registers itself as its own item listener and starts or ends
 * automatic monitoring on the shared handle.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.PlayerManager;
import com.solvato.model.TalkDuckingBase;
import com.solvato.widgets.dualsoundplayer.soundplayer.AbstractSoundToggle;

import java.awt.event.ItemEvent;

/**
 * The toggle button for the automatic fade control.
 */
public final class TovToggle extends AbstractSoundToggle
{
	private TalkDuckingBase tovSetting;

	public TovToggle()
	{
		super("mixer,b_tov", "tov");
		// The reference is captured once, at construction.
		this.tovSetting = PlayerManager.getInstance().playerHandle;
		addItemListener(this);
		loadSkin("mixer,togglebutton", "tov");
	}

	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
		if (arg0.getStateChange() == ItemEvent.SELECTED)
			tovSetting.startMonitoring();
		else
			tovSetting.restoreFaders();

	}
}
