/*
 * Builds Swing menus from XML element trees held by SwingFactory_HC. A command key selects an
 * element whose children become menus, menu items, checkbox items or separators, with jmenu
 * elements recursing into their subelements child. Elements bound to another operating system are
 * skipped. Each button takes its label, mnemonic, tooltip, enabled state, the shared listener, and
 * its id as action command and name.
 */
package com.solvato.util;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJMenu;
import com.solvato.main.view.swingcomponents.UMJMenuItem;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class MenuFactory {

	private static MenuFactory instance;
	private final Logger logger = Logger.getLogger(getClass().getName());
	private static final Object lock = new Object();

	public static MenuFactory getInstance() {

		if (instance == null) {
			synchronized (lock) {

				instance = new MenuFactory();

			}
		}
		return instance;
	}

	private MenuFactory() {
	}

	public void createJPopupMenuNew(final String cmd, final JPopupMenu popupMenu, final ActionListener al) {
		createMenuNew(cmd, popupMenu, null, al);
	}

	/**
	 * A null listItems marks the top-level call, which looks up cmd; recursive calls pass the
	 * child list, so cmd is no longer used for lookup.
	 */
	protected void createMenuNew(final String cmd, final JComponent menu, List<Element> listItems, final ActionListener al) {
		String type;

		if (listItems == null) {
			Element elementMenu = SwingFactory_HC.getInstance()
					.getSubelementNew(cmd);
			if (elementMenu != null)
				listItems = elementMenu.getChildren();
			else {
				logger.warning("I18n-Error: Missing element " + cmd);
				return;
			}
		}

		for (Element elementItem : listItems) {
			type = elementItem.getName();

			// Elemente, die an einen Ort gebunden sind, nur nehmen, wenn
			// Ort passt
			String os = elementItem.getAttributeValue("os");
			// Only win, mac and linux are checked: os="mac" on Windows skips the item, while an
			// unknown value keeps it.
			if (os != null
					&& ((os.equals("win") && !HC_OS.isWindows())
							|| (os.equals("mac") && !HC_OS.isMacOSX()) || (os
								.equals("linux") && !HC_OS.isLinux())))
				continue;

			// Element names other than the four handled here are ignored.
			if (type.equals("jmenu")) {
				UMJMenu m = new UMJMenu();
				setMenuItemProperties(m, elementItem, al);
				menu.add(m);
				Element elemItemSubs = elementItem.getChild("subelements");
				if (elemItemSubs != null) {
					createMenuNew(cmd, m, elemItemSubs.getChildren(), al);
				}
			} else if (type.equals("jmenuitem")) {
				UMJMenuItem mit = new UMJMenuItem();

				setMenuItemProperties(mit, elementItem, al);
				menu.add(mit);
			} else if (type.equals("jcheckboxmenuitem")) {
				JCheckBoxMenuItem mit = new JCheckBoxMenuItem();
				setMenuItemProperties(mit, elementItem, al);
				menu.add(mit);
			} else if (type.equals("separator")) {
				JSeparator separator = new JSeparator();
				separator.setForeground(UMUIManager.i);
				separator.setBackground(UMUIManager.g);
				// Containers other than JMenu and JPopupMenu get no separator.
				if (menu instanceof JMenu) {
					JMenu menu2 = (JMenu) menu;
					menu2.add(separator);
				} else if (menu instanceof JPopupMenu) {
					JPopupMenu menu2 = (JPopupMenu) menu;
					menu2.add(separator);
				}
			}
		}
	}

	private void setMenuItemProperties(AbstractButton menuItem,
			Element elementItem, ActionListener al) {
		try {
			menuItem.setText(elementItem.getChildTextTrim("label"));
			
			Attribute attrSC = elementItem.getAttribute("sc");
			// The first character of sc is the mnemonic; an empty value throws and is caught
			// below.
			if (attrSC!=null) menuItem.setMnemonic(attrSC.getValue().charAt(0));
			
			menuItem.setToolTipText(elementItem.getChildTextTrim("tt"));

			Attribute enabled = elementItem.getAttribute("enabled");
			// A value that isn't a boolean throws; as with any failure in this block, the
			// remaining properties of this item are skipped.
			if (enabled!=null) menuItem.setEnabled(enabled.getBooleanValue());
		} 
		catch (Exception e) {
			logger.warning(menuItem.getClass().getSimpleName()+": The text could not be set");
		}

		// The listener and id are set even when a property above failed.
		menuItem.addActionListener(al);
		menuItem.setActionCommand(elementItem.getAttributeValue("id"));
		menuItem.setName(elementItem.getAttributeValue("id"));
	}
}
