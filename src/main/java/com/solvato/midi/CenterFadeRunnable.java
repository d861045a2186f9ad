/*
 * Runs on the Swing thread for a CenterFadeAction stroke and advances the middle mixer's fading
 * panel only when the stroke's second data byte reaches the controller's center value.
 */
package com.solvato.midi;

import com.solvato.widgets.mixer.MixerPanel;

import java.util.Objects;

final class CenterFadeRunnable implements Runnable {

	private MidiStroke stroke;
	private CenterFadeAction handler;
	
	CenterFadeRunnable(final CenterFadeAction handler, final MidiStroke stroke) {
		this.stroke = stroke;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		if (this.stroke.getData2() >= this.handler.controller.data2CenterValue) {
			MixerPanel.getInstance().channelMixerMid.fadingPanel.clickNext();
		}
	}
}
