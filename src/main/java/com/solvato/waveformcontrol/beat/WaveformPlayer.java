/*
 * Abstract base for a waveform view driven by a NativeAudioPlayer. Subclasses supply zoom,
 * viewport, painting, frame and range computation, gain and beat loading. The base keeps the
 * player reference, the displayed position with its timing fields, and a beat position map read
 * through getBeatPositions. setPlayer has to be called before getPosition, which queries the
 * player.
 */
package com.solvato.waveformcontrol.beat;

import com.solvato.model.licence.BeatEvent;
import com.solvato.model.playback.NativeAudioPlayer;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class WaveformPlayer
{
    /**
     * WaveformWindow uses this as the window length in points, making the window span 512 times
     * the zoom in milliseconds.
     */
    public final static int BLOCK_SIZE = 512;
    public final static int BLOCK_COUNT = 32;

    protected static final float DECAY_FACTOR = 0.94f;
    protected static final double THIRD = 1.0 / 3.0;
    /**
     * Evaluates to 2.0.
     */
    protected static final double SCALE_FACTOR = THIRD * 6.0;
    protected static final int    MIN_BEATS = 3;
    protected static final int    MIN_LEVEL = 1;

    protected NativeAudioPlayer player;

    /**
     * Like lastNanoTime, -1 means no timestamp has been recorded.
     */
    protected long lastPosition = -1;
    protected long position;
    protected long lastNanoTime = -1;
    private HashMap<Integer, Long> beatPositions;


    abstract public NativeAudioPlayer getPlayer();

    abstract public long getPositionAt(long x, long offset);

    abstract public void setZoom(double d);

    abstract public double getZoom();

    abstract public void reset();


    abstract public StyleHolder getStyleHolder();

    abstract public void setRange(double baseY, double scaleY);

    abstract public void paint(Object graphics, long width, long pointcount);

    abstract public boolean isReady();

    abstract public void update();

    abstract public BeatSyncAnalyzer.SyncPoint computeRange(long position, long endPosition);

    abstract public long[] computeFrames(double zoom);

    abstract public long[] computeFramesAt(long minX, double zoom);

    abstract public void scrollTo(long position, long mouseXPosition);

    abstract public void clearCache();

    abstract public void updateViewport(long width, long height);

    abstract public void setBeatPositions(HashMap<Integer, Long> beatPositions);

    public HashMap<Integer, Long> getBeatPositions()
    {
        return beatPositions;
    }

    abstract public void loadBeats(
        final ArrayList<BeatEvent> beats, final double beatInterval, final boolean phaseMatch, final double zoom, final double shift);

    abstract public void setGain(float v);

    abstract public boolean isInRange(final long x);


    /**
     * Passes -1 as fixedPosition, so intermediatePosition becomes the stored position.
     */
    public long getPosition(boolean exactOnPause, long intermediatePosition)
    {
        return getPosition(exactOnPause, intermediatePosition, -1);
    }

    /**
     * A fixedPosition of -1 means intermediatePosition is used. While the player is frame
     * searching (its isPlaying flag), the stored position is returned unchanged.
     */
    public long getPosition(boolean exactOnPause, long intermediatePosition, long fixedPosition)
    {
        if (!player.isPlaying()) {
            if (fixedPosition == -1) {
                position = intermediatePosition;
            } else {
                position = fixedPosition;
            }
            // While paused or stopped, the timestamp is cleared, so a later run starts timing
            // afresh.
            if (!player.isPlaying()) {
                // when paused/stopped return actual (frame) position to display a single player steady
                lastNanoTime = -1;
            } else if (exactOnPause) {

                // Records the time whenever the position changes or no timestamp exists. Otherwise
                // it measures the nanoseconds since the last change.
                if (position != lastPosition || lastNanoTime < 0) {

                    lastPosition = position;
                    lastNanoTime = System.nanoTime();
                } else {

                    long nanoDiff = System.nanoTime() - lastNanoTime;
                    if (nanoDiff > 0) {
                    }
                }

            }
        }
        return position;
    }

    /**
     * Required before getPosition, which calls isPlaying on this reference.
     */
    public void setPlayer(NativeAudioPlayer instance)
    {
        player = instance;
    }
}
