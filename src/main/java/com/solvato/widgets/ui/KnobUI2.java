package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Rotary knob UI that draws from skin images. Mode 0 turns a thumb image, 1 draws a needle line, 2
 * shows one frame of an image strip. The mode, image URLs and frameCount must be set before
 * installDefaults runs, because it loads everything from them.
 */
public class KnobUI2 extends BasicSliderUI {

    /** Color of the needle **/
    Color needleColor = Color.white;

    private int valueRange;

	private Logger logger;

    boolean hovered = false;
    
    /**
     * Overwritten on every paintTrack: 45 in normal style, -90 in centered style.
     */
    private int rotation = 45; // Rotation of knob in °

    int  sweepAngle = 270;  // Sweep of knob in °
    
    /**
     * Fixed pivot for the thumb and needle, not derived from the image size.
     */
    Point center  = new Point(25, 25); // Center of the knob

    int mode = 0; //0: Image, 1: Line (Rotateor), 2: Stripping

    /**
     * Needle length in pixels from the center.
     */
    int rad = 7;

    int minAngle = 36; // Minimum angle for needle in rotator mode

    int maxAngle = 324; // Maximum angle for needle in rotator mode

    BasicStroke thinStroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

    /**
     * baseUrl and focusUrl are always loaded, onUrl only when non-null, and thumbUrl only in mode
     * 0.
     */
    URL baseUrl;
    URL onUrl;
    URL focusUrl;
    URL thumbUrl;
    
    /** Size of the thumb image */
    private Rectangle thumbBounds;

    private int style = 0; //0 = Normal; 1 = value measured from the center (pan pot)

    private Image baseImage;

    private Image thumbImage;

    private Image onImage;
    
    private Image focusImage;

    private int maxValue;

    private int minValue;

    private int diameter;

    private Shape clipShape = null;

    /** Size of a single frame in the image strip */
    private int frameWidth;
    private int frameHeight;

    /**
     * Divides the strip size in mode 2, so it must be above zero there.
     */
    int frameCount;

    private boolean horizontalStrip;
	/**
     * Sets the painting style.
     * @param style the style value to set
     */
    public final void setStyle(int style) {
        this.style = style;
    }

    /**
     * Those variables holds information which is used to calculate the
     * new value of the slider, so this slider can be moved by mouse.
     */
    int dragStartPos;

    int dragStartValue = 0;

    boolean dragging = false;

    double dragSensitivity = 0.7d;

    public KnobUI2(Knob slider) {
        super(slider);
        thumbBounds = new Rectangle(0, 0, 0, 0);
        this.slider = slider;
        logger = Logger.getLogger(this.getClass().getName());

        /* No insets for a focus rect,
         * the paintFocus method paints the thumb instead.
         */
        focusInsets = new Insets(0,0,0,0);
    }
    

