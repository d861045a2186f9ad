/*
 * A popup menu for the user picture area, shared as one lazily created instance bound to a
 * UserPicWidget. The factory builds its items from a description path. Selecting an item calls the
 * widget to choose or clear the image, and then the menu hides itself.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the menu for the user image area.
 */
public class UserPanelMenu extends MyUMJPopupMenu implements ActionListener
{
	/**
	     * the static instance
	     */
	public static UserPanelMenu		instance;

	/**
	 * the user panel
	 */
	private UserPicWidget			userPicWidget;

	/**
	 * @param userPanel
	 *            the parent panel
	 * @return instance
	 */
	public static UserPanelMenu getInstance(UserPicWidget userPanel)
	{
		// Only the panel from the first call is used; later calls return the same instance and
		// ignore their argument.
		if (instance == null)
		{
			instance = new UserPanelMenu(userPanel);
		}
		return instance;
	}

	/**
	 * private constructor
	 * 
	 * @param userPanel
	 *            the parent panel
	 */
	private UserPanelMenu(UserPicWidget userPanel)
	{
		userPicWidget = userPanel;
		createMenu();
	}

	/**
	 * Creation of the menu
	 */
	private void createMenu()
	{
		// this is passed both as the menu to fill and as the listener, which is how
		// actionPerformed below receives the item selections.
		UMSwingFactory_HC
				.getInstance()
				.createJPopupMenuNew(
						"middleconsole/userpanel/popupmenu",
						this,
						this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The item component's name selects the action; any name other than the two ids only
		// closes the menu.
		Component c = (Component) e.getSource();
		String id = c.getName();
		if (id.equals("load_image"))
		{
			userPicWidget.chooseUserImage();
		}
		else if (id.equals("remove_image"))
		{
			userPicWidget.clearUserImage();
		}
		setVisible(false);
	}

	@Override
	protected void firePopupMenuCanceled()
	{
		super.firePopupMenuCanceled();
	}

	@Override
	protected void firePopupMenuWillBecomeInvisible()
	{
		super.firePopupMenuWillBecomeInvisible();
	}

	@Override
	protected void firePopupMenuWillBecomeVisible()
	{
		super.firePopupMenuWillBecomeVisible();
	}

	public void setItemEnabled(String cmd, boolean enabled)
	{
		UMSwingFactory_HC.getInstance()
				.setMenuItemEnabled(this, cmd, enabled);
	}

}
