/*
 * Lets a component be dragged while a modifier chord is held (Meta+Alt on macOS, Control+Alt
 * elsewhere) and, on release, shows its position in a dialog. mousePressed decides whether the
 * gesture is active and records the press point, and mouseDragged and mouseReleased do nothing
 * unless it is. The component is disabled during the drag, and its earlier enabled state comes
 * back after the dialog closes.
 */
package com.solvato.ui;

import com.solvato.gui.fonts.SwingUtils;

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

public class SkinningElementsMotionListener implements MouseListener, MouseMotionListener {

	private Point startPoint;

	private Component component;
	private boolean active = false;
	private boolean componentEnabled;
	
	private double factor = 1;
	private Point newLocation;

	public SkinningElementsMotionListener(Component component) {
		this.component = component;
	}

	/**
	 * Prepending puts this listener ahead of those already installed, so it sees the press first;
	 * a null component is never registered.
	 */
	public void registerComponent() {
		if (component != null) {
			SwingUtils.prependMouseListener(component, this);
			component.addMouseMotionListener(this);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {

		if (OS.isMacOSX())
			this.active = e.isMetaDown() && e.isAltDown();
		else
			this.active = e.isControlDown() && e.isAltDown();

		if (!this.active)
			return;

		// Consuming marks the press as handled for later listeners that check isConsumed.
		e.consume();
		componentEnabled = component.isEnabled();
		this.component.setEnabled(false);

		startPoint = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!this.active)
			return;

		e.consume();

		Container res = null;
		Object source = e.getSource();
		if (source instanceof Component) {
			res = SwingUtilities.getWindowAncestor((Component) source);
		} else {
			// With no component as event source, the first known frame becomes the dialog parent.
			res = JFrame.getFrames()[0];
		}

		String title = "Skinning Authoring";
		// get the position
		String msg = "Position: x/y = " + component.getLocation().x + "/" + component.getLocation().y;
		
		// The dialog is modal, so the component's enabled state is restored only after it is
		// dismissed.
		JOptionPane.showMessageDialog(res, msg, title, JOptionPane.INFORMATION_MESSAGE);

		this.component.setEnabled(componentEnabled);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!this.active) {
			return;
		}

		Point p = e.getPoint();
		// Subtracting the press offset keeps the grabbed point under the pointer: pressed at 10/5
		// inside the component, a pointer at 110/45 in the parent moves it to 100/40. factor is
		// always 1 here, so scaling has no effect.
		newLocation = SwingUtilities.convertPoint(component, p, component.getParent());
		newLocation.x = (int) ((newLocation.x - startPoint.x) * factor);
		newLocation.y = (int) ((newLocation.y - startPoint.y) * factor);
		component.setLocation(newLocation);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

}
