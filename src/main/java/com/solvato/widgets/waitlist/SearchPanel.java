/*
 * Opaque empty panel filled with a plain yellow background.
 */
package com.solvato.widgets.waitlist;

import java.awt.Color;

import javax.swing.JPanel;

public class SearchPanel extends JPanel {
	
	public SearchPanel() {
		setOpaque(true);
		setBackground(Color.yellow);
	}

}
