/*
 * Edits and draws the left fading curve, a segment given in line units where x runs from 0 to 100
 * and y from 0 to 50. The endpoints are static, so the main and copy instances share one curve. In
 * fading mode 2, a left-button press near the line picks an endpoint. Dragging moves that
 * endpoint's x, copies the points into FadingMode and repaints both instances. Releasing stores
 * the points in the preferences. valueAtX turns the curve into a left-side percentage, and
 * setDisplaySize sets the pixel-per-unit factors used by hit testing and painting.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class FadingDisplayLineComponentLeft extends FadingDisplayLineComponent_AC {

	/**
	 * Shared by both instances. Drags keep the x values within [0, 100] with startX <= endX.
	 */
	public static int startX, startY, endX, endY;

	/**
	 * grabbedTop chooses which endpoint a drag moves. pressedOffLine blocks both dragging and
	 * saving when the press missed the line.
	 */
	protected static boolean grabbedTop, pressedOffLine;
	
	private static FadingDisplayLineComponentLeft instance;
	private static FadingDisplayLineComponentLeft copyInstance;
	protected Image offscreen = null;

	protected FadingDisplayComponent component;

	public static synchronized FadingDisplayLineComponentLeft getInstance( FadingDisplayComponent component ) {
		if ( instance == null )
			instance = new FadingDisplayLineComponentLeft(component);
		return instance;
	}

	public static synchronized FadingDisplayLineComponentLeft getCopyInstance( FadingDisplayComponent component ) {
		if ( copyInstance == null )
			copyInstance = new FadingDisplayLineComponentLeft(component);
		return copyInstance;
	}

	private FadingDisplayLineComponentLeft( FadingDisplayComponent component ) {
		this.component = component;

		// Each construction resets the shared points, so creating the second instance also resets
		// the first one's curve.
		startX = 0; startY = 0; endX = 100; endY = 50;

		// A factor of 1 means one pixel per unit until setDisplaySize gives the real size.
		displayWidthConvert = 1; displayHeightConvert = 1;

		stroke = new BasicStroke(1.6f);

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				FadingMode mode = FadingMode.getInstance();
				if ( mode.mode == 2
						&& SwingUtilities.isLeftMouseButton(me) ) {
					if ( isNearLine(me.getX(), me.getY()) ) {
						pressedOffLine = false;
						// A press in the upper half (y <= 25 of 50) grabs the start point, any
						// lower press the end point. Drags change only x.
						if ( (int)(me.getY()/displayHeightConvert) <= 25 )
							grabbedTop = true;
						else
							grabbedTop = false;
					} else {
						pressedOffLine = true;
					}
				}
			}

			public void mouseReleased(MouseEvent me) {
				FadingMode mode = FadingMode.getInstance();
				if ( mode.mode == 2
						&& SwingUtilities.isLeftMouseButton(me) ) {
					if ( !pressedOffLine ) {
						// Each coordinate is cast to a byte before being stored.
						byte[] coords = new byte[4];
						coords[0] = (byte)(startX);
						coords[1] = (byte)(startY);
						coords[2] = (byte)(endX);
						coords[3] = (byte)(endY);
						SystemPreferences.getInstance().setLeftCustomFadingLine(coords);
					}
				}
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				FadingMode mode = FadingMode.getInstance();
				if ( mode.mode == 2
						&& !pressedOffLine ) {
					if (grabbedTop) {
						// The pixel x is converted to line units, then clamped. Example: factor
						// 2.0 and mouse x 250 give 125, clamped to 100.
						startX = clampPercent((int)(me.getX()/displayWidthConvert));
						keepEndpointsOrdered(true);
						updateFadingMode();
						repaintAll();
					} else {
						endX = clampPercent((int)(me.getX()/displayWidthConvert));
						keepEndpointsOrdered(false);
						updateFadingMode();
						repaintAll();
					}
				}
			}

			public void mouseMoved(MouseEvent me) {
				FadingMode mode = FadingMode.getInstance();
				if ( mode.mode == 2 ) {
					if ( isNearLine(me.getX(), me.getY()) )
						component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					else
						component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}

	final public double getDisplayHeightConvert() { return displayHeightConvert; }

	/** Clamps a percentage coordinate to the [0, 100] range. */
	static int clampPercent(int x) {
		if (x > 100) x = 100;
		if (x < 0)   x = 0;
		return x;
	}

	/** After startX/endX changes, enforce ordering: the left point's X
	 * (startX) must never exceed the right point's X (endX). */
	static void keepEndpointsOrdered(boolean movedStart) {
		if (movedStart) {
			/* Left point dragged: it pushes the right point along. */
			if (endX < startX) endX = startX;
		} else {
			/* Right point dragged: left point is dragged along. */
			if (endX < startX) startX = endX;
		}
	}

	public static void updateFadingMode() {
		FadingMode mode = FadingMode.getInstance();
		mode.leftX1 = startX;
		mode.leftY1 = startY;
		mode.leftX2 = endX;
		mode.leftY2 = endY;
	}

	public static void repaintAll() {
		if ( instance != null )
			instance.repaint();
		if ( copyInstance != null )
			copyInstance.repaint();
	}

	private static BasicStroke stroke;

	/**
	 * Measures distance along the infinite line through both points, not just the segment. It
	 * returns true when the line's y at x lies within 3 units. Example: (0,0) to (100,50) at x 40
	 * gives ya 20, so y from 17 to 23 hits. For a vertical line it checks horizontal distance
	 * instead.
	 */
	protected final boolean isNearLine(int x, int y) {
		x = (int)(x/displayWidthConvert);
		y = (int)(y/displayHeightConvert);
		if ( startX != endX ) {
			double a = (double)(startY - endY) / (startX - endX);
			double b = (double)(startX*endY - endX*startY) / (startX - endX);
			double ya = a*x + b;
			if ( ya >= y-3 && ya <= y+3 )
				return true;
			else
				return false;
		} else {
			if ( x >= startX-3 && x <= startX+3 )
				return true;
			else
				return false;
		}
	}

	/** Returns the left fading value in percent for a given horizontal
	 * position in [0, 100]; positions outside that range yield 0. */
	public static double valueAtX(double x) {
		int x1 = startX, x2 = endX;
		if (!(x >= 0 && x <= 100))
			return 0;
		// Left of the start the value is 100, and right of the end it is 0. In between, the line's
		// y (0 to 50) is doubled and subtracted from 100. Example: (20,0) to (80,50) at x 50 gives
		// y 25, so 100-50 = 50.
		if (x < x1)
			return 100;
		else if ( x > x2 )
			return 0;
		else {
			double a = (double)(startY - endY) / (x1 - x2);
			double b = (double)(x1*endY - x2*startY) / (x1 - x2);
			return 100 - (int)(Math.round(a*x + b) << 1);
		}
	}

	protected int displayWidth;

	protected double displayWidthConvert;

	public final void setDisplaySize(int width, int height) {
		// One pixel is subtracted, so 100 units land on the last pixel. Example: width 201 gives a
		// factor of 2.0.
		offscreen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		displayWidth = width-1;
		displayHeight = height-1;
		displayWidthConvert = displayWidth/100d;
		displayHeightConvert = displayHeight/50d;
		setSize(width, height);
	}

	protected int displayHeight;
	protected double displayHeightConvert;

	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHints( UMUIManager.getInstance().renderingHints );
		g2.setStroke(stroke);

		Color color_p1 = UMUIManager.player1Color;
		Color color_p2 = UMUIManager.player2Color;

		if ( SystemPreferences.getInstance().sp_isOverrideWaveformSkinColors() ) {
			color_p1 = SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_A);
			color_p2 = SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroups.PLAYER_GROUP_B);
		}
		ButtonNext nextButton = MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton();
		// Uses the same condition as the crossfader marker: player 1's colour unless Auto DJ or a
		// disabled next button combines with asynchronous fading while fading toward the left.
		if ( (!AutoDJManager.getInstance().isActive() && nextButton.isEnabled())
				|| !SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ()
				|| MixerPanel.getInstance().channelMixerMid.crossfader.isFadingToRightSide )
			g2.setColor(color_p1);
		else
			g2.setColor(color_p2);
		// A flat segment along the top from 0 to the start matches valueAtX returning 100 before
		// startX.
		if ( startX > 0 )
			g2.drawLine(0, 0, (int)(startX*displayWidthConvert), 0);
		g2.drawLine((int)(startX*displayWidthConvert), (int)(startY*displayHeightConvert),
				(int)(endX*displayWidthConvert), (int)(endY*displayHeightConvert));
	}

	/**
	 * The parameters shadow the static fields, which `this.` still reaches. endY is raised to at
	 * least 50 before volumes are recomputed through VolumeManager.
	 */
	public final void setLine(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		if (endY < 50) endY = 50;
		this.endY = endY;
		VolumeManager manager = VolumeManager.getInstance();
		manager.updateVolumes(null, true);
		repaint();
	}

}
