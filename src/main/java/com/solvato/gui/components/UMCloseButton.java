/*
 * Skinned close button with icons loaded from the classpath; the disabled icon also serves when
 * disabled and selected, and the pressed icon is the same as the normal one.
 */
package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJButton;

import javax.swing.ImageIcon;

public class UMCloseButton extends UMJButton {
	
	public UMCloseButton() {
		super();

		this.setIcon( new ImageIcon( getClass().getResource( "/com/solvato/gui/res/pics/icon-close.png")));
		this.setDisabledIcon( new ImageIcon( getClass().getResource( "/com/solvato/gui/res/pics/icon-close-disabled.png")));
		this.setDisabledSelectedIcon( this.getDisabledIcon());
		this.setPressedIcon( this.getIcon());
		this.setIsSkinnedButton();
	}
}
