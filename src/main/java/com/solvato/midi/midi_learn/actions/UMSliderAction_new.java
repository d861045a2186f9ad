/*
 * Drives a slider that subclasses supply through getPoti, either as an absolute scale of its
 * maximum or as a relative step that grows when calls arrive quickly. setValue picks the mode
 * through isRelative, while setValueAbsolute and setValueRelative force one. Each path caches the
 * slider in poti, computes a target, then hands it to setValueNow, which queues the write and
 * dispatches on slider type. getMixerChannel maps player ids to mixer channels for subclasses.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMSlider;
import com.solvato.widgets.ui.UMSliderDouble;

import javax.swing.JSlider;

public abstract class UMSliderAction_new extends SimpleAction
{
	/**
	 * Filled lazily from getPoti() by each setValue method and read by setValueNow and the range
	 * getters.
	 */
	protected JSlider poti;

	public int speed = 1;

	/**
	 * Start of the current fast-turn window in milliseconds; moved only when a call arrives
	 * outside maxtimediff.
	 */
	public long oldtime = 0;

	public int maxtimediff = 250;

	/**
	 * Range cached by calcRelativeValue; the offset uses the previous call's values before they
	 * are refreshed.
	 */
	public double maximum;

	private double minimum;

	public UMSliderAction_new(String name)
	{
		super(name);
	}
	
	/**
	 * Swing action events are ignored; the slider is driven only through the setValue methods.
	 */
	@Override
	public void actionPerformed(final java.awt.event.ActionEvent e)
	{
	}	
	
	/**
	 * Ids 1 to 3 map to their own mixer channels; any other id, such as 0 or 5, falls through to
	 * mixerPlayer4.
	 */
	protected ChannelMixerPart_AC getMixerChannel(int playerID)
	{
		ChannelMixerPart_AC mix = null;

		if (playerID == 1) mix = MixerPanel.getInstance ().mixerPlayer1;
		else if (playerID == 2) mix = MixerPanel.getInstance ().mixerPlayer2;
		else if (playerID == 3) mix = MixerPanel.getInstance ().mixerPlayer3;
		else                    mix = MixerPanel.getInstance ().mixerPlayer4;
		
		return mix;
	}	
	
	public abstract JSlider getPoti();	

	public void setValue(final double value)
	{
		if (poti == null) poti = getPoti();
		
		double newValue = calcValue(value);
		setValueNow(newValue);
	}

	public void setValueAbsolute(final double absoluteValue)
	{
		if (poti == null) poti = getPoti();
		
		double newValue = calcAbsoluteValue(absoluteValue);
		setValueNow(newValue);
	}

	public void setValueRelative(final double relativeValue)
	{
		if (poti == null) poti = getPoti();
		
		double newValue = calcRelativeValue(relativeValue);
		setValueNow(newValue);
	}
	
	protected double calcAbsoluteValue(double value)
	{
		// The minimum is not added: 0.5 with a maximum of 100 gives 50.
		return getMaximum() * value;
	}

	protected double calcRelativeValue(double diff)
	{
		//do speedthings
		long time = System.currentTimeMillis();
		long timediff = time - oldtime;

		// Example: window reset at t=0, calls at 50 and 100 ms give speed 250/50=5, then
		// 250/100=2; a call at 300 ms gives speed 1 and resets oldtime to 300.
		if (timediff < maxtimediff && timediff > 0)
			speed = (int) (maxtimediff / timediff);
		else
		{
			speed = 1;
			oldtime = time;
		}
		
		// On the first call maximum and minimum are still 0, so the offset is 0.
		double offset = (maximum - minimum) * getRelativeFactor();
		
		maximum = getMaximum();
		minimum = getMinimum();
		
		double valueNew = getValue();
		
		// A positive diff steps up and any other diff, including zero, steps down, each clamped to
		// the slider range.
		if (diff > 0)
		{
			valueNew = ((valueNew + speed + offset) > maximum) ? maximum : (valueNew + speed + offset); 
		}
		else
		{
			valueNew = ((valueNew - speed - offset) < minimum) ? minimum : (valueNew - speed - offset);
		}
		
		return valueNew;
	}

	public void setValueNow(final double valueNew)
	{
		UMSwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The write runs in the queued task; a plain JSlider gets the value truncated to
				// int, so 63.7 becomes 63.
				if (poti instanceof UMSlider)
					((UMSlider) poti).setValue(valueNew);
				else if (poti instanceof UMSliderDouble)
					((UMSliderDouble) poti).setValue(valueNew);
				else
					poti.setValue((int) valueNew);
			}
		});
	}

	protected double calcValue(double value)
	{
		double newValue;
		if (isRelative())
			newValue = calcRelativeValue(value);
		else
			newValue = calcAbsoluteValue(value);

		return newValue;
	}

	/**
	 * These getters return 0 when getPoti() yields null, and otherwise read the double variant for
	 * UMSlider and UMSliderDouble.
	 */
	protected double getMaximum()
	{
		if (getPoti() != null)
		{
			if (poti instanceof UMSlider)
				return ((UMSlider) poti).getMaximumDouble();
			else if (poti instanceof UMSliderDouble)
				return ((UMSliderDouble) poti).getMaximumDouble();
			else
				return poti.getMaximum();
		}
		else
			return 0;
	}

	protected double getMinimum()
	{
		if (getPoti() != null)
		{
			if (poti instanceof UMSlider)
				return ((UMSlider) poti).getMinimumDouble();
			else if (poti instanceof UMSliderDouble)
				return ((UMSliderDouble) poti).getMinimumDouble();
			else
				return poti.getMinimum();
		}
		else
			return 0;
	}

	protected double getValue()
	{
		if (getPoti() != null)
		{
			if (poti instanceof UMSlider)
				return ((UMSlider) poti).getValueDouble();
			else if (poti instanceof UMSliderDouble)
				return ((UMSliderDouble) poti).getValueDouble();
			else
				return poti.getValue();
		}
		else
			return 0;
	}

}
