/*
 * Stand-in for com.bley.javax.swing.Swing_HC (the maker's private helper library, served by no
 * registry).
 */
package com.bley.javax.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class Swing_HC {

	private Swing_HC() {
	}

	/** The program's main frame: the first showing JFrame, else the first JFrame, else null. */
	public static JFrame getTopFrame() {
		JFrame first = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JFrame) {
				if (frame.isShowing()) {
					return (JFrame) frame;
				}
				if (first == null) {
					first = (JFrame) frame;
				}
			}
		}
		return first;
	}

	/** The JFrame holding the component, else the top frame. */
	public static JFrame getFrameForComponent(Component component) {
		Window window = component == null ? null
				: component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
		while (window != null && !(window instanceof JFrame)) {
			window = window.getOwner();
		}
		return window != null ? (JFrame) window : getTopFrame();
	}

	/** True when a SwingWorker's state change tells that it is done. */
	public static boolean isTaskDone(PropertyChangeEvent evt) {
		return "state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE;
	}

	/** True when a SwingWorker's state change tells that it started. */
	public static boolean isTaskStarted(PropertyChangeEvent evt) {
		return "state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.STARTED;
	}

	/** A TrueType font from the URL at 12 points, or the default font when it can't be read. */
	public static Font loadFont(URL url) {
		try (InputStream in = url.openStream()) {
			return Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(12f);
		} catch (IOException | FontFormatException | RuntimeException e) {
			return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		}
	}
}
