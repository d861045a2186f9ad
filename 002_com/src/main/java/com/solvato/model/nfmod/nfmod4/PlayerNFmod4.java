package com.solvato.model.nfmod.nfmod4;

import com.bley.java.util.Collections_HC;
import com.solvato.main.model.io.FileUtils;
import com.solvato.model.NamedEntry;
import com.solvato.model.PlayerBase;
import com.solvato.model.nfmod.LinuxOutputs;
import com.solvato.model.nfmod.MacOutputs;
import com.solvato.model.nfmod.NoSoundOutputs;
import com.solvato.model.nfmod.OutputType;
import com.solvato.model.nfmod.OutputTypes;
import com.solvato.model.nfmod.WindowsOutputs;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.cdplayer.CdTrack;
import com.solvato.widgets.cdplayer.CddbQueryResult;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jouvieje.FmodEx.Channel;
import org.jouvieje.FmodEx.DSP;
import org.jouvieje.FmodEx.Defines.PLATFORMS;
import org.jouvieje.FmodEx.Defines.VERSIONS;
import org.jouvieje.FmodEx.Enumerations.FMOD_CHANNELINDEX;
import org.jouvieje.FmodEx.Enumerations.FMOD_DSP_PARAMEQ;
import org.jouvieje.FmodEx.Enumerations.FMOD_DSP_TYPE;
import org.jouvieje.FmodEx.Enumerations.FMOD_OUTPUTTYPE;
import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Enumerations.FMOD_TAGDATATYPE;
import org.jouvieje.FmodEx.Exceptions.InitException;
import org.jouvieje.FmodEx.FmodEx;
import org.jouvieje.FmodEx.Init;
import org.jouvieje.FmodEx.Misc.BufferUtils;
import org.jouvieje.FmodEx.Misc.PointerUtils;
import org.jouvieje.FmodEx.Sound;
import org.jouvieje.FmodEx.Structures.FMOD_CDTOC;
import org.jouvieje.FmodEx.Structures.FMOD_TAG;

public class PlayerNFmod4 extends PlayerBase implements PLATFORMS {

    /**
     * Guards the native library load in getVersion and initPlayer.
     */
    private static boolean librariesLoaded = false;

    /**
     * Single-channel FMOD system used only by calcSongLength, created on its first call and kept
     * for every later call, separate from each player's own system.
     */
    private static org.jouvieje.FmodEx.System sharedSystem;

    /**
     * Per-player FMOD system, created by start and re-initialized in place by pause; it plays the
     * channel and holds the EQ DSPs.
     */
    private org.jouvieje.FmodEx.System fmodSystem;

    /**
     * Currently loaded sound; for CD tracks the same object is given the handle of the selected
     * subsound.
     */
    private Sound sound;

    /**
     * Replaced by every play call; the channel setters check it through hasChannel and return
     * early when it is null or wraps a null handle.
     */
    private Channel channel;

    private String currentFile;

    /**
     * Player number from the constructor; selects this player's soundcards in preferences,
     * prefixes log lines and is what getChannelCount returns.
     */
    private int playerIndex;

    /**
     * Gates setVolumeLevel and setPan; it starts true and no method here changes it.
     */
    private boolean pitchEnabled = true;

    /**
     * paused and notPaused are written together as opposites by setPitchLock, and resetState
     * clears both, so after a reset neither isReady nor isLoaded reports true until setPitchLock
     * runs again.
     */
    private boolean paused = false;

    private boolean notPaused = false;

    /**
     * Speed in percent of the sound's default frequency, 100 meaning unchanged; setSync can make
     * it negative.
     */
    private double tempo = 100.0;

    /**
     * Volume on a scale where 10000 maps to channel volume 1.0; play pushes it onto each new
     * channel.
     */
    private int mainVolume = 10000;
    
    /**
     * Value returned by getLength; only seek writes it, loading a file does not.
     */
    private long length = 0;

    private AppPreferences prefs;

    /**
     * Cue point in the same position units as setPosition; -1 until setPaused or setLooping starts
     * cueing from the live position.
     */
    private int cuePosition = -1;

    /**
     * True from the first cue step until reset; isOpen returns it.
     */
    private boolean cueing = false;

    /**
     * Length of the loaded sound, refreshed on each load and 0 after a failed one; it bounds
     * forward cueing and is the base for loop ends and percentage positions.
     */
    private long playbackTime;

    /**
     * Two-sample scratch for getWaveData; setPitchLock zeroes it when pausing.
     */
    private FloatBuffer waveBuffer = BufferUtils.newFloatBuffer(2);

    /**
     * Two-entry level output that getBuffer fills and returns; callers receive the same buffer
     * object on every call.
     */
    private IntBuffer levelBuffer = BufferUtils.newIntBuffer(2);

    /**
     * Parametric EQ DSPs created by initSoundSystem; they stay null until start runs, which the
     * apply*Gain helpers check.
     */
    private DSP highEq;

    private DSP midEq;

    private DSP lowEq;

    /**
     * Saved band gains on the int scale where 5000 maps to DSP gain 1.0; a band's setter stores
     * here even while bypassed, and lifting the bypass reapplies the stored value.
     */
    private int highGainSaved = 5000;

    private int midGainSaved = 5000;

    private int lowGainSaved = 5000;

    /**
     * RecordDevice list built once by getDeviceNames; a position in it is the soundcard id that
     * preferences store as mainSoundcardId.
     */
    private ArrayList devices;

    /**
     * Cue step size from preferences; one step is taken with shift held, ten otherwise.
     */
    private int seekStep;

    private int mainSoundcardId;

    /**
     * Set by pause and consumed by the next getLatency call, which reloads currentFile and seeks
     * back to savedPosition.
     */
    private boolean pendingRestart;

    private int savedPosition = 0;

    /**
     * Loop state last confirmed by applyLoopMode; false after a failed mode change. play reapplies
     * it to each new channel.
     */
    private boolean looping;

    /**
     * Creates a new PlayerNFmod4 object.
     */
    public PlayerNFmod4(int playerId) {
        super();
        this.playerIndex = playerId;
        // Runs after playerIndex is set because preferenceChange reads this player's soundcard ids
        // by index.
        initPlayer();
    }

    /**
     * On failure the modelOff flag is set, which turns every player into a stub, and false is
     * returned.
     */
    private static boolean loadLibraries() {
        try {
            Init.loadLibraries();
            return true;
        }
        catch (InitException ex) {
            log.log(Level.WARNING, "Couldn't load Libraries. Set MODEL_OFF=true", ex);
            modelOff = true;
            return false;
        }
    }

    /**
     * Yields "NFM <native library version> (FM: <FMOD version>)"; a failed library load is not
     * checked and the version constants are read regardless.
     */
    public static String getVersion() {
        if (!librariesLoaded) {
            loadLibraries();
        }
        
        String nativeLibVersion = formatVersion(VERSIONS.NATIVEFMODEX_LIBRARY_VERSION);
        String fmodLibVersion = formatVersion(VERSIONS.FMOD_VERSION);
        String nfmodVersion = "NFM " + nativeLibVersion;
        
        nfmodVersion += " (FM: " + fmodLibVersion + ")";

        return nfmodVersion;
    }

