/*
 * Self-drawn round button with a pressed and a released state, whose two 50x50 images are rendered
 * once in the constructor and only copied onto the component when painting. A left click latches
 * it pressed and a second left click releases it; any other mouse button acts momentarily, pressed
 * while held and released on release, also clearing the click count. State changes are reported
 * through onStateChanged, which does nothing here.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class MuteButtonComponent extends JComponent {

    public static final int STATE_PRESSED = 0;
    public static final int STATE_RELEASED = 1;
    private int state = STATE_RELEASED;
    /**
     * Left presses since the last release; it reaches 2 on the second click of a latch cycle.
     */
    private int clickCount = 0;

    private final BufferedImage releasedImage = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
    private final BufferedImage pressedImage = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);

    /** Main constructor. */
    public MuteButtonComponent() {

	// Both images must exist before the first paint, since paintComponent only draws them.
	renderStateImage(STATE_PRESSED);
	renderStateImage(STATE_RELEASED);

	addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent me) {
		if (SwingUtilities.isLeftMouseButton(me)) {
		    // Trace: the first left press sets PRESSED with count 1 and reports; its release
		    // matches neither branch, so the button stays latched; the second press makes count 2
		    // without a report, and its release resets to RELEASED and count 0.
		    if ((state == STATE_PRESSED) && (clickCount >= 2)) {
			// a repeated left click releases the button and resets the count
			state = STATE_RELEASED;
			clickCount = 0;
			onStateChanged();
		    } else if (state == STATE_RELEASED) {
			state = STATE_PRESSED;
			onStateChanged();
		    }
		} else {
		    // Any non-left release unlatches immediately.
		    state = STATE_RELEASED;
		    clickCount = 0;
		    onStateChanged();
		}
		repaint();
	    }

	    @Override
	    public void mousePressed(MouseEvent me) {
		state = STATE_PRESSED;
		if (SwingUtilities.isLeftMouseButton(me)) {
		    clickCount++;
		}
		// only the first press is reported and repainted
		if (clickCount <= 1) {
		    // A press while the count is above 1 still sets PRESSED but stays silent and
		    // unpainted; the following release repaints.
		    onStateChanged();
		    repaint();
		}

	    }

	});

    }

    /* Render the button image for the given state. */
    private void renderStateImage(int state) {
	// Only the two state constants are passed, from the constructor.
	Graphics2D g2 = null;

	switch (state) {
	case STATE_PRESSED:
	    g2 = (Graphics2D) pressedImage.getGraphics();
	    break;
	case STATE_RELEASED:
	    g2 = (Graphics2D) releasedImage.getGraphics();
	    break;
	default:
	    break;
	}

	g2.setRenderingHints(UMUIManager.getInstance().renderingHints);

	GradientPaint paint = new GradientPaint(0, 0, Color.white, 30, 30, Color.black);
	g2.setPaint(paint);
	g2.fillOval(0, 0, 36, 36);
	g2.setColor(Color.black);
	g2.drawOval(0, 0, 36, 36);

	// Pressed adds a highlight ring in the UI highlight colour; released differs only in the
	// gradients of the middle and inner ovals.
	if (state == STATE_PRESSED) {
	    paint = new GradientPaint(5, 5, Color.black, 30, 30, Color.white);
	    g2.setColor(Color.black);
	    g2.setPaint(paint);
	    g2.fillOval(3, 3, 30, 30);
	    g2.setColor(Color.black);
	    g2.drawOval(3, 3, 30, 30);

	    /* Fill in the inner part of the button. */
	    paint = new GradientPaint(5, 5, Color.white, 15, 15, Color.black);
	    g2.setPaint(paint);
	    g2.fillOval(7, 7, 23, 23);
	    /* Button edge. */
	    g2.setColor(Color.black);
	    g2.drawOval(7, 7, 23, 23);

	    /* Highlight ring. */
	    g2.setColor(UMUIManager.highlightColor);
	    g2.drawOval(6, 6, 24, 24);
	} else {
	    paint = new GradientPaint(5, 5, Color.black, 35, 35, Color.white);
	    g2.setPaint(paint);
	    g2.fillOval(3, 3, 30, 30);
	    g2.setColor(Color.black);
	    g2.drawOval(3, 3, 30, 30);

	    /* Fill in the inner part of the button. */
	    paint = new GradientPaint(8, 8, Color.white, 15, 15, Color.black);
	    g2.setPaint(paint);
	    g2.fillOval(7, 7, 23, 23);
	    /* Button edge. */
	    g2.setColor(Color.black);
	    g2.drawOval(7, 7, 23, 23);
	}
    }

    /** Report state change. */
    public void onStateChanged() {
    }

    public int getState() {
	return state;
    }

    @Override
    public void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D) g;

	switch (state) {
	case STATE_PRESSED:
	    // Both states draw at the same offset, so switching images does not shift the button.
	    g2.drawImage(pressedImage, 8, 14, null);
	    break;
	case STATE_RELEASED:
	    g2.drawImage(releasedImage, 8, 14, null);
	    break;
	default:
	    break;
	}
    }

}
