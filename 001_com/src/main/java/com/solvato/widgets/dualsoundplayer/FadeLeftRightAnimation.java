/*
 * A crossfader animation that moves the fader toward one end over the configured fading duration.
 * start shortens that duration to what both loaded tracks still allow and rounds it to 100 ms. It
 * then begins at the progress that matches the fader's current position. Each timing event sets
 * the fader to progress times its range. While disableNext is set, begin and end switch two fading
 * panel state flags. end then clears disableNext, so the flags switch again only after
 * setDisableNext(true) is called.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.view.UMStateFlag;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FadingPanel;

import org.jdesktop.animation.timing.Animator;

public class FadeLeftRightAnimation
	extends MyAnimation
{
	private double fadeDelta;
	private double startValue;
	private ChannelMixerMid channelMixer;
	private double rangeValue;
	private boolean disableNext = true;
	/**
	 * Passed to the crossfader with every value set, through removeAllTargets.
	 */
	private boolean systemDriven = true;
	/**
	 * Kept alongside the animator's start direction so callers can read which way the last
	 * setLeftToRight pointed.
	 */
	public Animator.Direction direction = Animator.Direction.FORWARD;
	
	public FadeLeftRightAnimation(ChannelMixerMid channelMixerMid)
	{
		this.channelMixer = channelMixerMid;
	}

	public boolean removeAllTargets()
	{
		return systemDriven;
	}
	
	public void setSystemDriven(boolean isSystemDriven)
	{
		systemDriven = isSystemDriven;
	}
	
	public void setLeftToRight(boolean leftToRight)
	{
		if (leftToRight)
		{
			animator.setStartDirection(Animator.Direction.FORWARD);
			this.direction = Animator.Direction.FORWARD;
		}
		else
		{
			animator.setStartDirection(Animator.Direction.BACKWARD);
			this.direction = Animator.Direction.BACKWARD;
		}
	}
	
	@Override
	protected void createAnimator()
	{
		// This runs from the superclass constructor, before channelMixer and this class's fields
		// are set, so it must not use them.
		animator = new Animator((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), this);
		animator.c(0);
		animator.setEndBehavior(Animator.EndBehavior.HOLD);
	}

	@Override
	public void timingEvent(float v)
	{
		// Progress 0..1 is scaled to the fader range: with range 100, a progress of 0.4 sets the
		// fader to 40.
		double v1 = v * rangeValue;
		channelMixer.getCrossFader().setValue(v1, removeAllTargets());
	}

	@Override
	public void start()
	{
		// The configured fade time, cut to int, is the upper limit for each player below.
		long fadingDuration100 = (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
		long max_fadeTimePlayer1 = fadingDuration100;
		long max_fadeTimePlayer2 = fadingDuration100;
		
		SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().getPlayer1();
		SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().getPlayer2();
		
		// Die aktuellen Tracks beider Player holen
		PlayListFile pf1 = sp1.getFile();
		PlayListFile pf2 = sp2.getFile();

		// For each loaded track, the limit is the time left (length minus position), capped by the
		// player's fade limit and floored at 0. An unloaded player keeps the configured time.
		if (pf1 != null)
			max_fadeTimePlayer1 = Math.max(0, Math.min(pf1.getLength() - sp1.getPlayer().getPosition(), sp1.getPlayer().getFadeLimit()));

		if (pf2 != null)
			max_fadeTimePlayer2 = Math.max(0, Math.min(pf2.getLength() - sp2.getPlayer().getPosition(), sp2.getPlayer().getFadeLimit()));

		if (max_fadeTimePlayer1 < fadingDuration100)
			fadingDuration100 = max_fadeTimePlayer1;
		// Example: configured 8000 with 3049 left on track 1 gives 3049. That then rounds to 3000,
		// while 3050 would round to 3100.
		if (max_fadeTimePlayer2 < fadingDuration100)
			fadingDuration100 = max_fadeTimePlayer2;

		// Auf volle 100 ms runden
		fadingDuration100 = Math.round(fadingDuration100 / 100.0) * 100L;
		
		rangeValue = channelMixer.getCrossFader().getRangeDouble();
		startValue = channelMixer.getCrossFader().getValueDouble();
		// The progress works out to start/range: with range 100 and the fader at 25, delta is 75
		// and the animation starts at 0.25.
		fadeDelta = channelMixer.getCrossFader().getRangeDouble() - startValue;
		// Animation ab der aktuellen Crossfader-Position starten
		float progress = 1 - (float)(fadeDelta / channelMixer.getCrossFader().getRangeDouble());

		animator.b((int) fadingDuration100);
		animator.c(progress);
		
		super.start();
	}

	@Override
	public void begin()
	{
		// While disableNext is set, the fade switches state flag 1 off and flag 2 on; end reverses
		// both.
		if (disableNext)
			FadingPanel.getInstance().getState().setState(new UMStateFlag(1, false), new UMStateFlag(2, true));
	}
	
	@Override
	public void end()
	{
		if (disableNext)
			FadingPanel.getInstance().getState().setState(new UMStateFlag(1, true), new UMStateFlag(2, false));
		// Cleared after every run, so later fades leave the flags alone until setDisableNext(true)
		// is called again.
		setDisableNext(false);
		
		CrossFader cf = MixerPanel.getInstance().getChannelMixer().getCrossFader();
		// The crossfader stops treating its value changes as system-driven once the fade finishes.
		cf.setSystemDrivenValueChange(false);
	}

	public void setDisableNext(boolean disableNext)
	{
		this.disableNext = disableNext;
	}

	public boolean isDisableNext()
	{
		return disableNext;
	}

	public Animator.Direction getDirection()
	{
		return direction;
	}
	
}
