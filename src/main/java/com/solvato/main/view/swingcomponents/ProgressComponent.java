/*
 * Puts a component into a JXLayer whose glass pane holds a single JXBusyLabel. The pane stays
 * hidden until showLoadingPane switches its visibility and the label's busy animation together,
 * from the same flag. The label also carries the optional message. setUseWhiteOverlay turns the
 * see-through pane into a tinted veil.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXBusyLabel;

/**
 * Wraps a component in a layer that can show a busy indicator, with an optional message, over
 * it. Add getLayer() to the UI instead of the component.
 */
public class ProgressComponent {

	private final JComponent component;
	private final JXLayer<JComponent> layer;
	private final JPanel glasspane;
	private final JXBusyLabel loader;

	public ProgressComponent(JComponent component) {
		this.component = component;
		layer = new JXLayer<JComponent>(component);
		// Push gaps with a 5 pixel minimum on every side centre the one label in the pane.
		glasspane = new JPanel(new MigLayout("", "5:push[]5:push", "5:push[]5:push"));
		// The pane is transparent by default, so the wrapped component stays visible behind the
		// indicator.
		glasspane.setOpaque(false);
		loader = new JXBusyLabel();
		glasspane.add(loader, "");
		glasspane.setVisible(false);
		layer.setGlassPane(glasspane);
	}

	public JComponent getComponent() {
		return component;
	}

	public JXLayer<JComponent> getLayer() {
		return layer;
	}

	/** The busy indicator shows on a half transparent white overlay. */
	public void setUseWhiteOverlay() {
		glasspane.setOpaque(true);
		// An alpha of 160 out of 255 gives roughly 63 percent opacity, so the component still
		// shows faintly through the white.
		glasspane.setBackground(new Color(255, 255, 255, 160));
		loader.setForeground(Color.DARK_GRAY);
	}

	public void showLoadingPane(boolean show) {
		showLoadingPane(show, null);
	}

	/** Shows or hides the indicator, with the message next to it; safe from any thread. */
	public void showLoadingPane(final boolean show, final String message) {
		// Text, busy state and visibility are all set on every call, so a call without a message
		// also clears a message shown earlier.
		Runnable r = () -> {
			loader.setText(message);
			loader.setBusy(show);
			glasspane.setVisible(show);
			((Component) layer).repaint();
		};
		// On the event thread this runs at once. From any other thread it is queued there, so the
		// call returns before the pane has changed.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
