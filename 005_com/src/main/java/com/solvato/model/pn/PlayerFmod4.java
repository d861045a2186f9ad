/*
 * Wraps a native audio engine behind the Player_IF base class. The engine is reached through
 * static PlayerNative calls and, for some per-channel operations, through a GPlayer handle. Static
 * members hold engine-wide state and operations: engine setup, sound card and ASIO driver queries,
 * file analysis (length, BPM, replay gain, silence, waveform), the master equalizer and
 * normalizer, sample slots, mixdown and edition checks. Each instance drives one native channel
 * whose playerID it passes to every per-channel call, and it caches the loaded file, length,
 * pitch, EQ and filter settings locally. Most methods first test MODEL_OFF and return a neutral
 * value without touching native code. Native calls report success as 1, and other codes are logged
 * and then returned or replaced by fallback values.
 */
package com.solvato.model.pn;

import com.solvato.id3.CDDrive;
import com.solvato.id3.CDInfo;
import com.solvato.id3.CDTrack;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.model.pn.mixdownformat.MixdownFormats;
import com.solvato.util.UMBufferUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.property.SimpleLongProperty;

import model.PlayerNative;
import model.VideoFrameInfo;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.Gotcha;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * MODEL_OFF, logger, loopIn, loopOut, monitorVolume and the eqHighKilled, eqMidKilled and
 * eqLowKilled flags are not declared here, so they come from the superclass chain. cleanUpStatic
 * flips MODEL_OFF to true, after which every MODEL_OFF branch below is taken.
 */
public class PlayerFmod4 extends Player_IF {

    /**
     * Channel IDs understood by the native side. The constructor stores whichever value it
     * receives as playerID and passes it to every per-channel call and to retrievePlayerByID.
     */
    public static final int PLAYER1_ID = 1;
    public static final int PLAYER2_ID = 2;
    public static final int PLAYER3_ID = 3;
    public static final int PLAYER4_ID = 4;
    public static final int PLAYER3_ID_PREVIEWPLAYER = 5;
    public static final int PLAYER4_ID_MICROPHONE = 6;
    public static final int PLAYER5_ID_INPUT_1 = 7;
    public static final int PLAYER6_ID_INPUT_2 = 8;
    public static final int PLAYER = 9;
    /**
     * Latencies in milliseconds; initAudioEngine substitutes these when it is passed -1.
     */
    public static final int DEFAULT_OUTPUT_LATENCY = 20;
    public static final int DEFAULT_INPUT_LATENCY = 60;
    /**
     * Fixed delay in milliseconds between the end of one TimePollingService run and the start of
     * the next, so the time view refreshes at most about 18 times per second.
     */
    private static final long TIME_POLLING_RATE = 55L;
    /**
     * Set by cleanUpStatic; cleanUp checks it so that the native cleanup is requested only while
     * it is false.
     */
    public static boolean hasCleanUped = false;
    /**
     * Single-slot native output buffers shared by every caller. The methods that fill _songLength,
     * _replayGain and _bpmValue for analysis are static synchronized, so those callers take turns
     * on the buffer before reading slot 0.
     */
    private static IntBuffer _songLength = UMBufferUtils.newIntBuffer(1);
    private static FloatBuffer _replayGain = UMBufferUtils.newFloatBuffer(1);
    private static FloatBuffer _bpmValue = null;
    /**
     * Passed to SetBufferSizesMS only inside initAudioEngine and only while the engine is not yet
     * initialized, so changing it afterwards has no effect on a running engine.
     */
    private static int audioStreamBufferSizeInMS = 10000; // 10 secs
    /**
     * Engine settings last passed to initAudioEngine; they are stored even when the engine was
     * already initialized and the native setters are skipped.
     */
    private static int outputLatency = DEFAULT_OUTPUT_LATENCY;
    private static int inputLatency = DEFAULT_INPUT_LATENCY;
    private static MixerQuality mixerQuality = MixerQuality.MIXER_QUALITY_NORMAL;
    private static TimeStretchingQuality timestretchingQuality = TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
    private static Frequency frequency = Frequency.FREQUENCY_44100;
    private static ScratchingQuality scratchingQuality = ScratchingQuality.SCRATCHING_QUALITY_NORMAL;
    /**
     * BPM settings updated by setupBeatOptions. bpmRange also bounds the folding done in getBPM.
     */
    private static BPMCalculationMethod bpmmethod = BPMCalculationMethod.BPM_STANDARD;
    private static int preferredASIODriver = 0;
    /**
     * Per-player position accumulators for relative scratching, in milliseconds and in
     * microseconds. They are static and keyed by playerID, so two instances with the same ID share
     * an entry.
     */
    private static Map<Integer, Long> scratchingPositionMap = new HashMap<>();
    private static Map<Integer, Long> scratchingPositionMapMicroSends = new HashMap<>();
    /**
     * Wall-clock time of the last setVirtualVTMode call per player, used to skip reseeding the
     * scratch positions on rapid repeated mode changes.
     */
    private static Map<Integer, Long> vstChangeTimeMap = new HashMap<>();
    /**
     * Centre frequencies in Hz of the 31 master EQ bands; index i here is band i for SetMasterEq
     * and setMasterEQBand.
     */
    private static int[] masterEQFrequencies = new int[]{20, 25, 32, 40, 50, 63, 80, 100, 125, 160, 200, 250, 315, 400, 500, 630, 800, 1000, 1250, 1600, 2000, 2500, 3150, 4000, 5000, 6300, 8000, 10000, 12500, 16000, 20000};
    private static boolean masterEffectsEqualizerEnabled = true;
    private static IntBuffer _samplePosition;
    private static IntBuffer sampleLength;
    /**
     * Reused two-slot level buffers. Callers receive the same buffer object each time, so a held
     * reference sees later overwrites.
     */
    private static IntBuffer _mixrecording_levels = UMBufferUtils.newIntBuffer(2);
    private static IntBuffer _masterLevels = UMBufferUtils.newIntBuffer(2);
    /**
     * -1 means no sound card list has been fetched yet. The soundcard methods refresh it, and
     * loadFile uses it to reset out-of-range card indices.
     */
    private static int soundcardsCount = -1;
    private static SoundSystem soundSystem = SoundSystem.AUTODETECT;
    private static BPMCalculationRange bpmRange = BPMCalculationRange.BPM_STANDARD;
    /**
     * Holds the id of the selected BPMAnalysisPrecision rather than the enum, because that int is
     * what the native BPM calls take.
     */
    private static int bpmPrecisionMode = BPMAnalysisPrecision.MEDIUM.id;
    /**
     * Lazily built caches of file extensions; once created they are never rebuilt, even if they
     * stayed empty.
     */
    private static TreeSet<String> supportedVideoFileTypes;
    private static TreeSet<String> supportedAudioFileTypes;
    /**
     * Per-channel handle used by setTime, getPosition, the microsecond velocity calls and
     * setTimeStretching. It stays null when MODEL_OFF was set at construction or when
     * retrievePlayerByID threw.
     */
    private GPlayer gotchaPlayer;
    private boolean reverse = false;
    private Observer beatCallbackListener = null;
    private String file;
    private int playerID;
    private PlayerGroups playerGroups;
    private VideoFrameInfo videoFrameInfo;
    /**
     * Gates pitchBendUp and pitchBendDown; set through setPitchOn.
     */
    private boolean isPitchActive = true;
    /**
     * True after stop or pause(true); getPlayDuration reports 0 while it is set.
     */
    private boolean isPausing = false;
    /**
     * Wall-clock milliseconds of the last successful play or resume, 0 while paused or stopped.
     */
    private long playingStartedTime;
    /**
     * Last mode accepted by the native setVirtualVTMode. Relative microsecond scratching is only
     * accepted while it is 0.0.
     */
    private double virtualVTMode = 1.0;
    /**
     * Percent of normal speed, 100 meaning unchanged; updated only when the native pitch call
     * succeeds.
     */
    private double pitchLevel = 100.0;
    private double timeStretchingLevel = 100.0;
    private int frameSearchLength = 100;
    private long cuePoint = 0;
    /**
     * Indexes into the sound card list passed to PlayerNative.Load; loadFile resets either one to
     * 0 when it is not below soundcardsCount.
     */
    private int mainsoundcard = 1;
    private int monitorsoundcard = 1;
    private int recordingDevice = 0;
    /**
     * Last requested EQ levels. They are kept while a band is killed so the kill can be undone
     * with the same value.
     */
    private int eqHigh = 5000;
    private int eqMid = 5000;
    private int eqLow = 5000;
    /**
     * Length cached when a file loads, 0 after a failed load or unload; the base for percentage
     * positions and for the default loop-out point.
     */
    private long length;
    private boolean muteOn = false;
    private boolean isFrameSearching;
    /**
     * Per-instance native output buffers; getLevels returns _levels itself rather than a copy.
     */
    private IntBuffer _levels;
    private FloatBuffer _bpm;
    private IntBuffer _position;
    private IntBuffer _length;
    /**
     * Scratch slot shared by getMainVolume and getMonitorVolume.
     */
    private IntBuffer _intBuffer = UMBufferUtils.newIntBuffer(1);
    /**
     * Playback time read right after the last frame search, used by setCuePointFromFrameSearch.
     */
    private long frameSearchPoint;
    private boolean delayOn = true;
    private boolean flangerOn = false;
    private boolean cutOffOn = false;
    private boolean resonanceOn = false;
    private int cutOffValue = 10000; // max is 10000
    private int resonanceValue = 0; // min is 0
    /**
     * Mirror the last successful native enable call for each filter. setCutOff decides between
     * sending a value and switching filters on from these flags.
     */
    private boolean highPassEnabled = false;
    private boolean lowPassEnabled = false;
    /**
     * Observable playback time for JavaFX bindings, written by TimePollingService on the JavaFX
     * application thread.
     */
    private SimpleLongProperty timeView = new SimpleLongProperty(0);
    private ScheduledExecutorService executor;
    private Thread timePollingThread;
    private ScheduledFuture<?> timePollingFuture;

    public SimpleLongProperty timeViewProperty() {
        return timeView;
    }

    public long getTimeView() {
        return timeView.get();
    }

    public void setTimeView(long timeView) {
        this.timeView.set(timeView);
    }

    /**
     * Creates a player that belongs to no group.
     */
    public PlayerFmod4(int channelID) {
        this(channelID, PlayerGroups.PLAYER_GROUP_UNSET);
    }

