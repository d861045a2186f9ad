/*
 * Supplies the latest video frame from either a VLC stream or a webcam, as a lazily created
 * singleton that also listens to webcam events. grabImage raises a capture request; on the next
 * image event, if the webcam is open and has a new image, that frame is stored in lastImage, and
 * the request is cleared either way. One lock guards the request flag and the frame fields.
 */
package com.solvato.widgets.video.webcam;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamEvent;
import com.github.sarxos.webcam.WebcamListener;
import com.solvato.options.video.VLCStreamer;

import java.awt.image.BufferedImage;

public class VideoWebcamSupport implements WebcamListener {
  
  private static VideoWebcamSupport instance = null;
  
  public Webcam webcam = null;
  public boolean frameReady = false;
  private BufferedImage lastImage;
  /**
   * Read and written only inside the lock, shared between grabImage and the event callback.
   */
  private Boolean captureRequested = false;
  public VLCStreamer streamer = null;
  private final Object lock = new Object();
  
  private VideoWebcamSupport() {
  }
  
  public static synchronized VideoWebcamSupport getInstance() {
    if (null == instance) {
      instance = new VideoWebcamSupport();
    }
    return instance;
  }
  
  @Override
  public void webcamOpen(WebcamEvent we) {
  }
  
  @Override
  public void webcamClosed(WebcamEvent we) {
  }
  
  @Override
  public void webcamDisposed(WebcamEvent we) {
  }
  
  @Override
  public void webcamImageObtained(WebcamEvent we) {
    synchronized (lock) {
      if (Boolean.TRUE.equals(captureRequested)) {
        if (webcam != null && webcam.isOpen() && webcam.getDevice().isOpen() && webcam.isImageNew()) {
          lastImage = webcam.getImage();
        }
        captureRequested = false;
      }
      // Set on every image event, whether or not a capture was requested; nothing here resets it.
      frameReady = true;
    }
  }
  
  /**
   * True while the streamer is active or an open webcam delivers frames.
   */
  public final boolean isCapturing() {
    return (streamer != null && streamer.active) || (webcam != null && webcam.isOpen());
  }
  
  public final BufferedImage grabImage() {
    synchronized (lock) {
      captureRequested = true;
    }
    // An active streamer takes priority and its last frame is returned. Otherwise the webcam image
    // is read directly rather than from lastImage, and with neither source the result is null.
    if (streamer != null && streamer.active) {
      // return last frame buffer
      return streamer.active ? streamer.lastFrame : null;
    } else if (webcam != null) {
      return webcam.getImage();
    } else {
      return null;
    }
  }
  
}
