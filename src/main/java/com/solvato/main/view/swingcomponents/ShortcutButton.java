/*
 * Button whose tooltip gains its keyboard shortcut. The shortcut is looked up through KeyMapping
 * by the button's action name the first time the tooltip or getValue2() is requested, and is
 * cached once found.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.controls.KeyMapping;
import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;

/**
 * button that shows its key shortcut in the tooltip.
 */
public class ShortcutButton extends JButton implements StringValued {

	protected String shortcutText;

	protected String actionName;

	public ShortcutButton() {

		super();

		shortcutText = null;

	}

	/**
	 * @param text
	 */
	public ShortcutButton(String text) {

		super(text);

	}

	/**
	 * @param icon
	 */
	public ShortcutButton(Icon icon) {

		super(icon);

	}

	/**
	 * @param text
	 * @param actionName
	 */
	public ShortcutButton(String text, String actionName) {

		super();

		this.actionName = actionName;

		// The only constructor that stores an action name; it hands the text setup to
		// ComponentFactory.
		ComponentFactory.getInstance().updateJButton(this, text);

	}

	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		if (AppPreferences.getInstance().isAntialiasing())
			g2.addRenderingHints(ThemeManager.getInstance().renderingHints);

		super.paintComponent(g2);

	}


	public final void refresh() {

		/* no refresh() needed in this class */

	}

	public final String getValue2() {

		if (shortcutText == null) {

			KeyMapping keymapping = KeyMapping.getInstance();
			final KeyStroke ks = keymapping.findKeyStroke(actionName);

			if (ks != null) {

				String text = KeyEvent.getKeyText(ks.getKeyCode());
				String modText = KeyEvent.getKeyModifiersText(ks.getModifiers());
				// Cached before the tooltip is rebuilt, so the nested getToolTipText() call sees
				// non-null text and does not re-enter getValue2(). For example, modifiers "Ctrl"
				// and key "S" give "Ctrl+S".
				shortcutText = modText + "+" + text;

				this.setToolTipText(getToolTipText() + " (" + shortcutText + ")");

			}

		}

		// Stays null when no keystroke is mapped, so the lookup repeats on every later call.
		return shortcutText;

	}
	
	
	public String getToolTipText() {
		
		if (shortcutText == null) {
			
			getValue2();
		}
		
		return super.getToolTipText();
	}

}