    /**
     * Allocates the per-instance native buffers and looks up the channel handle for channelID. A
     * lookup failure is only logged, leaving gotchaPlayer null.
     */
    public PlayerFmod4(int channelID, PlayerGroups playerGroups) {
        playerID = channelID;
        this.playerGroups = playerGroups;
        logger.info("Creating new player " + channelID);
        if (!MODEL_OFF) {
            _createCommands();
        }
        _levels = UMBufferUtils.newIntBuffer(2);
        _length = UMBufferUtils.newIntBuffer(1);
        _position = UMBufferUtils.newIntBuffer(1);
        _bpm = UMBufferUtils.newFloatBuffer(1);
        if (!MODEL_OFF) {
            try {
                gotchaPlayer = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(playerID);
            } catch (GException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Runs TimePollingService at once and then with a 55 ms pause after each run. The executor
     * must already be set, and the stored future is what stopTimePolling cancels.
     */
    private void startTimePolling() {
        timePollingFuture = executor.scheduleWithFixedDelay(new TimePollingService(), 0, TIME_POLLING_RATE, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels with interruption allowed; needs a prior startTimePolling, since the future is
     * otherwise null.
     */
    private void stopTimePolling() {
        timePollingFuture.cancel(true);
    }

    /**
     * Builds the player and loads filename immediately; a failed load leaves the instance usable
     * with no file.
     */
    public PlayerFmod4(int channelID, String filename, PlayerGroups playerGroups) {
        this(channelID, playerGroups);
        loadFile(filename);
    }

    public PlayerFmod4(int channelID, String filename) {
        this(channelID, filename, PlayerGroups.PLAYER_GROUP_UNSET);
    }

    public static int getAudioStreamBufferSizeInMS() {
        return audioStreamBufferSizeInMS;
    }

    public static void setAudioStreamBufferSizeInMS(int audioStreamBufferSizeInMS) {
        PlayerFmod4.audioStreamBufferSizeInMS = audioStreamBufferSizeInMS;
    }

    public static SoundSystem getSoundSystem() {
        return soundSystem;
    }

    public static int getOutputLatency() {
        return outputLatency;
    }

    public static int getInputLatency() {
        return inputLatency;
    }

    /**
     * Parses a "min,max" reply from the native command, so "0,255" gives {0, 255}. A reply without
     * a comma or with non-numeric parts throws. With MODEL_OFF it returns {0, 100}.
     */
    private static int[] getMainVolumeRange() {
        if (!MODEL_OFF) {
            String[] rangeStr = PlayerNative.Command("GetVolumeRange()").split(",");
            int[] range = new int[2];
            range[0] = Integer.parseInt(rangeStr[0]);
            range[1] = Integer.parseInt(rangeStr[1]);
            return range;
        } else {
            return new int[]{0, 100};
        }
    }

    /**
     * A null argument keeps the stored setting, so only the non-null options change. The extended
     * native call is tried first and also gets the straight-BPM flag. If that native method is
     * missing, the older call is made with precision and range only. In that fallback the method
     * returns false even when the older call returned 1. It returns true only when the extended
     * call exists and reports 1.
     */
    public static boolean setupBeatOptions(BPMCalculationRange bpmRange, BPMAnalysisPrecision precision, BPMCalculationMethod method) {
        if (MODEL_OFF) {
            return true;
        }
        if (bpmRange != null) {
            PlayerFmod4.bpmRange = bpmRange;
        }

        if (precision != null) {
            bpmPrecisionMode = precision.id;
        }

        if (method != null) {
            bpmmethod = method;
        }

        try {
            long ret;
            if ((ret = PlayerNative.setupBeatOptionsEx(bpmPrecisionMode, PlayerFmod4.bpmRange.from,
                    PlayerFmod4.bpmRange.to, bpmmethod == BPMCalculationMethod.BPM_STRAIGHT)) != 1) {
                logger.warning("Can't set beat options -> ERROR-CODE: " + ret);
                return false;
            }
        } catch (UnsatisfiedLinkError e) {
            long ret;
            try {
                if ((ret = PlayerNative.setupBeatOptions(bpmPrecisionMode, PlayerFmod4.bpmRange.from,
                        PlayerFmod4.bpmRange.to)) != 1) {
                    logger.warning("Can't set beat options -> ERROR-CODE: " + ret);
                    return false;
                }
            } catch (UnsatisfiedLinkError e1) {
                logger.warning("PlayerNative without setupBeatOptions");
                return false;
            }
            logger.warning("PlayerNative without setupBeatOptionsEx");
            return false;
        }
        return true;
    }

    /**
     * Synchronized on the class because it fills the shared _songLength buffer before reading slot
     * 0. A native failure or MODEL_OFF both yield 0.
     */
    public static synchronized long calcSongLength(String file) {
        if (MODEL_OFF) {
            return 0;
        }
        long ret;
        if ((ret = PlayerNative.CalcSongLength(file, _songLength, 1)) != 1) {
            logger.info("Couldn't calc song length for " + file + " -> ERROR-CODE: " + ret);
            return 0;
        }
        return _songLength.get(0);
    }

    /**
     * Clears slot 0 before the call so a stale value is not returned by mistake, and returns 0 on
     * failure. stopIt is handed to the native call together with the setter callback.
     */
    public static synchronized float calcReplayGain(String file, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt) {
        if (MODEL_OFF) {
            return 0;
        }
        logger.info("CalcReplayGain for " + file);
        _replayGain.put(0, 0f);
        long ret;
        if ((ret = PlayerNative.CalcReplayGainUnicode(file, _replayGain, 1, nativeSwingSetter, stopIt)) != 1) {
            logger.warning("Couldn't calc ReplayGain for " + file + " -> ERROR-CODE: " + ret);
            return 0;
        }
        logger.fine("ReplayGain = " + _replayGain.get(0));
        return _replayGain.get(0);
    }

    /**
     * Unlike calcBPM2, a native failure is raised as a PlayerNativeException carrying the error
     * code instead of being mapped to a value. The shared buffer is created on first use.
     */
    public static synchronized float calcBPM(String file, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt) throws PlayerNativeException {
        if (MODEL_OFF) {
            return 0;
        }
        logger.info("CalcBPM for " + file);
        if (_bpmValue == null) {
            _bpmValue = UMBufferUtils.newFloatBuffer(1);
        }
        _bpmValue.put(0, 0f);
        long ret;
        if ((ret = PlayerNative.CalcBPMUnicode(file, _bpmValue, 1, nativeSwingSetter, stopIt, bpmPrecisionMode, null)) != 1) {
            logger.warning("Couldn't calc bpm value for file " + file + " -> ERROR-CODE: " + ret);
            throw new PlayerNativeException(ret);
        }
        return _bpmValue.get(0);
    }

    /**
     * Same as calcBPM, except the beatevents list is handed to the native call, where calcBPM
     * passes null. A failure returns -1 instead of throwing.
     */
    public static synchronized float calcBPM2(String file, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, ArrayList<BeatEvent> beatevents) {
        if (MODEL_OFF) {
            return 0;
        }
        logger.info("CalcBPM for " + file);
        if (_bpmValue == null) {
            _bpmValue = UMBufferUtils.newFloatBuffer(1);
        }
        _bpmValue.put(0, 0f);
        long ret;
        if ((ret = PlayerNative.CalcBPMUnicode(file, _bpmValue, 1, nativeSwingSetter, stopIt, bpmPrecisionMode, beatevents)) != 1) {
            logger.warning("Couldn't calc bpm value for file " + file + " -> ERROR-CODE: " + ret);
            return -1;
        }
        return _bpmValue.get(0);
    }

    /**
     * Only slot 0 is filled, parsed from the text reply of the CalcSilence command; slot 1 stays
     * -1. A non-numeric reply is logged and leaves slot 0 at -1. With MODEL_OFF the fresh buffer
     * is returned untouched.
     */
    public static synchronized IntBuffer calcSilenceOld(String file, float thresholdInPercent) {
        IntBuffer _silenceBuffer = UMBufferUtils.newIntBuffer(2);
        if (MODEL_OFF) {
            return _silenceBuffer;
        }
        logger.info("CalcSilence for " + file);
        _silenceBuffer.put(0, -1);
        _silenceBuffer.put(1, -1);
        String ms = PlayerNative.Command("CalcSilence(" + file + "," + thresholdInPercent + ")");
        try {
            _silenceBuffer.put(0, Integer.valueOf(ms));
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "Couldn't calc silence. silence=" + ms + " - file=" + file, e);
        }
        return _silenceBuffer;
    }

    /**
     * Returns a new sorted set that merges both caches, so an extension present in both appears
     * once.
     */
    public static AbstractSet<String> getSupportedFileTypes() {

        AbstractSet<String> fileTypes = new TreeSet<String>(getSupportedAudioFileTypes());
        fileTypes.addAll(getSupportedVideoFileTypes());
        return fileTypes;
    }

    /**
     * On first call it splits the native "|"-separated list, so "mp3|wav" gives {mp3, wav}, and
     * adds lnk and m3u. With MODEL_OFF or an empty reply the cache stays empty and is not filled
     * later, because it is no longer null.
     */
    public static AbstractSet<String> getSupportedAudioFileTypes() {
        if (supportedAudioFileTypes == null) {
            supportedAudioFileTypes = new TreeSet<>();
            String files;
            if (!MODEL_OFF && (files = PlayerNative.GetSupportedAudioFiles()) != null && files.length() > 0) {
                supportedAudioFileTypes.addAll(Arrays.asList(files.split("\\|")));
                supportedAudioFileTypes.add("lnk");
                supportedAudioFileTypes.add("m3u");
            }
        }
        return supportedAudioFileTypes;
    }

    /**
     * Same caching as for audio types, but only lnk is added.
     */
    public static AbstractSet<String> getSupportedVideoFileTypes() {
        if (supportedVideoFileTypes == null) {
            supportedVideoFileTypes = new TreeSet<>();
            String files;
            if (!MODEL_OFF && (files = PlayerNative.GetSupportedVideoFiles()) != null && files.length() > 0) {
                supportedVideoFileTypes.addAll(Arrays.asList(files.split("\\|")));
                supportedVideoFileTypes.add("lnk");
            }
        }
        return supportedVideoFileTypes;

    }

    /**
     * Checks if given file extension is supported for video
     */
    public static boolean isSupportedVideoFileType(String extension) {
        return getSupportedVideoFileTypes().contains(extension);
    }

    public static boolean setDebug(boolean debug) {
        if (!MODEL_OFF && PlayerNative.SetDebug(debug) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Passes any command string straight to the native command interface and returns its reply
     * text.
     */
    public static String debug(String debug) {
        if (!MODEL_OFF) {
            return PlayerNative.Command(debug);
        }
        return "MODEL OFF!";
    }

    /**
     * Copies length bytes starting offset bytes past the buffer's current position, then puts the
     * position back to where it was. The bytes are decoded with the platform default charset.
     */
    public static String toString(ByteBuffer buffer, int offset, int length) {
        byte[] bytes = new byte[length];
        int position = buffer.position();
        buffer.position(position + offset);
        buffer.get(bytes, 0, length);
        buffer.rewind();
        buffer.position(position);
        return new String(bytes);
    }

    /**
     * A null reply from the native command falls back to the superclass list. Otherwise each
     * comma-separated entry becomes a drive with an empty second field.
     */
    public static Vector<CDDrive> getCDDrives() {
        Vector<CDDrive> cdDrives = new Vector<>(2);
        String cds;
        if ((cds = PlayerNative.Command("GetCDDrives()")) == null) {
            return Player_IF.getCDDrives();
        }
        for (String cdDrive : cds.split(",")) {
            cdDrives.add(new CDDrive(cdDrive, ""));
        }
        return cdDrives;
    }

    public static String[] getASIODrivers() {
        if (MODEL_OFF) {
            return new String[]{"AutoDetect - No ASIO Drivers"};
        }
        // The reply is split on every comma, so a driver name containing a comma is split into two
        // entries.
        String soundcardsStr = PlayerNative.GetASIODrivers();
        logger.info("Soundcards " + soundcardsStr);
        return soundcardsStr.split(",");
    }

    /**
     * A native library without this entry point counts as no ASIO support.
     */
    public static boolean isASIOSupported() {
        try {
            return PlayerNative.IsASIOSupported();
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    public static void setPreferredASIODriver(int driver) {
        try {
            PlayerNative.SetPreferredASIODriver(driver);
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Splits on commas that are not escaped by a backslash and then unescapes, so the reply A\,B,C
     * gives "A,B" and "C". Empty fields are skipped because each match needs at least one
     * character. The number of names is stored in soundcardsCount.
     */
    public static String[] getSoundcardsStatic() {
        if (MODEL_OFF) {
            return new String[]{"AutoDetect - No Sound"};
        }
        String soundcardsStr = PlayerNative.GetSoundcards();

        List<String> sl = new ArrayList<String>();
        Pattern csvPattern = Pattern.compile("([^,\\\\]|\\\\.)+");
        Pattern unescapePattern = Pattern.compile("\\\\(.)");
        for (Matcher m = csvPattern.matcher(soundcardsStr); m.find();) {
            String match = unescapePattern.matcher(m.group()).replaceAll("$1");
            sl.add(match);
        }

        String[] names = new String[sl.size()];
        for (int i = 0; i < sl.size(); i++) {
            names[i] = sl.get(i);
        }

        soundcardsCount = names.length;

        return names;
    }

    /**
     * Parses "id|card" entries separated by commas, so "3|1,4|1" maps 3 and 4 to card 1. An entry
     * without "|" makes substring throw StringIndexOutOfBoundsException, and a non-numeric part
     * throws NumberFormatException; both are logged and only that entry is skipped.
     */
    public static Map<Integer, Integer> getSoundcardsIndexStatic() {
        Map<Integer, Integer> sCardsIndex = new HashMap<Integer, Integer>();
        if (MODEL_OFF) {
            return sCardsIndex;
        }
        String soundcardsStr = PlayerNative.GetSoundcardsIndex();

        logger.info("Soundcards " + soundcardsStr);

        if (soundcardsStr == null || soundcardsStr.length() <= 0) {
            return sCardsIndex;
        }

        for (String entry : soundcardsStr.split(",")) {
            int index = entry.indexOf("|");
            try {
                String id = entry.substring(0, index);
                String card = entry.substring(index + 1);
                try {
                    sCardsIndex.put(Integer.valueOf(id), Integer.valueOf(card));
                } catch (NumberFormatException e) {
                    logger.log(Level.WARNING, "", e);
                }
            } catch (StringIndexOutOfBoundsException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        return sCardsIndex;
    }

    /**
     * Get IDs of 1st soundcard for all players to avoid to allocate the same
     * card for 2 or more players in Basic version
     */
    //get Soundcardsindex IDs of soundcards allowed for all playerIDs
    public static Integer[] getAllowedSoundcardIDsStatic() {
        if (MODEL_OFF) {
            return new Integer[]{0};
        }

        // Channels are visited in the map's key iteration order, so lastChannelID is the channel
        // visited just before the current one.
        Map<Integer, Integer> soundcardIDs = getSoundcardsIndexStatic();
        List<Integer> allowedChannelIDs = new ArrayList<Integer>();
        int lastSoundcardID = 0;
        int lastChannelID = -1;

        for (int channelID : soundcardIDs.keySet()) {
            int currentSoundcardID = soundcardIDs.get(channelID);

            // In the basic editions a channel is added when the next channel's card ID differs.
            // With channels 1, 2 and 3 on cards 0, 0 and 1, visited in that order, channel 2 is
            // added at the change and channel 3 after the loop, giving {2, 3}.
            if (isUMBasic() || isUMBasicDemo()) {
                //use 1st of all different soundcardIDs
                if (lastSoundcardID != currentSoundcardID) {
                    allowedChannelIDs.add(lastChannelID);
                }
            } else {
                //further feature unlocked
                if (lastChannelID != -1) {
                    allowedChannelIDs.add(lastChannelID);
                }
            }

            lastSoundcardID = currentSoundcardID;
            lastChannelID = channelID;
        }

        if (lastChannelID != -1) {
            allowedChannelIDs.add(lastChannelID);
        }

        return allowedChannelIDs.toArray(new Integer[0]);
    }

    /**
     * Requests native cleanup, then sets MODEL_OFF so every later call, static or per instance,
     * takes its offline branch. A missing native method is only logged.
     */
    public static void cleanUpStatic() {
        if (!MODEL_OFF) {
            try {
                PlayerNative.cleanupPlayer();
            } catch (UnsatisfiedLinkError e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        hasCleanUped = true;
        MODEL_OFF = true;
    }

    /**
     * Returns "" for a missing key. With MODEL_OFF gd gives empty Properties, so the result is "".
     */
    public static String getProperty(String prop) {
        Properties properties = gd();
        return properties.getProperty(prop, "");
    }

    /**
     * The native description uses ";" between entries. Replacing it with newlines lets
     * Properties.load parse it, so "a=1;b=2" yields keys a and b. The text is encoded as
     * windows-1252 bytes because Properties.load(InputStream) reads ISO-8859-1, which keeps those
     * characters byte-for-byte. A missing native method makes it return null.
     */
    public static Properties gd() {
        if (MODEL_OFF) {
            return new Properties();
        }
        try {
            String raw = PlayerNative.GD();
            String description = raw.replaceAll(";", "\n");
            ByteArrayInputStream bin;
            try {
                bin = new ByteArrayInputStream(description.getBytes("windows-1252"));
            } catch (UnsupportedEncodingException e) {
                logger.log(Level.WARNING, "", e);
                bin = new ByteArrayInputStream(description.getBytes());
            }

            Properties props = new Properties();
            try {
                props.load(bin);
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
            return props;
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    /**
     * The first matching edition check decides the label, so the order of the branches matters.
     * Each check makes its own native call. The business branches narrow further by feature flags,
     * and the combined professional and pro-entertain demo branch splits on feature 31.
     */
    public static String getVersionString() {
        if (MODEL_OFF) {
            return "?";
        }
        if (isUMBusiness()) {
            if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
                return "SolvaTo Private Cloud Client";
            } else if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
                return "SolvaTo Private Cloud Server";
            } else {
                return "ERROR ?";
            }
        } else if (isUMBusinessDemo()) {
            if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
                return "SolvaTo Private Cloud Client Demo";
            } else if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
                return "SolvaTo Private Cloud Server Demo";
            } else {
                return "ERROR ?";
            }
        } else if (isUMBasic()) {
            return "SolvaTo Basic";
        } else if (isUMBasicDemo()) {
            return "SolvaTo Basic Demo";
        } else if (isUMProfessional()) {
            return "SolvaTo Professional";
        } else if (isUMProEntertain()) {
            return "SolvaTo Pro Entertain";
        } else if (isUMProfessionalDemo() || isUMProEntertainDemo()) {
            if (PlayerFmod4.isfa(31)) {
                return "SolvaTo Pro Entertain Demo";
            } else {
                return "SolvaTo Pro Demo";
            }
        } else if (isUMHome()) {
            return "SolvaTo Home";
        } else if (isUMHomeDemo()) {
            return "SolvaTo Home Demo";
        } else if (isUMFree()) {
            return "SolvaTo Free";
        } else {
            return "?";
        }
    }

    public static boolean isUMBasic() {
        return SetJava("1.3", 1);
    }

    public static boolean isUMBasicDemo() {
        return SetJava("1.3", 9);
    }

    /**
     * Returns true only when the native reply to SetJava("1.3") equals n. Each edition check below
     * is therefore one native call compared against its own constant.
     */
    public static boolean SetJava(String version, int n) {
        if (MODEL_OFF) {
            return false;
        }
        int i = PlayerNative.SetJava(version);
        if (i == n) {
            return true;
        }
        return false;
    }

    public static boolean isUMProfessional() {
        return SetJava("1.3", 2);
    }

    public static boolean isUMProEntertain() {
        return SetJava("1.3", 7);
    }

    public static boolean isUMProEntertainDemo() {
        return SetJava("1.3", 8);
    }

    public static boolean isUMProfessionalDemo() {
        return SetJava("1.3", 4);
    }

    public static boolean isUMHome() {
        return SetJava("1.3", 5);
    }

    public static boolean isUMHomeDemo() {
        return SetJava("1.3", 10);
    }

    /**
     * True when either the server check or the client check matches, at a cost of up to two native
     * calls.
     */
    public static boolean isUMBusiness() {
        if (isUMBusinessServer() || isUMBusinessClient()) {
            return true;
        }
        return false;
    }

    public static boolean isUMBusinessDemo() {
        if (isUMBusinessServerDemo() || isUMBusinessClientDemo()) {
            return true;
        }
        return false;
    }

    public static boolean isUMBusinessServer() {

        return SetJava("1.3", 16);
    }

    public static boolean isUMBusinessClient() {
        return SetJava("1.3", 14);
    }

    public static boolean isUMBusinessServerDemo() {
        return SetJava("1.3", 15);
    }

    public static boolean isUMBusinessClientDemo() {
        return SetJava("1.3", 13);
    }

    public static boolean isUMFree() {
        return SetJava("1.3", 3);
    }

    /**
     * Sets the gain of one master equalizer band. There are 31 bands from
     * 20 Hz to 20 kHz.
     *
     * @param band = 0 - 30
     */
    public static long setMasterEQBand(int band, int gain, boolean enabled) {
        // Returns the raw native code, 1 with MODEL_OFF, and logs any other value.
        if (MODEL_OFF) {
            return 1;
        }
        long ret;
        if ((ret = PlayerNative.SetMasterEq(band, gain, enabled)) != 1) {
            logger.warning("Couldn't set master gain to " + gain + ". error-code=" + ret);
        }
        return ret;
    }

    public static void setMasterVolume(int volume) {
        if (MODEL_OFF) {
            return;
        }
        long ret;
        if ((ret = PlayerNative.SetMasterVolume(volume)) != 1) {
            logger.warning("Couldn't set master gain to " + volume + ". error-code=" + ret);
        }
    }

    public static void setMasterGain(int gain) {
        if (MODEL_OFF) {
            return;
        }
        long ret;
        if ((ret = PlayerNative.SetMasterGain(gain)) != 1) {
            logger.warning("Couldn't set master gain to " + gain + ". error-code=" + ret);
        }
    }

    public static boolean isMasterEffectsEqualizerEnabled() {
        return masterEffectsEqualizerEnabled;
    }

    /**
     * The master equalizer is created only when feature 11 is reported available; otherwise the
     * result stays 1.
     */
    public static long initMaster() {
        long retCode = 1;
        if (MODEL_OFF) {
            return 1;
        }

        if (isfa(11)) {
            retCode *= createMasterEqualizer();
        }

        return retCode;
    }

    /**
     * Feature ID 18 is answered true before MODEL_OFF is checked, so it is true even offline. Any
     * other ID is false offline or when the native method is missing.
     */
    public static boolean isfa(int faID) {
        if (faID == 18) {

            return true;
        }

        if (MODEL_OFF) {
            return false;
        }
        try {
            return PlayerNative.ISFA(faID);
        } catch (UnsatisfiedLinkError e) {

            return false;
        }
    }

    /**
     * Adds and then disables all 31 bands at gain 5000, one band per entry of masterEQFrequencies.
     * ret holds the product of every return code. Once a call returns something other than 1, the
     * checks for the following bands usually see a non-1 product too and log again.
     */
    public static long createMasterEqualizer() {
        long ret = 1;
        if (MODEL_OFF) {
            return 1;
        }

        for (int i = 0; i < 31; i++) {
            if ((ret *= PlayerNative.AddMasterEq(masterEQFrequencies[i], 0.15f)) != 1) {
                logger.warning("Couldn't add master eq. freq=" + masterEQFrequencies[i] + ". error-code=" + ret);
            }
            if ((ret *= PlayerNative.SetMasterEq(i, 5000, false)) != 1) {
                logger.warning("Couldn't set master eq. band " + i + ". error-code=" + ret);
            }
        }
        return ret;
    }

    public static void ASIOControlPanel() {
        if (MODEL_OFF) {
            return;
        }
        long ret;
        if ((ret = PlayerNative.ASIOControlPanel()) != 1) {
            logger.warning("Error while opening ASIOControlPanel...errorCode=" + ret);
        }
    }

    /**
     * The threshold is clamped before the MODEL_OFF check. On success slot 0 holds the start and
     * slot 1 the end of the silence point. On failure both are reset to -1, since the native call
     * may have written partial values.
     */
    public static synchronized IntBuffer calcSilenceDB(String file, double thresholdIDB) {
        IntBuffer _silenceBuffer = UMBufferUtils.newIntBuffer(2);
        thresholdIDB = checkRangeOfSilcenceThreshold(thresholdIDB);
        if (MODEL_OFF) {
            return _silenceBuffer;
        }
        logger.info("CalcSilence for " + file);
        _silenceBuffer.put(0, -1);
        _silenceBuffer.put(1, -1);
        long ret;
        if ((ret = PlayerNative.CalcSilenceDBUnicode(file, _silenceBuffer, _silenceBuffer.capacity(), (float) thresholdIDB)) == 1) {
            logger.fine("SilencePoint start= " + _silenceBuffer.get(0) + " end=" + _silenceBuffer.get(1));
        } else {
            logger.warning("Couldn't calc silence of file " + file + " ERROR-CODE: " + ret);
            _silenceBuffer.put(0, -1);
            _silenceBuffer.put(1, -1);
        }
        return _silenceBuffer;
    }

    /**
     * make sure to keep in range between -10db and -95db
     */
    public static double checkRangeOfSilcenceThreshold(double thresholdIDB) {
        if (thresholdIDB < -95) {
            thresholdIDB = -95;
        } else if (thresholdIDB > -10) {
            thresholdIDB = -10;
        }
        return thresholdIDB;
    }

    public static long SetupSampler(int deviceid) {
        if (MODEL_OFF) {
            return 1;
        }
        long retCode;
        if ((retCode = PlayerNative.SetupSampler(deviceid)) != 1) {
            logger.warning("Error while setting up sampler. Error-Code=" + retCode);
        } else {
            logger.info("SetupSampler: deviceID=" + deviceid);
        }
        return retCode;
    }

    /**
     * -3 is not treated as an error and is logged like a successful load. -24 is logged at info
     * level instead of warning. The raw code is still returned so callers can tell them apart.
     */
    public static long LoadSample(int slotnr, String filePath) {
        if (MODEL_OFF) {
            return 1;
        }
        long retCode;
        if ((retCode = PlayerNative.LoadSampleUnicode(slotnr, filePath)) != 1 && retCode != -3) {
            if (retCode == -24) {
                logger.info("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
            } else {
                logger.warning("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
            }
        } else {
            logger.info("slotNr=" + slotnr + " - file=" + filePath);
        }
        return retCode;
    }

    public static long LoadSampleAdvanced(int slotnr, String filePath, boolean streaming) {
        if (MODEL_OFF) {
            return 1;
        }
        long retCode;
        if ((retCode = PlayerNative.LoadSampleAdvanced(slotnr, filePath, streaming)) != 1 && retCode != -3) {
            if (retCode == -24) {
                logger.info("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
            } else {
                logger.warning("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
            }
        } else {
            logger.info("slotNr=" + slotnr + " - file=" + filePath);
        }
        return retCode;
    }

    /**
     * Unlike the other sample calls, this one has no MODEL_OFF guard and calls native code even
     * when the model is off.
     */
    public static long PlaySample(int slotnr, boolean pause) {
        long retCode;
        if ((retCode = PlayerNative.PlaySample(slotnr, pause)) != 1) {
            logger.warning("Error while playing sample. slotNr=" + slotnr + ", pause=" + pause + ". Error-Code=" + retCode);
        } else {
            logger.info("slotNr=" + slotnr + " - pause=" + pause);
        }
        return retCode;
    }

    /**
     * -24 is logged like a successful unload and the code is returned unchanged.
     */
    public static long UnloadSample(int slotnr) {
        if (MODEL_OFF) {
            return 1;
        }
        long retCode;
        if ((retCode = PlayerNative.UnloadSample(slotnr)) != 1 && retCode != -24) {
            logger.warning("Error while unloading sample " + slotnr + ". error-code=" + retCode);
        } else {
            logger.info("slotNr=" + slotnr);
        }
        return retCode;
    }

    public static long SetSampleVolume(int slotnr, int volume) {
        if (MODEL_OFF) {
            return 1;
        }
        long retcode;
        if ((retcode = PlayerNative.SetSampleVolume(slotnr, volume)) != 1) {
            logger.warning("Error while setting sample volume. slotNr=" + slotnr + ", volume=" + volume + ". error-code=" + retcode);
        } else {
            logger.fine("slotNr=" + slotnr + ", volume=" + volume);
        }
        return retcode;
    }

    public static long SetSamplePosition(int slotnr, int position) {
        if (MODEL_OFF) {
            return 1;
        }
        long retcode;
        if ((retcode = PlayerNative.SetSamplePosition(slotnr, position)) != 1) {
            logger.warning("Error while setting sample position. error-code=" + retcode);
        } else {
            logger.info("slotNr=" + slotnr + ", position=" + position);
        }
        return retcode;
    }

    public static long SetSampleMode(int slotnr, boolean loop) {
        if (MODEL_OFF) {
            return 1;
        }
        long retcode;
        if ((retcode = PlayerNative.SetSampleMode(slotnr, loop)) != 1) {
            logger.warning("Error while setting sample mode. error-code=" + retcode);
        } else {
            logger.info("slotNr=" + slotnr + ", loop=" + loop);
        }
        return retcode;
    }

    /**
     * Returns 0 when the native library lacks this call, because the error is caught before
     * retcode is assigned.
     */
    public static long SetSampleModeEx(int slotnr, boolean loop, int startPos, int endPos) {
        if (MODEL_OFF) {
            return 1;
        }
        long retcode = 0;
        try {
            if ((retcode = PlayerNative.SetSampleModeEx(slotnr, loop, startPos, endPos)) != 1) {
                logger.warning("Error while setting sample mode. error-code=" + retcode);
            } else {
                logger.info("slotNr=" + slotnr + ", loop=" + loop);
            }
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.INFO, e.toString());
        }

        return retcode;
    }

    /**
     * The buffer is created on first use and shared by all slots. -1 is returned both on native
     * failure and with MODEL_OFF.
     */
    public static int GetSamplePosition(int slotNr) {
        long result;
        if (!MODEL_OFF) {
            if (_samplePosition == null) {
                _samplePosition = UMBufferUtils.newIntBuffer(1);
            }
            if ((result = PlayerNative.GetSamplePosition(slotNr, _samplePosition, 1)) == 1) {
                return _samplePosition.get(0);
            }
        }
        return -1;
    }

    public static long GetSampleLength(int slotNr) {
        long ret;
        if (!MODEL_OFF) {
            if (sampleLength == null) {
                sampleLength = UMBufferUtils.newIntBuffer(1);
            }
            if ((ret = PlayerNative.GetSampleLength(slotNr, sampleLength)) == 1) {
                return sampleLength.get(0);
            }
            logger.warning("Error while getting sample length. error-code=" + ret);
        }

        return -1;
    }

    /**
     * True when any edition check matches, or when the model is off. Each check in the chain is a
     * separate native call, and evaluation stops at the first match.
     */
    public static boolean checkForCorrectVersion() {
        if (PlayerFmod4.MODEL_OFF) {
            return true;
        }

        if (!PlayerFmod4.isUMFree() && !PlayerFmod4.isUMHome() && !PlayerFmod4.isUMHomeDemo() && !PlayerFmod4.isUMBasic() && !PlayerFmod4.isUMBasicDemo() && !PlayerFmod4.isUMProfessional() && !PlayerFmod4.isUMProfessionalDemo() && !PlayerFmod4.isUMProEntertain() && !PlayerFmod4.isUMProEntertainDemo() && !PlayerFmod4.isUMBusiness() && !PlayerFmod4.isUMBusinessDemo()) {
            return false;
        }
        return true;
    }

    /**
     * Registers the runnable with the native side and then returns the result of DDN called with a
     * fixed argument. The second phase setter does the same.
     */
    public static long setDemoPhase1Runnable(Runnable demoPhase1Runnable) {
        if (MODEL_OFF) {
            return 1;
        }
        PlayerNative.setDemoPhase1Runnable(demoPhase1Runnable);
        return PlayerNative.DDN("fgj4i94p05");
    }

    public static long setDemoPhase2Runnable(Runnable demoPhase2Runnable) {
        if (MODEL_OFF) {
            return 1;
        }
        PlayerNative.setDemoPhase2Runnable(demoPhase2Runnable);
        return PlayerNative.DDN("fgj4i94p05");
    }

    public static String GetTone(int channel) {
        return PlayerNative.GetTone(channel);
    }

    public static long MixDown_setup(int system1, int system2) {
        if (MODEL_OFF) {
            return 1;
        }
        return PlayerNative.MixDownsetup(system1, system2);
    }

    /**
     * With MODEL_OFF a built-in single-format description is parsed instead of querying native
     * code. Any parse error is logged and yields null.
     */
    public static MixdownFormats MixDown_queryFormats() {
        String xml;
        if (MODEL_OFF) {
            xml = "<mixdownformats><mixdownformat id=\"1\" default=\"false\"><name>wavs</name><bitrates/><defaultbitrate>-1</defaultbitrate></mixdownformat></mixdownformats>";
        } else {
            xml = PlayerNative.MixDownqueryXMLDescription();
        }
        MixdownFormats formats = null;
        try {
            Serializer persister = new Persister();
            formats = persister.read(MixdownFormats.class, xml);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return formats;
    }

    public static long MixDown_openFileURL(String filename, int mixdownFormatID, int bitrate, String login, String password, int serverProtocol, int serverPort, String mount, String servername, String stationURL, String genre, boolean publicBroadcast) {
        return PlayerNative.MixDownopenFileURL(filename, mixdownFormatID, bitrate, login, password, serverProtocol, serverPort, mount, servername, stationURL, genre, publicBroadcast);
    }

    public static long MixDown_setGain(float gain1, float gain2) {
        if (MODEL_OFF) {
            return 1;
        }
        return PlayerNative.MixDownsetGain(gain1, gain2);
    }

    public static long MixDown_start() {
        return PlayerNative.MixDownstart();
    }

    public static long MixDown_pause() {
        return PlayerNative.MixDownpause();
    }

    public static long MixDown_close() {
        return PlayerNative.MixDownclose();
    }

    /**
     * Both slots are zeroed when the model is off or the native read fails, so callers always get
     * a readable pair.
     */
    public static IntBuffer MixDown_getLevels() {
        if (MODEL_OFF) {
            _mixrecording_levels.put(0, 0);
            _mixrecording_levels.put(1, 0);
            return _mixrecording_levels;
        }
        long result;
        if ((result = PlayerNative.MixDowngetLevels(_mixrecording_levels, 2)) != 1) {
            _mixrecording_levels.put(0, 0);
            _mixrecording_levels.put(1, 0);
        }
        return _mixrecording_levels;
    }

    public static BPMAnalysisPrecision[] getBPMAnalysisModes() {
        return BPMAnalysisPrecision.values();
    }

    public static long openFileUnicode(String file) {
        return PlayerNative.OpenFileUnicode(file);
    }

    public static long closeFileUnicode(long filepointer) {
        return PlayerNative.CloseFile(filepointer);
    }

    /**
     * Reads into the shared _songLength buffer without class synchronization; returns 0 on
     * failure.
     */
    public static long getSongLength(long filepointer) {
        if (MODEL_OFF) {
            return 0;
        }
        long ret;
        if ((ret = PlayerNative.GetSongLength(filepointer, _songLength)) == 1) {
            return _songLength.get(0);
        }
        return 0;
    }

    public static long calcWaveform(long filepointer, long startpointMs, ByteBuffer buffer, int bufferSize, double msPerPixel) {
        if (!MODEL_OFF) {
            return PlayerNative.CalcWaveForm(filepointer, startpointMs, buffer, bufferSize, msPerPixel);
        }
        return 1;
    }

    public static long analyzeData(NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, long filepointer, WaveAnalyzerOptions options, WaveAnalyzerResult results, boolean pauseBeweetenCalculations) {
        if (!MODEL_OFF) {
            return PlayerNative.AnalyzeData(nativeSwingSetter, stopIt, filepointer, options, results, pauseBeweetenCalculations);
        }
        return 1;
    }

    /**
     * Returns whether the native call reported 1; any other code is logged first. The three
     * normalizer setters below follow the same pattern.
     */
    public static boolean enableNormalizer(boolean enable) {
        long ret;
        if ((ret = PlayerNative.EnableNormalizer(enable)) != 1) {
            logger.warning("Failed enabling normalizer. error-code:" + ret);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizerCompressor(float attack, float release, float threshold, float gainMakeup) {
        long ret;
        if ((ret = PlayerNative.SetNormalizerCompressor(attack, release, threshold, gainMakeup)) != 1) {
            logger.warning("Failed setting normalizer compressor. error-code:" + ret + " => attack:" + attack + " - release:" + release + " - threshold:" + threshold + " - gainMakeup:" + gainMakeup);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizer(float fadetime, float threshold, float maxAmp) {
        long ret;
        if ((ret = PlayerNative.SetNormalizer(fadetime, threshold, maxAmp)) != 1) {
            logger.warning("Failed setting normalizer. error-code:" + ret + " => fadeTime:" + fadetime + " - threshold:" + threshold + " - maxamp:" + maxAmp);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizerVolume(float gain) {
        long ret;
        if ((ret = PlayerNative.SetNormalizerGain(gain)) != 1) {
            logger.warning("Failed setting normalizer gain. error-code:" + ret + " => target:" + gain);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    /**
     * The native return code is ignored, so after a failed read the buffer keeps its previous
     * values.
     */
    public static IntBuffer getMasterLevels() {
        if (!MODEL_OFF) {
            PlayerNative.GetMasterLevels(_masterLevels, 2);
        }
        return _masterLevels;
    }

    public static String[] getRecorderDevices() {
        if (!MODEL_OFF) {
            String raw = PlayerNative.Command("GetRecorderDevices");
            return raw.split(",");
        }
        return new String[0];
    }

    public static String getVersion() {
        if (MODEL_OFF) {
            return "Model off";
        }
        return "PN " + PlayerNative.GetVersion();

    }

    /**
     * Strings are passed as bytes: f as ISO-8859-1 and puid in the platform default charset. An
     * unsupported encoding maps to -9, and the model-off case returns 1.
     */
    public static int skf(String f, String puid) {
        if (PlayerFmod4.MODEL_OFF) {
            return 1;
        }
        try {
            return (int) PlayerNative.SKF(f.getBytes("ISO-8859-1"), puid.getBytes());
        } catch (UnsupportedEncodingException e) {
            return -9;
        }
    }

    /**
     * Any exception from the native call maps to -9.
     */
    public static int skfu(String f, long puid) {
        if (MODEL_OFF) {
            return 1;
        }
        try {
            return (int) PlayerNative.SKFU(f, puid);
        } catch (Exception e) {
            return -9;
        }
    }

    public static int tkf(String f, String puid) {
        if (PlayerFmod4.MODEL_OFF) {
            return 1;
        }
        try {
            return (int) PlayerNative.TKF(f.getBytes("ISO-8859-1"), puid.getBytes());
        } catch (UnsupportedEncodingException e) {
            return -9;
        }
    }

    public static int tkfu(String f, long puid) {
        if (MODEL_OFF) {
            return 1;
        }
        return (int) PlayerNative.TKFU(f, puid);
    }

    /**
     * Null settings and -1 latencies are replaced by defaults, then all values are stored in the
     * static fields. The native setup runs only while the engine is not yet initialized, and
     * returns 1 otherwise.
     */
    public static long initAudioEngine(SoundSystem soundSystem, MixerQuality mixerQuality, TimeStretchingQuality timestretchingQuality, Frequency frequency, int preferredASIODriver, int outputLatency, int inputLatency) {
        if (PlayerFmod4.MODEL_OFF) {
            return 1;
        }
        long errorCode = 1;

        if (mixerQuality == null) {
            mixerQuality = MixerQuality.MIXER_QUALITY_NORMAL;
        }
        if (frequency == null) {
            frequency = Frequency.FREQUENCY_44100;
        }
        if (timestretchingQuality == null) {
            timestretchingQuality = TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
        }
        if (outputLatency == -1) {
            outputLatency = DEFAULT_OUTPUT_LATENCY;
        }
        if (inputLatency == -1) {
            inputLatency = DEFAULT_INPUT_LATENCY;
        }
        PlayerFmod4.soundSystem = soundSystem;
        PlayerFmod4.mixerQuality = mixerQuality;
        PlayerFmod4.timestretchingQuality = timestretchingQuality;
        PlayerFmod4.frequency = frequency;
        PlayerFmod4.outputLatency = outputLatency;
        PlayerFmod4.inputLatency = inputLatency;
        PlayerFmod4.preferredASIODriver = preferredASIODriver;

        // Buffer sizes, record latency and the preferred ASIO driver are set before
        // initAudioEngine, as the engine is started after them. Each failure, including a missing
        // native method mapped to -25, is logged and then overwritten by the next call. The
        // returned code is therefore that of the final initAudioEngine call.
        if (!PlayerNative.isInitialized()) {
            // the native library may lack this call
            try {
                errorCode = PlayerNative.SetBufferSizesMS(PlayerFmod4.audioStreamBufferSizeInMS, PlayerFmod4.outputLatency);
            } catch (UnsatisfiedLinkError e) {
                errorCode = -25; // UnsatisfiedLinkError in model
            }
            if (errorCode == 1) {
                logger.info("Setting latency to: " + PlayerFmod4.outputLatency);
            } else {
                logger.warning("Couldn't set latency. error-code=" + errorCode + ". Latency=" + PlayerFmod4.outputLatency);
            }

            // also check input latency setter for UnsatisfiedLinkError
            try {
                errorCode = PlayerNative.SetRecordBufferSizesMS(PlayerFmod4.inputLatency);
            } catch (UnsatisfiedLinkError e) {
                errorCode = -25; // UnsatisfiedLinkError in model
            }
            if (errorCode == 1) {
                logger.info("Setting latency_oudio_in to: " + PlayerFmod4.inputLatency);
            } else {
                logger.warning("Couldn't set latency_audio_in. error-code=" + errorCode + ". Latency=" + PlayerFmod4.inputLatency);
            }

            // also check preferredASIODriver setter for UnsatisfiedLinkError
            try {
                errorCode = PlayerNative.SetPreferredASIODriver(PlayerFmod4.preferredASIODriver);
            } catch (UnsatisfiedLinkError e) {
                errorCode = -25; // UnsatisfiedLinkError in model
            }
            if (errorCode == 1) {
                logger.info(String.format("Setting prefered ASIO device to %d", PlayerFmod4.preferredASIODriver));
            } else {
                logger.warning(String.format("Couldn't set prefered ASIO device to %d. Error-code=%d", PlayerFmod4.preferredASIODriver, errorCode));
            }

            if ((errorCode = PlayerNative.initAudioEngine(PlayerFmod4.soundSystem.getId(), PlayerFmod4.mixerQuality, PlayerFmod4.timestretchingQuality, PlayerFmod4.frequency)) == 1) {
                logger.info(String.format("AudioEngine successfully initialized. SoundSystem:%s - MixerQuality:%s - Frequency: %s - ouputLatecy: %d ms - inputLatency: %d ms", "" + soundSystem, mixerQuality, frequency, outputLatency, inputLatency));
                logger.info("Soundcards=" + PlayerNative.GetSoundcards());
            } else {
                logger.warning("AudioEngine couldn't be initialized. error-code=" + errorCode);
            }
        }
        return errorCode;
    }

    /**
     * A missing native method maps to -9.
     */
    public static int skk(byte[] activationID, byte[] puid) {
        if (PlayerFmod4.MODEL_OFF) {
            return 1;
        }
        try {
            return (int) PlayerNative.SKK(activationID, puid);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -9;
        }
    }

    /**
     * Removes dashes and lower-cases, so "AB-CD" gives the bytes of "abcd".
     */
    public static byte[] getSKKACID(String acid) {
        return acid.replace("-", "").toLowerCase().getBytes();
    }

    public static byte[] getSKKPUID(String puid) {
        return ("PURCHASE_ID=" + puid).getBytes();
    }

    /**
     * Converts a percentage to a ratio, so 150 becomes 1.5 and 100 becomes 1.0.
     */
    public static void SetSampleFrequencyPitch(int slotnr, double frequencyPitch) {
        if (MODEL_OFF) {
            return;
        }
        float pitch = (float) (frequencyPitch / 100.0);
        long retcode;
        if ((retcode = PlayerNative.SetSampleFrequencyPitch(slotnr, pitch)) != 1) {
            logger.warning("Error while setting sample frequency pitch. error-code=" + retcode);
        }
    }

    /**
     * Queries and parses the formats on every call. If no ID matches, it either returns the first
     * format or null, depending on getFirstWhenNothingFound.
     */
    public static MixdownFormat getMixdownFormatById(int id, boolean getFirstWhenNothingFound) {
        ArrayList<MixdownFormat> formats = MixDown_queryFormats().getMixdownFormats();
        if (formats == null) {
            return null;
        }
        for (MixdownFormat format : formats) {
            if (format.getId() == id) {
                return format;
            }
        }
        if (getFirstWhenNothingFound) {
            return formats.get(0);
        }
        return null;
    }

    /**
     * A missing native method counts as 0, and MODEL_OFF counts as 1.
     */
    public static long isVideoFileDecoderWorking() {
        if (MODEL_OFF) {
            return 1;
        }
        try {
            return PlayerNative.isVideoFileDecoderWorking();
        } catch (UnsatisfiedLinkError e) {
            return 0;
        }
    }

    /**
     * Upper-cases the native value and passes null through unchanged.
     */
    public static String getUUID() {
        String uuid = PlayerNative.getUUID();
        if (uuid != null) {
            uuid = uuid.toUpperCase();
        }
        return uuid;
    }

    public PlayerGroups getPlayerGroups() {
        return playerGroups;
    }

    public void setPlayerGroups(PlayerGroups playerGroups) {
        this.playerGroups = playerGroups;
    }

    /**
     * A file counts as loaded whenever a filename is stored, which happens only after a successful
     * native Load.
     */
    @Override
    public boolean isFileLoaded() {
        if (getFilename() != null) {
            return true;
        }
        return false;
    }

    @Deprecated
    @Override
    public void initPlayer() {
        // DEPRECATED
    }

    @Override
    public CDInfo getCDInfo(CDInfo cdInfo, String cdDrive) {
        IntBuffer trackCount = UMBufferUtils.newIntBuffer(1);
        ByteBuffer discID = UMBufferUtils.newByteBuffer(256);
        ByteBuffer cddbQuery = UMBufferUtils.newByteBuffer(256);
        long ret;
        if ((ret = PlayerNative.GetCDInfo(cdDrive.getBytes(), trackCount, 1, discID, 1, cddbQuery, 1)) != 1) {
            return null;
        }
        String discIDStr = UMBufferUtils.toString(discID, 0, 256).trim();
        String cddbQueryStr = UMBufferUtils.toString(cddbQuery, 0, 256).trim();
        cdInfo.setDiscId(discIDStr);
        cdInfo.setCddbQuery(cddbQueryStr);

        int totaltracks = trackCount.get(0);
        List<CDTrack> list = new ArrayList<>();
        for (int i = 1; i <= totaltracks; i++) {
            CDTrack cdTrack = new CDTrack();
            cdTrack.setTrackNo(i);
            cdTrack.setTracksTotal(totaltracks);
            cdTrack.setTitle("Track " + i);
            cdTrack.setArtist("Unknown CD");
            cdTrack.setOffset(cdInfo.getTrackOffset(i - 1));
            String pathAsID = "cd://" + cdDrive + "/" + cdInfo.getCddbQuery() + "/" + i;
            cdTrack.setPath(pathAsID);

            list.add(cdTrack);
        }

        cdInfo.setTracks(list);
        return cdInfo;
    }

    /**
     * The sound card list is fetched on the first load. Card indices that are out of range fall
     * back to 0 so Load is never given an index beyond the list. A null or empty name returns 1
     * without loading and keeps the current file.
     */
    @Override
    public long loadFile(String fileStr) {
        long ret = 1;
        if (PlayerFmod4.MODEL_OFF) {
            return 1;
        }
        if (soundcardsCount == -1) {
            soundcardsCount = getSoundcards().length;
        }
        if (mainsoundcard >= soundcardsCount) {
            mainsoundcard = 0;
        }
        if (monitorsoundcard >= soundcardsCount) {
            monitorsoundcard = 0;
        }
        if (fileStr != null && fileStr.length() > 0) {
            logger.info(String.format("Loading file %s", fileStr));
            // Only a successful Load updates file and length. On failure both are cleared, so
            // isFileLoaded reports false even if an earlier file was playing.
            if ((ret = PlayerNative.Load(playerID, fileStr, mainsoundcard, monitorsoundcard)) == 1) {
                file = fileStr;
                length = _getLength();
                logger.info("Player " + playerID + ": File " + fileStr + " loaded. Length=" + length);
                if (System.getProperty("solvato.beatbuttons", "false").equals("true")) {
                }
            } else {
                // -3 is logged at info level as a missing file; any other code is a warning.
                if (ret == -3) {
                    logger.info("Player " + playerID + ": File " + fileStr + " couldn't be loaded because it doesn't exist -> Error-Code: " + ret);
                } else {
                    logger.warning("Player " + playerID + ": File " + fileStr + " couldn't be loaded -> Error-Code: " + ret);
                }
                file = null;
                length = 0;
            }

        }
        return ret;
    }

    public String[] getSoundcardsOld() {
        if (MODEL_OFF) {
            return new String[]{"AutoDetect - No Sound"};
        }
        String soundcardsStr = PlayerNative.GetSoundcards();
        logger.info("Soundcards " + soundcardsStr);
        String[] names = soundcardsStr.split(",");
        soundcardsCount = names.length;
        return names;

    }

    /**
     * Splits on every comma, unlike getSoundcardsStatic, which honours backslash escapes. Also
     * refreshes soundcardsCount.
     */
    @Override
    public String[] getSoundcards() {
        if (MODEL_OFF) {
            return new String[]{"AutoDetect - No Sound"};
        }
        String soundcardsStr = PlayerNative.GetSoundcards();
        logger.info("Soundcards " + soundcardsStr);
        String[] names = soundcardsStr.split(",");
        soundcardsCount = names.length;
        return names;

    }

    /**
     * Returns -1 on native failure or when the model is off.
     */
    private long _getLength() {
        if (!MODEL_OFF) {
            if (PlayerNative.GetLength(playerID, _length, 1) == 1) {
                return _length.get(0);
            }
        }
        return -1;
    }

    /**
     * With MODEL_OFF ret stays 1, so the pause flag and the start time are still updated.
     */
    @Override
    public long play() {
        long ret = 1;
        if (!MODEL_OFF) {
            ret = PlayerNative.Play(playerID, true);
            logger.info("Player " + playerID + ": Play. ERROR-CODE=" + ret);
        }
        if (ret == 1) {
            isPausing = false;
            playingStartedTime = System.currentTimeMillis();
        }
        return ret;
    }

    /**
     * Skipped until the engine is initialized and a file is loaded. The value is clamped to 0..200
     * percent, so 250 becomes 200, and pitchLevel changes only when the native call succeeds.
     */
    @Override
    public void pitch(double pitchInPercent) {
        if (!MODEL_OFF) {
            if (!PlayerNative.isInitialized() || file == null) {
                return;
            }

            pitchInPercent = Math.max(0, Math.min(200, pitchInPercent));
            long ret;
            if ((ret = PlayerNative.SetFrequencyPitchEx(playerID, pitchInPercent)) == 1) {
                pitchLevel = pitchInPercent;
            } else {
                logger.warning("Player " + playerID + ": Couldn't pitch to " + pitchInPercent + "%, ERROR-CODE: " + ret);
            }
        }
    }

    /**
     * Static cleanup runs only while hasCleanUped is false. Once it has run, MODEL_OFF is set and
     * every later call returns at the first check.
     */
    @Override
    public void cleanUp() {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        if (!PlayerFmod4.hasCleanUped) {
            PlayerFmod4.cleanUpStatic();
        }
    }

    @Override
    public boolean PlayerMixDownopenFile(String filename, int mixdownFormatID, int bitrate) {
        if (PlayerNative.PlayerMixDownopenFile(playerID, filename, mixdownFormatID, bitrate) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean PlayerMixDownstart() {
        if (PlayerNative.PlayerMixDownstart(playerID) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean PlayerMixDownclose() {
        if (PlayerNative.PlayerMixDownclose(playerID) == 1) {
            return true;
        }
        return false;
    }

    private void _createCommands() {
    }

    @Override
    public long getCuePoint() {
        return cuePoint;
    }

    @Override
    public void setCuePoint(long cuePoint) {
        this.cuePoint = cuePoint;
    }

    public int getMainsoundcard() {
        return mainsoundcard;
    }

    @Override
    public int getPlayerID() {
        return playerID;
    }

    public int getRecordingDevice() {
        return recordingDevice;
    }

    @Override
    public void setRecordingDevice(int id) {
        recordingDevice = id;
    }

    @Override
    public boolean isCutOffOn() {
        return cutOffOn;
    }

    @Override
    public boolean isResonanceOn() {
        return resonanceOn;
    }

    /**
     * Reuses one VideoFrameInfo per player, so each call overwrites the previous result. A non-1
     * native result marks it as having no video.
     */
    @Override
    public VideoFrameInfo getVideoFrame() {
        if (videoFrameInfo == null) {
            videoFrameInfo = new VideoFrameInfo();
        }
        if (PlayerNative.getVideoFrame(playerID, videoFrameInfo) != 1) {
            videoFrameInfo.setNoVideo();
        }
        return videoFrameInfo;
    }

    @Override
    public long setImageBuffer(int bufferIndex, ByteBuffer buffer) {
        return PlayerNative.setImageBuffer(playerID, bufferIndex, buffer);
    }

    @Override
    public void enterVideoFrame() {
        PlayerNative.enterVideoFrame(playerID);
    }

    @Override
    public void leaveVideoFrame() {
        PlayerNative.leaveVideoFrame(playerID);
    }

    public void addBeatCallbackListener(Observer observer) {
        this.beatCallbackListener = observer;
    }

    /**
     * Forwards the player itself and its ID to the single registered observer.
     * addBeatCallbackListener replaces any earlier observer.
     */
    public void beatDetected() {
        System.out.println("Beat detected on channel " + this.playerID);
        beatCallbackListener.update(this, playerID);
    }

    public int calcSongLengthRaw() {
        if (PlayerFmod4.MODEL_OFF) {
            return 0;
        }

        IntBuffer songLengthRaw = UMBufferUtils.newIntBuffer(1);
        long result;
        if ((result = PlayerNative.CalcSongLengthRaw(playerID, songLengthRaw, 1)) == 1) {
            return songLengthRaw.get(0);

        } else {
            return 0;
        }
    }

    /**
     * Fine steps are 10 ms and coarse steps 100 ms; the backward variants pass negative values.
     */
    @Override
    public void frameSearchBackward(boolean fineTuned) {
        frameSearch(fineTuned ? -10 : -100);
    }

    @Override
    public void frameSearchForward(boolean fineTuned) {
        frameSearch(fineTuned ? 10 : 100);
    }

    /**
     * Starts playback if needed, because the frame search works on a running channel. A negative
     * step is sent to the backward call with its sign removed, so -100 becomes a 100 ms backward
     * search. The time read afterwards becomes the frame search point.
     */
    @Override
    public void frameSearch(int jumpForwardOrBackwardMs) {
        if (!isFileLoaded()) {
            return;
        }
        isFrameSearching = true;
        if (!isPlaying()) {
            play();
        }
        long result;
        if ((result = jumpForwardOrBackwardMs < 0 ? PlayerNative.FrameSearchBackward(playerID, -jumpForwardOrBackwardMs) : PlayerNative.FrameSearchForward(playerID, jumpForwardOrBackwardMs)) != 1) {
            logger.warning("Error while doing frame search. playerID=" + playerID + ", stepsize=" + jumpForwardOrBackwardMs);
        }
        frameSearchPoint = (int) getTime();
    }

    @Override
    public boolean isFrameSearching() {
        return isFrameSearching;
    }

    @Override
    public boolean isPlaying() {
        if (!MODEL_OFF && PlayerNative.IsPlaying(playerID)) {
            return true;
        }
        return false;
    }

    /**
     * The native return code is ignored, so after a failed read the previous value in _position is
     * returned. With MODEL_OFF it returns -1.
     */
    @Override
    public long getTime() {
        if (!MODEL_OFF) {
            PlayerNative.GetPosition(playerID, _position, 1);
            return _position.get(0);
        }
        return -1;
    }

    @Override
    public void setTime(long positionInMS) {
        setTime(positionInMS, false);
    }

    /**
     * Delegates to the channel handle at millisecond granularity. flushBuffer is passed through,
     * and a failure is logged without rethrowing.
     */
    @Override
    public void setTime(long positionInMS, boolean flushBuffer) {
        if (!MODEL_OFF) {
            try {
                gotchaPlayer.setPosition(positionInMS, GPositionGranularity.MILLISECONDS, flushBuffer);
            } catch (GException e) {
                logger.log(Level.WARNING, "Player " + playerID + ": Couldn't set time to " + positionInMS);
            }

        }
    }

    /**
     * Elapsed wall-clock time since play or resume, 0 while paused or stopped.
     */
    @Override
    public long getPlayDuration() {
        if (isPausing) {
            return 0;
        }
        return System.currentTimeMillis() - playingStartedTime;
    }

    @Override
    public boolean enableVirtualVinyl(boolean enable) {
        if (!MODEL_OFF && PlayerNative.enableVirtualVinyl(playerID, enable) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVirtualVelocity(long positionMs, double timems) {
        if (!MODEL_OFF) {
            try {
                if (PlayerNative.setVirtualVelocity(playerID, positionMs, timems) != 1) {
                    return false;
                }
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends an absolute position in microseconds through the channel handle; a GException or a
     * missing native method yields false.
     */
    @Override
    public boolean setVirtualVelocityMicroseconds(long positionInMicrosends, double timems) {
        if (!MODEL_OFF) {
            try {
                try {
                    gotchaPlayer.setVirtualVelocity(positionInMicrosends, timems);
                } catch (GException e) {
                    logger.log(Level.WARNING, "", e);
                    return false;
                }
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Accepted only while the VT mode is 0.0; otherwise a VirtualVelocityException carrying the
     * offset is thrown to the caller. The position accumulates per player. At a playback time of
     * 2000 ms the first call seeds 2,000,000 µs, and an offset of -500,000 moves it to 1,500,000.
     * Negative totals are sent as 0 but stored as they are.
     */
    @Override
    public boolean setVirtualVelocity_relativeMicroSeconds(long diffPositionMicroSeconds, double timems) throws VirtualVelocityException {
        if (!MODEL_OFF) {
            try {
                if (getVirtualVTMode() != 0.0) {
                    throw new VirtualVelocityException(diffPositionMicroSeconds);
                }

                if (scratchingPositionMapMicroSends.get(playerID) == null) {
                    scratchingPositionMapMicroSends.put(playerID, getTime() * 1000);
                }
                long lastPos = scratchingPositionMapMicroSends.get(playerID);
                scratchingPositionMapMicroSends.put(playerID, lastPos + diffPositionMicroSeconds);
                try {
                    gotchaPlayer.setVirtualVelocity(Math.max(0, scratchingPositionMapMicroSends.get(playerID)), timems);
                } catch (GException e) {
                    logger.log(Level.WARNING, String.format("VirtualVelocity: %d - Exception: %s", scratchingPositionMapMicroSends.get(playerID), e.what()), e);
                    return false;
                }
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Millisecond counterpart of the microsecond method: seeds from getTime on first use, adds the
     * offset and sends the absolute result. It does not check the VT mode.
     */
    @Deprecated
    @Override
    public boolean setVirtualVelocity_relative(long diffPositionMs, double timems) {
        if (!MODEL_OFF) {
            try {
                if (scratchingPositionMap.get(playerID) == null) {
                    scratchingPositionMap.put(playerID, getTime());
                }
                long lastPos = scratchingPositionMap.get(playerID);
                scratchingPositionMap.put(playerID, lastPos + diffPositionMs);
                if (PlayerNative.setVirtualVelocity(playerID, scratchingPositionMap.get(playerID), timems) != 1) {
                    return false;
                }
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public double getVirtualVTMode() {
        return virtualVTMode;
    }

    /**
     * Switching to mode 0.0 reseeds both scratch accumulators from the current playback time, so
     * relative scratching continues from where playback is. The reseed is skipped when the
     * previous mode change came less than 10 ms earlier. The change time is recorded on every
     * call, even when the native call then fails, and virtualVTMode changes only on success.
     */
    @Override
    public boolean setVirtualVTMode(double mode) {
        if (!MODEL_OFF) {
            try {

                boolean saveTime = true;
                if (vstChangeTimeMap.get(playerID) != null) {
                    if (System.currentTimeMillis() - vstChangeTimeMap.get(playerID) < 10) {
                        saveTime = false;
                    }
                }

                if (mode == 0.0 && saveTime) {
                    scratchingPositionMap.put(playerID, getTime());
                    scratchingPositionMapMicroSends.put(playerID, getTime() * 1000);
                }

                vstChangeTimeMap.put(playerID, System.currentTimeMillis());

                if (PlayerNative.setVirtualVTMode(playerID, mode) != 1) {

                    return false;
                }
                virtualVTMode = mode;
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean setVirtualVTIntertia(double inertiaMs) {
        if (!MODEL_OFF) {
            try {
                if (PlayerNative.setVirtualVTIntertia(playerID, inertiaMs) != 1) {

                    return false;
                }
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The stored loop points change only when the native call accepts them.
     */
    @Override
    public boolean setLoopPoints(long loopIn, long loopOut) {
        long ret;
        if ((ret = PlayerNative.SetLoopPoints(playerID, loopIn, loopOut)) != 1) {
            logger.warning("Player " + playerID + ": Couldn't set loop points to " + loopIn + "-" + loopOut + " -> Error-Code=" + ret);
            return false;
        }
        this.loopIn = loopIn;
        this.loopOut = loopOut;
        return true;
    }

    /**
     * A loop-out of 0 is taken as unset, so turning the loop on first sets the loop-out to the
     * cached file length. With loopIn 5000 and length 180000 that gives 5000..180000.
     */
    @Override
    public boolean setLoopOn(boolean loopOn, boolean jumpToLoopIn) {
        if (loopOn && loopOut == 0) {
            setLoopPoints(loopIn, getLength());
        }
        return _setLoopOn(loopOn, jumpToLoopIn);
    }

    public boolean _setLoopOn(boolean loopOn, boolean jumpToLoopIN) {
        long ret;
        if ((ret = PlayerNative.SetLoop(playerID, loopOn, jumpToLoopIN)) != 1) {
            logger.warning("Player " + playerID + ": Couldn't switch loop to " + loopOn + " -> ERROR_CODE=" + ret);
            return false;
        }
        return true;
    }

    @Override
    public long getLength() {
        if (!MODEL_OFF) {
            return length;
        }
        return 0;
    }

    @Override
    public void frameSearchOff() {
        isFrameSearching = false;
    }

    @Override
    public File getFile() {
        if (file != null) {
            return new File(file);
        }
        return null;
    }

    @Override
    public String getFilename() {
        return file;
    }

    @Override
    public IntBuffer getLevels() {
        if (!MODEL_OFF) {
            PlayerNative.GetLevels(playerID, _levels, 2);
        }
        return _levels;
    }

    /**
     * Returns -1 when the model is off or the native read fails.
     */
    @Override
    public int getMainVolume() {
        long result;
        if (!MODEL_OFF && (result = PlayerNative.GetVolume(playerID, _intBuffer, 1)) == 1) {
            return _intBuffer.get(0);

        }
        return -1;
    }

    /**
     * Nothing is sent while muteOn is true, and the native result is only logged.
     */
    @Override
    public void setMainVolume(int volume) {
        if (MODEL_OFF) {
            return;
        }
        if (!muteOn) {
            long ret = PlayerNative.SetVolume(playerID, volume);
            logger.fine("Player " + playerID + ": volume=" + volume + " ERROR-CODE=" + ret);
        }
    }

    @Override
    public int getMonitorVolume() {
        long result;
        if (!MODEL_OFF && (result = PlayerNative.GetVolumeMonitor(playerID, _intBuffer, 1)) == 1) {
            return _intBuffer.get(0);

        }
        return -1;
    }

    /**
     * monitorVolume is updated whenever the model is on, whatever the native result.
     */
    @Override
    public void setMonitorVolume(int volume) {
        if (!MODEL_OFF) {
            long ret = PlayerNative.SetVolumeMonitor(playerID, volume);
            logger.fine("Player " + playerID + ": SetVolumeMonitor=" + volume + ". ERROR-CODE=" + ret);
            monitorVolume = volume;
        }
    }

    @Override
    public double getPitchLevel() {
        if (!MODEL_OFF) {
            return pitchLevel;
        }
        return 0;
    }

    @Override
    public void setPitchLevel(double pitchLevel) {
        this.pitchLevel = pitchLevel;
    }

    /**
     * Converts the millisecond position to percent of the cached length, so 30000 ms of 180000 ms
     * gives about 16.7. It returns 0 when no length is known, so the division is never by zero.
     */
    @Override
    public float getPosition() {
        if (!MODEL_OFF && getLength() > 0) {
            try {
                return gotchaPlayer.getPosition(GPositionGranularity.MILLISECONDS, true) * 100f / getLength();
            } catch (GException e) {
                logger.log(Level.WARNING, "", e);
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void setPosition(float percent) {
        setPosition(percent, false);
    }

    /**
     * Converts percent back to milliseconds using the cached length, so 25 percent of 180000 ms
     * seeks to 45000.
     */
    @Override
    public void setPosition(float percent, boolean flushBuffers) {
        if (MODEL_OFF) {
            return;
        }
        long positionInMS = (long) (percent * getLength() / 100.0);
        setTime(positionInMS, flushBuffers);
    }

    @Override
    public double getTimeStretchingLevel() {
        if (!MODEL_OFF) {
            return timeStretchingLevel;
        }
        return 0;
    }

    @Override
    public String getWrapperVersion() {
        return PlayerFmod4.getVersion();
    }

    @Override
    public boolean isHascuepoint() {
        return false;
    }

    @Override
    public boolean isLooping() {
        if (!MODEL_OFF && PlayerNative.IsLooping(playerID)) {
            return true;
        }
        return false;
    }

    /**
     * Killing sends 0 but leaves eqHigh untouched. Unkilling sends the stored eqHigh again through
     * setEqHigh, after the kill flag has been cleared. The mid and low variants work the same way.
     */
    @Override
    public void killEqHigh(boolean kill) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        eqHighKilled = kill;
        if (kill) {
            _setEqHigh(0);
        } else {
            setEqHigh(eqHigh);
        }

    }

    private boolean _setEqHigh(int value) {
        if (PlayerNative.SetEqHigh(playerID, value) == 1) {
            return true;
        }
        return false;
    }

    /**
     * While the band is killed the value is only stored, and it reaches the engine when the kill
     * is released.
     */
    @Override
    public void setEqHigh(int value) {
        if (!MODEL_OFF) {
            eqHigh = value;
            if (!eqHighKilled) {
                _setEqHigh(value);
            }
        }
    }

    @Override
    public void killEqLow(boolean kill) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        eqLowKilled = kill;
        if (kill) {
            _setEqLow(0);
        } else {
            setEqLow(eqLow);
        }

    }

    private boolean _setEqLow(int value) {
        if (PlayerNative.SetEqLow(playerID, value) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void setEqLow(int value) {
        if (!MODEL_OFF) {
            eqLow = value;
            if (!eqLowKilled) {
                _setEqLow(value);
            }
        }
    }

    @Override
    public void killEqMid(boolean kill) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        eqMidKilled = kill;
        if (kill) {
            _setEqMid(0);
        } else {
            setEqMid(eqMid);
        }

    }

    private boolean _setEqMid(int value) {
        if (PlayerNative.SetEqMid(playerID, value) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void setEqMid(int value) {
        if (!MODEL_OFF) {
            eqMid = value;
            if (!eqMidKilled) {
                _setEqMid(value);
            }
        }
    }

    /**
     * A null File becomes a null name, which loadFile ignores.
     */
    @Override
    public long loadFile(File file) {
        return loadFile(file != null ? file.getAbsolutePath() : null);
    }

    @Override
    public void mute(boolean mute) {
        long ret;
        if (!MODEL_OFF && (ret = PlayerNative.SetMute(playerID, mute)) != 1) {
            logger.warning("Error while muting player " + playerID + " - ERROR-CODE:" + ret);
        }
    }

    @Override
    public void muteMonitor(boolean muteOn) {
        long ret;
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        if ((ret = PlayerNative.SetMuteMonitor(playerID, muteOn)) == 1) {
            logger.info("Player " + playerID + ": muteMonitor: " + muteOn + " -> = " + ret);
        }
    }

    /**
     * Toggles between paused and playing based on the local flag, not on a native query.
     */
    @Override
    public void pause() {
        if (!MODEL_OFF) {
            pause(!isPausing());
        }
    }

    @Override
    public boolean isPausing() {
        return isPausing;
    }

    /**
     * reverse is stored only when playReverse reports success. With MODEL_OFF that is always the
     * case.
     */
    public void setReverse(boolean reverse) {
        if (playReverse(reverse)) {
            this.reverse = reverse;
        }
    }

    /**
     * The local flag and start time are updated even when the native call fails; the failure is
     * only logged.
     */
    @Override
    public void pause(boolean pauseOn) {
        long ret;
        if (!MODEL_OFF && (ret = PlayerNative.Play(playerID, !pauseOn)) != 1) {
            logger.warning("Error whiling pausing(" + pauseOn + ") player " + playerID + ". Error-Code=" + ret);
        }
        isPausing = pauseOn;
        playingStartedTime = pauseOn ? 0 : System.currentTimeMillis();
    }

    /**
     * Bends relative to the stored pitchLevel, so with pitchLevel 100 a bend of 4 requests 96.
     * pitch still clamps the result to 0..200.
     */
    @Override
    public void pitchBendDown(double value) {
        if (!MODEL_OFF && isPitchActive) {
            pitch(pitchLevel - value);
        }
    }

    @Override
    public void pitchBendUp(double value) {
        if (!MODEL_OFF && isPitchActive) {
            pitch(pitchLevel + value);
        }
    }

    @Deprecated
    @Override
    public void pitchEx(double pitchInPercent) {
        if (!MODEL_OFF) {
            if (!PlayerNative.isInitialized() || file == null) {
                return;
            }
            long ret;
            if ((ret = PlayerNative.SetFrequencyPitchEx(playerID, pitchInPercent)) == 1) {
                pitchLevel = pitchInPercent;
            } else {
                logger.warning("Player " + playerID + ": Couldn't pitchex to " + pitchInPercent + "% (" + pitchLevel + ") -> ERROR-CODE: " + ret);
            }
        }
    }

    @Override
    public boolean playReverse(boolean reverse) {
        long ret;
        if (!MODEL_OFF && (ret = PlayerNative.SetReverse(playerID, reverse)) != 1) {
            logger.warning("Player " + playerID + ": Play reverse " + reverse + " -> " + ret);
            return false;
        }
        return true;
    }

    /**
     * Captures the time and the playing state first, because stop and the reload reset the
     * channel. It then reloads the same file, seeks back and resumes only if it was playing.
     */
    @Override
    public void reinitPlayer() {
        long time = getTime();
        boolean isPlaying = isPlaying();
        stop();
        logger.info("Player " + playerID + ": Actual Time = " + time);
        loadFile(file);
        setTime(time);
        if (isPlaying) {
            play();
        }
    }

    /**
     * Marks the player as pausing, so isPausing is true and getPlayDuration returns 0 after a
     * stop.
     */
    @Override
    public void stop() {
        if (!MODEL_OFF) {
            long ret = PlayerNative.Stop(playerID);
            logger.info("Player " + playerID + ": stop. ERROR-CODE=" + ret);
        }
        isPausing = true;
        playingStartedTime = 0;
    }

    /**
     * Builds a text command such as SetCompressor(1,true,1.0,...) with the arguments in
     * declaration order.
     */
    public void setCompressor(boolean active, float fGain, double fAttack, int fRelease, int fTreshold, int fRatio, int fPredelay) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        PlayerNative.Command("SetCompressor(" + playerID + "," + active + "," + fGain + "," + fAttack + "," + fRelease + "," + fTreshold + "," + fRatio + "," + fPredelay + ")");
    }

    @Override
    public void setCompressor(boolean enabled, float gain, float attack, float release, float threshold, float ratio, float predelay) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        StringBuffer cmd = new StringBuffer();
        cmd.append("SetCompressor(");
        cmd.append(playerID);
        cmd.append(",")
                .append(enabled);
        cmd.append(",")
                .append(gain);
        cmd.append(",")
                .append(attack);
        cmd.append(",")
                .append(release);
        cmd.append(",")
                .append(threshold);
        cmd.append(",")
                .append(ratio);
        cmd.append(",")
                .append(predelay);
        cmd.append(")");
        PlayerNative.Command(cmd.toString());
    }

    @Deprecated
    @Override
    public void setConfiguration() {
        // DEPRECATED
    }

    @Override
    public void setCuePointFromFrameSearch() {
        setCuePoint(frameSearchPoint);
    }

    public void setCuePointFromCurrentTime() {
        setCuePoint(getTime());
    }

    public void startRecorder(boolean playbackRecording) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        loadFile("record://" + getRecordingDevice());
        if (playbackRecording) {
            play();
        }
    }

    /**
     * Stops before unloading; unload clears the file only if the native unload succeeds.
     */
    public void stopRecorder() {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        stop();
        unload();
    }

    /**
     * The higher cutOffValue is, the more higher frequencies will be cut off
     */
    public void setCutOffOld(int cutOffValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        this.cutOffValue = cutOffValue;
        if (cutOffOn) {
            _setCutOff(10000 - cutOffValue);
            if (resonanceOn) {
                _setResonance(resonanceValue);
            } else {
                _setResonance(0);
            }
        } else {
            if (resonanceOn) {
                _setResonance(resonanceValue);
                _setCutOff(10000 - resonanceValue);
            } else {
                _setResonance(0);
                _setCutOff(10000);
            }
        }
    }

    private void _setResonance(int resonanceValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        long ret = PlayerNative.SetResonance(playerID, resonanceValue);
        logger.fine("setResonance=" + resonanceValue + ". ERROR-CODE:" + ret);
    }

    private void _setCutOff(int cutOffValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        long ret = PlayerNative.SetCutOff(playerID, cutOffValue);
        logger.fine("cut off =" + cutOffValue + ". ERROR-CODE:" + ret);
    }

    /**
     * Both filters are switched together. When turning on, the value is applied right away;
     * setCutOff may then disable both filters again for the middle value.
     */
    @Override
    public void setCutOffOnOff(boolean on, int value) {
        cutOffOn = on;
        enableHighPass(cutOffOn);
        enableLowPass(cutOffOn);
        if (cutOffOn) {
            setCutOff(value);
        }
    }

    @Override
    public long enableHighPass(boolean enable) {
        long retCode;
        if ((retCode = PlayerNative.EnableHighPass(playerID, enable)) != 1) {
            logger.warning("Couldn't enable high pass! error-code=" + retCode);
        } else {
            highPassEnabled = enable;
        }
        return retCode;
    }

    @Override
    public long enableLowPass(boolean enable) {
        long retCode;
        if ((retCode = PlayerNative.EnableLowPass(playerID, enable)) != 1) {
            logger.warning("Couldn't enable low pass! error-code=" + retCode);
        } else {
            lowPassEnabled = enable;
        }
        return retCode;
    }

    /**
     * Values below the middle set the low pass cut off, values above it the
     * high pass cut off; the middle disables both filters.
     */
    @Override
    public void setCutOff(int _cutOffValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        if (!cutOffOn) {
            return;
        }
        if (!resonanceOn) {
            _setResonance(0);
            _setHighPassResonance(0);
        }
        cutOffValue = _cutOffValue;
        int v = _cutOffValue / 50;
        System.out.println("v = " + v);
        // The middle switches both filters off. The next non-middle value then takes the re-enable
        // branch below.
        if (v == 100) {
            enableHighPass(false);
            enableLowPass(false);
        } else if (highPassEnabled && lowPassEnabled) {
            if (v < 100) {
                int v2 = (int) (Math.pow(v, 2));
                PlayerNative.SetCutOff(getPlayerID(), v2);
            } else if (v > 100) {
                int diff, v2;
                v2 = (int) (Math.pow((diff = 200 - v) - 100, 2) * 0.5f);
                PlayerNative.SetHighPassCutOff(getPlayerID(), v2);
            } else {
                PlayerNative.SetCutOff(getPlayerID(), 10000);
                PlayerNative.SetHighPassCutOff(getPlayerID(), 0);
            }
        } else {
            // With either filter off, the value is not sent directly. Both filters are switched on
            // and the method re-enters with the same value once both are on. highPassEnabled and lowPassEnabled
            // change only when the native enable call returns 1.
            if (!highPassEnabled) {
                enableHighPass(true);
            }
            if (!lowPassEnabled) {
                enableLowPass(true);
            }
            if (highPassEnabled && lowPassEnabled) {
                setCutOff(_cutOffValue);
            }
        }
    }

    private void _setHighPassResonance(int resonanceValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        long ret = PlayerNative.SetHighPassResonance(playerID, resonanceValue);
        logger.fine("setHighPassResonance=" + resonanceValue + ". ERROR-CODE:" + ret);
    }

    /**
     * The higher delayValue is, the more delay is added
     */
    @Override
    public void setDelay(int delayValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        _setDelay(delayOn, delayValue);
    }

    /**
     * The delay is computed in int arithmetic before the float conversion, so 5000 gives 150 and
     * any value below 34 gives 0. Decay and both mix levels are fixed at 0.5.
     */
    private void _setDelay(boolean active, int delayValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        float fEchoDelay = delayValue * 300 / 10000;

        int ret;
        if ((ret = PlayerNative.SetEcho(playerID, active, fEchoDelay, 0.5, 0.5, 0.5)) != 1) {
            logger.warning("Couldn't set delay. ERROR-CODE=" + ret);
            return;
        }

        logger.fine("delayValue-value =" + delayValue + ". ERROR-CODE:" + ret);

    }

    /**
     * The wet level is derived as 1 - dryWetMix, so 0.3 sends dry 0.3 and wet 0.7.
     */
    @Override
    public void setEcho(boolean enable, double delay, double decay, double dryWetMix) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        double wet = 1 - dryWetMix;

        PlayerNative.SetEcho(playerID, enable, delay, decay, dryWetMix, wet);
    }

    /**
     * Stores the on state first, because setFlanger reads flangerOn when it forwards the value.
     */
    @Override
    public void setFlangerOnOff(boolean on, int value) {
        flangerOn = on;
        setFlanger(value);
    }

    /**
     * The higher flangerValue is, the more flanger is added
     */
    @Override
    public void setFlanger(int flangerValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        _setFlanger(flangerOn, flangerValue);
    }

    /**
     * Maps the 0..10000 value to a wet mix from 0 to 1, so 2500 gives 0.25. The other flanger
     * parameters are fixed.
     */
    private void _setFlanger(boolean active, int flangerValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        float wetMix = flangerValue / 10000f;
        long ret = PlayerNative.SetFlanger(playerID, active, 1f, wetMix, 0.91f, 0.44f);
        logger.fine("flanger-value =" + flangerValue + ". ERROR-CODE:" + ret);

    }

    public int getFrameSearchLength() {
        return frameSearchLength;
    }

    /**
     * Stored and sent only when the model is on.
     */
    public void setFrameSearchLength(int lengthInMs) {
        if (!MODEL_OFF) {
            frameSearchLength = lengthInMs;
            PlayerNative.SetFrameSearchLength(playerID, frameSearchLength);
        }
    }

    @Override
    public void setGain(int gain) {
        if (!MODEL_OFF) {
            long ret;
            if ((ret = PlayerNative.SetGain(playerID, gain)) == 1) {
                logger.fine("Player " + playerID + ": set gain =" + gain + " -> " + ret);
            } else {
                logger.warning("Player " + playerID + ": Couldn't set gain =" + gain + " -> Error-Code=" + ret);
            }
        }

    }

    @Override
    public long setHighPassCutOff(int cutoff) {
        long retCode;
        if ((retCode = PlayerNative.SetHighPassCutOff(playerID, cutoff)) != 1) {
            logger.warning("Couldn't set high pass cut off! error-code=" + retCode);
        }
        return retCode;
    }

    @Override
    public long setHighPassResonance(int resonance) {
        long retCode;
        if ((retCode = PlayerNative.SetHighPassResonance(playerID, resonance)) != 1) {
            logger.warning("Couldn't set high pass resonance! error-code=" + retCode);
        }
        return retCode;
    }

    @Deprecated
    public boolean setIsLooping(boolean mode) {
        return _setLoopOn(mode, true);
    }

    /**
     * Scales by 127/100 in int arithmetic, so 100 gives 127 and 50 gives 63. It runs only when
     * testState confirms the loaded file exists on disk.
     */
    @Override
    public void setMainVolumeMIDI(int valueMidi) {
        if (!MODEL_OFF && testState()) {
            int valueProcent = (valueMidi * 127) / 100;
            setMainVolume(valueProcent);
        }
    }

    public boolean testState() {
        if (!MODEL_OFF && file != null) {
            if (new File(file).exists()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPan(int pan) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        long ret;
        if ((ret = PlayerNative.SetPan(playerID, pan)) == 1) {
            logger.info("Player " + playerID + ": set pan =" + pan);
        } else {
            logger.warning("Player " + playerID + ": Couldn't set pan =" + pan + " -> Error-Code=" + ret);
        }

    }

    @Override
    public void setPitchOn(boolean mode) {
        if (!MODEL_OFF) {
            this.isPitchActive = mode;
        }
    }

    /**
     * At or above 100 percent the ratio is percent/100, so 150 gives 1.5. Below 100 the range is
     * compressed into 0.5..1.0, so 50 gives 0.75 and 0 gives 0.5.
     */
    @Override
    public void setPitchShifter(double pitchShiftInPercent) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }

        float pitchShiftValue;
        if (pitchShiftInPercent >= 100) {
            pitchShiftValue = ((float) pitchShiftInPercent) / 100;
        } else {
            pitchShiftValue = (float) (pitchShiftInPercent / 2.0 / 100.0) + 0.5f;
        }
        long ret;
        if ((ret = PlayerNative.SetPitchShifter(playerID, pitchShiftValue)) == 1) {
            logger.finest("Player " + playerID + ": shift pitch to  " + pitchShiftInPercent + "% (" + pitchShiftValue + ")");
        } else {
            logger.warning("Player " + playerID + ": Couldn't shift pitch to " + pitchShiftInPercent + "% (" + pitchShiftValue + ") -> ERROR-CODE: " + ret);
        }

    }

    public void setPitch(float value) {
        PlayerNative.SetPitch(playerID, value);
    }

    /**
     * The value is scaled by 1/50 into steps. Up to step 100 the low-pass resonance is 10000 minus
     * (step squared times 0.5) doubled, so 2500 gives step 50, then 1250, then 7500, and 5000
     * gives 0. The low-pass filter is turned on and the high-pass off. Above step 100 only the
     * high-pass resonance is set, to (step-100) squared times 0.5 doubled, so 7500 gives 2500.
     */
    public void setResonance2(int resonanceValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        this.resonanceValue = resonanceValue;
        if (!resonanceOn) {
            return;
        }
        int v;
        if ((v = resonanceValue / 50) <= 100) {
            int v2 = (int) (Math.pow(v, 2) * 0.5f);
            v2 = 10000 - (v2 << 1);
            _setResonance(v2);
            enableLowPass(true);
            enableHighPass(false);
            if (cutOffOn) {
                _setCutOff(10000 - v2);
                return;
            }
            PlayerNative.SetCutOff(getPlayerID(), v2);
        } else {
            int v2, i;
            v2 = i = (int) (Math.pow(v - 100, 2) * 0.5f);
            v2 = v2 << 1;
            _setHighPassResonance(v2);
        }
    }

    /**
     * When resonance is on, the cut-off uses the inverted cut-off value if cut-off is on, or the
     * inverted resonance otherwise. When resonance is off, resonance is zeroed and the cut-off
     * follows cut-off on or 10000.
     */
    public void setResonanceOld(int resonanceValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        this.resonanceValue = resonanceValue;
        if (resonanceOn) {
            _setResonance(resonanceValue);
            if (cutOffOn) {
                _setCutOff(10000 - cutOffValue);
            } else {
                _setCutOff(10000 - resonanceValue);
            }
        } else {
            if (cutOffOn) {
                _setCutOff(10000 - cutOffValue);
                _setResonance(0);
            } else {
                _setCutOff(10000);
                _setResonance(0);

            }
        }
    }

    /**
     * Turning off zeroes only the low-pass resonance directly; the high-pass resonance keeps its
     * last value.
     */
    @Override
    public void setResonanceOnOff(boolean on, int value) {
        resonanceOn = on;
        if (on) {
            setResonance(value);
        } else {
            _setResonance(0);
        }
    }

    /**
     * Applies the resonance to both the low pass and the high pass filter
     */
    @Override
    public void setResonance(int resonanceValue) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        this.resonanceValue = resonanceValue;
        if (!resonanceOn) {
            return;
        }
        int index = resonanceValue / 50;
        int v2;
        v2 = (int) (Math.pow(index, 2) * 0.25f);
        _setResonance(v2); // lp
        _setHighPassResonance(v2);
    }

    public void setScratchMode(boolean set) {
        long ret;
        if ((ret = PlayerNative.SetScratchMode(playerID, set)) != 1) {
            logger.warning("Failed to set scratch mode to " + set + " - error-code:" + ret);
        }
    }

    /**
     * The channel handle takes a pitch ratio of 100/percent, so 125 percent sends 0.8. If that
     * throws, the native stretcher gets 10000 - percent*50, so 100 percent sends 5000. A result of
     * 1 or -17 counts as applied.
     */
    @Override
    public void setTimeStretching(double percent) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        long result;
        try {
            float pitchValue = (float) (100 / percent);
            gotchaPlayer.setTimePitch(pitchValue);
            result = 1;
        } catch (GException e) {
            logger.warning("Fallback path for setTimeStrechting. Think about upgrading PN.");
            int v;
            v = 10000 - (int) Math.round(percent * 50); // invert value for fmod stretch
            result = PlayerNative.SetTimeStretcher(playerID, v);
        }
        if (result == 1 || result == -17) {
            this.timeStretchingLevel = percent;
        } else {
            logger.warning("Error while setting time stretching...error-code=" + result);
        }
    }

    /**
     * Sends percent*50 to the stretcher, so 100 percent sends 5000.
     */
    public void setTimeStretching2(double percent) {
        double ret, semitone, pitch;
        ret = (double) (((percent - 100) * 12)) / 100.0; //-12 - 0 - +12
        semitone = 1 + ret;
        semitone = -(semitone); //(inverted values)
        pitch = (Math.pow(2, (float) semitone / 12));
        PlayerNative.SetTimeStretcher(playerID, (int) (percent * 50));

    }

    /**
     * Pairs a pitch change with a pitch-shifter compensation of 2^(-semitones/12), with semitones
     * = (percent-100)*12/100. So 200 percent gives 12 semitones and a shifter ratio of 0.5. At
     * exactly 100 the shifter is reset to 1 and the pitch to 100 before the final pitch call.
     */
    public void setTimeStretchingFmod(double percent) {

        double ret, semitone, pitch;
        if (percent == 100.0) {
            setPitchShifter2(1);
            pitch(100);
        } else {
            ret = (double) (((percent - 100) * 12)) / 100.0; //-12 - 0 - +12
            semitone = 0 + ret;
            semitone = -(semitone); //(inverted values)
            pitch = (Math.pow(2, (float) semitone / 12));
            setPitchShifter2((float) pitch);
        }
        pitch(percent);

    }

    @Override
    public void setPitchShifter2(float valuePercent) {
        PlayerNative.SetPitchShifter(playerID, valuePercent);
    }

    /**
     * Only a successful native unload clears the file, the cue point and the length; on failure
     * they keep describing the still-loaded track.
     */
    @Override
    public long unload() {
        if (PlayerFmod4.MODEL_OFF) {
            return 1;
        }
        long ret;
        if ((ret = PlayerNative.Unload(playerID)) != 1) {
            logger.info("Couldn't unload song " + this.file + " => error-code: " + ret);
        } else {
            logger.info("Unload track " + this.file);
            this.file = null;
            setCuePoint(0);
            length = 0;
        }
        return ret;
    }

    /**
     * A non-zero reading is folded into bpmRange by halving or doubling. With a range of 70 to
     * 140, a reading of 300 halves to 150 and then 75. The native return code is ignored, so a
     * failed read returns the previous buffer value.
     */
    @Override
    public double getBPM() {
        if (!MODEL_OFF) {
            PlayerNative.GetBPM(playerID, _bpm, 1);
            double bpm = _bpm.get(0);
            if (bpm != 0) {
                while (bpm > bpmRange.to) {
                    bpm /= 2;
                }
                while (bpm < bpmRange.from) {
                    bpm *= 2;
                }
            }
            return bpm;
        }
        return -1;
    }

    @Override
    public void setMainSoundcard(int id) {
        this.mainsoundcard = id;
    }

    @Override
    public void setMonitorSoundcard(int id) {
        this.monitorsoundcard = id;
    }

    /**
     * Takes the text between the first "[" and the last "]" of each card name that starts with
     * "[", so "[Out 1] Speakers" yields "Out 1". Names not in that form are skipped, and
     * duplicates are dropped in first-seen order.
     */
    @Override
    public String[] getOutputs() {
        List<String> outputs = new ArrayList<String>();
        Pattern pattern = Pattern.compile("\\[(.*)\\].*");
        for (String soundcard : getSoundcards()) {
            Matcher matcher;
            if ((matcher = pattern.matcher(soundcard)).matches()) {
                String output = matcher.group(1);
                if (!outputs.contains(output)) {
                    outputs.add(output);
                }
            }
        }
        return outputs.toArray(new String[0]);
    }

    public long getFrameSearchPoint() {
        return frameSearchPoint;
    }

    public void setFrameSearchPoint(long frameSearchPoint) {
        this.frameSearchPoint = frameSearchPoint;
    }

    public long getChannelHandle() {
        if (!MODEL_OFF) {
            return PlayerNative.GetChannelHandle(playerID);
        }
        return 0;
    }

    public void setEqBandWidth(float octave) {
        if (PlayerFmod4.MODEL_OFF) {
            return;
        }
        PlayerNative.SetEqBandWidth(playerID, octave);
    }

    public long addPlaybackSnippet(long start, long end) {
        if (PlayerFmod4.MODEL_OFF) {
            return 1;
        }
        return PlayerNative.AddPlaybackSnippet(playerID, start, end);
    }

    /**
     * Each run queues a JavaFX task, so getTime and the update of timeView both happen on the
     * application thread, where bound listeners are then notified.
     */
    class TimePollingService implements Runnable {
        @Override
        public void run() {
            Platform.runLater(() -> {
                setTimeView(getTime());
            });
        }
    }
}
