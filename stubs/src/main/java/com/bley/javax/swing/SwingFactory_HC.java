/*
 * Stand-in for com.bley.javax.swing.SwingFactory_HC (the maker's private helper library, served
 * by no registry): UI texts read from the language XML by paths such as
 * "general/jbutton[@id='ok']", and Swing components and menus set up from them.
 *
 * The language file is res/locales/i18n.xml (English) or res/locales/i18n_<language>.xml below
 * the working folder, else the same path on the class path. An element's text is its "text" or
 * "label" child, else its own text; "tt" holds a tool tip, the attribute "sc" a mnemonic. Menus:
 * jmenu (label, subelements), jmenuitem, jcheckboxmenuitem and separator elements, the "id"
 * attribute giving the action command.
 */
package com.bley.javax.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import com.bley.javax.xml.JDOM_HC;

public class SwingFactory_HC {

	/** A text with its tool tip. */
	public static class I18NMessage {
		public String text;
		public String tooltip;

		public I18NMessage(String text, String tooltip) {
			this.text = text;
			this.tooltip = tooltip;
		}
	}

	protected static final Logger logger = Logger.getLogger("com.bley.javax.swing");

	protected static SwingFactory_HC instance;

	protected static File localeDirectory = new File("res/locales");

	private Element rootElement;

	protected SwingFactory_HC() {
		changeLocale(Locale.getDefault());
	}

	public static synchronized SwingFactory_HC getInstance() {
		if (instance == null) {
			instance = new SwingFactory_HC();
		}
		return instance;
	}

	/**
	 * Loads the language file of the locale's language, or the English one when there is none.
	 * The texts loaded before stay when no file can be read.
	 */
	public void changeLocale(Locale newLocale) {
		String lang = newLocale == null ? "" : newLocale.getLanguage();
		String[] names = lang.isEmpty() || lang.equals("en") ? new String[] { "i18n.xml" }
				: new String[] { "i18n_" + lang + ".xml", "i18n.xml" };
		for (String name : names) {
			Element root = load(name);
			if (root != null) {
				rootElement = root;
				return;
			}
		}
		logger.warning("No language file in " + localeDirectory.getAbsolutePath());
	}

	private Element load(String name) {
		try {
			SAXBuilder builder = new SAXBuilder();
			Document doc;
			File file = new File(localeDirectory, name);
			if (file.isFile()) {
				doc = builder.build(file);
			} else {
				URL url = SwingFactory_HC.class.getResource("/res/locales/" + name);
				if (url == null) {
					return null;
				}
				try (InputStream in = url.openStream()) {
					doc = builder.build(in);
				}
			}
			return doc.getRootElement();
		} catch (Exception e) {
			logger.log(Level.WARNING, "Could not read language file " + name, e);
			return null;
		}
	}

	/** The element at the path below the language file's root, or null. */
	public Element getSubelementNew(String path) {
		return JDOM_HC.getSubelementNew(rootElement, path);
	}

	/** Old keys are comma separated ("soundplayer,b_play"); they name the same path. */
	protected static String toPath(String key) {
		return key.indexOf(',') >= 0 && key.indexOf('/') < 0 ? key.replace(',', '/') : key;
	}

	private static String textOf(Element el) {
		Element text = el.getChild("text");
		if (text == null) {
			text = el.getChild("label");
		}
		return (text != null ? text : el).getTextTrim();
	}

