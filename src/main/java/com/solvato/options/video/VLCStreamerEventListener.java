/*
 * Listens to a vlcj media player and only logs: each media change with its MRL, and each error
 * with the owning streamer's active flag.
 */
package com.solvato.options.video;

import java.util.logging.Logger;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_t;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;

/**
 * Logs what the player of a VLCStreamer reports about the live stream: the media it opens and
 * errors.
 */
class VLCStreamerEventListener extends MediaPlayerEventAdapter {

	private final Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Kept only to read its active flag when an error is logged.
	 */
	private final VLCStreamer streamer;

	VLCStreamerEventListener(VLCStreamer streamer) {
		this.streamer = streamer;
	}

	@Override
	public void mediaChanged(MediaPlayer mediaPlayer, libvlc_media_t media, String mrl) {
		logger.info("Live stream media: " + mrl);
	}

	@Override
	public void error(MediaPlayer mediaPlayer) {
		logger.warning("Live stream failed, streamer active=" + streamer.active);
	}
}
