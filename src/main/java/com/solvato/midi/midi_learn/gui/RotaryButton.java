/*
 * Draws a knob as a round, gradient-filled label inside a null-layout component. Mouse presses
 * turn the knob in 18-degree steps and count a value, and setTouchOn swaps the gradient colours.
 * The outer component only places the inner ButtonLabel and reserves its space. The label holds
 * the angle, value and paint, and paints itself rotated about (20,20).
 */
package com.solvato.midi.midi_learn.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class RotaryButton extends JComponent
{

	private ButtonLabel buttonLabel;
	/**
	 * Label position, offset by 10 from the constructor arguments.
	 */
	int xB, yB;
	/**
	 * Used for the label bounds and the preferred size: 40 gives 60 by 70.
	 */
	int size = 40;

	Color touchOffColor = Color.GRAY;
	Color touchOnColor = Color.RED;
	/**
	 * Changed only by setTouchOn.
	 */
	Color currentColor = touchOffColor;

	public RotaryButton(final int x, final int y)
	{
		xB = x + 10;
		yB = y + 10;
		// Without a layout manager, the setLocation and setSize calls in the label's constructor
		// are kept.
		setLayout(null);
		add(buttonLabel = new ButtonLabel());
		setPreferredSize(new Dimension(size + 20, size + 30));
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		super.paintComponent(g);

	}

	public ButtonLabel getB()
	{
		return buttonLabel;
	}

	public class ButtonLabel extends JLabel
	{

		double angle;
		int value;
		private GradientPaint gradient1;

		public ButtonLabel()
		{
			setLocation(xB, yB);
			setSize(new Dimension(size, size));
			// Vertical cyclic gradient between y 20 and y 0, repeating beyond that span.
			gradient1 = new GradientPaint(
					0.0f, 20.0f, Color.LIGHT_GRAY, // start color
					0.0f, 0.0f, Color.GRAY, // end color
					true); // cyclic
			addMouseListener(new MouseAdapter()
			{

				public void mousePressed(final MouseEvent e)
				{
					if (SwingUtilities.isLeftMouseButton(e))
					{
						// Starting from 0, twenty left presses reach 360 with value 20, after
						// which further left presses are ignored; right presses step back down and
						// stop at 0.
						if (angle != 360)
						{
							angle = angle + 18;
							value++;
						}
					}
					else
					{
						if (angle != 0)
						{
							angle = angle - 18;
							value--;
						}
					}
					repaint();
				}

				public void mouseDragged(final MouseEvent e)
				{
					super.mouseDragged(e);
				}

				public void mouseReleased(final MouseEvent e)
				{
					super.mouseReleased(e);
				}
			});
		}

		@Override
		protected void paintComponent(final Graphics g)
		{
			super.paintComponent(g);
			final Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The pivot is fixed at (20,20), which is the oval's centre only while size is 40.
			g2.rotate(Math.toRadians(angle), 20, 20);
			g2.setPaint(gradient1);
			// g and g2 are the same object, so the gradient set above fills the oval.
			g.fillOval(0, 0, size, size);
			g.setColor(Color.DARK_GRAY);
			// Two strokes form an arrowhead at (1,20) that turns with the knob.
			g.drawLine(1, 20, 5, 15);
			g.drawLine(1, 20, 5, 25);
		}

		@Override
		public String toString()
		{
			return "Value: " + value;
		}

		public double getAngle()
		{
			return angle;
		}

		public void setAngle(final double angle)
		{
			this.angle = angle;
			repaint();
		}

		public void setTouchOn(final boolean on)
		{
			currentColor = on ? touchOnColor : touchOffColor;
			// No repaint is requested here; the new colour appears at the next repaint, with a
			// 50-pixel gradient span instead of 20.
			gradient1 = new GradientPaint(0.0f, 50.0f, currentColor.darker(), 0.0f, 0.0f, currentColor, true);
		}

	}

}
