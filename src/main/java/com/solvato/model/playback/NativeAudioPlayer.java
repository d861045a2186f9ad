/*
 * Wraps a native audio engine, reached through the static PlayerNative calls and a per-deck
 * gotchaPlayer object, as a Player. Static methods act on the whole engine: engine setup and
 * buffer sizes, device lists, licence and feature checks, file analysis (length, BPM, replay gain,
 * silence), the sample slots, mixdown, the normalizer and the master EQ. Instance methods drive
 * one deck, selected by playerId: loading, transport, pitch and tempo, EQ kills, filters and
 * effects, loops, virtual vinyl and video frames. Nearly every method first checks the inherited
 * static verbose flag and returns a fixed stub value instead of calling native code, and cleanup()
 * sets that flag for good. initAudioEngine is meant to run before decks load files, and a deck
 * must load a file before its pitch calls do anything.
 */
package com.solvato.model.playback;

import com.solvato.model.DriveDevice;
import com.solvato.id3.CddbTrack;
import com.solvato.id3.CddbDiscInfo;
import com.solvato.model.Player;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.pn.BPMAnalysisPrecision;
import com.solvato.model.pn.BPMCalculationMethod;
import com.solvato.model.pn.BPMCalculationRange;
import com.solvato.model.pn.Frequency;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.model.pn.PlayerNativeException;
import com.solvato.model.pn.ScratchingQuality;
import com.solvato.model.pn.SoundSystem;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.model.pn.VirtualVelocityException;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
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
import java.util.Observer;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.PlayerNative;
import model.VideoFrameInfo;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.Gotcha;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class NativeAudioPlayer extends Player {

    /**
     * Licence codes that checkJavaLicense compares with the value returned by the native SetJava
     * call. Some checks below compare with bare numbers (10, 13, 14, 15, 16) that have no constant
     * here.
     */
    public final static int LICENSE_FREE = 3;
    public final static int LICENSE_HOME = 5;
    public final static int LICENSE_BASIC = 1;
    public final static int LICENSE_BASIC_DEMO = 9;
    public final static int LICENSE_PROFESSIONAL = 2;
    public final static int LICENSE_LICENSE_7 = 7;
    public final static int LICENSE_LICENSE_4 = 4;
    public final static int LICENSE_LICENSE_6 = 6;
    public static final int LICENSE_PRO_DEMO = 8;
    /**
     * Both defaults are used by initAudioEngine when a caller passes -1 for the output latency or
     * the record latency.
     */
    public static final int DEFAULT_LATENCY_MS = 20;
    public static final int DEFAULT_RECORD_LATENCY_MS = 60;
    /**
     * Set to true by cleanup(); play() checks it before calling cleanup().
     */
    public static boolean cleanedUp = false;
    /**
     * One-element buffers shared by every static caller as an output slot for native results; each
     * call overwrites slot 0, so a value must be read before the next call that uses the same
     * buffer.
     */
    private static IntBuffer intScratch = UMBufferUtils.newIntBuffer(1);
    private static FloatBuffer floatScratch = UMBufferUtils.newFloatBuffer(1);
    /**
     * Allocated on first use by calcBpm or calcBpmWithBeats; both are synchronized on the class,
     * so they never write it at the same time.
     */
    private static FloatBuffer bpmBuffer = null;

    /**
     * Passed to SetBufferSizesMS only while the engine is not yet initialized, so setBufferSize
     * must come before initAudioEngine to have any effect.
     */
    private static int bufferSizeMs = 10000;
    /**
     * The settings from here to preferredAsioDevice hold whatever the last initAudioEngine call
     * passed in, after null and -1 values are replaced by defaults.
     */
    private static int latencyMs = DEFAULT_LATENCY_MS;
    private static int recordLatencyMs = DEFAULT_RECORD_LATENCY_MS;
    private static MixerQuality mixerQuality = MixerQuality.MIXER_QUALITY_NORMAL;
    private static TimeStretchingQuality timeStretchingQuality = TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
    private static Frequency sampleFrequency = Frequency.FREQUENCY_44100;
    private static ScratchingQuality scratchingQuality = ScratchingQuality.SCRATCHING_QUALITY_NORMAL;
    private static BPMCalculationMethod bpmMode = BPMCalculationMethod.BPM_STANDARD;
    private static int preferredAsioDevice = 0;
    /**
     * Virtual-vinyl positions per playerId, in milliseconds, used by the deprecated
     * setVirtualVelocity_relative. The maps are static, so every deck shares them and keeps its
     * own entry.
     */
    private static HashMap<Integer, Long> virtualPositionsMs = new HashMap<Integer, Long>();
    /**
     * The same positions as getTime() * 1000, advanced by setVirtualVelocity_relativeMicroSeconds.
     */
    private static HashMap<Integer, Long> virtualPositions = new HashMap<Integer, Long>();
    /**
     * Time in milliseconds of each deck's last setVirtualVTMode call, used to suppress a position
     * reset when calls come less than 10 ms apart.
     */
    private static HashMap<Integer, Long> virtualVelocityTimes = new HashMap<Integer, Long>();
    /**
     * 31 band centre frequencies in Hz. The array index is the band number that addMasterEqBands
     * passes to SetMasterEq, and its loop bound of 31 matches the length.
     */
    private static int[] eqBandFrequencies =
            new int[]{20, 25, 32, 40, 50, 63, 80, 100, 125, 160, 200, 250, 315, 400, 500, 630,
                    800, 1000, 1250, 1600, 2000, 2500, 3150, 4000, 5000, 6300,
                    8000, 10000, 12500, 16000, 20000};
    private static boolean libraryEnabled = true;
    private static IntBuffer samplePositionBuffer;
    private static IntBuffer sampleLengthBuffer;
    private static IntBuffer levelsBuffer = UMBufferUtils.newIntBuffer(2);
    private static IntBuffer masterLevelsBuffer = UMBufferUtils.newIntBuffer(2);
    /**
     * -1 means the soundcards have not been counted yet. loadFile fills it in on first use, and
     * getSoundcards, getSoundcardNames and getOutputDevices refresh it.
     */
    private static int soundcardCount = -1;
    private boolean reversed = false;
    private static SoundSystem soundSystem = SoundSystem.AUTODETECT;
    private Observer beatObserver = null;
    /**
     * Range and quality kept by setupBeatOptions. calcBpm sends the quality, and getTempo folds
     * raw BPM values into the range.
     */
    private static BPMCalculationRange beatBpmRange = BPMCalculationRange.BPM_STANDARD;
    private static int beatQuality = BPMAnalysisPrecision.MEDIUM.id;

    /**
     * Caches that stay null until the first lookup and are never rebuilt after that.
     */
    private static TreeSet<String> videoExtensions;
    private static TreeSet<String> audioExtensions;
    private int playerId;
    private String currentFile;
    private long songLength;
    private long frameStep;
    private PlayerGroups playerGroup;
    private VideoFrameInfo videoFrameInfo;
    /**
     * Per-deck output buffers, so decks never share result slots with each other or with the
     * static scratch buffers.
     */
    private IntBuffer lengthBuffer;
    private IntBuffer positionBuffer;
    /**
     * Shared by getVolumePercent and getMonitorVolume, which both read slot 0 straight after their
     * own native call.
     */
    private IntBuffer volumeBuffer = UMBufferUtils.newIntBuffer(1);
    private FloatBuffer bpmOutBuffer;

    private boolean pitchAdjustable = true;
    /**
     * Cached pitch in percent, where 100 means unchanged. It is updated only after a native pitch
     * call succeeds, and pitchUp and pitchDown step from it.
     */
    private double pitchPercent = 100.0;
    private boolean filterEnabled = false;
    private boolean resonanceEnabled = false;
    private boolean flangerEnabled = false;
    private boolean echoEnabled = true;
    /**
     * Set by setTimeStretchPercent only when the native side accepts the value, and returned by
     * getTimeStretchPercent.
     */
    private double tempoPercent = 100.0;
    private int frameSearchLength = 100;
    private long cuePoint = 0;
    /**
     * Output channels passed to PlayerNative.Load. loadFile resets either one to 0 when it is not
     * below the soundcard count.
     */
    private int startChannel = 1;
    private int endChannel = 1;
    private int recordChannel = 0;
    private boolean highPassEnabled = false;
    /**
     * Stored EQ levels that the kill switches restore when they are turned off. They keep their
     * value while a kill is active.
     */
    private int eqHigh = 5000;
    private int eqMid = 5000;
    private int eqLow = 5000;
    /**
     * Filter cut-off last given to setFilterCutOff or setBeatJump. It is sent inverted as 10000 -
     * cutOff.
     */
    private int cutOff = 10000;
    private int resonance = 0;
    private boolean lowPassEnabled = false;
    /**
     * Set by frameSearch and cleared by frameSearchOff; isPlaying reports this flag.
     */
    private boolean frameSearching;
    /**
     * Local pause state. It is set by pause and stop and cleared by a successful startPlay, and
     * isPaused and getPlayTime read it.
     */
    private boolean paused2 = false;
    /**
     * Wall-clock start of the current play run. It is 0 after stop or pause, and getPlayTime
     * measures from it.
     */
    private long playStartMillis;
    /**
     * Last virtual-vinyl mode accepted by the native side. Relative microsecond scrubbing requires
     * it to be exactly 0.
     */
    private double virtualVelocity = 1.0;
    private boolean volumeLocked = false;
    private IntBuffer playerLevelsBuffer;
    /**
     * Native player object used for positions, seeking, time pitch and virtual velocity. It stays
     * null in verbose mode or when the lookup in the constructor fails.
     */
    private GPlayer gotchaPlayer;

    /**
     * Creates a deck whose group is PLAYER_GROUP_UNSET.
     */
    public NativeAudioPlayer(int playerId) {
        this(playerId, PlayerGroups.PLAYER_GROUP_UNSET);
    }

    /**
     * Output buffers are allocated even in verbose mode, so getters that hand back buffers never
     * return null. A failed gotchaPlayer lookup is only logged.
     */
    public NativeAudioPlayer(int playerId, PlayerGroups playerGroup) {
        this.playerId = playerId;
        this.playerGroup = playerGroup;
        logger.info("Creating new player " + this.playerId);
        if (!verbose) {
            init();
        }

        playerLevelsBuffer = UMBufferUtils.newIntBuffer(2);
        lengthBuffer = UMBufferUtils.newIntBuffer(1);
        positionBuffer = UMBufferUtils.newIntBuffer(1);
        bpmOutBuffer = UMBufferUtils.newFloatBuffer(1);

        if (!verbose) {
            try {
                gotchaPlayer = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(this.playerId);
            } catch (GException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Loads the file right away, but loadFile's error code is not passed on; call hasFile() to see
     * whether the load worked.
     */
    public NativeAudioPlayer(int playerId, String file, PlayerGroups playerGroup) {
        this(playerId, playerGroup);
        this.loadFile(file);
    }

    public NativeAudioPlayer(int playerId, String file) {
        this(playerId, file, PlayerGroups.PLAYER_GROUP_UNSET);
    }

    public static int getBufferSize() {
        return bufferSizeMs;
    }

    public static void setBufferSize(int bufferSizeMs) {
        NativeAudioPlayer.bufferSizeMs = bufferSizeMs;
    }

    public static SoundSystem getAudioSystem() {
        return soundSystem;
    }

    public static int getLatency() {
        return latencyMs;
    }

    public static int getRecordLatency() {
        return recordLatencyMs;
    }

    /**
     * Parses a "min,max" reply from the native GetVolumeRange command; for example "0,255" gives
     * {0, 255}. A reply without a comma or with non-numeric parts throws at runtime. In verbose
     * mode the range is {0, 100}.
     */
    private static int[] getVolumeRange() {
        if (verbose) {
            return new int[]{0, 100};
        }
        String rangeString = PlayerNative.Command("GetVolumeRange()");
        String[] rangeStrings = rangeString.split(",");
        int volumeRange[] = new int[2];
        volumeRange[0] = Integer.parseInt(rangeStrings[0]);
        volumeRange[1] = Integer.parseInt(rangeStrings[1]);
        return volumeRange;
    }

    /**
     * A null argument keeps the stored range, precision or method, and the stored values change
     * before the native call, even if it fails. The extended entry point also receives whether the
     * method is BPM_STRAIGHT. If that entry point is missing from the native library, the older
     * three-argument call is tried instead.
     */
    public static boolean setupBeatOptions(BPMCalculationRange bpmRange, BPMAnalysisPrecision quality, BPMCalculationMethod bpmMode) {
        if (verbose) {
            return true;
        }
        if (bpmRange != null) {
            beatBpmRange = bpmRange;
        }
        if (quality != null) {
            beatQuality = quality.id;
        }
        if (bpmMode != null) {
            NativeAudioPlayer.bpmMode = bpmMode;
        }
        try {
            // Returns true only when the extended call reports 1; any other code is logged and
            // gives false.
            long result = PlayerNative.setupBeatOptionsEx(beatQuality, beatBpmRange.from, beatBpmRange.to, NativeAudioPlayer.bpmMode == BPMCalculationMethod.BPM_STRAIGHT);
            if (result == 1) {
                return true;
            } else {
                logger.warning("Can't set beat options -> ERROR-CODE: " + result);
                return false;
            }
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            try {
                long result = PlayerNative.setupBeatOptions(beatQuality, beatBpmRange.from, beatBpmRange.to);
                if (result != 1) {
                    logger.warning("Can't set beat options -> ERROR-CODE: " + result);
                    return false;
                }
            } catch (UnsatisfiedLinkError unsatisfiedLinkError2) {
                logger.warning("PlayerNative without setupBeatOptions");
                return false;
            }

            logger.warning("PlayerNative without setupBeatOptionsEx");
            return false;
        }
    }

    /**
     * Synchronized on the class because the result arrives in the shared intScratch buffer. A
     * failure returns 0, the same value as verbose mode, so callers cannot tell a failure from a
     * zero length.
     */
    public synchronized static long calcSongLength(String file) {
        if (verbose) {
            return 0;
        }
        long result = PlayerNative.CalcSongLength(file, intScratch, 1);
        if (result != 1) {
            logger.info("Couldn't calc song length for " + file + " -> ERROR-CODE: " + result);
            return 0;
        } else {
            return intScratch.get(0);
        }
    }

    /**
     * Slot 0 of floatScratch is cleared before the call so no earlier gain can leak into this
     * result. Failure and verbose mode both return 0.
     */
    public static synchronized float calcReplayGain(String file, NativeSwingSetter swingSetter, IntBuffer factor) {
        if (verbose) {
            return 0;
        }
        logger.info("CalcReplayGain for " + file);
        floatScratch.put(0, 0f);

        long result = PlayerNative.CalcReplayGainUnicode(file, floatScratch, 1, swingSetter, factor);
        if (result != 1) {
            logger.warning("Couldn't calc ReplayGain for " + file + " -> ERROR-CODE: " + result);
            return 0;
        } else {
            logger.fine("ReplayGain = " + floatScratch.get(0));
            return floatScratch.get(0);
        }
    }

    /**
     * Calculate BPM for the given file.
     *
     * @param file that is to be calculated.
     * @return BPM value.
     * @throws PlayerNativeException if the calculation failed.
     */
    public synchronized static float calcBpm(String file, NativeSwingSetter swing, IntBuffer beatPos) throws PlayerNativeException {
        if (verbose) {
            return 0;
        }
        logger.info("CalcBPM for " + file);

        // The buffer is created lazily and shared with calcBpmWithBeats; slot 0 is cleared to 0
        // before each analysis.
        if (bpmBuffer == null) {
            bpmBuffer = UMBufferUtils.newFloatBuffer(1);
        }

        bpmBuffer.put(0, 0.0f);
        // The precision last stored by setupBeatOptions is sent along. Passing null in place of a
        // beat list asks for the BPM value only.
        long errorCode = PlayerNative.CalcBPMUnicode(file, bpmBuffer, 1, swing, beatPos, beatQuality, null);
        if (errorCode == 1) {
            return bpmBuffer.get(0);
        } else {
            logger.warning("Couldn't calc bpm value for file " + file + " -> ERROR-CODE: " + errorCode);
            throw new PlayerNativeException(errorCode);
        }
    }

    /**
     * Same analysis as calcBpm, but the native side also gets beatList, and a failure returns -1
     * instead of throwing.
     */
    public synchronized static float calcBpmWithBeats(String file, NativeSwingSetter swing, IntBuffer beatPos, ArrayList<BeatEvent> beatList) {
        if (verbose) {
            return 0;
        }
        logger.info("CalcBPM for " + file);

        if (bpmBuffer == null) {
            bpmBuffer = UMBufferUtils.newFloatBuffer(1);
        }

        bpmBuffer.put(0, 0.0f);
        long errorCode = PlayerNative.CalcBPMUnicode(file, bpmBuffer, 1, swing, beatPos, beatQuality, beatList);
        if (errorCode == 1) {
            return bpmBuffer.get(0);
        } else {
            logger.warning("Couldn't calc bpm value for file " + file + " -> ERROR-CODE: " + errorCode);
            return -1;
        }
    }

    /**
     * Only slot 0 is ever filled from the native reply; slot 1 stays -1. For example, a reply of
     * "1234" gives [1234, -1], and a non-numeric reply leaves [-1, -1] after logging. In verbose
     * mode the new buffer comes back without the -1 markers.
     */
    public synchronized static IntBuffer calcSilence(String file, float maxExpectedSilenceSeconds) {
        final int capacity = 2;
        IntBuffer silenceBuffer = UMBufferUtils.newIntBuffer(capacity);
        if (verbose) {
            return silenceBuffer;
        }
        logger.info("CalcSilence for " + file);

        silenceBuffer.put(0, -1);
        silenceBuffer.put(1, -1);

        // The file path and seconds value are put unescaped into the text command, so a comma in
        // the path becomes part of the argument list.
        String result = PlayerNative.Command("CalcSilence(" + file + "," + maxExpectedSilenceSeconds + ")");
        try {
            silenceBuffer.put(0, Integer.valueOf(result));
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "Couldn't calc silence. silence=" + result + " - file=" + file, e);
        }
        return silenceBuffer;
    }

    /**
     * Returns a new sorted set combining audio and video extensions; "lnk", which both lists add,
     * appears once.
     */
    public static AbstractSet<String> getSupportedFileExtensions() {
        AbstractSet<String> exts = new TreeSet<String>(getSupportedAudioFiles());
        exts.addAll(getSupportedVideoFiles());
        return exts;
    }

    /**
     * The native list is split on '|'. For example "mp3|wav" gives {lnk, m3u, mp3, wav}. If the
     * reply is null or empty the set stays empty, and because the field is no longer null, later
     * calls never ask again.
     */
    public static AbstractSet<String> getSupportedAudioFiles() {
        if (audioExtensions == null) {
            audioExtensions = new TreeSet<String>();
            if (!verbose) {

                String audios = PlayerNative.GetSupportedAudioFiles();
                if (audios != null && audios.length() > 0) {
                    audioExtensions.addAll(Arrays.asList(audios.split("\\|")));
                    audioExtensions.add("lnk");
                    audioExtensions.add("m3u");
                }
            }
        }
        return audioExtensions;
    }

    /**
     * Same caching as the audio list, but only "lnk" is added to the native entries.
     */
    public static AbstractSet<String> getSupportedVideoFiles() {
        if (videoExtensions == null) {
            videoExtensions = new TreeSet<String>();
            if (!verbose) {
                String videos = PlayerNative.GetSupportedVideoFiles();
                if (videos != null && videos.length() > 0) {
                    videoExtensions.addAll(Arrays.asList(videos.split("\\|")));
                    videoExtensions.add("lnk");
                }
            }
        }
        return videoExtensions;
    }

    /**
     * Tests exact, case-sensitive membership in the extension set, so the argument must be an
     * extension such as "mp4", not a path.
     */
    public static boolean isSupportedVideoFile(String file) {
        return getSupportedVideoFiles().contains(file);
    }

    public static boolean setDebug(boolean on) {
        return (!verbose) && (PlayerNative.SetDebug(on) == 1);
    }

    public static String command(String cmd) {
        if (verbose) {
            return "MODEL OFF!";
        }
        return PlayerNative.Command(cmd);
    }

    /**
     * Reads length bytes starting startOffset past the current position, then sets the position
     * back, so the buffer looks untouched to the caller. The bytes are decoded with the platform
     * default charset. A range past the limit throws before the position is restored.
     */
    public static String readByteBufferString(ByteBuffer bb, int startOffset, int length) {
        byte[] bytes = new byte[length];
        int posBefore = bb.position();
        bb.position(posBefore + startOffset);
        bb.get(bytes, 0, bytes.length);
        bb.rewind();
        bb.position(posBefore);
        return new String(bytes);
    }

    /**
     * A null reply from GetCDDrives falls back to the inherited Player.getCdDrives(). Otherwise
     * each comma-separated entry becomes a DriveDevice with an empty second field. There is no
     * verbose check, so this always calls native code.
     */
    public static Vector<DriveDevice> getCdDrives2() {
        Vector<DriveDevice> cdDrives = new Vector<DriveDevice>(2);
        String result = PlayerNative.Command("GetCDDrives()");
        if (result == null) {
            return com.solvato.model.Player.getCdDrives();
        } else {
            String drives[] = result.split(",");
            for (String drive : drives) {
                cdDrives.add(new DriveDevice(drive, ""));
            }
            return cdDrives;
        }
    }

    /**
     * The comma-separated native reply is returned split. A null reply would throw on split.
     */
    public static String[] getAsioDrivers() {
        if (verbose) {
            return new String[]{"AutoDetect - No ASIO Drivers"};
        } else {
            String soundcards = PlayerNative.GetASIODrivers();
            logger.info("Soundcards " + soundcards);
            return soundcards.split(",");
        }
    }

    /**
     * Returns false if the native library has no such entry point.
     */
    public static boolean isAsioSupported() {
        try {
            return PlayerNative.IsASIOSupported();
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    /**
     * A missing entry point is only logged; no result is returned.
     */
    public static void setPreferredAsioDriver(int id) {
        try {
            PlayerNative.SetPreferredASIODriver(id);
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Splits the native list on commas that are not escaped by a backslash, then removes the
     * escapes. For example the raw text A\,B,C gives the two names "A,B" and "C". The count is
     * saved in soundcardCount for loadFile's channel clamping.
     */
    public static String[] getSoundcards() {
        if (verbose) {
            return new String[]{"AutoDetect - No Sound"};
        } else {
            String soundcards = PlayerNative.GetSoundcards();
            List<String> soundcardsList = new ArrayList<String>();
            Pattern soundcardPattern = Pattern.compile("([^,\\\\]|\\\\.)+");
            Pattern escapedCharPattern = Pattern.compile("\\\\(.)");
            Matcher matcher = soundcardPattern.matcher(soundcards);
            while (matcher.find()) {
                String dev = matcher.group();
                dev = escapedCharPattern.matcher(dev).replaceAll("$1");
                soundcardsList.add(dev);
            }
            String[] soundcardsArray = new String[soundcardsList.size()];
            for (int i = 0; i < soundcardsList.size(); i++) {
                String soundcard = soundcardsList.get(i);
                soundcardsArray[i] = soundcard;
            }
            soundcardCount = soundcardsArray.length;
            return soundcardsArray;
        }
    }

    /**
     * Parses "id|index" pairs separated by commas; for example "0|0,1|0,2|1" gives {0=0, 1=0,
     * 2=1}. An entry without '|' makes substring(0, -1) throw, which is caught, and a non-numeric
     * part is also caught; both are logged and the entry is skipped. Verbose mode and an empty
     * reply both give an empty map.
     */
    static public HashMap<Integer, Integer> getSoundcardIndexMap() {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        if (verbose) {
            return map;
        }
        String soundcardsIndex = PlayerNative.GetSoundcardsIndex();
        logger.info("Soundcards " + soundcardsIndex);

        if (soundcardsIndex != null && soundcardsIndex.length() > 0) {
            for (String entry : soundcardsIndex.split(",")) {
                int sepPos = entry.indexOf("|");
                try {
                    String key = entry.substring(0, sepPos);
                    String val = entry.substring(sepPos + 1);
                    try {
                        map.put(Integer.valueOf(key), Integer.valueOf(val));
                    } catch (NumberFormatException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                } catch (StringIndexOutOfBoundsException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return map;
    }

    /**
     * Walks the ids in the index map's key iteration order. With Basic or Basic Demo licences an
     * id is added when the next entry's soundcard index differs from it, and the last id is always
     * added. For example, {0=0, 1=0, 2=1} visited as 0, 1, 2 gives [1, 2]. Other licences add
     * every id, giving [0, 1, 2].
     */
    public static Integer[] getUniqueSoundcardIndices() {
        if (verbose) {
            return new Integer[]{0};
        } else {
            HashMap<Integer, Integer> indexMap = getSoundcardIndexMap();
            List<Integer> uniqueIndices = new ArrayList<Integer>();
            int lastSoundcardIndex = 0;
            int lastSoundcardId = -1;
            for (Integer id : indexMap.keySet()) {
                int soundcardIndex = indexMap.get(id);
                if (isBasic() || isBasicDemo()) {
                    if (lastSoundcardIndex != soundcardIndex) {
                        uniqueIndices.add(lastSoundcardId);
                    }
                } else {
                    if (lastSoundcardId != -1) {
                        uniqueIndices.add(lastSoundcardId);
                    }
                }
                lastSoundcardIndex = soundcardIndex;
                lastSoundcardId = id;
            }
            if (lastSoundcardId != -1) {
                uniqueIndices.add(lastSoundcardId);
            }
            return uniqueIndices.toArray(new Integer[0]);
        }
    }

    /**
     * After this runs, verbose is true, so every later call in this class takes its stub path,
     * even if the native cleanup entry point was missing.
     */
    public static void cleanup() {
        if (!verbose) {
            try {
                PlayerNative.cleanupPlayer();
            } catch (UnsatisfiedLinkError e) {
                logger.log(Level.WARNING, "", e);
            }
        }
        cleanedUp = true;
        verbose = true;
    }

    /**
     * Returns "" for a key that is missing.
     */
    public static String getProperty2(String property) {
        return getPlayerProperties().getProperty(property, "");
    }

    /**
     * The native string uses ';' between entries. It is turned into newline-separated text and
     * parsed by Properties.load from windows-1252 bytes, falling back to the default charset if
     * that encoding is unavailable. Verbose mode gives an empty Properties; a missing native entry
     * point gives null.
     */
    public static Properties getPlayerProperties() {
        if (verbose) {
            return new Properties();
        }

        try {
            String properties = PlayerNative.GD().replaceAll(";", "\n");
            ByteArrayInputStream bais = null;
            try {
                bais = new ByteArrayInputStream(properties.getBytes("windows-1252"));
            } catch (UnsupportedEncodingException ex) {
                logger.log(Level.WARNING, "", ex);
                bais = new ByteArrayInputStream(properties.getBytes());
            }

            Properties props = new Properties();
            try {
                props.load(bais);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
            }
            return props;
        } catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    /**
     * Checks run in a fixed order and the first match wins: private cloud, private cloud demo,
     * Basic, Basic Demo, Professional, LICENSE_LICENSE_7, type 4 or pro demo (split by feature
     * 31), Home, Home Demo, Free. Each check is its own native call, so a late match costs up to
     * about a dozen calls. Verbose mode and no match both give "?".
     */
    public static String getProductName() {
        if (verbose) {
            return "?";
        }
        if (isPrivateCloud()) {
            if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
                return "SolvaTo Private Cloud Client";
            } else if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
                return "SolvaTo Private Cloud Server";
            } else {
                return "ERROR ?";
            }
        }
        if (isPrivateCloudDemo()) {
            if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
                return "SolvaTo Private Cloud Client Demo";
            } else if (isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
                return "SolvaTo Private Cloud Server Demo";
            } else {
                return "ERROR ?";
            }
        }

        if (isBasic()) {
            return "SolvaTo Basic";
        }
        if (isBasicDemo()) {
            return "SolvaTo Basic Demo";
        }
        if (isProfessional()) {
            return "SolvaTo Professional";
        }
        if (isProEntertain()) {
            return "SolvaTo Pro Entertain";
        }
        if (isLicenseType4() || isProDemoLicense()) {
            if (isFeatureAvailable(31)) {
                return "SolvaTo Pro Entertain Demo";
            } else {
                return "SolvaTo Pro Demo";
            }
        }
        if (isHome()) {
            return "SolvaTo Home";
        }
        if (isHomeDemo()) {
            return "SolvaTo Home Demo";
        }
        if (isFree()) {
            return "SolvaTo Free";
        }
        return "?";
    }

    /**
     * Each licence test below calls checkJavaLicense with the fixed model string "1.3" and one
     * licence code.
     */
    public static boolean isBasic() {
        return checkJavaLicense("1.3", NativeAudioPlayer.LICENSE_BASIC);
    }

    public static boolean isBasicDemo() {
        return checkJavaLicense("1.3", NativeAudioPlayer.LICENSE_BASIC_DEMO);
    }

    /**
     * Passes model to the native SetJava call and compares the return value with licType. In
     * verbose mode every licence test is false.
     */
    public static boolean checkJavaLicense(String model, int licType) {
        if (verbose) {
            return false;
        }
        return PlayerNative.SetJava(model) == licType;
    }

    public static boolean isProfessional() {
        return checkJavaLicense("1.3", NativeAudioPlayer.LICENSE_PROFESSIONAL);
    }

    public static boolean isProEntertain() {
        return checkJavaLicense("1.3", NativeAudioPlayer.LICENSE_LICENSE_7);
    }

    public static boolean isProDemoLicense() {
        return checkJavaLicense("1.3", NativeAudioPlayer.LICENSE_PRO_DEMO);

    }

    public static boolean isLicenseType4() {
        return checkJavaLicense("1.3", LICENSE_LICENSE_4);
    }

    public static boolean isHome() {
        return checkJavaLicense("1.3", LICENSE_HOME);
    }

    public static boolean isHomeDemo() {
        // Home Demo is tested with the bare code 10, which has no named constant.
        return checkJavaLicense("1.3", 10);
    }

    /**
     * True if the licence is either the client or the server code (16 or 14).
     */
    public static boolean isPrivateCloud() {
        return isPrivateCloudClient() || isPrivateCloudServer();
    }

    /**
     * True if the licence is either the client demo or the server demo code (15 or 13).
     */
    public static boolean isPrivateCloudDemo() {
        return isPrivateCloudClientDemo() || isPrivateCloudServerDemo();
    }

    public static boolean isPrivateCloudClient() {
        return checkJavaLicense("1.3", 16);
    }

    public static boolean isPrivateCloudServer() {
        return checkJavaLicense("1.3", 14);
    }

    public static boolean isPrivateCloudClientDemo() {
        return checkJavaLicense("1.3", 15);
    }

    public static boolean isPrivateCloudServerDemo() {
        return checkJavaLicense("1.3", 13);
    }

    public static boolean isFree() {
        return checkJavaLicense("1.3", LICENSE_FREE);
    }

    /**
     * Returns the native code, which is 1 on success; verbose mode returns 1 without a call.
     */
    public static long setMasterEq(int eqBand, int value, boolean enabled) {
        if (verbose) {
            return 1;
        }
        long errorCode = PlayerNative.SetMasterEq(eqBand, value, enabled);
        if (errorCode != 1) {
            logger.warning("Couldn't set master gain to " + value + ". error-code=" + errorCode);
        }
        return errorCode;
    }

    /**
     * Failures are only logged; nothing is returned to the caller.
     */
    public static void setMasterVolume(int volume) {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.SetMasterVolume(volume);
        if (errorCode != 1) {
            logger.warning("Couldn't set master gain to " + volume + ". error-code=" + errorCode);
        }
    }

    public static void setMasterGain(int gain) {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.SetMasterGain(gain);
        if (errorCode != 1) {
            logger.warning("Couldn't set master gain to " + gain + ". error-code=" + errorCode);
        }
    }

    public static boolean isLibraryEnabled() {
        return libraryEnabled;
    }

    /**
     * Runs the master EQ setup only when feature 11 is available. The result is 1 or the combined
     * code from addMasterEqBands; verbose mode gives 1.
     */
    public static long calcMasterGainFactor() {
        if (verbose) {
            return 1;
        } else {
            long result = 1;
            if (isFeatureAvailable(11)) {
                result *= addMasterEqBands();
            }
            return result;
        }

    }

    /**
     * Feature 18 is reported available before the verbose check, so it is true even with the
     * engine off. A missing native entry point gives false.
     */
    public static boolean isFeatureAvailable(int feature) {
        if (feature == 18) {
            return true;
        }
        if (verbose) {
            return false;
        }

        try {
            return PlayerNative.ISFA(feature);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * For each of the 31 bands, adds a master EQ at its frequency with 0.15 and then sets the band
     * to level 5000, disabled. result carries over from one band to the next, so a non-1 code is
     * multiplied into later codes. For example, if band 3's SetMasterEq returns -2, then band 4's
     * errorCode is -2 times its AddMasterEq code.
     */
    public static long addMasterEqBands() {
        if (com.solvato.model.Player.verbose) {
            return 1;
        } else {
            long result = 1;
            for (int eqBand = 0; eqBand < 31; eqBand++) {
                // error codes are accumulated as a product over all bands
                long errorCode = result * PlayerNative.AddMasterEq(eqBandFrequencies[eqBand], 0.15f);
                if (errorCode != 1) {
                    logger.warning("Couldn't add master eq. freq=" + eqBandFrequencies[eqBand] + ". error-code=" + errorCode);
                }
                result = errorCode * PlayerNative.SetMasterEq(eqBand, 5000, false);
                if (result != 1) {
                    logger.warning("Couldn't set master eq. band " + eqBand + ". error-code=" + result);
                }
            }
            return result;
        }
    }

    /**
     * Failures are only logged.
     */
    public static void openAsioControlPanel() {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.ASIOControlPanel();
        if (errorCode != 1) {
            logger.warning("Error while opening ASIOControlPanel...errorCode=" + errorCode);
        }
    }

    /**
     * The dB threshold is clamped before anything else. The buffer receives start and end in slots
     * 0 and 1, and both are reset to -1 if the native analysis fails.
     */
    public synchronized static IntBuffer calcSilenceDb(String file, double db) {
        final int capacity = 2;
        IntBuffer silenceBuffer = UMBufferUtils.newIntBuffer(capacity);

        db = clampDb(db);
        if (verbose) {
            return silenceBuffer;
        }
        logger.info("CalcSilence for " + file);

        silenceBuffer.put(0, -1);
        silenceBuffer.put(1, -1);

        long errorCode = PlayerNative.CalcSilenceDBUnicode(file, silenceBuffer, silenceBuffer.capacity(), (float) db);

        if (errorCode == 1) {
            logger.fine("SilencePoint start= " + silenceBuffer.get(0) + " end=" + silenceBuffer.get(1));
        } else {
            logger.warning("Couldn't calc silence of file " + file + " ERROR-CODE: " + errorCode);
            silenceBuffer.put(0, -1);
            silenceBuffer.put(1, -1);
        }

        return silenceBuffer;
    }

    /**
     * Keeps the threshold within -95 to -10 dB. For example, -120 becomes -95, 0 becomes -10, and
     * -40 stays -40.
     */
    public static double clampDb(double db) {
        // clamping db
        if (db < -95) {
            db = -95;
        } else if (db > -10) {
            db = -10;
        }
        return db;
    }

    /**
     * Returns the native code, 1 on success; verbose mode returns 1.
     */
    public static long setupSampler(int sampleCount) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = PlayerNative.SetupSampler(sampleCount);
            if (errorCode != 1) {
                logger.warning("Error while setting up sampler. Error-Code=" + errorCode);
            } else {
                logger.info("SetupSampler: deviceID=" + sampleCount);
            }
            return errorCode;
        }
    }

    /**
     * Codes 1 and -3 are both logged as a normal load, -24 is logged at info level, and anything
     * else is a warning. The code itself is returned unchanged so callers can tell them apart.
     */
    public static long loadSample(int slotNr, String file) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = PlayerNative.LoadSampleUnicode(slotNr, file);
            if (errorCode == 1 || errorCode == -3) {
                logger.info("slotNr=" + slotNr + " - file=" + file);
            } else {
                if (errorCode == -24) {
                    logger.info("Error while load sample. slotNr=" + slotNr + ", file=" + file + ". Error-Code=" + errorCode);
                } else {
                    logger.warning("Error while load sample. slotNr=" + slotNr + ", file=" + file + ". Error-Code=" + errorCode);
                }
            }
            return errorCode;
        }
    }

    /**
     * Same logging and return rules as loadSample, with the advanced flag passed through.
     */
    public static long loadSampleAdvanced(int slotNr, String file, boolean advanced) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = PlayerNative.LoadSampleAdvanced(slotNr, file, advanced);
            if (errorCode == 1 || errorCode == -3) {
                logger.info("slotNr=" + slotNr + " - file=" + file);
            } else {
                if (errorCode == -24) {
                    logger.info("Error while load sample. slotNr=" + slotNr + ", file=" + file + ". Error-Code=" + errorCode);
                } else {
                    logger.warning("Error while load sample. slotNr=" + slotNr + ", file=" + file + ". Error-Code=" + errorCode);
                }
            }
            return errorCode;
        }
    }

    /**
     * There is no verbose check, so this always calls native code.
     */
    public static long playSample(int slotNr, boolean pause) {
        long errorCode = PlayerNative.PlaySample(slotNr, pause);
        if (errorCode != 1) {
            logger.warning("Error while playing sample. slotNr=" + slotNr + ", pause=" + pause + ". Error-Code=" + errorCode);
        } else {
            logger.info("slotNr=" + slotNr + " - pause=" + pause);
        }
        return errorCode;
    }

    /**
     * -24 is logged like success, at info level, rather than as a warning.
     */
    public static long unloadSample(int slotNr) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = PlayerNative.UnloadSample(slotNr);
            if (!(errorCode == 1 || errorCode == -24)) {
                logger.warning("Error while unloading sample " + slotNr + ". error-code=" + errorCode);
            } else {
                logger.info("slotNr=" + slotNr);
            }
            return errorCode;
        }
    }

    public static long setSampleVolume(int slotNr, int volume) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = PlayerNative.SetSampleVolume(slotNr, volume);
            if (errorCode != 1) {
                logger.warning("Error while setting sample volume. slotNr=" + slotNr + ", volume=" + volume + ". error-code=" + errorCode);
            } else {
                logger.fine("slotNr=" + slotNr + ", volume=" + volume);
            }
            return errorCode;
        }
    }

    public static long setSamplePosition(int slotNr, int position) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = PlayerNative.SetSamplePosition(slotNr, position);
            if (errorCode != 1) {
                logger.warning("Error while setting sample position. error-code=" + errorCode);
            } else {
                logger.info("slotNr=" + slotNr + ", position=" + position);
            }
            return errorCode;
        }
    }

    public static long setSampleLoop(int slotNr, boolean loop) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = PlayerNative.SetSampleMode(slotNr, loop);
            if (errorCode != 1) {
                logger.warning("Error while setting sample mode. error-code=" + errorCode);
            } else {
                logger.info("slotNr=" + slotNr + ", loop=" + loop);
            }
            return errorCode;
        }
    }

    /**
     * If the native library lacks SetSampleModeEx, the error is logged at info level and 0 is
     * returned, which callers can tell apart from native codes such as 1.
     */
    public static long setSampleModeEx(int slotNr, boolean loop, int loopMode, int playdirection) {
        if (verbose) {
            return 1;
        } else {
            long errorCode = 0;
            try {
                errorCode = PlayerNative.SetSampleModeEx(slotNr, loop, loopMode, playdirection);

                if (errorCode != 1) {
                    logger.warning("Error while setting sample mode. error-code=" + errorCode);
                } else {
                    logger.info("slotNr=" + slotNr + ", loop=" + loop);
                }
                return errorCode;

            } catch (UnsatisfiedLinkError ex) {
                logger.log(Level.INFO, ex.toString());
                return errorCode;
            }
        }
    }

    /**
     * Returns the slot's position, or -1 in verbose mode or on native failure. The one-slot buffer
     * is created on first use and kept.
     */
    public static int getSamplePosition(int slotNr) {
        if (!verbose) {
            if (samplePositionBuffer == null) {
                samplePositionBuffer = UMBufferUtils.newIntBuffer(1);
            }

            long result = PlayerNative.GetSamplePosition(slotNr, samplePositionBuffer, 1);
            if (result == 1) {
                return samplePositionBuffer.get(0);
            }
        }
        return -1;
    }

    /**
     * Same pattern as getSamplePosition, but failures are also logged as warnings.
     */
    public static long getSampleLength(int slotNr) {
        if (!verbose) {
            if (sampleLengthBuffer == null) {
                sampleLengthBuffer = UMBufferUtils.newIntBuffer(1);
            }
            long errorCode = PlayerNative.GetSampleLength(slotNr, sampleLengthBuffer);
            if (errorCode == 1) {
                return sampleLengthBuffer.get(0);
            } else {
                logger.warning("Error while getting sample length. error-code=" + errorCode);
            }
        }
        return -1;
    }

    /**
     * In verbose mode every licence counts as present. Otherwise the checks stop at the first
     * match, and each one is a separate native call.
     */
    public static boolean isAnyLicense() {
        if (verbose) {
            return true;
        } else {
            return isFree() || isHome() || isHomeDemo()
                    || isBasic() || isBasicDemo()
                    || isProfessional() || isLicenseType4() || isProEntertain() || isProDemoLicense()
                    || isPrivateCloud() || isPrivateCloudDemo();
        }
    }

    /**
     * Registers the runnable with PlayerNative, then returns the result of DDN called with the
     * fixed argument. setDemoPhase2Callback uses the same argument.
     */
    public static long setDemoPhase1Callback(Runnable runnable) {
        if (verbose) {
            return 1;
        }
        PlayerNative.setDemoPhase1Runnable(runnable);
        return PlayerNative.DDN("fgj4i94p05");
    }

    public static long setDemoPhase2Callback(Runnable runnable) {
        if (verbose) {
            return 1;
        }
        PlayerNative.setDemoPhase2Runnable(runnable);
        return PlayerNative.DDN("fgj4i94p05");
    }

    /**
     * No verbose check; the native reply is returned as is.
     */
    public static String getTone(int deviceCount) {
        return PlayerNative.GetTone(deviceCount);
    }

    /**
     * Verbose mode returns 1 without a call.
     */
    public static long mixDownSetup(int playerId, int mergerId) {
        if (verbose) {
            return 1;
        } else {
            return PlayerNative.MixDownsetup(playerId, mergerId);
        }
    }

    /**
     * The native side describes the formats as XML, which the Simple XML Persister reads into
     * MixdownFormats. In verbose mode a built-in document with one format (id 1) is parsed
     * instead. Parse errors are logged and give null.
     */
    public static MixdownFormats getMixdownFormats2() {
        String resultXML;
        MixdownFormats mixdownFormats = null;
        if (verbose) {
            resultXML = "<mixdownformats>" +
                    "<mixdownformat id=\"1\" default=\"false\">" +
                    "<name>wavs</name>" +
                    "<bitrates/>" +
                    "<defaultbitrate>-1</defaultbitrate>" +
                    "</mixdownformat>" +
                    "</mixdownformats>";
        } else {
            resultXML = PlayerNative.MixDownqueryXMLDescription();
        }

        try {
            Serializer serializer = new Persister();
            mixdownFormats = serializer.read(MixdownFormats.class, resultXML);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return mixdownFormats;
    }

    /**
     * Passes every argument straight to the native call, with no verbose check.
     */
    public static long mixDownOpenFile(String fileName, int samplerate, int channelsOut, String extension, String filename,
                                       int bitrateCoefficient, int bytesperSample, String coverType,
                                       String song, String album, String artist, boolean flac_accurateSeek) {
        return PlayerNative.MixDownopenFileURL(fileName, samplerate, channelsOut, extension, filename, bitrateCoefficient, bytesperSample,
                coverType, song, album, artist, flac_accurateSeek);
    }

    public static long mixDownSetGain(float gainOut, float gain2) {
        if (verbose) {
            return 1;
        } else {
            return PlayerNative.MixDownsetGain(gainOut, gain2);
        }
    }

    /**
     * Start, pause and close of the global mixdown have no verbose check and return native codes.
     */
    public static long mixDownStart() {
        return PlayerNative.MixDownstart();
    }

    public static long mixDownPause() {
        return PlayerNative.MixDownpause();
    }

    public static long mixDownClose() {
        return PlayerNative.MixDownclose();
    }

    /**
     * Returns the single static levels buffer, set to 0/0 in verbose mode or when the native read
     * fails. Callers get the same object every time.
     */
    public static IntBuffer getMixDownLevels() {
        if (verbose) {
            levelsBuffer.put(0, 0);
            levelsBuffer.put(1, 0);
            return levelsBuffer;
        } else {
            long errorCode = PlayerNative.MixDowngetLevels(levelsBuffer, 2);
            if (errorCode != 1) {
                levelsBuffer.put(0, 0);
                levelsBuffer.put(1, 0);
            }
            return levelsBuffer;
        }
    }

    public static BPMAnalysisPrecision[] getBeatQualities() {
        return BPMAnalysisPrecision.values();
    }

    /**
     * Opens a file handle at the native level, apart from any deck; closeFile takes the returned
     * handle.
     */
    public static long openFile(String file) {
        return PlayerNative.OpenFileUnicode(file);
    }

    public static long closeFile(long playerId) {
        return PlayerNative.CloseFile(playerId);
    }

    /**
     * Reads the length into the shared intScratch. Verbose mode and failure both give 0.
     */
    public static long getSongLength(long playerId) {
        if (!verbose) {
            if (PlayerNative.GetSongLength(playerId, intScratch) == 1) {
                return intScratch.get(0);
            }
        }
        return 0;
    }

    /**
     * Verbose mode returns 1 without filling buf.
     */
    public static long calcWaveForm(long file, long pos, ByteBuffer buf, int samples, double timePixel) {
        if (!verbose) {
            return PlayerNative.CalcWaveForm(file, pos, buf, samples, timePixel);
        }
        return 1;
    }

    /**
     * Verbose mode returns 1 without filling waveAnalyzerResult.
     */
    public static long analyzeData(NativeSwingSetter swing, IntBuffer data, long samples, WaveAnalyzerOptions waveAnalyzerOptions, WaveAnalyzerResult waveAnalyzerResult, boolean createBitmaps) {
        if (!verbose) {
            return PlayerNative.AnalyzeData(swing, data, samples, waveAnalyzerOptions, waveAnalyzerResult, createBitmaps);
        }
        return 1;
    }

    /**
     * The normalizer methods below have no verbose check; each returns true only for native code 1
     * and logs every argument on failure.
     */
    public static boolean enableNormalizer(boolean enable) {
        long result = PlayerNative.EnableNormalizer(enable);
        if (result != 1) {
            logger.warning("Failed enabling normalizer. error-code:" + result);
        }
        return result == 1;
    }

    public static boolean setNormalizerCompressor(float attack, float release, float threshold, float gainMakeup) {
        long result = PlayerNative.SetNormalizerCompressor(attack, release, threshold, gainMakeup);
        if (result != 1) {
            logger.warning("Failed setting normalizer compressor. error-code:" + result + " => attack:" + attack + " - release:" + release + " - threshold:" + threshold + " - gainMakeup:" + gainMakeup);
        }
        return result == 1;
    }

    public static boolean setNormalizer(float peekulife, float normalizerLifetime, float maxampl) {
        long result = PlayerNative.SetNormalizer(peekulife, normalizerLifetime, maxampl);
        if (result != 1) {
            logger.warning("Failed setting normalizer. error-code:" + result + " => fadeTime:" + peekulife + " - threshold:" + normalizerLifetime + " - maxamp:" + maxampl);
        }
        return result == 1;
    }

    public static boolean setNormalizerGain(float normalizerTarget) {
        long result = PlayerNative.SetNormalizerGain(normalizerTarget);
        if (result != 1) {
            logger.warning("Failed setting normalizer gain. error-code:" + result + " => target:" + normalizerTarget);
        }
        return result == 1;
    }

    /**
     * Fills and returns the single static master-level buffer; the native return code is not
     * checked.
     */
    public static IntBuffer getMasterLevels() {
        if (!verbose) {
            PlayerNative.GetMasterLevels(masterLevelsBuffer, 2);
        }
        return masterLevelsBuffer;
    }

    /**
     * Sends "GetRecorderDevices", with no parentheses, as a text command and splits the reply on
     * commas. Verbose mode gives an empty array.
     */
    public static String[] getRecorderDevices() {
        if (!verbose) {
            String recorderDevices = PlayerNative.Command("GetRecorderDevices");
            return recorderDevices.split(",");
        }
        return new String[0];
    }

    /**
     * The native version is prefixed with "PN ".
     */
    public static String getPlayerNativeVersion() {
        if (verbose) {
            return "Model off";
        }
        return "PN " + PlayerNative.GetVersion();
    }

    /**
     * The key is encoded as ISO-8859-1 bytes and the serial with the platform default charset. An
     * encoding failure maps to -9, and verbose mode always gives 1.
     */
    public static int validateKey(String fullkey, String serial) {
        if (verbose) {
            return 1;
        }
        try {
            return (int) PlayerNative.SKF(fullkey.getBytes("ISO-8859-1"), serial.getBytes());
        } catch (UnsupportedEncodingException e) {
            return -9;
        }
    }

    /**
     * Any exception from the native call maps to -9.
     */
    public static int validateKeyUnicode(String fullKey, long serial) {
        if (verbose) {
            return 1;
        } else {
            try {
                return (int) PlayerNative.SKFU(fullKey, serial);
            } catch (Exception e) {
                return -9;
            }
        }
    }

    /**
     * Same encoding and -9 fallback as validateKey, but uses the trial check TKF.
     */
    public static int validateTrialKey(String fullkey, String serial) {
        if (verbose) {
            return 1;
        }
        try {
            return (int) PlayerNative.TKF(fullkey.getBytes("ISO-8859-1"), serial.getBytes());
        } catch (UnsupportedEncodingException e) {
            return -9;
        }
    }

    /**
     * Any exception from the native call reaches the caller here; nothing is caught.
     */
    public static int validateTrialKeyUnicode(String s, long codeAsPos) {
        if (verbose) {
            return 1;
        } else {
            return (int) PlayerNative.TKFU(s, codeAsPos);
        }
    }

    /**
     * Null qualities and frequency are replaced with defaults and -1 latencies with the DEFAULT
     * constants, and all settings are then stored in the static fields. The native setup runs only
     * when the engine is not yet initialized; otherwise the stored values change and 1 is
     * returned.
     */
    public static long initAudioEngine(SoundSystem soundSystem, MixerQuality mixerQuality,
                                       TimeStretchingQuality timeStretchingQuality, Frequency audioFrequency,
                                       int preferredASIO, int latencyInMs, int latencyInMs_In) {
        if (verbose) {
            return 1;
        }
        if (mixerQuality == null) {
            mixerQuality = MixerQuality.MIXER_QUALITY_NORMAL;
        }
        if (audioFrequency == null) {
            audioFrequency = Frequency.FREQUENCY_44100;
        }
        if (timeStretchingQuality == null) {
            timeStretchingQuality = TimeStretchingQuality.TIMESTRETCHING_QUALITY_COMPROMISE;
        }
        if (latencyInMs == -1) {
            latencyInMs = DEFAULT_LATENCY_MS;
        }

        if (latencyInMs_In == -1) {
            latencyInMs_In = DEFAULT_RECORD_LATENCY_MS;
        }

        NativeAudioPlayer.soundSystem = soundSystem;
        NativeAudioPlayer.mixerQuality = mixerQuality;
        NativeAudioPlayer.timeStretchingQuality = timeStretchingQuality;
        NativeAudioPlayer.sampleFrequency = audioFrequency;
        NativeAudioPlayer.latencyMs = latencyInMs;
        NativeAudioPlayer.recordLatencyMs = latencyInMs_In;
        NativeAudioPlayer.preferredAsioDevice = preferredASIO;

        long state = 1;
        if (!PlayerNative.isInitialized()) {

            // Each setup step starts at -25, so a missing native entry point, which is caught, is
            // logged with -25 rather than stopping the initialization.
            long errorCode = -25;
            try {
                errorCode = PlayerNative.SetBufferSizesMS(bufferSizeMs, latencyMs);
            } catch (UnsatisfiedLinkError e) {
                // native method not available
            }
            if (errorCode == 1) {
                logger.info("Setting latency to: " + latencyMs);
            } else {
                logger.warning("Couldn't set latency. error-code=" + errorCode + ". Latency=" + latencyMs);
            }

            errorCode = -25;
            try {
                errorCode = PlayerNative.SetRecordBufferSizesMS(recordLatencyMs);
            } catch (UnsatisfiedLinkError e) {
                // native method not available
            }
            if (errorCode == 1) {
                logger.info("Setting latency_oudio_in to: " + recordLatencyMs);
            } else {
                logger.warning("Couldn't set latency_audio_in. error-code=" + errorCode + ". Latency=" + recordLatencyMs);
            }

            errorCode = -25;
            try {
                errorCode = PlayerNative.SetPreferredASIODriver(preferredAsioDevice);
            } catch (UnsatisfiedLinkError e) {
                // native method not available
            }
            if (errorCode == 1) {
                logger.info(String.format("Setting prefered ASIO device to %d", preferredAsioDevice));
            } else {
                logger.warning(String.format("Couldn't set prefered ASIO device to %d. Error-code=%d", preferredAsioDevice, errorCode));
            }

            // The engine starts with the stored sound system id, qualities and frequency. This
            // call's code is what the method returns.
            state = PlayerNative.initAudioEngine(soundSystem.getId(), mixerQuality, timeStretchingQuality, sampleFrequency);
            if (state == 1) {
                logger.info(String.format("AudioEngine successfully initialized. SoundSystem:%s - MixerQuality:%s - " +
                                "Frequency: %s - ouputLatecy: %d ms - inputLatency: %d ms",
                        soundSystem + "", mixerQuality, audioFrequency, latencyInMs, latencyInMs_In));
                logger.info("Soundcards=" + PlayerNative.GetSoundcards());
            } else {
                logger.warning("AudioEngine couldn't be initialized. error-code=" + state);
            }
        }
        return state;
    }

    /**
     * A missing native entry point prints its stack trace and returns -9; verbose mode gives 1.
     */
    public static int validateKeyBytes(byte[] username, byte[] serial) {
        if (verbose) {
            return 1;
        }
        try {
            return (int) PlayerNative.SKK(username, serial);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return -9;
        }
    }

    /**
     * Removes dashes and lowercases; for example "AB-12-cd" becomes the bytes of "ab12cd".
     */
    public static byte[] normalizeSerial(String serial) {
        return serial.replace("-", "").toLowerCase().getBytes();
    }

    /**
     * For example "42" becomes the bytes of "PURCHASE_ID=42", in the platform default charset.
     */
    public static byte[] purchaseIdBytes(String purchase_id) {
        return ("PURCHASE_ID=" + purchase_id).getBytes();
    }

    /**
     * Percent is sent as a ratio; for example 150 becomes 1.5f.
     */
    public static void setSamplePitch(int slotNr, double pitchPercent) {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.SetSampleFrequencyPitch(slotNr, (float) (pitchPercent / 100));
        if (errorCode != 1) {
            logger.warning("Error while setting sample frequency pitch. error-code=" + errorCode);
        }
    }

    /**
     * Returns the format whose id matches. If none does, it returns the first format when
     * returnFirst is set, else null.
     */
    public static MixdownFormat findMixdownFormat(int id, boolean returnFirst) {
        List<MixdownFormat> mixdownFormats = getMixdownFormats2().getMixdownFormats();
        if (mixdownFormats == null) {
            return null;
        }
        for (MixdownFormat mixdownFormat1 : mixdownFormats) {
            if (mixdownFormat1.getId() == id) {
                return mixdownFormat1;
            }
        }
        if (returnFirst) {
            return mixdownFormats.get(0);
        }
        return null;
    }

    /**
     * Returns 1 in verbose mode and 0 when the native entry point is missing.
     */
    public static long isVideoDecoderWorking() {
        if (NativeAudioPlayer.verbose) {
            return 1;
        }
        try {
            return PlayerNative.isVideoFileDecoderWorking();
        } catch (UnsatisfiedLinkError e) {
            return 0;
        }
    }

    /**
     * The native UUID is uppercased; null is returned as is.
     */
    public static String getUuid() {
        String uuid = PlayerNative.getUUID();
        if (uuid != null) {
            uuid = uuid.toUpperCase();
        }
        return uuid;
    }

    public PlayerGroups getPlayerGroup() {
        return playerGroup;
    }

    public void setPlayerGroup(PlayerGroups playerGroup) {
        this.playerGroup = playerGroup;
    }

    /**
     * True only after a successful loadFile and before a successful unload, since only those set
     * or clear currentFile.
     */
    @Override
    public boolean hasFile() {
        return getFilePath() != null;
    }

    @Override
    @Deprecated
    public void reset() {
    }

    @Override
    public CddbDiscInfo fetchInfo(CddbDiscInfo metadata, String drive) {
        IntBuffer buf = UMBufferUtils.newIntBuffer(1);
        ByteBuffer cdName = UMBufferUtils.newByteBuffer(256);
        ByteBuffer cdArtist = UMBufferUtils.newByteBuffer(256);
        long result = PlayerNative.GetCDInfo(drive.getBytes(), buf, 1, cdName, 1, cdArtist, 1);
        if (result != 1) {
            return null;
        }
        String albumName = UMBufferUtils.toString(cdName, 0, 256).trim();
        String artistName = UMBufferUtils.toString(cdArtist, 0, 256).trim();
        metadata.setTitle(albumName);
        metadata.setArtist(artistName);
        int trackCount = buf.get(0);
        ArrayList<CddbTrack> items = new ArrayList<CddbTrack>();
        for (int i = 1; i <= trackCount; i++) {
            CddbTrack track = new CddbTrack();
            track.setTrackNo(i);
            track.setTracksTotal(trackCount);
            track.setTitle("Track " + i);
            track.setArtist("Unknown CD");
            track.setLength(metadata.getTrackLength(i - 1));
            track.setPath("cd://" + drive + "/" + metadata.getCdId() + "/" + i);
            items.add(track);
        }
        metadata.setTracks(items);
        return metadata;
    }

    /**
     * Counts soundcards once, then resets any output channel that is not below the count to 0; for
     * example, with 2 cards a startChannel of 2 becomes 0. A null or empty path returns 1 and
     * changes nothing. A successful load stores the path and reads the length; a failed load
     * clears both.
     */
    @Override
    public long loadFile(String file) {
        if (verbose) {
            return 1;
        }
        long errorCode = 1;
        if (soundcardCount == -1) {
            soundcardCount = getOutputDevices().length;
        }
        if (startChannel >= soundcardCount) {
            startChannel = 0;
        }
        if (endChannel >= soundcardCount) {
            endChannel = 0;
        }

        if (file != null && file.length() > 0) {
            logger.info(String.format("Loading file %s", file));

            errorCode = PlayerNative.Load(playerId, file, startChannel, endChannel);
            if (errorCode == 1) {
                currentFile = file;
                songLength = getFileLength();
                logger.info("Player " + playerId + ": File " + file + " loaded. Length=" + songLength);
                if (System.getProperty("solvato.beatbuttons", "false").equals("true")) {

                }
            } else {
                // -3 means the file does not exist and is logged at info level; other codes are
                // warnings.
                if (errorCode == -3) {
                    logger.info("Player " + playerId + ": File " + file + " couldn't be loaded because it doesn't exist -> Error-Code: " + errorCode);
                } else {
                    logger.warning("Player " + playerId + ": File " + file + " couldn't be loaded -> Error-Code: " + errorCode);
                }
                currentFile = null;
                songLength = 0;
            }
        }
        return errorCode;
    }

    /**
     * Unlike getSoundcards, this splits on every comma with no escape handling. It also updates
     * soundcardCount.
     */
    public String[] getSoundcardNames() {
        if (verbose) {
            String[] ret = {"AutoDetect - No Sound"};
            return ret;
        } else {
            String soundcardNames = PlayerNative.GetSoundcards();
            logger.info("Soundcards " + soundcardNames);
            String[] names = soundcardNames.split(",");
            soundcardCount = names.length;
            return names;
        }
    }

    /**
     * Same splitting as getSoundcardNames. loadFile calls this once to count the cards.
     */
    @Override
    public String[] getOutputDevices() {
        if (verbose) {
            String[] ret = {"AutoDetect - No Sound"};
            return ret;
        } else {
            String soundcardNames = PlayerNative.GetSoundcards();
            logger.info("Soundcards " + soundcardNames);
            String[] names = soundcardNames.split(",");
            soundcardCount = names.length;
            return names;
        }
    }

    /**
     * Returns -1 in verbose mode or when the native length query fails.
     */
    private long getFileLength() {
        if (verbose) {
            return -1;
        }
        if (PlayerNative.GetLength(playerId, lengthBuffer, 1) == 1) {
            return lengthBuffer.get(0);
        }
        return -1;
    }

    /**
     * In verbose mode errorCode stays 1, so the play state and start time are still updated.
     */
    @Override
    public long startPlay() {
        long errorCode = 1;
        if (!verbose) {
            // This starts playback (Play with true) and returns the native error code. paused2 and
            // the play start time change only on success.
            errorCode = PlayerNative.Play(playerId, true);
            logger.info("Player " + playerId + ": Play. ERROR-CODE=" + errorCode);
        }

        if (errorCode == 1) {
            paused2 = false;
            playStartMillis = System.currentTimeMillis();
        }
        return errorCode;
    }

    /**
     * Does nothing without an initialized engine or a loaded file. The value is clamped to 0..200
     * (250 becomes 200, -5 becomes 0) and is stored only when the native call succeeds.
     */
    @Override
    public void pitch(double pitchPercent) {
        if (verbose) {
            return;
        }
        if (!PlayerNative.isInitialized()) return;
        if (currentFile == null) return;
        double validPitch = Math.max(0, Math.min(200, pitchPercent));
        long errorCode = PlayerNative.SetFrequencyPitchEx(playerId, validPitch);
        if (errorCode == 1) {
            this.pitchPercent = validPitch;
        } else {
            logger.warning("Player " + playerId + ": Couldn't pitch to " + validPitch + "%, ERROR-CODE: " + errorCode);
        }
    }

    @Override
    public void play() {
        if (verbose) {
            return;
        }

        if (!cleanedUp) {
            cleanup();
        }
    }

    /**
     * These per-deck mixdown calls have no verbose check and map native code 1 to true.
     */
    @Override
    public boolean openMixDownFile(String file, int mixdownFormatID, int bitrate) {

        long ret = PlayerNative.PlayerMixDownopenFile(playerId, file, mixdownFormatID, bitrate);
        if (ret == 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean startMixDown() {
        long ret = PlayerNative.PlayerMixDownstart(playerId);
        if (ret == 1) {
            return true;
        }

        return false;
    }

    @Override
    public boolean closeMixDown() {
        long ret = PlayerNative.PlayerMixDownclose(playerId);
        if (ret == 1) {
            return true;
        }
        return false;
    }

    private void init() {
    }

    /**
     * The inherited loop positions are updated only after the native side accepts the range.
     */
    @Override
    public boolean setLoopRange(long loopIn, long loopOut) {
        long errorCode = PlayerNative.SetLoopPoints(playerId, loopIn, loopOut);
        if (errorCode == 1) {
            loopInPosition = loopIn;
            loopOutPosition = loopOut;
            return true;
        }
        logger.warning("Player " + playerId + ": Couldn't set loop points to " + loopIn + "-" + loopOut + " -> Error-Code=" + errorCode);
        return false;
    }

    @Override
    public void frameSearchOff() {
        frameSearching = false;
    }

    @Override
    public File getFile() {
        if (currentFile != null) {
            return new File(currentFile);
        }
        return null;
    }

    @Override
    public String getFilePath() {
        return currentFile;
    }

    /**
     * Fills and returns this deck's own two-slot level buffer, always the same object.
     */
    @Override
    public IntBuffer getLevels() {
        if (!verbose) {
            PlayerNative.GetLevels(playerId, playerLevelsBuffer, 2);
        }
        return playerLevelsBuffer;
    }

    /**
     * Returns -1 in verbose mode or on native failure.
     */
    @Override
    public int getVolumePercent() {
        if (!verbose) {
            long errorCode = PlayerNative.GetVolume(playerId, volumeBuffer, 1);
            if (errorCode == 1) {
                return volumeBuffer.get(0);
            }
        }
        return -1;
    }

    /**
     * The value goes to the native side unchanged, and the result is only logged. The volumeLocked
     * flag can block the call.
     */
    @Override
    public void setVolumePercent(int volume) {
        if (verbose) {
            return;
        }
        if (!volumeLocked) {
            long errorCode = PlayerNative.SetVolume(playerId, volume);
            logger.fine("Player " + playerId + ": volume=" + volume + " ERROR-CODE=" + errorCode);
        }
    }

    /**
     * Returns -1 in verbose mode or on native failure, like getVolumePercent.
     */
    @Override
    public int getMonitorVolume() {
        if (!verbose) {
            long errorCode = PlayerNative.GetVolumeMonitor(playerId, volumeBuffer, 1);
            if (errorCode == 1) {
                return volumeBuffer.get(0);
            }
        }
        return -1;
    }

    @Override
    public void setMonitorVolume(int monitorVolume) {
        if (!verbose) {
            long errorCode = PlayerNative.SetVolumeMonitor(playerId, monitorVolume);
            logger.fine("Player " + playerId + ": SetVolumeMonitor=" + monitorVolume + ". ERROR-CODE=" + errorCode);
            // This sets the monitor volume and mirrors it into the inherited volume field.
            // getMonitorVolume() reads it back.
            volume = monitorVolume;
        }
    }

    /**
     * Returns the cached value without asking the native side; verbose mode gives 0.
     */
    @Override
    public double getPitchPercent() {
        if (!verbose) {
            return pitchPercent;
        }
        return 0;
    }

    /**
     * Stores the value without sending it to the engine, unlike pitch and setPitchDirect.
     */
    @Override
    public void setPitchPercent(double pitchPercent) {
        this.pitchPercent = pitchPercent;
    }

    /**
     * Position in milliseconds times 100, divided by the loaded length; for example 30000 ms into
     * 120000 ms gives 25.0. A length of 0 skips the division and returns 0, as does a failed
     * position query.
     */
    @Override
    public float getPositionPercent() {
        if (!verbose && getLength() > 0) {
            try {
                return gotchaPlayer.getPosition(GPositionGranularity.MILLISECONDS, true) * 100.0f / getLength();
            } catch (GException e) {
                logger.log(Level.WARNING, "", e);
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void setPositionPercent(float percent) {
        seekToPositionPercent(percent, false);
    }

    /**
     * Turns a percentage into milliseconds of the cached length; for example 25 percent of 120000
     * gives 30000.
     */
    @Override
    public void seekToPositionPercent(float percent, boolean seekBackInterrupt) {
        if (verbose) {
            return;
        }
        seekToPosition((long) (percent * getLength() / 100.0), seekBackInterrupt);
    }

    @Override
    public double getTimeStretchPercent() {
        if (!verbose) {
            return tempoPercent;
        }
        return 0;
    }

    @Override
    public String getVersion() {
        return getPlayerNativeVersion();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public boolean isLooping() {
        return !verbose && PlayerNative.IsLooping(playerId);
    }

    /**
     * A kill sends 0 to the band but keeps eqHigh. Turning the kill off re-applies the stored
     * level through setHighGain.
     */
    @Override
    public void setHighKill(boolean highKill) {
        if (verbose) {
            return;
        }
        this.highKill = highKill;
        if (highKill) {
            applyHighGain(0);
        } else {
            setHighGain(eqHigh);
        }
    }

    private boolean applyHighGain(int value) {
        return PlayerNative.SetEqHigh(playerId, value) == 1;
    }

    /**
     * The level is always stored, but it reaches the engine only while the band is not killed, so
     * lifting the kill restores the newest value.
     */
    @Override
    public void setHighGain(int eqHigh) {
        if (!verbose) {
            this.eqHigh = eqHigh;
            if (!highKill) {
                applyHighGain(eqHigh);
            }
        }
    }

    /**
     * Same kill and restore logic as the high band, for eqLow.
     */
    @Override
    public void setLowKill(boolean lowKill) {
        if (verbose) {
            return;
        }
        this.lowKill = lowKill;
        if (lowKill) {
            applyLowGain(0);
        } else {
            setLowGain(eqLow);
        }
    }

    private boolean applyLowGain(int value) {
        return PlayerNative.SetEqLow(playerId, value) == 1;
    }

    @Override
    public void setLowGain(int eqLow) {
        if (!verbose) {
            this.eqLow = eqLow;
            if (!lowKill) {
                applyLowGain(eqLow);
            }
        }
    }

    /**
     * Same kill and restore logic as the high band, for eqMid.
     */
    @Override
    public void setMidKill(boolean midKill) {
        if (verbose) {
            return;
        }
        this.midKill = midKill;
        if (midKill) {
            applyMidGain(0);
        } else {
            setMidGain(eqMid);
        }
    }

    private boolean applyMidGain(int value) {
        return PlayerNative.SetEqMid(playerId, value) == 1;
    }

    @Override
    public void setMidGain(int eqMid) {
        if (!verbose) {
            this.eqMid = eqMid;
            if (!midKill) {
                applyMidGain(eqMid);
            }
        }
    }

    /**
     * A null file is passed on as a null path, which loadFile ignores and answers with 1.
     */
    @Override
    public long loadTrack(File file) {
        return loadFile(file != null ? file.getAbsolutePath() : null);
    }

    /**
     * Failures are logged; successes are silent.
     */
    @Override
    public void setOutputMute(boolean mute) {
        if (!verbose) {
            long errorCode = PlayerNative.SetMute(playerId, mute);
            if (errorCode != 1) {
                logger.warning("Error while muting player " + playerId + " - ERROR-CODE:" + errorCode);
            }
        }
    }

    /**
     * Only successes are logged; failures are silent.
     */
    @Override
    public void setMonitorMute(boolean mute) {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.SetMuteMonitor(playerId, mute);
        if (errorCode == 1) {
            logger.info("Player " + playerId + ": muteMonitor: " + mute + " -> = " + errorCode);
        }
    }

    /**
     * Toggles using the local paused2 flag, not the native play state.
     */
    @Override
    public void togglePause() {
        if (!verbose) {
            pause(!isPaused());
        }
    }

    @Override
    public boolean isPaused() {
        return paused2;
    }

    public void setReverse(boolean reverse) {
        // The reversed flag follows only accepted changes. In verbose mode playReverse always
        // reports true.
        if (playReverse(reverse)) {
            reversed = reverse;
        }
    }

    /**
     * Play(id, false) pauses and Play(id, true) resumes. The local flag and start time are updated
     * even if the native call fails.
     */
    @Override
    public void pause(boolean paused) {
        if (!verbose) {
            long errorCode = PlayerNative.Play(playerId, !paused);
            if (errorCode != 1) {
                logger.warning("Error whiling pausing(" + paused + ") player " + playerId + ". Error-Code=" + errorCode);
            }
        }
        paused2 = paused;
        playStartMillis = paused ? 0 : System.currentTimeMillis();
    }

    /**
     * Steps from the cached pitchPercent and goes through pitch(), so the 0..200 clamp applies.
     * pitchUp works the same way upward.
     */
    @Override
    public void pitchDown(double step) {
        if (!verbose && pitchAdjustable) {
            pitch(pitchPercent - step);
        }
    }

    @Override
    public void pitchUp(double step) {
        if (!verbose && pitchAdjustable) {
            pitch(pitchPercent + step);
        }
    }

    /**
     * Like pitch() but without the 0..200 clamp.
     */
    @Override
    @Deprecated
    public void setPitchDirect(double pitchPercent) {
        if (!verbose) {
            if (!PlayerNative.isInitialized() || currentFile == null) {
                return;
            }
            long errorCode = PlayerNative.SetFrequencyPitchEx(playerId, pitchPercent);
            if (errorCode == 1) {
                this.pitchPercent = pitchPercent;
            } else {
                logger.warning("Player " + playerId + ": Couldn't pitchex to " + pitchPercent + "% (" + this.pitchPercent + ") -> ERROR-CODE: " + errorCode);
            }
        }
    }

    @Override
    public void setCuePoint(long cuePoint) {
        this.cuePoint = cuePoint;
    }

    @Override
    public long getCuePoint() {
        return cuePoint;
    }

    public int getChannelStart() {
        return startChannel;
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    public int getRecordChannel() {
        return recordChannel;
    }

    @Override
    public void setRecordChannel(int recordChannel) {
        this.recordChannel = recordChannel;
    }

    @Override
    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    @Override
    public boolean isResonanceEnabled() {
        return resonanceEnabled;
    }

    /**
     * Bytes of one image of the current video frame, 3 per pixel; 0 without a video.
     */
    @Override
    public long getVideoFrameBytes() {
        VideoFrameInfo info = getVideoFrameInfo();
        // The width is cast to long before the multiplication so large frames do not overflow int;
        // for example 1920 x 1080 gives 6220800 bytes.
        return (long) info.getWidth() * info.getHeight() * 3;
    }

    /**
     * One VideoFrameInfo is created once and refreshed on every call, so callers share and see
     * updates to the same object. setNoVideo marks it when the native query fails.
     */
    @Override
    public VideoFrameInfo getVideoFrameInfo() {
        if (videoFrameInfo == null) {
            videoFrameInfo = new VideoFrameInfo();
        }
        long result = PlayerNative.getVideoFrame(playerId, videoFrameInfo);
        if (result != 1) {
            videoFrameInfo.setNoVideo();
        }

        return videoFrameInfo;
    }

    @Override
    public long setImageBuffer(int bufferIndex, ByteBuffer buffer) {
        return PlayerNative.setImageBuffer(playerId, bufferIndex, buffer);
    }

    @Override
    public void enterVideoFrame() {
        PlayerNative.enterVideoFrame(playerId);
    }

    @Override
    public void leaveVideoFrame() {
        PlayerNative.leaveVideoFrame(playerId);
    }

    /**
     * Must be called before notifyBeat, which calls update on this observer without checking for
     * null.
     */
    public void setBeatObserver(Observer observer) {
        this.beatObserver = observer;
    }

    /**
     * The observer receives this deck and its playerId.
     */
    public void notifyBeat() {
        System.out.println("Beat detected on channel " + playerId);
        this.beatObserver.update(this, playerId);
    }

    /**
     * Uses a new buffer on each call; verbose mode or failure gives 0.
     */
    public int getSongLengthRaw() {
        if (!verbose) {
            IntBuffer intBuffer = UMBufferUtils.newIntBuffer(1);
            long errorCode = PlayerNative.CalcSongLengthRaw(playerId, intBuffer, 1);
            if (errorCode == 1) {
                return intBuffer.get(0);
            }
        }
        return 0;
    }

    @Override
    public void frameSearchBackward(boolean smallStep) {
        // Frame search steps: smallStep searches 10 backward, otherwise 100 backward.
        // frameSearchForward uses the same sizes forward.
        frameSearch(smallStep ? -10 : -100);
    }

    @Override
    public void frameSearchForward(boolean smallStep) {
        frameSearch(smallStep ? 10 : 100);
    }

    /**
     * Does nothing without a file. Playback is started first if the deck is not playing. A
     * negative step searches backward by its magnitude; for example -100 calls FrameSearchBackward
     * with 100.
     */
    @Override
    public void frameSearch(int stepSize) {
        if (!hasFile()) {
            return;
        }

        frameSearching = true;

        if (!isSynced()) {
            startPlay();
        }

        long errorCode = (stepSize < 0) ? PlayerNative.FrameSearchBackward(playerId, -stepSize) : PlayerNative.FrameSearchForward(playerId, stepSize);
        if (errorCode != 1) {
            logger.warning("Error while doing frame search. playerID=" + playerId + ", stepsize=" + stepSize);
        }

        // frameStep records the position reached, which setCuePointFromFrameSearch later passes to
        // setCuePoint.
        frameStep = (int) getTime();
    }

    @Override
    public boolean isPlaying() {
        // This reflects the frame-search flag set by frameSearch and cleared by frameSearchOff();
        // it is not the native play state.
        return frameSearching;
    }

    /**
     * Reports the native play state, and false in verbose mode; frameSearch and reinitPlayer use
     * it.
     */
    @Override
    public boolean isSynced() {
        return !verbose && PlayerNative.IsPlaying(playerId);
    }

    @Override
    public long getTime() {
        if (!verbose) {
            // This returns the native playback position. -1 means verbose mode.
            PlayerNative.GetPosition(playerId, positionBuffer, 1);
            return positionBuffer.get(0);
        }
        return -1;
    }

    @Override
    public void setTime(long time) {
        seekToPosition(time, false);
    }

    /**
     * Seeks gotchaPlayer in milliseconds. A failure is logged without the exception, and the
     * position stays where it was.
     */
    @Override
    public void seekToPosition(long time, boolean seekBackInterrupt) {
        if (!verbose) {
            try {
                gotchaPlayer.setPosition(time, GPositionGranularity.MILLISECONDS, seekBackInterrupt);
            } catch (GException e) {
                logger.log(Level.WARNING, "Player " + playerId + ": Couldn't set time to " + time);
            }
        }
    }

    /**
     * Milliseconds since the last successful startPlay or resume; for example 1500 ms after
     * starting it returns 1500. It is 0 while paused or after stop.
     */
    @Override
    public long getPlayTime() {
        if (paused2) return 0;
        return System.currentTimeMillis() - playStartMillis;
    }

    /**
     * True only when the native call returns 1.
     */
    @Override
    public boolean enableVirtualVinyl(boolean vinylMode) {
        if (!verbose && PlayerNative.enableVirtualVinyl(playerId, vinylMode) == 1) {
            return true;
        }
        return false;
    }

    /**
     * A missing native entry point is logged and gives false, like any native code other than 1.
     */
    @Override
    public boolean setVirtualVelocity(long time, double velocity) {
        if (!verbose) {
            try {
                long errorCode = PlayerNative.setVirtualVelocity(playerId, time, velocity);
                if (errorCode != 1) {
                    return false;
                }
                return true;
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }

    /**
     * Sends an absolute microsecond position through gotchaPlayer. Both a GException and a missing
     * native entry point give false.
     */
    @Override
    public boolean setVirtualVelocityMicroseconds(long time, double velocity) {
        if (!verbose) {
            try {
                gotchaPlayer.setVirtualVelocity(time, velocity);
                return true;
            } catch (GException e) {
                logger.log(Level.WARNING, "", e);
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }

    @Override
    public boolean setVirtualVelocity_relativeMicroSeconds(long delta, double velocity) throws VirtualVelocityException {
        if (!verbose) {
            try {

                // Scrubbing by delta is only accepted while the virtual velocity set through
                // setVirtualVTMode is exactly 0; any other velocity throws.
                if (getVirtualVTMode() != 0) {
                    throw new VirtualVelocityException(delta);
                }
                // The virtual position is kept per playerId in a static map, scaled by 1000 from
                // getTime(). It is seeded from the live position only the first time; later
                // calls add delta to the stored value. Example: position 2000 and delta -500 give
                // 1999500.
                if (virtualPositions.get(playerId) == null) {
                    virtualPositions.put(playerId, getTime() * 1000);
                }
                virtualPositions.put(playerId, virtualPositions.get(playerId) + delta);

                try {
                    // Negative stored positions are sent as 0, but the stored value keeps its
                    // sign; for example a stored 300 plus a delta of -500 stores -200 and sends 0.
                    gotchaPlayer.setVirtualVelocity(Math.max(0, virtualPositions.get(playerId)), (velocity));
                    return true;
                } catch (GException e) {
                    logger.log(Level.WARNING, String.format("VirtualVelocity: %d - Exception: %s", virtualPositions.get(playerId), e.what()), e);
                }

            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }

    @Deprecated
    @Override
    public boolean setVirtualVelocity_relative(long time, double velocity) {
        if (!verbose) {
            try {

                if (virtualPositionsMs.get(playerId) == null) {
                    virtualPositionsMs.put(playerId, getTime());
                }
                virtualPositionsMs.put(playerId, virtualPositionsMs.get(playerId) + time);
                long result = PlayerNative.setVirtualVelocity(playerId, virtualPositionsMs.get(playerId), velocity);
                if (result != 1) {
                    return false;
                }

            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    public double getVirtualVTMode() {
        return virtualVelocity;
    }

    /**
     * Switching to mode 0 re-seeds both position maps from the live position. The timestamp is
     * written even when the native call later fails.
     */
    @Override
    public boolean setVirtualVTMode(double mode) {
        if (!verbose) {
            try {

                // store the current position when switching to velocity 0,
                // unless the previous switch happened less than 10 ms ago
                boolean restart = true;
                if (virtualVelocityTimes.get(playerId) != null) {
                    if (System.currentTimeMillis() - virtualVelocityTimes.get(playerId) < 10) {
                        restart = false;
                    }
                }
                // Compares exactly with 0; only that value triggers the re-seed.
                if (mode == 0f && restart) {
                    virtualPositionsMs.put(playerId, getTime());
                    virtualPositions.put(playerId, getTime() * 1000);
                }
                virtualVelocityTimes.put(playerId, System.currentTimeMillis());
                long errorCode = PlayerNative.setVirtualVTMode(playerId, mode);
                if (errorCode != 1) {
                    return false;
                }
                // The cached velocity changes only after the native call succeeds, so
                // getVirtualVTMode() and setVirtualVelocity_relativeMicroSeconds see the last
                // accepted value.
                this.virtualVelocity = mode;
                return true;
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }

    /**
     * Sends the inertia value to setVirtualVTIntertia, the native method of that name. Failure and
     * a missing entry point both give false.
     */
    public boolean setVirtualInertia(double inertia) {
        if (!verbose) {
            try {
                long errorCode = PlayerNative.setVirtualVTIntertia(playerId, inertia);
                if (errorCode != 1) {
                    return false;
                }
                return true;
            } catch (UnsatisfiedLinkError e) {
                logger.warning("PlayerNative without setVirtualVelocity");
            }
        }
        return false;
    }

    /**
     * Returns the length cached by the last successful loadFile, 0 after unload, and 0 in verbose
     * mode.
     */
    @Override
    public long getLength() {
        if (!verbose) {
            return songLength;
        }
        return 0;
    }

    /**
     * The local flags are set even in verbose mode. After stop, isPaused reports true and
     * getPlayTime reports 0.
     */
    @Override
    public void stop() {
        if (!verbose) {
            long result = PlayerNative.Stop(playerId);
            logger.info("Player " + playerId + ": stop. ERROR-CODE=" + result);
        }
        paused2 = true;
        playStartMillis = 0;
    }

    public long getFrameStep() {
        return frameStep;
    }

    public void setFrameStep(long frameStep) {
        this.frameStep = frameStep;
    }

    /**
     * A loop end of 0 counts as no end and is replaced by the track length before looping is
     * switched on. For example, loop in at 5000 with length 200000 gives the range 5000..200000.
     */
    @Override
    public boolean setLoopFlags(boolean loop, boolean loop_in) {
        if (loop && loopOutPosition == 0) {
            //catch empty loops
            setLoopRange(loopInPosition, getLength());
        }
        return setLoopMode2(loop, loop_in);
    }

    /**
     * True only for native code 1; other codes are logged.
     */
    public boolean setLoopMode2(boolean loop, boolean loop_in) {
        long errorCode = PlayerNative.SetLoop(playerId, loop, loop_in);
        if (errorCode == 1) {
            return true;
        }
        logger.warning("Player " + playerId + ": Couldn't switch loop to " + loop + " -> ERROR_CODE=" + errorCode);
        return false;
    }

    /**
     * Verbose mode reports true without calling the engine.
     */
    @Override
    public boolean playReverse(boolean reverse) {
        if (!verbose) {
            long errorCode = PlayerNative.SetReverse(playerId, reverse);
            if (errorCode != 1) {
                logger.warning("Player " + playerId + ": Play reverse " + reverse + " -> " + errorCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void reinitPlayer() {
        // Position and play state are captured before stop() stops the player. The file is
        // then reloaded and the position restored, and playback resumes only if it was running.
        long position = getTime();
        boolean playing = isSynced();
        stop();
        logger.info("Player " + playerId + ": Actual Time = " + position);

        loadFile(currentFile);
        setTime(position);
        if (playing) {
            startPlay();
        }
    }

    /**
     * Builds the same text command as setCompressor from mixed numeric types; for example deck 2
     * gives "SetCompressor(2,true,-20.0,4.0,...)". The native reply is ignored.
     */
    public void setCompressorValues(boolean enabled, float threshold, double ratio, int attack, int release, int gain, int knee) {
        if (!verbose) {
            PlayerNative.Command("SetCompressor(" + playerId + "," + enabled + "," + threshold + "," + ratio + ","
                    + attack + "," + release + "," + gain + "," + knee + ")");
        }
    }

    /**
     * Arguments are joined with commas in a fixed order: playerId, enabled, threshold, ratio,
     * attack, release, gain, knee. The native reply is ignored.
     */
    @Override
    public void setCompressor(boolean enabled, float threshold, float ratio, float attack, float release, float gain, float knee) {
        if (!verbose) {
            StringBuilder command = new StringBuilder();
            command.append("SetCompressor(");
            command.append(playerId);
            command.append(",");
            command.append(enabled);
            command.append(",");
            command.append(threshold);
            command.append(",");
            command.append(ratio);
            command.append(",");
            command.append(attack);
            command.append(",");
            command.append(release);
            command.append(",");
            command.append(gain);
            command.append(",");
            command.append(knee);
            command.append(")");
            PlayerNative.Command(command.toString());
        }
    }

    @Override
    @Deprecated
    public void stopScratch() {
        if (verbose) {
            return;
        }
    }

    /**
     * Uses the position saved by the last frameSearch; before any search that is 0.
     */
    @Override
    public void setCuePointFromFrameSearch() {
        setCuePoint(frameStep);
    }

    public void setCuePointFromCurrentTime() {
        setCuePoint(getTime());
    }

    public void startRecording(boolean resume) {
        if (!verbose) {
            loadFile("record://" + getRecordChannel());
            if (resume) {
                startPlay();
            }
        }
    }

    public void stopAndUnload() {
        if (verbose) {
            return;
        }
        stop();
        unload();
    }

    /**
     * The cut-off is sent inverted. For example, with the filter on, 3000 sends 7000. With the
     * filter off and resonance on, the cut-off becomes 10000 - resonance, and with both off it
     * opens fully at 10000 with resonance 0.
     */
    public void setFilterCutOff(int value) {
        if (verbose) {
            return;
        }
        cutOff = value;
        if (filterEnabled) {
            setCutOff(10000 - cutOff);
            if (resonanceEnabled) {
                setResonance(resonance);
            } else {
                setResonance(0);
            }
        } else {
            if (resonanceEnabled) {
                setResonance(resonance);
                setCutOff(10000 - resonance);
            } else {
                setResonance(0);
                setCutOff(10000);
            }
        }
    }

    private void setResonance(int resonanceValue) {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.SetResonance(playerId, resonanceValue);
        logger.fine("setResonance=" + resonanceValue + ". ERROR-CODE:" + errorCode);
    }

    private void setCutOff(int cutOffValue) {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.SetCutOff(playerId, cutOffValue);
        logger.fine("cut off =" + cutOffValue + ". ERROR-CODE:" + errorCode);
    }

    /**
     * The flag is stored first, because enableHighPass, enableLowPass and setBeatJump all depend
     * on it. The value is applied only when enabling.
     */
    @Override
    public void setFilter(boolean enable, int value) {
        filterEnabled = enable;
        enableHighPass(filterEnabled);
        enableLowPass(filterEnabled);
        if (filterEnabled) {
            setBeatJump(value);
        }
    }

    /**
     * highPassEnabled changes only when the engine accepts the change; setBeatJump reads it to
     * decide whether it must enable the pass first.
     */
    @Override
    public long enableHighPass(boolean enable) {
        long errorCode = PlayerNative.EnableHighPass(playerId, enable);
        if (errorCode != 1) {
            logger.warning("Couldn't enable high pass! error-code=" + errorCode);
        } else {
            highPassEnabled = enable;
        }
        return errorCode;
    }

    /**
     * lowPassEnabled follows accepted changes only, like highPassEnabled.
     */
    @Override
    public long enableLowPass(boolean enable) {
        long errorCode = PlayerNative.EnableLowPass(playerId, enable);
        if (errorCode != 1) {
            logger.warning("Couldn't enable low pass! error-code=" + errorCode);
        } else {
            lowPassEnabled = enable;
        }
        return errorCode;
    }

    /**
     * Maps cut from 0..10000 to v = cut / 50, where 100 is the neutral centre with both passes
     * off. Below the centre, v squared sets the low-pass cut-off; for example 2500 gives v 50 and
     * a cut-off of 2500. Above it, (100 - v) squared halved sets the high-pass cut-off; for
     * example 7500 gives v 150 and 1250.
     */
    @Override
    public void setBeatJump(int cut) {
        if (verbose) {
            return;
        }

        if (!filterEnabled) {
            return;
        }

        // set resonance default if no resonance
        if (!resonanceEnabled) {
            setResonance(0);
            setLowResonance(0);
        }

        cutOff = cut;

        int v = cut / 50;
        System.out.println("v = " + v);

        // default high- & lowpass - full signal
        if (v == 100) {
            enableHighPass(false);
            enableLowPass(false);
        } else {

            // enable high- & lowpass
            if (!highPassEnabled || !lowPassEnabled) {
                // If a pass was off, it is enabled and the method calls itself once to apply the
                // value. If enabling fails, the value is not applied.
                if (!highPassEnabled) {
                    enableHighPass(true);
                }
                if (!lowPassEnabled) {
                    enableLowPass(true);
                }
                if (highPassEnabled && lowPassEnabled) {
                    setBeatJump(cut);
                }
                return;
            }

            // high & lowpass active

            // lowpass path
            if (v < 100) {
                int lowPassValue = (int) (Math.pow(v, 2.0f));

                PlayerNative.SetCutOff(getPlayerId(), lowPassValue);

            // highpass path
            } else if (v > 100) {
                int highPassValue = (int) (Math.pow(200 - v - 100, 2.0f) * .5f);

                PlayerNative.SetHighPassCutOff(getPlayerId(), highPassValue);

            } else {

                // set full signal(lowpass) - kill highpass
                PlayerNative.SetCutOff(getPlayerId(), 10000);
                PlayerNative.SetHighPassCutOff(getPlayerId(), 0);

            }
        }

    }

    /**
     * Despite its name, this sets the high-pass resonance.
     */
    private void setLowResonance(int cutOff) {
        if (verbose) {
            return;
        }
        long errorCode = PlayerNative.SetHighPassResonance(playerId, cutOff);
        logger.fine("setHighPassResonance=" + cutOff + ". ERROR-CODE:" + errorCode);
    }

    /**
     * Uses the stored echoEnabled flag together with the new delay.
     */
    @Override
    public void setDelay(int delayValue) {
        if (verbose) {
            return;
        }
        setEchoDelay(echoEnabled, delayValue);
    }

    private void setEchoDelay(boolean enabled, int delayValue) {
        if (verbose) {
            return;
        }
        // Integer arithmetic runs before the conversion to float, so 5000 gives 150.0 and 33 gives
        // 0.0.
        float value = delayValue * 300 / 10000;
        float value2 = 0.5f;


        float value3 = 0.5f;


        float value4 = 0.5f;
        int errorCode = PlayerNative.SetEcho(playerId, enabled, value, value2, value3, value4);
        if (errorCode != 1) {
            logger.warning("Couldn't set delay. ERROR-CODE=" + errorCode);
        } else {
            logger.fine("delayValue-value =" + delayValue + ". ERROR-CODE:" + errorCode);
        }
    }

    /**
     * The last two echo arguments always add up to 1; for example mix 0.3 sends 0.3 and 0.7.
     */
    @Override
    public void setEchoParams(boolean enabled, double delay, double feedback, double mix) {
        if (!verbose) {
            PlayerNative.SetEcho(playerId, enabled, delay, feedback, mix, 1 - mix);
        }
    }

    /**
     * The flag is stored before the value is applied, so the private setFlanger sees the new
     * state.
     */
    @Override
    public void setFlangerOnOff(boolean enabled, int value) {
        flangerEnabled = enabled;
        setFlanger(value);
    }

    @Override
    public void setFlanger(int value) {
        if (verbose) {
            return;
        }
        setFlanger(flangerEnabled, value);
    }

    private void setFlanger(boolean enabled, int value) {
        if (verbose) {
            return;
        }

        float value2 = 1f;

        // Scales 0..10000 to 0..1; for example 5000 gives 0.5.
        float value3 = value / 10000f;

        float value4 = 0.91f;

        float value5 = 0.44f;


        long errorCode = PlayerNative.SetFlanger(playerId, enabled, value2, value3, value4, value5);

        logger.fine("flanger-value =" + value + ". ERROR-CODE:" + errorCode);
    }

    public int getFrameSearchLength() {
        return frameSearchLength;
    }

    /**
     * The stored length changes only when not in verbose mode, and the native result is not
     * checked.
     */
    public void setFrameSearchLength(int frameSearchLength) {
        if (!verbose) {
            this.frameSearchLength = frameSearchLength;
            PlayerNative.SetFrameSearchLength(playerId, this.frameSearchLength);
        }
    }

    @Override
    public void setGain(int gain) {
        if (!verbose) {
            // The gain is passed through unchanged.
            long result = PlayerNative.SetGain(playerId, gain);
            if (result == 1) {
                logger.fine("Player " + playerId + ": set gain =" + gain + " -> " + result);
            } else {
                logger.warning("Player " + playerId + ": Couldn't set gain =" + gain + " -> Error-Code=" + result);
            }
        }
    }

    @Override
    public long setHighPassCutOff(int value) {
        // This returns the native error code.
        long errorcode = PlayerNative.SetHighPassCutOff(playerId, value);
        if (errorcode != 1) {
            logger.warning("Couldn't set high pass cut off! error-code=" + errorcode);
        }
        return errorcode;
    }

    @Override
    public long setHighPassResonance(int value) {
        // This returns the native error code.
        long errorcode = PlayerNative.SetHighPassResonance(playerId, value);
        if (errorcode != 1) {
            logger.warning("Couldn't set high pass resonance! error-code=" + errorcode);
        }
        return errorcode;
    }

    @Deprecated
    public boolean setLoopEnabled2(boolean enabled) {
        return setLoopMode2(enabled, true);
    }

    @Override
    public void setFromMidi(int value) {
        if (!verbose) {
            if (hasLoadedFile()) {
                // MIDI 0..127 to the volume range 0..10000: 127 gives 10000.
                setVolumePercent(value * 10000 / 127);
            }
        }
    }

    /**
     * Needs a loaded path that also exists on disk; the check runs on every call.
     */
    public boolean hasLoadedFile() {
        if (verbose) return false;

        return currentFile != null && new File(currentFile).exists();
    }

    /**
     * Success is logged at info level and failure as a warning.
     */
    @Override
    public void setPan(int pan) {
        if (verbose) {
            return;
        }
        long result = PlayerNative.SetPan(playerId, pan);
        if (result == 1) {
            logger.info("Player " + playerId + ": set pan =" + pan);
        } else {
            logger.warning("Player " + playerId + ": Couldn't set pan =" + pan + " -> Error-Code=" + result);
        }
    }

    @Override
    public void setPitchAdjustable(boolean adjustable) {
        if (!verbose) {
            pitchAdjustable = adjustable;
        }
    }

    /**
     * At or above 100 percent the ratio is percent / 100 (150 gives 1.5). Below that the range is
     * halved to percent / 200 + 0.5, so 50 gives 0.75 and 0 gives 0.5.
     */
    @Override
    public void setPitchShifter(double percent) {
        if (verbose) {
            return;
        }
        float ratio;
        if (percent >= 100) {
            ratio = (float) percent / 100;
        } else {
            double quantisized = percent / 2;
            ratio = (float) (quantisized / 100) + 0.5f;
        }
        long errorCode = PlayerNative.SetPitchShifter(playerId, ratio);
        if (errorCode == 1) {
            logger.finest("Player " + playerId + ": shift pitch to  " + percent + "% (" + ratio + ")");
        } else {
            logger.warning("Player " + playerId + ": Couldn't shift pitch to " + percent + "% (" + ratio + ") -> ERROR-CODE: " + errorCode);
        }
    }

    public void setPitch(float coarseTune) {
        PlayerNative.SetPitch(playerId, coarseTune);
    }

    /**
     * v = resonance / 50. Up to v 100 the resonance sent is 10000 - v squared; for example 2500
     * gives v 50 and sends 7500, with the low-pass on and the high-pass off, and the cut-off is
     * 2500 with the filter on or 7500 with it off. Above that, (v - 100) squared goes to the
     * high-pass resonance; 7500 gives 2500.
     */
    public void setResonanceMode(int resonanceValue) {
        if (verbose) {
            return;
        }
        resonance = resonanceValue;
        if (!resonanceEnabled) {
            return;
        }


        int v = resonance / 50;

        if (v <= 100) {
            int highPassValue = (int) (Math.pow(v, 2.0f) * 0.5f);

            highPassValue = 10000 - (highPassValue) * 2;
            setResonance(highPassValue);

            enableLowPass(true);
            enableHighPass(false);

            if (filterEnabled) {
                setCutOff(10000 - highPassValue);
            } else {
                PlayerNative.SetCutOff(getPlayerId(), highPassValue);
            }
        } else {
            int lowPassValue = (int) (Math.pow(v - 100, 2.0f) * 0.5f);
            lowPassValue *= 2;
            setLowResonance(lowPassValue);
        }
    }

    /**
     * Stores the amount, then sets the cut-off from cutOff if the filter is on, or from the amount
     * itself if it is off. When resonance is disabled the resonance is also set to 0.
     */
    public void setResonanceAmount(int resonanceValue) {
        if (verbose) {
            return;
        }
        resonance = resonanceValue;
        if (resonanceEnabled) {
            setResonance(resonanceValue);
            if (filterEnabled) {
                setCutOff(10000 - cutOff);
            } else {
                setCutOff(10000 - resonanceValue);
            }
        } else {
            if (filterEnabled) {
                setCutOff(10000 - cutOff);
                setResonance(0);
            } else {
                setCutOff(10000);
                setResonance(0);
            }
        }
    }

    /**
     * The flag must be set before setScratchAmount, which returns early unless resonance is
     * enabled.
     */
    @Override
    public void setResonanceOnOff(boolean enabled, int value) {
        resonanceEnabled = enabled;
        if (enabled) {
            setScratchAmount(value);
        } else {
            setResonance(0);
        }
    }

    /**
     * Sends v squared times 0.25 to both resonances, with v = value / 50; for example 5000 gives v
     * 100 and 2500.
     */
    @Override
    public void setScratchAmount(int value) {
        if (verbose) {
            return;
        }
        resonance = value;
        if (!resonanceEnabled) {
            return;
        }

        int v = resonance / 50;
        int defaultCut = 5000;
        int resonanceValue = (int) (Math.pow(v, 2.0f) * 0.25f);
        setResonance(resonanceValue);
        setLowResonance(resonanceValue);
    }

    /**
     * A failure is only logged.
     */
    public void setScratchMode(boolean enable) {
        long errorCode = PlayerNative.SetScratchMode(playerId, enable);

        if (errorCode != 1) {
            logger.warning("Failed to set scratch mode to " + enable + " - error-code:" + errorCode);
        }
    }

    /**
     * First tries gotchaPlayer with 100 / percent (125 gives 0.8). If that throws, the old
     * stretcher gets 10000 - round(percent * 50), so 80 gives 6000. Codes 1 and -17 both count as
     * accepted and update tempoPercent.
     */
    @Override
    public void setTimeStretchPercent(double percent) {
        if (verbose) {
            return;
        }


        long errorCode = 0;
        try {
            gotchaPlayer.setTimePitch((float) (100 / percent));
            errorCode = 1;
        } catch (GException e) {
            // Fallback path
            logger.warning("Fallback path for setTimeStrechting. Think about upgrading PN.");
            int timeCode = 10000 - (int) (Math.round(percent * 50));
            errorCode = PlayerNative.SetTimeStretcher(playerId, timeCode);
        }
        if (errorCode != 1 && errorCode != -17) {
            logger.warning("Error while setting time stretching...error-code=" + errorCode);
        } else {
            tempoPercent = percent;
        }

    }

    /**
     * The value sent is timeStretchRatio * 50; for example 100 sends 5000.
     */
    public void setTimeStretchRaw(double timeStretchRatio) {

        double logRatio = 0;
        float value = (float) (-1 * (1 + ((timeStretchRatio - 100) * 12 / 100)));
        float value2 = value / (float) 12;
        int rawRatio = (int) (5000 * Math.pow(2, value2));

        rawRatio = (int) (timeStretchRatio * 50);
        PlayerNative.SetTimeStretcher(playerId, rawRatio);
    }

    /**
     * At 100 the speed ratio is 1. Otherwise it is 2 raised to -(slider - 100) / 100, so 150 gives
     * about 0.7071 and 50 about 1.4142. pitch() then gets the slider value, clamped to 0..200.
     */
    public void setTempo(double sliderValue) {
        double logRatio = 0;
        if (sliderValue == 100) {
            setSpeedRatio(1f);
            pitch(100);
        } else {
            float value = (float) (-1 * ((sliderValue - 100) * 12 / 100));
            float value2 = value / (float) 12;
            logRatio = (float) Math.pow(2, value2);
            setSpeedRatio((float) logRatio);
        }
        pitch(sliderValue);
    }

    /**
     * Sends the ratio to the native SetPitchShifter call; the result is ignored.
     */
    @Override
    public void setSpeedRatio(float ratio) {
        PlayerNative.SetPitchShifter(playerId, ratio);
    }

    @Override
    public long unload() {
        if (verbose) {
            return 1;
        }
        // Path, cue point and length are cleared only when the native unload succeeds.
        long result = PlayerNative.Unload(playerId);
        if (result != 1) {
            logger.info("Couldn't unload song " + currentFile + " => error-code: " + result);
        } else {
            logger.info("Unload track " + currentFile);
            currentFile = null;
            setCuePoint(0);
            songLength = 0;
        }
        return result;
    }

    /**
     * Reads the native BPM and halves or doubles it into the stored range; for example, with a
     * range of 70..140, 190 becomes 95 and 50 becomes 100. Zero is skipped because doubling could
     * never bring it into the range.
     */
    @Override
    public double getTempo() {
        if (!verbose) {
            PlayerNative.GetBPM(playerId, bpmOutBuffer, 1);
            double result = bpmOutBuffer.get(0);
            if (result != 0) {
                while (result > beatBpmRange.to) {
                    result /= 2;
                }
                while (result < beatBpmRange.from) {
                    result *= 2;
                }
            }
            return result;
        }
        return -1;
    }

    /**
     * The value is clamped against the soundcard count only at the next loadFile. setEndChannel
     * works the same way.
     */
    @Override
    public void setStartChannel(int startChannel) {
        this.startChannel = startChannel;
    }

    @Override
    public void setEndChannel(int endChannel) {
        this.endChannel = endChannel;
    }

    /**
     * Card names keep the order in which they first appear among the output devices.
     */
    @Override
    public String[] getOutputNames() {
        List<String> sndcrdList = new ArrayList<String>();
        // The bracketed prefix is the card name, so "[Card A] Out 1" and "[Card A] Out 2" yield
        // one "Card A". Devices without a leading bracket are skipped. The group stops at the
        // first "]" in the name.
        Pattern soundCardPattern = Pattern.compile("\\[(.*?)\\].*");
        String[] outputDevices = getOutputDevices();
        for (String outputDevice : outputDevices) {
            Matcher matcher = soundCardPattern.matcher(outputDevice);
            if (matcher.matches()) {
                String soundCardName = matcher.group(1);
                if (!sndcrdList.contains(soundCardName)) {
                    sndcrdList.add(soundCardName);
                }
            }
        }
        return sndcrdList.toArray(new String[0]);
    }

    /**
     * Verbose mode returns 0.
     */
    public long getChannelHandle() {
        if (verbose) {
            return 0;
        }
        return PlayerNative.GetChannelHandle(playerId);
    }

    public void setEqBandWidth(float bandwidth) {
        if (verbose) {
            return;
        }
        PlayerNative.SetEqBandWidth(playerId, bandwidth);
    }

    /**
     * Verbose mode returns 1 without a call.
     */
    public long addPlaybackSnippet(long position, long length) {
        if (verbose) {
            return 1;
        }
        return PlayerNative.AddPlaybackSnippet(playerId, position, length);
    }


}
