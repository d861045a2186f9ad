/*
 * Base for settings pages: each subclass lays out its own controls and writes them back to
 * preferences when save() is called.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.ComponentFactory;

import javax.swing.JPanel;

/**
 * basis for setup-panels
 * 
 *
 */
public abstract class OptionsPanel extends JPanel {
	protected ComponentFactory messages;

	/**
	 * constructor
	 * 
	 *
	 */
	protected OptionsPanel() {
		super();		
		// Subclasses can take their message texts from this factory.
		this.messages = ComponentFactory.getFactory();
	}
	
	/**
	 * saves preferences in gui
	 * 
	 *
	 */
	public abstract void save();
}
