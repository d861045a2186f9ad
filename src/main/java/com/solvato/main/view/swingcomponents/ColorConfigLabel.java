/*
 * A swatch that holds one colour. setColor stores it, paints it as the label's background and
 * fires "color". The click handler runs the chooser and passes any chosen colour to setColor.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

/**
 * A colour swatch: clicking it opens a colour chooser; a chosen colour is shown and reported as
 * the property "color".
 */
public class ColorConfigLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	private Color color;

	public ColorConfigLabel(Color color) {
		// A JLabel paints its background only when opaque, so without this the swatch would show
		// no colour.
		setOpaque(true);
		setPreferredSize(new Dimension(40, 18));
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setColor(color);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The dialog title is the label's tool tip text. Cancelling returns null and keeps
				// the current colour.
				Color chosen = JColorChooser.showDialog(ColorConfigLabel.this, getToolTipText(), getColor());
				if (chosen != null) {
					setColor(chosen);
				}
			}
		});
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		Color old = this.color;
		this.color = color;
		setBackground(color);
		// No event fires when the new colour equals the old one.
		firePropertyChange("color", old, color);
	}
}
