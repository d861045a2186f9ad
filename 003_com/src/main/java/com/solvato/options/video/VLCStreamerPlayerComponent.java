package com.solvato.options.video;

import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.RenderCallback;

/**
 * Player component of a VLCStreamer: VLC renders into the streamer's render callback, which the
 * streamer must have before this component is built.
 */
class VLCStreamerPlayerComponent extends DirectMediaPlayerComponent {

	private final VLCStreamer streamer;

	VLCStreamerPlayerComponent(VLCStreamer streamer, BufferFormatCallback bufferFormatCallback) {
		super(bufferFormatCallback);
		this.streamer = streamer;
	}

	@Override
	protected RenderCallback onGetRenderCallback() {
		return streamer.renderCallback;
	}
}
