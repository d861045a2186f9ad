/*
 * Box whose look-and-feel update applies UMUIManager colors; the box background and foreground are
 * set last, so they are what remains.
 */
package com.solvato.main.controls;

import com.solvato.main.view.skinning.UMUIManager;

public class MyUMBox2 extends UMBox2 {

	public MyUMBox2(UMBoxContainer container) {
		super(container);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		this.setBackground(UMUIManager.headlineBackground);
		this.setForeground(UMUIManager.headlineForeground);

		this.setBackground(UMUIManager.boxBackground);
		this.setForeground(UMUIManager.boxForeground);
	}
}
