package com.solvato.widgets.mixer.elements;

import com.solvato.widgets.dualsoundplayer.soundplayer.AbstractSoundToggle;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * This is the Kill component to quickly disable the channels of the EQ sound.
 * It is realized by pressing either the left, middle or right toggle button of
 * the players mixer panel.
 */
public final class EqKillButton extends AbstractSoundToggle
{

	private int band;

	/**
	 * The constructor to implement and register the EqKillButton into the mixer
	 * GUI framework.
	 * 
	 * @param band The band identifier for which range of frequencies this button is
	 *        controlling
	 * @param player The respective player panel for which the button is created.
	 */
	public EqKillButton(int band, SoundPlayerPanel player)
	{

		// The empty third argument is left as is; keyName is assigned per band below.
		super(player, "mixer,b_eqkill", "");
		this.band = band;

		// The right mouse button kills the band only while it is held.
		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mousePressed(MouseEvent arg0)
			{
				if (SwingUtilities.isRightMouseButton(arg0)) setSelected(true);

			}

			@Override
			public void mouseReleased(MouseEvent arg0)
			{
				if (SwingUtilities.isRightMouseButton(arg0)) setSelected(false);

			}

		});
		// Bands 0, 1 and 2 select low, mid and high. These key names are built from playerId, not
		// from the channel count used by the sliders.
		switch (band)
		{
			case 0:
				actionName = "p" + player.playerId() + "_eq_low_kill_on";
				loadSkin("mixer,togglebutton", "eq_low_kill");
				break;
			case 1:
				actionName = "p" + player.playerId() + "_eq_mid_kill_on";
				loadSkin("mixer,togglebutton", "eq_mid_kill");
				break;
			case 2:
				actionName = "p" + player.playerId() + "_eq_high_kill_on";
				loadSkin("mixer,togglebutton", "eq_high_kill");
				break;
			default:
				// An unknown band returns with no key name and no skin set, but the mouse listener
				// stays attached.
				return;
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{

		switch (this.band)
		{
			case 0:
				// The kill is active exactly while the toggle is selected. An unknown band ignores
				// the event.
				rateModel.setLowKill(e.getStateChange() == ItemEvent.SELECTED);
				break;
			case 1:
				rateModel.setMidKill(e.getStateChange() == ItemEvent.SELECTED);
				break;
			case 2:
				rateModel.setHighKill(e.getStateChange() == ItemEvent.SELECTED);
				break;
		}

	}

}
