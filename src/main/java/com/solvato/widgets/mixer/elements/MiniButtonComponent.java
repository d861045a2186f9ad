/*
 * A tiny two-state button painted from two images rendered once at construction. A press always
 * shows the up image and counts left presses. On release, a left click in the up state switches to
 * down only when the count has reached 2, resetting it to 0; any other button always ends in down.
 * Every state change calls notifyChanged, an empty hook.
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

public class MiniButtonComponent extends JComponent
{
    public static final int    STATE_UP    = 0;
    public static final int    STATE_DOWN  = 1;

    private int                imageState  = STATE_UP;
    /**
     * Starting at 1 makes the first left click reach 2 and go down. Trace: click 1 goes down with
     * count 0; click 2 presses to up with count 1 and stays up; click 3 reaches count 2 and goes
     * down again. Left clicks therefore alternate the state.
     */
    private int                clickCount  = 1;

    /**
     * Both images are 30x30 ARGB, but only their top-left 15x15 area is drawn.
     */
    private final BufferedImage downImage = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);
    private final BufferedImage upImage   = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);

    public MiniButtonComponent() {
	super();

	renderImages(STATE_UP);
	renderImages(STATE_DOWN);

	this.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent me) {
		if (SwingUtilities.isLeftMouseButton(me)) {
		    if (imageState == STATE_UP && clickCount >= 2) {
			imageState = STATE_DOWN;
			clickCount = 0;
			notifyChanged();
		    } else if (imageState == STATE_DOWN) {
			imageState = STATE_UP;
			notifyChanged();
		    }
		} else { // other buttons
		    imageState = STATE_DOWN;
		    clickCount = 0;
		    notifyChanged();
		}
		repaint();
	    }

	    @Override
	    public void mousePressed(MouseEvent me) {
		// The press itself always forces up with any button, so while held the up image shows.
		imageState = STATE_UP;
		if (SwingUtilities.isLeftMouseButton(me))
		    clickCount++;
		notifyChanged();
		repaint();
	    }
	});
    }

    private void renderImages(int state) {

	Graphics2D g2 = null;

	// Called only with the two state constants; any other value would leave g2 null.
	switch (state) {
	case STATE_UP:
	    g2 = (Graphics2D) upImage.getGraphics();
	    break;

	case STATE_DOWN:
	    g2 = (Graphics2D) downImage.getGraphics();
	    break;
	}

	g2.setRenderingHints(UMUIManager.getInstance().renderingHints);

	g2.setColor(Color.black);
	g2.fillRect(0, 0, 15, 15);

	if (state == STATE_UP) {

	    // Button Image
	    GradientPaint paint = new GradientPaint(-1, -1, Color.white, 5, 5, Color.black);
	    // The up face's gradient runs white to black from (-1,-1) to (5,5); the down face
	    // stretches it to (6,6).
	    g2.setPaint(paint);
	    g2.fillRect(2, 2, 10, 10);

	    // Up bevel: grey 100 on the right and bottom edges, darker 60 on the top and left.
	    g2.setColor(new Color(100, 100, 100));
	    g2.drawLine(12, 2, 12, 12);
	    g2.drawLine(12, 12, 2, 12);

	    g2.setColor(new Color(60, 60, 60));
	    g2.drawLine(2, 2, 2, 12);
	    g2.drawLine(2, 2, 12, 2);

	} else {

	    GradientPaint paint = new GradientPaint(-1, -1, Color.white, 6, 6, Color.black);
	    g2.setPaint(paint);
	    g2.fillRect(2, 2, 10, 10);

	    // Down bevel reverses the shading: lighter 140 on the top and left, 60 on the right and
	    // bottom.
	    g2.setColor(new Color(140, 140, 140));
	    g2.drawLine(2, 2, 2, 12);
	    g2.drawLine(2, 2, 12, 2);

	    g2.setColor(new Color(60, 60, 60));
	    g2.drawLine(12, 2, 12, 12);
	    g2.drawLine(12, 12, 2, 12);

	}
    }

    /**
     * Empty here; it is called after every state change so a subclass can react.
     */
    public void notifyChanged() {

    }

    public int getImageState() {
	return imageState;
    }

    /**
     * Selected means the up image. Selecting resets the click count to 0, so the next left click
     * stays up and the one after goes down.
     */
    public void setSelected(boolean selcted) {
	if (selcted) {
	    imageState = STATE_UP;
	    clickCount = 0;
	} else {
	    imageState = STATE_DOWN;
	}
	notifyChanged();
	repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D) g;

	switch (imageState) {

	case STATE_UP:
	    // Both images are drawn at offset (2,2), so the 15x15 face sits at (2,2)-(17,17).
	    g2.drawImage(upImage, 2, 2, null);
	    break;

	case STATE_DOWN:
	    g2.drawImage(downImage, 2, 2, null);
	    break;

	}

    }
}
