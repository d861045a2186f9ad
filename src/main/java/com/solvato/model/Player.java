/*
 * Defines the common base for audio players: an Observable whose playback, effects, video and
 * mixdown operations are left abstract for subclasses, plus a few concrete helpers built on top of
 * them. Some helpers compute values locally, such as the supported extensions, the device names
 * parsed from getOutputDevices and the test waveforms. Others translate a request into an abstract
 * call, as setFromMidi does with setVolumePercent and the loop setters do with setLoopRange. The
 * protected state fields are initialized here, but apart from reads of ready and the loop
 * positions, subclasses maintain them.
 */
package com.solvato.model;

import com.solvato.model.DriveDevice;
import com.solvato.id3.CddbDiscInfo;
import com.solvato.model.pn.VirtualVelocityException;
import com.solvato.util.HC_Persistence;
import com.solvato.util.UMBufferUtils2;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Observable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.VideoFrameInfo;

public abstract class Player extends Observable {

    public static boolean verbose = false;

    protected static Logger logger = Logger.getLogger(Player.class.getName());
    /**
     * Reported by isReady; nothing in this class sets it, so it stays false until a subclass does.
     */
    protected boolean ready = false;

    protected int volumePercent = 100;
    protected boolean paused = false;
    protected boolean muted = false;

    protected int volume;
    protected boolean highKill = false;
    protected boolean midKill = false;
    protected boolean lowKill = false;

    protected boolean looping = false;
    /**
     * Loop endpoints read by the getters and by setLoopIn and setLoopOut; this class only
     * initializes them to 0.
     */
    protected long loopInPosition = 0;
    protected long loopOutPosition = 0;

    protected Player() {
    }

    public static String translate(String path) {
        return "";
    }

    public static String getPlaceholder() {
        return "?";
    }

    public static AbstractSet<String> getSupportedFileTypes() {

        // A new TreeSet is built on each call, so callers can modify the result without affecting
        // other calls, and iteration is alphabetical: mp3, then wav.
        TreeSet<String> supportedFileTypes = new TreeSet<String>();

        supportedFileTypes.add("mp3");

        supportedFileTypes.add("wav");

        return supportedFileTypes;
    }

    public boolean hasFile() {
        // True exactly when the subclass reports a non-null path, regardless of what getFile
        // returns.
        return getFilePath() != null;
    }

    public abstract CddbDiscInfo fetchInfo(CddbDiscInfo metadata, String drive);

    public static long getFileLength(String path) {
        logger.info("Not yet implemented.");
        return 0;
    }

    public abstract long loadTrack(File file);

    public static Vector<DriveDevice> getCdDrives() {
        // Returns the result of HC_Persistence.getCDDrives without further filtering.
        Vector<DriveDevice> drives = HC_Persistence.getCDDrives();

        return drives;
    }

    // collects the distinct "[name]" prefixes of the output devices
    public String[] getOutputNames() {
        ArrayList<String> outputs = new ArrayList<String>();
        // The name stops at the first ']', so "[A] x [B] y" yields "A". Entries not starting
        // with '[' are skipped, first-seen order is kept, and no devices gives an empty array.
        Pattern p = Pattern.compile("\\[(.*?)\\].*");

        for (String e : getOutputDevices()) {
            Matcher m = p.matcher(e);
            if ( m.matches()) {
                String outputName = m.group(1);
                if ( !outputs.contains(outputName)) {
                    outputs.add(outputName);
                }
            }
        }

        return outputs.toArray(new String[0]);
    }

  public boolean isReady() {
    return ready;
  }

  public void setFromMidi(final int value) {
    // Scales 0..127 to 0..10000 with integer division: 64 gives 640000/127 = 5039, and 127 gives
    // 10000. This local variable shadows the field, which is left unchanged.
    int volumePercent = (value * 10000) / 127; // 127 is full vol midi

    setVolumePercent(volumePercent);
  }

