/*
 * Extends the SwingX editor pane only to add the shared antialiasing rendering hints before normal
 * painting when the um.antialiased UI default is true.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.UIManager;

import org.jdesktop.swingx.JXEditorPane;

public class UMJEditorPane extends JXEditorPane {

	/**
	 * For using the antialiasing rendering hints if set
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = ((Graphics2D)g);
		if (UIManager.getBoolean("um.antialiased")) {
			g2d.addRenderingHints(UMUIManager_AC.renderingHints);
		}
		super.paintComponent(g2d);
	}

}
