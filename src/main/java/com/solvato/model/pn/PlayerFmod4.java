/*
 * Drives one channel of a native audio engine, reached through AudioEngineProvider.getEngine()
 * and, for seeking, time stretching and microsecond scratching, through the gotchaPlayer handle.
 * It also offers static helpers for engine setup, editions, the master EQ, sampler slots, mixdown,
 * file analysis and soundcard lists. Instance calls pass playerID to the engine, treat engine code
 * 1 as success, and keep a Java-side copy of state such as file, length, pitch, EQ, loop and
 * filter values. With MODEL_OFF set, most calls return neutral values without touching the engine,
 * and cleanUpStatic sets that flag for good. Loading and unloading share lifecycleLock, and both
 * first stop playback and wait for it to end.
 */
package com.solvato.model.pn;

import com.solvato.id3.CddbDiscInfo;
import com.solvato.id3.CddbTrack;
import com.solvato.model.DriveDevice;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.Player_IF;
import com.solvato.model.audio.AudioEngineProvider;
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
import java.util.Iterator;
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

import model.VideoFrameInfo;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.Gotcha;

import org.simpleframework.xml.core.Persister;

public class PlayerFmod4 extends Player_IF {


    /**
     * These IDs reach the engine unchanged as playerID, and the constructor also uses them to look
     * up the native player handle, so each live instance needs its own ID.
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
     * These are the fallbacks that initAudioEngine uses when a latency of -1 is passed; the log
     * there reports them in milliseconds.
     */
    public static final int DEFAULT_OUTPUT_LATENCY = 20;
    public static final int DEFAULT_INPUT_LATENCY = 60;

    /**
     * This is the fixed delay in milliseconds between the end of one TimePollingService run and
     * the start of the next, as scheduled by startTimePolling.
     */
    private static final long TIME_POLLING_RATE = 55;

    /**
     * cleanUpStatic sets this flag, so instance cleanUp reaches the engine's cleanUp at most once
     * per process.
     */
    public static boolean hasCleanUped = false;
    /**
     * These one-slot native buffers are shared by every instance; the synchronized static calc
     * methods serialise their use.
     */
    private static IntBuffer _songLength = UMBufferUtils.newIntBuffer(1);
    private static FloatBuffer _replayGain = UMBufferUtils.newFloatBuffer(1);
    /**
     * calcBPM or calcBPM2 allocates this buffer on first use.
     */
    private static FloatBuffer _bpmValue = null;

    /**
     * initAudioEngine passes this to setLatency together with the output latency. Changing it has
     * no effect once the engine reports itself initialized.
     */
    private static int audioStreamBufferSizeInMS = 10000;
    private static int outputLatency = DEFAULT_OUTPUT_LATENCY;
    private static int inputLatency = DEFAULT_INPUT_LATENCY;

    /**
     * These hold the settings from the last initAudioEngine call, which overwrites them even when
     * the engine is already running.
     */
    private static MixerQuality mixerQuality = MixerQuality.MIXER_QUALITY_NORMAL;
    private static TimeStretchingQuality timestretchingQuality = TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
    private static Frequency frequency = Frequency.FREQUENCY_44100;
    private static ScratchingQuality scratchingQuality = ScratchingQuality.SCRATCHING_QUALITY_NORMAL;
    private static BPMCalculationMethod bpmmethod = BPMCalculationMethod.BPM_STANDARD;
    private static int preferredASIODriver = 0;

    /**
     * These per-player running scratch positions are keyed by playerID and static, so every
     * instance shares the maps. The first holds milliseconds and the second microseconds, and
     * setVirtualVTMode reseeds both from the current time.
     */
    private static Map<Integer, Long> scratchingPositionMap = new HashMap<>();
    private static Map<Integer, Long> scratchingPositionMapMicroSends = new HashMap<>();
    /**
     * This holds the epoch milliseconds of each player's last virtual-vinyl mode change;
     * setVirtualVTMode uses it to skip reseeding within 10 ms.
     */
    private static Map<Integer, Long> vstChangeTimeMap = new HashMap<>();
    /**
     * These are the centre frequencies in Hz for the 31 master EQ bands that createMasterEqualizer
     * adds. Band index i in setMasterEQBand refers to entry i.
     */
    private static int[] masterEQFrequencies = {20, 25, 32, 40, 50, 63, 80, 100, 125, 160, 200, 250, 315, 400, 500, 630, 800, 1000, 1250, 1600, 2000, 2500, 3150, 4000, 5000, 6300, 8000, 10000, 12500, 16000, 20000};
    private static boolean masterEffectsEqualizerEnabled = true;
    private static IntBuffer _samplePosition;
    private static IntBuffer sampleLength;
    /**
     * This two-slot level buffer belongs to the mixdown recording; MixDown_getLevels zeroes it
     * when MODEL_OFF is set or the engine call fails.
     */
    private static IntBuffer _mixrecording_levels = UMBufferUtils.newIntBuffer(2);


    private static IntBuffer _masterLevels = UMBufferUtils.newIntBuffer(2);
	/**
	 * This counts the soundcard entries and stays -1 until a listing method runs. loadFileLocked
	 * uses it to bound mainsoundcard and monitorsoundcard.
	 */
	private static int soundcardsCount = -1;

    private ScheduledExecutorService executor;

    /**
     * This is the latest playback time in milliseconds for UI binding; only TimePollingService
     * writes it, on the JavaFX thread.
     */
    private SimpleLongProperty timeView = new SimpleLongProperty(0);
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


    private static SoundSystem soundSystem = SoundSystem.AUTODETECT;
    private static BPMCalculationRange bpmRange = BPMCalculationRange.BPM_STANDARD;
    private static int bpmPrecisionMode = BPMAnalysisPrecision.MEDIUM.id;


    private static TreeSet<String> supportedVideoFileTypes;
    private static TreeSet<String> supportedAudioFileTypes;
    /**
     * The constructor fetches this native player handle by playerID. setTime, getPosition,
     * setTimeStretching and the microsecond velocity calls go through it, while most other calls
     * use the engine with playerID.
     */
    private GPlayer gotchaPlayer;
    private boolean reverse = false;

    private Observer beatCallbackListener = null;
     private String file;
     private int playerID;
     /**
      * This lock guards loadFile and unload, so a load and an unload of the same player never
      * interleave.
      */
     private final Object lifecycleLock = new Object();
     /**
      * quiesceBeforeTeardown waits up to the first value for playback to stop, polling every 5 ms.
      * It then sleeps the second value before the engine tears the stream down.
      */
     private static final long TEARDOWN_STOP_TIMEOUT_MS = 250;
     private static final long TEARDOWN_GRACE_MS = 25;
     private PlayerGroups playerGroups;
	private VideoFrameInfo videoFrameInfo;
	private boolean isPitchActive = true;
	private boolean isPausing = false;
	private long playingStartedTime;
	/**
	 * This is the last mode the engine accepted in setVirtualVTMode;
	 * setVirtualVelocity_relativeMicroSeconds works only while it is 0.
	 */
	private double virtualVTMode = 1;
	/**
	 * These are percent values where 100 is neutral. pitchLevel is the base that pitchBendUp and
	 * pitchBendDown add to or subtract from.
	 */
	private double pitchLevel = 100;
	private double timeStretchingLevel = 100;
	private int frameSearchLength = 100;
	private long cuePoint = 0;

    private int mainsoundcard = 1;
    private int monitorsoundcard = 1;
    private int recordingDevice = 0;
    /**
     * The stored EQ values are kept while a band is killed, so un-killing restores them; each band
     * starts at 5000.
     */
    private int eqHigh = 5000;
    private int eqMid = 5000;
    private int eqLow = 5000;
    private long length;
    private boolean muteOn = false;
    private boolean isFrameSearching;
    /**
     * These per-instance native output buffers are allocated in the constructor and reused on
     * every call, so a buffer returned from getLevels is overwritten by the next call.
     */
    private IntBuffer _levels;
    private FloatBuffer _bpm;
    private IntBuffer _position;
    private IntBuffer _length;
    /**
     * getMainVolume and getMonitorVolume share this buffer.
     */
    private IntBuffer _intBuffer = UMBufferUtils.newIntBuffer(1);
    /**
     * This is the playback time captured after the last frame-search step;
     * setCuePointFromFrameSearch copies it into the cue point.
     */
    private long frameSearchPoint;
    private boolean delayOn = true;

    private boolean flangerOn = false;

    private boolean cutOffOn = false;
    private boolean resonanceOn = false;
    /**
     * These raw control values are stored even while their effect is off; setCutOff and
     * setResonance divide them by 50 before shaping them.
     */
    private int cutOffValue = 10000;
    private int resonanceValue = 0;

    /**
     * These mirror the engine's filter state; enableHighPass and enableLowPass change them only
     * when the engine returns 1.
     */
    private boolean highPassEnabled = false;
    private boolean lowPassEnabled = false;

    public PlayerFmod4(int channelID) {
        this(channelID, PlayerGroups.PLAYER_GROUP_UNSET);
    }

     /**
      * The buffers are allocated even with MODEL_OFF, so getters that return them never hand back
      * null. If retrieving the native player throws GException, the warning is logged and
      * gotchaPlayer stays null.
      */
     public PlayerFmod4(int channelID, PlayerGroups playerGroups) {
        this.playerID = channelID;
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
     * This runs TimePollingService on the executor at once, then TIME_POLLING_RATE ms after each
     * run ends. stopTimePolling cancels the schedule with interruption.
     */
    private void startTimePolling() {
        timePollingFuture = executor.scheduleWithFixedDelay(new TimePollingService(),
                0, TIME_POLLING_RATE, TimeUnit.MILLISECONDS);
    }

    private void stopTimePolling() {
        timePollingFuture.cancel(true);
    }



    /**
     * The file is loaded right after construction through loadFile, so the lock, the soundcard
     * bounds and the quiesce step all apply.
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
     * This asks the engine for a "min,max" string and parses both parts, so "0,10000" yields {0,
     * 10000}. A reply without a comma, or with non-numeric parts, throws. With MODEL_OFF it
     * returns {0, 100}.
     */
    private static int[] getMainVolumeRange() {
        if (!MODEL_OFF) {
            String[] rangeStr = AudioEngineProvider.getEngine().executeCommand("GetVolumeRange()").split(",");
            int[] range;
            (range = new int[2])[0] = Integer.parseInt(rangeStr[0]);
            range[1] = Integer.parseInt(rangeStr[1]);
            return range;
        } else
            return new int[]{0, 100};
    }

    /**
     * Null arguments keep the previously stored value, so passing only a new range keeps the
     * precision and method. The stored values, not the arguments, go to the engine.
     */
    @SuppressWarnings("Duplicates")
    public static boolean setupBeatOptions(BPMCalculationRange bpmRange, BPMAnalysisPrecision precision, BPMCalculationMethod method) {
        if (MODEL_OFF)
            return true;
        if (bpmRange != null)
            PlayerFmod4.bpmRange = bpmRange;
        if (precision != null)
            PlayerFmod4.bpmPrecisionMode = precision.id;
        if (method != null)
            PlayerFmod4.bpmmethod = method;

        long ret;

        try {
            // The last flag is true only for BPM_STRAIGHT, and a return of 1 is the only success.
            if ((ret = AudioEngineProvider.getEngine().setupBeatOptionsEx(bpmPrecisionMode, PlayerFmod4.bpmRange.from, PlayerFmod4.bpmRange.to, PlayerFmod4.bpmmethod == BPMCalculationMethod.BPM_STRAIGHT ? true : false)) == 1)
                return true;
            else {
                logger.warning("Can't set beat options -> ERROR-CODE: " + ret);
                return false;
            }
        } catch (UnsatisfiedLinkError e1) {
            // Fallback for native libraries without the extended call
            try {
                if ((ret = AudioEngineProvider.getEngine().setupBeatOptions(bpmPrecisionMode, (float) PlayerFmod4.bpmRange.from, (float) PlayerFmod4.bpmRange.to)) != 1) {
                    logger.warning("Can't set beat options -> ERROR-CODE: " + ret);
                    return false;
                }
            } catch (UnsatisfiedLinkError e2) {
                logger.warning("PlayerNative without setupBeatOptions");
                return false;
            }
            // On the fallback path the method returns false in every case, even when the older
            // call returned 1, after logging that the extended call is missing.
            logger.warning("PlayerNative without setupBeatOptionsEx");
            return false;
        }

    }

    /**
     * This returns the length the engine writes into _songLength. It returns 0 with MODEL_OFF or
     * when the engine code is not 1, so 0 also stands for failure.
     */
    public static synchronized long calcSongLength(String file) {
        if (MODEL_OFF)
            return 0;
        long ret;
        if ((ret = AudioEngineProvider.getEngine().calcSongLength(file, _songLength, 1)) != 1) {
            logger.info("Couldn't calc song length for " + file + " -> ERROR-CODE: " + ret);
            return 0;
        }
        return _songLength.get(0);
    }

    /**
     * The buffer is reset to 0 first, so a value from an earlier file cannot leak out. stopIt goes
     * to the engine unchanged. 0 is returned both for failure and for a real zero gain.
     */
    public static synchronized float calcReplayGain(String file, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt) {
        if (MODEL_OFF)
            return 0f;
        logger.info("CalcReplayGain for " + file);
        _replayGain.put(0, 0f);
        long ret;
        if ((ret = AudioEngineProvider.getEngine().calcReplayGain(file, _replayGain, 1, nativeSwingSetter, stopIt)) != 1) {
            logger.warning("Couldn't calc ReplayGain for " + file + " -> ERROR-CODE: " + ret);
            return 0;
        }
        logger.fine("ReplayGain = " + _replayGain.get(0));
        return _replayGain.get(0);

    }

    /**
     * Unlike calcBPM2, failure here throws PlayerNativeException carrying the engine code instead
     * of returning a marker value, and no beat events are requested.
     */
    public static synchronized float calcBPM(String file, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt) throws PlayerNativeException {
        if (MODEL_OFF)
            return 0f;
        logger.info("CalcBPM for " + file);
        if (_bpmValue == null)
            _bpmValue = UMBufferUtils.newFloatBuffer(1);
        _bpmValue.put(0, 0f);
        long ret;
        if ((ret = AudioEngineProvider.getEngine().calcBPM(file, _bpmValue, 1, nativeSwingSetter, stopIt, bpmPrecisionMode, null)) != 1) {
            logger.warning("Couldn't calc bpm value for file " + file + " -> ERROR-CODE: " + ret);
            throw new PlayerNativeException(ret);
        }
        return _bpmValue.get(0);

    }

    /**
     * This runs the same analysis as calcBPM but also passes beatevents for the engine to fill. It
     * returns -1 on failure instead of throwing.
     */
    public static synchronized float calcBPM2(String file, NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, ArrayList<BeatEvent> beatevents) {
        if (MODEL_OFF)
            return 0f;
        logger.info("CalcBPM for " + file);
        if (_bpmValue == null)
            _bpmValue = UMBufferUtils.newFloatBuffer(1);
        _bpmValue.put(0, 0f);
        long ret;
        if ((ret = AudioEngineProvider.getEngine().calcBPM(file, _bpmValue, 1, nativeSwingSetter, stopIt, bpmPrecisionMode, beatevents)) != 1) {
            logger.warning("Couldn't calc bpm value for file " + file + " -> ERROR-CODE: " + ret);
            return -1;
        }
        return _bpmValue.get(0);

    }

    /**
     * This sends a text command with the path and percent threshold and parses the reply as whole
     * milliseconds into slot 0. Slot 1 stays -1, and a non-numeric reply leaves slot 0 at -1 as
     * well. Each call makes a fresh buffer.
     */
    public static synchronized IntBuffer calcSilenceOld(String file, float thresholdInPercent) {
        IntBuffer _silenceBuffer = UMBufferUtils.newIntBuffer(2);
        if (MODEL_OFF)
            return _silenceBuffer;

        logger.info("CalcSilence for " + file);
        _silenceBuffer.put(0, -1);
        _silenceBuffer.put(1, -1);

        String ms = AudioEngineProvider.getEngine().executeCommand("CalcSilence(" + file + "," + thresholdInPercent + ")");

        try {
            _silenceBuffer.put(0, Integer.valueOf(ms));
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "Couldn't calc silence. silence=" + ms + " - file=" + file, e);
        }
        return _silenceBuffer;
    }

