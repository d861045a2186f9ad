/*
 * One shared listener registers components with Swing's ToolTipManager and listens to their mouse
 * motion, so that drags reach the manager as moves.
 */
package com.solvato.main.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * Shows the tool tips of controls that compute their text in getToolTipText (knobs, sliders,
 * buttons) and keeps the text current while the control is dragged.
 */
public class ToolTipMouseHandler extends MouseAdapter {

	private static ToolTipMouseHandler instance;

	public static synchronized ToolTipMouseHandler getInstance() {
		if (instance == null) {
			instance = new ToolTipMouseHandler();
		}
		return instance;
	}

	public void registerComponent(JComponent component) {
		ToolTipManager.sharedInstance().registerComponent(component);
		// The handler is added only as a motion listener, since mouseDragged is the one event it
		// handles.
		component.addMouseMotionListener(this);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// The tool tip manager reads the text again on a move, so a drag is passed on as one.
		ToolTipManager.sharedInstance().mouseMoved(e);
	}
}
