/*
 * Popup menu that offers import and export of user data for one UserManagementPanel.
 * UMSwingFactory_HC builds its items from the given descriptor path, and this menu is passed in
 * for both of the last two arguments.
 */
package com.solvato.options.usermanagement;

import com.solvato.main.view.swingcomponents.UMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UserManagementSetupPopupMenu extends UMJPopupMenu implements ActionListener {

	public static String importCommand = "import";
	public static String exportCommand = "export";
	public UserManagementPanel userManagementPanel;

	public UserManagementSetupPopupMenu(UserManagementPanel userManagementPanel) {
		this.userManagementPanel = userManagementPanel;
		UMSwingFactory_HC.getInstance().createJPopupMenuNew("setup/extras/userManagement/popupmenu[@id='setup']", this, this);
	}

	public void actionPerformed(ActionEvent e) {
		// Commands are matched by exact string, and any other command does nothing. Both matching
		// actions start their own threads in the panel.
		String cmd = e.getActionCommand();
		if (cmd.equals(importCommand)) {
			userManagementPanel.importUsers();
		} else if (cmd.equals(exportCommand)) {
			userManagementPanel.exportUsers();
		}
	}
}
