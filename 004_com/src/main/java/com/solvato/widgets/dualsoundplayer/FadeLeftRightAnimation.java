/*
 * Moves the mixer's crossfader across its full range as a timed fade, either left to right or
 * right to left. prepareAnimator starts from the configured fading duration and shortens it to the
 * least time left on either sound player. It rounds the result to 100 ms and works out how far
 * along the range the crossfader already stands, so a fade resumes from there. timingEvent maps
 * each animator fraction onto the crossfader range. begin and end switch FadingPanel state flags
 * while nextDisabled is set, and end then clears that flag.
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

public class FadeLeftRightAnimation extends MyAnimation {



	/**
	 * Crossfader range captured in prepareAnimator; timingEvent scales the animator fraction by
	 * it, so a whole run spans 0 to rangeValue.
	 */
	private double rangeValue;
	private double startValue;
	private double distanceLeft;
	private ChannelMixerMid mixerMid;
	/**
	 * While true, begin and end switch the FadingPanel state flags; end sets it back to false, and
	 * FadeToCenterAnimation.end also clears it through the mid channel.
	 */
	private boolean nextDisabled=true;

	/**
	 * Passed as the second argument of each crossfader setValue call made from timingEvent.
	 */
	private boolean systemDriven =true;
	public Animator.Direction direction = Animator.Direction.FORWARD;
	
	/**
	 * Animation for fading the crossfader left or right
	 * @param channelMixerMid
	 */
	public FadeLeftRightAnimation(ChannelMixerMid channelMixerMid) {
		mixerMid = channelMixerMid;
	}


	public boolean isSystemDriven() {
		return systemDriven;
	}


	public void setSystemDriven(boolean isSystemDriven) {
		this.systemDriven = isSystemDriven;
	}
	
	/**
	 * true: left to right <br>
	 * false: right to left
	 * @param leftToRight
	 */
	public void setDirection(boolean leftToRight){
		if (leftToRight) {
			animator.setStartDirection(Animator.Direction.FORWARD);
			direction = Animator.Direction.FORWARD;
		}else{
			animator.setStartDirection(Animator.Direction.BACKWARD);
			direction = Animator.Direction.BACKWARD;
		}
	}
	
	@Override
	protected void createAnimator() {
		// create animator with a dummy duration
		animator = new Animator((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), this);
		animator.c(0);
		// HOLD leaves the crossfader at the last reached value when the run ends instead of
		// jumping back.
		animator.setEndBehavior(Animator.EndBehavior.HOLD);
	}

	@Override
	public void timingEvent(float v) {
		// Example: with a range of 200, a fraction of 0.25 puts the crossfader at 50.
		double v1 = (v * rangeValue);
		mixerMid.getCrossFader().setValue(v1, isSystemDriven());
	}



	@Override
	public void prepareAnimator() {

		long fadingDuration100 =  (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();

		// duration currently playing file
		long max_fadeTimePlayer1=fadingDuration100;
		long max_fadeTimePlayer2=fadingDuration100;

		SoundPlayerPanel sp1=DualSoundPlayer.getInstance().getSoundPlayer1();
		SoundPlayerPanel sp2=DualSoundPlayer.getInstance().getSoundPlayer2();

		PlayListFile pf1=sp1.getPlayListFile();
		PlayListFile pf2=sp2.getPlayListFile();



		if(pf1!=null){
			// Time left on the loaded file, limited to the player's duration and never negative; a
			// player with no file keeps the configured duration, so it never shortens the fade.
			max_fadeTimePlayer1 = Math.max(0, Math.min( pf1.getFileDuration() - sp1.getPlayer().getPosition(), sp1.getPlayer().getDuration()));
		}
		if(pf2!=null){
			max_fadeTimePlayer2 = Math.max(0, Math.min( pf2.getFileDuration() - sp2.getPlayer().getPosition(), sp2.getPlayer().getDuration()));
		}

		// use duration from the shortest file
		if(max_fadeTimePlayer1<fadingDuration100)
			fadingDuration100=max_fadeTimePlayer1;

		if(max_fadeTimePlayer2<fadingDuration100)
			fadingDuration100=max_fadeTimePlayer2;

		// round 
		fadingDuration100=  (long) (Math.round( (double)fadingDuration100/100.0)*100);


		// get range
		rangeValue = mixerMid.getCrossFader().getRangeDouble();
		// current Value
		startValue = mixerMid.getCrossFader().getValueDouble();
		// section remaining to reach the end of the range
		distanceLeft = mixerMid.getCrossFader().getRangeDouble() - startValue;

		// detect which value is the start of the animation
		float progress = 1- (float) (distanceLeft/mixerMid.getCrossFader().getRangeDouble());



		// set modified values to the animator
		animator.b((int) fadingDuration100);

		// Progress equals startValue / range, e.g. value 50 in a range of 200 gives 1 - 150/200 =
		// 0.25. The duration above was rounded to whole 100 ms, e.g. 1249 becomes 1200 and 1250
		// becomes 1300.
		animator.c(progress);
		super.prepareAnimator();
	}


	@Override
	public void begin() {
		// Flag 1 goes off and flag 2 on for the duration of the fade; end swaps them back.
		if (nextDisabled)
			FadingPanel.getInstance().getState().setState(new UMStateFlag(1, false),new UMStateFlag(2, true));
	}

	@Override
	public void end() {
		if (nextDisabled)
			FadingPanel.getInstance().getState().setState(new UMStateFlag(1, true),new UMStateFlag(2, false));
		
		// enable Next button
		setNextDisabled(false);

		// enable crossfader to send new values values
		CrossFader cf = MixerPanel.getInstance().getMidChannel().getCrossFader();
		cf.setSystemDrivenValueChange(false);

	}

	public void setNextDisabled(boolean disableNext) {
		nextDisabled=disableNext;
	}

	public boolean isNextDisabled(){
		return nextDisabled;
	}


	public Animator.Direction getDirection() {
		return direction;
	}
}
