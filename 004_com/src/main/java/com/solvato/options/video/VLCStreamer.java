/*
 * Plays a network stream through libVLC without a native window and hands out its frames as Java
 * images. initialize must run first: it creates the render target image, then the render callback
 * that wraps that image's pixels, then the player component that uses both. VLC decodes into
 * videoImage, and for each frame onDisplay scales it into scaledImage, which getFrame returns.
 * release frees the native player, the component and the factory, and marks the streamer
 * uninitialized.
 */
package com.solvato.options.video;

import com.solvato.util.UMBufferUtils;
import com.solvato.widgets.video.webcam.VideoWebcamSupport;

import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.DirectMediaPlayer;
import uk.co.caprica.vlcj.player.direct.RenderCallback;
import uk.co.caprica.vlcj.player.direct.RenderCallbackAdapter;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;

public class VLCStreamer {
	private ByteBuffer 			nativeByteBuffer;
	private IntBuffer 			intBuffer;
	private BufferedImage 		scaledImage;


	/**
	 * Fixed size of the image VLC renders into; each stream is fitted inside it.
	 */
	private static int 			frameWidth 	= 960;
	private static int 			frameHeight = 546;

	private MediaPlayerFactory 	playerFactory;
	private DirectMediaPlayer 	mediaPlayer;

	private boolean				initialized;
	private DirectMediaPlayerComponent playerComponent;

	public BufferedImage 		videoImage;				// The rendered video frame
	private VLCRenderCallback 	renderCallback;
	
	static {
		// Locates the native libVLC libraries once, when the class loads, before any factory is
		// created.
		new NativeDiscovery().discover();
	}

	// VLCJ requirement
	private final class VLCRenderCallback extends RenderCallbackAdapter {

		public VLCRenderCallback() {
			// Passes videoImage's own pixel array, so VLC writes decoded pixels straight into the
			// image; videoImage must therefore exist before this constructor runs.
			super(((DataBufferInt) videoImage.getRaster().getDataBuffer()).getData());
		}

		@Override
		public void onDisplay(DirectMediaPlayer mediaPlayer, int[] data) {
			try {
				final Graphics2D g2d = scaledImage.createGraphics() ;
				g2d.drawImage(videoImage, 0, 0, scaledImage.getWidth(), scaledImage.getHeight(), null);
				g2d.dispose();

				VideoWebcamSupport.getInstance().webcamImageObtained(null);
			} catch (IndexOutOfBoundsException ex) {
				System.out.println("ex = " + ex);
			}
		}
	}

	// VLCJ requirement	
	private final class DirectBufferFormatCallback implements BufferFormatCallback {

		@Override
		public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) {
			// Example: a 1280x720 source into the 960x546 image gives widthf 0.75 and heightf
			// about 0.758. The smaller, 0.75, makes the width 960, already a multiple of 8, and
			// the height (int)(960 / 1.778) = 540, so scaledImage is 960x540.
			float widthf = (float) videoImage.getWidth()  / sourceWidth;
			float heightf = (float) videoImage.getHeight() / sourceHeight;

			float targetAspectRatio = (float) sourceWidth / sourceHeight;

			float f = Math.min(widthf, heightf);

			int targetWidth = (((int)(sourceWidth * f)) / 8) * 8 ;    // rounded down to a multiple of 8
			int targetHeight = (int) (targetWidth / targetAspectRatio) ;

			// Copy the image data into a native buffer
			intBuffer = IntBuffer.wrap( ((DataBufferInt) videoImage.getRaster().getDataBuffer() ).getData() );
			nativeByteBuffer = UMBufferUtils.newByteBuffer(intBuffer.limit() * 4);
			nativeByteBuffer.asIntBuffer().put(intBuffer);	

			//This is the rendered scaled image
			scaledImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB_PRE);

			// RV32 is 32 bits per pixel, which matches the int pixel arrays used here. VLC fills the
			// whole videoImage, and onDisplay scales it back to the source's aspect ratio.
			return new RV32BufferFormat(videoImage.getWidth(), videoImage.getHeight());
		}
	}

	public void play(String liveStreamURL) {
		// Does nothing before initialize or after release.
		if (isInitialized()) {
			mediaPlayer.prepareMedia(liveStreamURL);
			mediaPlayer.play();
			mediaPlayer.mute(true);
		}
	}

	public BufferedImage getFrame() {
		if (isInitialized()) {
			// Still null when initialized but before VLC has negotiated a buffer format.
			return scaledImage;
		} else {
			return null;
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void initialize() {

		ArrayList<String> vlcArgs = new ArrayList<String>();
		// The dummy interface and video output stop VLC from opening its own window. Audio is
		// turned off, and live caching is cut to 50 ms to keep stream latency low.
		vlcArgs.add("--intf");
		vlcArgs.add("dummy");
		vlcArgs.add("--vout");
		vlcArgs.add("dummy");
		vlcArgs.add("--no-audio");
		vlcArgs.add("--noaudio");
		vlcArgs.add("--no-video-title-show");
		vlcArgs.add("--no-stats");
		vlcArgs.add("--no-sub-autodetect-file");
		vlcArgs.add("--no-snapshot-preview");
		vlcArgs.add("--live-caching=50");
		vlcArgs.add("--quiet");

		playerFactory = new MediaPlayerFactory(vlcArgs.toArray(new String[vlcArgs.size()]));
		playerFactory.setUserAgent("SolvaTo Streaming Receiver");

		videoImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(frameWidth, frameHeight);
		videoImage.setAccelerationPriority(1.0f);

		renderCallback  = new VLCRenderCallback();

		playerComponent = new DirectMediaPlayerComponent(new DirectBufferFormatCallback()) {

			@Override
			protected MediaPlayerFactory onGetMediaPlayerFactory() {
				return playerFactory;
			}

			@Override
			protected RenderCallback onGetRenderCallback() {
				return renderCallback;
			}
		};

		mediaPlayer = playerComponent.getMediaPlayer();
		mediaPlayer.mute(true);

		initialized = true;
	}

	public void release() {
		mediaPlayer.release();
		playerComponent.release();
		videoImage = null;
		playerFactory.release();
		// With the flag cleared, play does nothing and getFrame returns null until initialize runs
		// again.
		initialized = false;
	}
}
