/*
 * Mouse listener that pairs a checkbox with a text component: a click selects the checkbox and
 * then moves keyboard focus into the component.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.UMJCheckBox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class EditID3Tag_DL$12 extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
		// If an item listener on the box enables the component, as EditID3Tag_DL$13 does for its
		// fields, this must run before the focus request, since a disabled component cannot take
		// focus.
		checkBox.setSelected(true);
		// Only a JTextField or JTextArea is focused; other component types are left alone.
		if (textComponent instanceof JTextField) {
			((JTextField) textComponent).requestFocus();
		} else if (textComponent instanceof JTextArea) {
			((JTextArea) textComponent).requestFocus();
		}
	}

	EditID3Tag_DL$12(EditID3Tag_DL dialog, UMJCheckBox box,
			JComponent component) {
		super();
		checkBox = box;
		textComponent = component;
	}

	private UMJCheckBox checkBox;
	private JComponent textComponent;
}
