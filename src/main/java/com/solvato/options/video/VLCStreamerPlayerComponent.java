/*
 * Supplies a vlcj direct player component with the streamer's factory and render callback. The
 * superclass constructor asks for these before the streamer field is assigned, so the streamer is
 * parked in a thread-local for the length of the super call. The callbacks read it from there
 * while the field is still null.
 */
package com.solvato.options.video;

import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.RenderCallback;

/**
 * Player component of a VLCStreamer: VLC renders into the streamer's render callback, with the
 * streamer's player factory, which the streamer must have before this component is built.
 */
class VLCStreamerPlayerComponent extends DirectMediaPlayerComponent {

	private static final ThreadLocal<VLCStreamer> CONSTRUCTING = new ThreadLocal<VLCStreamer>();

	private final VLCStreamer streamer;

	VLCStreamerPlayerComponent(VLCStreamer streamer, BufferFormatCallback bufferFormatCallback) {
		super(constructing(streamer, bufferFormatCallback));
		// Cleared right after the super call so the thread does not keep holding the streamer.
		CONSTRUCTING.remove();
		this.streamer = streamer;
	}

	private static BufferFormatCallback constructing(VLCStreamer streamer, BufferFormatCallback callback) {
		CONSTRUCTING.set(streamer);
		return callback;
	}

	@Override
	protected MediaPlayerFactory onGetMediaPlayerFactory() {
		VLCStreamer owner = streamer != null ? streamer : CONSTRUCTING.get();
		return owner.mediaPlayerFactory;
	}

	@Override
	protected RenderCallback onGetRenderCallback() {
		VLCStreamer owner = streamer != null ? streamer : CONSTRUCTING.get();
		return owner.renderCallback;
	}
}