  public String toString() {
    // Builds the label from the subclass's id, for example "Player 1".
    return "Player " + getPlayerId();
  }


  public abstract void play();

  public abstract void frameSearchBackward(boolean smallStep);

  public abstract void frameSearchForward(boolean smallStep);

  public abstract void frameSearch(int stepSize);

  public abstract void frameSearchOff();

  public abstract double getTempo();

  public abstract long getCuePoint();

  public abstract void setCuePoint(long cuePoint);

  public abstract File getFile();

  public abstract String getFilePath();

  public abstract long getLength();

  public abstract IntBuffer getLevels();

  public abstract int getVolumePercent();

  public abstract void setVolumePercent(int volume);

  public abstract int getMonitorVolume();
  public abstract void setMonitorVolume(int monitorVolume);

  public abstract double getPitchPercent();
  public abstract void setPitchPercent(double pitchPercent);

  public abstract int getPlayerId();

  public abstract float getPositionPercent();

  public abstract void setPositionPercent(float percent);

  /**
   *
   * @return possible audio devices supported by the player
   */
  public abstract String[] getOutputDevices();

  public abstract long getTime();
  public abstract void setTime(long time);

  public abstract long getPlayTime();

  public abstract String getVersion();

  public abstract void reset();

  public abstract boolean isPlaying();

  public abstract boolean isLooping();

  public abstract boolean isStreaming();

  public abstract boolean isSynced();

  public abstract void setHighKill(boolean highKill);

  public abstract void setLowKill(boolean lowKill);

  public abstract void setMidKill(boolean midKill);

  public abstract long loadFile(String file);

  public abstract void setOutputMute(boolean mute);

  public abstract void setMonitorMute(boolean mute);

  public abstract void togglePause();

  public abstract void pause(boolean paused);

  public abstract void pitch(double pitchPercent);

  public abstract void pitchDown(double step);

  public abstract void setPitchShifter(double percent);

  public abstract void pitchUp(double step);

  public abstract void setPitchDirect(double pitchPercent);

  public abstract long startPlay();

  public abstract boolean playReverse(boolean reverse);

  public abstract void reinitPlayer();

  public abstract void setCompressor(boolean enabled, float threshold, float ratio, float attack, float release, float gain, float knee);

  public abstract void stopScratch();

  public abstract boolean isPaused();

  public abstract void setCuePointFromFrameSearch();

  public abstract void setEchoParams(boolean enabled, double delay, double feedback, double mix);

  public abstract void setHighGain(int eqHigh);

  public abstract void setLowGain(int eqLow);

  public abstract void setMidGain(int eqMid);

  public abstract void setGain(int gain);

  public boolean isFullRange() {

    // Sets the loop range to the whole track, from 0 to getLength, and returns the subclass's
    // result, so calling it changes the loop state rather than only checking it.
    boolean res = setLoopRange(0, getLength());

    return res;
  }

  public abstract boolean setLoopFlags(boolean loop, boolean loop_in);

  public abstract boolean setLoopRange(long loopIn, long loopOut);


  public abstract void setStartChannel(int startChannel);

  public abstract void setEndChannel(int endChannel);

  public abstract void setPan(int pan);

  public abstract void setPitchAdjustable(boolean adjustable);

  public abstract void seekToPositionPercent(float percent, boolean seekBackInterrupt);

  public abstract void setRecordChannel(int recordChannel);

  public abstract void seekToPosition(long time, boolean seekBackInterrupt);

  public abstract boolean enableVirtualVinyl(boolean vinylMode);

  public abstract boolean setVirtualVelocity(long time, double velocity);


  public abstract boolean setVirtualVelocityMicroseconds(long time, double velocity);


  public abstract boolean setVirtualVelocity_relative(long time, double velocity);

  public abstract boolean setVirtualVelocity_relativeMicroSeconds(long delta, double velocity)
    throws VirtualVelocityException;


  public abstract double getVirtualVTMode();

