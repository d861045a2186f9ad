/*
 * Item listener that ties a group of text components to a checkbox: selecting enables them and
 * makes them editable, and any other state disables them and makes them read-only.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class EditID3Tag_DL$13 implements ItemListener {

	EditID3Tag_DL$13(EditID3Tag_DL dialog, JComponent components[]) {
		super();
		textFields = components;
	}

	public void itemStateChanged(ItemEvent e) {
		// State 1 is ItemEvent.SELECTED, so DESELECTED turns the fields off.
		boolean enabled = e.getStateChange() == 1;
		if (textFields != null) {
			JComponent components[];
			int length = (components = textFields).length;
			for (int i = 0; i < length; i++) {
				JComponent tf = components[i];
				// Null entries are skipped, and a null array makes the whole handler do nothing.
				if (tf != null) {
					tf.setEnabled(enabled);
					if (tf instanceof JTextField) {
						((JTextField) tf).setEditable(enabled);
					} else if (tf instanceof JTextArea) {
						((JTextArea) tf).setEditable(enabled);
					}
				}
			}

		}
	}

	private JComponent textFields[];
}
