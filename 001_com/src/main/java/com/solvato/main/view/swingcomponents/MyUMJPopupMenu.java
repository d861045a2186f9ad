package com.solvato.main.view.swingcomponents;

import javax.swing.JPopupMenu;

/**
 * zur Zeit brauche ich keine "eigene" Popupmenu-Variante
 */
public class MyUMJPopupMenu extends JPopupMenu
{

}
