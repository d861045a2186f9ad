/*
 * Base class for toggle buttons that act for one sound player. Constructors take the player
 * directly or through a panel. Most of them build the action name, make the button its own item
 * listener, and apply localized text through the Swing factory. Subclasses react to clicks by
 * implementing itemStateChanged.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.widgets.ui.UMToggleButtonSimple;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class SoundPlayerToggleButton extends UMToggleButtonSimple implements ItemListener {

	protected SoundPlayerPanel soundPlayerPanel;

	/**
	 * Creates a SoundPlayerToggleButton
	 * 
	 * @param soundPlayerPanel
	 * @param i18nID
	 */
	public SoundPlayerToggleButton(SoundPlayerPanel soundPlayerPanel, String i18nID) {
		// The panel field is set only after the chained constructor returns, so it is still null
		// while that constructor runs.
		this(soundPlayerPanel.getPlayer(), i18nID, "");
		this.soundPlayerPanel = soundPlayerPanel;
	}

	public SoundPlayerToggleButton(Player player, String i18nID) {
		this(player, i18nID, "");
	}

	/**
	 * Calls the no-argument super constructor and stores actionName without a player prefix, so no
	 * player is set here.
	 */
	public SoundPlayerToggleButton(String i18nID, String actionName) {
		this.actionName = actionName;

		addItemListener(this);
		UMSwingFactory_HC.getInstance().updateJButton(this, i18nID);
	}

	/**
	 * Creates a SoundPlayerToggleButton
	 * 
	 * @param soundPlayerPanel
	 * @param i18nID
	 * @param actionName
	 */
	public SoundPlayerToggleButton(SoundPlayerPanel soundPlayerPanel, String i18nID, String actionName) {
		this(soundPlayerPanel.getPlayer(), i18nID, actionName);
		this.soundPlayerPanel = soundPlayerPanel;
	}

	public SoundPlayerToggleButton(Player player, String i18nID, String actionName) {
		super(player);
		// Prefixes the action name with the player id, so player 2 and "play" give "p2_play"; a
		// null player throws here.
		this.actionName = "p" + player.getId() + "_" + actionName;
		this.player = player;
		addItemListener(this);
		UMSwingFactory_HC.getInstance().updateJButton(this, i18nID);
	}

	/**
	 * Unlike the other public constructors, this one registers no item listener and applies no
	 * localized text.
	 */
	public SoundPlayerToggleButton(SoundPlayerPanel soundPlayerPanel) {
		super(soundPlayerPanel.getPlayer());
		this.soundPlayerPanel = soundPlayerPanel;
	}

	protected SoundPlayerToggleButton(Player player) {
		super(player);
	}

	/**
	 * Listener for the button elements which implements the particular ItemListeners.
	 * 
	 * Implement this method in the actual button classes.
	 */
	@Override
	public abstract void itemStateChanged(ItemEvent e);

	@Override
	public int getPlayerID() {

		// Returns -1 when no player is set, for example after the constructor that takes only
		// texts.
		if (player != null) {
			return player.getId();
		}
		return -1;
	}

}
