/*
 * A crossfader animation whose duration comes from the fading preference, shortened to the time
 * left on either loaded deck. Its start fraction is the crossfader's current position, so the fade
 * continues from wherever the fader stands. Each timing event maps the fraction onto the
 * crossfader range. Begin and end set two state flags on the fading panel, and end also clears the
 * crossfader's system-driven flag. setLeftToRight and startAnimation both work on the timeline
 * built by createTimeline.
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

/**
 * Animation des Crossfaders nach links oder rechts. setLeftToRight legt die Richtung der Animation fest.
 */
public class FadeLeftRightAnimation extends MyAnimation
{
	/**
	 * Recomputed on every start; startValue and remainingRange only feed the start fraction.
	 */
	private double startValue, remainingRange, range;
	public boolean stateFlagEnabled = true;
	// Wird bei jedem Timing-Ereignis an CrossFader.setValue weitergegeben
	public boolean updateCrossfader = true;
	private ChannelMixerMid channelMixerMid;
	public Animator.Direction direction = Animator.Direction.FORWARD;

	public FadeLeftRightAnimation(ChannelMixerMid channelMixerMid) {
		this.channelMixerMid = channelMixerMid;
	}

	public final void setLeftToRight(boolean left) {
		if (left) {
			timeline.setStartDirection(Animator.Direction.FORWARD);
			direction = Animator.Direction.FORWARD;
		} else {
			timeline.setStartDirection(Animator.Direction.BACKWARD);
			direction = Animator.Direction.BACKWARD;
		}
	}

	@Override
	protected final void createTimeline() {
		int fadingDuration = (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
		timeline = new Animator(fadingDuration, this);
		timeline.setStartDelay(0);
		// HOLD keeps the final fraction in place after the timeline ends.
		timeline.setEndBehavior(Animator.EndBehavior.HOLD);
	}

	@Override
	public void timingEvent(float fraction) {
		// The fraction scales the full range, so fraction 0.25 on a range of 200 sets the
		// crossfader to 50.
		double targetValue = fraction * range;
		CrossFader crossfader = channelMixerMid.crossfader;
		crossfader.setValue(targetValue, updateCrossfader);
	}

	/**
	 * Starts the animation which begins with the starting value of the fraction parameter
	 */
	@Override
	public final void startAnimation() {
		long fadingDuration = (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
		long maxFadeTimePlayer1 = fadingDuration, maxFadeTimePlayer2 = fadingDuration;
		DualSoundPlayer instance = DualSoundPlayer.getInstance();
		SoundPlayerPanel sp1 = instance.soundPlayerPanel1;
		SoundPlayerPanel sp2 = instance.soundPlayerPanel2;
		PlayListFile soundFile1 = sp1.loadedSoundFile;
		PlayListFile soundFile2 = sp2.loadedSoundFile;
		if (soundFile1 != null) {
			// Player 1
			maxFadeTimePlayer1 = soundFile1.getPlaybackLength() - sp1.player.getTime();
			maxFadeTimePlayer1 = Math.max(0, Math.min(maxFadeTimePlayer1, sp1.player.getLength()));
		}

		if (soundFile2 != null) {
			// Player 2
			maxFadeTimePlayer2 = soundFile2.getPlaybackLength() - sp2.player.getTime();
			maxFadeTimePlayer2 = Math.max(0, Math.min(maxFadeTimePlayer2, sp2.player.getLength()));
		}

		fadingDuration = maxFadeTimePlayer1 < fadingDuration ? maxFadeTimePlayer1 : fadingDuration;
		fadingDuration = maxFadeTimePlayer2 < fadingDuration ? maxFadeTimePlayer2 : fadingDuration;

		// Rounded to whole 100 ms steps: 5040 becomes 5000, 5050 becomes 5100, and anything under
		// 50 becomes 0.
		fadingDuration = Math.round(fadingDuration / 100.0) * 100L;

		range = channelMixerMid.crossfader.getRangeDouble();
		startValue = channelMixerMid.crossfader.getValueDouble();
		remainingRange = channelMixerMid.crossfader.getRangeDouble() - startValue;
		// This reduces to value divided by range, so a crossfader at 50 of 200 starts the timeline
		// at fraction 0.25.
		float f = 1 - (float) (remainingRange / channelMixerMid.crossfader.getRangeDouble());
		timeline.setDuration((int) fadingDuration);
		timeline.setStartFraction(f);
		super.startAnimation();
	}

	@Override
	public void begin() {
		if (stateFlagEnabled) {
			FadingPanel fadingPanel = FadingPanel.getInstance();
			fadingPanel.state.setState(new UMStateFlag(1, false),
					new UMStateFlag(2, true));
		}
	}

	@Override
	public void end() {
		if (stateFlagEnabled) {
			FadingPanel fadingPanel = FadingPanel.getInstance();
			fadingPanel.state.setState(new UMStateFlag(1, true),
					new UMStateFlag(2, false));
		}
		// Cleared after the first end, so later runs of this object skip both flag updates unless
		// the public field is set true again.
		stateFlagEnabled = false;

		MixerPanel mixerPanel = MixerPanel.getInstance();
		ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
		// Runs on every end, whether or not the state flags were updated.
		channelMixerMid.crossfader.setSystemDrivenValueChange(false);
	}

}