    // Turns a packed hex version into "x.yy.zz", dropping a leading zero of the last two parts.
    private static String formatVersion(int version) {
        // Padding to eight hex digits fixes the character positions; only positions 3 to 7 are
        // read. Example: 0x00042808 pads to "00042808", giving "4", then "2" and "8", then the
        // zero at position 6 is dropped before "8", so the result is "4.28.8".
        String hex = String.format("%08x", version);
        char[] array = hex.toCharArray();
        String v1 = "";
        String v = String.valueOf(hex.charAt(3));
        
        String d = String.valueOf(hex.charAt(4));
        if (!d.equals("0")) { 
            v1 = v1 + d;
        }
        v = v + "." + v1 + String.valueOf(hex.charAt(5));
        
        String d1 = String.valueOf(hex.charAt(6));
        String v2 = "";
        if (!d1.equals("0")) {
            v2 += d1;
        }
        v = v + "." + v2 + String.valueOf(hex.charAt(7));
        return v;
    }

    /**
     * Builds a new array on each call, with extensions in lowercase and without dots.
     */
    public static String[] getSupportedFiles() {
        String supportedFiles[] = {
            "mp3",
            "ogg",
            "wma",
            "asf",
            "wav",
            "mid",
            "aac",
            "mod",
            "s3m", 
            "xm", 
            "it",
            "xma",
            "s3m",
            "mpeg",
            "flac",
            "lnk",
            "m3u",
        };

        return supportedFiles;
    }

    /**
     * Uses a throwaway FMOD system only to ask for CD-ROM drives; if that system can't be created,
     * the list comes from FileUtils.listDriveRoots instead of NamedEntry values.
     */
    public static Vector getCdDrives() {
        Vector cdDrives = new Vector(2);
        org.jouvieje.FmodEx.System soundSystem = new org.jouvieje.FmodEx.System();
        FMOD_RESULT result = FmodEx.System_Create(soundSystem);
        
        if (!FmodResults.isOk(result)) {
            log.warning("Help-Sound-System couldn't be created -> " + FmodResults.describeError(result));
            return FileUtils.listDriveRoots();
        }
        
        IntBuffer numDrives = BufferUtils.newIntBuffer(1);
        ByteBuffer driveName = BufferUtils.newByteBuffer(256);
        ByteBuffer deviceName = BufferUtils.newByteBuffer(256);
        soundSystem.getNumCDROMDrives(numDrives);

        // Each entry pairs the drive name with the device name, both read back from 256-byte
        // buffers that are reused across iterations.
        for (int i = 0; i < numDrives.get(0); i++) {
            soundSystem.getCDROMDriveName(i, driveName, 256, null, 0, deviceName, 256);
            NamedEntry entry = new NamedEntry(BufferUtils.toString(driveName), BufferUtils.toString(deviceName));
            cdDrives.add(entry);
        }        
        return cdDrives;
    }

    /**
     * Measures a file's length without touching any player's channel or sound, by opening a stream
     * on the shared system; returns 0 when the stream can't be opened or measured.
     */
    public static long calcSongLength(String fileName) {
        long length = 0;
        if (sharedSystem == null) {
            sharedSystem = new org.jouvieje.FmodEx.System();
            FMOD_RESULT result = FmodEx.System_Create(sharedSystem);
            if (!FmodResults.isOk(result)) {
                log.warning("Couldn't create Sound system -> " + FmodResults.describeError(result));
                return 0;
            }
            result = sharedSystem.init(1, 0, null);
            if (!FmodResults.isOk(result)) {
                log.warning("Couldn't initialize sound system -> " + FmodResults.describeError(result));
            }
        }

        Sound sound = new Sound();
        FMOD_RESULT result = sharedSystem.createStream(fileName, 64 | 8192, null, sound);
        if (!FmodResults.isOk(result)) {
            log.warning("Couldn't load sound for length calculating...file  = " + fileName + " -> " +
                        FmodResults.describeError(result));
        }
        else {
            IntBuffer lengthMs = BufferUtils.newIntBuffer(1);
            result = sound.getLength(lengthMs, 1);
            if (!FmodResults.isOk(result)) {
                log.warning("Couldn't get sound length -> " + FmodResults.describeError(result));
            }
            else {
                length = lengthMs.get(0);
                sound.release();
            }
        }

        return length;
    }

    /**
     * Adds the decimal digits, e.g. 125 gives 1 + 2 + 5 = 8; zero or negative input gives 0.
     */
    private static int sumOfDigits(int value) {
        int sum = 0;

        while (value > 0) {
            int d = value % 10;
            sum += d;
            value /= 10;
        }

        return sum;
    }

    // CDDB disc id built from the table of contents.
    private static String computeDiscId(FMOD_CDTOC toc) {
        int t = 0;
        // Index numTracks of the min and sec buffers is read as the end of the disc, so the TOC
        // must hold one entry past the last track.
        IntBuffer min = toc.getMin();
        IntBuffer sec = toc.getSec();
        int numTracks = toc.getNumTracks();

        for (int i = 0; i < numTracks; i++) {
            // t sums the digit sums of each track start in whole seconds; with starts at 0:02 and
            // 3:00 that is 2 + (1 + 8 + 0) = 11.
            t += sumOfDigits((min.get(i) * 60) + sec.get(i));
        }

        // Disc length in seconds measured from the first track's start: with an end entry of 6:00
        // and a first start of 0:02 this is 360 - 2 = 358.
        int totalCdLength = ((min.get(numTracks) * 60) + (sec.get(numTracks) - ((min.get(0)) * 60 + sec.get(0))));

        // Packs t mod 255 into the top byte, the length above the low byte and the track count
        // into the low byte: 11 << 24 | 358 << 8 | 2 is 0x0B016602, formatted as "0b016602".
        int discId = ((totalCdLength) << 8 | numTracks) | (t % 255) << 24;

        return String.format("%08x", new Object[] { discId });
    }

    /**
     * Builds "discId trackCount offsets... endSeconds", where each offset counts 75 frames per
     * second plus the frame field, so 0:02:00 gives 150 and 3:00:00 gives 13500. Because each
     * offset is written as " %d ", the example disc yields "0b016602 2 150  13500 360".
     */
    private static String buildCddbQuery(FMOD_CDTOC toc) {
        String discId = computeDiscId(toc);

        String query = String.format("%s %d", new Object[] { discId, toc.getNumTracks() });
        IntBuffer min = toc.getMin();
        IntBuffer sec = toc.getSec();
        IntBuffer frame = toc.getFrame();
        int numTracks = toc.getNumTracks();

        for (int i = 0; i < numTracks; i++) {
            query = query.concat(String.format(" %d ", new Object[] {
                                                   // offset in frames
                                                   Integer.valueOf((min.get(i) * 60 * 75) + (sec.get(i) * 75) +frame.get(i))
                                               }));
        }

        // Last field is the end entry in whole seconds, read from index numTracks like the disc
        // length in computeDiscId.
        query = query.concat(String.format("%d", new Object[] { (min.get(numTracks - 0) * 60 + sec.get(numTracks - 0)) }));

        return query;
    }

    @Override
    public final long getPlaybackTime() {
        return playbackTime;
    }