    @Override
    protected void installDefaults(JSlider slider) {
        this.slider = slider;
        super.installDefaults(slider);
        // super.installDefaults reads the focus insets from the defaults, so they are zeroed again
        // after it.
        focusInsets = new Insets(0,0,0,0);

        // Counts both ends of the range: min 0, max 100 gives 101. It is the divisor for frame,
        // percent and angle math.
        valueRange = slider.getMaximum() - slider.getMinimum() + 1;

        logger.fine("Loading Images...");

        //
        //Loading images via the SkinningCacheManager
        //
        MediaTracker tracker = new MediaTracker(slider);
        Toolkit.getDefaultToolkit();

        logger.fine("Loading KnobTrack from " + baseUrl);
        baseImage = SkinningCacheManager.loadImage(baseUrl);
        tracker.addImage(baseImage, 1);
        if(onUrl!= null){
            logger.fine("Loading KnobTrackOn from " + onUrl);
            onImage = SkinningCacheManager.loadImage(onUrl);
            tracker.addImage(onImage, 2);
        }
        logger.fine("Loading KnobTrackFocus from " + focusUrl);
        focusImage = SkinningCacheManager.loadImage(focusUrl);
        tracker.addImage(focusImage, 3);

        switch(mode){
        case 0:
            logger.fine("Loading KnobThumb from " + thumbUrl);
            thumbImage = SkinningCacheManager.loadImage(thumbUrl);
            tracker.addImage(thumbImage, 4);
            break;
        case 2:
            break;
        }

        //Waiting for loading images with MediaTracker
        try {
            // Blocks until every tracked image is loaded, so the widths and heights read below are
            // real. An unloaded image reports -1. On interrupt this only logs and carries on.
            tracker.waitForAll();
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        switch(mode){
        
        case 0:

        	// Only mode 0 loads a thumb image, so only this mode reads its size.
        	thumbBounds.width = thumbImage.getWidth(null);
        	thumbBounds.height = thumbImage.getHeight(null);
        	
        	break;
        case 2:
        	
        	/*
        	 * The frames are laid out along the longer side of the strip
        	 */
            int strippingWidth = baseImage.getWidth(null);
            int strippingHeight = baseImage.getHeight(null);
            
            // Example: a 500x50 strip with frameCount 10 gives 50x50 frames laid out horizontally.
            // A square strip counts as vertical.
            if(strippingWidth > strippingHeight) {
            	this.frameWidth = strippingWidth / frameCount;
            	this.frameHeight = strippingHeight;
            	this.horizontalStrip = true;
            } else {
            	this.frameHeight = strippingHeight / frameCount;
            	this.frameWidth = strippingWidth;
            	this.horizontalStrip = false;
            }
            break;
        }
        // Pins preferred, minimum and maximum size to the base image so layouts cannot stretch the
        // knob.
        slider.setSize(baseImage.getWidth(null), baseImage.getHeight(null));
        slider.setPreferredSize(slider.getSize());

    	slider.setMinimumSize(slider.getSize());
    	slider.setMaximumSize(slider.getSize());
        // Only the width is used. The value arc in paintTrack is a circle of this size.
        diameter = baseImage.getWidth(null);
        // Snapshot taken at install time. Later range changes on the slider are not seen by
        // paintTrack.
        maxValue = slider.getMaximum();
        minValue = slider.getMinimum();
    }


    @SuppressWarnings("serial")
	@Override
    protected TrackListener createTrackListener(final JSlider slider) {
        // Dragging moves the value relative to where the press started, not to the absolute
        // pointer position.
        return new TrackListener() {
            
            @Override
			public void mouseReleased(MouseEvent e) {
                if (!slider.isEnabled()) {
                    return;
                }
                dragging = false;
                slider.setValueIsAdjusting(false);
                if (!slider.contains(e.getPoint())) {
                    hovered = false;
                    slider.repaint();
                }
            }

            @Override
			public void mousePressed(MouseEvent e) {
                if (!slider.isEnabled()) {
                    return;
                }
                if (slider.isRequestFocusEnabled()) {
                    slider.requestFocus();
                }

                // A double-click recenters a Knob instead of starting a drag.
                if (e.getClickCount() >= 2){
                    if (slider instanceof Knob) {
                        Knob s = (Knob) slider;
                        s.setValueCenter();
                    }
                }
                else{
                    if (slider.getOrientation() == SwingConstants.VERTICAL) {
                        dragStartPos = e.getY();
                    } else {
                        dragStartPos = e.getX();
                    }
                    // Each drag event is applied to this start value, not accumulated onto the
                    // previous event.
                    dragStartValue = slider.getValue();
                    slider.setValueIsAdjusting(true);
                    dragging = true;
                }
            }

            @Override
			public void mouseDragged(MouseEvent e) {
                if (dragging) {
                    double dragPos;
                    if (slider.getOrientation() == SwingConstants.VERTICAL) {
                        // Example: 20 px down times 0.7 gives 14. With range 200 that becomes 28
                        // value units, or 14 with only Shift held. Downward raises the value
                        // unless knob mode 1 inverts it.
                        dragPos = (e.getY() - dragStartPos) * dragSensitivity;
                        
                        if(slider instanceof Knob == true){
                            Knob s = (Knob) slider;
                            
                            if(s.getKnobmode() == 1){
                                dragPos = -dragPos;
                            }
                        }
                        
                    } else {
                        dragPos = (e.getX() - dragStartPos) * dragSensitivity;
                    }

                    // The slider must be a JSliderXInt, or this cast throws.
                    double range = ((JSliderXInt) slider).getRange();
                    // Shift combined with any other keyboard modifier falls back to normal speed;
                    // the held mouse button does not count.
                    if ((e.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
                            | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK
                            | InputEvent.ALT_GRAPH_DOWN_MASK)) == InputEvent.SHIFT_DOWN_MASK) {
                        dragPos *= range * 0.005;
                    } else {
                        dragPos *= range * 0.01;
                    }
                    // The cast truncates toward zero. A negative result is dropped and leaves the
                    // value unchanged; the upper end is left to the slider's model.
                    int newVal = (int) (dragStartValue + dragPos);
                    if (newVal >= 0) {
                        slider.setValue(newVal);
                        slider.repaint();
                    }
                }
            }


            @Override
			public void mouseEntered(MouseEvent e) {
                if (!hovered) {
                    hovered = true;
                    slider.repaint();
                }
            }

            @Override
			public void mouseExited(MouseEvent e) {
                // Hover is kept while dragging; mouseReleased clears it once the pointer is
                // outside.
                if (!dragging && hovered) {
                    hovered = false;
                    slider.repaint();
                }
            }
        };
    }

