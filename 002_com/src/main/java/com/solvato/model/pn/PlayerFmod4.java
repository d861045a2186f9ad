/*
 * Adapts the PlayerBase interface to a native audio engine reached through PlayerNative, one
 * instance per deck, identified by playerId. The constructor builds text command templates that
 * embed playerId, start() initializes the native library and loads preferences, and loadFile()
 * loads a song with the current device ids and caches its length. Most overridden methods map onto
 * native calls whose effect differs from the method name: setTrim sets volume,
 * setQuality/setBufferCount/setChannel set the EQ bands, and setPaused/setLooping step a short
 * scratch loop. Nearly every method checks modelOff first and then does nothing or returns a
 * default such as 0, -1 or an empty array. Static result buffers are shared by all instances,
 * while level, position, length and BPM buffers belong to each instance.
 */
package com.solvato.model.pn;

import com.solvato.model.NamedEntry;
import com.solvato.model.PlayerBase;
import com.solvato.preferences.AppPreferences;
import com.solvato.util.BufferUtils2;
import com.solvato.widgets.cdplayer.CdTrack;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.Vector;
import java.util.prefs.PreferenceChangeEvent;

import javax.swing.JProgressBar;

import model.PlayerNative;

/**
 * Native calls report success with the value 1; the other codes are only logged and the method
 * carries on or returns a default.
 */
public class PlayerFmod4 extends PlayerBase {
   /**
    * Shared by all instances: close() calls PlayerNative.cleanup() only while this is false and
    * then sets it to true, so later close() calls skip cleanup unless something resets the flag.
    */
   public static boolean initialized = false;
   /**
    * Replaced with a new PlayerNative by every start() call, whichever instance makes it.
    */
   private static PlayerNative nativePlayer;
   /**
    * Set by loadFile only for non-null input; setSpeed returns early while it is null, and pause()
    * reloads this same file.
    */
   private String fileName;

   /**
    * This player's id. (0 ... n)
    */
   private int playerId;
   /**
    * Gates the relative pitch nudges in setVolumeLevel and setPan; while false they do nothing.
    */
   private boolean pitchEnabled = true;
   /**
    * Set by setPitchLock and cleared by resetPitch; isReady reports it.
    */
   private boolean paused = false;
   /**
    * The current pitch in percent.
    */
   private double pitch = 100;
   /**
    * Only stored by seek (and release, through seek) and returned by getLength; it is never sent
    * to the native engine.
    */
   private long seekPosition = 0;

   /**
    * Device ids are passed to the engine only inside loadFile, so a change takes effect when the
    * next file is loaded.
    */
   private int mainDevice = 1;
   private int monitorDevice = 1;
   private int recordDevice = 0;


   /**
    * Remembered EQ values, so that un-muting a band through setEnabled, setMuted or setSolo can
    * send the stored value again.
    */
   private int highEq = 5000; // high
   private int midEq = 5000;  // mid
   private int lowEq = 5000;  // low

   /**
    * Song length in ms from the native engine, cached by loadFile and set to 0 when loading fails;
    * getVolume divides by it and setLooping uses it as an upper bound.
    */
   private long songLength;

   // commands
   private String volumeCommand;
   /**
    * Templates with a $1 placeholder are filled with String.replace, e.g. player 2 and value 80
    * give "SetVolume(2,80)".
    */
   private String highEqCommand;
   private String midEqCommand;
   private String lowEqCommand;
   private String playCommand;
   private String stopCommand;
   private String pauseCommand;
   private String resumeCommand;
   private String muteCommand;
   private String muteMonitorCommand;
   private String reverseOnCommand;
   private String reverseOffCommand;
   /**
    * Its answer goes through Boolean.valueOf, so any text other than "true" (in any case) counts
    * as not playing.
    */
   private String isPlayingCommand;
   private String monitorVolumeCommand;

   private AppPreferences preferences;
   /**
    * While true, setTrim sends nothing to the engine.
    */
   private boolean suppressVolume = false;

   // sync + scratch
   private boolean reversed;

