/*
 * Metal file chooser UI whose getApproveButton override returns the superclass's approve button
 * unchanged.
 */
package com.solvato.widgets.ui;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * Provide access to the metal UI
 *
 */
public class UMFileChooser_UI extends MetalFileChooserUI {

	public UMFileChooser_UI(JFileChooser fileChooser) {
		super(fileChooser);
	}
	
	@Override
	public JButton getApproveButton(JFileChooser fc) {
		JButton b = super.getApproveButton(fc);
		
		return b;
	}
}
