/*
 * Builds one radio item per SearchType inside a ButtonGroup, so only one item is checked at a
 * time.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The search field's popup: one choice per search type, the table's current one selected;
 * choosing one sets it on the table and searches again with the field's text.
 */
public class GeneralSearchTypePopup extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public GeneralSearchTypePopup(final UMJTable table, final SearchTextField textField) {
		ButtonGroup group = new ButtonGroup();
		for (final SearchType type : SearchType.values()) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(type.toString());
			item.setSelected(table != null && type.equals(table.getSearchType()));
			// With no table every item is disabled and none is checked, so the listener below
			// never runs with a null table.
			item.setEnabled(table != null);
			item.addActionListener(e -> {
				table.setSearchType(type);
				// Setting the same text again replaces the field's content, so its listeners see a
				// change.
				textField.setText(textField.getText());
			});
			group.add(item);
			add(item);
		}
	}
}