   /**
    * Holds two ints filled by GetLevels; getBuffer hands out this same object on every call.
    */
   private IntBuffer levelBuffer;
   private FloatBuffer bpmBuffer;
   private IntBuffer positionBuffer;
   private IntBuffer lengthBuffer;
   /**
    * Static and shared by all instances, so the static methods that fill and read them are
    * synchronized, which keeps each read of index 0 tied to its own native call.
    */
   private static LongBuffer lengthResult = BufferUtils2.allocateLongBuffer(1);
   private static FloatBuffer replayGainBuffer = BufferUtils2.allocateFloatBuffer(1);

   /**
    * Start in ms of the short scratch loop window moved by setPaused and setLooping.
    */
   private int loopStart;
   /**
    * Step size in ms for scratch moves, read from preferences in preferenceChange.
    */
   private int frameSearchLength;

   /**
    * The native call writes the length into lengthResult[0] and returns 1 on success; any other
    * code returns 0, so 0 stands for failure and for model off alike.
    */
   public static synchronized long calcSongLength(String path) {
      if (modelOff) return 0;
      log.info("CalcSongLength for " + path);
      long ret = 0;
      if ((ret = PlayerNative.calcFileLength(path, lengthResult, 1)) != 1L) {
         log.info("Couldn't calc song length for " + path + " -> ERROR-CODE: " + ret);
         return 0;
      } else return lengthResult.get(0);
   }

   /**
    * The buffer is zeroed before the native call, which also receives the progress bar; a failed
    * call returns 0, not the buffer contents.
    */
   public static synchronized float calcReplayGain(String path, JProgressBar bar) {
      // getVersion() is called before the modelOff check; when the model is off it returns "Model
      // off", so this comparison does not match.
      if (getVersion().equals("1.0.1.50")) return 0;
      if (modelOff) return 0;
      log.info("CalcReplayGain for " + path);
      replayGainBuffer.put(0, 0.0f);
      long ret = 0;
      if ((ret = PlayerNative.CalcReplayGain(path.getBytes(), replayGainBuffer, 1, bar)) != 1L) {
         log.warning("Couldn't calc ReplayGain for " + path + " -> ERROR-CODE: " + ret);
         return 0;
      } else {
         log.fine("ReplayGain = " + replayGainBuffer.get(0));
         return replayGainBuffer.get(0);
      }
   }

   /**
    * The engine answers with one comma-separated string, which is split into device names.
    */
   public static String[] getRecorderDevices() {
      if (!modelOff) {
         String str = PlayerNative.Command("GetRecorderDevices");
         return str.split(",");
      } else return new String[0];
   }

   /**
    * Three extra extensions are appended to the native list, and the regex "\\|" escapes the pipe,
    * because a bare | would split between every character; e.g. "mp3|wav" becomes mp3, wav, lnk,
    * m3u, flac.
    */
   public static String[] getSupportedFiles() {
      if (!modelOff) {
         String str = PlayerNative.Command("GetSupportedFiles()");
         str += "|lnk|m3u|flac";
         return str.split("\\|");
      } else return new String[0];
   }

   /**
    * Sends raw command text to the engine and returns its reply as is.
    */
   public static String sendCommand(String cmd) {
      if (!modelOff) return PlayerNative.Command(cmd);
      else return "MODEL OFF!";
   }

   public static String getVersion() {
      if (modelOff) return "Model off";
      else return "PN " + PlayerNative.Command("GetVersion()");
   }

   /**
    * Command templates are built only when the model is on, but the buffers are always allocated,
    * so getBuffer returns a buffer either way.
    */
   public PlayerFmod4(int playerId) {
      this.playerId = playerId;

      if (!modelOff) initCommands();
      levelBuffer = BufferUtils2.allocateIntBuffer(2);
      lengthBuffer = BufferUtils2.allocateIntBuffer(1);
      positionBuffer = BufferUtils2.allocateIntBuffer(1);
      bpmBuffer = BufferUtils2.allocateFloatBuffer(1);
   }

   /**
    * Loads right away with the default device ids, because preferences are read only in start().
    */
   public PlayerFmod4(int playerId, String fileName) {
      this(playerId);
      loadFile(fileName);
   }

