/*
 * Base Swing slider delegate that draws track and thumb from images, either loaded from skin URLs
 * ("images" mode) or rendered by a subclass into ARGB buffers ("paint" mode). The owning slider
 * sets modes and URLs first; installUI then loads or creates the images and sizes the slider to
 * the track. The geometry overrides tie the content, track and thumb rectangles to those image
 * sizes, so BasicSliderUI's value-to-position mapping stays inside the track image. The focus
 * flag, toggled by the inner track listener on mouse enter and exit, selects normal or focus
 * images, and the same listener handles press, drag, release and centring clicks.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXDouble;
import com.solvato.main.view.skinning.UMSkinCache;
import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

public abstract class UMSliderUI extends javax.swing.plaf.basic.BasicSliderUI {
	
	protected static final Logger logger=Logger.getLogger(
			UMSliderUI.class.getName());
	public static final String MODE_PAINT="paint";
	public static final String MODE_IMAGES="images";
	
	//style => normal, mittig
	public static final int STYLE_NORMAL=0;
	/**
	 * With STYLE_CENTRIC, paintTrackOn fills the overlay outward from the middle even when the
	 * range does not cross zero.
	 */
	public static final int STYLE_CENTRIC=1;
	
	protected int style = STYLE_NORMAL; 
	/**
	 * Either MODE_PAINT or MODE_IMAGES; installUI reads them, so they must be set before the UI is
	 * installed.
	 */
	public String modeThumb;
	public String modeTrack;
	/**
	 * pitchTrack's size defines content and track geometry; pitchTrackOn is an optional overlay
	 * that paintTrackOn draws in part to show the value.
	 */
	protected Image pitchTrack;
	protected Image pitchTrackOn;
	protected Image pitchTrackFocus;
	protected Image pitchThumb;
	protected Image pitchThumbFocus;
	/**
	 * True while the mouse is over the slider; selects the focus images for track and thumb.
	 */
	protected boolean focus=false;


	protected URL pitchTrackURL;
	protected URL pitchTrackFocusURL;
	protected URL pitchThumbURL;
	protected URL pitchThumbFocusURL;
	protected URL pitchTrackOnURL;


	/**
	 * Filled with the thumb image size in installUI; its position is not set there.
	 */
	protected Rectangle thumbBounds=new Rectangle(0,0,0,0);

	/**
	 * Taken once in installUI; later changes to minimum or maximum do not update it.
	 */
	protected int range;
	protected RenderingHints hints;

	protected Color backgroundColor=Color.white;
	protected Color focusColor=UMUIManager.creamLight;

	public UMSliderUI(JSlider slider) {
		super(slider);
		this.slider=slider;
		// Zero focus insets keep BasicSliderUI from reserving a border for a focus ring.
		focusInsets=new Insets(0,0,0,0);

	}
	public String getModeThumb() {
		return modeThumb;
	}

	public void setModeThumb(String modeThumb) {
		this.modeThumb=modeThumb;
	}

	public String getModeTrack() {
		return modeTrack;
	}

	public void setModeTrack(String modeTrack) {
		this.modeTrack=modeTrack;
	}
	public void setPitchThumbFocusURL(URL pitchThumbFocusURL) {
		this.pitchThumbFocusURL = pitchThumbFocusURL;
	}
	public void setPitchThumbURL(URL pitchThumbPath) {
		this.pitchThumbURL = pitchThumbPath;
	}

	public void setPitchTrackFocusURL(URL pitchTrackFocusURL) {
		this.pitchTrackFocusURL = pitchTrackFocusURL;
	}
	public void setPitchTrackURL(URL pitchTrackURL) {
		this.pitchTrackURL = pitchTrackURL;
	}
	public void setThumbBounds(Rectangle thumbBounds) {
		this.thumbBounds = thumbBounds;
	}
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
	public abstract void generateThumbImage(boolean focused);

	/**
	 * Only valid once pitchTrack has been loaded or generated.
	 */
	protected int getTrackWidth()
	{
		return pitchTrack.getWidth(null);
	}

	/**
	 * Requires the slider to be a JSliderXDouble, otherwise the cast throws ClassCastException.
	 */
	public double getValueDouble()
	{
		return ((JSliderXDouble)slider).getValueDouble();
	}

	public void installUI(JComponent c) {
		if(slider.getName()!=null)
			slider.getName();

		focusInsets=new Insets(0, 0, 0, 0);
		super.installUI(c);
		hints=UMUIManager.getInstance().renderingHints;
		range = slider.getMaximum()	- slider.getMinimum();
		// Thumb images are loaded only in images mode; in any other mode pitchThumb is left to the
		// subclass, and paint draws nothing while it is null.
		if(MODE_IMAGES.equals(modeThumb)) {
			pitchThumb=UMSkinCache.getInstance().loadImage(pitchThumbURL);
			pitchThumbFocus=UMSkinCache.getInstance().loadImage(pitchThumbFocusURL);
		}
		// In images mode the slider is resized to the track image; without a track image the size
		// is left as it was.
		if(MODE_IMAGES.equals(modeTrack)) {
			pitchTrack=UMSkinCache.getInstance().loadImage(pitchTrackURL);
			pitchTrackFocus=UMSkinCache.getInstance().loadImage(pitchTrackFocusURL);
			if(pitchTrackOnURL!=null)
			{
				pitchTrackOn=UMSkinCache.getInstance().loadImage(pitchTrackOnURL);
			}
			if(pitchTrack!=null) {
				int w=pitchTrack.getWidth(null);
				int h=pitchTrack.getHeight(null);
                if (w <= 0 || h <= 0)
                    logger.warning("[UM-SHIELD] Warning: pitchTrack dimensions invalid: "+w+"x"+h);
				slider.setSize(w,h);
			}

		} else if(MODE_PAINT.equals(modeTrack)) {
			// Paint-mode buffers take the slider's current size, so the size set by skinIt must
			// already be in place; each buffer is assigned before the matching
			// generateBackgroundImage call.
			pitchTrack=new BufferedImage(slider.getWidth(),slider.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			generateBackgroundImage(false);
			pitchTrackFocus=new BufferedImage(slider.getWidth(),slider.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			generateBackgroundImage(true);
		}

		// The track rectangle is the track image minus one thumb, offset by half a thumb, so the
		// thumb centre can reach both edges. E.g. a vertical 20x200 track with a 20x10 thumb gives
		// trackRect y=5 and height 190.
		if(pitchThumb!=null&&pitchTrack!=null) {

			thumbBounds.width=pitchThumb.getWidth(null);
			thumbBounds.height=pitchThumb.getHeight(null);
			thumbRect.width=thumbBounds.width;
			thumbRect.height=thumbBounds.height;
			trackRect.width=pitchTrack.getWidth(null)-thumbRect.width;
			trackRect.height=pitchTrack.getHeight(null)-thumbRect.height;
		}

		if(slider.getOrientation()==SwingConstants.HORIZONTAL) {
			trackRect.x=thumbRect.width/2;
			trackRect.y=0;
		}
		else {
			trackRect.y=thumbRect.height/2;
			trackRect.x=0;

		}
		// Locks minimum, maximum and preferred size to the size reached so far, so layouts do not
		// stretch the artwork.
		slider.setMinimumSize(slider.getSize());
		slider.setMaximumSize(slider.getSize());
		slider.setPreferredSize(slider.getSize());

	}



	public void setPitchTrackOnURL(URL pitchTrackOnURL) {
		this.pitchTrackOnURL = pitchTrackOnURL;
	}



	/* PAINT-METHODS */
	/**
	 * Generates the track background image (normal or focused).
	 *
	 * @param focused whether the focus image is generated
	 */
	public abstract void generateBackgroundImage(boolean focused);

	/**
	 * Focus is shown through the focus images, so this only draws the thumb again.
	 */
	public void paintFocus(Graphics g) {
		paintThumb(g);
	}

	/**
	 * Swaps BasicSliderUI's track listener for UMTrackListener and its click and drag rules.
	 */
	protected BasicSliderUI.TrackListener createTrackListener(JSlider slider) {
		return new UMTrackListener();
	}

	/**
	 * Nothing is painted until both track and thumb images exist; drawing the track before the
	 * thumb keeps the thumb on top.
	 */
	public void paint(Graphics g, JComponent c) {
		if (pitchTrack != null && pitchThumb != null) {
			super.paint(g, c);
			paintTrack(g);
			paintThumb(g);
		}
	}

	/**
	 * pressedValue and dragOffset carry state from a press to the following drag and release.
	 */
	public class UMTrackListener extends BasicSliderUI.TrackListener {
		private transient int dragOffset;
		private transient int pressedValue;
		private UMSliderUI sliderUI;

		public UMTrackListener() {
			super();
			sliderUI = UMSliderUI.this;
		}

		public void mouseReleased(java.awt.event.MouseEvent e) {
			// The adjusting flag is cleared before the early return, so disabled sliders and
			// double clicks also end a drag. A Shift release restores the value from the press,
			// and a plain release off the thumb sets the value at the release point.
			sliderUI.slider.setValueIsAdjusting(false);

			if (!sliderUI.slider.isEnabled() || e.getClickCount() >= 2) {
				return;
			}
			if (SwingUtilities.isLeftMouseButton(e)) {

				if (e.isShiftDown()) {
					sliderUI.slider.setValue(pressedValue);
				} else {
					if (!isMouseOnThumb(e.getPoint())) {
						if (sliderUI.slider.getOrientation() == SwingConstants.HORIZONTAL) {
							sliderUI.slider.setValue(sliderUI.valueForXPosition(e.getX()));

						} else {
							sliderUI.slider.setValue(sliderUI.valueForYPosition(e.getY()));

						}
					}
				}

			} else {
				// other mouse buttons reset the slider to its center value
				if (sliderUI.slider instanceof UMSlider_IF) {
					((UMSlider_IF) sliderUI.slider).setValueCenter();
				}
			}
			// repaint all slider:
			sliderUI.slider.repaint();

		}

		public void mouseEntered(MouseEvent e) {
			// The repaint swaps in the focus images; mouseExited swaps them back.
			sliderUI.focus=true;
			sliderUI.slider.repaint();

		}

		public void mouseExited(MouseEvent e) {

			sliderUI.focus=false;
			sliderUI.slider.repaint();
		}

		/**
		 * A double click resets the slider to its center value. A left click
		 * on the thumb remembers the offset to the thumb center for dragging,
		 * a left click elsewhere moves the value to the mouse position.
		 */
		public void mousePressed(java.awt.event.MouseEvent e) {
			if (!sliderUI.slider.isEnabled()) {
				return;
			}
			// A Shift double click skips centring and falls through to the normal left-button
			// handling.
			if (e.getClickCount() >= 2 && !e.isShiftDown()) {
				if (sliderUI.slider instanceof UMSlider_IF) {
					((UMSlider_IF) sliderUI.slider).setValueCenter();
				}
				return;
			} else if (SwingUtilities.isLeftMouseButton(e)) {
				// Remembered so that a Shift release can undo the change.
				pressedValue = sliderUI.slider.getValue();
				if (isMouseOnThumb(e.getPoint())) {
					if (sliderUI.slider.getOrientation() == SwingConstants.HORIZONTAL) {
						// E.g. thumb centre x=100 and a press at x=104 give offset 4; dragging to
						// x=150 then asks for the value at 146, which keeps the grab point under
						// the cursor.
						dragOffset = e.getX() - (int) sliderUI.thumbRect.getCenterX();
					} else {
						dragOffset = e.getY() - (int) sliderUI.thumbRect.getCenterY();

					}
				} else {
					dragOffset = 0;
					if (sliderUI.slider.getOrientation() == SwingConstants.HORIZONTAL) {
						sliderUI.slider.setValue(sliderUI.valueForXPosition(e.getX()));
					} else {
						sliderUI.slider.setValue(sliderUI.valueForYPosition(e.getY()));
					}

				}

			}

		}

		/**
		 * Always allows scrolling in either direction.
		 */
		public boolean shouldScroll(int dir) {
			return true;
		}

		/**
		 * Set the models value to the mouse position, corrected by the
		 * offset to the thumb center remembered on press.
		 */
		public void mouseDragged(MouseEvent e) {

			if (sliderUI.slider.isEnabled()) {
				// Marks each change as part of an ongoing adjustment until mouseReleased clears
				// the flag.
				sliderUI.slider.setValueIsAdjusting(true);
				if (sliderUI.slider.getOrientation() == SwingConstants.HORIZONTAL) {
					sliderUI.slider.setValue(sliderUI.valueForXPosition(e.getX()
							- dragOffset));
				} else {
					sliderUI.slider.setValue(sliderUI.valueForYPosition(e.getY()
							- dragOffset));

				}
			}
		}
	}


	/**
	 * Re-derives the track from the image sizes the same way installUI does, so relayouts keep
	 * that geometry; it relies on thumbRect, which BasicSliderUI's geometry pass sets in
	 * calculateThumbSize before this step.
	 */
	protected void calculateTrackRect() {
		super.calculateTrackRect();
		if (pitchTrack != null) {
			trackRect.width = pitchTrack.getWidth(null)-thumbRect.width;
			trackRect.height = pitchTrack.getHeight(null)-thumbRect.height;
		}
		if(slider.getOrientation()==SwingConstants.HORIZONTAL){
			trackRect.x=thumbRect.width/2;
			trackRect.y=0;
		}
		else{
			trackRect.y=thumbRect.height/2;
			trackRect.x=0;

		}

	}


	/**
	 * The thumb size comes from the normal thumb image; the origin is reset and
	 * calculateThumbLocation later moves the thumb to the value.
	 */
	protected void calculateThumbSize() {

		super.calculateThumbSize();
		if (pitchThumb != null) {
			thumbRect.width = pitchThumb.getWidth(null);
			thumbRect.height = pitchThumb.getHeight(null);
		}
		thumbRect.x=0;
		thumbRect.y=0;
	}

	/**
	 * The content area is the track image placed at the origin, so drawing at 0,0 in paintTrack
	 * lines up with the geometry.
	 */
	protected void calculateContentRect() {
		focusInsets=new Insets(0, 0, 0, 0);
		super.calculateContentRect();	
		if(pitchTrack!=null)
		{
			contentRect.width=pitchTrack.getWidth(null);
			contentRect.height=pitchTrack.getHeight(null);	
		}
		contentRect.x=0;
		contentRect.y=0;

	}

	/**
	 * Draws the whole track image at the origin, then the value overlay if one was loaded.
	 */
	public void paintTrack(java.awt.Graphics g) {
		if (!focus)
			g.drawImage(pitchTrack, 0,0,
					null);
		else
			g.drawImage(pitchTrackFocus, 0,0, 
					null);
		if(pitchTrackOn!=null)
			paintTrackOn(g);
	}
	public void paintTrackOn(Graphics g)
	{	// calc track-on-size bezogen
		if(pitchTrackOn==null)
			return;
		int h=pitchTrackOn.getHeight(null);
		int w=pitchTrackOn.getWidth(null);

		int clipX1=0;
		int clipY1=0;
		int clipX2=w;
		int clipY2=h;
		
		double min;
		double max;
		double v;
		if(slider instanceof JSliderXDouble)
		{
			min=((JSliderXDouble)slider).getMinimumDouble();
			max=((JSliderXDouble)slider).getMaximumDouble();
			v=((JSliderXDouble)slider).getValueDouble();
		}
		else
		{
			min =slider.getMinimum();
			max =slider.getMaximum();
			v =slider.getValue();
		}

	
		// The centred fill is used when the range crosses zero or STYLE_CENTRIC is set; otherwise
		// the overlay fills upward from the bottom edge.
		if((min<0&&max>0)||style==STYLE_CENTRIC)
		{
			// E.g. min 0, max 100 and v 75 become v 25 and max 50, so the value is measured from
			// the middle.
			if(style==STYLE_CENTRIC)
				if(min>=0&&max>=0)
				{
					// shift the value range so that its middle is 0
					v-=(max+min)/2;
					max=(max-min)/2;
				}
			if(slider.getOrientation()==SwingConstants.VERTICAL)
			{	// bei center bar: y/2
				// Half the height covers 0..max. E.g. h=200, max=50 and v=25 give y=50: rows
				// 50..100 above the middle are drawn, or rows 100..150 when inverted.
				int y=(int)((v*h/2)/(max));

				if(slider.getInverted())
				{
					if(y<0)// value<0
					{
						clipY2=h/2;
						clipY1=y+h/2;
					}
					else{

						clipY1=h/2;
						clipY2=y+h/2;
					}
				}
				else
				{
					if(y>=0)
					{
						clipY2=h/2;
						clipY1=h/2-y;
					}
					else{
						clipY1=h/2;
						clipY2=h/2-y;
					}
				}
			}
			else // horizontal
			{
				// Half the width covers 0..max and inversion is ignored. E.g. w=200, max=100, v=50
				// gives x=50, so columns 100..150 are drawn.
				int x=(int)((v*w/2)/(max));
				if(x>=0)
				{
					clipX1=w/2;
					clipX2=x+w/2;
				}
				else{
					clipX2=w/2;
					clipX1=x+w/2;
				}
			}
		}
		else
		{
			// E.g. min 0, max 100, v 25 and h 200 give y=50, so rows 150..200 are drawn.
			int y=(int) ((v-min)*h/(max-min));
			clipY1=h-y;
		}
		
		// Destination and source rectangles are the same, so only that strip of the overlay
		// appears, in place.
		g.drawImage(pitchTrackOn,
				// dest-coords
				0+clipX1, 0+clipY1, clipX2,clipY2, 
				// source-coords
				clipX1,clipY1,clipX2,clipY2,
				null
				);
	}

	/**
	 * Returns (0,0) until both images exist; x centres the thumb across the track width and y
	 * follows yPositionForValue, less half the thumb height and one more pixel.
	 */
	public Point getThumbLocation()
	{
		Point p=new Point(0,0);
		if(pitchTrack==null||pitchThumb==null)
		{
			return p;
		}
		Image thumb=pitchThumb;
		if(focus)
			thumb=pitchThumbFocus;
		p.x=pitchTrack.getWidth(null)/2-thumb.getWidth(null)/2;
		p.y=yPositionForValue(slider.getValue())-thumb.getHeight(null)/2-1;
		return p;
	}

	public Image getThumb()
	{
		Image thumb=pitchThumb;
		if(focus)
			thumb=pitchThumbFocus;
		return thumb;
	}

	/**
	 * The thumb is centred across the track and placed along it by value, moved back by half its
	 * own size plus one pixel, using the focus image while hovered.
	 */
	public void paintThumb(java.awt.Graphics g) {
		if(pitchThumb!=null&&pitchTrack!=null)
		{
			Image thumb=pitchThumb;
			if(focus)
				thumb=pitchThumbFocus;

			if(slider.getOrientation()==SwingConstants.VERTICAL)
			{
				int drawX=pitchTrack.getWidth(null)/2-thumb.getWidth(null)/2;
				g.drawImage(thumb,
						drawX,
						yPositionForValue(slider.getValue())-thumb.getHeight(null)/2-1,
						null);

			}
			else
			{
				int drawY=pitchTrack.getHeight(null)/2-thumb.getHeight(null)/2;
				g.drawImage(thumb,
						xPositionForValue(slider.getValue())-thumb.getWidth(null)/2-1,
						drawY,
						null);
			}
		}
	}

	/**
	 * Post: tells if the mouse is on the thumb or not.
	 *
	 * @param p The point of the mouse.
	 *
	 * @return true if on the thumb, false otherwise
	 */
	protected boolean isMouseOnThumb(Point p) {
		return thumbRect.contains(p);
	}

}
