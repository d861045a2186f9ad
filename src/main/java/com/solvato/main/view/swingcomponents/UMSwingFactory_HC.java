/*
 * Extends SwingFactory_HC with a lazily created shared instance and factory methods for
 * MyUMJButton and UMJLabel. Swing popup menus are delegated to MenuFactory. AWT menus are built
 * here by walking an XML menu element recursively: jmenu, jmenuitem and jcheckboxmenuitem children
 * become AWT items whose action command and name come from the element's id attribute.
 */
package com.solvato.main.view.swingcomponents;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.util.MenuFactory;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import org.jdom2.Element;

/**
 * The program's UI texts: SwingFactory_HC over the language XML, with the program's own buttons,
 * labels and menus. getInstance and getUMInstance give the same shared factory.
 */
public class UMSwingFactory_HC extends SwingFactory_HC {

	protected UMSwingFactory_HC() {
		super();
	}

	public static synchronized UMSwingFactory_HC getInstance() {
		// The inherited static instance may be null or hold another SwingFactory_HC. It is
		// replaced in both cases, so the cast below cannot fail. Because the method is
		// synchronized, two threads cannot each create one.
		if (!(instance instanceof UMSwingFactory_HC)) {
			instance = new UMSwingFactory_HC();
		}
		return (UMSwingFactory_HC) instance;
	}

	public static UMSwingFactory_HC getUMInstance() {
		return getInstance();
	}

	public MyUMJButton createUMJButtonNew(String path) {
		MyUMJButton button = new MyUMJButton();
		updateJButtonNew(button, path);
		return button;
	}

	public UMJLabel createUMJLabelNew(String path) {
		UMJLabel label = new UMJLabel();
		updateJLabelNew(label, path);
		return label;
	}

	/** Menus are built by MenuFactory, with the program's menu items. */
	@Override
	public void createJPopupMenuNew(String path, JPopupMenu popupMenu, ActionListener listener) {
		MenuFactory.getInstance().createJPopupMenuNew(path, popupMenu, listener);
	}

	/** The same menu elements as AWT menu items, for the system tray. */
	public void createPopupMenuNew(String path, Menu menu, ActionListener listener) {
		Element menuElement = getSubelementNew(path);
		// A missing path only logs a warning and leaves the menu unchanged.
		if (menuElement == null) {
			logger.warning("I18n-Error: Missing element " + path);
			return;
		}
		addAwtMenuItems(menuElement, menu, listener);
	}

	private void addAwtMenuItems(Element menuElement, Menu menu, ActionListener listener) {
		for (Element item : menuElement.getChildren()) {
			String type = item.getName();
			MenuItem menuItem;
			if (type.equals("jmenu")) {
				Menu sub = new Menu(item.getChildTextTrim("label"));
				Element subs = item.getChild("subelements");
				if (subs != null) {
					// A jmenu without a subelements child becomes an empty submenu.
					addAwtMenuItems(subs, sub, listener);
				}
				menuItem = sub;
			} else if (type.equals("jmenuitem")) {
				menuItem = new MenuItem(item.getChildTextTrim("label"));
				menuItem.addActionListener(listener);
			} else if (type.equals("jcheckboxmenuitem")) {
				CheckboxMenuItem checkbox = new CheckboxMenuItem(item.getChildTextTrim("label"));
				// AWT checkbox items fire item events, not action events. Each state change is
				// therefore forwarded to the listener as an ACTION_PERFORMED event from the
				// checkbox, carrying its action command, which is the id set below.
				checkbox.addItemListener(e -> listener.actionPerformed(
						new ActionEvent(checkbox, ActionEvent.ACTION_PERFORMED, checkbox.getActionCommand())));
				menuItem = checkbox;
			} else {
				// Separators and unknown element names skip the id step below. Unknown names add
				// nothing to the menu.
				if (type.equals("separator")) {
					menu.addSeparator();
				}
				continue;
			}
			// A missing id attribute yields null here, and AWT then reports the item's label as
			// its action command.
			menuItem.setActionCommand(item.getAttributeValue("id"));
			menuItem.setName(item.getAttributeValue("id"));
			menu.add(menuItem);
		}
	}
}
