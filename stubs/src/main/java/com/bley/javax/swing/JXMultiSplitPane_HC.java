/*
 * Stand-in for com.bley.javax.swing.JXMultiSplitPane_HC (the maker's private helper library,
 * served by no registry): stores and restores the layout of a SwingX multi split pane as XML
 * (java.beans.XMLEncoder over the layout's model).
 */
package com.bley.javax.swing;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;

public class JXMultiSplitPane_HC {

	private static final Logger logger = Logger.getLogger("com.bley.javax.swing");

	private JXMultiSplitPane_HC() {
	}

	public static String serializeState(JXMultiSplitPane pane) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XMLEncoder encoder = new XMLEncoder(out)) {
			encoder.writeObject(pane.getMultiSplitLayout().getModel());
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Puts back a stored layout; a null or unreadable state leaves the layout as it is. */
	public static void restoreState(JXMultiSplitPane pane, String state) {
		MultiSplitLayout.Node model = decode(state);
		if (model != null) {
			pane.getMultiSplitLayout().setModel(model);
			pane.revalidate();
			pane.repaint();
		}
	}

	private static MultiSplitLayout.Node decode(String state) {
		if (state == null || state.trim().isEmpty()) {
			return null;
		}
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(state.getBytes(StandardCharsets.UTF_8)))) {
			return (MultiSplitLayout.Node) decoder.readObject();
		} catch (RuntimeException e) {
			logger.log(Level.WARNING, "Unreadable split pane state", e);
			return null;
		}
	}
}
