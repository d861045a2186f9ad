/*
 * Vertical pitch fader for one sound player panel. Its double value is an offset around zero,
 * bounded by the per-player pitch range preference. stateChanged turns it into a speed of value
 * plus 100 and sends that to the player as pitch, time stretching or pitch shifting, depending on
 * the panel's pitch switch mode, and mirrors it on the LCD and the waveform zoom. Preference
 * changes update range, tick spacing and inversion on the Swing thread. Resets go to zero at once
 * or through a SwingWorker that posts stepwise values back to the Swing thread; a drag, a matching
 * type 5 event or a new reset cancels that worker.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.BeatLocker;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_IF;
import com.solvato.widgets.ui.UMSlider;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JSlider;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.awt.event.MouseAdapter;
import java.util.Objects;
import javax.swing.SwingUtilities;

/**
 * Controls the pitch of the active file of the SoundPlayer 
 * 
 * This class handles the low level audio operation of pitching and timestretching  
 */
public class FaderPitch extends UMSlider implements PlayerListener, PreferenceChangeListener,ChangeListener {
	
	SoundPlayerPanel soundPlayer;
	/**
	 * Reused for every tooltip query; getToolTipLocation rewrites its coordinates instead of
	 * allocating a new Point.
	 */
	private Point point_tt = new Point(30,9);
	private UMJLabel speed;
	/**
	 * These three hold a snapshot taken on a right or Control press, which PitchResetMouseListener
	 * uses again on release.
	 */
	float position_start;
	long pitch_start;
	double pitchvalue_start;
	private LCDScreen_IF lcdScreen;
	/**
	 * Starts at 1, so the constructor's setPitchSliderMode call only toggles inversion when the
	 * preference is 0.
	 */
	private int iPitchSliderMode = 1;
	/**
	 * Worker of the latest animated reset; null until the first one, and replaced on every new
	 * animated reset.
	 */
	private SwingWorker valueAnimation;

	/**
	 * Constructs a FaderPitch object of the given SoundPlayerPanel  
	 */
	public FaderPitch(SoundPlayerPanel _soundPlayer) {
		// The ±32 bounds are provisional and are replaced further down by the per-player range
		// from preferences.
		super(_soundPlayer.player, -32.0, 32.0, "pitch_up", "pitch_down");
		setScale(7);
		soundPlayer = _soundPlayer;
		
		lcdScreen = soundPlayer.lcdScreen;
		lcdScreen.setPitchOffset(0.0);
		
		prefs.addPreferencesChangeListener(this);
		
		setPitchSliderMode(prefs.getPitchSliderMode());

		setOrientation(JSlider.VERTICAL);

		setMajorTickSpacingDouble(prefs.getPitchMajorIncrement());
		setMinorTickSpacingDouble(prefs.getPitchMinorIncrement());
		
		addMouseListener(new PitchResetMouseListener(this));
		
		// Runs before this object registers itself as its own change listener, so this initial
		// zeroing does not reach this class's stateChanged.
		resetValue(true,false);
		
		applySkin("dualsoundplayer,soundplayer,pitchpanel,slider", "pitch");

		setMinimum(-prefs.getPitchRange(soundPlayer.player.getPlayerID()));
		setMaximum(prefs.getPitchRange(soundPlayer.player.getPlayerID()));
		
		this.addChangeListener(this);
		
		try {
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}		
	}