	/**
	 * A missing text is made from the path's last name or id, so the UI still reads:
	 * "general/jbutton[@id='save_as']" gives "Save as".
	 */
	protected static String fallbackText(String path) {
		String[] steps = path.split("/");
		int i = steps.length - 1;
		while (i > 0 && steps[i].matches("text|label|title|message|tt")) {
			i--;
		}
		String step = steps[i];
		int idAt = step.indexOf("[@id='");
		String name = idAt >= 0 ? step.substring(idAt + 6, step.indexOf('\'', idAt + 6)) : step.replaceAll("\\[.*", "");
		name = name.replace('_', ' ').trim();
		return name.isEmpty() ? path : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	public String createMessageNew(String path) {
		Element el = getSubelementNew(path);
		if (el == null) {
			logger.fine("I18n: missing " + path);
			return path.endsWith("/tt") ? "" : fallbackText(path);
		}
		return textOf(el);
	}

	public String createMessage(String key) {
		return createMessageNew(toPath(key));
	}

	/** The text of the element with the id below the old style key. */
	public String createMessage(String key, String id) {
		return createMessageNew(toPath(key) + "[@id='" + id + "']");
	}

	/** With html, the text comes as HTML, so markup in the language file is shown. */
	public String createMessageNew(String path, boolean html) {
		String text = createMessageNew(path);
		return html && !text.startsWith("<html>") ? "<html>" + text + "</html>" : text;
	}

	public I18NMessage createI18NMessageNew(String path) {
		Element el = getSubelementNew(path);
		if (el == null) {
			return new I18NMessage(fallbackText(path), null);
		}
		return new I18NMessage(textOf(el), el.getChildTextTrim("tt"));
	}

	public String getMessageBoxTitle() {
		return createMessageNew("general/messagebox/title");
	}

	private I18NMessage forComponent(JComponent component, String path) {
		I18NMessage msg = createI18NMessageNew(path);
		if (msg.tooltip != null && !msg.tooltip.isEmpty()) {
			component.setToolTipText(msg.tooltip);
		}
		return msg;
	}

	private void setMnemonic(AbstractButton button, String path) {
		Element el = getSubelementNew(path);
		String sc = el == null ? null : el.getAttributeValue("sc");
		if (sc != null && !sc.isEmpty()) {
			button.setMnemonic(sc.charAt(0));
		}
	}

	public void updateJButtonNew(AbstractButton button, String path) {
		button.setText(forComponent(button, path).text);
		setMnemonic(button, path);
	}

	public void updateJButton(AbstractButton button, String key) {
		updateJButtonNew(button, toPath(key));
	}

	public void updateJCheckBoxNew(AbstractButton checkBox, String path) {
		updateJButtonNew(checkBox, path);
	}

	/** With html, the text is set as HTML. */
	public void updateJCheckBoxNew(AbstractButton checkBox, String path, boolean html) {
		updateJButtonNew(checkBox, path);
		if (html) {
			checkBox.setText(createMessageNew(path, true));
		}
	}

	public void updateJRadioButton(AbstractButton radioButton, String path) {
		updateJButtonNew(radioButton, toPath(path));
	}

	public void updateJLabelNew(JLabel label, String path) {
		label.setText(forComponent(label, path).text);
	}

	public void updateJLabel(JLabel label, String key) {
		updateJLabelNew(label, toPath(key));
	}

	public JButton createJButtonNew(String path) {
		JButton button = new JButton();
		updateJButtonNew(button, path);
		return button;
	}

	public JButton createJButton(String key) {
		return createJButtonNew(toPath(key));
	}

	public JLabel createJLabel(String path) {
		JLabel label = new JLabel();
		updateJLabelNew(label, toPath(path));
		return label;
	}

	/** Text fields take only the tool tip; their text is the user's. */
	public void updateJTextFieldNew(JTextComponent textField, String path) {
		forComponent(textField, path);
	}

	public void updateJScrollBar(JComponent scrollBar, String key) {
		forComponent(scrollBar, toPath(key));
	}

	public void createJPopupMenu(String key, JPopupMenu popupMenu, ActionListener listener) {
		createJPopupMenuNew(toPath(key), popupMenu, listener);
	}

	/** Fills the popup menu with the items of the menu element at the path. */
	public void createJPopupMenuNew(String path, JPopupMenu popupMenu, ActionListener listener) {
		Element menu = getSubelementNew(path);
		if (menu == null) {
			logger.warning("I18n: missing menu " + path);
			return;
		}
		addMenuItems(menu, popupMenu, listener);
	}

	private void addMenuItems(Element menuElement, JComponent menu, ActionListener listener) {
		for (Element item : menuElement.getChildren()) {
			String type = item.getName();
			AbstractButton button;
			if (type.equals("jmenu")) {
				JMenu sub = new JMenu();
				Element subs = item.getChild("subelements");
				if (subs != null) {
					addMenuItems(subs, sub, listener);
				}
				button = sub;
			} else if (type.equals("jmenuitem")) {
				button = new JMenuItem();
			} else if (type.equals("jcheckboxmenuitem")) {
				button = new JCheckBoxMenuItem();
			} else {
				if (type.equals("separator")) {
					menu.add(new JSeparator());
				}
				continue;
			}
			button.setText(item.getChildTextTrim("label"));
			String tt = item.getChildTextTrim("tt");
			if (tt != null && !tt.isEmpty()) {
				button.setToolTipText(tt);
			}
			String sc = item.getAttributeValue("sc");
			if (sc != null && !sc.isEmpty()) {
				button.setMnemonic(sc.charAt(0));
			}
			if (!(button instanceof JMenu)) {
				button.addActionListener(listener);
			}
			button.setActionCommand(item.getAttributeValue("id"));
			button.setName(item.getAttributeValue("id"));
			menu.add(button);
		}
	}

	/** The menu item with the action command, searched through sub menus too, or null. */
	public JMenuItem getMenuItem(Container menu, String actionCommand) {
		Component[] children = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
		for (Component c : children) {
			if (c instanceof JMenuItem && actionCommand.equals(((JMenuItem) c).getActionCommand())) {
				return (JMenuItem) c;
			}
			if (c instanceof Container) {
				JMenuItem found = getMenuItem((Container) c, actionCommand);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public JMenuItem getJMenutItem(Container menu, String actionCommand) {
		return getMenuItem(menu, actionCommand);
	}

	public JMenu getMenu(Container menu, String actionCommand) {
		JMenuItem item = getMenuItem(menu, actionCommand);
		return item instanceof JMenu ? (JMenu) item : null;
	}

	public void setMenuItemEnabled(Container menu, String actionCommand, boolean enabled) {
		JMenuItem item = getMenuItem(menu, actionCommand);
		if (item != null) {
			item.setEnabled(enabled);
		}
	}

	public void setMenuVisible(Container menu, String actionCommand, boolean visible) {
		JMenuItem item = getMenuItem(menu, actionCommand);
		if (item != null) {
			item.setVisible(visible);
		}
	}
}
