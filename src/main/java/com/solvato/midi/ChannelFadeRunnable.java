/*
 * Handles a ChannelFadeAction stroke on the Swing thread: a value at or above the controller's
 * center value marks a press, and a lower value marks a release.
 */
package com.solvato.midi;

import com.solvato.widgets.mixer.MixerPanel;

import java.util.Objects;

final class ChannelFadeRunnable implements Runnable {

	private MidiStroke stroke;
	private ChannelFadeAction handler;
	
	ChannelFadeRunnable(final ChannelFadeAction handler, final MidiStroke stroke) {
		this.stroke = stroke;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		if (this.stroke.getData2() >= this.handler.controller.data2CenterValue) {
			// The release measures from this shared timestamp, so a release 700 ms after the press
			// runs clickNext and a release after 300 ms runs the short fade.
			this.handler.controller.startTimeADJ_Next = System.currentTimeMillis();
		} else {
			// Held longer than 500 ms?
			if ((System.currentTimeMillis() - this.handler.controller.startTimeADJ_Next) > 500 ) {
				MixerPanel.getInstance().channelMixerMid.fadingPanel.clickNext();
			} else {
				// No -> trigger the short fade
				MixerPanel.getInstance().channelMixerMid.fadingPanel.triggerShortFade();
			}
		}
	}
}
