/*
 * Maps controller input onto a Swing slider that each subclass supplies through getPoti().
 * setValue uses isRelative() to choose absolute or relative handling. Absolute handling scales the
 * input by the slider maximum. Relative handling steps the current value, with larger steps when
 * calls come quickly. Every path ends in setValueNow, which uses the slider's double setter where
 * it has one and otherwise the int JSlider setter.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.UMSlider;
import com.solvato.widgets.ui.UMSliderDouble;

import java.awt.event.ActionEvent;

import javax.swing.JSlider;

public abstract class UMSliderAction_new extends SimpleAction {
	public double maximum;
	private double minimum;
	/**
	 * Speed of the jump between two values
	 */
	public int speed = 1;
	/**
	 * Old time by calling the method
	 */
	public long oldtime = 0;
	/**
	 * Max time between two setValue(double)-Calls in ms
	 */
	public int maxtimediff = 250;

	protected JSlider poti;

	public UMSliderAction_new(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Player IDs 1 to 3 select channels 1 to 3; any other ID, including 0 or 5, falls through to
	 * channel 4.
	 */
	protected ChannelMixerPart_AC getMixerChannel(int playerID) {
		if (playerID == 1) {
			return MixerPanel.getInstance().getChannel1();
		} else if (playerID == 2) {
			return MixerPanel.getInstance().getChannel2();
		} else if (playerID == 3) {
			return MixerPanel.getInstance().getChannel3();
		} else
			return MixerPanel.getInstance().getChannel4();
	}

	public abstract JSlider getPoti();

	public void setValue(double value) {
		// The slider is looked up once and cached in poti; later calls reuse it.
		if (poti == null)
			poti = getPoti();
		double newValue = calcValue(value);
		setValueNow(newValue);
	}

	public void setValueAbsolute(double absoluteValue) {
		if (poti == null)
			poti = getPoti();
		double newValue = calcAbsoluteValue(absoluteValue);
		setValueNow(newValue);
	}

	public void setValueRelative(double relativeValue) {
		if (poti == null)
			poti = getPoti();
		double newValue = calcRelativeValue(relativeValue);
		setValueNow(newValue);
	}

	protected double calcAbsoluteValue(double value) {
		// Scales from zero, not from the minimum: with maximum 100, an input of 0.5 yields 50.
		return getMaximum() * value;
	}

	protected double calcRelativeValue(double diff) {
		double valueNew = 0;
		long time = System.currentTimeMillis();
		long timediff = time - oldtime;
		// calls in quick succession make the steps larger
		if (timediff < maxtimediff && timediff > 0) {
			// Example: with maxtimediff 250 and 50 ms since oldtime, speed becomes 5. oldtime is
			// reset only in the else branch, so during a run of quick calls the gap is measured
			// from the last slow call.
			speed = (int) (maxtimediff / timediff);
		} else {
			speed = 1;
			oldtime = time;
		}
		double offset = 0;
		// The offset uses the maximum and minimum stored by the previous call, because they are
		// refreshed only below; on the first call both are 0, so the offset is 0.
		offset = (maximum - minimum) * getRelativeFactor();

		maximum = getMaximum();
		minimum = getMinimum();
		valueNew = getValue();
		if (diff > 0) {
			// The result is clamped so it never passes maximum. Only the sign of diff picks the
			// direction, and a diff of 0 steps down.
			valueNew = valueNew + speed + offset > maximum ? maximum : valueNew + speed + offset;

		} else {
			valueNew = valueNew - speed - offset < minimum ? minimum : valueNew - speed - offset;
		}
		return valueNew;
	}

	protected void setValueNow(final double valueNew) {

		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (poti instanceof UMSlider) {
					((UMSlider) poti).setValue(valueNew);
				} else if (poti instanceof UMSliderDouble) {
					((UMSliderDouble) poti).setValue(valueNew);
				} else {
					// Plain JSlider values are truncated, so 63.7 becomes 63.
					poti.setValue((int) valueNew);
				}
			}
		});

	}

	protected double calcValue(double value) {
		if (isRelative()) {
			return calcRelativeValue(value);
		} else {
			return calcAbsoluteValue(value);
		}
	}

	protected double getMaximum() {
		if (getPoti() != null) {
			if (poti instanceof UMSlider) {
				return ((UMSlider) poti).getMaximumDouble();
			} else if (poti instanceof UMSliderDouble) {
				return ((UMSliderDouble) poti).getMaximumDouble();
			} else {
				return poti.getMaximum();
			}
		}
		return 0;
	}

	protected double getMinimum() {
		if (getPoti() != null) {
			if (poti instanceof UMSlider) {
				return ((UMSlider) poti).getMinimumDouble();
			} else if (poti instanceof UMSliderDouble) {
				return ((UMSliderDouble) poti).getMinimumDouble();
			} else {
				return poti.getMinimum();
			}
		}
		return 0;
	}

	protected double getValue() {
		if (getPoti() != null) {
			if (poti instanceof UMSlider) {
				return ((UMSlider) poti).getValueDouble();
			} else if (poti instanceof UMSliderDouble) {
				return ((UMSliderDouble) poti).getValueDouble();
			} else {
				return poti.getValue();
			}
		}
		return 0;
	}

}
