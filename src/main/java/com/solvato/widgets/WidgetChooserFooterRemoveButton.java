/*
 * Remove button that takes the general remove skin once umSkin is set, trying first during
 * construction.
 */
package com.solvato.widgets;

import com.solvato.widgets.ui.UMButton;

public abstract class WidgetChooserFooterRemoveButton extends UMButton {

	@Override
	public void updateUI() {
		if( this.umSkin!=null ) {
			this.skinItNew("general/jbutton[@id='remove']");
		}
	}

	public WidgetChooserFooterRemoveButton() {
		this.updateUI();
	}

}