    @Override
    protected void calculateTrackRect() {
        super.calculateTrackRect();
        // This can run before installDefaults has loaded the base image; the default rect is then
        // kept.
        if (trackRect == null || baseImage == null) {
            return;
        }
        trackRect.width = baseImage.getWidth(null);
        trackRect.height = baseImage.getHeight(null);
        trackRect.x = 0;
        trackRect.y = 0;
    }


    @Override
    public void paint(Graphics g, JComponent c) {
        // insetCache exists only once the UI is installed, so nothing is painted before that. The
        // needle is drawn over every mode.
        if ((slider != null) && (insetCache != null)) {
            super.paint(g, c);

            drawNeedle(g);
        }
    }

    @Override
	/**
     * Draws the background image.
     * @param g Graphics
     */
    public void paintTrack(Graphics g) {
    	switch(mode){
    	case 2:
    		//in stripping mode the current frame of the strip is painted
    		Graphics2D gs = (Graphics2D) g;
        	// Integer math. Example: frameCount 10, valueRange 101, value 50 gives 9*50/100 = 4.
        	int frame = (frameCount - 1) * slider.getValue() / Math.max(1, valueRange - 1);
            Image current = null;
            if (hovered){
                current = focusImage;
            }
            else{
                current = baseImage;
            }
            // Clipping to one frame and shifting the strip by frame times the frame size puts the
            // chosen frame at the origin. The focus strip must have the same layout as the base
            // strip.
            gs.clipRect(0, 0, frameWidth, frameHeight);

        	if(this.horizontalStrip)
        		gs.drawImage(current, - (frame * frameWidth), 0, null);
        	else
        		gs.drawImage(current, 0, -(frame * frameHeight), null);

    		break;
    	default:
    		Graphics2D g2 = (Graphics2D) g;
            
            //Rendering hints from the UI manager
            g2.addRenderingHints(UMUIManager.getInstance().renderingHints);

            // Restored after the on-image so the arc clip does not leak into later painting.
            Shape oldClip = g2.getClip();
            int value = slider.getValue();
            g2.drawImage(baseImage, 0, 0, null);

            if (style == 1) {
            	//In centered style the value is measured from the middle of the range
                value = value - ((maxValue - minValue) / 2);

                rotation = -90;
            } else {
                rotation = 45;

            }

            // Integer math. Example: value 50, max 100, sweep 270 gives 135 degrees. A maxValue of
            // 0 would throw.
            int degree = (value * sweepAngle / maxValue);

            //Pie-shaped arc for the current value, used as clip for the active image

            Arc2D.Double theDash = new Arc2D.Double(0, 0, diameter, diameter, 0, degree, Arc2D.PIE);

            double dashWidth = theDash.getWidth();
            double rotationRadians = Math.toRadians((double) rotation);
            if (rotation == 45) {
                // nudge the start angle by a negligible amount
                rotationRadians += 0.0000000000000005d;
            }
            // The arc is rotated about its center, then mirrored so it grows clockwise. Mirroring
            // moves it to negative x, which the translate by the width brings back before the clip
            // is set.
            AffineTransform at = AffineTransform.getScaleInstance(-1, 1);
            at.rotate(rotationRadians, theDash.getWidth() / 2, theDash.getHeight() / 2);

            g2.translate(dashWidth, 0);
            g2.clip(at.createTransformedShape(theDash));
            g2.translate(dashWidth * -1, 0);

            // Only the clipped pie shows, so the lit part of the knob matches the value.
            g2.drawImage(onImage, 0, 0, null);

            g2.setClip(oldClip);
    		
    	}
    }

