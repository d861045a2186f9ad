package com.solvato.main.view.swingcomponents;

import javax.swing.JRadioButtonMenuItem;

/**
 * The program's radio menu item.
 */
public class UMJRadioButtonMenuItem extends JRadioButtonMenuItem {

	private static final long serialVersionUID = 1L;

	public UMJRadioButtonMenuItem() {
		super();
	}

	public UMJRadioButtonMenuItem(String text) {
		super(text);
	}
}
