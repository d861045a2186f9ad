package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Knob poti painted entirely by this class. The pointer rotates over a limited sweep of 270 degrees; value changes are fired as
 * "Poti_Value" property changes.
 */
@SuppressWarnings("serial")
public class PotiComponent extends JComponent implements MouseWheelListener {

    /* The min value. */
    protected int minValue = 0;
    /* The max value. */
    protected int maxValue = 100;

    /* Specify circle draw parameters. */
    private Color buttonColor = Color.black;
    private Color lineColor = Color.white;
    private Color focusColor = UMUIManager.highlightColor;

    private BasicStroke pointerStroke;

    private String minLabel = ""; //$NON-NLS-1$
    private String maxLabel = ""; //$NON-NLS-1$

    /*
     * This is the math center of the component (in pixels).
     */
    private int center;

    // angles of the pointer and of the background sweep
    private double pointerAngle = 1.6; // a starting value
    private float startAngleDeg = 225;
    private float sweepDeg = 270;
    private float piApprox = (float) 3.1415;
    /**
     * With piApprox, 225 degrees gives about 3.9269 rad and the 270 degree sweep about 4.7123 rad.
     */
    private float startAngleRad = (startAngleDeg / 360 * piApprox) * 2;

    private float sweepRad = (sweepDeg / 360 * piApprox) * 2;

    private int diameter; // size of the overall button; set in
    // constructor.

    private int margin;// size of how far off the edge should next
    // element start.

    private final int imageWidth = 60;
    private final int imageHeight = 60;

    private double value; // value of the poti

