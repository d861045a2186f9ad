/*
 * A custom-painted two-state button that counts clicks. Two 30x30 faces are drawn in advance, and
 * paintComponent picks one by state. Every press sets PRESSED and calls onChange. The release then
 * decides, from the mouse button and the click count, whether the button stays pressed. Subclasses
 * react by overriding onChange, and setState changes the state from code and also calls onChange.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ThemeManager;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This component class is a two state toggle button that is switched by
 * presses, double clicks and other mouse buttons.
 */
public class TriStateButton extends JComponent
{

	private final BufferedImage onImage;

	private final BufferedImage offImage;

	/**
	 * The button starts as PRESSED, because PRESSED is 0.
	 */
	private int state = 0;

	/**
	 * Counts left presses since the last release to RELEASED. It starts at 1, so the very first
	 * left click already releases the button.
	 */
	private int clickCount = 1;

	/**
	 * Definition of the OFF state
	 */
	public static final int RELEASED = 1;

	/**
	 * Definition of the ON state by press state
	 */
	public static final int PRESSED = 0;

	/**
	 * The full constructor
	 */
	public TriStateButton()
	{
		this.onImage = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);
		this.offImage = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);
		renderFace(PRESSED);
		renderFace(RELEASED);

		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mousePressed(MouseEvent me)
			{
				// onChange is called on every press, even when the state is already PRESSED.
				state = PRESSED;
				if (SwingUtilities.isLeftMouseButton(me)) clickCount = clickCount + 1;
				onChange();
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent me)
			{
				if (SwingUtilities.isLeftMouseButton(me))
				{
					// Trace: count 1, a press makes 2, and the release goes to RELEASED with count
					// 0. The next press makes 1, and the release keeps it PRESSED with no
					// onChange. The press after that makes 2 and releases again. Left clicks
					// therefore alternate between latching on and off.
					if ((state == PRESSED) && (clickCount >= 2))
					{
						state = RELEASED;
						clickCount = 0;
						onChange();
					} else if (state == RELEASED)
					{
						state = PRESSED;
						onChange();
					}
				} else
				{
					// A release of any button other than the left one always returns to RELEASED,
					// which makes those buttons momentary.
					state = RELEASED;
					clickCount = 0;
					onChange();
				}
				repaint();
			}
		});
	}

	private void renderFace(int mode)
	{
		Graphics2D g2 = null;
		switch (mode)
		{
			case PRESSED:
				g2 = (Graphics2D) this.onImage.getGraphics();
				break;
			case RELEASED:
				g2 = (Graphics2D) this.offImage.getGraphics();
				break;
		}
		// Only PRESSED and RELEASED select an image. Any other mode leaves g2 null here.
		g2.setRenderingHints(ThemeManager.getInstance().renderingHints);

		g2.setColor(Color.black);
		// Only the top-left 15x15 area of each 30x30 image is painted, and the rest stays
		// transparent.
		g2.fillRect(0, 0, 15, 15);

		// The pressed face has dark lines at the top and left and lighter ones at the bottom and
		// right. The released face reverses this, giving a sunken and a raised look.
		if (mode == PRESSED)
		{

			GradientPaint gp = new GradientPaint(-1F, -1F, Color.white, 5F, 5F, Color.black);
			g2.setPaint(gp);
			g2.fillRect(2, 2, 10, 10);

			g2.setColor(new Color(100, 100, 100));
			g2.drawLine(12, 2, 12, 12);
			g2.drawLine(12, 12, 2, 12);

			g2.setColor(new Color(60, 60, 60));

			g2.drawLine(2, 2, 2, 12);
			g2.drawLine(2, 2, 12, 2);

		} else
		{

			GradientPaint gp = new GradientPaint(-1F, -1F, Color.white, 6F, 6F, Color.black);
			g2.setPaint(gp);
			g2.fillRect(2, 2, 10, 10);

			g2.setColor(new Color(140, 140, 140));
			g2.drawLine(2, 2, 2, 12);
			g2.drawLine(2, 2, 12, 2);

			g2.setColor(new Color(60, 60, 60));

			g2.drawLine(12, 2, 12, 12);
			g2.drawLine(12, 12, 2, 12);
		}
	}

	/**
	 * An empty hook that runs after every state change and before the repaint.
	 */
	public void onChange()
	{

	}

	public final int getState()
	{
		return state;
	}

	public final void setState(boolean selected)
	{
		if (selected)
		{
			state = PRESSED;
			// Setting the count to 0 means a left click after setState(true) only brings it to 1,
			// so the button stays pressed until a second click.
			clickCount = 0;
		} else
		{
			state = RELEASED;
		}
		onChange();
		repaint();
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		switch (state)
		{
			case PRESSED:
				// Both faces are drawn at offset (2,2).
				g2d.drawImage(this.onImage, 2, 2, null);
				break;

			case RELEASED:
				g2d.drawImage(this.offImage, 2, 2, null);
				break;
		}
	}
}
