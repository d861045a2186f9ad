/*
 * A panel that puts two Mac window client properties on the root pane of the window it is given,
 * and lets that window be dragged by the panel. Each time the panel is added to a component tree,
 * it looks up its window ancestor at that moment and attaches drag support to it.
 */
package com.solvato.gui.window;

import com.solvato.util.HC_Java;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.jdesktop.swingx.JXPanel;

/**
  * MacWindowStylePanel
  *
  * Allows panel to be dragged as window and applies brushed metal.
 */
public class MacWindowStylePanel extends JXPanel implements AncestorListener {
	private Window window;
	/**
	 * Records whether a root pane was found and got the properties.
	 */
	private boolean macLookApplied = false;

	public MacWindowStylePanel(Window frame) {
		window = frame;
		// This runs only for the window passed in, and only a JFrame or JDialog gets the look; any
		// other Window leaves the flag false.
		updateMacLook();
		addAncestorListener(this);
	}


	private void updateMacLook() {
		if (window instanceof JFrame) {
			macLookApplied = applyMacLook((JFrame) window);
		} else if (window instanceof JDialog) {
			macLookApplied = applyMacLook((JDialog) window);
		}
	}
	
	public static final String BRUSH_METAL_LOOK_KEY = "apple.awt.brushMetalLook";
	public static final String DRAGGABLE_BACKGROUND_KEY = "apple.awt.draggableWindowBackground";
		
	public static boolean applyMacLook(JFrame frame) {
		return applyMacLookToRootPane(frame.getRootPane());
	}

	/**
	 * Sets brushed metal on and background dragging off. Returns false, and sets nothing, when
	 * there is no root pane.
	 */
	private static boolean applyMacLookToRootPane(JRootPane rp) {
		if (rp != null) {
			rp.putClientProperty(BRUSH_METAL_LOOK_KEY, Boolean.TRUE);
			rp.putClientProperty(DRAGGABLE_BACKGROUND_KEY, Boolean.FALSE);
			return true;
		}
		return false;
	}
	
	public static boolean applyMacLook(JDialog frame) {
		return applyMacLookToRootPane(frame.getRootPane());
	}

	private void enableWindowDragging() {
		if (macLookApplied) {
			if (HC_Java.isJava17OrHigher()) {
			}
		}
		// This uses the panel's ancestor at the current moment, which need not be the window given
		// to the constructor.
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w != null) {
			// Calling this on every ancestorAdded does not stack handlers, because
			// WindowDragSupport skips adding listeners of a kind the panel already has.
			new WindowDragSupport(w, this);
		}
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		enableWindowDragging();
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) { }

	@Override
	public void ancestorMoved(AncestorEvent event) { }

}
