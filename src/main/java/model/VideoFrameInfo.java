/*
 * Holds one frame's state behind getters; setImageDrawn and setNoVideo are its only setters, and
 * both clear state.
 */
package model;

/**
 * State of the current video frame of one player. The native engine fills the fields in
 * PlayerNative.getVideoFrame; the renderer reads them and marks the image as drawn.
 */
public class VideoFrameInfo {

    private boolean videoLoaded;
    private boolean newImage;
    private int width;
    private int height;
    private int bufferIndex;

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public boolean isNewImage() {
        return newImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBufferIndex() {
        return bufferIndex;
    }

    /**
     * The renderer has copied the image; the next one is new only when the engine sets the flag again.
     */
    public void setImageDrawn() {
        // Clears only newImage; size, buffer index and videoLoaded keep their values.
        newImage = false;
    }

    /**
     * No frame from the engine: nothing is loaded and there is nothing to draw.
     */
    public void setNoVideo() {
        // bufferIndex is left unchanged.
        videoLoaded = false;
        newImage = false;
        width = 0;
        height = 0;
    }
}
