/*
 * Lets a component be dragged within its parent while modifier keys are held, and on release shows
 * its new position in a dialog. A press with Command+Option on macOS, or Ctrl+Alt elsewhere,
 * starts a drag, disables the component and records the press point. Drag events then move the
 * component. Release restores the enabled state. Listeners are attached only by install().
 */
package com.solvato.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.util.OS;

import com.solvato.gui.util.ListenerUtils;

public class DragMoveHandler implements MouseListener, MouseMotionListener {

	private Point pressPoint;
	private Component component;
	private boolean dragging = false;
	private boolean wasEnabled;
	private double scale = 1;
	private Point location;

	public DragMoveHandler(Component component) {
		this.component = component;
	}

	public void install() {
		if (component != null) {
			ListenerUtils.addMouseListener(component, this);
			component.addMouseMotionListener(this);
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (OS.isMacOSX()) {
			// Every press resets dragging, so a press without the modifiers makes the following
			// drag and release events do nothing.
			dragging = event.isMetaDown() && event.isAltDown();
		} else {
			dragging = event.isControlDown() && event.isAltDown();
		}
		if (!dragging) {
			return;
		}
		event.consume();

		// Kept so that mouseReleased can restore the state in place before the drag.
		wasEnabled = component.isEnabled();
		component.setEnabled(false);

		pressPoint = event.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (!dragging) {
			return;
		}
		event.consume();

		Container window = null;

		Object source = event.getSource();
		if (source instanceof Component) {
			window = SwingUtilities.getWindowAncestor((Component) source);
		} else {
			// Without a component source, the first frame becomes the dialog parent.
			window = JFrame.getFrames()[0];
		}
		String title = "Skinning Authoring";
		String msg = "Position: x/y = " + component.getLocation().x + "/" + component.getLocation().y;
		JOptionPane.showMessageDialog(window, msg, title, JOptionPane.INFORMATION_MESSAGE);
				// The message dialog is modal, so the component stays disabled until the user
				// closes it.
				component.setEnabled(wasEnabled);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent event) {

		if (!dragging) {
			return;
		}

		Point p = event.getPoint();
		location = SwingUtilities.convertPoint(component, p, component.getParent());
		// Subtracting the press offset keeps the grabbed point under the cursor: a press at (10,5)
		// with the pointer at (110,55) in parent coordinates gives location (100,50).
		location.x = (int) ((location.x - pressPoint.x) * scale);
		location.y = (int) ((location.y - pressPoint.y) * scale);
		component.setLocation(location);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

}
