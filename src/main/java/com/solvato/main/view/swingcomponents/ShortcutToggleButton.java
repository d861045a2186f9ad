/*
 * Toggle button that adds its keyboard shortcut to the tooltip on first request. Its refresh()
 * sets the selection from the preference flag named by actionName.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.controls.KeyMapping;
import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * permits the display of the shortcut in the tooltip
 */
public class ShortcutToggleButton extends JToggleButton implements StringValued {

	/**
	 * Shared preferences; both constructors assign it, and refresh() reads it.
	 */
	protected AppPreferences preferences;
	
	/**
	 * Null until a keystroke is found. It is set before the tooltip is rebuilt, so
	 * getToolTipText() and getValue2() do not call each other again.
	 */
	protected String shortcutText;

	/**
	 * Neither constructor here assigns it; refresh() and the shortcut lookup both key on it.
	 */
	protected String actionName;

	public ShortcutToggleButton() {

		super();
		preferences = AppPreferences.getInstance();

	}

	/**
	 * @param text
	 */
	public ShortcutToggleButton(String text) {

		super(text);
		preferences = AppPreferences.getInstance();

	}

	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		if (AppPreferences.getInstance().isAntialiasing())
			g2.addRenderingHints(ThemeManager.getInstance().renderingHints);

		super.paintComponent(g2);

	}
	
	public final String getValue2() {
		
		if (shortcutText == null) {

			final KeyStroke ks = KeyMapping.getInstance().findKeyStroke(actionName);
			if (ks != null) {

				String text = KeyEvent.getKeyText(ks.getKeyCode());
				String modText = KeyEvent.getKeyModifiersText(ks.getModifiers());
				shortcutText = modText + "+" + text;

				this.setToolTipText(getToolTipText() + " (" + shortcutText + ")");

			}

		}

		return shortcutText;

	}
	
	public String getToolTipText() {
		
		if (shortcutText == null) {
			
			getValue2();
		}
		
		return super.getToolTipText();
	}
	
	public void refresh() {
		
		// The selection follows the stored flag each time refresh() runs; the flag is not written
		// back.
		setSelected(preferences.getFlag(actionName));
		
	}

}