   /**
    * Returns -1 when the model is off.
    */
   @Override
   public final double getBpm() {
      if (!modelOff) {
         PlayerNative.GetBPM(playerId, bpmBuffer, 1);
         return bpmBuffer.get(0);
      } else return -1;
   }

   /**
    * Returns the value last stored by seek or release, not the song length; getPlaybackTime holds
    * that.
    */
   @Override
   public final long getLength() {
      return seekPosition;
   }

   @Override
   public final void seek(long millis) {

      seekPosition = (long) millis;
   }

   /**
    * Returns the length cached by loadFile without asking the engine again.
    */
   @Override
   public final long getPlaybackTime() {
      if (!modelOff) return songLength;
      else return 0;
   }

   /**
    * Refreshes the two level values in place, so a caller that keeps the buffer sees new values
    * after the next call.
    */
   @Override
   public final IntBuffer getBuffer() {
      if (!modelOff) PlayerNative.GetLevels(playerId, levelBuffer, 2);
      return levelBuffer;
   }

   /**
    * Sets the trim of this player.
    * The trim affects the gain (= volume) of the
    * player.
    *
    * @param value - the trim value
    */
   @Override
   public final void setTrim(int value) {
      if (!modelOff && !suppressVolume) {
         String str = PlayerNative.runCommand(volumeCommand.replace("$1", String.valueOf(value)));
         log.info("Player " + playerId + ": volume=" + value + " -> " + str);
      }
   }

   /**
    * Sends the monitor volume, e.g. "SetVolumeMonitor(1,60)".
    */
   @Override
   public final void setLowGain(int value) {
      if (!modelOff) {
         String str = PlayerNative.runCommand(monitorVolumeCommand.replace("$1", String.valueOf(value)));
         log.info("Player " + playerId + ": SetMonitorVolume=" + value + " -> " + str);
      }
   }

   /**
    * Returns the pitch percent last stored by setSpeed, 100 until then.
    */
   @Override
   public final double getTempo() {
      if (!modelOff) return pitch;
      else return 0;
   }

   @Override
   public final int getChannelCount() {
      return playerId;
   }

   /**
    * Returns playback progress as a whole percent of the cached length, or 0 when that length is
    * 0.
    */
   @Override
   public final float getVolume() {
      // If model is off, return -1
      if (!modelOff) {
         PlayerNative.GetPosition(playerId, positionBuffer, 1);

         // With a song length of 0, 0 is returned, since the long division would throw
         // ArithmeticException.
         long length = getPlaybackTime();
         if (length == 0) return 0;
         // The division is integer, so the fraction is cut off: position 30000 ms of 120000 ms
         // gives 3000000 / 120000 = 25.
         return positionBuffer.get(0) * 100 / length;
      } else return -1;
   }

   /**
    * Sets the playback position, given in percent of
    * the total playback time.
    *
    * @param percent - the position in percent
    */
   @Override
   public final void setCrossfade(float percent) {
      // The result is cut to whole ms, e.g. 25.5 percent of 200000 ms gives 51000 ms.
      if (!modelOff) {
         long newPos = (long) ((int) (percent * getPlaybackTime() / 100.0));
         setPosition(newPos);
      }
   }

   public final int getRecordDevice() {
      return recordDevice;
   }

   public final void setRecordDevice(int selected) {
      recordDevice = selected;
   }

   @Override
   public final String[] getDeviceNames() {
      // A single placeholder name is returned when the model is off, so callers get a list with
      // one entry.
      if (modelOff) return new String[] {"AutoDetect - No Sound"};
      String str = PlayerNative.Command("GetSoundcards()");
      log.info("Soundcards " + str);
      return str.split(",");
   }


   /**
    * Returns the current native playback position in ms (-1 when off); scratching and pause() use
    * it as their reference point.
    */
   @Override
   public final long getLatency() {
      if (!modelOff) {
         PlayerNative.GetPosition(playerId, positionBuffer, 1);
         return positionBuffer.get(0);
      } else return -1;
   }


