/*
 * A crossfader animation that moves the fader from its current position to its center. It takes a
 * share of the configured fading duration proportional to the distance to travel. While it runs,
 * the next button and auto-DJ are disabled. At the end the next and auto-DJ buttons are enabled
 * again, and the channel mixer's fade state is set inactive.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;

import org.jdesktop.animation.timing.Animator;

public class FadeToCenterAnimation
	extends MyAnimation
{
	private double delta;
	private double startValue;
	private ChannelMixerMid channelMixer;
	private double centerValue;
	private boolean belowCenter = false;
	private boolean systemDriven = true;
	
	public FadeToCenterAnimation(ChannelMixerMid channelMixerMid)
	{
		this.channelMixer = channelMixerMid;
	}

	public boolean removeAllTargets()
	{
		return systemDriven;
	}
	
	public void setSystemDriven(boolean systemDriven)
	{
		this.systemDriven = systemDriven;
	}
	
	@Override
	protected void createAnimator()
	{
		animator = new Animator((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), this);
		animator.c(0);
		animator.setEndBehavior(Animator.EndBehavior.HOLD);
		animator.c(0F);
		animator.setStartDirection(Animator.Direction.FORWARD);
	}

	@Override
	public void timingEvent(float v)
	{
		// This is a straight line from the start value to the center: at v 0.5 the fader sits
		// halfway between them.
		double v1 = startValue + delta * v;
		channelMixer.getCrossFader().setValue(v1, removeAllTargets());

	}

	@Override
	public void start()
	{
			startValue = channelMixer.getCrossFader().getValueDouble();
			// The difference is signed, so the same formula moves the fader up from below the
			// center or down from above it.
			delta = channelMixer.getCrossFader().getCenterValueDouble() - startValue;
			centerValue = channelMixer.getCrossFader().getCenterValueDouble();
			belowCenter = channelMixer.getCrossFader().getValueDouble() < centerValue;
		long fadingDuration100 = (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();

		//Anteil der Fadedauer nach der Strecke bis zur Mitte
		double progress = Math.abs(delta) / channelMixer.getCrossFader().getRangeDouble();
		// Example: configured 8000, range 100, fader at 20, center 50. Delta is 30, progress is
		// 0.3, so the fade lasts 2400. A fader already at the center gets duration 0.
		long fadingDuration = (long) (fadingDuration100 * progress);
		
		//Dauer in Proportion zum Delta setzen
		animator.b((int) fadingDuration);
		super.start();
	}

	@Override
	public void begin()
	{
		FadingPanel.getInstance().getNextButton().setEnabled(false);
		FadingPanel.getInstance().setAutoDjEnabled(false);
	}

	@Override
	public void end()
	{
			FadingPanel.getInstance().getNextButton().setEnabled(true);
			FadingPanel.getInstance().getAutoDjButton().setEnabled(true);
			MixerPanel.getInstance().getChannelMixer().getFadeState().setActive(false);
	}

}