    private final BufferedImage unfocusedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);

    private final BufferedImage focusedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);

    private boolean hovered = false;

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Creates a poti with the given diameter.
     *
     * @param diameter
     *            diameter of the button
     */
    public PotiComponent(int diameter) {
	super();
	this.diameter = diameter;
	margin = 10;
	// Center of the drawing inside the 60 px images: diameter 40 gives 10 + 20 = 30.
	center = margin + (diameter / 2);
	pointerStroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

	addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseReleased(MouseEvent me) {
		if (SwingUtilities.isRightMouseButton(me)) {
		    // pan to center
		    resetToCenter();
		    hovered = true;
		}
	    }

	    @Override
	    public void mouseEntered(MouseEvent event) {
		// While the left button is held (a drag), entering or leaving leaves the highlight
		// unchanged.
		if (!SwingUtilities.isLeftMouseButton(event)) {
		    hovered = true;
		    repaint();
		}
	    }

	    @Override
	    public void mouseExited(MouseEvent event) {
		if (!SwingUtilities.isLeftMouseButton(event)) {
		    hovered = false;
		    repaint();
		}
	    }
	});


	addMouseMotionListener(new MouseMotionAdapter() {

	    @Override
	    public void mouseDragged(MouseEvent me) {
		if (SwingUtilities.isLeftMouseButton(me)) {
		    // get x, y that drag was detected
		    int xpos = center - me.getX();
		    // y pixel position is negative down
		    int ypos = center - me.getY();
		    double ang = Math.atan2(xpos, ypos);
		    // Inverse of setValue's mapping, measured from straight up. With 0..100, dragging
		    // straight above the center gives 50. Straight right gives atan2 = -90 degrees, so 90
		    // * 100 / 270 + 50, about 83.3. setValue clamps the result.
		    double valueTmp = ((-1 * Math.toDegrees(ang)) * maxValue) / sweepDeg + (maxValue - minValue) / 2;
		    setValue(valueTmp);
		}
	    }

	});

	// render the background
	renderImage(true);
	renderImage(false);
	addMouseWheelListener(this);
    }

    /**
     * Pan to center.
     */
    public void resetToCenter() {
	// Integer division: 0..100 gives 50.
	setValue((maxValue - minValue) / 2);
    }

    /**
     * Second constructor.
     *
     * @param diameter
     *            the diameter of the button
     * @param buttonColor
     *            top color of the button
     * @param lineColor
     *            color of the pointing line
     */
    public PotiComponent(int diameter, Color buttonColor, Color lineColor) {
	this(diameter);
	this.buttonColor = buttonColor;
	this.lineColor = lineColor;
	// this(diameter) already rendered both images with the default colors, so they are rendered
	// again with the new ones.
	renderImage(true);
	renderImage(false);
    }

    /* Clamp a possible new value to min/max. */
    private double clampValue(double value) {
	if (value > maxValue)
	    value = maxValue;
	if (value < minValue)
	    value = minValue;
	return value;
    }

    /**
     * Fires a "Poti_Value" property change with the current value.
     *
     * @param lastAng
     */
    public void firePotiValueChanged(double lastAng) {
	// The old value -1 is an Integer and the new one a Double. They never compare equal, so the
	// event fires on every call, even when the value is unchanged.
	changeSupport.firePropertyChange(new PropertyChangeEvent(this, "Poti_Value", new Integer(-1), new Double(getValue())));
    }

    /* clamp the values! */
    public double clampAngle(double lastAng) {
	// The limits are about 225 and -45 degrees in radians, the ends of the 270 degree sweep after
	// setAngle's 90 degree offset.
	if (lastAng > 3.93)
	    lastAng = 3.93;
	if (lastAng < -0.7856944901923448)
	    lastAng = -0.7856944901923448;
	return lastAng;

    }

    private void renderImage(boolean focus) {
	Graphics2D g2 = null;
	if (focus) {
	    g2 = (Graphics2D) focusedImage.getGraphics();
	} else {
	    g2 = (Graphics2D) unfocusedImage.getGraphics();
	}

	g2.addRenderingHints(UMUIManager.getInstance().renderingHints);

	// ---- PAINT THE BG PIE
	// first set the pen
	g2.setColor(Color.black);

	float a2 = startAngleRad;
	// Spokes are drawn every sweepRad / 10.01 from startAngleRad down through the sweep. Dividing
	// by slightly more than 10 keeps the eleventh spoke inside the loop bound despite float
	// rounding. Spokes reach 9 px past the knob radius; the fill below covers their inner part and
	// leaves tick marks.
	while (a2 >= (startAngleRad - sweepRad)) {
	    float testX1 = (float) (center + ((diameter / 2) + 9) * Math.cos(a2) * -1);
	    int x = Math.round(testX1);
	    float testY1 = (float) (center + ((diameter / 2) + 9) * Math.sin(a2) * -1);
	    int y = Math.round(testY1);

	    g2.drawLine(center, center, x, y);
	    // subtract an angle
	    a2 -= (float) (sweepRad / 10.01);
	}

	// ---- DRAW BACKGROUND CIRCLE
	// is mouse over the button then draw a different colour outline
	if (focus) {
	    g2.setColor(focusColor);
	} else {
	    g2.setColor(Color.white);
	}

	// draw the border circle
	g2.fillOval(margin - 3, margin - 3, diameter + 7, diameter + 7);

	// draw the outside arc
	g2.setColor(Color.black);
	// Java arcs run counterclockwise from three o'clock, so starting at 316 with 267 degrees
	// leaves the bottom open, like the spoke fan.
	g2.drawArc(margin - 3, margin - 3, diameter + 7, diameter + 7, 316, 267);

	// thicker border
	BasicStroke pen = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	g2.setStroke(pen);

	// draw the outside circle
	g2.drawOval(margin, margin, diameter, diameter);

	// reset the pen to thin line
	pen = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	g2.setStroke(pen);

	// gradient shadow for the circle
	GradientPaint grad = new GradientPaint(margin + 10, margin + 10, Color.white, diameter + 3, diameter + 3, Color.black);
	g2.setPaint(grad);

	// do the shadow of outside circle
	g2.fillOval(margin + 1, margin + 1, diameter - 1, diameter - 1);

	// give it the button color
	g2.setColor(buttonColor);

	// fill the actual circle to overlap the background
	g2.fillOval(margin + 2, margin + 2, diameter - 3, diameter - 3);

	// outline only for buttons that are not plain black
	if (buttonColor != Color.black) {
	    g2.setColor(Color.black);
	    g2.drawOval(margin + 2, margin + 2, diameter - 4, diameter - 4);
	}

	g2.setColor(Color.black);
	g2.setFont(UMUIManager.getInstance().baseFont);

	g2.drawString(minLabel, 0, 50);
	g2.drawString(maxLabel, 30, 50);
    }

    // Getters and setters
    /**
     * Gets the value.
     *
     * @return the value
     */
    public double getValue() {
	return value;
    }

    /**
     * Set the value and trigger the property change if any to be calculated.
     * 
     * @param value
     */
    public void setValue(double value) {
	value = clampValue(value);
	this.value = value;

	// convert new value to angle for the ticker
	double angInDegress = ((value - ((maxValue - minValue) / 2)) / (maxValue / sweepDeg)) * -1;

	// set the angle in radians
	setAngle(Math.toRadians(angInDegress));

	// notify value changed
	firePotiValueChanged(value);
	repaint();
    }

    // private methods
    /**
     * Sets the angle.
     *
     * @param angInRad
     *            Angle, in radians
     */
    private void setAngle(double angInRad) {
	pointerAngle = angInRad + 1.57079635;// offset by 90 degrees
	pointerAngle = clampAngle(pointerAngle);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
	int scale = 0;
	if (event.isShiftDown()) {
	    scale = 5;
	}
	double current = getValue();
	// One wheel notch changes the value by 1, or by 6 with Shift. Negative rotation, rolling away
	// from the user, increases it.
	setValue(current + (1 + scale) * event.getWheelRotation() * -1);
	hovered = true;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
	changeSupport.addPropertyChangeListener(l);
    }

    @Override
    public Dimension getMaximumSize() {
	return new Dimension(70, 70);
    }

    @Override
    public Dimension getMinimumSize() {
	return new Dimension(60, 60);
    }

    @Override
    public Dimension getPreferredSize() {
	return new Dimension(70, 70);
    }

    // draw poti bg
    @Override
    public void paintComponent(Graphics g) {

	Graphics2D g2 = (Graphics2D) g;

	// draw bg from buffered image
	if (hovered) {
	    // The images are drawn 9 px down. The pointer and center disc below are offset by 1,10 to
	    // match.
	    g2.drawImage(focusedImage, 0, 9, null);
	} else {
	    g2.drawImage(unfocusedImage, 0, 9, null);
	}

	g2.addRenderingHints(UMUIManager.getInstance().renderingHints);

	// Pointer
	// /////////////////////////////////// begin drawing the ticker

	double ang = pointerAngle;
	// Negated because screen y grows downward; pointerAngle pi/2 at the center value draws the
	// pointer straight up.
	double START_ANG = ang * -1;
	int buttonLineLength = (diameter - 6) / 2;
	float testX1 = (float) (center + buttonLineLength * Math.cos(START_ANG));
	int x1 = Math.round(testX1);
	float testY1 = (float) (center + buttonLineLength * Math.sin(START_ANG));
	int y1 = Math.round(testY1);

	// draw the angled line inside the button
	g2.setStroke(pointerStroke);
	g2.setColor(lineColor);
	// The line runs to the center. The disc painted next covers its inner part, so only the outer
	// part stays visible.
	g2.drawLine(x1 + 1, y1 + 10, center + 1, center + 10);

	// clear the center using buttoncolor
	g2.setColor(buttonColor);

	// punch out the center of the filled round button
	g2.fillOval(center - (diameter - 20) / 2 + 1, center - (diameter - 20) / 2 + 10, diameter - 20, diameter - 20);

    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
	changeSupport.removePropertyChangeListener(l);
    }

    protected void setLabels(String min, String max) {
	maxLabel = max;
	minLabel = min;

	// Labels are drawn into both images at fixed positions, so both images must be rendered again.
	renderImage(true);
	renderImage(false);
	repaint();
    }

}