   @Override
   public final void setPosition(long msec) {
      if (!modelOff) {
         long result;
         // The position is narrowed to int for the native call.
         if ((result = PlayerNative.SetPosition(playerId, (int) msec)) == 1) {
            log.info("Player " + playerId + ": set time to " + msec + "ms -> " + result);
         } else
            log.warning("Player " + playerId + ": Couldn't set time to " + msec + "ms -> Error-Code=" + result);
      }
   }

   /**
    * Returns the scratch flag, which setPaused and setLooping set on entering scratch mode and
    * reset() clears.
    */
   @Override
   public final boolean isOpen() {
      return reversed;
   }


   @Override
   public final boolean isReady() {
      return paused;
   }

   /**
    * Asks the engine whether the deck is playing, not whether a file is loaded.
    */
   @Override
   public final boolean isLoaded() {
      if (!modelOff) {
         String answer = PlayerNative.runCommand(isPlayingCommand);
         return Boolean.valueOf(answer).booleanValue();
      } else return false;
   }

   /**
    * Always stores the high EQ value, but sends it only while highEqMuted is false, so un-muting
    * can send it later.
    */
   @Override
   public final void setQuality(int value) {
      if (!modelOff) {
         highEq = value;
         // only applied while the high band isn't muted
         if (!highEqMuted) applyHighEq(value);
      }
   }

   /**
    * Does not check modelOff itself; its callers do.
    */
   private void applyHighEq(int value) {
      PlayerNative.runCommand(highEqCommand.replace("$1", String.valueOf(value)));
   }

   /**
    * Low-band version of setQuality, following the same rule with lowEqMuted.
    */
   @Override
   public final void setBufferCount(int value) {
      if (!modelOff) {
         lowEq = value;
         if (!lowEqMuted) applyLowEq(value);
      }
   }

   private void applyLowEq(int value) {
      PlayerNative.runCommand(lowEqCommand.replace("$1", String.valueOf(value)));
   }

   private void applyMidEq(int value) {
      PlayerNative.runCommand(midEqCommand.replace("$1", String.valueOf(value)));
   }

   /**
    * Mid-band version of setQuality, following the same rule with midEqMuted.
    */
   @Override
   public final void setChannel(int value) {
      if (!modelOff) {
         midEq = value;
         if (!midEqMuted) applyMidEq(value);
      }
   }

   /**
    * Sets the native gain, not a loop count.
    */
   @Override
   public final void setLoopCount(int value) {
      if (!modelOff) {
         long result;
         if ((result = PlayerNative.SetGain(playerId, value)) == 1)
            log.info("Player " + playerId + ": set gain =" + value + " -> " + result);
         else
            log.warning("Player " + playerId + ": Couldn't set gain =" + value + " -> Error-Code=" + result);
      }
   }

   public static void logNotImplemented() {
      if (!modelOff) log.info("Not yet implemented.");
   }

   /**
    * If loopEnd is 0, the whole song length becomes the loop end; once looping is switched,
    * playback is started if the deck is not playing.
    */
   @Override
   public final void setScratch(boolean on) {
      if (loopEnd == 0) loopEnd = getPlaybackTime();
      setLoopPoints((int) loopBegin, (int) loopEnd);
      setLoop(on);
      if (!isLoaded()) resetPitch();
   }

   /**
    * Turns native looping on or off for this deck and logs the outcome as "on" or "off".
    */
   private void setLoop(boolean on) {
      long result = PlayerNative.SetLoop(playerId, on);
      String add = "on";
      if (!on) add = "off";
      if (result == 1) log.info("Player " + playerId + ": Loop switched " + add + ".");
      else
         log.warning("Player " + playerId + ": Couldn't switch loop " + add + " -> ERROR_CODE=" + result);

   }

   public final void setMainDevice(int mainDevice) {
      this.mainDevice = mainDevice;
   }

   public final void setMonitorDevice(int monitorDevice) {
      this.monitorDevice = monitorDevice;
   }

   /**
    * Sets the native pan.
    */
   @Override
   public final void setMidGain(int value) {
      if (modelOff) return;
      long result;
      if ((result = PlayerNative.SetPan(playerId, value)) == 1)
         log.info("Player " + playerId + ": set pan =" + value);
      else
         log.warning("Player " + playerId + ": Couldn't set pan =" + value + " -> Error-Code=" + result);
   }

