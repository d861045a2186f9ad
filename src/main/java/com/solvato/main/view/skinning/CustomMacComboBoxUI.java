/*
 * Aqua combo box delegate that shows the popup once more, on a later event-queue pass, whenever a
 * paint finds it has just become visible.
 */
package com.solvato.main.view.skinning;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

import org.violetlib.aqua.AquaComboBoxUI;

public class CustomMacComboBoxUI extends AquaComboBoxUI
{


	public static ComponentUI createUI(JComponent c) {
		return new CustomMacComboBoxUI();
	}
	

	private boolean popupWasVisible = false;
	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint( g, c );
		// Comparing with the previous paint's state means show() is queued only on the
		// hidden-to-visible change, not on every repaint while the popup stays open.
		boolean currentPopupVisibility = popup.isVisible();
		// Popup beim Sichtbarwerden noch einmal anzeigen
		if ( currentPopupVisibility && !popupWasVisible ) {	
			SwingUtilities.invokeLater( () -> popup.show() );
		}
		popupWasVisible = currentPopupVisibility;
	}

	
}
