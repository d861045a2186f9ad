/*
 * Links a combo box and a text field in both directions. An item listener copies a selected item
 * into the field, and a document listener schedules a completion pass after each insertion while
 * the field has focus. The shared adjusting flag marks changes made by this class itself, so that
 * writing the field does not start a completion and the selection made by a completion does not
 * overwrite the field.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.UMJComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Combo box that stands beside a text field. Choosing an item writes it into the field, and text
 * typed into the field is completed from the first item that starts with it.
 */
public class UMJAutocompleteComboBox extends UMJComboBox {

	private final JTextComponent textField;
	/**
	 * True while this class changes the selection or the text itself; both listeners ignore the
	 * events fired meanwhile.
	 */
	private boolean adjusting = false;

	public UMJAutocompleteComboBox(JTextComponent textField, Vector<?> items) {
		super(items);
		this.textField = textField;
		install();
	}

	public UMJAutocompleteComboBox(JTextComponent textField, Object[] items) {
		super(items);
		this.textField = textField;
		install();
	}

	private void install() {
		addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!adjusting && e.getStateChange() == ItemEvent.SELECTED) {
					adjusting = true;
					// setText fires document events, and with adjusting set, insertUpdate ignores
					// them.
					textField.setText(String.valueOf(e.getItem()));
					adjusting = false;
				}
			}
		});
		textField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				// Only typing completes; the document may not be changed inside this listener.
				if (!adjusting && textField.isFocusOwner()) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							complete();
						}
					});
				}
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * Selects the first item that starts with the typed text (ignoring case) and appends the rest
	 * of its name to the field, selected, so that typing on replaces it.
	 */
	private void complete() {
		String typed = textField.getText();
		// Stops when the text is empty or the selection does not end at the end of the text, for
		// example while editing in the middle of it.
		if (adjusting || typed.isEmpty() || textField.getSelectionEnd() != typed.length()) {
			return;
		}
		for (int i = 0; i < getItemCount(); i++) {
			String item = String.valueOf(getItemAt(i));
			if (item.regionMatches(true, 0, typed, 0, typed.length())) {
				adjusting = true;
				setSelectedIndex(i);
				// Keeps the user's own case for the typed part. Typing "ja" against the item
				// "Jazz" gives "jazz", with characters 2 to 4 selected.
				textField.setText(typed + item.substring(typed.length()));
				textField.select(typed.length(), item.length());
				adjusting = false;
				return;
			}
		}
	}
}