   /**
    * A null event reads every audio setting (initPreferences passes null); a real event reacts
    * only to keys for this deck, e.g. player 0 answers to "audio.player.0.mainsnd" but not to
    * "audio.player.1.mainsnd".
    */
   public void preferenceChange(PreferenceChangeEvent evt) {

      if (evt == null) {
         frameSearchLength = preferences.getFrameSearchLength();
         setMainDevice(preferences.getMainSoundcardId(playerId));
         setMonitorDevice(preferences.getMonitorSoundcardId(playerId));
         preferences.getLatency();
         logNotImplemented();
      } else if (evt.getKey().contains("audio")) {
         log.fine("Audio-Prefs changed: " + evt.getKey() + " = " + evt.getNewValue());
         if (evt.getKey().equals("audio.frameSearchLength")) frameSearchLength = preferences.getFrameSearchLength();
         if (evt.getKey().equals("audio.player." + playerId + ".mainsnd"))
            setMainDevice(preferences.getMainSoundcardId(playerId));
         if (evt.getKey().equals("audio.player." + playerId + ".monitorsnd"))
            setMonitorDevice(preferences.getMonitorSoundcardId(playerId));
         if (evt.getKey().equals("audio.latency")) {
            preferences.getLatency();
            logNotImplemented();
         }
      }
   }

   /**
    * Pause and resume both use the Play command with false and true, and play and resume build the
    * same text.
    */
   private void initCommands() {
      playCommand = "Play(" + playerId + ",true)";
      stopCommand = "Stop(" + playerId + ")";
      pauseCommand = "Play(" + playerId + ",false)";
      resumeCommand = "Play(" + playerId + ",true)";
      String setPitchCommand = "SetFrequencyPitch(" + playerId + ",";

      muteCommand = "SetMute(" + playerId + ",$1)";
      muteMonitorCommand = "SetMuteMonitor(" + playerId + ",$1)";
      String frameSearchForward = "FrameSearchForward(" + playerId + ")";
      String frameSearchBackward = "FrameSearchBackward(" + playerId + ")";

      highEqCommand = "SetEqHigh(" + playerId + ",$1)";
      midEqCommand = "SetEqMid(" + playerId + ",$1)";
      lowEqCommand = "SetEqLow(" + playerId + ",$1)";

      reverseOnCommand = "SetReverse(" + playerId + ",true)";
      reverseOffCommand = "SetReverse(" + playerId + ",false)";

      String getLengthCommand = "GetLength(" + playerId + ")";
      String getLevelCommand = "GetLevel(" + playerId + ")";
      String getBpmCommand = "GetBPM(" + playerId + ")";

      isPlayingCommand = "IsPlaying(" + playerId + ")";

      String setPositionCommand = "SetPosition(" + playerId + ",$1)";
      volumeCommand = "SetVolume(" + playerId + ",$1)";
      String getVolumeCommand = "GetVolume(" + playerId + ")";
      monitorVolumeCommand = "SetVolumeMonitor(" + playerId + ",$1)";
      String getMonitorVolumeCommand = "GetVolumeMonitor(" + playerId + ")";

      String setLatencyCommand = "SetLatency(" + playerId + ",$1)";
      String setFrameSearchLengthCommand = "SetFrameSearchLength(" + playerId + ",$1)";
      String setPanCommand = "SetPan(" + playerId + ",$1)";
      String setGainCommand = "SetGain(" + playerId + ",$1)";
   }

   /**
    * Asks the engine for the loaded song's length in ms; returns -1 when the model is off.
    */
   private long fetchLength() {
      if (!modelOff) {
         PlayerNative.GetLength(playerId, lengthBuffer, 1);
         return lengthBuffer.get(0);
      } else return -1;
   }

   /**
    * The listener fires only on later changes, so preferenceChange(null) is called here to load
    * the current values at once.
    */
   private void initPreferences() {
      if (!modelOff) {
         preferences = AppPreferences.getInstance();
         preferences.addChangeListener(this);
         preferenceChange(null); // force initialization
      }
   }


   @Override
   public final void close() {
      if (modelOff) return;
      if (!initialized) {
         PlayerNative.cleanup();
         initialized = true;
      }
   }

