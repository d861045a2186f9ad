/*
 * Popup menu for adding a user or a group in the user management panel. Its items are built from a
 * factory description with this class as their listener. The clicked item's component name decides
 * whether addUser or addGroup is called on the panel.
 */
package com.solvato.options.usermanagement;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Menu shown when clicking the add button
 *
 */
@SuppressWarnings("serial")
public class AddUserMenu extends MyUMJPopupMenu implements ActionListener
{
	private static final String ADD_USER_ID = "add_user";
	private static final String ADD_GROUP_ID ="add_group";
	public static AddUserMenu instance;
	private UserManagementPanel userPanel;

	/**
	 * Creates the single shared menu on first use. The panel argument matters only on that first
	 * call; later calls return the existing menu, still bound to the first panel.
	 */
	public static AddUserMenu getInstance(UserManagementPanel userManagementPanel)
	{
		if (instance==null)
		{
			instance = new AddUserMenu(userManagementPanel);
		}
		return instance;

	}

	private AddUserMenu(UserManagementPanel userManagementPanel)
	{
		userPanel = userManagementPanel;
		buildMenu();

	}

	private void buildMenu()
	{
		UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
		sf.createJPopupMenuNew("setup/extras/userManagement/popupmenu[@id='add']", this, this);
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Items are told apart only by component name, so an item's name must equal ADD_USER_ID or
		// ADD_GROUP_ID to have any effect; any other name does nothing.
		Component source = (Component) e.getSource();
		String id = source.getName();
		//take different actions depending on menu item clicked
		if (id.equals(ADD_USER_ID))
			userPanel.addUser();
		else
		if (id.equals(ADD_GROUP_ID))
			userPanel.addGroup();

	}

	public void showMenu(JComponent component)
	{
		// Opens the menu at the top-left corner of the given component.
		show(component, 0, 0);
	}
}
