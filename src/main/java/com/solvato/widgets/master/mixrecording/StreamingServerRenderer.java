/*
 * Reuses the default list renderer for text and colours and adds only the server's icon.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.model.pn.StreamingServer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each streaming server of the server type combo box by its logo and name.
 */
public class StreamingServerRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The superclass sets the text from toString and clears the icon for values that are not
		// icons, so a value that is not a server shows as text alone.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof StreamingServer) {
			setIcon(((StreamingServer) value).getImageIcon());
		}
		return this;
	}
}
