/*
 * A skinned sound player button that opens the shared pitch dialog for its panel's player next to
 * the button and then reports a click to observers. Its observer ID joins the component type with
 * the player ID.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;

public class FaderPitchConfigButton extends SoundPlayerButton {

	public FaderPitchConfigButton( final SoundPlayerPanel soundPlayer ) {
		super( soundPlayer, "soundplayer,b_pitchconfig", "show_pitch_config" );

		skinItNew( "dualsoundplayer/soundplayer/pitchpanel/jbutton[@id='config']" );
	}

	@Override
	public void actionPerformed( final ActionEvent e ) {
		// getInstance switches the shared dialog to this player. showAt centres the dialog on the
		// button's top-left screen point.
		FaderPitchConfig.getInstance( panelPlayer.getPlayerId() ).showAt( true, getLocationOnScreen() );

		notifyObservableButtonListeners( ButtonMode.STATE_CLICKED );
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.SP_BUTTON_PITCHCONFIG.getType() + "_"
				+ panelPlayer.getPlayerId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SP_BUTTON_PITCHCONFIG
				.getObservableUIComponentType();
	}
}
