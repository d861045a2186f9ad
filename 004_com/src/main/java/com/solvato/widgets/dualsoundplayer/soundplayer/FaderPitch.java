/*
 * A vertical pitch fader for one deck of the dual sound player. Every value change goes through
 * stateChanged into applyPitch, which passes the value to the player, the LCD screen and the
 * deck's waveform according to the pitch panel's mode. The value can be set by mouse, MIDI, raw
 * controller input or nudges, or reset to zero either instantly or step by step in a SwingWorker.
 * A drag on the slider or a type-5 event from the other deck cancels a running step reset.
 * Preference changes update the range, tick spacing and inversion on the Swing thread.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FaderPitch extends UMSlider implements PlayerListener, PreferenceChangeListener, ChangeListener{

	private SoundPlayerPanel soundPlayerPanel;

	/**
	 * Reused for every tooltip: x is reset to 35 and y is recomputed on each call.
	 */
	private Point toolTipLocation = new Point(30, 9);

	private UMJLabel label    ;

	/**
	 * Holds the player's volume level (not a pitch), captured on a right-button or Control press.
	 */
	private float savedPitch;
	private long pressTime;
	private double pressedValue;
	
	private LCDScreen_IF lcdScreen;

	/**
	 * Starts at 1, so a stored preference of 0 still reaches the setInverted(true) branch during
	 * construction.
	 */
	private int sliderMode = 1;
	
	/**
	 * Holds at most one animated reset; cancelReset stops it and a new animated reset replaces it.
	 */
	private SwingWorker resetWorker;
	
	/**
	 * Construct a new FaderPitch.
	 */
	public FaderPitch(SoundPlayerPanel soundPlayer) {

        // The -32..32 range is replaced at the end of the constructor by the deck's symmetric
        // pitch-range preference.
        super(soundPlayer == null ? null : soundPlayer.getPlayer(), -32.0, 32.0, "pitch_up", "pitch_down");
		setScale(7);
		this.soundPlayerPanel = soundPlayer;

		if(soundPlayer != null) {
			lcdScreen = soundPlayer.getLCDScreen();
		}
		lcdScreen.setTempo(0.0);

		preferences.addPreferencesChangeListener(this);
		setSliderMode(preferences.getPitchSliderMode());

		setOrientation(JSlider.VERTICAL);

		setMajorTickSpacingDouble(preferences.getPitchMajorIncrement());
		setMinorTickSpacingDouble(preferences.getPitchMinorIncrement());

		this.addMouseListener(new MouseAdapter() {

			/*
			 * Right button or control: remember volume level, press time and slider value.
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				if(SwingUtilities.isRightMouseButton(e) || e.isControlDown()) {
					savedPitch = player.getVolumeLevel();
					pressTime  = System.currentTimeMillis();
					
					pressedValue = getValue();
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if(SwingUtilities.isRightMouseButton           (e)) {
					if(e.isControlDown()) {
						long pitchtime = System.currentTimeMillis() - pressTime;
						// Adds hold time in ms times 100, divided by the player length with long
						// division, to the saved volume; for example, holding 500 ms on a length
						// of 10000 adds 5. The slider then goes back to its value at press time.
						player.setVolumeLevel(savedPitch + (((pitchtime * 100L) / player.getLength())));
						setValue((int)pressedValue, false);
					}
					else {
						// A right-button release without Control centres the pitch at once.
						setValueCenter();
					}
				}
			}
			
		});

		// Runs before addChangeListener(this), so this reset does not go through applyPitch.
		resetPitchInstant(true);
		applySkin("dualsoundplayer,soundplayer,pitchpanel,slider", "pitch");

		setMinimum(preferences.getPitchRange(soundPlayerPanel.getDeckIndex()) * -1);
		setMaximum(preferences.getPitchRange(soundPlayerPanel.getDeckIndex()));

		addChangeListener(this);

		try {
			SolvaToEventManager.getInstance().addPlayerListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}

	public void applyPitch() {
		
		double pitchD     = getValueDouble();
		// Shifts the value so zero maps to 100; for example, +2.5 becomes 102.5.
		double pitchModel = pitchD + 100.0;
		
		// Modes 0 and 1 send the shifted value to the player and show the offset on the LCD. Mode
		// 2 sets only the high EQ and leaves the waveform alone.
		int pitchMode = soundPlayerPanel.getPitchPanel().getPitchMode();
		
		if(pitchMode==0) {
			player.setLowEq(pitchModel);
			lcdScreen.setPitchOffset(pitchD);
		}
		
		else if(pitchMode==1) {
			player.setDelayTime(pitchModel);
			lcdScreen.setPitchOffset(pitchD);
		}
		
		else if(pitchMode==2) {
			player.setHighEq(pitchModel);
		}
		
		/*
		 * Outside mode 2 the waveform of this player follows the pitch.
		 */
		if (pitchMode != 2) {
			
			WaveformPanel panel = UMWaveformPanel.getInstance().getWaveformControl().getControlPanel();
			try {
				// Any exception from the waveform lookup is ignored, so the tempo and the
				// listeners are still updated.
				panel.getWaveformForPlayer(player.getPlayerId()).setBpm(pitchModel);
			} catch (Exception e) {
			}
		}
		
		lcdScreen.setTempo(pitchD);
		notifyListeners();
	}

	public void stateChanged(ChangeEvent e) {
		
		// Only user-driven changes switch beat lock off; system-driven ones keep it.
		if(!isSystemDrivenValueChange()) {
			BeatLocker.getInstance().setBeatLock(false, true);
		}
		
		applyPitch();
		
		// Moving the slider by hand stops a running animated reset.
		if(getValueIsAdjusting()) 
			cancelReset();
	}
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// The tooltip rises as the value grows; for example, a height of 300 and a value of 4 give
		// y = 246.
		toolTipLocation.y = (int)(getHeight() -  50 - (getValueDouble()));

		toolTipLocation.x = 35;

		return toolTipLocation;
	}

	public String getValueString() {

		double v = getValueDouble();
		String s = "";

		// Positive values get an explicit plus sign, for example "+2.5"; zero and negative values
		// print as they are.
		if((v>0) && (v!=0)) {
			s = String.valueOf("+" + v);
		}
		else {
			s = String.valueOf(v);
		}

		return s;
	}

	public String getToolTipText() {
		String s = getValueString();
		s += " (" + getShortcutString() + ")";
		return s;
	}
	
	public void nudgeValue(double value) {
		setValue(super.getValueDouble() + value);
	}

	/**
	 * Centres at 64; updateGUI has no effect.
	 */
	public void setFromMidi(int valueMidi, boolean updateGUI) {
		setFromMidiCentered(valueMidi, 64);
	}
	
	public void setFromMidiCentered(int valueMidi, int center) {
		double pitch = 0.0;
		
		// Above the centre the value scales over 127-center steps, below it over center steps.
		// With a range of ±8, MIDI 127 gives 8, MIDI 64 gives 0 and MIDI 0 gives -8.
		if(valueMidi>center) {
			pitch = (valueMidi - center) * getMaximumDouble() / (127-center);
		}
		else if(valueMidi<center) {
			pitch = (center - valueMidi) * getMinimumDouble() / center;
		}
		// In slider mode 0, where the slider is inverted, the sign is flipped.
		if(preferences.getPitchSliderMode()==0) {
			pitch = -pitch;
		}
		
		setValue(pitch, false);
	}
	
	public void setFromRaw(int value) {
		// Maps 0..10000 linearly across the span and subtracts half the span. With ±8, raw 0 gives
		// -8, 5000 gives 0 and 10000 gives +8.
		double pitch = ((value * (getMaximumDouble() - getMinimumDouble()) / 10000.0) - (getMaximumDouble() - getMinimumDouble()) / 2.0);
		
		if(preferences.getPitchSliderMode()==0) {
			pitch = -pitch;
		}
		
		setValue(pitch, false);
	}

	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Only type 5 counts, and only when the event's source is the panel whose other player is
		// this deck.
		if(solvaToEvent.getEventType() == 5) {
			if(DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) solvaToEvent.getSource()) == soundPlayerPanel) {
				cancelReset();
			}
		}
	}
	
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	/**
	 * Resets the pitch to zero, stepwise in a background worker if animated.
	 */
	public void resetPitch(boolean isSystemDriven, boolean animated) {
		// Each step rereads the current value, moves it 0.05 towards zero and sets it on the Swing
		// thread. The positive branch waits 50 ms between steps and the negative branch 20 ms, so
		// a reset from +1.0 takes 20 steps.
		if(animated) {
			cancelReset();
			
			resetWorker = new SwingWorker() {

				@Override
				protected Object doInBackground() throws Exception {

					double v = getValueDouble();

					if(v > 0) {
						while(!isCancelled() && (v = getValueDouble()) > 0) {
							v -= 0.05;

							// Clamps so the last step lands exactly on zero instead of
							// overshooting.
							if(v<0) 
								v = 0;

							final double finalV = v;

							if(!isCancelled()) {
								UMSwingUtilities.invokeLater(new Runnable(){
									public void run() {
										setValue(finalV, isSystemDriven);
									}
								});
							}

							Thread.sleep(50L);
						}
					}
					else {
						while(!isCancelled() && (v = getValueDouble()) < 0) {
							v += 0.05;

							if(v>0) 
								v = 0;

							final double finalV = v;

							if(!isCancelled()) {
								UMSwingUtilities.invokeLater(new Runnable(){
									public void run() {
										setValue(finalV, isSystemDriven);
									}
								});

								Thread.sleep(20L);
							}
						}
					}

					return true;
				}

				@Override
				protected void done() {
				}
			};

			// Clears the adjusting flag first; otherwise the worker's own steps would reach
			// cancelReset through stateChanged.
			setValueIsAdjusting(false);
			resetWorker.execute();
		}
		else {
			cancelReset();
			setValue(0, isSystemDriven);
		}
	}

	private void cancelReset() {
		if(resetWorker != null && !resetWorker.isDone()) {
			// Does not interrupt the thread; the loop notices isCancelled after its current sleep.
			resetWorker.cancel(false);
		}
	}

	public void setValueCenter() {
		resetPitch(false, false);
	}
	
	public void resetPitchInstant(boolean isSystemDriven) {
		resetPitch(isSystemDriven, false);
	}

	public void readState() {

	}

	public void saveState() {

	}
	
	public void setSliderMode(int mode) {
		// Changes the inversion only when the mode actually differs.
		if(mode != sliderMode) {
			sliderMode = mode;

			if(sliderMode == 0) {
				setInverted(true);
			}
			else {
				setInverted(false);
			}
		}

		this.sliderMode = mode;
	}

	public void preferenceChange(PreferenceChangeEvent evt) {
		final String key = evt.getKey();

		// Runs the update on the Swing thread, because preference events arrive on a separate
		// thread.
		UMSwingUtilities.invokeLater(new Runnable(){
			public void run() {
				/*
				 * Check which preference changed and apply...
				 */
				if(key.contains("audio.pitch_range")) {
					setMinimum(preferences.getPitchRange(soundPlayerPanel.getDeckIndex())*-1);
					setMaximum(preferences.getPitchRange(soundPlayerPanel.getDeckIndex()));
				}		
				else if(key.contains("audio.pitch_minorincrement")) {
					setMajorTickSpacingDouble(preferences.getPitchMajorIncrement());
					setMinorTickSpacingDouble(preferences.getPitchMinorIncrement());
				}
				else if(key.contains("gui.pitchslidermode")) {
					setSliderMode(preferences.getPitchSliderMode());
				}
			}
		});
	}

	/**
	 * Resets one player parameter for the given mode, then re-applies the current value through
	 * stateChanged, which never reads its event.
	 */
	public void resetPitchModel(int pitchMode) {
		double value = 100.0;
		
		if(pitchMode==0) {
			player.setDelayTime(100.0);
		}
		else if(pitchMode==1) {
			player.setLowEq(100.0);
		}
		value = getValueDouble();
		stateChanged(null);
	}

	public void syncFromModel(int pitchMode) {
		double value = 100.0;
		
		if(pitchMode==0) {
			value = player.getBpm();
		}
		else if(pitchMode==1) {
			value = player.getBeatLength();
		}
		else if(pitchMode==2) {
			value = 5000.0;
		}
		
		// Reverses applyPitch's +100 shift; for example, 102.5 gives 2.5, and mode 2 gives 4900.
		value = value - 100.0;

		setValue(value);
	}

	public double getPitchValue() {
		return getValueDouble();
	}
	
	public void refresh() {
		// Re-applies the current value to the player, LCD and listeners.
		stateChanged(null);
	}

	@Override
	public String getObservableUIComponentID() {
		// Joins the component type and the player id with an underscore.
		return UMComponentTypeEnum.SP_FADER_PITCH.getType() + "_" + player.getPlayerId();
	}

	@Override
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
}
