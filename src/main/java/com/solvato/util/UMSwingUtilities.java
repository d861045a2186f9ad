/*
 * Thin static wrappers over SwingUtilities for the rest of the program. Most calls pass through
 * unchanged. invokeLater and invokeAndWait instead run the task at once on the calling thread when
 * it is already the event dispatch thread. That makes invokeLater synchronous there, and it stops
 * invokeAndWait from raising the Error that SwingUtilities.invokeAndWait throws when called from
 * the EDT. createBorderlessScrollPane builds a scroll pane with both its outer and viewport
 * borders removed.
 */
package com.solvato.util;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class UMSwingUtilities {



	/**
	 * Returns a new <code>JScrollPane</code> with no border and
	 * no viewport border.
	 *
	 * @param view  the component to display in the JScrollPanes
	 *              viewport.
	 * @param vsbPolicy  an integer that specifies the vertical
	 *              scrollbar policy.
	 * @param hsbPolicy  an integer that specifies the horizontal
	 *              scrollbar policy.
	 * @see JScrollPane#JScrollPane(java.awt.Component, int, int)
	 */
	public static JScrollPane createBorderlessScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		JScrollPane scrollPane = new JScrollPane(view, vsbPolicy, hsbPolicy);
		// The outer border and the viewport border are separate, so both must be cleared to remove
		// every line around the view.
		scrollPane.setBorder(null);
		scrollPane.setViewportBorder(null);
		return scrollPane;
	}


	/**
	 * if the component called in EDT, invokeLater not makes any sense
	 * @param t thread running
	 */
	public static void invokeLater(Runnable t) {
		// On the EDT the task finishes before this returns, unlike SwingUtilities.invokeLater,
		// which queues it behind pending events. Code that relies on deferred execution cannot use
		// this wrapper.
		if (SwingUtilities.isEventDispatchThread()) {
			t.run();
		} else {
			SwingUtilities.invokeLater(t);
		}
	}


	/**
	 * if the component called in EDT, invokeAndWait not makes any sense
	 * @param t thread running
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	public static void invokeAndWait(Runnable t) throws InvocationTargetException, InterruptedException {
		// On the EDT an exception thrown by t propagates directly instead of being wrapped in
		// InvocationTargetException.
		if (SwingUtilities.isEventDispatchThread()) {
			t.run();
		} else {
			SwingUtilities.invokeAndWait(t);
		}
	}


	/**
	 * Returns true if the mouse event specifies the right mouse button.
	 *
	 * @param e  the mouse event to test
	 * @return  true if the right mouse button was active
	 */
	public static boolean isRightMouseButton(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e);
	}


	/**
	 * Returns true if the mouse event specifies the left mouse button.
	 *
	 * @param e   the mouse event to test
	 * @return   true if the left mouse button was active
	 */
	public static boolean isLeftMouseButton(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e);
	}


	/**
	 * Returns the Window ancestor of the component <code>c</code>.
	 * Returns null if no Window ancestor was found.
	 *
	 * @param c the Component to get the Window ancestor for
	 * @return the Window ancestor of the component <code>c</code>
	 */
	public static Window getWindowAncestor(Component c) {
		return SwingUtilities.getWindowAncestor(c);
	}


	/** Returns true if the current thread is an event dispatch thread.
	 *
	 * @return true if the current thread is an event dispatch thread.
	 */
	public static boolean isEventDispatchThread() {
		return SwingUtilities.isEventDispatchThread();
	}


	/**
	 * Compute and return the location of the icons origin, the
	 * location of origin of the text baseline, and a possibly clipped
	 * version of the compound labels string.  Locations are computed
	 * relative to the viewR rectangle.
	 * The JComponents orientation (LEADING/TRAILING) will also be taken
	 * into account and translated into LEFT/RIGHT values accordingly.
	 */
	public static void layoutCompoundLabel(JComponent c, FontMetrics fontMetrics, String text, Icon sortArrow, int verticalAlignment, int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition, Rectangle viewR, Rectangle iconR, Rectangle textR, int iconTextGap) {
		// iconR and textR are output parameters filled by this call. The clipped string that
		// SwingUtilities.layoutCompoundLabel returns is discarded, so callers never get the
		// shortened text.
		SwingUtilities.layoutCompoundLabel(c, fontMetrics, text, sortArrow, verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition, viewR, iconR, textR, iconTextGap);
	}

}