    /**
     * Draws the thumb image.
     * @param g Graphics
     */
    @Override
    public void paintThumb(Graphics g) {
        double degrees=0;
        double percent=0;
        switch(mode){
        case 0:
        	Graphics2D g2d = (Graphics2D) g;

            //Turn on antialiasing
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);

            // Integer division happens before the double assignment. Example: value 50, valueRange
            // 101 gives 49.
            percent = (slider.getValue() * 100/ valueRange); // Calculate percent complete for gauge.

        	if(this.mode == 0){
        		degrees = (sweepAngle * percent / 100); // Turn percent into degrees

                // Rotate about the center, draw the thumb centered there, then undo translate and
                // rotate in reverse order so g is left as it came in.
                g2d.rotate(Math.toRadians(degrees), this.center.x, this.center.y);
                g2d.translate(-this.thumbBounds.width/2,-this.thumbBounds.height/2);
        		g2d.drawImage(thumbImage, this.center.x, this.center.y, null);
                g2d.translate(this.thumbBounds.width/2,this.thumbBounds.height/2);
        		g2d.rotate(Math.toRadians(-degrees),this.center.x, this.center.y);
        	}
        	
        	break;
        case 1:
        	drawNeedle(g);
        	break;
        }
    }
    
    /**
     * Draws the needle for the thumb when being in appropriate mode.

     * @param g Graphics
     */
    private void drawNeedle(Graphics g){
        Graphics2D g2d = (Graphics2D) g;
    	/* Calculate the current angle based on the value */
    	int MG_Current =  valueToAngle(slider.getValue());

    	int X = center.x;
    	int Y = center.y;

    	double newangle =  Math.toRadians(MG_Current);
    	// Angle 0 points straight down, and growing angles swing clockwise on screen (down, left,
    	// up). The casts truncate toward zero.
    	int X_Temp1 = X - (int) (Math.sin(newangle) * rad);
    	int Y_Temp1 = Y + (int) (Math.cos(newangle) * rad);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(needleColor);
        g2d.setStroke(thinStroke);

        g2d.drawLine(X, Y, X_Temp1, Y_Temp1);
    }
    /**
     * Converts a given value to an angle for rotator needle mode

     * @param value The slider value

     * @return int, The angle calculated
     */
    private int valueToAngle(double value){
    	// Example: 36..324 gives a range of 288. Value 50 with valueRange 101 gives 36 + 14400/101
    	// = 178 degrees.
    	int angleRange = maxAngle - minAngle;
    	return (int) (minAngle + (value * angleRange / valueRange));
    }

    @Override
    public void paintFocus(Graphics g){
        paintThumb(g);
    }

}
