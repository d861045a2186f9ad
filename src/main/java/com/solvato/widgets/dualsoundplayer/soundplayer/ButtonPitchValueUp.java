/*
 * A press-and-hold pitch button that steps the player panel's pitch fader once when pressed and
 * then repeats the step from a Swing timer until the mouse is released. The press picks a timer by
 * button: right button or Shift gives major ticks, and anything else gives minor ticks. The press
 * stores the chosen timer in the shared timer field so that the release can stop it. Press and
 * release also set the selected state and notify observable-button listeners with STATE_ON or
 * STATE_OFF. Whether the fader goes up or down depends on the pitch slider mode preference.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.BeatLocker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ButtonPitchValueUp extends SoundPlayerButton implements MouseListener
{
	/**
	 * timer points to whichever of timer1 (major steps) or timer2 (minor steps) the last press
	 * started, and stays null until the first press.
	 */
	protected Timer timer, timer1, timer2;
	/**
	 * These are milliseconds: the first repeat comes 500 ms after the press, and later repeats
	 * come every 120 ms.
	 */
	protected int fireButtonInitialDelay = 500;
	protected int fireButtonFrequency = 120;
	
	/**
	 * This constructor creates no timers; callers such as ButtonPitchValueDown must build timer1
	 * and timer2 themselves.
	 */
	public ButtonPitchValueUp(SoundPlayerPanel soundPlayerPanel, String buttonNameID, String actionCommande)
	{
		super(soundPlayerPanel, buttonNameID, actionCommande);
		
	}
	
	public ButtonPitchValueUp(SoundPlayerPanel soundPlayerPanel)
	{
		this(soundPlayerPanel,"soundplayer,b_pitchvalue_up","pitch_up");
		skinIt("dualsoundplayer,soundplayer,pitchpanel,button","pitchvalueup");
		
		timer1 = new Timer(fireButtonFrequency, new ActionListener() 
		{
			
			private ButtonPitchValueUp owner = ButtonPitchValueUp.this;
			
			@Override
			public void actionPerformed(ActionEvent evt) 
	        {
				// In pitch slider mode 0 this button decreases the fader value and in any other
				// mode it increases it, and every step below follows the same rule.
				if(SystemPreferences.getInstance().getPitchSliderMode()==0) 
					owner.soundPlayerPanel.faderPitch.decreaseValueByMajorTickSpacing();
				else
					owner.soundPlayerPanel.faderPitch.increaseValueByMajorTickSpacing();			
	        }
	    });
		timer1.setInitialDelay(fireButtonInitialDelay);
		
		timer2 = new Timer(fireButtonFrequency, new ActionListener() 
		{
			private ButtonPitchValueUp owner = ButtonPitchValueUp.this;
			
			@Override
			public void actionPerformed(ActionEvent evt) 
	        {
				if(SystemPreferences.getInstance().getPitchSliderMode()==0) 
					owner.soundPlayerPanel.faderPitch.decreaseValueByMinorTickSpacing();
				else
					owner.soundPlayerPanel.faderPitch.increaseValueByMinorTickSpacing();			
	        }
			
	    });
		timer2.setInitialDelay(fireButtonInitialDelay);
	}

	@Override
	public void initButton()
	{
		setName("PitchValueUp-Button");
		// Listening to its own mouse events ties stepping to press and release rather than to
		// click.
		this.addMouseListener(this);
		super.initButton();
	}

	@Override
	public void mouseClicked(MouseEvent e) 
	{
	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		// Holding Shift with a left press counts the same as a right press, so it also gives major
		// steps.
		startPitchChange(SwingUtilities.isRightMouseButton(e) || e.isShiftDown());
	}

	public final void startPitchChange(boolean isRightMouseButton) 
	{
		if(isRightMouseButton)
		{
			timer = timer1;
			if(SystemPreferences.getInstance().getPitchSliderMode()==0)
				soundPlayerPanel.faderPitch.decreaseValueByMajorTickSpacing();
			else
				soundPlayerPanel.faderPitch.increaseValueByMajorTickSpacing();
		}
		else
		{
			timer = timer2;
			if(SystemPreferences.getInstance().getPitchSliderMode()==0)
				soundPlayerPanel.faderPitch.decreaseValueByMinorTickSpacing();
			else
				soundPlayerPanel.faderPitch.increaseValueByMinorTickSpacing();	
		}
		// The first step has already been taken above, so the timer only adds repeats once the
		// initial delay has passed.
		timer.start();
		setSelected(true);
		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
	}
	
	@Override
	public void doClick()
	{
		// The lock is released before the fader moves, and a programmatic click makes one minor
		// step without starting a timer.
		BeatLocker.getInstance().releaseLock(false, true);
		super.doClick(0);
		if(SystemPreferences.getInstance().getPitchSliderMode()==0)
			soundPlayerPanel.faderPitch.decreaseValueByMinorTickSpacing();
		else
			soundPlayerPanel.faderPitch.increaseValueByMinorTickSpacing();
	}
	
	@Override
	public void mouseReleased(MouseEvent e) 
	{
		stopPitchChange();
	}

	public final void stopPitchChange() 
	{
		// The null check covers a release that arrives before any press has set a timer.
		if(timer!=null)
			timer.stop();

		setSelected(false);
		notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{}

	@Override
	public void mouseExited(MouseEvent e) 
	{}

	/**
	 * Action events are ignored because stepping is driven by the mouse listener and the timers.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{}

	@Override
	public String getObservableUIComponentID()
	{
		// The ID is the component type followed by an underscore and the player's ID.
		return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP.getType()+"_"+player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_UP.getObservableUIComponentType();
	}
}
