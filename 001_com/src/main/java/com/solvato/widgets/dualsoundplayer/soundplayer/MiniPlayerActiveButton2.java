/*
 * A toggle button that returns the ID string passed in as its observer ID and reports player ID
 * -1. Its skin is taken from the cuepoint0 skin element with the componentparams attribute
 * overwritten.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ui.UMToggleButton;

import org.jdom.Element;

@SuppressWarnings("serial")
class MiniPlayerActiveButton2 extends UMToggleButton {

	private String observableUIComponentIDs;

	public MiniPlayerActiveButton2(final String txt, final String observableUIComponentIDs) {
		super(txt);
		this.observableUIComponentIDs = observableUIComponentIDs;
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return observableUIComponentIDs;
	}

	/**
	 * Replaces the look-and-feel update with the skin. It sets the attribute on the element that
	 * getElementNew returns before applying it, so every updateUI call, including any made while
	 * the superclass is constructed, gets the same layout parameters.
	 */
	@Override
	public void updateUI() {
		Element settings = UMSkin.getInstance().getElementNew("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint0']");
		settings.getChild("settings").setAttribute("componentparams", "cell 0 0,wmin 25");
		HC_Skinning.applySkin(settings, this);
	}

	@Override
	public int getPlayerID() {
		return -1;
	}
};
