/*
 * A momentary talk-over button. A right-button press selects it and the release deselects it. Each
 * change of selection is sent to the shared talk-over handle taken from PlayerManager.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.PlayerManager;
import com.solvato.model.TalkDuckingBase;
import com.solvato.widgets.dualsoundplayer.soundplayer.AbstractSoundToggle;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class TovButton extends AbstractSoundToggle
{
	private TalkDuckingBase tovSetting;

	public TovButton()
	{
		super("mixer,b_tov", "tov");
		// The handle is read once here, so this button keeps using the object that PlayerManager
		// held at construction.
		this.tovSetting = PlayerManager.getInstance().playerHandle;
		loadSkin("mixer,togglebutton", "tov_man");
		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mousePressed(MouseEvent arg0)
			{
				if (SwingUtilities.isRightMouseButton(arg0))
				{
					setSelected(true);
				}
			}

			@Override
			public void mouseReleased(MouseEvent arg0)
			{
				if (SwingUtilities.isRightMouseButton(arg0))
				{
					setSelected(false);
				}
			}

		});
	}

	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
		// Selecting calls checkLevels on the talk-over model from PlayerManager, and any deselection calls
		// restoreFaders.
		if (arg0.getStateChange() == ItemEvent.SELECTED)
			tovSetting.checkLevels();
		else
			tovSetting.restoreFaders();
	}
}
