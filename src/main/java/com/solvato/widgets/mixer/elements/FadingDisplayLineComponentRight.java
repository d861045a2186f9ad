/*
 * Draws and edits the right-hand fading curve: a line on a 100 by 50 logical grid from (startX,
 * startY) to (endX, endY), plus a flat top segment from x 100 to startX. The coordinates are
 * static, so the main instance and the copy instance show the same line, and the mouse handlers,
 * setLine and valueAt all read or write these shared fields. In custom mode (FadingMode.mode 2), a
 * press near the line picks which end to drag, and dragging moves only that end's x. Each drag
 * step copies the line into FadingMode and repaints both instances, and the release stores the
 * four coordinates in the preferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class FadingDisplayLineComponentRight extends FadingDisplayLineComponent_AC
{	
	/**
	 * Logical coordinates, with x in 0..100 and y in 0..50 where y 0 is the top edge; they are
	 * shared by every instance and by the static helpers.
	 */
	public static int startX, startY, endX, endY;
	/**
	 * Set on mouse press and read by drag and release; pressMissed blocks both when the press was
	 * not near the line.
	 */
	protected static boolean draggingStartPoint, pressMissed;
	private static BasicStroke lineStroke;
	protected java.awt.Image offscreen = null;
	protected int displayWidth, displayHeight;
	/**
	 * Pixels per logical unit, set by setDisplaySize; both are 1 until then, so pixels and logical
	 * units are equal.
	 */
	protected double displayWidthConvert, displayHeightConvert;
	
	private static FadingDisplayLineComponentRight instance;
	private static FadingDisplayLineComponentRight copyInstance;
	
	protected FadingDisplayComponent component;
	

	public synchronized static FadingDisplayLineComponentRight getInstance(FadingDisplayComponent fadingComponent)
	{
		if ( instance == null ) 
			instance = new FadingDisplayLineComponentRight(fadingComponent);
        return instance;
	}
	
	public synchronized static FadingDisplayLineComponentRight getCopyInstance(FadingDisplayComponent fadingComponent)
	{
		if ( copyInstance == null ) 
			copyInstance = new FadingDisplayLineComponentRight(fadingComponent);
        return copyInstance;
	}

	
	/**
	 * Each construction resets the shared coordinates to (100, 0)-(0, 50), so creating the copy
	 * instance also resets the line shown by the main instance.
	 */
	private FadingDisplayLineComponentRight (FadingDisplayComponent fadingComponent)
	{
		this.component = fadingComponent;
		
		startX = 100;
		startY = 0;
		endX = 0;
		endY = 50;
		
		displayWidthConvert = 1;
		displayHeightConvert = 1;
		
		lineStroke = new BasicStroke(1.6f);
		
		this.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent me)
			{
				FadingMode tempFadingMode;
				tempFadingMode = FadingMode.getInstance();
				
				// mode 2: custom fading line
				if (tempFadingMode.mode == 2)
					if ((SwingUtilities.isLeftMouseButton(me)))
					{
						if (isNearLine(me.getX(), me.getY()))
						{
							pressMissed = false;
							// The end is picked by height: a press in the lower half (logical y
							// over 25) drags the end point, otherwise it drags the start point.
							if ((int)(me.getY() / displayHeightConvert) > 25) draggingStartPoint = false;
							else draggingStartPoint = true;
						}
						else pressMissed = true;
					}
			}
			
			@Override
			public void mouseReleased(MouseEvent me)
			{
				FadingMode tempFadingMode;
				tempFadingMode = FadingMode.getInstance();
				
				if (tempFadingMode.mode == 2)
					if ((SwingUtilities.isLeftMouseButton(me)) && (!pressMissed))
					{
						// After clamp the values lie in 0..100, so they fit a byte unchanged.
						byte[] points = new byte[4];
						
						points[0] = ((Integer)startX).byteValue();
						points[1] = ((Integer)startY).byteValue();
						points[2] = ((Integer)endX).byteValue();
						points[3] = ((Integer)endY).byteValue();
						
						SystemPreferences.getInstance().setRightCustomFadingLine(points);
					}
			}
		});
		
		this.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent me)
			{
				FadingMode tempFadingMode;
				tempFadingMode = FadingMode.getInstance();
				
				if (tempFadingMode.mode == 2)
					if (!pressMissed)
						if (draggingStartPoint)
						{
							// Only x moves, and each end's y stays fixed; clamp keeps x in 0..100
							// and keepOrdered stops the ends crossing before FadingMode and both
							// views are updated.
							startX = clamp((int)(me.getX() / displayWidthConvert));
							keepOrdered(true); 
							updateFadingMode();
							repaintAll();
						}
						else
						{
							endX = clamp((int)(me.getX() / displayWidthConvert));
							keepOrdered(false); 
							updateFadingMode();
							repaintAll();
						}
			}
			
			@Override
			public void mouseMoved(MouseEvent me)
			{
				FadingMode tempFadingMode;
				tempFadingMode = FadingMode.getInstance();
				
				if (tempFadingMode.mode == 2)
					if (isNearLine(me.getX(), me.getY()))
						FadingDisplayLineComponentRight.this.component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					else
						FadingDisplayLineComponentRight.this.component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}
	
	
	static int clamp(int x)
	{
		if (x > 100) x = 100;
		if (x < 0) x = 0;
		return x;
	}
	
	
	/**
	 * Keeps endX <= startX by pushing the point that is not being dragged along; for example, with
	 * start 60 and end 40, dragging the end to 70 moves the start to 70 too.
	 */
	static void keepOrdered(boolean x1Moved)
	{
		if (x1Moved)
		{
			if (endX > startX) endX = startX;
		}
		else
		{
			if (endX > startX) startX = endX; 
		}
	}
	
	
	public static void updateFadingMode()
	{
		FadingMode tempFadingMode;
		int tempX1, tempY1, tempX2, tempY2;
		
		tempFadingMode = FadingMode.getInstance();
		tempX1 = startX;
		tempY1 = startY;
		tempX2 = endX;
		tempY2 = endY;
		
		tempFadingMode.rightX1 = tempX1;
		tempFadingMode.rightY1 = tempY1;
		tempFadingMode.rightX2 = tempX2;
		tempFadingMode.rightY2 = tempY2;
	}
	
	
	public static void repaintAll()
	{
		if (instance != null) instance.repaint();   
		if (copyInstance != null) copyInstance.repaint();   
	}
	
	
	/**
	 * Tests in logical units whether a point lies within 3 units vertically of the line through
	 * both ends, or horizontally when the line is vertical. Example: ends (100, 0) and (0, 50)
	 * give m = -0.5 and c = 50, so at x 40 the line is at y 30 and y 27..33 counts as near.
	 */
	protected final boolean isNearLine(int x, int y)
	{
		double m, c, yPosPredicted;
		
		x = (int)(x / displayWidthConvert);
		y = (int)(y / displayHeightConvert);

		if (startX != endX)
		{
			m = (double)(startY - endY) / (double)(startX - endX);
			c = (double)((startX * endY) - (endX * startY)) / (double)(startX - endX);

			yPosPredicted = (m*x) + c;

			if ((yPosPredicted >= y-3) && (yPosPredicted <= y+3)) return true;
			else return false;
		}
		else 
		{
			if ((x >= startX-3) && (x <= startX+3)) return true;
			else return false;
		}
	}
	

	/**
	 * Calculates the volume percentage for a given x-value (0 <= x <= 100)
	 */
	public static double valueAt(double x)
	{
		double m, c;
		int x1, y1, x2, y2;
		
		x1 = startX;
		y1 = startY;
		x2 = endX;
		y2 = endY;
		
		if (!((x >= 0) && (x <= 100))) return 0;

		// Left of endX gives 0 and right of startX gives 100, which matches the flat top segment.
		// In between, y on the line is doubled onto 0..100 and inverted; with ends (100, 0) and
		// (0, 50), x 40 gives y 30 and so 100 - 60 = 40.
		if (x < x2) return 0;
		if (x > x1) return 100;

		m = (double)(y1 - y2) / (double)(x1 - x2);
		c = (double)((x1 * y2) - (x2 * y1)) / (double)(x1 - x2);
		
		return 100 - ((int)(Math.round(m*x + c) << 1));
	}
	

	public final void setDisplaySize(int width, int height)
	{
		// One pixel is taken off each size so that logical 100 and 50 land on the last pixel; for
		// example, width 201 gives 2 pixels per unit.
		offscreen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		displayWidth = width - 1;
		displayHeight = height - 1;
		
		displayWidthConvert = displayWidth / 100d;
		displayHeightConvert = displayHeight / 50d;

		setSize(width, height);
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2;
		Color color_p1, color_p2;
		
		g2 = (Graphics2D)g;
		
		g2.setRenderingHints(UMUIManager.getInstance().renderingHints);
			
		g2.setStroke(lineStroke);
		
		color_p1 = UMUIManager.player1Color;
		color_p2 = UMUIManager.player2Color; 
		
		// When this preference is set, the preference colours replace the skin colours for both
		// players.
		if (SystemPreferences.getInstance().sp_isOverrideWaveformSkinColors())
		{
			color_p1 = SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_A);
			color_p2 = SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_B);
		}
		
		ChannelMixerMid mixerMid = MixerPanel.getInstance().channelMixerMid;
		
		if (		   ( AutoDJManager.getInstance().isActive() 
						 || !mixerMid.fadingPanel.getNextButton().isEnabled() 
					   )
					&& SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ() 
					&& !mixerMid.crossfader.isFadingToRightSide
		   )
			// asynchronous fading not towards the right side: player A colour
			g2.setColor(color_p1);
		
		else
			// otherwise: player B colour
			g2.setColor(color_p2);
		
		// Flat full-volume segment along the top edge, from the right border to startX.
		if (startX < 100)
			g2.drawLine((int)(100*displayWidthConvert), 0, (int)(startX*displayWidthConvert), 0);

		g2.drawLine((int)(startX*displayWidthConvert), (int)(startY*displayHeightConvert), (int)(endX*displayWidthConvert), (int)(endY*displayHeightConvert));
	}
	
	/**
	 * Lets other classes pass (simulated) mouse events to this component.
	 */
	public final void handleMouseEvent(java.awt.event.MouseEvent e) 
	{
		// Goes through processMouseEvent so the listeners added in the constructor run as they
		// would for a real event.
		processMouseEvent(e);
	}
	
	public final void handleMouseMotionEvent(java.awt.event.MouseEvent e) 
	{
		processMouseMotionEvent(e);
	}
	
	
	public final void setLine (int x1, int y1, int x2, int y2)
	{
		FadingDisplayLineComponentRight.startX = x1;
		startY = y1;
		endX = x2;
		// endY is raised to at least 50, and none of the other values are clamped here.
		if (y2 < 50) y2 = 50;
		endY = y2;
		
		// Volumes are recomputed from the new line at once. Unlike dragging, this does not copy
		// the line into FadingMode, and only this instance is repainted.
		VolumeManager.getInstance().updateVolumes(null, true); 
		
		repaint();
	}
}