    /**
     * Returns the absolute values of the first two wave-data samples scaled by 100000, e.g. -0.25
     * becomes 25000. Without a channel or on a failed read both entries are 0; under modelOff the
     * buffer is returned as last filled.
     */
    @Override
    public final IntBuffer getBuffer() {
        if (!modelOff) {
            if (!hasChannel()) {
                levelBuffer.put(0, 0);
                levelBuffer.put(1, 0);
                return levelBuffer;
            }

            FMOD_RESULT result = channel.getWaveData(waveBuffer, 2, 0x00000001);

            if (FmodResults.isOk(result)) {
                final float factor = 100000f;
                    levelBuffer.put(0, (int) (Math.abs(waveBuffer.get(0)) * factor));
                    levelBuffer.put(1, (int) (Math.abs(waveBuffer.get(1)) * factor));
            }
            else {
                levelBuffer.put(0, 0);
                levelBuffer.put(1, 0);
            }
        }

        return levelBuffer;
    }

    @Override
    public final int getChannelCount() {
        return playerIndex;
    }

    /**
     * Enumerates devices once and caches them in devices; later calls only format the cache. Under
     * modelOff a single "No Sound" entry stands in. Otherwise fmodSystem must already exist, which
     * is why start calls this between createSystem and initSoundSystem.
     */
    @Override
    public final String[] getDeviceNames() {
        log.info("get available audioports and soundcards");

        if (modelOff && (devices == null)) {
            RecordDevice r = new RecordDevice();
            r.setOutput(OutputTypes.noSound);
            r.setIndex(0);
            r.setName("No Sound");
            devices = new ArrayList(1);
            devices.add(r);
        }

        if (devices == null) {
            OutputType[] platformTypes = getPlatformOutputs();
            devices = new ArrayList();
            int numdrivers;

            for (int i = 0; i < platformTypes.length; i++) {
                // The output type is set before counting drivers so the count and names are read
                // for that output; each entry records its output and driver index for the later
                // setOutputType and useDriver calls.
                setOutputType((FMOD_OUTPUTTYPE) platformTypes[i].getType());

                // One 256-byte buffer serves first as the int driver count and then as the name
                // text for each driver.
                ByteBuffer name = BufferUtils.newByteBuffer(256);
                fmodSystem.getNumDrivers(name.asIntBuffer());
                numdrivers = name.getInt(0);

                for (int j = 0; j < numdrivers; j++) {
                    fmodSystem.getDriverName(j, name, 256);
                    String modesPlayer = BufferUtils.toString(name);
                    RecordDevice recordDevice = new RecordDevice();
                    recordDevice.setOutput(platformTypes[i]);
                    recordDevice.setIndex(j);
                    recordDevice.setName(modesPlayer);
                    devices.add(recordDevice);
                }
            }
        }

        // The returned names keep the order of devices, so a position in this array is the
        // soundcard id that initSoundSystem looks up.
        String[] deviceList = new String[devices.size()];

        for (int i = 0; i < devices.size(); i++) {
            RecordDevice device = (RecordDevice)devices.get(i);
            deviceList[i] = device.toString();
        }

        Collections_HC.toString(deviceList);

        return deviceList;
    }

    private static ByteBuffer newFourByteBuffer() {
        return BufferUtils.newByteBuffer(4);
    }

    /**
     * Creates a parametric EQ DSP on this player's system, adds it to the system and sets its
     * center frequency and a 0.1 bandwidth. Failures are only logged, and highEq stays assigned
     * either way, so the gain helpers still reach it.
     */
    private void createHighEq() {
        highEq = new DSP();
        FMOD_RESULT result = fmodSystem.createDSPByType(FMOD_DSP_TYPE.FMOD_DSP_TYPE_PARAMEQ, highEq);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": DSP ParamEQ high created.");
            result = fmodSystem.addDSP(highEq);
            if (FmodResults.isOk(result)) {
                log.info("Player " + playerIndex + ": DSP ParamEQ high added to sound system.");

                highEq.setParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_CENTER.asInt(), highCenterFreq);
                if (!FmodResults.isOk(result)) {
                    log.warning(FmodResults.describeError(result));
                }

