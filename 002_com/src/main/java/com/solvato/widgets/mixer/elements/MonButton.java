package com.solvato.widgets.mixer.elements;

import com.solvato.widgets.dualsoundplayer.soundplayer.AbstractSoundToggle;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The toggle button for the monitor output of a channel. It supports right mouse
 * button press to switch it temporarily.
 */
public final class MonButton extends AbstractSoundToggle
{

	/**
	 * The constructor to implement and register the button into the mixer GUI
	 * framework.
	 * 
	 * @param player The respective player panel for which the button is created.
	 */
	public MonButton(SoundPlayerPanel player)
	{
		super(player, "mixer,b_mon", "mon_on");
		// The right mouse button switches the monitor only while it is held: pressing selects the
		// toggle and releasing deselects it.
		addMouseListener(new MouseAdapter()
		{

			@Override
			public final void mousePressed(MouseEvent arg0)
			{
				if (SwingUtilities.isRightMouseButton(arg0)) setSelected(true);
			}

			@Override
			public final void mouseReleased(MouseEvent arg0)
			{
				if (SwingUtilities.isRightMouseButton(arg0)) setSelected(false);
			}
		});
		loadSkin("mixer,togglebutton", "mon");
	}

	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
		rateModel.setMonitor(arg0.getStateChange() == ItemEvent.SELECTED);

	}

	public void saveState()
	{
		// The state is saved under the channel count, which is the same key that refresh reads
		// back.
		preferences.setMonitorOn(rateModel.getChannelCount(), isSelected());

	}

	@Override
	public void refresh()
	{
		setSelected(preferences.isMonitorOn(rateModel.getChannelCount()));

	}

}