   /**
    * Scratch backward: on the first call the current position becomes loopStart and looping
    * starts, then a 100 ms loop moves back one step, or ten steps when bool is false; e.g.
    * loopStart 5000 with step 100 gives 4900–5000 or 4000–4100.
    */
   @Override
   public final void setPaused(boolean bool) {
      // start scratching from the current position
      if (!isOpen()) {
         loopStart = (int) getLatency();
         reversed = true;
         setScratch(true);
      }
      if (loopStart - frameSearchLength >= 0) {
         loopStart = (bool) ? loopStart - frameSearchLength : loopStart - frameSearchLength * 10;
         setLoopPoints(loopStart, loopStart + 100);
      }
      if (!isLoaded()) resetPitch();
   }

   /**
    * Scratch forward, allowed while loopStart plus two steps fits in the song; e.g. loopStart 5000
    * with step 100 gives 5100–5200 when bool is true and 6000–6100 when it is false.
    */
   @Override
   public final void setLooping(boolean bool) {
      // start scratching from the current position
      if (!isOpen()) {
         loopStart = (int) getLatency();
         reversed = true;
         setScratch(true);
      }
      if (loopStart + frameSearchLength * 2 <= getPlaybackTime()) {
         loopStart = (bool) ? loopStart + frameSearchLength : loopStart + frameSearchLength * 10;
         setLoopPoints(loopStart, loopStart + 100);
      }
      if (!isLoaded()) resetPitch();
   }

   /**
    * Leaves scratch mode: the flag is cleared first, so the next setPaused or setLooping captures
    * a fresh start position.
    */
   @Override
   public final void reset() {
      reversed = false;
      setScratch(false);
   }


   /**
    * Call this before loading files, so the native library is initialized and the device ids from
    * preferences are in place.
    */
   @Override
   public final void start() {
      if (!modelOff) {
         boolean result;
         if (result = PlayerNative.initialize())
            log.config("Player " + playerId + ": initialized.");
         else
            log.warning("Player " + playerId + ": couldn't be initialized.");
         nativePlayer = new PlayerNative();
      }
      initPreferences();
   }

   /**
    * Muting sends 0 to the high band; un-muting clears the flag before setQuality, because
    * setQuality skips sending while the flag is set.
    */
   @Override
   public final void setEnabled(boolean enabled) {
      if (modelOff) return;
      highEqMuted = enabled;
      if (enabled) applyHighEq(0);
      else setQuality(highEq);
   }

   /**
    * Mute switch for the low band, following the same order rule as setEnabled.
    */
   @Override
   public final void setMuted(boolean enabled) {
      if (modelOff) return;
      lowEqMuted = enabled;
      if (enabled) applyLowEq(0);
      else setBufferCount(lowEq);
   }

   /**
    * Mute switch for the mid band, following the same order rule as setEnabled.
    */
   @Override
   public final void setSolo(boolean enabled) {
      if (modelOff) return;
      midEqMuted = enabled;
      if (enabled) applyMidEq(0);
      else setChannel(midEq);
   }

   /**
    * Returns true without loading when the model is off; a null name returns false and keeps the
    * previous fileName.
    */
   @Override
   public final boolean loadFile(String fileName) {
      if (modelOff) {
         return true;
      } else if (fileName != null) {
         this.fileName = fileName;

         long ret = 0;
         if ((ret = PlayerNative.loadSong(playerId, fileName, mainDevice, monitorDevice)) == 1) {
            log.info("Player " + playerId + ": File " + fileName + " loaded.");
            songLength = fetchLength();
            return true;
         } else {
            log.warning("Player " + playerId + ": File " + fileName + " couldn't be loaded -> Error-Code: " + ret);
            // A zero length makes getVolume return 0 and setCrossfade jump to 0.
            songLength = 0;
            return false;
         }

      } else return false;
   }

   /**
    * Sends this deck's mute command with "true" or "false".
    */
   @Override
   public final void setRepeat(boolean selected) {
      if (!modelOff) {
         String ret = PlayerNative.runCommand(muteCommand.replace("$1", String.valueOf(selected)));
         log.info("ret = " + ret);
      }
   }

