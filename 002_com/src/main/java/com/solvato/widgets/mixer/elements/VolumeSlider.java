/*
 * A vertical fader from 0 to 10000 for a player's volume. Every change reruns
 * CrossfadeBalancer.applyCrossfadeGains. The tooltip shows the value divided by 100, with the
 * shortcut text, beside the thumb. saveValue and refresh exchange the value with the preferences
 * by channel count.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ToolTipMouseHandler;
import com.solvato.model.PlayerBase;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.ui.SkinnedSlider2;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The fader component to control the global volume of the associated player
 * channel
 */
public final class VolumeSlider extends SkinnedSlider2 implements ChangeListener
{

	/**
	 * A single Point is reused and changed on each getToolTipLocation call.
	 */
	private Point p = new Point(33, 9);

	private AppPreferences preferences2;

	/**
	 * The full constructor of the fader
	 * 
	 * @param player the player instance which is represented through the vertical
	 *        fader
	 */
	public VolumeSlider(PlayerBase player)
	{
		super(player, 0.0, 10000.0, "volume_up", "volume_down");
		preferences2 = AppPreferences.getInstance();
		ToolTipMouseHandler.getInstance().registerComponent(this);
		setOrientation(SwingConstants.VERTICAL);
		setMajorTickSpacingDouble(1000.0d);
		setMinorTickSpacingDouble(100.0d);
		loadSkin("mixer,slider", "volume" + player.getChannelCount());
		addChangeListener(this);
	}

	@Override
	public String getToolTipText()
	{
		String tip = null;
		if (shortcutText == null)
			getValue2();
		// For example, 7549 becomes 75.49 and is rounded half-up to one decimal, giving "75.5".
		double gain = getValueDouble() / 100.0;
		BigDecimal bd = BigDecimal.valueOf(gain);
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		tip = String.valueOf(bd.doubleValue());
		tip = tip.concat(" (").concat(shortcutText).concat(")");

		return tip;
	}

	public void stateChanged(ChangeEvent arg0)
	{
		CrossfadeBalancer.applyCrossfadeGains();
	}

	@Override
	public Point getToolTipLocation(MouseEvent e)
	{
		// The cast applies before the division, so this is integer division. 10000 puts the tip at
		// y = 12 and 0 puts it at y = 112.
		p.y = 112 - (int) getValueDouble() / 100;
		p.x = 40;
		return p;
	}

	@Override
	public void resetToCenter()
	{
		// Reset puts the fader at its maximum of 10000, not at the middle.
		setValue(10000.0);
	}

	public void saveValue()
	{
		preferences2.setVolume(this.channelModel.getChannelCount(), getValueDouble());

	}

	public void refresh()
	{
		setValue(preferences2.getVolume(this.channelModel.getChannelCount()));

	}
}
