/*
 * Builds Swing menus from an XML description found by a command name. createJPopupMenuNew starts
 * createMenuNew, which walks the child elements and creates a menu, item, check box item or
 * separator for each one. It recurses into the "subelements" of each jmenu. setMenuItemProperties
 * copies the label, mnemonic, tooltip and enabled state, then wires the listener and uses the id
 * attribute as both action command and component name.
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
	private final Logger logger = Logger.getLogger(getClass().getName());
	private static MenuFactory instance;
	private static final Object lock = new Object();

	/**
	 * Creates the single instance on the first call and returns it on later calls.
	 */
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

	public void createJPopupMenuNew(String cmd, JPopupMenu popupMenu, ActionListener al) {
		createMenuNew(cmd, popupMenu, null, al);
	}

	protected void createMenuNew(String cmd, JComponent menu, List<Element> listItems, ActionListener al) {
		// Only the top-level call passes null and looks up the element by cmd. Recursive calls
		// pass the children directly. A missing element is logged, and nothing is added.
		if(listItems == null) {
			Element elementMenu = SwingFactory_HC.getInstance().getSubelementNew(cmd);
			if (elementMenu != null) {
				listItems = elementMenu.getChildren();
			} else {
				logger.warning("I18n-Error: Missing element "+ cmd);
			}
		}
		if(listItems == null) {
			return;
		}

		for (Element elementItem : listItems) {
			String type = elementItem.getName();
			String os = elementItem.getAttributeValue("os");
			// Elements marked "win", "mac" or "linux" are skipped on other systems. Other values,
			// or no os attribute, show the item everywhere.
			if (os != null) {
				if ((os.equals("win") && !HC_OS.isWindows()) ||
					(os.equals("mac") && !HC_OS.isMacOSX()) ||
					(os.equals("linux") && !HC_OS.isLinux())) {
					continue; // not shown for this OS
				}
			}
			// Element names other than these four are ignored.
			if (type.equals("jmenu")) {
				UMJMenu m = new UMJMenu();
				setMenuItemProperties(m, elementItem, al);
				menu.add(m);
				Element elemItemSubs = elementItem.getChild("subelements");
				if(elemItemSubs != null) {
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
				separator.setForeground(UMUIManager.lightGray);
				separator.setBackground(UMUIManager.mediumGray);
				// Separators are added only to a JMenu or JPopupMenu container; any other
				// component gets none.
				if(menu instanceof JMenu) {
					((JMenu)menu).add(separator);
				}
				else if(menu instanceof JPopupMenu) {
					((JPopupMenu)menu).add(separator);
				}
			}
		}
	}

	private void setMenuItemProperties(AbstractButton menuItem, Element elementItem, ActionListener al) {
		// Failures inside this block are only logged. Examples are an empty "sc" attribute, where
		// charAt(0) throws, or a non-boolean "enabled" value. The properties after the failing
		// step are skipped, but the listener and id below are still set.
		try {
			menuItem.setText(elementItem.getChildTextTrim("label"));
			Attribute attrSC = elementItem.getAttribute("sc");
			if (attrSC != null) {
				menuItem.setMnemonic(attrSC.getValue().charAt(0));
			}
			menuItem.setToolTipText(elementItem.getChildTextTrim("tt"));
			Attribute enabled = elementItem.getAttribute("enabled");
			if (enabled != null) {
				menuItem.setEnabled(enabled.getBooleanValue());
			}
		} catch (Exception e) {
			logger.warning(menuItem.getClass().getSimpleName() + ": The text could not be set");
		}
		menuItem.addActionListener(al);
		// The listener tells items apart by this id. Without an id attribute, both the action
		// command and the name are null.
		menuItem.setActionCommand(elementItem.getAttributeValue("id"));
		menuItem.setName(elementItem.getAttributeValue("id"));
	}
}