   /**
    * Sends this deck's monitor mute command with "true" or "false".
    */
   @Override
   public final void setShuffle(boolean selected) {
      if (modelOff) return;
      String ret = PlayerNative.runCommand(muteMonitorCommand.replace("$1", String.valueOf(selected)));
      log.info("Player " + playerId + ": muteMonitor: " + selected + " -> = " + ret);
   }

   /**
    * true pauses and false resumes; the paused flag follows the request whatever the engine
    * answers.
    */
   @Override
   public final void setPitchLock(boolean selected) {
      if (!modelOff) {
         String ret;
         if (selected) {
            ret = PlayerNative.runCommand(pauseCommand);
            log.info("Player " + playerId + ": Pause = " + selected + " -> " + ret);
            paused = true;
         } else {
            ret = PlayerNative.runCommand(resumeCommand);
            log.info("Player " + playerId + ": Pause = " + selected + " -> " + ret);
            paused = false;
         }
      }
   }

   /**
    * Maps pitch percent to a native value of 50 times its integer part: 100 gives 5000 and 102.7
    * gives 5100, since the cast comes before the multiply.
    */
   @Override
   public final void setSpeed(double pitch) {
      if (!modelOff) {
         if (!PlayerNative.isInitialized()) return; // not initialized
         if (fileName == null) return;
         int freq = 50 * (int) pitch;
         long ret;

         // Stored before the native call, so getTempo shows the requested pitch even when the call
         // fails; the early returns above leave it unchanged.
         this.pitch = pitch;
         if (isSuccess(ret = PlayerNative.SetFrequencyPitch(playerId, freq)))
            log.finest("Player " + playerId + ": pitch to  " + pitch + "% (" + freq + ")");
         else
            log.warning("Player " + playerId + ": Couldn't pitch to " + pitch + "% (" + freq + ") -> ERROR-CODE: " + ret);
      }
   }


   private static boolean isSuccess(long ret) {
      if (ret == 1) return true;
      else return false;
   }

   /**
    * Lowers pitch by data, e.g. 100 - 0.5 = 99.5, which setSpeed sends as 4950; setPan raises it
    * the same way.
    */
   @Override
   public final void setVolumeLevel(double data) {
      if (!modelOff && pitchEnabled)
         setSpeed(this.pitch - data);
   }

   @Override
   public final void setPan(double data) {
      if (!modelOff && pitchEnabled)
         setSpeed(this.pitch + data);
   }

   /**
    * Sends this deck's Play command and clears the paused flag.
    */
   @Override
   public final void resetPitch() {
      if (!modelOff) {
         String ret = PlayerNative.runCommand(playCommand);
         log.info("Player " + playerId + ": Play -> " + ret);
         paused = false;
      }
   }

   /**
    * Switches reverse playback on or off with the prebuilt commands.
    */
   @Override
   public final void setSync(boolean sync) {
      if (!modelOff) {
         if (sync) {
            String ret = PlayerNative.runCommand(reverseOnCommand);
            log.info("Player " + playerId + ": Play reverse " + sync + " -> " + ret);
         } else {
            String ret = PlayerNative.runCommand(reverseOffCommand);
            log.info("Player " + playerId + ": Play reverse " + sync + " -> " + ret);
         }
      }
   }

   /**
    * Position and playing state are read before stop(), since IsPlaying would report false
    * afterwards; the reload then uses the current device ids, and playback resumes only if it was
    * running.
    */
   @Override
   public final void pause() {
      boolean loaded = false;
      long time = getLatency();
      if (isLoaded()) loaded = true;
      stop();
      log.info("Player " + playerId + ": Actual Time = " + time);
      loadFile(fileName);
      setPosition(time);
      if (loaded) resetPitch();
   }

