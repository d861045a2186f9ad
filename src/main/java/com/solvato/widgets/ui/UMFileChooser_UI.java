/*
 * Metal file chooser look that passes approve-button creation straight to the Metal UI, so it
 * behaves like MetalFileChooserUI.
 */
package com.solvato.widgets.ui;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class UMFileChooser_UI extends MetalFileChooserUI {
	public UMFileChooser_UI(JFileChooser fc) {
		super(fc);
	}

	@Override
	public JButton getApproveButton(JFileChooser fc) {
		return super.getApproveButton(fc);
	}
}
