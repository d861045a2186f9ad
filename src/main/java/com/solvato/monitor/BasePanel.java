/*
 * Gives every monitor tab a common base whose content is placed with a BorderLayout from
 * construction.
 */
package com.solvato.monitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A tab of the performance monitor: a panel laid out with a border layout.
 */
public class BasePanel extends JPanel {

	public BasePanel() {
		super(new BorderLayout());
	}
}
