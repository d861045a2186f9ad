package com.solvato.util;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class UMSwingUtilities {

	/**
	 * On the EDT the task runs at once, not queued, so code after the call already sees its
	 * effect.
	 */
	public static void invokeLater(Runnable t) {
		if (SwingUtilities.isEventDispatchThread())
			t.run();
		else
			SwingUtilities.invokeLater(t);
	}
	
	public static void invokeAndWait(Runnable t) throws InvocationTargetException, InterruptedException {
		// The check is required because SwingUtilities.invokeAndWait throws an Error when called
		// from the EDT; here the task runs inline instead.
		if (SwingUtilities.isEventDispatchThread())
			t.run();
		else
			SwingUtilities.invokeAndWait(t);
	}
	
	public static boolean isRightMouseButton(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e);
	}
	
	public static boolean isLeftMouseButton(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e);
	}
	
	public static Window getWindowAncestor(Component c) {
		return SwingUtilities.getWindowAncestor(c);
	}
	
	public static boolean isEventDispatchThread() {
		return SwingUtilities.isEventDispatchThread();
	}
	
	/**
	 * Compute and return the location of the icons origin, the location of the text origin, and a
	 * possibly clipped version of the compound labels string. Locations are computed relative to
	 * the viewR rectangle. The JComponents orientation (LEADING/TRAILING) will also be taken into
	 * account and translated into LEFT/RIGHT values accordingly.
	 *
	 * @param c
	 *            The source component containing text and icon.
	 * @param fontMetrics
	 *            The FontMetrics of the Font for the text provided by component c.
	 * @param text
	 *            The text of the given component c.
	 * @param sortArrow
	 *            The icon to be laid out together with the text.
	 * @param verticalAlignment
	 *            The vertical alignment of the label. One of the following constants:
	 *
	 *            SwingConstants.TOP SwingConstants.CENTER SwingConstants.BOTTOM
	 *
	 * @param horizontalAlignment
	 *            The horizontal alignment of the label. One of the following constants:
	 *
	 *            SwingConstants.LEFT SwingConstants.CENTER SwingConstants.RIGHT
	 *            SwingConstants.LEADING SwingConstants.TRAILING
	 *
	 * @param verticalTextPosition
	 *            The vertical position of the label text, relative to its image. One of the
	 *            following constants:
	 *
	 *            SwingConstants.TOP SwingConstants.CENTER SwingConstants.BOTTOM
	 *
	 * @param horizontalTextPosition
	 *            The horizontal position of the label text, relative to its image. One of the
	 *            following constants:
	 *
	 *            SwingConstants.LEFT SwingConstants.CENTER SwingConstants.RIGHT
	 *            SwingConstants.LEADING SwingConstants.TRAILING
	 *
	 * @param viewR
	 *            The Rectangle that the labels text and icon should be arranged in, specified in
	 *            the coordinate space of the components c as an outer bounding box.
	 *
	 * @param iconR
	 *            A Rectangle object that will be reused to hold the icons bounding rectangle r.
	 *
	 * @param textR
	 *            A Rectangle object that will be reused to hold the text bounding rectangle r.
	 *
	 * @param iconTextGap
	 *            The amount of space between the text and the icon displayed in this component.
	 * 
	 */
	public static void layoutCompoundLabel(JComponent c, FontMetrics fontMetrics, String text, Icon sortArrow, int verticalAlignment, int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition, Rectangle viewR, Rectangle iconR, Rectangle textR, int iconTextGap) {
		// The clipped string that SwingUtilities returns is dropped; results arrive only through
		// iconR and textR.
		SwingUtilities.layoutCompoundLabel(c, fontMetrics, text, sortArrow, verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition, viewR, iconR, textR, iconTextGap);
	}
}