	public void stateChanged(ChangeEvent e) {
		if (!isSystemDrivenValueChange()) {
			// Only a change the user caused releases the beat lock; system-driven changes such as
			// reset steps leave it in place.
			BeatLocker.getInstance().releaseLock(false, true);			
		}
		double value = getValueDouble();
		// The player works with speeds around 100, so a fader value of 2.5 becomes 102.5 and 0
		// becomes 100.
		double speedValue = value + 100;
		int pitchMode = soundPlayer.buttonPitchSwitch.getMode();
		if (pitchMode == 0) {
			player.pitch(speedValue);
			lcdScreen.setTempo(value);
		}else if (pitchMode == 1) {
			player.setTimeStretching(speedValue);
			lcdScreen.setTempo(value);
		}else if (pitchMode == 2) {
			player.setPitchShifter(speedValue);
		}
		// The pitch shifter mode does not change the waveform zoom; any failure while setting the
		// zoom is swallowed so the audio update above still stands.
		if (pitchMode != 2){
			WaveformPanel w = UMWaveformPanel.getInstance().getWaveformPanel();
			try{
				if ( w!= null){
					w.getWaveformControllerById(player.getPlayerID()).setZoom(speedValue);
				}
			}catch(Exception ex){
				//ignore
			}
		}
				
		lcdScreen.setPitchOffset(value);
		notifyObservableSliderListeners();
		// A user drag takes priority over a running reset animation, which is cancelled here.
		if( getValueIsAdjusting()) {
			cancelAnimation();
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent arg0) {
		// The tooltip moves up as the value rises, e.g. on a 300 pixel tall slider a value of 4
		// puts it at y 246.
		point_tt.y = (int) (getHeight() -50 -getValueDouble());
		point_tt.x = 35;
		return point_tt;
	}

	@Override
	public String getValueString() {	
		
		double value = getValueDouble();
		
		String text;
		
		// Positive values get an explicit plus sign, so 1.5 reads "+1.5", while -1.5 and 0.0 keep
		// their own form.
		if (value > 0 && value != 0)
				text=String.valueOf("+" + value);
		else
			text=String.valueOf(value);
		
	  return text;
	}	

	@Override
	public String getToolTipText() {
		return getValueString()+" ("+getShortcutString()+")";
	}	
	
	public final void setValueFromMidi(int iVal) {
		setValueFromMidiCenter(iVal, 64);	
	}
	
	public final void setValueFromMidiCenter(int iVal,int center) {
		
		double dValue = 0;
				
		// The two halves of the MIDI range are scaled separately. With center 64 and a range of
		// ±8, 127 gives 8, 96 gives 32*8/63 ≈ 4.06, 64 gives 0 and 0 gives -8.
		if (iVal > center) {
			dValue = (double)(iVal - center) * getMaximumDouble() / (127 - center);
		} else if (iVal < center) {
			dValue = (double)(center - iVal) * getMinimumDouble()  / center;
		}
		
		// slider mode 0 means inverted
		if (prefs.getPitchSliderMode() == 0) {
			dValue = -dValue;
		}
		setValue(dValue, false);	
	}
	
	public final void setValueFromScaled(int iValScaled) {
		// Maps 0..10000 linearly across the full span. With a range of ±8, 0 gives -8, 5000 gives
		// 0 and 10000 gives 8.
		double dValue = ((double)iValScaled * (getMaximumDouble() - getMinimumDouble()) / 10000)-
		                  ((getMaximumDouble() - getMinimumDouble()) / 2) ;
		if (prefs.getPitchSliderMode() == 0) {
			dValue = -dValue;
		}
		setValue(dValue, false);
	}
		
	/**
	 * Cancels the reset animation when an event of type 5 arrives for this sound player
	 * 
	 * @param ph_Event to be processed
	 */
	@Override
	public void playerStateChanged(SolvaToEvent ph_Event) {
		
		switch (ph_Event.type) {
			
		case 5 : 
			// Cancels only when the other panel of the event's source panel is this fader's panel;
			// other event types are ignored.
			if (DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel) ph_Event.source) == this.soundPlayer) {			
				this.cancelAnimation();			
				}							
			break;
		
		default : break;		        						
		}
	}
	/**
	 * ignores new SolvaToEvent 
	 * 
	 * @param ph_Event to be processed
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF ph_Event) {
	}
	
	/**
	 * Resets the FaderPitch setting to the original value.
	 */
	public final void resetValue(boolean systemDriven, boolean animated) {
		if (animated) {
			cancelAnimation();
			// A new animation first cancels the old one, so only one worker steps the value at a
			// time.
			this.valueAnimation = new ResetAnimationWorker(this, systemDriven);
			// Clearing the adjusting flag matters because stateChanged cancels the animation while
			// the slider reports adjusting, which would stop this worker at its first step.
			setValueIsAdjusting(false);
			valueAnimation.execute();
		} else {
			this.cancelAnimation();
			setValue(0, systemDriven);
		}
	}

	/**
	 * Cancels a running reset animation
	 */
	private void cancelAnimation() {
		if (this.valueAnimation != null && !this.valueAnimation.isDone()) {
			// cancel(false) does not interrupt the worker; it stops when its loop next checks
			// isCancelled.
			this.valueAnimation.cancel(false);
		}
	}

	@Override
	public void setValueCenter() {
		resetValue(false, false);		
	}

	@Override
	public void readState() { /* nothing */	}

	@Override
	public void saveState() { /* nothing */	}

	public final void setPitchSliderMode(int iMode) {
		// Inversion is touched only when the mode actually changes; mode 0 inverts the slider and
		// any other value leaves it upright.
		if (iMode != iPitchSliderMode) {
			iPitchSliderMode = iMode;
			if (iPitchSliderMode == 0) {
				setInverted(true);
			} else {
				setInverted(false);				
			}			
		}
		iPitchSliderMode = iMode;
	}

	@Override
	public void preferenceChange(final PreferenceChangeEvent evt) {	
		final String key = evt.getKey();		
		// The listener may be called off the Swing thread, so the slider updates are deferred with
		// invokeLater; init hands the fader to the anonymous Runnable.
		UMSwingUtilities.invokeLater(new Runnable() {	
			private FaderPitch fader;
			public Runnable init(FaderPitch fader) {
				this.fader = fader;
				return this;
			}
			public void run() {
				// Keys are matched by substring; a change to the minor increment key reloads both
				// major and minor tick spacing.
				if (key.contains("audio.pitch_range")) {
					fader.setMinimum(-prefs.getPitchRange(fader.soundPlayer.player.getPlayerID()));
					fader.setMaximum(prefs.getPitchRange(fader.soundPlayer.player.getPlayerID()));
				} else if (key.contains("audio.pitch_minorincrement")){
					fader.setMajorTickSpacingDouble(prefs.getPitchMajorIncrement());
					fader.setMinorTickSpacingDouble(prefs.getPitchMinorIncrement());
				} else if (key.contains("gui.pitchslidermode")) {
					fader.setPitchSliderMode(prefs.getPitchSliderMode());
				}
			}
		}.init(this));
	}
	
	public final void applyPitchMode(int iPitchMode) {
		// Puts the other processing back to speed 100 before stateChanged reapplies the current
		// value through the newly selected mode.
		if (iPitchMode == 0){
			super.player.setTimeStretching(100.0);
		}else if(iPitchMode == 1){
			super.player.pitch(100.0);
		}
		double speedValue = getValueDouble();
		stateChanged(null);
	}

	public String getObservableUIComponentID(){		
		return UMComponentTypeEnum.SP_FADER_PITCH.getType()+"_"+player.getPlayerID();
	}

	public String getComponentState() {
		return null;
	}

	@Override
	public String getObservableUIComponentType() {		
		return UMComponentTypeEnum.SP_FADER_PITCH.getObservableUIComponentType();
	}

	@Override
	public void simulateButtonDown() {
		logger.info("not yet implemented");
	}

	@Override
	public void simulateButtonUp() {
		logger.info("not yet implemented");

	}

	static class PitchResetMouseListener extends MouseAdapter {
	    PitchResetMouseListener(FaderPitch fader)
	    {
	        super();
	        Objects.requireNonNull(fader);
	        this.fader = fader;
	    }

	    public void mousePressed(MouseEvent e)
	    {
	        // The snapshot is taken on a right click or on any Control click, but only a
	        // right-button release acts on it.
	        if(SwingUtilities.isRightMouseButton(e) || e.isControlDown())
	        {
	            fader.position_start = ((UMSlider) (fader)).player.getPosition();
	            fader.pitch_start = System.currentTimeMillis();
	            fader.pitchvalue_start = fader.getValueDouble();
	        }
	    }

	    public void mouseReleased(MouseEvent e)
	    {
	        if(SwingUtilities.isRightMouseButton(e))
	            if(e.isControlDown())
	            {
	                long pitchtime = System.currentTimeMillis() - fader.pitch_start;
	                ((UMSlider) (fader)).player.setPosition(fader.position_start + (pitchtime * 100L) / ((UMSlider) (fader)).player.getLength());
	                fader.setValue(fader.pitchvalue_start, false);
	            } else
	            {
	                ((UMSlider) (fader)).setValueCenter();
	            }
	    }

	    private FaderPitch fader;
	}

	static class ResetAnimationWorker extends SwingWorker
	{
	    ResetAnimationWorker(FaderPitch fader, boolean systemDriven)
	    {
	        super();
	        isSystemDriven = systemDriven;
	        Objects.requireNonNull(fader);
	        this.fader = fader;
	    }

	    protected Object doInBackground() throws Exception
	    {
	        double v;
	        // Steps toward zero from whichever side the value starts on; a value of exactly 0
	        // takes the second branch and ends at once.
	        if(fader.getValueDouble() > 0.0D)
	        {
	            // Each pass reads the current value again, subtracts 0.05, clamps at 0 and posts
	            // the result to the Swing thread, then sleeps 50 ms. For example 0.12 goes to
	            // 0.07, 0.02, then 0.
	            for(; !isCancelled() && (v = fader.getValueDouble()) > 0.0D; Thread.sleep(50L))
	            {
	                v -= 0.050000000000000003D;
	                if(v < 0.0D)
	                    v = 0.0D;
	                double finalV = v;
	                if(!isCancelled())
	                    UMSwingUtilities.invokeLater(new ResetStepDownRunnable(this, finalV, isSystemDriven));
	            }

	        } else
	        {
	            // Mirror of the loop above for negative values, adding 0.05 per step, clamping at
	            // 0 and sleeping 20 ms after each posted step.
	            for(; !isCancelled() && (v = fader.getValueDouble()) < 0.0D;)
	            {
	                v += 0.050000000000000003D;
	                if(v > 0.0D)
	                    v = 0.0D;
	                double finalV = v;
	                if(!isCancelled())
	                {
	                    UMSwingUtilities.invokeLater(new ResetStepUpRunnable(this, finalV, isSystemDriven));
	                    Thread.sleep(20L);
	                }
	            }

	        }
	        return Boolean.valueOf(true);
	    }

	    protected void done()
	    {
	    }

	    private boolean isSystemDriven;
	    final FaderPitch fader;
	}

	static class ResetStepDownRunnable
	        implements Runnable
	{
	    ResetStepDownRunnable(ResetAnimationWorker outer, double value, boolean systemDriven)
	    {
	        super();
	        finalV = value;
	        this.systemDriven = systemDriven;
	        Objects.requireNonNull(outer);
	        worker = outer;
	    }

	    public void run()
	    {
	        // Runs on the Swing thread, so the fader changes there and the system-driven flag
	        // keeps the beat lock in place.
	        worker.fader.setValue(finalV, systemDriven);
	    }

	    private double finalV;
	    private boolean systemDriven;
	    private ResetAnimationWorker worker;
	}

	static class ResetStepUpRunnable implements Runnable {

		private double finalV;
		private boolean systemDriven;
		private ResetAnimationWorker worker;

		ResetStepUpRunnable(ResetAnimationWorker outer, double finalV, boolean systemDriven) {
			this.finalV = finalV;
			this.systemDriven = systemDriven;
			Objects.requireNonNull(outer);
			this.worker = outer;
		}

		@Override
		public void run() {
				worker.fader.setValue(finalV, systemDriven);	
		}

	}
}
