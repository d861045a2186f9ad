/*
 * Wraps a component in a JXLayer with a LockableUI and puts a message label on the layer's glass
 * pane. The lock state and the glass pane's visibility change together, so the message shows
 * exactly while the component is locked. It starts locked.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;

/**
 * Locks a component: it is shown dimmed, takes no input, and a message sits on top of it. Add
 * getLayer() to the UI instead of the component.
 */
public class LockableMessageLayer {

	private final JXLayer<JComponent> layer;
	private final LockableUI lockableUI;
	private final JLabel messageLabel;

	public LockableMessageLayer(Component component, String message) {
		lockableUI = new LockableUI();
		// The component must be a JComponent; any other component fails this cast.
		layer = new JXLayer<JComponent>((JComponent) component, lockableUI);
		// Push gaps of at least 5 pixels on every side centre the label in the layer.
		JPanel glassPane = new JPanel(new MigLayout("", "5:push[]5:push", "5:push[]5:push"));
		glassPane.setOpaque(false);
		messageLabel = new JLabel(message, SwingConstants.CENTER);
		// A label paints its background only when opaque. Alpha 180 of 255 lets the locked
		// component show faintly through.
		messageLabel.setOpaque(true);
		messageLabel.setBackground(new Color(0, 0, 0, 180));
		messageLabel.setForeground(Color.WHITE);
		glassPane.add(messageLabel, "");
		layer.setGlassPane(glassPane);
		glassPane.setVisible(true);
		lockableUI.setLocked(true);
	}

	public JXLayer<JComponent> getLayer() {
		return layer;
	}

	public boolean isLocked() {
		return lockableUI.isLocked();
	}

	/** Unlocking hides the message and lets the component take input again. */
	public void setLocked(boolean locked) {
		lockableUI.setLocked(locked);
		// Kept in step with the lock so the message never stays over an unlocked component.
		layer.getGlassPane().setVisible(locked);
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}
}
