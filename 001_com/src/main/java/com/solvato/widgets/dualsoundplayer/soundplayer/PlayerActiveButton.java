/*
 * A toggle button that turns a player on or off and sends STATE_ON or STATE_OFF to observers
 * whenever its selection changes. Its observer ID is built from the component type and its
 * player's ID. Its skin comes from the cuepoint0 element, with the same layout parameters as the
 * mini player button.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.jdom.Element;

@SuppressWarnings("serial")
public class PlayerActiveButton extends UMToggleButton {

	private String observableUIComponentIDs;

	public PlayerActiveButton(final String txt, final String observableUIComponentIDs) {
		super(txt);
		this.observableUIComponentIDs = observableUIComponentIDs;

		// Registered in the constructor, so setSelected calls from code notify observers just like
		// user clicks.
		addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					PlayerActiveButton.this.notifyObservableButtonListeners(ButtonMode.STATE_ON);
				} else {
					PlayerActiveButton.this.notifyObservableButtonListeners(ButtonMode.STATE_OFF);
				}

			}
		});
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE.getType()
				+ "_" + player.getPlayerId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE.getObservableUIComponentType();
	}

	/**
	 * Reports the ID of the current observable button state, not the raw selection flag.
	 */
	@Override
	public String getComponentState() {
		return getObservableButtonState().getId();
	}

	/**
	 * Uses the same mapping as the constructor's listener, but is not registered as a listener
	 * here, so it runs only when called directly.
	 */
	public void handleItemStateChanged(final ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			notifyObservableButtonListeners(ButtonMode.STATE_ON);
		} else {
			notifyObservableButtonListeners(ButtonMode.STATE_OFF);
		}
	}

	/**
	 * Writes cell 0 0 with a minimum width of 25 into the skin element before applying it.
	 */
	@Override
	public void updateUI() {
		Element settings = UMSkin.getInstance().getElementNew("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint0']");
		settings.getChild("settings").setAttribute("componentparams", "cell 0 0,wmin 25");
		HC_Skinning.applySkin(settings, this);
	}

	/**
	 * Delegates to the inherited player.
	 */
	@Override
	public int getPlayerID() {
		return player.getPlayerId();
	}
};