  public abstract boolean setVirtualVTMode(double mode);


  protected ShortBuffer createSineWaveform(long duration, int width, int height) {

    // Holds width interleaved stereo frames: slot i is the left sample and slot i + 1 is the right
    // sample.
    ShortBuffer sb = UMBufferUtils2.newShortBuffer(width * 2);

    int deg = 0;

    // one sine period over the first 360 stereo frames, the rest stays zero
    for (int i = 0; i < sb.capacity(); i = i + 2) {
        // deg advances once per frame, so a width below 360 holds only part of the period; for
        // example, width 180 covers half of it.
        if ( deg < 360 ) {
            double s = Math.sin(Math.toRadians(deg)) * 32768;
            deg++;
            sb.put(i, (short) s);
            sb.put(i + 1, (short) s);
        }
    }

    return sb;
  }

  protected ShortBuffer createNoiseWaveform(long duration, int width, int height) {

    ShortBuffer sb = UMBufferUtils2.newShortBuffer(width * 2);

    for (int i = 0; i < sb.capacity(); i = i + 2) {
        // Operator precedence gives ((random * 1000) % height) / 2, so samples lie in [0,
        // min(1000, height) / 2); for example, height 400 gives values from 0 to 199. A height of
        // 0 yields NaN, which the cast turns into 0.
        short s = (short)(Math.random() * 1000 % height / 2);
        // The same value goes to both channels, so the noise is mono and never negative.
        sb.put(i, s);
        sb.put(i + 1, s);
    }

    return sb;
  }

  protected ShortBuffer createHalfWaveform(long duration, int width, int height) {

    ShortBuffer sb = UMBufferUtils2.newShortBuffer(width * 2);

    for (int i = 0; i < sb.capacity(); i = i + 2) {
        short s = (short)(Math.random() * 1000 % height / 2);
        sb.put(i, s);
        // Only the left channel carries noise; the right channel is always 0.
        sb.put(i + 1, (short)0);
    }

    return sb;
  }

  public abstract void stop();


    public long getLoopInPosition() {
        return loopInPosition;
    }

    public boolean setLoopIn(long loopIn) {
        // Pairs the new start with the stored loopOutPosition; this class never writes that field,
        // so it stays 0 unless a subclass updates it.
        return setLoopRange(loopIn, loopOutPosition);
    }

    public long getLoopOutPosition() {
        return loopOutPosition;
    }

    public boolean setLoopOut(long loopOut) {
        // Pairs the new end with the stored loopInPosition, which likewise changes only if a
        // subclass updates it.
        return setLoopRange(loopInPosition, loopOut);
    }

    public abstract void setBeatJump(int cut);

    public abstract void setScratchAmount(int value);

    public abstract void setDelay(int delayValue);
    public abstract void setFlanger(int value);

    public abstract void setFlangerOnOff(boolean enabled, int value);
    public abstract void setFilter(boolean enable, int value);
    public abstract void setResonanceOnOff(boolean enabled, int value);

    public abstract void setSpeedRatio(float ratio);
    public abstract void setTimeStretchPercent(double percent);

    public abstract double getTimeStretchPercent();

    public abstract long enableLowPass(boolean enable);
    public abstract long enableHighPass(boolean enable);

    public abstract long setHighPassCutOff(int value);
    public abstract long setHighPassResonance(int value);

    public abstract long getVideoFrameBytes();

    public abstract long unload();

    public abstract boolean isFilterEnabled();

    public abstract boolean isResonanceEnabled();

    public abstract VideoFrameInfo getVideoFrameInfo();

  public abstract long setImageBuffer(int bufferIndex, ByteBuffer buffer);

    public abstract void enterVideoFrame();

    public abstract void leaveVideoFrame();

    public abstract boolean openMixDownFile(String file, int mixdownFormatID, int bitrate) ;

    public abstract boolean startMixDown();

    public abstract boolean closeMixDown();

}
