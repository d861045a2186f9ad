package com.solvato.main.view.swingcomponents;

import javax.swing.JPopupMenu;

/**
 * zur Zeit brauche ich keine "eigene" Popupmenu-Variante
 */
public class MyUMJPopupMenu extends JPopupMenu
{

	/**
	 * Builds the menu's items. Each menu overrides it and calls it, then initConfigure(), from its
	 * constructor.
	 */
	public void create() {
	}

	/**
	 * Runs once the items of create() exist. The plain popup menu needs no further setup.
	 */
	public void initConfigure() {
	}

}
