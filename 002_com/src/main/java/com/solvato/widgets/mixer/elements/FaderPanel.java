/*
 * A single, lazily created panel that stacks two FaderSliders over the same 110x50 area on a black
 * 120x60 background. Mouse events on mainFader that land outside its hit area are forwarded to
 * secondFader, so the lower slider can still be worked through the upper one. The dragging flag
 * records whether the current press began outside mainFader's hit area, and only such drags are
 * forwarded.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * This is the Display element of the volume panel to house the fader track
 * display and the background rendering.
 */
public final class FaderPanel extends JComponent
{

	public static FaderPanel instance;

	public static FaderPanel getInstance()
	{
		if (instance == null) instance = new FaderPanel();
		return instance;
	}

	private final Image background;

	private FaderSlider mainFader;

	private FaderSlider secondFader;

	private boolean dragging = false;

	private FaderPanel()
	{
		// The background is drawn once here, and paintComponent only copies it.
		this.background = new BufferedImage(120, 60, BufferedImage.TYPE_INT_ARGB);
		paintBackground();
		setLayout(null);

		mainFader = new FaderSlider(true, this);
		mainFader.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{
				secondFader.forwardMouseEvent(e);
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				// This is cleared on every press, so a drag that starts on mainFader itself never
				// reaches secondFader.
				dragging = false;
				if (!mainFader.hitTest(e.getX(), e.getY()))
				{
					dragging = true;
					// The listeners read secondFader, which is assigned further down. Mouse events
					// can only arrive once the constructor has finished, so the field is set by
					// then.
					secondFader.forwardMouseEvent(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				secondFader.forwardMouseEvent(e);
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				secondFader.forwardMouseEvent(e);
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				secondFader.forwardMouseEvent(e);
			}
		});

		mainFader.addMouseMotionListener(new MouseMotionAdapter()
		{

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (dragging) secondFader.forwardMouseMotionEvent(e);
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				if (!mainFader.hitTest(e.getX(), e.getY()))
					secondFader.forwardMouseMotionEvent(e);
			}
		});
		mainFader.setBounds(5, 5, 110, 50);
		add(mainFader);
		// Swing puts the child added first on top, so mainFader is painted over secondFader and
		// gets the mouse events first.
		secondFader = new FaderSlider(false, this);
		secondFader.setBounds(5, 5, 110, 50);
		add(secondFader);

	}

	private void paintBackground()
	{
		Graphics2D g2 = (Graphics2D) this.background.getGraphics();
		g2.setRenderingHints(ThemeManager.getInstance().renderingHints);
		g2.setColor(Color.black);
		g2.fillRect(0, 0, 120, 60);
	}

	public final FaderSlider getMainFader()
	{
		return mainFader;
	}

	public final FaderSlider getSecondFader()
	{
		return secondFader;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(background, 0, 0, null);
		super.paintComponent(g);
	}

}
