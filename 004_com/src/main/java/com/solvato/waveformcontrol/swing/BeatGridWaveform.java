/*
 * Draws one player's scrolling waveform band with its beat grid, cue points and loop, and answers
 * beat-position queries used for looping and syncing. The constructor builds a pool of 32 renderer
 * segments and registers this object for beat-list callbacks. Those callbacks arrive through
 * loadBeats, which either copies the analysed beats or builds an even grid from interval and
 * phase. scaleBeats halves or doubles that list and pushes it back to the native player. Each
 * paint call draws the valid segments, the play line and the overlays. It then finds unpainted
 * gaps near the play position and moves one segment there to be repainted.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.playback.BeatEvent;
import com.solvato.model.playback.BeatGridListener;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.waveformcontrol.beat.BeatSyncAnalyzer;
import com.solvato.waveformcontrol.beat.WaveformCache;
import com.solvato.waveformcontrol.beat.WaveformColors;
import com.solvato.waveformcontrol.beat.WaveformPlayer;
import com.solvato.waveformcontrol.beat.StyleHolder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.PlayerNative;

public class BeatGridWaveform extends WaveformPlayer implements BeatGridListener {
// 	Constants
    protected static final Color loopOverlayColor = new Color(0x40000000, true);

//	members
    private WaveformPanel panel;
    private boolean secondPlayer;

    private String fileName;

    /**
     * Native handle returned by NativeAudioPlayer.openFile. 0 means no file is open, and both
     * loadWaveform and update test for that value.
     */
    private long waveformHandle = 0;
    /**
     * Fixed pool created in the constructor. paint repositions at most one of these renderers per
     * call to fill a gap around the play position.
     */
    private WaveformRenderer[] segments;

    /**
     * Last target passed to isInRange; each call compares against it to report a change.
     */
    private long targetPositionMs;
    /**
     * Play position in pixels seen by the last isReady call. -1 makes the next isReady report a
     * change, which setRange and reset rely on.
     */
    private long lastPixelPosition = -1;

    /**
     * Vertical band drawn into: topY is its top row and drawHeight its height, both set by
     * setRange.
     */
    private int topY;
    private int drawHeight;

    private WaveformColors settings;

    /**
     * Negative means no gain has been chosen yet. getGain then reports 1.0, and fitGainToMaximum
     * accepts any value.
     */
    private float gain = -1;
    /**
     * Playback-rate factor kept within [1/3, 2]. It is multiplied with the panel zoom to convert
     * milliseconds into pixels.
     */
    private double pitch = 1.0;

    private boolean showSilence = true;
    /**
     * -1 means no silence bound has been reported. The getters then substitute 0 and the track
     * duration.
     */
    private long silenceStartMs = -1;
    private long silenceEndMs = -1;

    private ArrayList<BeatEvent> beats = new ArrayList<BeatEvent>();
    /**
     * Index in beats of the beat flagged as first. Beat marks are grouped into fours counted from
     * it; -1 means it is not known.
     */
    private int firstBeatIndex = -1;

    private boolean showCuePoints = true;
    private ArrayList<Long> cuePointList = new ArrayList<Long>();

    private boolean showLoop = true;
    /**
     * Loop bounds in ms. paintLoop draws nothing while the in point is negative or the out point
     * is not after it.
     */
    private long loopInMs = -1;
    private long loopOutMs = -1;

    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Interval and phase from the last loadBeats, handed back to the native side by
     * refreshBeatList. Both are -1 after beats are cleared.
     */
    private double beatInterval = -1;
    private double beatPhaseShift = -1;
    /**
     * List as delivered by the callback. beats holds a copy or a synthesized grid, so scaleBeats
     * edits never touch this list.
     */
    private ArrayList<BeatEvent> originalBeats = new ArrayList<BeatEvent>();

    public BeatGridWaveform(WaveformPanel panel, NativeAudioPlayer player, boolean isSecondPlayer, WaveformColors settings) {
        super();
        this.panel = panel;
        this.player = player;
        this.secondPlayer = isSecondPlayer;
        this.settings = settings;
        this.segments = new WaveformRenderer[32];

        for (int i = 0; i < segments.length; i++) {
            segments[i] = new WaveformRenderer(this, panel, player.getPlayerId());
        }

        // From here on, beat lists for this player id are delivered to loadBeats.
        PlayerNative.addBeatTrackQueueListener(player.getPlayerId(), this);
    }

    public boolean isPanelShowing() {
        return panel.isShowing();
    }

    @Override
    public NativeAudioPlayer getPlayer() {
        return player;
    }

    public boolean isSecondPlayer() {
        return secondPlayer;
    }

    protected String getFileName() {
        return fileName;
    }

    protected long getWaveformHandle() {
        return waveformHandle;
    }

    @Override
    public StyleHolder getStyleHolder() {
        return settings;
    }

    @Override
    public boolean isInRange(long moveWaveformToPlayPositionMs) {
        // Reports true only when the target differs from the previous call, recording the new
        // value; repeated calls with the same value return false.
        if (targetPositionMs != moveWaveformToPlayPositionMs) {
            targetPositionMs = moveWaveformToPlayPositionMs;
            return true;
        }
        return false;
    }

    @Override
    public void setRange(double width, double height) {
        // Example: STYLE_SPLITTED with height 200 and panel.height 200 halves to 100. For the
        // second player the height becomes 200-100-1=99 and topY becomes 101, leaving a row for
        // the centre line. STYLE_INVERTED keeps two thirds of the height, and the second player is
        // aligned to the panel bottom.
        topY = 0;
        switch (settings.getStyle()) {
            case STYLE_SPLITTED:
                height /= 2;
                if (isSecondPlayer()) {
                    height = panel.height - height - 1; // -1 for the center-line
                    topY = panel.height - (int) height;
                }
                break;

            case STYLE_INVERTED:
                height = height * 2 / 3;
                if (isSecondPlayer()) {
                    topY = panel.height - (int) height;
                }
                break;
        }
        drawHeight = (int) height;

        // Forces the next isReady to report a change, because pixel positions depend on the new
        // size.
        lastPixelPosition = -1;
    }

    protected float getGain() {
        return gain < 0 ? 1.0f : gain;
    }

    @Override
    public void setGain(float newGain) {
        // Scales the current pixel height by the gain ratio and rounds it. Example: drawHeight
        // 100, gain 2, newGain 2.004 gives (int)(100.2+0.5)=100. That equals the current height,
        // so nothing changes. A negative newGain is always stored.
        int newHeight = (int) (drawHeight * newGain / (gain > 0 ? gain : 1) + 0.5);
        if (newGain < 0 || newHeight != drawHeight) {
            gain = newGain;
            invalidateSegments();
        }
    }

    protected void fitGainToMaximum(int maximum) {
        // Example: a peak of 64 gives 127/64*0.94≈1.865. A peak of 10 gives about 11.9, capped to
        // 8. A peak of 0 or less yields -1. After a gain is set, only a smaller value replaces it.
        float gainValue = Math.min(8, maximum <= 0 ? -1 : 127.0f / (float) maximum * 0.94f);

        if (gain < 0 || gainValue < gain) {
            setGain(gainValue);
        }
    }

    protected float getRawGain() {
        return gain;
    }

    @Override
    public double getPitch() {
        return pitch;
    }

    private void setPitchClamped(double pitchInPercent) {
        // Clamps to [1/3, 2]. Repaints only when idle, presumably because playback already
        // repaints continuously.
        if (pitchInPercent < 1.0 / 3.0) {
            pitchInPercent = 1.0 / 3.0;
        } else if (pitchInPercent > 2.0) {
            pitchInPercent = 2.0;
        }

        if (pitch != pitchInPercent) {
            pitch = pitchInPercent;

            if (!player.isPlaying()) {
                panel.repaint();
            }
        }
    }

    @Override
    public void setZoom(double pitchInPercent) {
        // Takes a percentage: 150 becomes a pitch factor of 1.5.
        setPitchClamped(pitchInPercent / 100.0);
    }

    protected long getSilenceStartMs() {
        // Both silence getters return -1 while silence display is off.
        return showSilence ? (silenceStartMs >= 0 ? silenceStartMs : 0) : -1;
    }

    protected long getSilenceEndMs() {
        return showSilence ? (silenceEndMs >= 0 ? silenceEndMs : player.getDurationMs()) : -1;
    }

    public void setShowSilence(boolean showSilenceValue) {
        showSilence = showSilenceValue;
    }

    @Override
    public void updateViewport(long startSilence, long endSilence) {
        if (silenceStartMs != startSilence || silenceEndMs != endSilence) {
            // The larger of the old and new start bounds which segments are repainted. Example:
            // old -1 and new 3000 give 3000, so only segments positioned before 3000 ms are
            // refreshed.
            long limit = Math.max(silenceStartMs, startSilence);
            silenceStartMs = startSilence;
            silenceEndMs = endSilence;

            for (WaveformRenderer segment : segments) {
                if (limit > 0 && segment.getPosition() < limit) {
                    segment.paintSilence(startSilence, endSilence);
                }
            }
        }
    }

    @Override
    public void loadBeats(ArrayList<BeatEvent> beatEvents, double percent, boolean finished,double beatIntervalValue, double beatPhaseShiftValue) {
        // The first-beat index is rediscovered on every load.
        firstBeatIndex = -1;
        if (beatEvents == null) {
            beats.clear();
            beatInterval = -1;
            beatPhaseShift = -1;
        } else {
            originalBeats = beatEvents;
            beatInterval = beatIntervalValue;
            beatPhaseShift = beatPhaseShiftValue;
            // When the style settings report dirty, the list is rebuilt as an even grid from
            // interval and phase instead of being copied.
            if (!settings.isDirty()) {
                // work on a copy of the analyzed beats
                beats = (ArrayList<BeatEvent>) originalBeats.clone();
                for (int i = 0; i < beatEvents.size(); i++) {
                    // find the index of the first beat
                    if (beatEvents.get(i).isFirstBeat()) {
                        firstBeatIndex = i;
                        break;
                    }
                }
            }
            else {
                beats.clear();
                // Example: phase 1.25 and interval 0.5 give index 2. The loop then steps curPos
                // back from 1.25 to 0.75 to 0.25, stopping because 0.25-0.5 is not positive.
                firstBeatIndex = (int) (beatPhaseShiftValue / beatIntervalValue);
                double curPos = beatPhaseShiftValue;
                // first beat lies after the start of the song; step back to the earliest beat
                if (firstBeatIndex > 0) {
                    while (curPos - beatIntervalValue > 0) {
                        curPos -= beatIntervalValue;
                    }
                }
                // The number of grid beats is the duration in seconds divided by the interval,
                // truncated.
                double fileLenghSec = player.getDurationMs()/1000.0;
                int beatCount = (int) (fileLenghSec/beatIntervalValue);
                for(int i = 0; i < beatCount; i ++) {
                    BeatEvent e = new BeatEvent();
                    e.setKeyDown(curPos);
                    beats.add(e);

                    curPos += beatIntervalValue;
                }
            }
        }

        // Repaint only when idle; a playing player is redrawn by its own refresh.
        if (!player.isPlaying()) {
            panel.repaint();
        }
    }

    public void setShowCuePoints(boolean showCuePointsValue) {
        if (showCuePoints != showCuePointsValue) {
            showCuePoints = showCuePointsValue;
            if (!player.isPlaying()) {
                panel.repaint();
            }
        }
    }

    @Override
    public void setBeatPositions(HashMap<Integer, Long> cuePoints) {
        cuePointList.clear();

        // The player's main cue point is included only if it is positive and does not coincide
        // with the silence start.
        if (player != null && player.getCuePointMs() > 0 && player.getCuePointMs() != silenceStartMs) {
            cuePointList.add(player.getCuePointMs());
        }

        if (cuePoints != null) {
            for (Long cuePoint : cuePoints.values()) {
                if (cuePoint != null && cuePoint > 0) {
                    cuePointList.add(cuePoint);
                }
            }
            // Sorting is what lets paintCuePoints stop at the first point beyond the right edge.
            Collections.sort(cuePointList);
        }

        if (!player.isPlaying()) {
            panel.repaint();
        }
    }

    public void setShowLoop(boolean showLoopValue) {
        if (showLoop != showLoopValue) {
            showLoop = showLoopValue;
            panel.repaint();
        }
    }

    @Override
    public void scrollTo(long loopInMsValue, long loopOutMsValue) {
        this.loopInMs = loopInMsValue;
        this.loopOutMs = loopOutMsValue;

        if (!player.isPlaying()) {
            panel.repaint();
        }
    }

    @Override
    public void clearCache() {
        // reset invalidates all segments and forces isReady to report a change on its next call.
        reset();

        cuePointList.clear();
        loopInMs = -1;
        loopOutMs = -1;
    }

    protected boolean loadWaveform() {
        String filename = player.getFileName();

        // Reopens when nothing is open, when the name is null, or when the file changed. update
        // closes any old handle first and clears the gain. A null or empty name therefore leaves
        // no handle and returns false.
        if (waveformHandle == 0 || filename == null || !filename.equals(fileName)) {
            update();
            fileName = filename;
            try {
                if (fileName != null && fileName.length() > 0) {

                    this.waveformHandle = NativeAudioPlayer.openFile(fileName);
                }
            } catch (Exception ex) {

                logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", ex);
            }
        }
        return waveformHandle != 0L;
    }

    @Override
    public void update() {
        if (waveformHandle != 0) {
            try {

                // The gain is cleared with the handle so that fitGainToMaximum can pick a fresh
                // value for the next file.
                NativeAudioPlayer.closeFile(waveformHandle);
                waveformHandle = 0;
                gain = -1;
            } catch (Exception ex) {

                logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", ex);
            }
        }
    }

    @Override
    public void reset() {
        for (WaveformRenderer segment : segments) {
            segment.invalidate();
        }
        lastPixelPosition = -1;
    }

    protected void invalidateSegments() {
        for (WaveformRenderer segment : segments) {
            segment.stop();
            panel.schedulePaint(segment);
        }
    }

    /**
     * Only factors 0.5 and 2.0 are handled; any other factor, or a list of fewer than two beats,
     * returns false without changes. The result is whether the native update succeeded.
     */
    public boolean scaleBeats(double multiplier) {
        if (beats == null || beats.size() <= 1) {
            return false;
        } else if (multiplier == 0.5) {
            // delete every second beat but the first should stay
            int i1 = beats.size() - 1;
            // Removal walks down in steps of two from a start chosen so that the first beat keeps
            // the same parity. Example: 8 beats with first index 2 start at 7 and remove 7, 5, 3
            // and 1. The first beat then sits at 2/2=1. Without a first beat, 7 beats start at
            // 6-1=5, leaving the even indices.
            if (firstBeatIndex >= 0) {
                // odd matching means it's on the same beat
                if (i1 % 2 == firstBeatIndex % 2) {
                    i1--;
                }
                firstBeatIndex /= 2;
            } else {
                // i1 == 0 means only delete odd entries
                if (i1 % 2 == 0) {
                    i1--;
                }
            }
            for (; i1 >= 0; i1 -= 2) {
                beats.remove(i1);
            }
            return refreshBeatList();
        } else if (multiplier == 2.0) {
            // add a beat between existing beats
            int last = beats.size() - 1;
            long previousPos = (long) (beats.get(last).getKeyDown());
            // Average tempo over the whole list. Example: 9 beats spanning 4000 ms give
            // 8*60000/4000=120 bpm. Doubling is refused at 250 bpm or more.
            double bpm = last * 60000.0 / (previousPos - (beats.get(0).getKeyDown()));
            if (bpm >= 250) {
                return false;
            }

            // Walks backward, appending the midpoint of each neighbouring pair to the end. The
            // sort afterwards restores time order, and the first-beat index doubles to follow it.
            for (int i1 = beats.size() - 2; i1 >= 0; i1--) {
                long pos = (long) (beats.get(i1).getKeyDown());
                beats.add(new BeatEvent((pos + previousPos) / 2));
                previousPos = pos;
            }

            WaveformCache.sortBeats(beats);
            if (firstBeatIndex > 0) {
                firstBeatIndex *= 2;
            }

            return refreshBeatList();
        } else {
            return false;
        }
    }

    private boolean refreshBeatList() {
        int playerID = player.getPlayerId();
        // The listener is detached while the list is pushed and attached again afterwards. A
        // native result of 1 counts as success.
        PlayerNative.removeBeatTrackQueueListener(playerID, this);
        int result = PlayerNative.updateBeatList(playerID, true, beats, 0, beatInterval, beatPhaseShift);
        PlayerNative.addBeatTrackQueueListener(playerID, this);

        return (result == 1);
    }

    @Override
    public long[] computeFrames(double beatsAhead) {
        if (player != null) {
            // One beat or more uses the beat at or before the position. Fractions use the nearest
            // beat.
            if (beatsAhead >= 1) {
                return findBeatRangeAt(player.getPlayPositionMs(), beatsAhead);
            } else {
                return computeFramesAt(player.getPlayPositionMs(), beatsAhead);
            }
        }
        return null;
    }

    @Override
    public long[] computeFramesAt(long targetTime, double beatsAhead) {
        // Picks the beat nearest targetTime and an end point beatsAhead later. Example: beats
        // 1000, 1500, 2000, target 1400. 1500 is 100 away and 1000 is 400 away, so the start is
        // 1500. With beatsAhead 0.5 the end is 1500+(2000-1500)*0.5=1750. It returns null when no
        // beat after the first reaches targetTime. An end point that cannot be computed stays 0.
        long[] beatRange = new long[2];
        long previous = -1;

        for (int i = 0; i < beats.size(); i++) {
            beatRange[0] = (beats.get(i).getKeyDown());
            // The first beat is always taken as a candidate only, so the search compares it with
            // the following beat.
            if (previous < 0 || beatRange[0] < targetTime) {
                previous = beatRange[0];
                continue;
            }

            // find out, if we're before or in-time with the beat
            if (Math.abs(targetTime - previous) < Math.abs(beatRange[0] - targetTime)) {
                // the previous beat is closer
                i--;
                beatRange[0] = previous;
            }

            if ((int) beatsAhead > 0 && i + (int) beatsAhead < beats.size()) {
                beatRange[1] = (long) (beats.get(i + (int) beatsAhead).getKeyDown());
            } else if (beatsAhead > 0 && i + 1 < beats.size()) {
                beatRange[1] = beatRange[0] + (long) ((beats.get(i + 1).getKeyDown() - beatRange[0]) * beatsAhead);
            }

            return beatRange;
        }

        return null;
    }

    /**
     * Like computeFramesAt, but starts at the beat at or before targetTime. Example: beats 1000,
     * 1500, 2000, target 1400, beatsAhead 2. Beat 1500 is passed, the search steps back to 1000,
     * and the end is 2000. It returns null when every beat lies before targetTime.
     */
    public long[] findBeatRangeAt(long targetTime, double beatsAhead) {
        long[] beatRange = new long[2];

        for (int i = 0; i < beats.size(); i++) {
            if ((beats.get(i).getKeyDown()) >= targetTime) {
                if (i > 0 && beats.get(i).getKeyDown() > targetTime) {
                    // step back to the beat before targetTime
                    i--;
                }
                beatRange[0] = (beats.get(i).getKeyDown());

                if ((int) beatsAhead > 0 && i + (int) beatsAhead < beats.size()) {
                    beatRange[1] = (long) (beats.get(i + (int) beatsAhead).getKeyDown());
                } else if (beatsAhead > 0 && i + 1 < beats.size()) {
                    beatRange[1] = beatRange[0] + (long) ((beats.get(i + 1).getKeyDown() - beatRange[0]) * beatsAhead);
                }

                return beatRange;
            }
        }

        return null;
    }

    public long getLoopOutFor(long loopInTime) {
        if (player != null) {
            return getPositionAt(player.getPlayPositionMs(), loopInTime);
        }
        return -1;
    }

    @Override
    public long getPositionAt(long targetPositionMs, long loopInTime) {
        // Finds the first beat at or after loopInTime, then returns the first later beat at or
        // after the position. Example: beats 1000, 1500, 2000, 2500 with loop-in 1200 and position
        // 1600. Loop-in lands on 1500 and the result is 2000. -1 means no such beat.
        int loopInIndex = -1;

        for (int i = 0; i < beats.size(); i++) {
            long current = beats.get(i).getKeyDown();
            if (loopInIndex < 0) {
                if (current >= loopInTime) {
                    // found loop-in (or first beat)
                    loopInIndex = i;
                }
            } else if (current >= targetPositionMs) {
                // found first beat at or after the position
                int loopLength = i - loopInIndex;
                if (loopLength > 0) {
                    return current;
                }
            }
        }
        return -1;
    }

    public long[] getBeatLoopRange() {
        if (player != null) {
            return getBeatLoopRangeAt(player.getPlayPositionMs());
        }
        return null;
    }

    public long[] getBeatLoopRangeAt(long playPosition) {
        if (firstBeatIndex < 0) {
            return null;
        }

        // Scans bar starts every 4 beats from the first beat. It returns the four beats of the bar
        // before the first bar start past playPosition. Example: beats every 500 ms from 0, first
        // index 1, position 1800. Index 5 (2500) is past it, so the result is 500, 1000, 1500,
        // 2000. It returns null without a first beat or past the last full bar.
        for (int i = firstBeatIndex + 4; i < beats.size(); i += 4) {
            if (beats.get(i).getKeyDown() > playPosition) {
                return new long[]{
                    beats.get(i - 4).getKeyDown(),
                    beats.get(i - 3).getKeyDown(),
                    beats.get(i - 2).getKeyDown(),
                    beats.get(i - 1).getKeyDown()
                };
            }
        }

        return null;
    }

    @Override
    public BeatSyncAnalyzer.SyncPoint computeRange(long targerPosition, long fadingTime) {
        return BeatSyncAnalyzer.findSyncPoint(beats, targerPosition, fadingTime);
    }

    @Override
    public boolean isReady() {
        // Converts the play position to whole pixels. Only a change of at least one pixel reports
        // true, so sub-pixel movement skips repaints.
        long playPositionInPixels = (long) (getPosition(true, panel.getWaveformAt(player.getPlayerGroup())) / panel.getZoom() + 0.5);
        if (playPositionInPixels == lastPixelPosition) {
            return false;
        }
        lastPixelPosition = playPositionInPixels;
        return true;
    }

    @Override
    public void paint(Object graphicsContext, long syncPosition, long givenPostionMs) {
        Graphics2D g2d = (Graphics2D) graphicsContext;

        // Every segment paints itself first. The nearest one that could not paint and the farthest
        // one that did are remembered as candidates for reuse.
        long drawPositionMs = getPosition(true, panel.getWaveformAt(player.getPlayerGroup()), givenPostionMs);
        WaveformRenderer invalidSegment = null;
        WaveformRenderer farthestSegment = null;
        long invalidSegmentDistance = Long.MAX_VALUE;
        long farthestSegmentDistance = 0;

        for (WaveformRenderer segment : segments) {
            long distance = segment.distanceTo(drawPositionMs);
            if (!segment.paint(g2d, drawPositionMs, topY, drawHeight)) {
                if (distance < invalidSegmentDistance) {
                    invalidSegment = segment;
                    invalidSegmentDistance = distance;
                }
            } else if (distance > farthestSegmentDistance) {
                farthestSegment = segment;
                farthestSegmentDistance = distance;
            }
        }

        g2d.setColor(settings.getPlayPositionColor());
        // Play-position line, 2 pixels wide, just left of splitX.
        g2d.fillRect(panel.splitX - 2, topY, 2, drawHeight);
        if (player.isTrackLoaded()) {
            paintBeats(g2d, drawPositionMs);
            paintCuePoints(g2d, drawPositionMs);
            paintLoop(g2d, drawPositionMs);
        }

        // assume we should be able to draw at least
        // 512 pixels before and after playPostionMs
        // or start working on it (allocation/paint)
        long missingPosNext = drawPositionMs;
        // Searches for gaps from the play position forward and from 512 zoomed pixels behind it.
        // Each pass moves a bound past any valid segment that covers it: forward to its end,
        // backward to its start. The loop ends after a pass that moves neither bound.
        long missingPosPrev = missingPosNext - (long) (512 * panel.getZoom() + 0.5);
        boolean missingPosNextFound = false;
        boolean missingPosPrevFound = false;

        // now find the missing pieces
        while (!missingPosNextFound || !missingPosPrevFound) {
            missingPosPrevFound = true;
            missingPosNextFound = true;
            for (WaveformRenderer segment : segments) {
                if (segment != null && segment.isValid()) {
                    if (segment.containsAhead(missingPosNext)) {
                        missingPosNext = segment.getEndMs();
                        missingPosNextFound = false;
                    }
                    if (segment.containsBehind(missingPosPrev)) {
                        missingPosPrev = segment.getStartMs();
                        missingPosPrevFound = false;
                    }
                }
            }
        }

        // nothing valid ahead of the draw position: invalidate the segments beyond it
        if (missingPosNext == drawPositionMs) {
            // If no valid segment starts the forward chain, every segment positioned after the
            // play position is invalidated.
            for (WaveformRenderer segment : segments) {
                if (segment.getPosition() > drawPositionMs) {
                    segment.invalidate();
                }
            }
        }

        // The nearest unpainted segment is preferred. Otherwise the farthest painted one is
        // recycled, but only if it is no longer visible.
        WaveformRenderer invalidOrFarthestSegment = invalidSegment;
        if (invalidOrFarthestSegment == null && farthestSegment != null && !farthestSegment.isVisibleAt(drawPositionMs)) {
            invalidOrFarthestSegment = farthestSegment;
        }

        boolean nextVisible = isPositionVisible(missingPosNext, drawPositionMs);
        boolean prevVisible = isPositionVisible(missingPosPrev, drawPositionMs);
        // A visible forward gap takes priority over a visible gap behind. If neither is visible,
        // the nearest unpainted segment is still moved to the forward gap.
        if (nextVisible) {
            invalidSegment = invalidOrFarthestSegment;
        } else if (prevVisible) {
            invalidSegment = invalidOrFarthestSegment;
            missingPosNext = missingPosPrev;
        }

        if (invalidSegment != null) {
            invalidSegment.setPosition(missingPosNext);
            panel.schedulePaint(invalidSegment);
        }
    }

    private void paintBeats(Graphics2D g2d, long playPositionMs) {
        Color beatColorMajor = settings.getBeatColor();
        // Minor beats use the beat colour at alpha 0xBF; bar starts use the full colour.
        Color beatColorMinor = settings.beatWithAlphaInt(0xBF);

        g2d.setColor(settings.getBeatColor());

        int i = 0;
        // i is the beat's position relative to the first beat, so i%4==0 marks a bar start and
        // negative i lies before the first beat.
        if (firstBeatIndex >= 0) {
            i = -firstBeatIndex;
        } else if (silenceStartMs > 0 && beats.size() > 1) {
            long first = beats.get(0).getKeyDown();
            int n = beats.size() - 1;
            long avgDistance = ((beats.get(n).getKeyDown()) - first) / n;

            // Without a known first beat, it is estimated from the silence start using the average
            // spacing. Example: beats from 100 to 10100 over 20 gaps give a spacing of 500. A
            // silence start of 2100 gives i=-(2100-100+500)/500=-5, so the first beat index is 5.
            // The estimate is stored and used on later paints too.
            i = -(int) ((silenceStartMs - first + avgDistance) / avgDistance);
            firstBeatIndex = -i;
            while (firstBeatIndex < 0) {
                firstBeatIndex += 4;
            }
        }

        // Milliseconds per pixel at this pitch. fromMs is the time at the left edge of the panel.
        double zoom = panel.getZoom() * pitch;
        int width = 1;
        int height = drawHeight;
        int y = topY;
        long fromMs = playPositionMs - (long) (panel.splitX * zoom);
        int index = 0;

		// binary jump
		for (int d1 = beats.size() >> 1; d1 > 0; d1 >>= 1) {
			// The halving steps move index to the last beat before fromMs, or leave it at 0, so
			// drawing starts near the left edge without scanning every beat. i is shifted by the
			// same amount.
			if (beats.get(index + d1).getKeyDown() < fromMs) {
				index += d1;
			}
		}
		i += index;

        for (; index < beats.size(); index++) {
            BeatEvent beat = beats.get(index);
            long currentKeyDown = beat.getKeyDown();
            long xMs = currentKeyDown - playPositionMs;
            // Rounds half away from zero so that marks left of the play line are placed
            // symmetrically with those right of it.
            int x = panel.splitX + (int) (xMs / zoom + (xMs < 0 ? -0.5 : 0.5));

            // Drawing stops at the right edge or at the end of the non-silent region.
            if (x >= panel.width || (silenceEndMs > 0 && currentKeyDown > silenceEndMs)) {
                break;
            }

            // Beats before the first beat are drawn only when they fall after the silence start.
            if (x >= -1 && (i >= 0 || currentKeyDown >= silenceStartMs)) {
                // Bar starts are 2 pixels wide and end at x; other beats are 1 pixel wide.
                if (i >= 0 && (i % 4) == 0) {

                    if (panel.isBuffered()) {
                        g2d.setColor(loopOverlayColor);
                        g2d.fillRect(x, y, 1, height);
                        g2d.setColor(beatColorMajor);
                    }
                    g2d.fillRect(x - (width * 2), y, width * 2, height);
                } else {

                    if (panel.isBuffered()) {
                        g2d.setColor(loopOverlayColor);
                        g2d.fillRect(x, y, 1, height);
                        g2d.setColor(beatColorMinor);
                    }
                    g2d.fillRect(x - width, y, width, height);
                }
            }

            if (WaveformColors.isDebug() && beat.debug) {
                g2d.setColor(new Color(0x7FFF00FF, true));
                g2d.fillRect(x - width - 5, y, width + 10, height);
            }

            i++;
        }
    }

    private void paintLoop(Graphics2D g2d, long playPositionMs) {
        if (!showLoop || loopInMs < 0 || loopOutMs <= loopInMs) {
            return;
        }

        long xMs = loopOutMs - playPositionMs;
        int x2 = panel.splitX + (int) (xMs / panel.getZoom() / pitch + (xMs < 0 ? -0.5 : 0.5));
        // Nothing is drawn when the loop lies wholly left of the panel or starts beyond its right
        // edge. The width is clipped at the right edge.
        if (x2 < -1) {
            return;
        }

        xMs = loopInMs - playPositionMs;
        int x1 = panel.splitX + (int) (xMs / panel.getZoom() / pitch + (xMs < 0 ? -0.5 : 0.5));
        if (x1 >= panel.width) {
            return;
        }

        int width = Math.min(x2, panel.width) - x1;

        if (!panel.isBuffered()) {
            g2d.setColor(settings.getLoopColor());
            // Unbuffered panels get a 2-pixel strip at row 0 when topY is 0, otherwise along the
            // bottom of the band. Buffered panels get a tint over the whole band plus dark bars at
            // both ends.
            g2d.fillRect(x1, (topY > 0 ? topY + drawHeight - 2 : 0), width, 2);
        } else {
            g2d.setColor(settings.loopWithAlpha(loopOverlayColor.getAlpha()));
            g2d.fillRect(x1, topY, width, drawHeight);

            g2d.setColor(loopOverlayColor);
            g2d.fillRect(x1 - 3, topY, 4, drawHeight);
            g2d.fillRect(x2 - 3, topY, 4, drawHeight);
        }

        // Bracket ends: 3-pixel ticks at the top and bottom rows, then a 2-pixel bar left of each
        // bound.
        g2d.setColor(settings.getLoopColor());
        g2d.fillRect(x1, topY, 3, 1);
        g2d.fillRect(x1, topY + drawHeight - 1, 3, 1);
        g2d.fillRect(x2 - 2 - 3, topY, 3, 1);
        g2d.fillRect(x2 - 2 - 3, topY + drawHeight - 1, 3, 1);

        g2d.fillRect(x1 - 2, topY, 2, drawHeight);
        g2d.fillRect(x2 - 2, topY, 2, drawHeight);
    }

    private void paintCuePoints(Graphics2D g2d, long playPositionMs) {
        if (!showCuePoints) {
            return;
        }

        int width = 8;

        g2d.setColor(settings.getCuePointColor());
        for (Long point : cuePointList) {
            long xMs = point - playPositionMs;
            // The -2 offset places the 2-pixel line just left of the computed position, matching
            // the play line.
            int x = panel.splitX + (int) (xMs / panel.getZoom() / pitch + (xMs < 0 ? -0.5 : 0.5)) - 2;

            if (x >= panel.width) {
                break;
            }

            // Each visible point draws an 8-pixel cap at the top and bottom rows and a full-height
            // 2-pixel line.
            if (x >= -1) {

                if (panel.isBuffered()) {
                    g2d.setColor(loopOverlayColor);
                    g2d.fillRect(x - 1, topY, 4, drawHeight);
                    g2d.setColor(settings.getCuePointColor());
                }
                g2d.fillRect(x - 3, topY, 8, 1);
                g2d.fillRect(x - 3, topY + drawHeight - 1, 8, 1);
                g2d.fillRect(x, topY, 2, drawHeight);
            }
        }
    }

    private boolean isPositionVisible(long positionMs, long playPositionMs) {
        long xMs = positionMs - playPositionMs;
        int x = panel.splitX + (int) (xMs / panel.getZoom() / pitch + (xMs < 0 ? -0.5 : 0.5));
        // The left margin widens as pitch falls. Example: at pitch 2 a position counts as visible
        // from x>-256 up to the panel width.
        return (x > -(int) (512.0 / pitch) && x < panel.width);
    }
}
