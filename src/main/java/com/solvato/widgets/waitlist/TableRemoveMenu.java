/*
 * Popup menu of remove commands for a track table, built from the factory's remove_button menu
 * definition. A click is routed by the item's component name to remove all, remove selected or
 * delete selected on the table, and the menu is hidden first.
 */
package com.solvato.widgets.waitlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.ui.UMButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TableRemoveMenu extends MyUMJPopupMenu implements ActionListener {

	public final static String REMOVE_ALL_ID = "remove_all";
	public final static String REMOVE_ID = "remove";
	public final static String DELETE_ID = "delete";

	private UMTable_IF table;

	public TableRemoveMenu(UMTable_IF table) {
		super();
		this.table = table;
		buildMenu();
	}

	private void buildMenu() {
		SwingFactory_HC.getInstance().createJPopupMenuNew("playlist/popupmenu[@id='remove_button']", this, this);
	}

	public void actionPerformed(ActionEvent e) {
		Component c = (Component) e.getSource();
		String id = c.getName();

		setVisible(false);

		if (REMOVE_ALL_ID.equals(id))
			table.removeAllFiles(false);
		else if (REMOVE_ID.equals(id)) {
			table.removeSelectedFiles(false);
		} else if (DELETE_ID.equals(id)) {
			table.deleteSelectedFiles();
		}
	}

	public void showForButton(UMButton button) {
		// Item states are refreshed before showing so they match the table's current contents; the
		// menu is then placed above the button.
		updateItemsEnabled();
		show(button, 0, -getPreferredSize().height);
	}

	private void updateItemsEnabled() {
		// With no table or no file list, the items keep their previous state. Otherwise all three
		// are enabled only when the table has at least one file.
		if (table == null || table.getAllFilesAsList2() == null)
			return;

		if (table.getAllFilesAsList2().size() > 0) {
			setCommandEnabled(REMOVE_ALL_ID, true);
			setCommandEnabled(REMOVE_ID, true);
			setCommandEnabled(DELETE_ID, true);
		} else {
			setCommandEnabled(REMOVE_ALL_ID, false);
			setCommandEnabled(REMOVE_ID, false);
			setCommandEnabled(DELETE_ID, false);
		}
	}

	public void setCommandEnabled(String cmd, boolean enabled) {
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}
}
