package com.solvato.widgets.dualsoundplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;

import org.jdesktop.animation.timing.Animator;

/**
 * Animation that moves the crossfader to the center position.
 * <br>
 * The duration is proportional to the distance between the current value
 * and the center.
 *
 */
public class FadeToCenterAnimation extends MyAnimation {

	private double distance;
	private double startValue;
	private double centerValue;
	private ChannelMixerMid mixerMid;
	private boolean belowCenter=false;
	
	private boolean systemDriven=true;
	
	public FadeToCenterAnimation(ChannelMixerMid channelMixerMid) {
		mixerMid = channelMixerMid;
	}

	public boolean isSystemDriven() {
		return systemDriven;
	}

	public void setSystemDriven(boolean systemDriven) {
		this.systemDriven = systemDriven;
	}

	@Override
	protected void createAnimator() {
		// create animator with a dummy duration
		animator = new Animator((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), this);
		animator.c(0);
		animator.setEndBehavior(Animator.EndBehavior.HOLD);
		animator.c(0.0f);
		animator.setStartDirection(Animator.Direction.FORWARD);
	}

	@Override
	public void timingEvent(float v) {
		// Linear from startValue to the center. For example, start 40, center 100 and v 0.5 give
		// 70.
		double v1 = (startValue + (distance * v));
		mixerMid.getCrossFader().setValue(v1,isSystemDriven());
	}

	

	@Override
	public void prepareAnimator() {
		// current value
		startValue=mixerMid.getCrossFader().getValueDouble();
		
		// distance from the current value to the center
		distance=mixerMid.getCrossFader().getCenterValueDouble() - startValue;
		
		// get center value
		centerValue=mixerMid.getCrossFader().getCenterValueDouble();
		
		// detect to which side to fade
		belowCenter=mixerMid.getCrossFader().getValueDouble() < centerValue;
		
		// set new duration, based on the distance to the center
		long fadingDuration100 =  (int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
		// The duration scales with the share of the range still to travel. For example, a
		// preference of 4000 ms, range 200 and distance 60 give 0.3, so 1200 ms. At the center it
		// is 0 ms.
		double progress = Math.abs(distance) / mixerMid.getCrossFader().getRangeDouble();
		long fadingDuration = (long) (fadingDuration100 * progress);
		
		// set modified values to the animator
		animator.b((int) fadingDuration); 
		
		super.prepareAnimator();
	}

	
	@Override
	public void begin() {
		FadingPanel.getInstance().getNextButton().setEnabled(false);
		FadingPanel.getInstance().setAutoDJ3(false);
	}

	@Override
	public void end() {
		// This re-enables Next and the AutoDJ button. It also clears the left/right animation's
		// nextDisabled, so that animation's next begin/end leaves the fading panel state alone.
		FadingPanel.getInstance().getNextButton().setEnabled(true);
		FadingPanel.getInstance().getAutoDJButton().setEnabled(true);
		MixerPanel.getInstance().getMidChannel().getFadeLeftRightAnimation().setNextDisabled(false);
	}
}
