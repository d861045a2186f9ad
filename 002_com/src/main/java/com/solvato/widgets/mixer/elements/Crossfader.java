/*
 * A 0..200 slider whose every change recomputes both decks' volumes through CrossfadeBalancer. It
 * shows a two-sided percentage tooltip at a fixed spot, and releasing the right mouse button over
 * it snaps it back to center. It can also be set from a MIDI value or from the position stored in
 * TriStateButton.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ToolTipMouseHandler;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.ui.SkinnedSlider2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class Crossfader extends SkinnedSlider2 implements ChangeListener {
	private Point tooltipLocation = new Point(70, 58);
	/**
	 * Two significant digits, used to round the halved value shown in the tooltip.
	 */
	private MathContext mathContext = new MathContext(2);

	public Crossfader(MixerPanel parent) {
		super(null, 0, 200);
		MixerPanel.getSoundPlayer();
		MixerPanel.getSoundPlayer();

		ToolTipMouseHandler.getInstance().registerComponent(this);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				if (SwingUtilities.isRightMouseButton(evt))
					resetToCenter();
			}
		});

		setMajorTickSpacingDouble(20);
		setMinorTickSpacingDouble(10);
		resetToCenter();
		loadSkin("mixer,slider", "crossfader");

		// The listener is registered after the initial centering, so the constructor's own setup
		// does not run a gain update through it.
		addChangeListener(this);
		shortcutKey1 = "crossfader_left";
		shortcutKey2 = "crossfader_right";
	}

	@Override
	public String getToolTipText() {
		// The tooltip is built from the halved value, rounded half up to two digits. For example,
		// 133 gives 66.5, which rounds to 67 and displays "33.0 / 67.0".
		double v = (getValueDouble() / 2);
		BigDecimal bd = new BigDecimal(v);
		double r = bd.round(mathContext).doubleValue();
		String text = null;
		text = String.valueOf((Math.abs(r - 100.0)) + " / " + r);

		String str2 = getValue2();
		text = text + " (" + str2 + ")";

		return text;
	}

	public void stateChanged(ChangeEvent evt) {
		CrossfadeBalancer.applyCrossfadeGains();
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return tooltipLocation;
	}

	/**
	 * Scales a value in the range 0..127 to the slider range and applies it.
	 */
	public void setFromMidi(int value) {
		// Nonzero inputs are bumped by one so the top MIDI value reaches the end of the range: 127
		// becomes 128*200/128 = 200, 64 becomes 13000/128 = 101 by integer division, and 0 stays
		// 0.
		if (value > 0)
			value++;
		int revVal = value * 200 / 128;
		setValue((double) revVal);
	}

	/**
	 * Restores the stored crossfader position.
	 */
	public void refresh() {
		int storedValue;
		// The value is read from the same store TriStateButton uses for other mixer settings.
		storedValue = TriStateButton.getCrossfaderValue();
		setValue(storedValue);
	}
}
