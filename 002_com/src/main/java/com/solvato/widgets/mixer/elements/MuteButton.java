package com.solvato.widgets.mixer.elements;

import com.solvato.widgets.dualsoundplayer.soundplayer.AbstractSoundToggle;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The button to enable audio muting for each channel. It supports right mouse
 * button press to temporarily mute the channel.
 */
public final class MuteButton extends AbstractSoundToggle
{

	/**
	 * The constructor to implement and register the button into the mixer GUI
	 * framework.
	 * 
	 * @param player The respective player panel for which the button is created.
	 */
	public MuteButton(SoundPlayerPanel player)
	{
		// Preferences are read and written under the rate model's channel count, so saveState and
		// refresh always use the same key.
		super(player, "mixer,b_mute", "mute_on");
		// The right mouse button mutes only while it is held: pressing selects the toggle and
		// releasing deselects it.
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
		setSkin("mixer,togglebutton", "mute");
	}

	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		// The channel is muted exactly while the toggle is selected, and any deselection unmutes
		// it.
		rateModel.setMuted(evt.getStateChange() == ItemEvent.SELECTED);

	}

	public void saveState()
	{
		preferences.setMuteOn(rateModel.getChannelCount(), isSelected());

	}

	@Override
	public void refresh()
	{
		setSelected(preferences.isMuteOn(rateModel.getChannelCount()));

	}

}
