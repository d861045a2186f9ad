/*
 * A mini-mode toggle button that drives play and pause of the sound player on the mini-mode
 * window's active panel and shows the result. Each click or selection runs play(), which reads the
 * active panel anew, then pauses, resumes or starts playback and switches the look through
 * showPaused or showPlaying. Button type 1 shows state on the play LED; other types use selection
 * and rollover, blinking through a Swing timer while paused. Pausing and playing deactivate the
 * cue button, and each state change notifies observable-button listeners with on, pause or off.
 */
package com.solvato.main.view.minimode;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.soundplayer.LEDCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.LEDPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MiniModeButtonPlay extends UMToggleButton implements ActionListener
{
	private boolean busy = false;
	private LEDPlay ledPlay;
	private LEDCue ledCue;
	private Thread thread;
	private Thread secondThread;
	private boolean armed = false;
	private boolean locked = false;
	private MiniModeWindow miniMode;
	private SoundPlayerPanel soundPlayer;
	private MiniModeButtonCue cueButton;
	private Timer blinkTimer;
	// 0 = stopped, 1 = playing, 2 = paused
	private static int ledState;
	
	public MiniModeButtonPlay(MiniModeWindow miniMode)
	{
		super();
		this.miniMode = miniMode;
		actionName = "play";
		addActionListener(this);
		UMSwingFactory_HC.getInstance().updateJButton(this, "soundplayer,b_play1");
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
		    	// A right mouse release toggles the cue state of the sound player last fetched by
		    	// play().
		    	if (SwingUtilities.isRightMouseButton(e) && soundPlayer != null) {
          			// soundPlayer stays null until the first play(), so right clicks before then
          			// do nothing.
          			if (!soundPlayer.buttonCue.isSelected()) {
          				soundPlayer.buttonCue.setOnState();
          			} else {
          				soundPlayer.buttonCue.setOffState();
          			}
          		}
			}
		});
		skinIt("minimode,togglebutton", "play");
	}

	public void onItemStateChanged(ItemEvent itemevent) {
		if (itemevent.getStateChange() == ItemEvent.SELECTED) {
			play();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		play();
	}
	
	public void play() {
		// The active panel is fetched on each call, so a switch of panel in the window is picked
		// up; the field also serves the right-click handler.
		soundPlayer = miniMode.getActivePlayerPanel();
		player = soundPlayer.player;
		// A running player is paused and the method returns before any resume or start logic.
		if (player.isPlaying()) {
			player.pause(true);
			showPaused();
			return;
		} 
		if (player.isPausing()) {
			soundPlayer.setPaused(false);
			showPlaying();
		} else {
			soundPlayer.startPlayback();
			showPlaying();
		}
	}
	
    public void showPaused() {
		getCueButton().deactivate();
		// Type 1 shows the pause on the LED, and pauseLed notifies listeners itself; other types
		// blink the button instead.
		if (umButtonType == 1) {
			pauseLed();
		} else {
			blinkPlay();
			notifyObservableButtonListeners(ObservableButtonStates.STATE_PAUSE);
		}
	}

	private void pauseLed()
	{
		ledState = 2;
		getCueButton().deactivate();
		ledPlay.showDisabled();
		notifyObservableButtonListeners(ObservableButtonStates.STATE_PAUSE);
	}
	
	private void blinkPlay() {
		if (blinkTimer == null) {
			// The timer fires every 400 ms and alternates synthetic mouse-enter and mouse-exit
			// events, so the rollover highlight goes on and off; blinkOn starts false, so the
			// first tick sends an enter, and a full on-off cycle takes 800 ms.
			blinkTimer = new Timer(400, new ActionListener() {
				boolean blinkOn = false;
				@Override
				public void actionPerformed(ActionEvent e) {
					if (blinkOn) {
						MouseEvent evt = new MouseEvent(MiniModeButtonPlay.this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
						processMouseEvent(evt);
					} else {
						MouseEvent evt = new MouseEvent(MiniModeButtonPlay.this, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false);
						processMouseEvent(evt);
					}
					blinkOn = !blinkOn;
				}
			});
			// Zero initial delay makes the highlight appear at once rather than 400 ms after
			// pausing.
			blinkTimer.setInitialDelay(0);
		}
		setRolloverEnabled(true);
		setSelected(false);
		// The same timer is reused on later pauses and is started only when not already running.
		if (!blinkTimer.isRunning()) {
			blinkTimer.start();
		}
		ledState = 2;
	}

	public void showPlaying() {
        if (umButtonType == 1) {
			showPlayingLed();
		} else {
			showPlayingFallback();
		}
		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
	}

	private void showPlayingFallback() {
		getCueButton().deactivate();
		if (blinkTimer != null) {
			blinkTimer.stop();
		}
		// Rollover is turned off so hovering cannot change the look while it shows playing.
		setRolloverEnabled(false);
		setSelected(true);
		ledState = 1;
	}
	
	private void showPlayingLed() {
		ledState = 1;
		getCueButton().deactivate();
		ledPlay.showPlaying();
		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
	}

	public MiniModeButtonCue getCueButton() {
		if (cueButton == null) {
			// The cue button is taken from the window on first use and cached after that.
			cueButton = miniMode.getCueButton();
		}
		return cueButton;
	}

	public void reset() {
	}

	public void showStopped() {
		if (umButtonType == 1) {
			stopLed();
		} else {
			stopFallback();
		}
		notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
	}

	private void stopLed() {
		ledState = 0;
		ledPlay.showStopped();
		notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
	}

	private void stopFallback() {
		if (blinkTimer != null) {
			blinkTimer.stop();
		}
		setRolloverEnabled(true);
		setSelected(false);
		ledState = 0;
		// A synthetic mouse-exit clears any highlight left on by the blink timer or by hovering.
		MouseEvent evt = new MouseEvent(this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
		processMouseEvent(evt);
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return "button.midimode.play";
	}

	@Override
	public int getPlayerID() {
		// Returns -1 until play() has set a player.
		return player!=null?player.getPlayerID():-1;
	}
}
