/*
 * Box drawn in UMUIManager headline colors and font. applyStyle overrides the superclass styling
 * for both the box and its title label, and each look-and-feel update reapplies the colors, though
 * not the fonts.
 */
package com.solvato.main.controls;

import com.solvato.main.view.skinning.UMUIManager;

public class MyUMBox extends UMBox {

	public MyUMBox(String title) {
		super(title);

	}
	@Override
	protected void applyStyle() {
		super.applyStyle();
		setBackground(UMUIManager.headlineBackground);
		setForeground(UMUIManager.headlineForeground);			
		setFont(UMUIManager.getInstance().headlineFont);

		titleLabel.setForeground(UMUIManager.headlineForeground);	
		titleLabel.setFont(UMUIManager.getInstance().headlineFont);
	}
	@Override
	public void updateUI() {
		super.updateUI();
		setBackground(UMUIManager.headlineBackground);
		setForeground(UMUIManager.headlineForeground);
	}
}