    /**
     * Both lazily cached sets are merged into a new sorted set, so callers may change the result
     * without touching the caches.
     */
    public static AbstractSet<String> getSupportedFileTypes() {
        AbstractSet<String> fileTypes = new TreeSet<String>(getSupportedAudioFileTypes());
        fileTypes.addAll(getSupportedVideoFileTypes());
        return fileTypes;
    }

    /**
     * The set is built once: the engine's '|'-separated list, such as "mp3|wav", becomes {lnk,
     * m3u, mp3, wav}. With MODEL_OFF, or a null or empty reply, the empty set is cached and the
     * engine is not asked again.
     */
    public static AbstractSet<String> getSupportedAudioFileTypes() {
        if (supportedAudioFileTypes == null) {
            supportedAudioFileTypes = new TreeSet<String>();
            String files;
            if (!MODEL_OFF && (files = AudioEngineProvider.getEngine().getSupportedAudioFileTypes()) != null && files.length() > 0) {
                supportedAudioFileTypes.addAll(Arrays.asList(files.split("\\|")));
                supportedAudioFileTypes.add("lnk");
                supportedAudioFileTypes.add("m3u");
            }
        }
        return supportedAudioFileTypes;
    }

    /**
     * This uses the same lazy caching as the audio list but adds only lnk.
     */
    public static AbstractSet<String> getSupportedVideoFileTypes() {
        if (supportedVideoFileTypes == null) {
            supportedVideoFileTypes = new TreeSet<String>();
            String files;
            if (!MODEL_OFF && (files = AudioEngineProvider.getEngine().getSupportedVideoFileTypes()) != null && files.length() > 0) {
                supportedVideoFileTypes.addAll(Arrays.asList(files.split("\\|")));
                supportedVideoFileTypes.add("lnk");
            }
        }
        return supportedVideoFileTypes;
    }

    /**
     * The lookup matches the exact extension string, with the case-sensitive ordering of a TreeSet
     * of String.
     */
    public static boolean isSupportedVideoFileType(String extension) {
        return getSupportedVideoFileTypes().contains(extension);
    }

    /**
     * This is true only when the engine returns 1, and false whenever MODEL_OFF is set.
     */
    public static boolean setDebug(boolean debug) {
        if (!MODEL_OFF && AudioEngineProvider.getEngine().setDebug(debug) == 1)
            return true;
        return false;
    }

    /**
     * The raw command text goes to the engine and its reply text is returned unchanged.
     */
    public static String debug(String debug) {
        if (!MODEL_OFF)
            return AudioEngineProvider.getEngine().executeCommand(debug);
        return "MODEL OFF!";
    }

    /**
     * This copies length bytes starting offset bytes past the current position, then puts the
     * position back where it was so the caller can read the buffer again. The bytes are decoded
     * with the platform default charset.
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
     * A null reply defers to Player_IF.getCDDrives. Otherwise each comma-separated name becomes a
     * DriveDevice with an empty second field.
     */
    @SuppressWarnings("Duplicates")
    public static Vector<DriveDevice> getCDDrives() {
        Vector<DriveDevice> cdDrives = new Vector<DriveDevice>(2);
        String cds;
        if ((cds = AudioEngineProvider.getEngine().executeCommand("GetCDDrives()")) == null)
            return Player_IF.getCDDrives();
        String[] cdNames;
        int length = (cdNames = cds.split(",")).length;
        for (int i = 0; i < length; i++) {
            String cdName = cdNames[i];
            cdDrives.add(new DriveDevice(cdName, ""));
        }
        return cdDrives;
    }

    /**
     * The comma-separated engine reply is split as is; with MODEL_OFF a single placeholder entry
     * is returned.
     */
    public static String[] getASIODrivers() {
        if (MODEL_OFF)
            return new String[]{"AutoDetect - No ASIO Drivers"};
        String[] soundcards;
        String soundcardsStr = AudioEngineProvider.getEngine().getASIODrivers();
        logger.info("Soundcards " + soundcardsStr);
        soundcards = soundcardsStr.split(",");
        return soundcards;
    }

