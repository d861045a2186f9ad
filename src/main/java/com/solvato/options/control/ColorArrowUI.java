/*
 * Combo box UI that swaps in an icon arrow button and, on macOS only, paints the value area
 * itself. It picks the color from the dark or light appearance read off the arrow button. The flag
 * isMacOSarkMode is shared state: a listener registered in configureArrowButton updates it on
 * appearance changes, and each paint refreshes it as well.
 */
package com.solvato.options.control;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.util.HC_OS;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * On macOS the value background is painted black in Dark-Mode and light grey in Light-Mode
 * for an enabled combobox, and with the look and feel's disabled color otherwise.
 */
public class ColorArrowUI extends BasicComboBoxUI {
	boolean isMacOSarkMode = false;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Swing look-and-feel factory method; each call returns a fresh instance, so no appearance
	 * state is shared between combo boxes.
	 */
	public static ComboBoxUI createUI(JComponent c) {
        return new ColorArrowUI();
    }
	
	@Override
	public void configureArrowButton() {
		super.configureArrowButton();
		// BasicComboBoxUI has already stored the result of createArrowButton in arrowButton by the
		// time this runs, so the listener watches that button.
		UMUIManager.addAppearanceListener(arrowButton, new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				isMacOSarkMode = UMUIManager.isDarkAppearance(arrowButton);
			}
        });
	}
	
	@Override
	protected JButton createArrowButton() {
		JButton jArrowButton = null;
		UMJButton _jButton;
		
		ImageIcon iconArrow = null;
		// Absolute classpath path; getResource yields null when the image is not packaged, which
		// leads to the text fallback below.
		URL iconArrowUrl = getClass().getResource("/res/pics/icons/icon-arrow-down-black.png");
		if (iconArrowUrl != null) {
			iconArrow = new ImageIcon(iconArrowUrl);
		}

		_jButton = new UMJButton(iconArrow);
		_jButton.setOpaque(false);
		// fall back to a text arrow if the icon resource is missing
		if (iconArrow == null) {
			_jButton.setText("V");
		}
		jArrowButton = _jButton;
		
		return jArrowButton;
	}
	
	@Override
	public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
		if (HC_OS.isMacOSX()) {
			// Re-read on every paint so the color matches even if no appearance event has arrived
			// yet.
			isMacOSarkMode = UMUIManager.isDarkAppearance(arrowButton);
			// The color is saved and restored because later painting of the combo box reuses the
			// same Graphics context.
			Color savedColor = g.getColor();
			if (comboBox.isEnabled()) {
				g.setColor(isMacOSarkMode ? Color.black : new Color(238,238,238));
			} else {
				g.setColor ( UIManager.getColor( "ComboBox.disabledBackground" ) );
			}
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(savedColor);
		}
	}
}
