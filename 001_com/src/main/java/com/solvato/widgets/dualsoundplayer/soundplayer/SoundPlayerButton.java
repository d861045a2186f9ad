/*
 * An abstract base for sound player buttons that acts as its own ActionListener and ItemListener.
 * Constructors that receive a panel store it before initButton2 runs, so the action name gets a
 * "p<id>_" prefix and panelPlayer is set. Initialisation also hides the border and focus painting,
 * makes the button non-focusable and applies the skin by old-style or new-style ID. Subclasses
 * provide actionPerformed, and item changes map to STATE_ON or STATE_OFF.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.widgets.ui.UMButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class SoundPlayerButton extends UMButton implements ActionListener, ItemListener {

	protected SoundPlayerPanel panel;
	protected Player panelPlayer;

	/**
	 * panel is still null here, so the action name stays without a prefix and panelPlayer stays
	 * null.
	 */
	public SoundPlayerButton(final String i18nID, final String actionName) {
		super(i18nID,actionName);
		initButton2(i18nID, actionName, false);
	}

	/**
	 * Sets nothing up; a subclass must call initButton2 or initButton3 itself.
	 */
	public SoundPlayerButton() {
	}

	public SoundPlayerButton(final SoundPlayerPanel soundPlayer, final String i18nID) {
		this(soundPlayer, i18nID, "");
	}

	/**
	 * For example, a panel with ID 1 and action "show_pitch_config" gives "p1_show_pitch_config".
	 */
	public SoundPlayerButton( final SoundPlayerPanel soundPlayer, final String i18nID,
			final String actionName ) {
		super(soundPlayer.getPlayer());
		panel = soundPlayer;
		this.initButton2(i18nID, actionName, false);
	}

	public SoundPlayerButton( final SoundPlayerPanel soundPlayer, final String i18nID,
			final String actionName, boolean newIDStyle ) {
		super(soundPlayer.getPlayer());
		panel = soundPlayer;
		this.initButton2( i18nID, actionName, newIDStyle );
	}

	/**
	 * Stores the panel but adds no listener or skin, and leaves panelPlayer null until an init
	 * method is called.
	 */
	public SoundPlayerButton( final SoundPlayerPanel panel2 ) {
		super(panel2.getPlayer());
		panel = panel2;
	}

	@Override
	public abstract void actionPerformed( ActionEvent e );

	/**
	 * Registers this object as an action listener, so calling it, or initButton3, more than once
	 * makes each click run actionPerformed several times.
	 */
	protected void initButton2( final String i18nID, final String actionName, boolean newIDStyle ) {
		if( panel != null ) {
			this.actionName = "p" + panel.getPlayerID2() + "_" + actionName;
			panelPlayer =  panel.getPlayer();
		} else {
			this.actionName = actionName;
		}
		addActionListener( this );
		setBorderPainted( false );
		setFocusPainted( false );
		setFocusable( false );
		if( newIDStyle ) {
			UMSwingFactory_HC.getInstance().updateJButtonNew( this, i18nID );
		} else {
			UMSwingFactory_HC.getInstance().updateJButton( this, i18nID );
		}
	}

	/**
	 * Does the same as initButton2 with newIDStyle set to true.
	 */
	protected void initButton3( final String i18nID, final String actionName ) {	
		if( panel != null ) {
			this.actionName = "p" + panel.getPlayerID2() + "_" + actionName;
			panelPlayer =  panel.getPlayer();
		} else {
			this.actionName = actionName;
		}
		addActionListener( this );
		setBorderPainted( false );
		setFocusPainted( false );
		setFocusable( false );
		UMSwingFactory_HC.getInstance().updateJButtonNew( this, i18nID );
	}

	@Override
	public void itemStateChanged( final ItemEvent e ) {
		// override on demand
		if( e.getStateChange() == ItemEvent.SELECTED ) {
			notifyObservableButtonListeners( ButtonMode.STATE_ON );
		} else {
			notifyObservableButtonListeners( ButtonMode.STATE_OFF );
		}
	}
}
