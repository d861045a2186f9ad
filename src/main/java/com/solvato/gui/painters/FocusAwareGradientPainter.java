package com.solvato.gui.painters;

import com.explodingpixels.widgets.WindowUtils;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.SwingUtilities;

import org.jdesktop.swingx.painter.AbstractPainter;

/**
 * FocusAwareGradientPainter
 * Paints a vertical gradient whose colours depend on whether the window has focus
 */
public class FocusAwareGradientPainter extends AbstractPainter  implements WindowFocusListener {

	private Color activeTopColor = new Color(0xC7C7C7);
	private Color activeBottomColor = new Color(0xADADAD);
	private Color inactiveTopColor = new Color(0xE9E9E9);
	private Color inactiveBottomColor = new Color(0xD1D1D1);
	private boolean listeningForFocus = false;
	private Component component;
	/**
	 * This is static and reassigned by the constructor, so it is shared by all instances.
	 */
	private static Color borderColor = new Color(0x686868);
	
	public FocusAwareGradientPainter() {
		if (HC_OS.isMacOSX107OrHigher()) {
			activeTopColor = new Color(0xDDDDDD);
			activeBottomColor = new Color(0xB6B5B6);
			inactiveTopColor = new Color(0xF4F4F4);
			inactiveBottomColor = new Color(0xE9E9E9);
			borderColor = new Color(0x686868);
		} else {
			activeTopColor = new Color(0xC7C7C7);
			activeBottomColor = new Color(0xADADAD);
			inactiveTopColor = new Color(0xE9E9E9);
			inactiveBottomColor = new Color(0xD1D1D1);
		}
        // The painter is not cacheable, so the gradient is rebuilt on every paint and follows
        // focus changes.
        setCacheable(false);
    }
	
	@Override
	protected void doPaint(Graphics2D graphics2D, Object o, int width, int height) {
        // Registration is deferred to painting because the target is only known here. It is
        // retried on each paint until a window ancestor exists.
        if (o != null && ! listeningForFocus) {
        	// Register for window focus events once the component has a window
        	component = (Component) o;
        	Window window = SwingUtilities.getWindowAncestor(component);
        	if (window != null) {
        		window.addWindowFocusListener(this);
        		listeningForFocus = true;
        	}
        }

        boolean containedInActiveWindow = WindowUtils.isParentWindowFocused((Component) o);

        // Choose the top and bottom gradient colours depending on focus.
        Color topGradientColor = containedInActiveWindow ? activeTopColor : inactiveTopColor;
        Color bottomGradientColor = containedInActiveWindow ? activeBottomColor: inactiveBottomColor;

        // gradient starts one pixel down
		GradientPaint gradient =
			new GradientPaint(0.0f,           1f, topGradientColor,
							  0.0f, height, bottomGradientColor);
        // The gradient starts at y=1. Row 0 is outside the gradient line, so it gets the top
        // colour flat.
        graphics2D.setPaint(gradient);
        graphics2D.fillRect(0, 0, width, height);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Make sure painter is reapplied and visibly refreshed when focus changes
    	setDirty(true);
    	// component is assigned before the listener is registered, so it is set whenever these
    	// events arrive.
    	component.repaint();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		// Make sure painter is reapplied and visibly refreshed when focus changes
    	setDirty(true);
    	component.repaint();
	}

}
