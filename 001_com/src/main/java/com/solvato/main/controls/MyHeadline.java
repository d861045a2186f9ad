/*
 * Label styled with UMUIManager headline colors and fonts. Every look-and-feel update switches it
 * to the small font, and refreshStyle gives it an opaque headline-colored background.
 */
package com.solvato.main.controls;

import com.solvato.main.view.skinning.UMUIManager;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MyHeadline extends JLabel {

	public MyHeadline() {
		super();
	}

	public MyHeadline(Icon image) {
		super(image);
	}

	public MyHeadline(String text) {
		super(text);
	}

	public MyHeadline(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public MyHeadline(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public MyHeadline(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}


	protected void applyHeadlineStyle() {
		
		
		setBackground(UMUIManager.headlineBackground);
		setForeground(UMUIManager.headlineForeground);
		setFont( UMUIManager.getInstance().headlineFont );

	}

	protected void applySmallStyle() {
	
		setFont( UMUIManager.getInstance().smallFont );
	}

	/**
	 * Calls JLabel's updateUI directly, skipping this class's override, so the small font is not
	 * reapplied here.
	 */
	public void refreshStyle() {
		super.updateUI();
		// A JLabel is not opaque by default and would not paint the background color set next.
		this.setOpaque(true);
		setBackground(UMUIManager.headlineBackground);
		setForeground(UMUIManager.headlineForeground);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		setFont( UMUIManager.getInstance().smallFont );
	}

}
