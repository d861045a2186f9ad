/*
 * Makes a toggle cue button for a sound player panel. A click, or a selected item event after the
 * first, stops a playing player, moves it back to its cue point, switches the button on and has
 * the panel activate cue. The on and off states are kept in an observable state field that drives
 * the cue LED, the play button's pause mode, the selected look and the notifications to observers.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

/**
 * Toggle button of the sound player's play panel for cueing.
 */
public class ButtonCue extends SoundPlayerButton
{

	// --------------------Variables

	private LEDCue led;
	private ButtonPlay playButton;
	/**
	 * Ignores the first item event
	 */
	private boolean ignoreNextItemEvent = true;
	/**
	 * Starts off; setOnState and setOffState act only when the state actually changes.
	 */
	private ObservableButtonStates state = ObservableButtonStates.STATE_OFF;
	/**
	 * False during the superclass constructor, so updateUI calls made then skip the state
	 * handling.
	 */
	private boolean initialized = false;
	public boolean isBlinked = false;

	// --------------------Konstruktoren

	/**
	 * Creates a new Button for the DualSoundPlayer
	 * 
	 * @param s
	 *            The Soundplayerpanel it is added to
	 */
	public ButtonCue(SoundPlayerPanel s)
	{
		super(s, "soundplayer,b_cue", "cue");
		initialized = true;
		soundPlayerPanel = s;
		skinItNew("dualsoundplayer/soundplayer/playpanel/togglebutton[@id='cue']");
		if (s != null)
		{
			led = s.ledCue;
			playButton = s.buttonPlay;
		}
		// The selected state reuses the pressed icon, so a switched-on button looks pressed.
		setSelectedIcon(getPressedIcon());
		setPressedIcon(getSelectedIcon());

		ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);

		setComponentPopupMenu(new CueLoopMenu(soundPlayerPanel, 0));
	}

	// --------------------Methoden

	public void itemStateChanged(ItemEvent e)
	{
		// The first item event is swallowed; after that, only transitions to selected trigger a
		// click.
		if (ignoreNextItemEvent)
		{
			ignoreNextItemEvent = false;
		}
		else
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				handleClick();
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		handleClick();
	}

	private void handleClick()
	{
		// With no file loaded and the button already on, a click does nothing.
		if (player.getFile() == null && state.equals(ObservableButtonStates.STATE_ON))
			return;
		// A playing player is stopped and set back to its cue point before the button switches on.
		if (player.isPlaying())
		{
			player.stop();
			player.setTime(player.getCuePoint());
			soundPlayerPanel.updateProgress(true);
		}
		setOnState();
		soundPlayerPanel.activateCue();
	}

	public void setOnState()
	{
		if (state != ObservableButtonStates.STATE_ON)
		{
			state = ObservableButtonStates.STATE_ON;
			playButton.enterPauseMode();
			if (led != null)
			{
				led.activate();
			}

			// Disabling rollover while on keeps the button from showing a hover state.
			setRolloverEnabled(false);// unpressable
			setSelected(true);// switch on

			playButton.enterPauseMode();

			notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
		}
	}

	public void setOffState()
	{
		if (state != ObservableButtonStates.STATE_OFF)
		{
			state = ObservableButtonStates.STATE_OFF;
			if (led != null)
			{
				led.switchOff();
			}
			setRolloverEnabled(true);// pressable
			setSelected(false);// switch back
			if (umButtonType == 0)
			{
				// A synthetic mouse-exited event clears any rollover highlight left from before.
				MouseEvent evt = new MouseEvent(this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
				processMouseEvent(evt);// to hide the rollover
			}

			notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
		}
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
		if (!initialized)
		{
			return;
		}
		if (state.equals(ObservableButtonStates.STATE_ON))
		{
			setOnState();
		}
		else if (state.equals(ObservableButtonStates.STATE_OFF))
		{
			setOffState();
		}
	}

	@Override
	public String getObservableUIComponentID()
	{
		// Appending the player id gives each player's cue button its own observable id.
		return UMComponentTypeEnum.SP_BUTTON_CUE.getType() + "_" + player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.SP_BUTTON_CUE.getObservableUIComponentType();
	}

	@Override
	public String getComponentState()
	{
		return getObservableButtonState().getId();
	}

}
