/*
 * A pitch-down button that steps the player panel's pitch fader once on a mouse press and then
 * keeps stepping while the button is held. It reuses ButtonPitchValueUp's timers, release handling
 * and selection state, but builds its own timers with the opposite step direction. A right-button
 * or Shift press moves by major ticks; any other press moves by minor ticks. Releasing the mouse
 * runs the inherited stopPitchChange.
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

public class ButtonPitchValueDown extends ButtonPitchValueUp implements MouseListener
{
	
	public ButtonPitchValueDown(SoundPlayerPanel soundPlayerPanel)
	{
		// The three-argument parent constructor creates no timers, so this constructor builds its
		// own; the inherited fields already hold 120 and 500 ms at this point.
		super(soundPlayerPanel, "soundplayer,b_pitchvalue_down", "_pitch_down");
		skinIt("dualsoundplayer,soundplayer,pitchpanel,button","pitchvaluedown");
		timer1 = new Timer(fireButtonFrequency, new ActionListener() 
		{
			private ButtonPitchValueDown owner = ButtonPitchValueDown.this;
					
			@Override
			public void actionPerformed(ActionEvent evt) 
	        {
				// In pitch slider mode 0 this button increases the fader and in any other mode it
				// decreases it, the reverse of ButtonPitchValueUp.
				if(SystemPreferences.getInstance().getPitchSliderMode()==0) 
					owner.soundPlayerPanel.faderPitch.increaseValueByMajorTickSpacing();
				else
					owner.soundPlayerPanel.faderPitch.decreaseValueByMajorTickSpacing();			
	        }
	    });
		timer1.setInitialDelay(fireButtonInitialDelay);
		
		timer2 = new Timer(fireButtonFrequency, new ActionListener() 
		{
			private ButtonPitchValueDown owner = ButtonPitchValueDown.this;
			
			@Override
			public void actionPerformed(ActionEvent evt) 
	        {
				if(SystemPreferences.getInstance().getPitchSliderMode()==0) 
					owner.soundPlayerPanel.faderPitch.increaseValueByMinorTickSpacing();
				else
					owner.soundPlayerPanel.faderPitch.decreaseValueByMinorTickSpacing();			
	        }
			
	    });
		timer2.setInitialDelay(fireButtonInitialDelay);
	}

	@Override
	public void initButton() 
	{
		setName("PitchValueDown-Button");
		// The parent registers this object as its own mouse listener, so presses reach the
		// mousePressed override below.
		super.initButton();
	}

	@Override
	public void mouseClicked(MouseEvent e) 
	{}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		startPitchChange2(SwingUtilities.isRightMouseButton(e) || e.isShiftDown());
	}

	/**
	 * The parent's startPitchChange is final, so the reversed press logic lives here. For example,
	 * a left press held for one second gives steps at 0, 500, 620, 740, 860 and 980 ms, which is
	 * six minor steps.
	 */
	public final void startPitchChange2(boolean isRightMouseButton) 
	{
		if(isRightMouseButton)
		{
			// Recording the started timer lets the inherited stopPitchChange stop it on release.
			timer = timer1;
			
			if(SystemPreferences.getInstance().getPitchSliderMode()==0)
				soundPlayerPanel.faderPitch.increaseValueByMajorTickSpacing();
			else
				soundPlayerPanel.faderPitch.decreaseValueByMajorTickSpacing();
		}
		else
		{
			timer = timer2;
			if(SystemPreferences.getInstance().getPitchSliderMode()==0)
				soundPlayerPanel.faderPitch.increaseValueByMinorTickSpacing();
			else
				soundPlayerPanel.faderPitch.decreaseValueByMinorTickSpacing();	
		}
		timer.start();
		setSelected(true);
		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
	}
		
	@Override
	public void doClick()
	{
		// A programmatic click makes one minor step and starts no timer.
		BeatLocker.getInstance().releaseLock(false, true);
		super.doClick(0);
		if(SystemPreferences.getInstance().getPitchSliderMode()==0)
			soundPlayerPanel.faderPitch.increaseValueByMinorTickSpacing();
		else
			soundPlayerPanel.faderPitch.decreaseValueByMinorTickSpacing();
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{}

	@Override
	public void mouseExited(MouseEvent e) 
	{}

	@Override
	public void actionPerformed(ActionEvent e) 
	{}
	
	@Override
	public String getObservableUIComponentID()
	{
		// The ID is the component type followed by an underscore and the player's ID, which keeps
		// the buttons of each player distinct.
		return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN.getType()+"_"+player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.SP_BUTTON_PITCHVALUE_DOWN.getObservableUIComponentType();
	}
}