   /**
    * Sends all seven values comma-separated as a SetCompressor command, e.g.
    * "SetCompressor(1,false,-10.0,4.0,...)".
    */
   @Override
   public final void setEqualizer(boolean bypass, float thres, float ratio, float attack, float release, float gain,
                                  float _link) {
      if (!modelOff) {
         StringBuffer command = new StringBuffer();
         command.append("SetCompressor(");
         command.append(playerId);
         command.append(",");
         command.append(bypass);
         command.append(",");
         command.append(thres);
         command.append(",");
         command.append(ratio);
         command.append(",");
         command.append(attack);
         command.append(",");
         command.append(release);
         command.append(",");
         command.append(gain);
         command.append(",");
         command.append(_link);
         command.append(")");
         PlayerNative.runCommand(command.toString());
      }
   }

   @Override
   public final void release() {
      // Stores loopStart through seek, so getLength returns it afterwards.
      seek(loopStart);
   }


   /**
    * Builds a SetEcho command from all six values in their parameter order.
    */
   @Override
   public final void setCue(boolean bypass, double time, double feedback, double wetdry, double dry, boolean xfeedback) {
      if (!modelOff) {
         StringBuffer command = new StringBuffer();
         command.append("SetEcho(");
         command.append(playerId);
         command.append(",");
         command.append(bypass);
         command.append(",");
         command.append(time);
         command.append(",");
         command.append(feedback);
         command.append(",");
         command.append(wetdry);
         command.append(",");
         command.append(dry);
         command.append(",");
         command.append(xfeedback);
         command.append(")");
         PlayerNative.runCommand(command.toString());
      }
   }

   /**
    * Passes both values to the native SetLoopPoints; only the return value 1 counts as success.
    */
   public final void setLoopPoints(int start, int length) {
      long result;
      if ((result = PlayerNative.SetLoopPoints(playerId, start, length)) == 1) {
         log.info("Player " + playerId + ": set loop points to " + start + "-" + length);
      } else
         log.warning("Player " + playerId + ": Couldn't set loop points to " + start + "-" + length + " -> Error-Code=" + result);
   }

   public final void stop() {
      if (!modelOff) {
         // Sends this deck's Stop command and logs the engine's reply.
         String str = PlayerNative.runCommand(stopCommand);
         log.info("Player " + playerId + ": stop -> " + str);
      }
   }

   @Override
   public final com.solvato.widgets.cdplayer.CddbQueryResult getTrackDisplay(String command) {
      com.solvato.widgets.cdplayer.CddbQueryResult ret = new com.solvato.widgets.cdplayer.CddbQueryResult();

      IntBuffer trackNumber = BufferUtils2.allocateIntBuffer(1);
      ByteBuffer title = BufferUtils2.allocateByteBuffer(256);
      ByteBuffer artist = BufferUtils2.allocateByteBuffer(256);
      long l = 0;


      // Fresh 256-byte buffers are allocated on every call, and any native result other than 1
      // returns null.
      if ((l = PlayerNative.GetCDInfo(command.getBytes(), trackNumber, 1, title, 1, artist, 1)) != 1) return null;

      String t = BufferUtils2.readString(title, 0, 256);
      String a = BufferUtils2.readString(artist, 0, 256);

      t = t.trim();
      a = a.trim();

      ret.setDiscId(t);
      ret.setQuery(a);

      ArrayList al = new ArrayList();

      // Tracks are numbered from 1, while getTrackLength is read zero-based, hence i - 1.
      for (int i = 1; i <= trackNumber.get(0); i++) {
         CdTrack track = new CdTrack();
         track.setTrackNumber2(i);
         track.setTitle("Track " + i);
         track.setAlbum("Unknown CD");
         track.setLength(ret.getTrackLength(i - 1));
         track.setLocation("cd://" + command + "/" + ret.getDiscId() + "/" + i);
         al.add(track);
      }

      ret.setTracks(al);

      return ret;
   }

   /**
    * Encapsulates the native command GetCDDrives.
    *
    * @return a Vector containing the CD-Drives.
    */
   public static Vector getSavedPlayers() {
      // Each comma-separated drive becomes a NamedEntry with an empty second value; a null answer
      // falls back to the PlayerBase list.
      Vector drives = new Vector(2);
      String str;
      if ((str = PlayerNative.runCommand("GetCDDrives()")) == null) return PlayerBase.getSavedPlayers();
      for (String drive : str.split(",")) {
         drives.add(new NamedEntry(drive, ""));
      }

      return drives;
   }
}
