/*
 * Keeps one shared frame source: a lazily created singleton listens to the chosen webcam, flags
 * each frame it delivers, and serves images from the VLC streamer when one is set and initialized,
 * otherwise from the webcam.
 */
package com.solvato.widgets.video.webcam;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamEvent;
import com.github.sarxos.webcam.WebcamListener;
import com.solvato.options.video.VLCStreamer;

import java.awt.image.BufferedImage;

public class VideoWebcamSupport implements WebcamListener {
    private static VideoWebcamSupport instance = null;

    private Webcam webcam                  = null;
    private boolean newFrameAvailable      = false;
    private BufferedImage lastImage        = null;
    private Boolean imageRequested         = false;

    private VLCStreamer vlcStreamer        = null;

    private VideoWebcamSupport() {
    }

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized VideoWebcamSupport getInstance() {
        if (instance == null)
            instance = new VideoWebcamSupport();

        return instance;
    }

    public Webcam getWebcam() {
        return this.webcam;
    }

    public void setWebcam(Webcam cam) {
        // Detaching the old camera first stops its events from raising the new-frame flag.
        if (this.webcam != null) {
            this.webcam.removeWebcamListener(this);
        }

        this.webcam = cam;
        // getInstance() returns this same object, as only it calls the private constructor.
        this.webcam.addWebcamListener(getInstance());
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
    // Fired on every new image coming from the web camera.
    public void webcamImageObtained(WebcamEvent we) {
        // A request left by getImage is served here: the frame is cached only if camera and device
        // are open and the image is new, and the request is cleared either way.
        synchronized(this.imageRequested) {
            // new image requested
            if (this.imageRequested == true) {
                if (this.webcam != null && this.webcam.isOpen() && this.webcam.getDevice().isOpen() && this.webcam.isImageNew()) {
                    this.lastImage = this.webcam.getImage();
                }

                this.imageRequested = false;
            }

            this.newFrameAvailable = true;
        }
    }

    /**
     * Read-and-clear for the webcam: one frame gives true, then false. An initialized streamer
     * makes every call true.
     */
    public boolean hasNewFrame() {
        boolean ret = this.newFrameAvailable;
        this.newFrameAvailable = false;

        return ((ret && this.webcam != null && this.webcam.isOpen() && this.webcam.getDevice().isOpen())
                ||
                (this.vlcStreamer != null && this.vlcStreamer.isInitialized()));
    }
    public BufferedImage getImage() {
        synchronized(this.imageRequested) {
            this.imageRequested = true;
        }

        // source : VLCStreamer
        if (this.vlcStreamer != null && this.vlcStreamer.isInitialized()) {
            // The streamer takes priority when both sources exist.
            return this.vlcStreamer.getImage();
        }

        // source : webcam
        if (this.webcam != null) {
            return this.webcam.getImage();
        }

        return null;
    }

    public void setVlcStreamer(VLCStreamer streamer) {
        this.vlcStreamer = streamer;
    }
}