    /**
     * An UnsatisfiedLinkError from a library without this call is logged and reported as false.
     */
    public static boolean isASIOSupported() {
        try {
            return AudioEngineProvider.getEngine().isASIOSupported();
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    public static void setPreferredASIODriver(int driver) {
        try {
            AudioEngineProvider.getEngine().setPreferredASIODriver(driver);
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * This splits on commas not escaped by a backslash and then drops the escaping backslashes, so
     * the reply Card A\,1,Card B gives "Card A,1" and "Card B". Empty entries between two commas
     * are skipped, and the resulting count is stored in soundcardsCount.
     */
    public static String[] getSoundcardsStatic() {
        if (MODEL_OFF)
            return new String[]{"AutoDetect - No Sound"};
        String soundcardsStr = AudioEngineProvider.getEngine().getSoundcards();
        List<String> soundcardList = new ArrayList<String>();
        Pattern csvPattern = Pattern.compile("([^,\\\\]|\\\\.)+");
        Pattern unescapePattern = Pattern.compile("\\\\(.)");
        Matcher matcher = csvPattern.matcher(soundcardsStr);
        String match;
        while (matcher.find()) {
            match = matcher.group();
            match = unescapePattern.matcher(match).replaceAll("$1");
            soundcardList.add(match);
        }
        String[] result = new String[soundcardList.size()];
        for (int i = 0; i < soundcardList.size(); i++) {
            result[i] = soundcardList.get(i);
        }
        soundcardsCount = result.length;
        return result;
    }

    /**
     * This parses entries of the form id|card, so "0|1,1|1,2|2" gives {0=1, 1=1, 2=2}. An entry
     * without '|', or with non-numeric parts, is logged and skipped. A null or empty reply gives
     * an empty map.
     */
    public static Map<Integer, Integer> getSoundcardsIndexStatic() {
        Map<Integer, Integer> sCardsIndex = new HashMap<>();
        if (MODEL_OFF)
            return sCardsIndex;
        String soundcardsStr = AudioEngineProvider.getEngine().getSoundcardsIndex();
        logger.info("Soundcards " + soundcardsStr);
        if (soundcardsStr == null || soundcardsStr.length() <= 0)
            return sCardsIndex;

        String[] soundcards;
        int length = (soundcards = soundcardsStr.split(",")).length;
        for (int i = 0; i < length; i++) {
            String entry = soundcards[i];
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
     * This walks the id-to-soundcard map and collects ids one step behind the loop, adding the
     * last id after it. Outside the two basic editions this yields every key in iteration order.
     * In those editions, the preceding id is added only when the current soundcard index differs
     * from the one before, with the comparison starting from soundcard 0.
     */
    public static Integer[] getAllowedSoundcardIDsStatic() {
        if (MODEL_OFF)
            return new Integer[]{0};
        Map<Integer, Integer> soundcardIDs = getSoundcardsIndexStatic();
        List<Integer> allowedChannelIDs = new ArrayList<Integer>();
        int lastSoundcardID = 0;
        int lastChannelID = -1;
        int channelID;
        int currentSoundcardID;
        for (Iterator<Integer> iterator = soundcardIDs.keySet().iterator(); iterator.hasNext(); lastChannelID = channelID) {
            channelID = iterator.next().intValue();
            currentSoundcardID = soundcardIDs.get(channelID).intValue();
            if (isUMBasic() || isUMBasicDemo()) {
                if (lastSoundcardID != currentSoundcardID)
                    allowedChannelIDs.add(lastChannelID);
            } else {
                if (lastChannelID != -1)
                    allowedChannelIDs.add(lastChannelID);
            }
            lastSoundcardID = currentSoundcardID;
        }
        if (lastChannelID != -1)
            allowedChannelIDs.add(lastChannelID);
        return allowedChannelIDs.toArray(new Integer[0]);
    }

    /**
     * This sets hasCleanUped and then MODEL_OFF, so every later MODEL_OFF check in the class
     * short-circuits. A missing native cleanUp is only logged.
     */
    public static void cleanUpStatic() {
        if (!MODEL_OFF) {
            try {
                AudioEngineProvider.getEngine().cleanUp();
            } catch (UnsatisfiedLinkError e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        hasCleanUped = true;
        MODEL_OFF = true;
    }

    /**
     * A missing key gives the empty string.
     */
    public static String getProperty(String prop) {
        Properties properties;
        return (properties = gd()).getProperty(prop, "");
    }

    /**
     * The engine description separates key=value pairs with ';'. Turning them into newlines lets
     * Properties.load parse it, so "a=1;b=2" gives a=1 and b=2. The text is encoded as
     * windows-1252 bytes, and Properties.load reads that stream as ISO-8859-1. It returns empty
     * properties with MODEL_OFF and null after an UnsatisfiedLinkError.
     */
    public static Properties gd() {
        if (MODEL_OFF) {
            Properties properties;
            return properties = new Properties();
        }
        try {
            String raw;
            String description = (raw = AudioEngineProvider.getEngine().getDescription()).replaceAll(";", "\n");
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

    /*
     * Returns the version String of the installed edition
     */
    public static String getVersionString() {
        // Editions are checked in a fixed order and the first match returns. The business branches
        // then pick a name by feature flag, falling back to an error marker.
        if (MODEL_OFF)
            return "?";
        if (isUMBusiness()) {
            if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()))
                return "SoundDeck Private Cloud Client";
            if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
                return "SoundDeck Private Cloud Server";
            return "ERROR ?";
        } else if (isUMBusinessDemo()) {
            if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()))
                return "SoundDeck Private Cloud Client Demo";
            if (isfa(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
                return "SoundDeck Private Cloud Server Demo";
            return "ERROR ?";
        } else if (isUMBasic())
            return "SoundDeck Basic";
        else if (isUMBasicDemo())
            return "SoundDeck Basic Demo";
        else if (isUMProfessional())
            return "SoundDeck Professional";
        else if (isUMProEntertain())
            return "SoundDeck Pro Entertain";
        else if (isUMProfessionalDemo() || isUMProEntertainDemo()) {
            // Within the demo branch, isfa(31) selects the longer name.
            if (isfa(31))
                return "SoundDeck Pro Entertain Demo";
            return "SoundDeck Pro Demo";
        } else if (isUMHome()) {
            return "SoundDeck Home";
        } else if (isUMHomeDemo()) {
            return "SoundDeck Home Demo";
        } else if (isUMFree()) {
            return "SoundDeck Free";
        } else
            return "?";
    }

    public static boolean isUMBasic() {
        return SetJava("1.3", 1);
    }

    public static boolean isUMBasicDemo() {
        return SetJava("1.3", 9);
    }

    /**
     * This is true when the engine's edition code for the given version string equals expected.
     * Every isUM check calls it with "1.3" and its own code, and all of them are false with
     * MODEL_OFF.
     */
    public static boolean SetJava(String version, int expected) {
        if (MODEL_OFF)
            return false;
        if (AudioEngineProvider.getEngine().getEdition(version) == expected)
            return true;
        else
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
     * This is true for either the server or the client edition code; getVersionString then tells
     * them apart by feature flags.
     */
    public static boolean isUMBusiness() {
        if (isUMBusinessServer() || isUMBusinessClient())
            return true;
        return false;
    }

    public static boolean isUMBusinessDemo() {
        if (isUMBusinessServerDemo() || isUMBusinessClientDemo())
            return true;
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
     * No edition code of the engine stands for the stream edition, so no key grants it.
     */
    public static boolean isStreamEdition() {
        return false;
    }


    /**
     * The band index, gain and enabled flag go to the engine, and its code is returned, or 1 with
     * MODEL_OFF.
     */
    public static long setMasterEQBand(int band, int gain, boolean enabled) {
        if (MODEL_OFF)
            return 1;
        long ret;
        if ((ret = AudioEngineProvider.getEngine().setMasterEQBand(band, gain, enabled)) != 1)
            logger.warning("Couldn't set master gain to " + gain + ". error-code=" + ret);
        return ret;
    }

    public static void setMasterVolume(int gain) {
        if (MODEL_OFF)
            return;
        long ret;

        if ((ret = AudioEngineProvider.getEngine().setMasterVolume(gain)) != 1)
            logger.warning("Couldn't set master gain to " + gain + ". error-code=" + ret);
    }


    public static void setMasterGain(int gain) {
        if (MODEL_OFF)
            return;
        long ret;

        if ((ret = AudioEngineProvider.getEngine().setMasterGain(gain)) != 1)
            logger.warning("Couldn't set master gain to " + gain + ". error-code=" + ret);
    }


    public static boolean isMasterEffectsEqualizerEnabled() {
        return masterEffectsEqualizerEnabled;
    }


    /**
     * retCode starts at 1 and multiplies in createMasterEqualizer's result only when isfa(11)
     * holds, so the return is 1 when that step is skipped or succeeds.
     */
    public static long initMaster() {
        long retCode = 1;


        if (MODEL_OFF)
            return 1;

        if (isfa(11))
            retCode *= createMasterEqualizer();

        return retCode;
    }

    /**
     * faID 18 returns true before the MODEL_OFF check, so it holds even with the model off. Any
     * other ID needs the engine, and reads as false when the native call is missing.
     */
    public static boolean isfa(int faID) {
        if (faID == 18) {
            return true;
        }
        if (MODEL_OFF)
            return false;
        try {
            return AudioEngineProvider.getEngine().isFeatureAvailable(faID);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * One band is added per entry of masterEQFrequencies with a fixed width of 0.15, then set to
     * gain 5000 and disabled. Each engine code is multiplied into ret, so after the first code
     * other than 1 the warnings keep firing and the product stays off 1. For example, a -2 at band
     * 3 followed only by 1s ends as -2.
     */
    public static long createMasterEqualizer() {
        long ret = 1;
        if (MODEL_OFF)
            return ret;
        for (int i = 0; i < 31; i++) {
            if ((ret *= AudioEngineProvider.getEngine().addMasterEQBand((float) masterEQFrequencies[i], 0.15f)) != 1)
                logger.warning("Couldn't add master eq. freq=" + masterEQFrequencies[i] + ". error-code=" + ret);
            if ((ret *= AudioEngineProvider.getEngine().setMasterEQBand(i, 5000, false)) != 1) {
                logger.warning("Couldn't set master eq. band " + i + ". error-code=" + ret);
            }
        }
        return ret;
    }

    public static void ASIOControlPanel() {
        if (MODEL_OFF)
            return;
        long ret;
        if ((ret = AudioEngineProvider.getEngine().openASIOControlPanel()) != 1)
            logger.warning("Error while opening ASIOControlPanel...errorCode=" + ret);
    }

    /**
     * Slot 0 receives the start and slot 1 the end as the engine reports them. The threshold is
     * clamped before use, and both slots read -1 after any failure.
     */
    public static synchronized IntBuffer calcSilenceDB(String file, double thresholdIDB) {
        IntBuffer _silenceBuffer = UMBufferUtils.newIntBuffer(2); // calced start
        // position,
        // calced end
        // position
        thresholdIDB = checkRangeOfSilcenceThreshold(thresholdIDB);
        if (MODEL_OFF)
            return _silenceBuffer;

        logger.info("CalcSilence for " + file);
        _silenceBuffer.put(0, -1); // start
        _silenceBuffer.put(1, -1); // end

        long ret;

        if ((ret = AudioEngineProvider.getEngine().calcSilence(file, _silenceBuffer, _silenceBuffer.capacity(), (float) thresholdIDB)) == 1) {
            logger.fine("SilencePoint start= " + _silenceBuffer.get(0) + " end=" + _silenceBuffer.get(1));
        } else {
            logger.warning("Couldn't calc silence of file " + file + " ERROR-CODE: " + ret);
            _silenceBuffer.put(0, -1); // start
            _silenceBuffer.put(1, -1); // end
        }
        return _silenceBuffer;
    }

    /*
     * clamps the threshold to the range between -95dB and -10dB
     */
    public static double checkRangeOfSilcenceThreshold(double thresholdIDB) {
        // For example, -120 becomes -95, -5 becomes -10, and -40 is kept.
        if (thresholdIDB < -95) { // min
            thresholdIDB = -95;
        } else if (thresholdIDB > -10) { // max
            thresholdIDB = -10;
        }
        return thresholdIDB;
    }



    /* ***************************************************************************
     * SAMPLER additions
     * ***************************************************************************
     */
    public static long SetupSampler(int deviceid) {
        // This returns setupSampler's code for the given device, or 1 with MODEL_OFF.
        if (MODEL_OFF)
            return 1;
        long retCode;
        if ((retCode = AudioEngineProvider.getEngine().setupSampler(deviceid)) != 1) {
            logger.warning("Error while setting up sampler. Error-Code=" + retCode);
        } else {
            logger.info("SetupSampler: deviceID=" + deviceid);
        }
        return retCode;
    }

    /**
     * Both 1 and -3 take the info-level branch, and -24 is logged at info level too; every other
     * code is a warning. The raw code is returned either way, so callers still see -3 or -24.
     */
    public static long LoadSample(int slotnr, String filePath) {
        if (MODEL_OFF)
            return 1;
        long retCode;
        if ((retCode = AudioEngineProvider.getEngine().loadSample(slotnr, filePath)) != 1 && retCode != -3) {
            if (retCode == -24)
                logger.info("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
            else
                logger.warning("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
        } else {
            logger.info("slotNr=" + slotnr + " - file=" + filePath);
        }
        return retCode;
    }

    /**
     * Codes are handled as in LoadSample, with the streaming flag forwarded.
     */
    public static long LoadSampleAdvanced(int slotnr, String filePath, boolean streaming) {
        if (MODEL_OFF)
            return 1;
        long retCode;
        if ((retCode = AudioEngineProvider.getEngine().loadSampleAdvanced(slotnr, filePath, streaming)) != 1 && retCode != -3) {
            if (retCode == -24)
                logger.info("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
            else
                logger.warning("Error while load sample. slotNr=" + slotnr + ", file=" + filePath + ". Error-Code=" + retCode);
        } else {
            logger.info("slotNr=" + slotnr + " - file=" + filePath);
        }
        return retCode;
    }

    /**
     * The slot and pause flag are forwarded; the engine code is returned, with a warning logged
     * for anything but 1.
     */
    public static long PlaySample(int slotnr, boolean pause) {
        long retCode;
        if ((retCode = AudioEngineProvider.getEngine().playSample(slotnr, pause)) != 1) {
            logger.warning("Error while playing sample. slotNr=" + slotnr + ", pause=" + pause + ". Error-Code=" + retCode);
        } else {
            logger.info("slotNr=" + slotnr + " - pause=" + pause);
        }
        return retCode;
    }

    /**
     * A code of -24 is logged like a normal unload rather than as a warning, and the code is
     * returned unchanged.
     */
    public static long UnloadSample(int slotnr) {
        if (MODEL_OFF)
            return 1;
        long retCode;
        if ((retCode = AudioEngineProvider.getEngine().unloadSample(slotnr)) != 1 && retCode != -24) {
            logger.warning("Error while unloading sample " + slotnr + ". error-code=" + retCode);
        } else {
            logger.info("slotNr=" + slotnr);
        }
        return retCode;
    }

    public static long SetSampleVolume(int slotnr, int volume) {
        if (MODEL_OFF)
            return 1;
        long retcode;
        if ((retcode = AudioEngineProvider.getEngine().setSampleVolume(slotnr, volume)) != 1) {
            logger.warning("Error while setting sample volume. slotNr=" + slotnr + ", volume=" + volume + ". error-code=" + retcode);
        } else {
            logger.fine("slotNr=" + slotnr + ", volume=" + volume);
        }
        return retcode;
    }

    public static long SetSamplePosition(int slotnr, int position) {
        if (MODEL_OFF)
            return 1;
        long retcode;
        if ((retcode = AudioEngineProvider.getEngine().setSamplePosition(slotnr, position)) != 1) {
            logger.warning("Error while setting sample position. error-code=" + retcode);
        } else {
            logger.info("slotNr=" + slotnr + ", position=" + position);
        }
        return retcode;
    }

    public static long SetSampleMode(int slotnr, boolean loop) {
        if (MODEL_OFF)
            return 1;
        long retcode;
        if ((retcode = AudioEngineProvider.getEngine().setSampleMode(slotnr, loop)) != 1) {
            logger.warning("Error while setting sample mode. error-code=" + retcode);
        } else {
            logger.info("slotNr=" + slotnr + ", loop=" + loop);
        }
        return retcode;
    }

    /**
     * This returns 0 instead of an engine code when the native library lacks setSampleModeEx.
     */
    public static long SetSampleModeEx(int slotnr, boolean loop, int startPos, int endPos) {
        if (MODEL_OFF)
            return 1;
        long retcode = 0;
        try {
            if ((retcode = AudioEngineProvider.getEngine().setSampleModeEx(slotnr, loop, startPos, endPos)) != 1) {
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
     * The slot position is read into a lazily allocated shared buffer. The result is -1 with
     * MODEL_OFF or when the engine code is not 1.
     */
    public static int GetSamplePosition(int slotNr) {
        if (!MODEL_OFF) {
            if (_samplePosition == null)
                _samplePosition = UMBufferUtils.newIntBuffer(1);
            if (AudioEngineProvider.getEngine().getSamplePosition(slotNr, _samplePosition, 1) == 1) {
                return _samplePosition.get(0);
            }
        }
        return -1;
    }

    /**
     * This works like GetSamplePosition but logs the failing code before returning -1.
     */
    public static long GetSampleLength(int slotNr) {
        if (!MODEL_OFF) {
            if (sampleLength == null)
                sampleLength = UMBufferUtils.newIntBuffer(1);
            long ret;
            if ((ret = AudioEngineProvider.getEngine().getSampleLength(slotNr, sampleLength)) == 1) {
                return sampleLength.get(0);
            }
            logger.warning("Error while getting sample length. error-code=" + ret);
        }
        return -1;
    }

    /**
     * This is true when any known edition check matches, or with MODEL_OFF, and false for an
     * unrecognised edition code.
     */
    public static boolean checkForCorrectVersion() {
        if (MODEL_OFF)
            return true;
        if (isUMFree() || isUMHome() || isUMHomeDemo() || isUMBasic() || isUMBasicDemo()
                || isUMProfessional() || isUMProfessionalDemo() || isUMProEntertain() || isUMProEntertainDemo()
                || isUMBusiness() || isUMBusinessDemo())
            return true;
        return false;
    }

    /**
     * The runnable is registered first, then the engine's demo callbacks are switched on with a
     * fixed token, and the activation result is returned.
     */
    public static long setDemoPhase1Runnable(Runnable demoPhase1Runnable) {
        if (MODEL_OFF)
            return 1;
        AudioEngineProvider.getEngine().setDemoPhase1Runnable(demoPhase1Runnable);
        return AudioEngineProvider.getEngine().activateDemoCallbacks("fgj4i94p05");
    }

    /**
     * This registers the second-phase runnable and reuses the same activation call as
     * setDemoPhase1Runnable.
     */
    public static long setDemoPhase2Runnable(Runnable demoPhase2Runnable) {
        if (MODEL_OFF)
            return 1;
        AudioEngineProvider.getEngine().setDemoPhase2Runnable(demoPhase2Runnable);
        return AudioEngineProvider.getEngine().activateDemoCallbacks("fgj4i94p05");
    }

    public static String GetTone(int channel) {
        return AudioEngineProvider.getEngine().getTone(channel);
    }

    /**
     * The two system IDs pass to the engine unchanged; with MODEL_OFF it returns 1.
     */
    public static long MixDown_setup(int system1, int system2) {
        if (MODEL_OFF)
            return 1;
        return AudioEngineProvider.getEngine().mixDownSetup(system1, system2);
    }

    /**
     * With MODEL_OFF, a fixed XML holding one format of id 1 is parsed instead of the engine's
     * list. Any parse error is logged and null is returned.
     */
    public static MixdownFormats MixDown_queryFormats() {
        String xml;
        if (MODEL_OFF)
            xml = "<mixdownformats><mixdownformat id=\"1\" default=\"false\"><name>wavs</name><bitrates/><defaultbitrate>-1</defaultbitrate></mixdownformat></mixdownformats>";
        else
            xml = AudioEngineProvider.getEngine().mixDownQueryFormats();
        MixdownFormats formats = null;
        try {
            formats = new Persister().read(MixdownFormats.class, xml);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return formats;
    }

    /**
     * Every argument passes to the engine unchanged and its code is returned.
     */
    public static long MixDown_openFileURL(String filename, int mixdownFormatID, int bitrate, String login, String password, int serverProtocol, int serverPort, String mount, String servername, String stationURL, String genre, boolean publicBroadcast) {
        return AudioEngineProvider.getEngine().mixDownOpenFileURL(filename, mixdownFormatID, bitrate, login, password, serverProtocol,
                serverPort, mount, servername, stationURL, genre, publicBroadcast);
    }

    public static long MixDown_setGain(float gain1, float gain2) {
        if (MODEL_OFF)
            return 1;
        return AudioEngineProvider.getEngine().mixDownSetGain(gain1, gain2);
    }

    public static long MixDown_start() {
        return AudioEngineProvider.getEngine().mixDownStart();
    }

    public static long MixDown_pause() {
        return AudioEngineProvider.getEngine().mixDownPause();
    }

    public static long MixDown_close() {
        return AudioEngineProvider.getEngine().mixDownClose();
    }

    /**
     * The same shared buffer is returned each time; both channels read 0 with MODEL_OFF or when
     * the engine call fails.
     */
    public static IntBuffer MixDown_getLevels() {
        if (MODEL_OFF) {
            _mixrecording_levels.put(0, 0);
            _mixrecording_levels.put(1, 0);
            return _mixrecording_levels;
        }
        if (AudioEngineProvider.getEngine().mixDownGetLevels(_mixrecording_levels, 2) != 1) {
            _mixrecording_levels.put(0, 0);
            _mixrecording_levels.put(1, 0);
        }
        return _mixrecording_levels;
    }

    public static BPMAnalysisPrecision[] getBPMAnalysisModes() {
        return BPMAnalysisPrecision.values();
    }

    /*
     * SONG ANALYZER
     */
    public static long openFileUnicode(String file) {
        // This returns the engine's file pointer, which getSongLength, calcWaveform and
        // analyzeData take and closeFileUnicode releases.
        return AudioEngineProvider.getEngine().openFileUnicode(file);
    }

    public static long closeFileUnicode(long filepointer) {
        return AudioEngineProvider.getEngine().closeFileUnicode(filepointer);
    }

    /**
     * This reuses the static _songLength buffer and returns 0 on failure or with MODEL_OFF.
     */
    public static long getSongLength(long filepointer) {
        if (!MODEL_OFF && AudioEngineProvider.getEngine().getSongLength(filepointer, _songLength) == 1) {
            return _songLength.get(0);
        }
        return 0;
    }

    /**
     * The buffer and its size belong to the caller and pass to the engine with the start point and
     * scale; with MODEL_OFF it returns 1 without filling anything.
     */
    public static long calcWaveform(long filepointer, long startpointMs, ByteBuffer buffer, int bufferSize, double msPerPixel) {
        if (!MODEL_OFF)
            return AudioEngineProvider.getEngine().calcWaveform(filepointer, startpointMs, buffer, bufferSize, msPerPixel);
        return 1;
    }

    /**
     * The progress setter, the stop flag and the options and results objects all pass to the
     * engine unchanged; with MODEL_OFF it returns 1.
     */
    public static long analyzeData(NativeSwingSetter nativeSwingSetter, IntBuffer stopIt, long filepointer, WaveAnalyzerOptions options, WaveAnalyzerResult results,
                                   boolean pauseBeweetenCalculations) {
        if (!MODEL_OFF)
            return AudioEngineProvider.getEngine().analyzeData(nativeSwingSetter, stopIt, filepointer, options, results, pauseBeweetenCalculations);
        return 1;
    }

    /**
     * This is true only for engine code 1; any other code is logged and reported as false.
     */
    public static boolean enableNormalizer(boolean enable) {
        long ret;
        if ((ret = AudioEngineProvider.getEngine().enableNormalizer(enable)) != 1) {
            logger.warning("Failed enabling normalizer. error-code:" + ret);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    /**
     * As with enableNormalizer, only code 1 counts as success, and the log carries all four values
     * on failure.
     */
    public static boolean setNormalizerCompressor(float attack, float release, float threshold, float gainMakeup) {
        long ret;
        if ((ret = AudioEngineProvider.getEngine().setNormalizerCompressor(attack, release, threshold, gainMakeup)) != 1) {
            logger.warning("Failed setting normalizer compressor. error-code:" + ret + " => attack:" + attack + " - release:" + release + " - threshold:" + threshold + " - gainMakeup:" + gainMakeup);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizer(float fadetime, float threshold, float maxAmp) {
        long ret;
        if ((ret = AudioEngineProvider.getEngine().setNormalizer(fadetime, threshold, maxAmp)) != 1) {
            logger.warning("Failed setting normalizer. error-code:" + ret + " => fadeTime:" + fadetime + " - threshold:" + threshold + " - maxamp:" + maxAmp);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    public static boolean setNormalizerVolume(float gain) {
        long ret;
        if ((ret = AudioEngineProvider.getEngine().setNormalizerVolume(gain)) != 1) {
            logger.warning("Failed setting normalizer gain. error-code:" + ret + " => target:" + gain);
        }
        if (ret == 1) {
            return true;
        }
        return false;
    }

    /**
     * This fills and returns the shared static two-slot buffer; with MODEL_OFF it comes back
     * unchanged.
     */
    public static IntBuffer getMasterLevels() {
        if (!MODEL_OFF) {
            AudioEngineProvider.getEngine().getMasterLevels(_masterLevels, 2);
        }
        return _masterLevels;
    }

    /**
     * The comma-separated engine reply is split as is; with MODEL_OFF an empty array is returned.
     */
    public static String[] getRecorderDevices() {
        if (!MODEL_OFF) {
            return AudioEngineProvider.getEngine().executeCommand("GetRecorderDevices").split(",");
        }
        return new String[]{};
    }

    /**
     * The engine's version text is prefixed with "PN ".
     */
    public static String getVersion() {
        if (MODEL_OFF)
            return "Model off";
        return "PN " + AudioEngineProvider.getEngine().getVersion();
    }

    /**
     * The file name is sent as ISO-8859-1 bytes and puid as default-charset bytes. The engine code
     * is narrowed to int, and -9 is returned if the encoding is unavailable.
     */
    public static int skf(String fileName, String puid) {
        if (MODEL_OFF)
            return 1;
        try {
            return (int) AudioEngineProvider.getEngine().setFileKey(fileName.getBytes("ISO-8859-1"), puid.getBytes());
        } catch (UnsupportedEncodingException e) {
        }
        return -9;
    }

    /**
     * For this Unicode-path variant, any exception from the engine call gives -9.
     */
    public static int skfu(String fileName, long puid) {
        if (MODEL_OFF)
            return 1;
        try {
            return (int) AudioEngineProvider.getEngine().setFileKeyUnicode(fileName, puid);
        } catch (Exception e) {
        }
        return -9;
    }

    /**
     * The encoding is the same as in skf, but the bytes go to testFileKey.
     */
    public static int tkf(String fileName, String puid) {
        if (MODEL_OFF)
            return 1;
        try {
            return (int) AudioEngineProvider.getEngine().testFileKey(fileName.getBytes("ISO-8859-1"), puid.getBytes());
        } catch (UnsupportedEncodingException e) {
        }
        return -9;
    }

    /**
     * No exception is caught here; the engine code is narrowed to int.
     */
    public static int tkfu(String fileName, long puid) {
        if (MODEL_OFF)
            return 1;
        return (int) AudioEngineProvider.getEngine().testFileKeyUnicode(fileName, puid);
    }

    /**
     * Null quality and frequency values fall back to normal, compromise and 44100, and a latency
     * of -1 falls back to the defaults. The values are stored in the statics before the
     * isInitialized check, so a second call updates them but returns 1 without reapplying
     * anything.
     */
    @SuppressWarnings("Duplicates")
    public static long initAudioEngine(SoundSystem soundSystem, MixerQuality mixerQuality, TimeStretchingQuality timestretchingQuality, Frequency frequency, int preferredASIODriver, int outputLatency, int inputLatency) {
        if (MODEL_OFF)
            return 1;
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
        long errorCode = 1;

        if (AudioEngineProvider.getEngine().isInitialized()) // Engine is already initialized
            return 1;
        // Each of the three optional setup calls turns a missing native method into -25 and only
        // logs a warning, so init still runs. Their codes are overwritten, and only init's code is
        // returned.
        try { // catch method does not exists exception
            errorCode = AudioEngineProvider.getEngine().setLatency(audioStreamBufferSizeInMS, outputLatency);
        } catch (UnsatisfiedLinkError e) {
            errorCode = -25;
        }
        if (errorCode == 1) {
            logger.info("Setting latency to: " + outputLatency);
        } else {
            logger.warning("Couldn't set latency. error-code=" + errorCode + ". Latency=" + outputLatency);
        }

        try { // catch method does not exists exception
            errorCode = AudioEngineProvider.getEngine().setInputLatency(inputLatency);
        } catch (UnsatisfiedLinkError e) {
            errorCode = -25;
        }
        if (errorCode == 1) {
            logger.info("Setting latency_oudio_in to: " + inputLatency);
        } else {
            logger.warning("Couldn't set latency_audio_in. error-code=" + errorCode + ". Latency=" + inputLatency);
        }

        try { // catch method does not exists exception
            errorCode = AudioEngineProvider.getEngine().setPreferredASIODriver(preferredASIODriver);
        } catch (UnsatisfiedLinkError e) {
            errorCode = -25;
        }
        if (errorCode == 1) {
            logger.info(String.format("Setting prefered ASIO device to %d", preferredASIODriver));
        } else {
            logger.warning(String.format("Couldn't set prefered ASIO device to %d. Error-code=%d", preferredASIODriver, errorCode));
        }

        // Engine init gets the sound system id plus the chosen quality and frequency objects; on
        // success the soundcard list is also logged.
        if ((errorCode = AudioEngineProvider.getEngine().init(soundSystem.getId(), mixerQuality, timestretchingQuality, frequency)) == 1) {
            logger.info(String.format("AudioEngine successfully initialized. SoundSystem:%s - MixerQuality:%s - Frequency: %s - ouputLatecy: %d ms - inputLatency: %d ms", soundSystem + "", mixerQuality, frequency, outputLatency,
                    inputLatency));
            logger.info("Soundcards=" + AudioEngineProvider.getEngine().getSoundcards());
        } else
            logger.warning("AudioEngine couldn't be initialized. error-code=" + errorCode);

        return errorCode;
    }

    /**
     * The engine code is narrowed to int, or -9 is returned when the native call is missing.
     */
    public static int skk(byte[] activationID, byte[] puid) {
        if (MODEL_OFF)
            return 1;
        try {
            return (int) AudioEngineProvider.getEngine().setActivationKey(activationID, puid);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return -9;
    }

    /**
     * For example, "AB-12-CD" becomes the default-charset bytes of "ab12cd".
     */
    public static byte[] getSKKACID(String acid) {
        acid = acid.replace("-", "");
        acid = acid.toLowerCase();
        return acid.getBytes();
    }

    /**
     * For example, "42" becomes the bytes of PURCHASE_ID=42.
     */
    public static byte[] getSKKPUID(String puid) {
        return ("PURCHASE_ID=" + puid).getBytes();
    }

	/**
	 * The percent value becomes a factor, so 150 becomes 1.5 and 100 becomes 1.0.
	 */
	public static void SetSampleFrequencyPitch(int slotnr, double frequencyPitch) {
		if (MODEL_OFF) {
			return;
		}

		float pitchFactor = (float) (frequencyPitch / 100.0);

		long retcode;
        if ((retcode = AudioEngineProvider.getEngine().setSampleFrequencyPitch(slotnr, pitchFactor)) != 1)
            logger.warning("Error while setting sample frequency pitch. error-code=" + retcode);
    }



	/**
	 * This returns the format whose id matches. When none matches, it returns the first format if
	 * getFirstWhenNothingFound is set, else null.
	 */
	public static MixdownFormat getMixdownFormatById(int id, boolean getFirstWhenNothingFound) {
		ArrayList<MixdownFormat> formats;
		if ((formats = MixDown_queryFormats().getMixdownFormats()) == null) {
			return null;
		}

        for (MixdownFormat format : formats) {
            MixdownFormat candidate;
            if ((candidate = format).getId() == id) {
                return candidate;
            }
        }
		if (!getFirstWhenNothingFound)
			return null;
		return formats.get(0);
	}

	/**
	 * This returns 0 when the library lacks the call, 1 with MODEL_OFF, and otherwise the engine's
	 * value.
	 */
	@SuppressWarnings("Duplicates")
    public static long isVideoFileDecoderWorking() {
		if (MODEL_OFF)
			return 1;
        try {
            return AudioEngineProvider.getEngine().isVideoFileDecoderWorking();
        } catch (UnsatisfiedLinkError e) {
            // Fallback on previous version without isVideoFileDecoderWorking() method
            return 0;
        }
    }

    /**
     * The engine's id is uppercased, and null passes through.
     */
    public static String getUUID() {
        String uuid;
        if ((uuid = AudioEngineProvider.getEngine().getUUID()) != null) {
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

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#isFileLoaded()
	 */
	@Override
	public boolean isFileLoaded() {
		// A file counts as loaded when a path is recorded. loadFileLocked sets the path only after
		// a successful engine load, and unloadLocked clears it.
		if (getFilename() != null)
			return true;
        return false;
    }



	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#initPlayer()
	 */
	@Override
	@Deprecated
	public void initPlayer() {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#getCDInfo(com.solvato.id3.CddbDiscInfo,
	 * java.lang.String)
	 */
	@Override
	public CddbDiscInfo getCDInfo(CddbDiscInfo cdInfo, String cdDrive) {
		IntBuffer trackCount = UMBufferUtils.newIntBuffer(1);
		ByteBuffer discID = UMBufferUtils.newByteBuffer(256);
		ByteBuffer cddbQuery = UMBufferUtils.newByteBuffer(256);

        if (AudioEngineProvider.getEngine().getCDInfo(cdDrive.getBytes(), trackCount, 1, discID, 1, cddbQuery, 1) != 1)
            return null;

        String discIDStr = UMBufferUtils.toString(discID, 0, 256).trim();
        String cddbQueryStr = UMBufferUtils.toString(cddbQuery, 0, 256).trim();
        cdInfo.setCdId(discIDStr);
        cdInfo.setCddbQuery(cddbQueryStr);

        int totaltracks = trackCount.get(0);
        List<CddbTrack> list = new ArrayList<CddbTrack>();

        for (int i = 1; i <= totaltracks; i++) {
			CddbTrack cdTrack;
			(cdTrack = new CddbTrack()).setTrackNo(i);
			cdTrack.setTracksTotal(totaltracks);
			cdTrack.setTitle("Track " + i);
			cdTrack.setArtist("Unknown CD");
			cdTrack.setLength(cdInfo.getTrackLength(i - 1));
			String pathAsID = "cd://" + cdDrive + "/" + cdInfo.getCdId() + "/"
					+ i;
			cdTrack.setPath(pathAsID);
			list.add(cdTrack);
		}
		cdInfo.setTracks(list);
		return cdInfo;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#loadFile(java.lang.String)
	 */
	@Override
	public long loadFile(String fileStr) {
		// This serialises with unload through lifecycleLock.
		synchronized (lifecycleLock) {
			return loadFileLocked(fileStr);
        }
    }

	@SuppressWarnings("Duplicates")
    private long loadFileLocked(String fileStr) {
		// With MODEL_OFF, or a null or empty path, this returns 1 without touching the engine or
		// the recorded file.
		long ret = 1;
		if (MODEL_OFF)
			return ret;
		// The soundcard count is fetched once. Saved card ids out of range, such as 3 with only 2
		// cards, drop to card 0 before they reach the engine.
		if (soundcardsCount == -1) {
			soundcardsCount = getSoundcards().length;
		}
		if (mainsoundcard >= soundcardsCount) { // ignore faulty configuration
			// values out of bounds
			mainsoundcard = 0;
		}
		if (monitorsoundcard >= soundcardsCount) { // ignore faulty
													// configuration values out
													// of bounds
			monitorsoundcard = 0;
		}
		if (fileStr != null && fileStr.length() > 0) {
			logger.info(String.format("Loading file %s", fileStr));

			// The current track, if any, is stopped and waited out before the engine replaces it.
			quiesceBeforeTeardown("load");
			if ((ret = AudioEngineProvider.getEngine().loadFile(playerID, fileStr,
					mainsoundcard, monitorsoundcard)) == 1) {
				// file and length change only after the engine accepts the load; length becomes -1
				// if the length query fails.
				file = fileStr;
				length = _getLength();
				logger.info("Player " + playerID + ": File " + fileStr
						+ " loaded. Length=" + length);
                if (System.getProperty("solvato.beatbuttons", "false").equals("true")) {
                }


            } else {
				// A -3 is logged at info level as a missing file. On any failure, file and length
				// are cleared, so isFileLoaded then reports false.
				if (ret == -3) // file doesn't exist
					logger.info("Player "
							+ playerID
							+ ": File "
							+ fileStr
							+ " couldn't be loaded because it doesn't exist -> Error-Code: "
							+ ret);
				else
					logger.warning("Player " + playerID + ": File " + fileStr
							+ " couldn't be loaded -> Error-Code: " + ret);
				file = null;
				length = 0;
			}
		}
		return ret;
	}

	@SuppressWarnings("Duplicates")
    public String[] getSoundcardsOld() {
		if (MODEL_OFF)
			return new String[] { "AutoDetect - No Sound" };
		String soundcardsStr = AudioEngineProvider.getEngine().getSoundcards();
		logger.info("Soundcards " + soundcardsStr);
		String[] soundcards = soundcardsStr.split(",");
		soundcardsCount = soundcards.length;
		return soundcards;
	}

	/**
	 * This splits the engine reply on every comma, whereas getSoundcardsStatic keeps escaped
	 * commas inside names; soundcardsCount stores the count of this split.
	 */
	@SuppressWarnings("Duplicates")
    @Override
	public String[] getSoundcards() {
		if (MODEL_OFF)
			return new String[] { "AutoDetect - No Sound" };
		String soundcardsStr = AudioEngineProvider.getEngine().getSoundcards();
		logger.info("Soundcards " + soundcardsStr);
		String[] soundcards = soundcardsStr.split(",");

		soundcardsCount = soundcards.length;
		return soundcards;
	}

	/**
	 * This player's length in milliseconds is read into _length; the result is -1 on failure or
	 * with MODEL_OFF.
	 */
	private long _getLength() {
        if (!MODEL_OFF && AudioEngineProvider.getEngine().getLength(playerID, _length, 1) == 1) {
            return _length.get(0);
        }
        return -1;
    }

    /**
     * The second argument, true, starts playback, and pause(boolean) uses the same call with false
     * to hold it. On success, or with MODEL_OFF, the pause flag clears and the start time for
     * getPlayDuration is taken.
     */
    @Override
    public long play() {
        long ret = 1;
        if (!MODEL_OFF) {
            ret = AudioEngineProvider.getEngine().play(playerID, true);
            logger.info("Player " + playerID + ": Play. ERROR-CODE=" + ret);
        }
        if (ret == 1) {
            isPausing = false;
            playingStartedTime = System.currentTimeMillis();
        }
        return ret;
    }

    /**
     * This is ignored until the engine is initialized and a file is loaded. Input is clamped to
     * 0..200, so 250 sends 200 and -5 sends 0, and pitchLevel changes only when the engine accepts
     * the value. A reverse direction is reapplied after each accepted change.
     */
    @Override
    public void pitch(double pitchInPercent) {
        if (!MODEL_OFF) {
            if (!AudioEngineProvider.getEngine().isInitialized() || file == null)
                return;

			pitchInPercent = Math.max(0, Math.min(200, pitchInPercent));

            long ret;
            if ((ret = AudioEngineProvider.getEngine().pitch(playerID,
                    pitchInPercent)) == 1) {
                pitchLevel = pitchInPercent;
                if (reverse) {
                    AudioEngineProvider.getEngine().setReverse(playerID, true);
                }
            } else {
                logger.warning("Player " + playerID
                        + ": Couldn't pitch to " + pitchInPercent
                        + "%, ERROR-CODE: " + ret);
            }
        }
    }



    /**
     * This delegates to cleanUpStatic the first time only; after that, MODEL_OFF makes it a no-op.
     */
    @Override
	public void cleanUp() {
		if (MODEL_OFF)
			return;
		if (!hasCleanUped)
			cleanUpStatic();
	}

    /**
     * Per-player recording goes through the engine, and the result is true only on code 1.
     */
    @Override
	public boolean PlayerMixDownopenFile(String filename, int mixdownFormatID, int bitrate) {
        if (AudioEngineProvider.getEngine().playerMixDownOpenFile(playerID, filename, mixdownFormatID, bitrate) == 1)
            return true;
        else
            return false;
    }

    @Override
    public boolean PlayerMixDownstart() {
        if (AudioEngineProvider.getEngine().playerMixDownStart(playerID) == 1)
            return true;
        else
            return false;
    }

    @Override
    public boolean PlayerMixDownclose() {
        if (AudioEngineProvider.getEngine().playerMixDownClose(playerID) == 1)
            return true;
        else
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
	 * One VideoFrameInfo is reused for every call, so the caller's object changes on the next
	 * call. When the engine reports no frame, it is marked as having no video.
	 */
	@Override
	public VideoFrameInfo getVideoFrame() {

		if(videoFrameInfo == null){
			videoFrameInfo = new VideoFrameInfo();
		}

		if(AudioEngineProvider.getEngine().getVideoFrame(playerID, videoFrameInfo) != 1){
			videoFrameInfo.setNoVideo();
		}

		return videoFrameInfo;
	}

	@Override
	public long setImageBuffer(int bufferIndex, ByteBuffer buffer) {
		return AudioEngineProvider.getEngine().setImageBuffer(playerID, bufferIndex, buffer);
	}

	@Override
	public void enterVideoFrame() {
		AudioEngineProvider.getEngine().enterVideoFrame(playerID);
	}

	@Override
	public void leaveVideoFrame() {
		AudioEngineProvider.getEngine().leaveVideoFrame(playerID);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addBeatCallbackListener(Observer observer) {
        this.beatCallbackListener = observer;
    }

    /**
     * The listener is notified with this player and its playerID as the argument.
     */
    public void beatDetected() {
        System.out.println("Beat detected on channel " + playerID);
        this.beatCallbackListener.update(this, playerID);
    }
    /**
     * Each call allocates a fresh one-slot buffer, and the result is 0 on failure or with
     * MODEL_OFF.
     */
    public int calcSongLengthRaw() {
        if (MODEL_OFF)
            return 0;
        IntBuffer songLengthRaw = UMBufferUtils.newIntBuffer(1);
        if (AudioEngineProvider.getEngine().calcSongLengthRaw(playerID, songLengthRaw, 1) == 1) {
            return songLengthRaw.get(0);
        }
        return 0;
    }
	/**
	 * Fine steps move 10 ms and coarse ones 100 ms; backward steps are negative offsets.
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
	 * This does nothing without a loaded file. It starts playback if needed, then sends the
	 * magnitude to the backward or forward engine call by sign, so -100 sends 100 backward.
	 */
	@Override
	public void frameSearch(int jumpForwardOrBackwardMs) {

		if(!isFileLoaded()){
			return;
		}

		// The flag stays set until frameSearchOff clears it.
		isFrameSearching = true;
		if(!isPlaying()) {
			play();
		}

        if (jumpForwardOrBackwardMs < 0) {
            if (AudioEngineProvider.getEngine().frameSearchBackward(playerID,
                    -jumpForwardOrBackwardMs) != 1) {
                logger.warning("Error while doing frame search. playerID="
                        + playerID + ", stepsize=" + jumpForwardOrBackwardMs);
            }

		} else {
			if (AudioEngineProvider.getEngine().frameSearchForward(playerID,
					jumpForwardOrBackwardMs) != 1) {
				logger.warning("Error while doing frame search. playerID="
						+ playerID + ", stepsize=" + jumpForwardOrBackwardMs);
			}

        }
        // The time after the step becomes frameSearchPoint, narrowed through int.
        frameSearchPoint = (int) getTime();
    }

    @Override
	public boolean isFrameSearching() {
		return isFrameSearching;
	}

	@Override
	public boolean isPlaying() {
		// This asks the engine on every call rather than using the isPausing flag.
		if (!MODEL_OFF && AudioEngineProvider.getEngine().isPlaying(playerID))
			return true;
        return false;
    }

    /**
     * The engine's return code is not checked, so on failure the last value left in _position is
     * returned; -1 comes back only with MODEL_OFF.
     */
    @Override
    public long getTime() {
        if (!MODEL_OFF) {
            AudioEngineProvider.getEngine().getTime(playerID, _position, 1);
            return _position.get(0);
        }
        return -1;
    }


    @Override
	public void setTime(long positionInMS) {
		setTime(positionInMS, false);
	}

	/**
	 * This seeks through gotchaPlayer at millisecond granularity, and flushBuffer passes through;
	 * the one-argument overload passes false. A GException is logged and the position stays as the
	 * engine has it.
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
	 * The result is 0 while paused or stopped. Otherwise it is wall-clock milliseconds since play
	 * or the last resume, not the track position.
	 */
	@Override
	public long getPlayDuration() {
		if (isPausing)
			return 0;
		return System.currentTimeMillis() - playingStartedTime;
	}

	@Override
	public boolean enableVirtualVinyl(boolean enable) {
		if (!MODEL_OFF
				&& AudioEngineProvider.getEngine().enableVirtualVinyl(playerID, enable) == 1)
			return true;
		return false;
	}

	/**
	 * Engine code 1 is success, and a library without the call is logged and gives false.
	 */
	@Override
	public boolean setVirtualVelocity(long positionMs,  double timems) {
		if (MODEL_OFF)
			return false;
		try {
			if (AudioEngineProvider.getEngine().setVirtualVelocity(playerID, positionMs, timems) != 1) {
				return false;
			}
		} catch (UnsatisfiedLinkError e) {
			logger.warning("PlayerNative without setVirtualVelocity");
			return false;
		}
		return true;
	}

	/**
	 * An absolute microsecond position goes straight to gotchaPlayer; unlike the relative variant,
	 * no running position is kept.
	 */
	@Override
	public boolean setVirtualVelocityMicroseconds(long positionInMicrosends,  double timems) {
		if (MODEL_OFF)
			return false;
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
		return true;
	}

	/**
	 * This works only while virtualVTMode is 0; otherwise it throws with the offset.
	 */
	@Override
	public boolean setVirtualVelocity_relativeMicroSeconds(long diffPositionMicroSeconds,  double timems) throws VirtualVelocityException {
		if (MODEL_OFF){
			return false;
		}
		try {


			if(getVirtualVTMode() != 0){
				throw new VirtualVelocityException(diffPositionMicroSeconds);
			}

			// The first call seeds the running position from getTime() times 1000. At 2000 ms, a
			// diff of -500000 then sends 1500000.
			if(scratchingPositionMapMicroSends.get(playerID) == null){
		        scratchingPositionMapMicroSends.put(playerID, getTime() * 1000);
			}

            scratchingPositionMapMicroSends.put(
                    playerID,
                    scratchingPositionMapMicroSends.get(playerID)
                            + diffPositionMicroSeconds);
            try {
                // The stored sum may drop below 0, but the value sent is clamped at 0.
                gotchaPlayer.setVirtualVelocity(Math.max(0, scratchingPositionMapMicroSends.get(playerID)), timems);
            } catch (GException e) {
                logger.log(Level.WARNING, String.format("VirtualVelocity: %d - Exception: %s" , scratchingPositionMapMicroSends.get(playerID), e.what()), e);
                return false;
            }
        } catch (UnsatisfiedLinkError e) {
            logger.warning("PlayerNative without setVirtualVelocity");
            return false;
        }
        return true;
    }

    /**
     * This is the millisecond form of the relative velocity call, using scratchingPositionMap and
     * the engine call with playerID; it has no mode check and no clamp at 0.
     */
    @Override
    @Deprecated
    public boolean setVirtualVelocity_relative(long diffPositionMs, double timems) {
        if (MODEL_OFF)
            return false;
        try {
            if (scratchingPositionMap.get(playerID) == null) {
                scratchingPositionMap.put(playerID, getTime());
            }
            scratchingPositionMap.put(
                    playerID,
                    scratchingPositionMap.get(playerID)
                            + diffPositionMs);
            if (AudioEngineProvider.getEngine().setVirtualVelocity(playerID, scratchingPositionMap.get(playerID), timems) != 1) {
				return false;
			}
        } catch (UnsatisfiedLinkError e) {
            logger.warning("PlayerNative without setVirtualVelocity");
            return false;
        }
		return true;
	}

	@Override
	public double getVirtualVTMode() {
		return virtualVTMode;
	}

	@Override
	public boolean setVirtualVTMode(double mode) {
		if (MODEL_OFF)
			return false;
		try {
			boolean saveTime = true;
			// A change within 10 ms of the previous one skips the reseed, so two calls 5 ms apart
			// reseed only once.
			if(vstChangeTimeMap.get(playerID) != null &&
					System.currentTimeMillis() - vstChangeTimeMap.get(playerID) < 10){
				saveTime = false;
			}
			// Switching to mode 0 reseeds both scratch maps from the current time, so relative
			// moves start from where playback is.
			if(mode == 0 && saveTime){
				scratchingPositionMap.put(playerID, getTime());
                scratchingPositionMapMicroSends.put(playerID,
                        getTime() * 1000);
            }
            // The change time is recorded before the engine call, so a failed call still blocks
            // reseeding for 10 ms.
            vstChangeTimeMap.put(playerID, System.currentTimeMillis());
            if (AudioEngineProvider.getEngine().setVirtualVTMode(playerID, mode) != 1)
                return false;
            // virtualVTMode changes only when the engine accepts the mode.
            virtualVTMode = mode;
        } catch (UnsatisfiedLinkError e) {
            logger.warning("PlayerNative without setVirtualVelocity");
            return false;
        }
		return true;
	}


	public boolean setVirtualVTIntertia(double inertiaMs) {
		if (MODEL_OFF)
			return false;
		try {
			if (AudioEngineProvider.getEngine().setVirtualVTInertia(playerID, inertiaMs) != 1)
				return false;
		} catch (UnsatisfiedLinkError e) {
			logger.warning("PlayerNative without setVirtualVelocity");
			return false;
		}
		return true;
	}

	@Override
	public boolean setLoopPoints(long loopIn, long loopOut) {
        // The loopIn and loopOut fields come from Player_IF and are updated only after the engine
        // accepts the points.
        long ret;
        if ((ret = AudioEngineProvider.getEngine().setLoopPoints(playerID, loopIn,
                loopOut)) != 1) {
            logger.warning("Player " + playerID
                    + ": Couldn't set loop points to " + loopIn + "-" + loopOut
                    + " -> Error-Code=" + ret);
            return false;
        } else {
			this.loopIn = loopIn;
			this.loopOut = loopOut;
			return true;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#setLoopOn(boolean, boolean)
	 */
	@Override
	public boolean setLoopOn(boolean loopOn, boolean jumpToLoopIn) {
		if (loopOn) {
			// A loopOut of 0 is read as unset, so turning the loop on first extends it to the
			// track length.
			if (loopOut == 0) {
				setLoopPoints(loopIn, getLength());
			}
		}
		return _setLoopOn(loopOn, jumpToLoopIn);
	}

	/**
	 * This sends the loop state without touching loop points; setIsLooping calls it with the jump
	 * flag set.
	 */
	public boolean _setLoopOn(boolean loopOn, boolean jumpToLoopIN) {
        long ret;
        if ((ret = AudioEngineProvider.getEngine().setLoopOn(playerID, loopOn,
                jumpToLoopIN)) != 1) {
            logger.warning("Player " + playerID
                    + ": Couldn't switch loop to " + loopOn
                    + " -> ERROR_CODE=" + ret);
            return false;
        }
        return true;
    }

	@Override
	public long getLength() {
		// This returns the length cached at load time instead of asking the engine.
		if (!MODEL_OFF)
			return length;
		return 0;
	}

	@Override
	public void frameSearchOff() {
		isFrameSearching = false;


	}

	@Override
	public File getFile() {
		if (file != null)
			return new File(file);
		return null;
	}

	@Override
	public String getFilename() {
		return file;
	}

	@Override
	public IntBuffer getLevels() {
		// The same two-slot buffer is filled and returned on every call.
		if (!MODEL_OFF) {
            AudioEngineProvider.getEngine().getLevels(playerID, _levels, 2);
        }
        return _levels;
    }

    @Override
	public int getMainVolume() {
		if (!MODEL_OFF
				&& AudioEngineProvider.getEngine().getMainVolume(playerID,
						_intBuffer, 1) == 1)
			return _intBuffer.get(0);
		return -1;
	}

	@Override
	public void setMainVolume(int volume) {
		if (MODEL_OFF)
			return;
		// While muteOn is true the volume is not sent, and the engine code is only logged.
		if (!muteOn) {
			long ret;
            ret = AudioEngineProvider.getEngine().setMainVolume(playerID, volume);
            logger.fine("Player " + playerID + ": volume=" + volume
                    + " ERROR-CODE=" + ret);
        }
    }

	@Override
	public int getMonitorVolume() {
		if (!MODEL_OFF
				&& AudioEngineProvider.getEngine().getMonitorVolume(playerID,
						_intBuffer, 1) == 1)
			return _intBuffer.get(0);
		return -1;
	}

	@Override
	public void setMonitorVolume(int volume) {
		if (!MODEL_OFF) {
            long ret = AudioEngineProvider.getEngine().setMonitorVolume(playerID, volume);
            logger.fine("Player " + playerID + ": SetVolumeMonitor="
                    + volume + ". ERROR-CODE=" + ret);
            // monitorVolume from Player_IF is updated whatever the engine returns.
            monitorVolume = volume;
        }
    }

    @Override
	public double getPitchLevel() {
		if (!MODEL_OFF)
			return pitchLevel;
        return 0;
    }

    @Override
    public void setPitchLevel(double pitchLevel) {
        this.pitchLevel = pitchLevel;
    }

    @Override
	public float getPosition() {
		// The result is a percent of the track: 30000 ms into a 120000 ms track gives 25. It
		// returns 0 with no length, with MODEL_OFF, or after a GException.
		if (!MODEL_OFF && getLength() > 0) {
            try {
				return gotchaPlayer.getPosition(GPositionGranularity.MILLISECONDS, true) * 100f / getLength();
			} catch (GException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#setPosition(float)
	 */
	@Override
	public void setPosition(float percent) {
		setPosition(percent, false);
	}

	@Override
	public void setPosition(float percent, boolean flushBuffers) {
		if (MODEL_OFF)
			return;

		// This is the inverse of getPosition: 25 percent of a 120000 ms track seeks to 30000 ms,
		// truncated to whole milliseconds.
		long positionInMS = (long) (percent * getLength() / 100);
		setTime(positionInMS, flushBuffers);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#getTimeStretchingLevel()
	 */
	@Override
	public double getTimeStretchingLevel() {
		if (!MODEL_OFF)
			return timeStretchingLevel;
        return 0;
    }

    @Override
	public String getWrapperVersion() {
		return getVersion();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#isHascuepoint()
	 */
	@Override
	public boolean isHascuepoint() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#isLooping()
	 */
	@Override
	public boolean isLooping() {
		if (!MODEL_OFF && AudioEngineProvider.getEngine().isLooping(playerID))
			return true;
        return false;
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#killEqHigh(boolean)
	 */
	@Override
	public void killEqHigh(boolean kill) {
		if (MODEL_OFF)
			return;
		// Killing sends 0 to the band but keeps eqHigh, and un-killing resends the stored value.
		// So setting 7000, killing, setting 6000 and then un-killing sends 6000.
		eqHighKilled = kill;
		if (kill) {
			_setEqHigh(0);
		} else {
			setEqHigh(eqHigh);
		}
	}

	private boolean _setEqHigh(int value) {
        if (AudioEngineProvider.getEngine().setEqHigh(playerID, value) == 1) {
            return true;
        }
        return false;
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#setEqHigh(int)
	 */
	@Override
	public void setEqHigh(int value) {
		if (MODEL_OFF)
			return;

		// The value is always stored but is sent only while the band is not killed.
		eqHigh = value;
		if (!eqHighKilled) {
			_setEqHigh(value);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#killEqLow(boolean)
	 */
	@Override
	public void killEqLow(boolean kill) {
		if (MODEL_OFF)
			return;
		// The kill flag and stored eqLow work as in killEqHigh.
		eqLowKilled = kill;
		if (kill) {
			_setEqLow(0);
		} else {
			setEqLow(eqLow);
		}
	}

	private boolean _setEqLow(int value) {
        if (AudioEngineProvider.getEngine().setEqLow(playerID, value) == 1) {
            return true;
        }
        return false;
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#setEqLow(int)
	 */
	@Override
	public void setEqLow(int value) {
		if (MODEL_OFF)
			return;

		eqLow = value;
		if (!eqLowKilled) {
			_setEqLow(value);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#killEqMid(boolean)
	 */
	@Override
	public void killEqMid(boolean kill) {
		if (MODEL_OFF)
			return;
		// The kill flag and stored eqMid work as in killEqHigh.
		eqMidKilled = kill;
		if (kill) {
			_setEqMid(0);
		} else {
			setEqMid(eqMid);
		}
	}

	private boolean _setEqMid(int value) {
        if (AudioEngineProvider.getEngine().setEqMid(playerID, value) == 1) {
            return true;
        }
        return false;
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#setEqMid(int)
	 */
	@Override
	public void setEqMid(int value) {
		if (MODEL_OFF)
			return;

		eqMid = value;
		if (!eqMidKilled) {
			_setEqMid(value);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#loadFile(java.io.File)
	 */
	@Override
	public long loadFile(File file) {
		// A null File becomes a null path, which loadFileLocked treats as a no-op that returns 1.
		return loadFile(file != null ? file.getAbsolutePath() : null);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#mute(boolean)
	 */
	@Override
	public void mute(boolean mute) {
        long ret;
        // This is an engine-level mute and does not set the muteOn field that setMainVolume
        // checks.
        if (!MODEL_OFF
                && (ret = AudioEngineProvider.getEngine().mute(playerID, mute)) != 1) {
            logger.warning("Error while muting player " + playerID
                    + " - ERROR-CODE:" + ret);
        }
    }

    @Override
    public void muteMonitor(boolean muteOn) {
        if (MODEL_OFF)
            return;
        long ret;

        // Only success is logged, so failures go unreported.
        if ((ret = AudioEngineProvider.getEngine().muteMonitor(playerID, muteOn)) == 1) {
            logger.info("Player " + playerID + ": muteMonitor: " + muteOn
                    + " -> = " + ret);
        }
    }

	@Override
	public void pause() {
		// This toggles between paused and playing based on the Java-side flag, not on the engine's
		// state.
		if (!MODEL_OFF)
			pause(!isPausing());
	}

	@Override
	public boolean isPausing() {
		return isPausing;
	}

    public void setReverse(boolean reverse) {
        // The flag is left unchanged when the engine rejects the direction.
        if (playReverse(reverse))
            this.reverse = reverse;
    }

    public boolean isReverse() {
        return reverse;
    }


    @Override
	public void pause(boolean pauseOn) {
        long ret;
        // Play is sent with the inverse of pauseOn.
        if (!MODEL_OFF
                && (ret = AudioEngineProvider.getEngine().play(playerID, !pauseOn)) != 1) {
            logger.warning("Error whiling pausing(" + pauseOn
                    + ") player " + playerID + ". Error-Code=" + ret);
        }
        // The pause flag and start time change even when the engine call fails or MODEL_OFF is
        // set, and resuming restarts the getPlayDuration clock from now.
        isPausing = pauseOn;
        playingStartedTime = pauseOn ? 0 : System.currentTimeMillis();
    }

    @Override
    public void pitchBendDown(double value) {
        // Bends are relative to pitchLevel and are skipped while pitch is off; the result passes
        // through the 0..200 clamp in pitch.
        if (!MODEL_OFF && isPitchActive)
            pitch(pitchLevel - value);
    }

    @Override
    public void pitchBendUp(double value) {
        if (!MODEL_OFF && isPitchActive)
            pitch(pitchLevel + value);
    }

    @Override
    @Deprecated
    public void pitchEx(double pitchInPercent) {
        // This works like pitch but without the clamp and without reapplying reverse.
        if (!MODEL_OFF) {
            if (!AudioEngineProvider.getEngine().isInitialized() || file == null)
                return;
            long ret;
            if ((ret = AudioEngineProvider.getEngine().pitch(playerID,
                    pitchInPercent)) == 1)
                pitchLevel = pitchInPercent;
            else
                logger.warning("Player " + playerID
                        + ": Couldn't pitchex to " + pitchInPercent + "% ("
                        + pitchLevel + ") -> ERROR-CODE: " + ret);
        }
    }

    @Override
    public boolean playReverse(boolean reverse) {

        // With MODEL_OFF this returns true without changing the flag.
        if (!MODEL_OFF) {
            long ret;
            if ((ret = AudioEngineProvider.getEngine().setReverse(playerID, reverse)) != 1) {
                logger.warning("Player " + playerID + ": Play reverse " + reverse + " -> " + ret);
                return false;
            }
            this.reverse =  reverse;
        }
        return true;
    }

    @Override
	public void reinitPlayer() {

		// Time and playing state are captured first because stop and the reload reset both. The
		// reload waits for playback to end before the engine reopens the same file, then the time
		// is restored and playback resumes if it was running.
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

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solvato.model.Player_IF#stop()
	 */
	@Override
	public void stop() {
		if (!MODEL_OFF) {
            long ret = AudioEngineProvider.getEngine().stop(playerID);
            logger.info("Player " + playerID + ": stop. ERROR-CODE=" + ret);
        }
        // The player is marked as paused, even with MODEL_OFF, so getPlayDuration reads 0 and
        // pause() resumes.
        isPausing = true;
        playingStartedTime = 0;
    }


    public void setCompressor(boolean active, float fGain, double fAttack, int fRelease, int fTreshold,
                                  int fRatio, int fPredelay) {
		if (!MODEL_OFF) {

            // This builds a text command such as SetCompressor(1,true,1.0,...) from the arguments
            // in order and sends it through executeCommand; the reply is ignored.
            String cmd = "SetCompressor(" + playerID + "," + active + "," + fGain + "," + fAttack + "," + fRelease + "," + fTreshold + "," + fRatio + ","
                    + fPredelay + ")";

            AudioEngineProvider.getEngine().executeCommand(cmd);
        }

    }
    @Override
    public void setCompressor(boolean enabled, float gain, float attack, float release, float threshold, float ratio, float predelay) {
		// This builds the same command text as the other overload, with every value a float.
		if(!MODEL_OFF){
			StringBuffer cmd;
			(cmd = new StringBuffer()).append("SetCompressor(");
			cmd.append(playerID);
			cmd.append(",");
			cmd.append(enabled);
			cmd.append(",");
			cmd.append(gain);
			cmd.append(",");
			cmd.append(attack);
			cmd.append(",");
			cmd.append(release);
			cmd.append(",");
			cmd.append(threshold);
			cmd.append(",");
			cmd.append(ratio);
			cmd.append(",");
			cmd.append(predelay);
			cmd.append(")");

			AudioEngineProvider.getEngine().executeCommand(cmd.toString());
		}
    }

	@Override
	@Deprecated
	public void setConfiguration() {

	}

	@Override
	public void setCuePointFromFrameSearch() {
		setCuePoint(frameSearchPoint);
	}

	public void setCuePointFromCurrentTime() {
		setCuePoint(getTime());
	}

	/*
	 * RECORDING
	 */
	public void startRecorder(boolean playbackRecording) {
		if (MODEL_OFF)
			return;
		loadFile("record://" + getRecordingDevice());
		if(playbackRecording){
			play();
		}

	}
	public void stopRecorder() {
		if (MODEL_OFF)
			return;
		// The recording source is stopped first and then unloaded under lifecycleLock.
		stop();
		unload();
	}

	public void setCutOffOld(int cutOffValue) {
		if (MODEL_OFF)
			return;
		// The control value maps inversely onto the low-pass cutoff as 10000 minus the value, so
		// 3000 sends 7000. With both effects off, the cutoff goes to 10000 and the resonance to 0.
		this.cutOffValue = cutOffValue;
		if (cutOffOn) { // cutOff active
			_setCutOff(10000 - cutOffValue);
			if (resonanceOn) { // also resonance is active
				_setResonance(resonanceValue);
			} else {
				_setResonance(0);
			}
		} else {
			if (resonanceOn) { // resonance is active only
				_setResonance(resonanceValue);
				_setCutOff(10000 - resonanceValue);
			} else { // both inactive
				_setResonance(0);
				_setCutOff(10000); // max
			}
		}

	}

	private void _setResonance(int resonanceValue) {
		if (MODEL_OFF)
			return;
		long ret = AudioEngineProvider.getEngine().setResonance(playerID, resonanceValue);
		logger.fine("setResonance=" + resonanceValue + ". ERROR-CODE:" + ret);
	}

	private void _setCutOff(int cutOffValue) {
		if (MODEL_OFF)
			return;
		long ret = AudioEngineProvider.getEngine().setCutOff(playerID, cutOffValue);
		logger.fine("cut off =" + cutOffValue + ". ERROR-CODE:" + ret);
	}

	@Override
	public void setCutOffOnOff(boolean on, int value) {
		// Both filters switch to match on, and the value is applied through setCutOff only when
		// on; when turning off, the value is not stored.
		cutOffOn = on;

        enableHighPass(cutOffOn);
        enableLowPass(cutOffOn);

        if (cutOffOn)
            setCutOff(value);
	}

	@Override
	public long enableHighPass(boolean enable) {
		long retCode;
		// highPassEnabled follows the request only when the engine returns 1.
		if ((retCode = AudioEngineProvider.getEngine().enableHighPass(playerID, enable)) != 1) {
			logger.warning("Couldn't enable high pass! error-code=" + retCode);
		} else {
			highPassEnabled = enable;
		}
		return retCode;
	}

	@Override
	public long enableLowPass(boolean enable) {
		long retCode;
		if ((retCode = AudioEngineProvider.getEngine().enableLowPass(playerID, enable)) != 1) {
			logger.warning("Couldn't enable low pass! error-code=" + retCode);
		} else {
			lowPassEnabled = enable;
		}
		return retCode;
	}

	@Override
	public void setCutOff(int _cutOffValue) {
		if (MODEL_OFF)
			return;

        // This is ignored while cut-off is off; without resonance, both resonances are first reset
        // to 0.
        if (!cutOffOn)
            return;

		if(!resonanceOn) {
			_setResonance(0);
			_setHighPassResonance(0);
		}

		cutOffValue = _cutOffValue;

		// The value is divided by 50, and 100 is the centre that turns both filters off. After
		// that, the next call re-enables them through the branch below. Below 100, the low-pass
		// cutoff is v squared, so 2500 gives v 50 and cutoff 2500.
		int v = _cutOffValue / 50;
		System.out.println("v = " + v);
		if (v == 100) {
			enableHighPass(false);
			enableLowPass(false);
		} else {
			if (highPassEnabled && lowPassEnabled) {
				if (v < 100) {
					int filterValue = (int) Math.pow(v, 2);
					AudioEngineProvider.getEngine().setCutOff(getPlayerID(), filterValue);
				} else if (v > 100) {
					// Above the centre, v is mirrored and the high-pass cutoff is (v-100) squared
					// times 0.5. So 7500 gives v 150, then 50, then 1250, and 10000 gives 5000.
					v = 200 - v;


					int filterValue = (int) (Math.pow(v - 100, 2) * 0.50);
					AudioEngineProvider.getEngine().setHighPassCutOff(getPlayerID(), filterValue);
				} else {
					AudioEngineProvider.getEngine().setCutOff(getPlayerID(), 10000);
					AudioEngineProvider.getEngine().setHighPassCutOff(getPlayerID(), 0);
				}
			} else {
				// When either filter is off, both are switched on, and the method calls itself again
				// only if both are on then. enableHighPass and enableLowPass set their flags only on
				// success, so an engine error ends here instead of recursing.
				if (!highPassEnabled) {
					enableHighPass(true);
				}
				if (!lowPassEnabled) {
					enableLowPass(true);
				}


				if (!highPassEnabled || !lowPassEnabled)
					return;
				setCutOff(_cutOffValue);
			}

		}

	}

	private void _setHighPassResonance(int resonanceValue) {
		if (MODEL_OFF)
			return;
		long ret = AudioEngineProvider.getEngine().setHighPassResonance(playerID, resonanceValue);
		logger.fine("setHighPassResonance=" + resonanceValue + ". ERROR-CODE:" + ret);
	}

	@Override
	public void setDelay(int delayValue) {
		if (MODEL_OFF)
			return;

		_setDelay(delayOn, delayValue);
	}

	private void _setDelay(boolean active, int delayValue) {
		if (MODEL_OFF)
			return;

		// Integer arithmetic happens before the float conversion, so 5000 gives 150 and any value
		// under 34 gives 0; the last three echo arguments are fixed at 0.5.
		float fEchoDelay = (delayValue * 300 / 10000);

		int ret;
		if ((ret = AudioEngineProvider.getEngine().setEcho(playerID, active, fEchoDelay, 0.5, 0.5, 0.5)) != 1) {
			logger.warning("Couldn't set delay. ERROR-CODE=" + ret);
			return;
		}

		logger.fine("delayValue-value =" + delayValue + ". ERROR-CODE:" + ret);

	}

	@Override
	public void setEcho(boolean enable, double delay, double decay, double dryWetMix) {

		if (MODEL_OFF)
			return;

		// The last argument is 1 minus dryWetMix, so 0.3 sends 0.7 alongside dryWetMix itself.
		double wet =  1.0 - dryWetMix;
		AudioEngineProvider.getEngine().setEcho(playerID, enable, delay, decay, dryWetMix, wet);
	}

	@Override
	public void setFlangerOnOff(boolean on, int value) {
		// The flag is stored before applying, so the value is sent with the new state; turning off
		// still sends the value with active false.
		flangerOn = on;
		setFlanger(value);
	}

	@Override
	public void setFlanger(int flangerValue) {
		if (MODEL_OFF)
			return;
		_setFlanger(flangerOn, flangerValue);
	}

	private void _setFlanger(boolean active, int flangerValue) {
		if (MODEL_OFF)
			return;

		// The value is scaled to a wet mix, so 5000 gives 0.5; the other three flanger arguments
		// are fixed.
		float wetMix = flangerValue / 10000f; // 0.0 ... 1.0

		long ret = AudioEngineProvider.getEngine().setFlanger(playerID, active, 1.0f, wetMix, 0.91f, 0.44f);
		logger.fine("flanger-value =" + flangerValue + ". ERROR-CODE:" + ret);

	}

	public int getFrameSearchLength() {
		return frameSearchLength;
	}

	public void setFrameSearchLength(int lengthInMs) {
		if (MODEL_OFF) {
			return;
		}
		// The step length in milliseconds is stored and sent to the engine for this player.
		frameSearchLength = lengthInMs;
		AudioEngineProvider.getEngine().setFrameSearchLength(playerID, frameSearchLength);
	}

	@Override
	public void setGain(int gain) {
		if (MODEL_OFF) {
			return;
		}
		long ret;
		if ((ret = AudioEngineProvider.getEngine().setGain(playerID, gain)) == 1) {
			logger.fine("Player " + playerID + ": set gain =" + gain + " -> "
					+ ret);
		} else {
			logger.warning("Player " + playerID + ": Couldn't set gain =" + gain
					+ " -> Error-Code=" + ret);
		}

	}

    @Override
    public long setHighPassCutOff(int cutoff) {
        long retCode;
        if ((retCode = AudioEngineProvider.getEngine().setHighPassCutOff(playerID, cutoff)) != 1) {
            logger.warning("Couldn't set high pass cut off! error-code=" + retCode);
        }
		return retCode;
	}

	@Override
	public long setHighPassResonance(int resonance) {
		long retCode;
		if ((retCode = AudioEngineProvider.getEngine().setHighPassResonance(playerID, resonance)) != 1) {
			logger.warning("Couldn't set high pass resonance! error-code=" + retCode);
		}
		return retCode;
	}

	@Deprecated
    public boolean setIsLooping(boolean mode) {
        return _setLoopOn(mode, true);
    }
    @Override
    public void setMainVolumeMIDI(int valueMidi) {
        // This runs only when a recorded path exists on disk. Integer math scales the value, so 64
        // becomes 5039 and 127 becomes 10000, and the result then goes through setMainVolume and
        // its mute check.
        if (!MODEL_OFF && testState()) {
			int volume = valueMidi * 10000 / 127; // MIDI 0..127 to the volume range 0..10000

			setMainVolume(volume);
		}
	}

	public boolean testState() {
		if (MODEL_OFF)
			return false;
		// This is true only when a path is recorded and a file exists there.
		if (file != null && new File(file).exists())
			return true;
		return false;
	}

	@Override
	public void setPan(int pan) {
		if (MODEL_OFF)
			return;
		long ret;
		if ((ret = AudioEngineProvider.getEngine().setPan(playerID, pan)) == 1)
			logger.info("Player " + playerID + ": set pan =" + pan);
		else
			logger.warning("Player " + playerID + ": Couldn't set pan =" + pan
					+ " -> Error-Code=" + ret);
	}

	@Override
	public void setPitchOn(boolean mode) {
		if (MODEL_OFF)
			return;
		isPitchActive = mode;
	}

	@Override
	public void setPitchShifter(double pitchShiftInPercent) {
		if (MODEL_OFF)
			return;
		// convert the percentage into a pitch factor
		float pitchShiftValue;
		// At or above 100 the factor is percent/100, so 150 gives 1.5. Below 100 it is percent/200
		// + 0.5, so 50 gives 0.75 and 0 gives 0.5, which halves the slope below neutral.
		if (pitchShiftInPercent >= 100) {
			pitchShiftValue = (float) pitchShiftInPercent / 100;
		} else {
			pitchShiftValue = ((float) (pitchShiftInPercent / 2.0 / 100)) + 0.5f;
		}

		long ret;
		if ((ret = AudioEngineProvider.getEngine().setPitchShift(playerID, pitchShiftValue)) == 1) {
			logger.finest("Player " + playerID + ": shift pitch to  " + pitchShiftInPercent + "% (" + pitchShiftValue + ")");
		} else {
			logger.warning("Player " + playerID + ": Couldn't shift pitch to " + pitchShiftInPercent + "% (" + pitchShiftValue + ") -> ERROR-CODE: " + ret);
		}
	}

	public void setPitch(float value) {
		AudioEngineProvider.getEngine().setPitch(playerID, value);
	}

	public void setResonance2(int resonanceValue) {
		if (MODEL_OFF)
			return;
		this.resonanceValue = resonanceValue;

		if (!resonanceOn)
			return;

		int filterValue;
		// With r as the stored value over 50, for r up to 100 the low-pass resonance is 10000
		// minus twice (r squared/2). So 2500 gives r 50 and 7500, and the low-pass filter is
		// switched on with the high-pass off.
		if ((resonanceValue = this.resonanceValue / 50) <= 100) {
			filterValue = (int) (Math.pow(resonanceValue, 2) * 0.5);
			filterValue = 10000 - (filterValue << 1);
			_setResonance(filterValue);
			enableLowPass(true);
			enableHighPass(false);

			if (cutOffOn)
				_setCutOff(10000 - filterValue);
			else
				AudioEngineProvider.getEngine().setCutOff(getPlayerID(), filterValue);

		} else {
			// Above 100 only the high-pass resonance is set, to twice ((r-100) squared/2), so 7500
			// gives 2500.
			filterValue = (int) (Math.pow(resonanceValue - 100, 2) * 0.5);
			filterValue = (filterValue << 1);
			_setHighPassResonance(filterValue);
		}

	}

	public void setResonanceOld(int resonanceValue) {
		if (MODEL_OFF)
			return;
		// The raw resonance is sent, and the low-pass cutoff comes from whichever effect is on:
		// 10000 minus cutOffValue when cut-off is on, else 10000 minus the resonance. With both
		// off, the cutoff is 10000 and the resonance 0.
		this.resonanceValue = resonanceValue;
		if (resonanceOn) {
			_setResonance(resonanceValue); // resonance active
			if (cutOffOn) { // resonance and cutoff active
				_setCutOff(10000 - cutOffValue);
			} else {
				_setCutOff(10000 - resonanceValue); // inversed values of
													// resonance
			}
		} else {
			if (cutOffOn) { // cutOff active
				_setCutOff(10000 - cutOffValue); // only cutOff active
				_setResonance(0);
			} else {
				_setCutOff(10000);
				_setResonance(0);
			}
		}
	}

	@Override
	public void setResonanceOnOff(boolean on, int value) {
		// Turning off resets only the low-pass resonance; the high-pass resonance set by
		// setResonance stays.
		resonanceOn = on;
		if (on) {
			setResonance(value);
		} else
			_setResonance(0);

	}

    @Override
	public void setResonance(int resonanceValue) {
		if (MODEL_OFF)
			return;
		// The value is stored even while resonance is off. The value over 50, squared and
		// quartered, goes to both filters' resonance, so 5000 gives 100 and then 2500.
		this.resonanceValue = resonanceValue;
		if (!resonanceOn)
			return;
		int filterValue;

		filterValue = (int) (Math.pow((resonanceValue = this.resonanceValue / 50), 2) * 0.25);

		_setResonance(filterValue);
		_setHighPassResonance(filterValue);
	}



    public void setScratchMode(boolean set){
        long ret;
        // Engine failures are only logged.
        if((ret = AudioEngineProvider.getEngine().setScratchMode(playerID, set)) != 1){
            logger.warning("Failed to set scratch mode to " + set + " - error-code:" + ret);
        }
    }

	@Override
	public void setTimeStretching(double percent) {
		if (MODEL_OFF)
			return;
		long ret;

		// gotchaPlayer is tried first with a time-pitch factor of 100/percent, so 125 gives 0.8.
		try {
			float pitchValue = (float) (100 / percent);
			gotchaPlayer.setTimePitch(pitchValue);
			ret = 1;
		} catch (GException e) {
			// Fallback for older native versions
			logger.warning("Fallback path for setTimeStrechting. Think about upgrading PN.");
			// On GException the engine gets 10000 minus round(percent*50), so 100 gives 5000 and
			// 125 gives 3750.
			int fallbackValue = 10000 - (int) Math.round((percent * 50));
			ret = AudioEngineProvider.getEngine().setTimeStretching(playerID, fallbackValue);
		}


		// Codes 1 and -17 both record timeStretchingLevel.
		if (ret == 1 || ret == -17) {
			timeStretchingLevel = percent;
		} else {
			logger.warning("Error while setting time stretching...error-code="
					+ ret);
		}
	}

	public void setTimeStretching2(double percent) {
		double ratio = (percent - 100) * 12 / 100;
		double semitone = -(1 + ratio);
		double pitch = Math.pow(2.0, (float) semitone / 12.0f);
		// The engine receives percent*50, truncated, so 100 gives 5000.
		AudioEngineProvider.getEngine().setTimeStretching(playerID,
				(int) (percent * 50));

	}

    @SuppressWarnings("Duplicates")
    public void setTimeStretchingFmod(double percent) {

        double pitch;
        // The speed changes through pitch(percent), while the pitch shifter receives 2 to the
        // power of -(percent-100)*12/100/12, so 110 percent gives about 0.933. At exactly 100 the
        // shifter is reset to 1.
        if (percent == 100.0) {
            setPitchShifter2((float) 1);
            pitch(100);
        } else {
            double ratio = (percent - 100) * 12 / 100;
            double semitone = -ratio;
            pitch = Math.pow(2.0, (float) semitone / 12.0f);
            setPitchShifter2((float) pitch);
        }
        pitch(percent);
    }

	@Override
	public void setPitchShifter2(float valuePercent) {
		AudioEngineProvider.getEngine().setPitchShift(playerID, valuePercent);
	}


	@Override
	public long unload() {
		// This shares lifecycleLock with loadFile.
		synchronized (lifecycleLock) {
			return unloadLocked();
		}
	}

	private void quiesceBeforeTeardown(String what) {
		// This does nothing when no file is recorded; the what argument only names the caller in
		// the log.
		if (MODEL_OFF || file == null) {
			return;
		}
		stop();
		// nanoTime gives a monotonic deadline that wall-clock changes cannot move.
		long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(TEARDOWN_STOP_TIMEOUT_MS);
		boolean playing = AudioEngineProvider.getEngine().isPlaying(playerID);
		while (playing && System.nanoTime() < deadline) {
			sleepQuietly(5);
			playing = AudioEngineProvider.getEngine().isPlaying(playerID);
		}
		if (playing) {
			logger.warning("Player " + playerID
					+ ": still playing " + TEARDOWN_STOP_TIMEOUT_MS + " ms after stop, "
					+ what + " continues anyway");
		}
		// The grace sleep runs whether or not playback stopped in time.
		sleepQuietly(TEARDOWN_GRACE_MS);
	}

	private static void sleepQuietly(long millis) {
		// The interrupt flag is restored so callers further up still see the interruption; the
		// sleep simply ends early.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private long unloadLocked() {
        if (MODEL_OFF)
            return 1;
		// On success the file, cue point and length are cleared. On failure they stay, so
		// isFileLoaded still reports true after playback was stopped.
		quiesceBeforeTeardown("unload");
        long ret = 1;
        ret = AudioEngineProvider.getEngine().unload(playerID);
        if (ret != 1) {
            logger.info("Couldn't unload song " + file
                    + " => error-code: " + ret);
        } else {
            logger.info("Unload track " + file);
            file = null;
            setCuePoint(0);
            length = 0;
        }
		return ret;
	}


	@Override
	public double getBPM() {
		// The engine's BPM is folded into bpmRange by halving or doubling: with a range of
		// 70..140, a raw 300 becomes 75 and a raw 50 becomes 100. A raw 0 is returned as is, and
		// -1 comes back with MODEL_OFF.
		if (!MODEL_OFF) {
			AudioEngineProvider.getEngine().getBPM(playerID, _bpm, 1);
			double bpm;
			if ((bpm = _bpm.get(0)) != 0) {
				while (bpm > bpmRange.to)
					bpm /= 2;
				while (bpm < bpmRange.from)
					bpm *= 2;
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

    @Override
    public String[] getOutputs() {
        // The bracketed prefix of each soundcard name is kept once, in first-seen order, so "[Out
        // A] Card 1" and "[Out A] Card 2" give only Out A; names that do not start with brackets
        // are skipped.
        List<String> outputs = new ArrayList<>();
        Pattern pattern = Pattern.compile("\\[(.*?)\\].*");
        // Extract the outputs from the soundcard names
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

    public long getChannelHandle () {
        if (!MODEL_OFF) {
            // This returns the engine handle for this player's channel, or 0 with MODEL_OFF.
            return AudioEngineProvider.getEngine().getChannelHandle(playerID);
        }
        return 0;
    }

    public void setEqBandWidth(float octave) {
        if (MODEL_OFF)
            return;
        AudioEngineProvider.getEngine().setEqBandWidth(playerID, octave);
    }
    public long addPlaybackSnippet(long start, long end) {
        if (MODEL_OFF)
            return 1;
        // The start and end go to the engine for this player; with MODEL_OFF it returns 1.
        return AudioEngineProvider.getEngine().addPlaybackSnippet(playerID, start, end);
    }

	/**
	 * The time is read on the executor thread, and only the property update is handed to the
	 * JavaFX thread, where UI-bound properties must change.
	 */
	class TimePollingService implements Runnable {
		@Override
		public void run() {
			Platform.runLater(() -> setTimeView(getTime()));

		}
	}
}