                result = highEq.setParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_BANDWIDTH.asInt(), 0.1f);
                if (!FmodResults.isOk(result)) {
                    log.warning(FmodResults.describeError(result));
                }
            }
            else {
                log.warning("Player " + playerIndex + ": Couldn't add DSP ParamEQ high to sound system ->" +
                            FmodResults.describeError(result));
            }
        }
        else {
            log.warning("Couldn't create DSP ParamEQ high. -> " + FmodResults.describeError(result));
        }
    }

    /**
     * Same sequence as createHighEq, using lowCenterFreq for the low band.
     */
    private void createLowEq() {
        lowEq = new DSP();
        FMOD_RESULT result = fmodSystem.createDSPByType(FMOD_DSP_TYPE.FMOD_DSP_TYPE_PARAMEQ, lowEq);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": DSP ParamEQ low created.");
            result = fmodSystem.addDSP(lowEq);
            if (FmodResults.isOk(result)) {
                log.info("Player " + playerIndex + ": DSP ParamEQ low added to sound system.");

                lowEq.setParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_CENTER.asInt(), lowCenterFreq);
                if (!FmodResults.isOk(result)) {
                    log.warning(FmodResults.describeError(result));
                }

                result = lowEq.setParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_BANDWIDTH.asInt(), 0.1f);
                if (!FmodResults.isOk(result)) {
                    log.warning(FmodResults.describeError(result));
                }
            }
            else {
                log.warning("Player " + playerIndex + ": Couldn't add DSP ParamEQ low to sound system ->" +
                            FmodResults.describeError(result));
            }
        }
        else {
            log.warning("Couldn't create DSP ParamEQ low. -> " + FmodResults.describeError(result));
        }
    }

    /**
     * Same sequence as createHighEq, using midCenterFreq for the mid band.
     */
    private void createMidEq() {
        midEq = new DSP();
        FMOD_RESULT result = fmodSystem.createDSPByType(FMOD_DSP_TYPE.FMOD_DSP_TYPE_PARAMEQ, midEq);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": DSP ParamEQ mid created.");
            result = fmodSystem.addDSP(midEq);
            if (FmodResults.isOk(result)) {
                log.info("Player " + playerIndex + ": DSP ParamEQ mid added to sound system.");

                midEq.setParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_CENTER.asInt(), midCenterFreq);
                if (!FmodResults.isOk(result)) {
                    log.warning(FmodResults.describeError(result));
                }

                result = midEq.setParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_BANDWIDTH.asInt(), 0.1f);
                if (!FmodResults.isOk(result)) {
                    log.warning(FmodResults.describeError(result));
                }
            }
            else {
                log.warning("Player " + playerIndex + ": Couldn't add DSP ParamEQ mid to sound system ->" +
                            FmodResults.describeError(result));
            }
        }
        else {
            log.warning("Couldn't create DSP ParamEQ mid. -> " + FmodResults.describeError(result));
        }
    }

    /**
     * Called by initSoundSystem after init, so each start or pause re-initialization creates three
     * new DSPs and replaces the field references; gains saved earlier are not written to the new
     * DSPs here.
     */
    private void createEqualizers() {
        createHighEq();
        createMidEq();
        createLowEq();
    }

    /**
     * Reads the DSP's gain parameter; -1 marks a failed read, which the get*Gain methods turn into
     * -5000.
     */
    private static float getEqGain(DSP eq) {
        FloatBuffer gainBuffer = BufferUtils.newFloatBuffer(1);
        FMOD_RESULT result = eq.getParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_GAIN.asInt(), gainBuffer, null, 0);

        if (!FmodResults.isOk(result)) {
            log.warning(FmodResults.describeError(result));

            return -1f;
        }

        return gainBuffer.get();
    }

    /**
     * Chooses the list of output types to enumerate for the running platform; any platform code
     * not listed falls back to the no-sound outputs.
     */
    private static OutputType[] getPlatformOutputs() {
        switch (FmodEx.getPlatform()) {
            case 0:
                return WindowsOutputs.getOutputs();
            case 1:
                return WindowsOutputs.getOutputs();
            case 3:
                return LinuxOutputs.getOutputs();
            case 5:
                return MacOutputs.getOutputs();
            default:
                return NoSoundOutputs.getOutputs();
        }
    }

    /**
     * Length of the loaded sound as an int, or 0 under modelOff, without a sound, or when the
     * query fails; the loaders store it in playbackTime.
     */
    private int getSoundLength() {
        if (modelOff) {
            return 0;
        }

        if ((sound == null) || sound.isNull()) {
            return 0;
        }

        IntBuffer lms = newFourByteBuffer().asIntBuffer();
        FMOD_RESULT result = sound.getLength(lms, 1);

        if (FmodResults.isOk(result)) {
            return lms.get(0);
        }
        else {
            log.warning(FmodResults.describeError(result));

            return 0;
        }
    }

    /**
     * Returns a new Sound wrapper for whatever the channel is playing, or null without a channel
     * or on failure; releaseSound frees only what this returns.
     */
    private Sound getCurrentSound() {
        if (!hasChannel()) {
            return null;
        }

        Sound currentSound = new Sound();

        FMOD_RESULT result = channel.getCurrentSound(currentSound);

        if (!FmodResults.isOk(result)) {
            return null;
        }

        return currentSound;
    }

    private void initPlayer() {
        // Returns before registering for preferences, so a player created after a library failure
        // never reads seekStep or soundcard ids.
        if (modelOff) {
            return;
        }

        log.info("Init Player " + playerIndex);

        if (!librariesLoaded) {
            if (loadLibraries()) {
                // A native library older than the jar expects switches every player into modelOff.
                if (VERSIONS.NATIVEFMODEX_LIBRARY_VERSION < VERSIONS.NATIVEFMODEX_JAR_VERSION) {
                    log.warning("You are using an old version of NativeFmod library " +
                     VERSIONS.NATIVEFMODEX_LIBRARY_VERSION + ". This program requires " + VERSIONS.NATIVEFMODEX_JAR_VERSION);
                     modelOff = true;
                }
            }
        }
        
        prefs = AppPreferences.getInstance();
        // Registers for preference changes and then calls preferenceChange(null) once, so seekStep
        // and mainSoundcardId are set before start needs them.
        prefs.addChangeListener(this);
        this.preferenceChange(null);
    }

    /**
     * Creates a new system object; start calls this once, while pause reuses the existing system.
     */
    private void createSystem() {
        fmodSystem = new org.jouvieje.FmodEx.System();
        FMOD_RESULT result = FmodEx.System_Create(fmodSystem);
        if (!FmodResults.isOk(result)) {
            log.warning("Player " + playerIndex + ": Couldn't create Sound system -> " + FmodResults.describeError(result));

            return;
        }
    }

    /**
     * Needs devices from getDeviceNames and mainSoundcardId as a valid index into it, or
     * ArrayList.get throws. Output type and driver are chosen before init, and init is asked for
     * 32 channels; the EQs are created afterwards even when init reports an error.
     */
    private void initSoundSystem() {
        RecordDevice mainDevice = (RecordDevice) devices.get(mainSoundcardId);
        setOutputType((FMOD_OUTPUTTYPE) mainDevice.getOutput().getType());
        useDriver(mainDevice);

        FMOD_RESULT result = fmodSystem.init(32, 0, null);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Sound-System successfully initialized.");
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't initialize sound system -> " + FmodResults.describeError(result));
        }

        createEqualizers();
    }

    private boolean hasChannel() {
        // A Channel object can wrap a null native handle, so both the reference and isNull are
        // checked.
        if ((channel == null) || channel.isNull()) {
            return false;
        }

        return true;
    }

    /**
     * Needs a loaded sound. The boolean goes to playSound's paused argument, so play(true) creates
     * the channel paused; volume and loop state are applied before any audio, and applyLoop then
     * finds the channel not loaded (notPaused is false) and unpauses it through resetPitch.
     */
    public final void play(boolean loopMode) {
        if (modelOff) {
            return;
        }

        if ((sound == null) || sound.isNull()) {
            return;
        }

        channel = new Channel();

        FMOD_RESULT result = fmodSystem.playSound(FMOD_CHANNELINDEX.FMOD_CHANNEL_FREE, sound, loopMode, channel);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Start playing " + currentFile);

            // A new channel carries none of this player's settings, so the stored volume and loop
            // state are pushed onto it; tempo, mute and pan are not reapplied.
            setTrim(mainVolume);
            applyLoop(isLooping());
        }
        else {
            log.warning(FmodResults.describeError(result));
        }
    }

    /**
     * Stops playback, then releases the sound the channel reports. sound becomes null only when
     * such a sound exists and its release succeeds, so callers that must drop the reference set it
     * to null themselves.
     */
    private void releaseSound() {
        stop();

        Sound currentSound = getCurrentSound();
        if(currentSound == null) return;
        FMOD_RESULT result = currentSound.release();
        
        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Sound released.");
            sound = null;
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't release sound -> " + FmodResults.describeError(result));
            return;
        }
    }

    /**
     * Selects the driver index recorded in the device entry; initSoundSystem calls setOutputType
     * with the entry's output first so the index refers to that output's drivers.
     */
    private void useDriver(RecordDevice newSource) {
        if (modelOff) {
            return;
        }

        FMOD_RESULT result = fmodSystem.setDriver(newSource.getIndex());
        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": use soundcard " + newSource);
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't use soundcard " + newSource + " -> " +
                        FmodResults.describeError(result));
        }
    }

    /**
     * Writes the gain value as given; callers convert from the 5000-based int scale first.
     */
    private static void setEqGain(DSP eq, float volume) {
        FMOD_RESULT result = eq.setParameter(FMOD_DSP_PARAMEQ.FMOD_DSP_PARAMEQ_GAIN.asInt(), volume);

        if (!FmodResults.isOk(result)) {
            log.warning(FmodResults.describeError(result));

            return;
        }

        log.finest("SetParamEQ to " + volume);
    }

    private void setOutputType(FMOD_OUTPUTTYPE outputType) {
        if (modelOff) {
            return;
        }

        // Device entries may carry no output type; those fall back to autodetect instead of
        // failing.
        if (outputType == null) {
            outputType = FMOD_OUTPUTTYPE.FMOD_OUTPUTTYPE_AUTODETECT;
            log.info("No Output Object available! Use AUTODETECT -> " + outputType);
        }

        FMOD_RESULT result = fmodSystem.setOutput(outputType);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": setOutput to " + outputType + ")");
        }
        else {
            log.warning("Couldn't set output to " + outputType + " -> " + FmodResults.describeError(result));
        }
    }

    /**
     * Stops only the channel and leaves the sound loaded; releaseSound, pause and the loaders
     * build on this.
     */
    public final void stop() {
        if (!hasChannel()) {
            return;
        }

        FMOD_RESULT result = channel.stop();

        if (FmodResults.isOk(result)) {
            fmodSystem.update();
            log.info("Player " + playerIndex + " stopped.");
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't stop -> " + FmodResults.describeError(result));
        }
    }

    /**
     * The sound is released while the system still exists, then the system is closed and released;
     * fmodSystem is not recreated here, so start must run again before this player is used.
     */
    @Override
    public final void close() {
        if (modelOff) {
            return;
        }

        releaseSound();

        FMOD_RESULT result = fmodSystem.close();
        
        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Sound System closed.");
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't close Sound System -> " + FmodResults.describeError(result));
        }
        
        result = fmodSystem.release();
        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Sound System released.");
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't release Sound System -> " + FmodResults.describeError(result));
        }
    }

    /**
     * Steps the cue point backwards. The first call starts cueing at the live channel position and
     * turns looping on; each call then moves back by seekStep with shift held or ten times
     * seekStep without it, and loops a 100-unit window starting at the new point.
     */
    @Override
    public final void setPaused(boolean shiftKeyDown) {
        if (!isOpen()) {
            cuePosition = (int) getLatency();
            cueing = true;
            applyLoop(true);
        }

        // Example with seekStep 20 from position 5000: shift gives 4980, otherwise 4800, and the
        // loop window becomes 4980 to 5080 or 4800 to 4900.
        if ((cuePosition - seekStep) >= 0) {
            if (shiftKeyDown) {
                cuePosition -= seekStep;
            }
            else {
                cuePosition -= (seekStep * 10);
            }

            setLoopPoints(cuePosition, cuePosition + 100);
            setPosition(cuePosition);
        }

        // When the channel is not playing unpaused, resetPitch unpauses it so the cue loop is
        // heard.
        if (!isLoaded()) {
            resetPitch();
        }
    }

    /**
     * Forward counterpart of setPaused with the same start of cueing and the same 100-unit loop
     * window; a step is taken only while cuePosition plus one seekStep stays below playbackTime.
     */
    @Override
    public final void setLooping(boolean shiftKeyDown) {
        if (!isOpen()) {
            cuePosition = (int) getLatency();
            cueing = true;
            applyLoop(true);
        }

        if ((cuePosition + seekStep) < getPlaybackTime()) {
            if (shiftKeyDown) {
                cuePosition += seekStep;
            }
            else {
                cuePosition += (seekStep * 10);
            }

            setLoopPoints(cuePosition, cuePosition + 100);
            setPosition(cuePosition);
        }

        if (!isLoaded()) {
            resetPitch();
        }
    }

    /**
     * Ends cueing so the next cue step starts again from the live position, and turns looping off.
     */
    @Override
    public final void reset() {
        cueing = false;
        applyLoop(false);
    }

    @Override
    public final double getPosition() {
        // Always 0 in this player.
        return 0;
    }

    /**
     * Method for CD compatibility. Reads the FMOD CDTOC Tag and parses for Tracklength.
     */
    @Override
    public final CddbQueryResult getTrackDisplay(String cdDrive) {
        System.out.println("cdDrive = " + cdDrive);
        cdDrive = cdDrive.replaceAll("\\\\", "");

        CddbQueryResult cdInfo = new CddbQueryResult();

        Sound cd = new Sound();
        int cdLength = 0;
        // Opens the whole disc as one stream on this player's system, so start must have run; when
        // it can't be opened the returned info has no tracks.
        FMOD_RESULT result = fmodSystem.createStream(cdDrive, 8192, null, cd);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": CD on device" + cdDrive + " loaded.");

            IntBuffer lengthMs = BufferUtils.newIntBuffer(1);
            result = cd.getLength(lengthMs, 1);
            if (!FmodResults.isOk(result)) {
                log.warning(FmodResults.describeError(result));
            }
            else {
                cdLength = lengthMs.get(0);
            }

            System.out.println("cdLength = " + cdLength);

            // get number of cd tracks
            ByteBuffer tracks = BufferUtils.newByteBuffer(4);
            // Tracks are the stream's subsounds; if they can't be counted, the disc is released
            // and the info is returned without tracks.
            result = cd.getNumSubSounds(tracks.asIntBuffer());

            if (!FmodResults.isOk(result)) {
                log.info("Error while opening cd " + FmodResults.describeError(result));
                cd.release();
                return cdInfo;
            }

            int numTracks = tracks.getInt(0);
            System.out.println("numtracks = " + numTracks);

            IntBuffer numTags = BufferUtils.newIntBuffer(1);
            result = cd.getNumTags(null, numTags);

            System.out.println("numTags = " + numTags.get(0));

            // Lists every tag to standard output for diagnostics; nothing from this loop is kept.
            for (int i = 0; i < numTags.get(0); i++) {
                FMOD_TAG tag = FMOD_TAG.create();
                result = cd.getTag(null, i, tag);
                System.out.println("tag.getName() = " + tag.getName());
                System.out.println("tag.getDataType() = " + tag.getDataType());
            }

            FMOD_TAG cdTag = FMOD_TAG.create();
            // The disc id and CDDB query are set only when this tag carries TOC data; otherwise
            // the paths below embed whatever getDiscId returns at that point.
            result = cd.getTag("CDTOC", 0, cdTag);
            if(result != FMOD_RESULT.FMOD_OK) log.info("No CD Tag!");
            System.out.println("tag.getDataType() = " + cdTag.getDataType());

            if (cdTag.getDataType() == FMOD_TAGDATATYPE.FMOD_TAGDATATYPE_STRING) {
                System.out.println("tag.getData() = " + PointerUtils.toString(cdTag.getData()));
            }

            if (cdTag.getDataType() == FMOD_TAGDATATYPE.FMOD_TAGDATATYPE_CDTOC) {
                System.out.println("create CDDB-Query");

                FMOD_CDTOC toc = FMOD_CDTOC.createView(cdTag.getData());
                cdInfo.setDiscId(computeDiscId(toc));
                cdInfo.setQuery(buildCddbQuery(toc));
                System.out.println("cdInfo = " + cdInfo);
            }

            // prepare the track records of this cd
            ArrayList trOne = new ArrayList();

            for (int i = 1; i <= numTracks; i++) {
                CdTrack cdTrack = new CdTrack();
                cdTrack.setTrackNumber2(i);
                cdTrack.setTitle("Track " + i);
                cdTrack.setAlbum("Unknown CD");
                cdTrack.setTrackNumber2(cdInfo.getTrackLength(i - 1));
                cdTrack.setPath("cd://" + cdDrive + "/" + cdInfo.getDiscId() + "/" + i);
                trOne.add(cdTrack);
            }

            cdInfo.setTracks(trOne);

            // The disc stream is released before returning; loadCdTrack opens the drive again when
            // a track is played.
            cd.release();
            return cdInfo;
        }

        log.warning("Player " + playerIndex + ": Couldn't load cd on " + cdDrive + " -> " + FmodResults.describeError(result));
        return cdInfo;
    }

    @Override
    public final long getLength() {
        if (!modelOff) {
            return length;
        }
        return 0;
    }

    /**
     * Default frequency of the loaded sound from getDefaults, or -1 without a sound or when the
     * query fails; setSpeed scales from this value.
     */
    public final int getFrequency() {
        if (sound == null) {
            return -1;
        }

        FloatBuffer freq = newFourByteBuffer().asFloatBuffer();

        FMOD_RESULT result = sound.getDefaults(freq, null, null, null);
        if (FmodResults.isOk(result)) {
            return (int) freq.get();
        }
        else {
            log.warning(FmodResults.describeError(result));
        }

        return -1;
    }

    /**
     * Converts the DSP gain back to the int scale: 1.0 reads as 5000 and 0.5 as 2500, while a
     * failed read gives -5000.
     */
    public final int getHighGain() {
        float gain = getEqGain(highEq);
        int result = (int) (gain * 5000.0f);

        return result;
    }

    /**
     * Same conversion as getHighGain for the low band.
     */
    public final int getLowGain() {
        float gain = getEqGain(lowEq);
        int result = (int) (gain * 5000.0f);

        return result;
    }

    /**
     * Same conversion as getHighGain for the mid band.
     */
    public final int getMidGain() {
        float gain = getEqGain(midEq);
        int result = (int) (gain * 5000.0f);

        return result;
    }

    /**
     * Tempo in percent as last set, negative after setSync(true); 0 under modelOff.
     */
    @Override
    public final double getTempo() {
        if (!modelOff) {
            return tempo;
        }
        return 0;
    }

    /**
     * Returns the channel position as a percentage of playbackTime, e.g. 50000 of 200000 gives
     * 25.0; with playbackTime 0 the float division yields NaN or Infinity instead of throwing.
     */
    @Override
    public final float getVolume() {
        if (!modelOff) {
            long lengthInMs = getPlaybackTime();
            return getLatency() * 100.0F / lengthInMs;
        }
        return 0;
    }

    /**
     * Returns the channel position, or 0 without a channel or on failure. It also finishes a
     * restart begun by pause: the first call afterwards reloads currentFile, unpauses it and seeks
     * to savedPosition before reading, so whoever polls the position drives the reload.
     */
    @Override
    public final long getLatency() {
        if (!modelOff) {
            if (pendingRestart) {
                pendingRestart = false;
                loadFile(currentFile);
                resetPitch();
                setPosition(savedPosition);
            }
            
            if (!hasChannel())
                return 0;
    
            ByteBuffer position = newFourByteBuffer();
            FMOD_RESULT result = channel.getPosition(position.asIntBuffer(), 1);
    
            if (FmodResults.isOk(result)) {
                return (long) position.getInt(0);
            }
            else {
                log.warning(FmodResults.describeError(result));
                return 0;
            }
        }
        return 0;
    }

    /**
     * The order is required: devices can only be enumerated on an existing system, and
     * initSoundSystem picks its device from the list getDeviceNames builds.
     */
    @Override
    public final void start() {
        if (!modelOff) {
            createSystem();
            getDeviceNames();
            initSoundSystem();
        }
    }

    @Override
    public final boolean isOpen() {
        // Reports whether cueing is active.
        return cueing;
    }

    public final boolean isLooping() {
        return looping;
    }

    @Override
    public final boolean isReady() {
        if (!modelOff) {
            // True while setPitchLock has the channel paused; false under modelOff.
            return paused;
        }
        return false;
    }

    /**
     * True only when the channel reports playing and notPaused is set, so a channel paused through
     * setPitchLock, or left paused by resetState, counts as not loaded.
     */
    @Override
    public final boolean isLoaded() {
        if (modelOff) {
            return false;
        }

        if (!hasChannel()) {
            return false;
        }

        // isPlaying writes a single byte, compared against 1 below.
        ByteBuffer isPlaying = BufferUtils.newByteBuffer(1);

        FMOD_RESULT result = channel.isPlaying(isPlaying);

        if (FmodResults.isOk(result)) {
            if ((isPlaying.get(0) == 1) && notPaused) {
                return true;
            }
        }
        else {
            log.warning("Player " + playerIndex + ": -> " + FmodResults.describeError(result));
        }

        return false;
    }

    /**
     * Bypasses the high band by saving the DSP's current gain and writing 0; lifting the bypass
     * goes through setQuality, which stores and applies the saved gain. highBypassed is written
     * first so setQuality already sees the band as active.
     */
    @Override
    public final void setEnabled(boolean bypassed) {
        highBypassed = bypassed;

        if (bypassed) {
            highGainSaved = getHighGain();
            applyHighGain(0);
        }
        else {
            setQuality(highGainSaved);
        }
    }

    /**
     * Low-band counterpart of setEnabled, restoring through setBufferCount.
     */
    @Override
    public final void setLowEqBypassed(boolean bypassed) {
        lowBypassed = bypassed;

        if (bypassed) {
            lowGainSaved = getLowGain();
            applyLowGain(0);
        }
        else {
            setBufferCount(lowGainSaved);
        }
    }

    /**
     * Mid-band counterpart of setEnabled, restoring through setChannel.
     */
    @Override
    public final void setMidEqBypassed(boolean bypassed) {
        midBypassed = bypassed;

        if (bypassed) {
            midGainSaved = getMidGain();
            applyMidGain(0);
        }
        else {
            setChannel(midGainSaved);
        }
    }

    /**
     * Opens the drive as a stream, or as a sound when async is set, then asks for the subsound of
     * the 1-based trackNumber, so track 3 is index 2; a failed lookup is only logged. playbackTime
     * is measured before play, which uses it for the loop end. Under modelOff true is returned
     * without loading.
     */
    public final boolean loadCdTrack(String fileName, int trackNumber, boolean async) {
        if (modelOff) {
            return true;
        }

        if (fileName == null) {
            return false;
        }

        // resetState pauses and rewinds the old channel and releaseSound frees its sound before
        // the new one is opened; sound is set to null here because releaseSound clears it only on
        // success.
        resetState();
        releaseSound();
        sound = null;

        FMOD_RESULT result;

        /* Open the CD Audio track, and get a handle to it so we can play it as a sound. */
        sound = new Sound();

        if (!async) {
            result = fmodSystem.createStream(fileName, 8192, null, sound);
        }
        else {
            result = fmodSystem.createSound(fileName, 8192, null, sound);
        }

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": CD on device" + fileName + " loaded.");
            result = sound.getSubSound(trackNumber - 1, sound);
            if (!FmodResults.isOk(result)) {
                log.warning("Player " + playerIndex + ": Couldn't get cd track " + trackNumber);
            }
            playbackTime = getSoundLength();
            play(true);

            return true;
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't load soundfile " + currentFile + " -> " +
                        FmodResults.describeError(result));
            sound = null;
            playbackTime = 0;

            return false;
        }
    }

    /**
     * Synchronous load through loadSound.
     */
    @Override
    public final boolean loadFile(String fileName) {
        return loadSound(fileName, false);
    }

    public final boolean loadSound(String fileName, boolean async) {
        if (modelOff) {
            return true;
        }

        if (fileName == null) {
            return false;
        }

        currentFile = fileName;

        Pattern pattern = Pattern.compile("(cd://){1}(.*)(/)(.*)(/)(.*)");
        Matcher matcher = pattern.matcher(fileName);
        boolean matches = matcher.matches();

        if (matches) {
            MatchResult match = matcher.toMatchResult();
            String cdDrive = match.group(2);
            String discId = match.group(4);
            int trackNumber = Integer.parseInt(match.group(6));

            return loadCdTrack(cdDrive, trackNumber, false);
        }
        else if (fileName.endsWith("cda")) {
            // Track files named like "D:\track03.cda": the parent "D:\" loses its backslash to
            // become "D:", and the text between "track" and the last dot gives 3. The search for
            // "track" is case-sensitive, and non-numeric text logs and returns false.
            File f = new File(fileName);
            String cdDrive = f.getParent();
            cdDrive = cdDrive.replaceAll("\\\\", "");
            int trackIndex = fileName.indexOf("track");
            int extIndex = fileName.lastIndexOf(".");
            int trackNumber = 0;
            try {
                trackNumber = Integer.parseInt(fileName.substring(trackIndex + 5, extIndex));
            }
            catch (NumberFormatException ex) {
                log.log(Level.WARNING, "", ex);
                return false;
            }
            return loadCdTrack(cdDrive, trackNumber, false);
        }

        // Same teardown as in loadCdTrack before a regular file is opened.
        resetState();
        releaseSound();
        sound = null;

        FMOD_RESULT result;

        sound = new Sound();

        // Synchronous loads use createStream and async ones createSound, both with the same mode
        // flags.
        if (!async) {
            result = fmodSystem.createStream(fileName, 1 + 64, null, sound);
        }
        else {
            result = fmodSystem.createSound(fileName, 1 + 64, null, sound);
        }
        
        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Soundfile " + fileName + " loaded.");
            currentFile = fileName;
            // Starts the new channel, then records the sound's length for cueing, loop ends and
            // percentage positions.
            play(true);
            playbackTime = getSoundLength();

            return true;
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't load soundfile " + fileName + " -> " +
                        FmodResults.describeError(result));
            sound = null;
            playbackTime = 0;

            return false;
        }
    }

    /**
     * Mutes or unmutes the current channel; the state is not stored, so play does not reapply it
     * to a new channel.
     */
    @Override
    public final void setRepeat(boolean repeated) {
        if (modelOff) {
            return;
        }

        if (!hasChannel()) {
            return;
        }

        FMOD_RESULT result = channel.setMute(repeated);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": mute = " + repeated);
        }
        else {
            log.warning(FmodResults.describeError(result));
        }
    }

    @Override
    public final void setShuffle(boolean shuffle) {
        log.info("Not yet implemented.");
    }

    /**
     * Pauses or resumes the channel. paused and notPaused change only when the call succeeds, and
     * pausing zeroes waveBuffer.
     */
    @Override
    public final void setPitchLock(boolean locked) {
        if (modelOff) {
            return;
        }

        if (!hasChannel()) {
            return;
        }

        FMOD_RESULT result = channel.setPaused(locked);

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": pause " + locked);
            paused = locked;
            notPaused = !paused;

            if (paused) {
                waveBuffer.put(0, 0f);
                waveBuffer.put(1, 0f);
            }
        }
        else {
            log.warning("Player " + playerIndex + ": " + FmodResults.describeError(result));
        }
    }

    /**
     * tempo2 is a percentage of the sound's default frequency: at 44100 Hz, 110 gives 44100 * 110
     * / 100 = 48510. tempo is stored before the channel check, but play does not reapply it to a
     * new channel.
     */
    @Override
    public final void setSpeed(double tempo2) {
        if (modelOff) {
            return;
        }

        tempo = tempo2;

        if (!hasChannel()) {
            return;
        }

        int frequency = getFrequency();
        int newFrequency = (int) ((frequency * tempo2) / 100);
        FMOD_RESULT result = channel.setFrequency(newFrequency);

        if (FmodResults.isOk(result)) {
            log.finest("Player " + playerIndex + ": Pitch " + tempo2 + "(" + newFrequency + ")");
        }
        else {
            log.warning(FmodResults.describeError(result));
        }
    }

    /**
     * Lowers tempo by delta through setSpeed, e.g. 100 with delta 2 gives 98.
     */
    @Override
    public final void setVolumeLevel(double delta) {
        if (modelOff) {
            return;
        }

        if (pitchEnabled) {
            setSpeed(tempo - delta);
        }
    }

    /**
     * Raises tempo by delta through setSpeed, e.g. 100 with delta 2 gives 102.
     */
    @Override
    public final void setPan(double delta) {
        if (modelOff) {
            return;
        }

        if (pitchEnabled) {
            setSpeed(tempo + delta);
        }
    }

    /**
     * Unpauses the channel through setPitchLock(false); cue steps and applyLoop call it to make
     * the channel audible.
     */
    @Override
    public final void resetPitch() {
        if (modelOff) {
            return;
        }

        setPitchLock(false);
    }

    /**
     * With reverse set, the current tempo is negated before setSpeed, so 100 becomes -100 and the
     * frequency is negative; without it the absolute value is restored.
     */
    @Override
    public final void setSync(boolean reverse) {
        if (modelOff) {
            return;
        }

        if (reverse) {
            setSpeed(getTempo() * (-1));
        }
        else {
            setSpeed(Math.abs(getTempo()));
        }
    }

    /**
     * Refreshes seekStep and this player's main soundcard index; a new index takes effect only the
     * next time initSoundSystem runs, in start or pause.
     */
    public void preferenceChange(PreferenceChangeEvent arg0) {
        seekStep = prefs.getFrameSearchLength();
        int latency = prefs.getLatency();
        mainSoundcardId = prefs.getMainSoundcardId(playerIndex);
        int monitorSoundcardId = prefs.getMonitorSoundcardId(playerIndex);
    }

    /**
     * Restarts the audio system in place: saves the position, pauses and releases the sound,
     * closes fmodSystem and re-initializes it on the current main soundcard, then sets
     * pendingRestart so the next getLatency reloads the file and seeks back.
     */
    @Override
    public final void pause() {
        if (modelOff) {
            return;
        }

        // Read before resetState, which rewinds the channel to 0.
        savedPosition = (int) getLatency();
        resetState();
        releaseSound();
        FMOD_RESULT result = fmodSystem.close();

        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Sound-System closed.");
        }
        else {
            log.warning("Player " + playerIndex + ":Couldn't close Sound-System -> " + FmodResults.describeError(result));
        }
        // The old channel came from the closed system, so it is dropped and hasChannel reports
        // false until the reload.
        channel = null;
        initSoundSystem();
        pendingRestart = true;
    }
    
    @Override
    public final void setEqualizer(boolean enable, float q, float lowGain, float midGain, float highGain, float f, float f2) {
    }

    /**
     * Only stores millis as the value getLength returns; the playback position is not changed.
     */
    @Override
    public final void seek(long millis) {
        length = millis;        
    }

    /**
     * Passes cuePosition to seek, so getLength then returns the cue point.
     */
    @Override
    public final void release() {
        seek(cuePosition);
    }

    @Override
    public final void setCue(boolean bypass, double position, double reverseFactor, double random, double lowGain, boolean filter) {
    }

    /**
     * Sets the high-band gain on the 5000-based scale, e.g. 7500 gives DSP gain 1.5. The value is
     * always saved; while the band is bypassed it is applied only when the bypass is lifted.
     */
    @Override
    public final void setQuality(int quality) {
        if (modelOff) {
            return;
        }
        highGainSaved = quality;
        if(highBypassed) return;
        applyHighGain(quality);
    }

    /**
     * Does nothing until the DSP exists, so gains set before start only reach highGainSaved.
     */
    private void applyHighGain(int gain) {
        float value = gain / 5000f;
        if (highEq != null) {
            setEqGain(highEq, value);
        }
    }

    /**
     * Low-band counterpart of setQuality, saving to lowGainSaved.
     */
    @Override
    public final void setBufferCount(int bufferCount) {
        if (modelOff) {
            return;
        }
        lowGainSaved = bufferCount;
        if(lowBypassed) return;
        applyLowGain(bufferCount);
    }

    private void applyLowGain(int gain) {
        float value = gain / 5000f;
        if (lowEq != null) {
            setEqGain(lowEq, value);
        }
    }

    /**
     * Mid-band counterpart of setQuality, saving to midGainSaved.
     */
    @Override
    public final void setChannel(int loopHighPassGain) {
        if (modelOff) {
            return;
        }
        midGainSaved = loopHighPassGain;
        if(midBypassed) return;
        applyMidGain(loopHighPassGain);
    }

    private void applyMidGain(int gain) {
        float value = gain / 5000f;
        if (midEq != null) {
            setEqGain(midEq, value);
        }
    }

    @Override
    public final void setLoopCount(int loopCount) {        
    }

    /**
     * Sets the loop points from loopStart and loopEnd, filling loopEnd with playbackTime when it
     * is 0, then switches loop mode and unpauses the channel if it isn't playing unpaused. Because
     * loopEnd is written back, the length taken the first time stays the end until loopEnd is
     * changed.
     */
    @Override
    public final void applyLoop(boolean on) {
        if(loopEnd == 0){
            loopEnd = getPlaybackTime();
        }
        setLoopPoints((int) loopStart, (int) loopEnd);
        
        applyLoopMode(on);

        if (!isLoaded()) {
            resetPitch();
        }
    }

    /**
     * Sets the mode on the sound as well as on the channel, and only the channel's result decides
     * looping. Needs a loaded sound and a channel, since neither is null-checked here.
     */
    public final void applyLoopMode(boolean on) {
        if (modelOff) {
            return;
        }
        int loopMode = 2;
        
        if(on == false){
            loopMode = 1;            
        }
        sound.setMode(loopMode);
        FMOD_RESULT result = channel.setMode(loopMode);
        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Loop on = " + on);
            // looping records the mode that was set on the channel.
            looping = on;
        }
        else {
            log.warning("Couldn't set loop on = " + on + " -> " + FmodResults.describeError(result));
            looping = false;
        }
    }
    
    /**
     * -1 for either end means the sound's start or playbackTime. Both ends use the same unit
     * argument as setPosition and getLatency, so cue positions pass straight through.
     */
    public final void setLoopPoints(int loopstart, int loopend) {
        if (modelOff) {
            return;
        }

        if (!hasChannel()) {
            return;
        }

        if (loopstart == -1) {
            loopstart = 0;
        }
        if (loopend == -1) {
            loopend = (int) getPlaybackTime();
        }
        
        channel.setLoopPoints(loopstart, 1, loopend, 1);
        FMOD_RESULT result = sound.setLoopPoints(loopstart,1, loopend, 1);
        
        if (!FmodResults.isOk(result)) {
            log.warning("Couldn't set loop points. loopStart= " + loopstart+ " - loopEnd=" + loopend + " -> " +
                        FmodResults.describeError(result));
            return;
        }
        else {
            log.info("Player " + playerIndex + ": loopStart=" + loopstart + " - loopEnd=" + loopend);
        }
    }

    /**
     * masterVolume is divided by 10000, so 10000 gives 1.0 and 2500 gives 0.25; it is stored
     * before the channel check so play applies it to the next channel.
     */
    @Override
    public final void setTrim(int masterVolume) {
        if (modelOff) {
            return;
        }

        mainVolume = masterVolume;

        if (!hasChannel()) {
            return;
        }
        float volume = (float) (masterVolume / 10000.0);
        FMOD_RESULT result = channel.setVolume(volume);

        if (FmodResults.isOk(result)) {
            log.fine("Player " + playerIndex + ": setMainVolume: " + masterVolume);
        }
        else {
            log.warning("Player " + playerIndex + ": " + FmodResults.describeError(result));
        }
    }

    @Override
    public final void setLowGain(int gain) {
    }

    /**
     * Maps gain to channel pan: 0 gives -1, 5000 gives 0 and 10000 gives 1. The pan is not stored,
     * so play does not reapply it to a new channel.
     */
    @Override
    public final void setMidGain(int gain) {
        if (modelOff) {
            return;
        }

        if (!hasChannel()) {
            return;
        }
        float value = (gain / 5000f) - 1;
        
        FMOD_RESULT result = channel.setPan(value);

        if (FmodResults.isOk(result)) {
            log.fine("Player " + playerIndex + ": Set Pan (" + gain + "/" + value+  ")");
        }
        else {
            log.warning(FmodResults.describeError(result));
        }
    }

    /**
     * fraction is a percentage of playbackTime: 25 of 200000 gives position 50000.
     */
    @Override
    public final void setCrossfade(float fraction) {
        if (modelOff) {
            return;
        }
        if (!hasChannel()) {
            return;
        }

        long lengthInMs = getPlaybackTime();

        int newPosition = (int) ((fraction * lengthInMs) / 100);

        setPosition(newPosition);
    }

    /**
     * Narrows position to int before seeking the channel, using the same unit argument as
     * getLatency.
     */
    @Override
    public final void setPosition(long position) {
        if (modelOff) {
            return;
        }

        if (!hasChannel()) {
            return;
        }

        FMOD_RESULT result = channel.setPosition((int) position, 1);
        if (FmodResults.isOk(result)) {
            log.info("Player " + playerIndex + ": Set Time =  " + position + "ms");
        }
        else {
            log.warning("Player " + playerIndex + ": Couldn't set time = " + position + " ms -> " +
                        FmodResults.describeError(result));
        }
    }

    /**
     * Pauses and rewinds the current channel, then clears both pause flags so isLoaded and isReady
     * report false; the loaders and pause run it before releasing the sound.
     */
    public final void resetState() {
        if (modelOff) {
            return;
        }
        setPitchLock(true);
        setPosition(0);
        paused = false;
        notPaused = false;
    }
    
    public static float loadTrack() {
        log.info("not yet implemented");
        return 0f;
    }
}
