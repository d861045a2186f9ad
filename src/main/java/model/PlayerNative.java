/*
 * Binds Java to a native audio engine: a static initializer chooses and loads a platform-specific
 * native library, and the class then exposes that engine as static native methods that mostly take
 * a player or channel id. A few Java wrappers guard native calls, turning a missing native binding
 * or a status other than 1 into false or a log entry. They also keep the static initialized flag
 * that initAudioEngine checks before calling InitPlayer4. Two static maps hold
 * NotificationListener and BeatTrackListener sets per id, and NotificationCallback and
 * updateBeatList fan events out to them. Every synchronized method here is static, Command
 * included, so they all share the PlayerNative class lock.
 */
package model;

import com.bley.java.lang.SystemProperties_HC;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.model.Player_IF;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.pn.BeatTrackListener;
import com.solvato.model.pn.Frequency;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.pn.NativeSwingSetter;
import com.solvato.model.pn.NotificationListener;
import com.solvato.model.pn.NotificationType;
import com.solvato.model.pn.ScratchingQuality;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.model.pn.WaveAnalyzerOptions;
import com.solvato.model.pn.WaveAnalyzerResult;
import com.solvato.util.HC_OS;

import java.awt.Frame;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import model.playernative.gotcha.Gotcha;

/**
 * Every member is static except command, which only forwards to the static Command.
 */
public class PlayerNative extends Gotcha {

    public static int FLAG_1 = 1;
    public static int FLAG_2 = 2;
    public static int FLAG_4 = 4;

    public static int MODE_NONE = 0;
    public static int MODE_DEFAULT = 2;

    /**
     * Server protocol and format for MixDownopenFileURL when streaming: the protocols carry the
     * StreamingServer ids, and the stream format stays apart from the file format ids
     * that MixDownqueryFormats lists.
     */
    public static int PROTOCOL_SHOUTCAST = 1;
    public static int PROTOCOL_ICECAST = 2;
    public static int FORMAT_STREAMING = -2;

    /**
     * Shared by the static initializer and the Java wrappers below for load, init and
     * status-failure messages.
     */
    private static Logger logger = Logger.getLogger(PlayerNative.class.getName());
    /**
     * Written only by initAudioEngine, initPlayerOld and setInitialized; a native call alone never
     * changes it.
     */
    private static boolean initialized = false;
    /**
     * Keyed by player or channel id; stays null until addNotifyCallbackListener first runs.
     */
    private static HashMap<Integer, HashSet<NotificationListener>> notificationListeners = null;

    /**
     * Both tasks start null and change only through their setters; fgj4i94p05 is what runs them.
     */
    private static Runnable demoPhase2Task;
    private static Runnable demoPhase1Task;

    static {
        try {
            Boolean.parseBoolean(System.getProperty("solvato.pn.debug","false"));
        }
        catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }


        // When MODEL_OFF is already set nothing is loaded, so any native method here would throw
        // UnsatisfiedLinkError if called.
        if (!Player_IF.MODEL_OFF) {

            try {
                // Architecture codes other than 0 and 1 match neither branch, so no library is
                // loaded and no message is shown.
                if (SystemProperties_HC.getCPUArchitecture() == 0) { //32bit
                    if (HC_OS.isMacOSX()) {
                        // The name stays PlayerNative unless getOSArchitecture returns 1; in that
                        // case isMacOSX108OrHigher chooses between the Video and plain Intel
                        // builds.
                        String libName = "PlayerNative";
                        if (SystemProperties_HC.getOSArchitecture() == 1) {

                                if (HC_OS.isMacOSX108OrHigher()) {
                                    libName = "PlayerNativeVideoIntel";
                                } else {
                                    libName = "PlayerNativeIntel";
                                }

                        }
                        logger.info(String.format("Loading 32-bit macOS lib %s", libName));
                        // loadLibrary takes a bare name and resolves it through java.library.path
                        // with the platform's file naming, whereas the iOS branches use
                        // System.load with a file name.
                        System.loadLibrary(libName);
                    } else if (HC_OS.isIOS()) {
                        logger.info("iOS: libPlayerNative (32bit) laden...");
                        System.load("libPlayerNative.a");
                    } else {
                        logger.info("Loading 32-bit lib PlayerNative");
                        System.loadLibrary("PlayerNative");
                    }
                } else if (SystemProperties_HC.getCPUArchitecture() == 1) { //64bit
                    if (HC_OS.isMacOSX()) {
                        String libName = null;

                        // An OS architecture of 2 selects the Arm64 video build, 1 selects an
                        // Intel build split by isMacOSX108OrHigher, and any other value falls back
                        // to PlayerNative64.
                        if (SystemProperties_HC.getOSArchitecture() == 2) {
                            libName = "PlayerNativeVideoArm64";
                        } else if (SystemProperties_HC.getOSArchitecture() == 1) {
                            if (HC_OS.isMacOSX108OrHigher()) {
                                libName = "PlayerNativeVideoIntel64";
                            } else {
                                libName = "PlayerNativeIntel64";
                            }
                        } else {
                            libName = "PlayerNative64";
                        }
                        logger.info(String.format("Loading 64-bit macOS lib %s", libName));

                        System.loadLibrary(libName);

                    } else if (HC_OS.isWindows() || HC_OS.isLinux()) {
                        System.loadLibrary("PlayerNative64");
                        logger.info("PlayerNative64 lib loaded.");

                    } else if (HC_OS.isIOS()) {
                        logger.info("iOS lib laden...");
                        System.load("libPlayerNative.a");
                    } else {
                        // An unrecognised OS on a 64-bit CPU gets the dialog without a cause, so
                        // the message has no detail line, and MODEL_OFF is left unchanged on this
                        // path.
                        showUnspportedArchitectureMessage(null);
                    }
                }
            } catch (UnsatisfiedLinkError ex) {
                logger.log(Level.WARNING, "Couldn't load native library! Switch off backend (MODEL_OFF=true)", ex);
                Player_IF.MODEL_OFF = true;
                showUnspportedArchitectureMessage(ex);
            }
        }
    }

    /**
     * Looks up the set for playerID and passes each listener the NotificationType mapped from
     * type, plus param1. An id with no set does nothing, and 1 is returned either way. Because it
     * holds the class lock, it cannot run while a listener is being added or removed.
     */
    public static synchronized int NotificationCallback( int playerID, int type, long param1) {
        HashSet<NotificationListener> listeners = notificationListeners.get(playerID);
        if (listeners != null) {
            for (NotificationListener l : listeners) {
                l.notifyPlayerNativeEvent(NotificationType.valueOf(type),param1);
            }
        }
        return 1;
    }

    /*
     * Hier kann sich der Channel seine PlayerNativeListener registrieren
     */
    public static synchronized long addNotifyCallbackListener(int channeID, NotificationListener l) {
        // The map is created lazily on the first registration, with a small initial capacity.
        if (notificationListeners == null) {
            notificationListeners = new HashMap<>(2);
        }
        // There is one set per channel id. HashSet ignores a listener that is added twice, so a
        // duplicate add still returns 1 and that listener is called once per event.
        if (notificationListeners.get(channeID)==null) {
            notificationListeners.put(channeID, new HashSet<NotificationListener>(3));
        }

        notificationListeners.get(channeID).add(l);

        return 1;
    }

    /**
     * Returns true only when the listener was in that id's set; the set stays in the map even
     * after its last listener is removed.
     */
    public static synchronized boolean removeNotifyListener( int channelID, NotificationListener l) {
        HashSet<NotificationListener> listeners = notificationListeners.get(channelID);
        if (listeners != null) {
            if (listeners.remove(l)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds HTML text because it goes to showHTMLMessageDialog; when a link error is given, its
     * message is appended after two line breaks.
     */
    private static void showUnspportedArchitectureMessage(UnsatisfiedLinkError ex) {
        String title = "Error";
        String msg = "Couldn't initialising audio engine...";
        if (ex != null) {
            msg += "<br><br>"+ex.getMessage();
        }

        Frame owner = null;

        // getFrames returns an empty array when no frame exists, so indexing [0] throws; the
        // exception is swallowed and owner stays null.
        try {
            owner = JFrame.getFrames()[0];
        }
        catch (Exception er) {}

        // With no existing frame, a blank JFrame becomes the dialog owner, with EXIT_ON_CLOSE as
        // its close operation.
        if (owner == null) {
            owner = new JFrame("");
            ((JFrame)owner).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }


        UMJOptionPane.showHTMLMessageDialog(owner, 300, msg, title);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Passes one beat-tracking update to every BeatTrackListener registered for playerID, and
     * returns 1 even when none are registered. The argument order changes on the way:
     * setBeatEvents receives beatEvents, percent and done, then beatInterval and beatPhaseShift.
     */
    public static synchronized int updateBeatList( int playerID, boolean done, ArrayList<BeatEvent> beatEvents, double percent, double beatInterval, double beatPhaseShift) {
        HashSet<BeatTrackListener> listeners = beatTrackListeners.get(playerID);
        if (listeners != null) {
            for (BeatTrackListener l : listeners) {
                l.setBeatEvents(beatEvents,percent, done, beatInterval, beatPhaseShift);
            }
        }

        return 1; //success
    }
    /**
     * Stays null until addBeatTrackQueueListener first runs; updateBeatList and both registration
     * methods read it under the class lock.
     */
    private static HashMap<Integer, HashSet<BeatTrackListener>> beatTrackListeners = null;

    public static synchronized long addBeatTrackQueueListener( int channelNumber, BeatTrackListener l) {
        if (beatTrackListeners == null) {
            beatTrackListeners = new HashMap<>(2);
        }
        // Works like the notification map: one HashSet per channel number, so adding the same
        // listener twice has no extra effect.
        if (beatTrackListeners.get(channelNumber)==null) {
            beatTrackListeners.put(channelNumber, new HashSet<BeatTrackListener>(3));
        }

        beatTrackListeners.get(channelNumber).add(l);

        return 1;
    }

    /**
     * Returns false when the id has no set or the listener was not in it.
     */
    public static synchronized boolean removeBeatTrackQueueListener(int playerID, BeatTrackListener l) {
        HashSet<BeatTrackListener> listeners = beatTrackListeners.get(playerID);
        if (listeners != null) {
            if (listeners.remove(l)) {
                return true;
            }
        }
        return false;
    }

    public static native long setupBeatOptions(int playerID, float beatDistance, float phaseShift);
    public static native long setupBeatOptionsEx(int playerID, float beatDistance, float phaseShift, boolean bVinylMode);

    public static native long startBeatTracking(int playerID, boolean useCache);

    /**
     * Calls the native InitPlayer4 with the ids taken from the quality and frequency enums. For
     * example, a first call that returns 0 leaves initialized false, so the next call tries the
     * native init again.
     */
    public static long initAudioEngine(int soundSystem, MixerQuality mixerQuality, TimeStretchingQuality timeStretchingQuality, Frequency freq) {
        if (!initialized) {
            logger.info(String.format("Init AudioEngine: SoundSystem:%s, Mixer-Quality:%s, Frequency:%s TimeStretchingQuality:%s", soundSystem, mixerQuality, freq, timeStretchingQuality));
            long succInt = 0;
            // Catching NoClassDefFoundError leaves succInt at 0, so the caller receives 0 and the
            // flag stays false.
            try {
                succInt = InitPlayer4(soundSystem, mixerQuality.getId(),freq.getFrequency(),timeStretchingQuality.getId());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            // Only a status of exactly 1 marks the engine as ready; any other value is passed back
            // unchanged.
            if (succInt == 1) {
                initialized = true;
            }
            return succInt;
        }
        // When already initialized, returns 1 without calling native code, so settings passed on a
        // second call have no effect.
        return 1;
    }

    /**
     * Clearing the flag lets initAudioEngine or initPlayerOld reach the native init again;
     * cleanupPlayer does not clear it.
     */
    public static void setInitialized(boolean b) {
        initialized = b;
    }

    /**
     * This native is called by initAudioEngine with the enum ids converted to ints.
     */
    public static native long InitPlayer4(int soundSystem, int mixer_Quality, int frequenz, int TimeStreching_Quality);

    public static native long InitPlayer3( final int config, final int recordbuffer, final int playerbuffer );

    /**
     * Private native, called only by initPlayerOld.
     */
    private static native long InitPlayer();

    @Deprecated()
    public static boolean initPlayerOld() {
        if (!initialized) {
            long succInt = 1;
            if ((succInt = PlayerNative.InitPlayer()) == 1) {
                logger.config("PlayerNative Library initialized.");
                initialized = true;
            } else {
                logger.warning("PlayerNative Library couldn't be initialized. ERROR-CODE="+succInt);
                initialized = false;
            }
        }
        return initialized;
    }

    /**
     * Returns false for any native status other than 1, and also when SetDumpFolder has no native
     * binding; that link error is logged at info level only.
     */
    public static boolean setDumpFolder( String folder ) {
        try {
           if (SetDumpFolder(folder) != 1) {
               return false;
           }
        }
        catch (UnsatisfiedLinkError ex) {
            logger.info("setDumpFolder = "+ex);
            return false;
        }

        return true;
    }

    public static native long SetDebug( boolean enable );

    private static native long SetDumpFolder( String _dumpFolder);

    /**
     * Calls the native cleanup first and logs afterwards; the native status is discarded and
     * initialized keeps its value.
     */
    public static void cleanupPlayer() {
        CleanupPlayer();
        logger.info("CleanUp Player...");
    }
    private static native long CleanupPlayer();


    public static native long InitPlayer2( int soundsystem );

    private static native long CalcSongLength( byte[] filename, IntBuffer iSongLen, int bytesneeded );

    /**
     * Forwards to the String-based native; the byte[] overload with the same name is private, so
     * outside callers always use the Unicode path.
     */
    public static long CalcSongLength( String file, IntBuffer iSongLen, int bytesneeded  ) {

        long ret = CalcSongLengthUnicode(file,iSongLen,bytesneeded);

        return ret;
    }
    private static native long CalcSongLengthUnicode( String file, IntBuffer iSongLen, int bytesneeded  );

    @Deprecated()
    public static native long CalcReplayGain( final byte[] filename, final FloatBuffer amp, final int bytesneeded, final NativeSwingSetter swingSetter );

    @Deprecated()
    public static native long CalcReplayGainUnicode( final String filename, final FloatBuffer amp, final int bytesneeded, final NativeSwingSetter swingSetter, final IntBuffer error );

    @Deprecated()
    public static native long CalcBPM( final byte[] filename, final FloatBuffer amp, final int bytesneeded, NativeSwingSetter swingSetter );

    @Deprecated()
    public static native long CalcBPMUnicode( String file, final FloatBuffer iamp, final int bytesneeded, final NativeSwingSetter swingSetter, final IntBuffer iretval, int fxtype, ArrayList<BeatEvent> beatEvents);

    @Deprecated()
    public static native long CalcSilenceDBUnicode( String file, final IntBuffer iSongLen, final int bytesneeded, float db );

    public static native String[] getCDTracks( String lpszDrive, boolean onlyCDDATracks);


    public static native long CalcSongLengthRaw( int bufferSize, IntBuffer iSongLen, int len );

    @Deprecated()
    public static native long CalcWaveForm( long hwd, long wave, ByteBuffer buffer, int with, double scale );

    public static native long OpenFileUnicode( String file );

    /**
     * CloseFile and GetSongLength take a long hwd, whereas the playback natives below take an int
     * handle or playerID.
     */
    public static native long CloseFile( long hwd );

    public static native long GetSongLength( long hwd, IntBuffer iLen );

    public static native long AnalyzeData( NativeSwingSetter swingSetter, IntBuffer samples, long len, WaveAnalyzerOptions waOptions, WaveAnalyzerResult waResult, boolean stereo );
    public static native long GetLength( int handle, IntBuffer iLen, int bytesneeded );

    public static native long GetLevels( int handle, IntBuffer iRetVal, int bytesneeded );

    public static native long GetBPM( int playerID, FloatBuffer iretval, int bytesneeded );

    public static native long GetPosition( int handle, IntBuffer iPos, int len );

    public static native long SetPosition( int handle, int pos );

    public static native long SetGain( int handle, int gain );

    public static native long SetPan( int handle, int pan );

    @Deprecated()
    public static native long SetFrequencyPitch( int handle, int freq );

    public static native long SetFrequencyPitchEx( int handle, double freq );


    public static native long SetScratchMode( int handle, boolean on );

    /**
     * The public String overload forwards to LoadUnicode; the byte[] Load is private, so overload
     * resolution keeps outside callers on the Unicode native.
     */
    public static long Load( int handle, String file, int encoding, int preload ) {
        return LoadUnicode(handle, file, encoding, preload);
    }

    public static native long LoadUnicode( int handle, String file, int encoding, int preload );

    private static native long Load( int handle, final byte[] file, int encoding, int preload );

    public static native long SetLoopPoints( int handle, long pointA, long pointB  );

    public static native long SetLoop( int handle, boolean on, boolean beatMode );

    public static native long GetCDInfo( final byte[] drive, final IntBuffer iretval, int retvalLen, final ByteBuffer title, int titleLen, final ByteBuffer artist, int artistLen );

    public static native long SetPitchShifter( int handle, float scale );

    public static native String GetVersion();

    public static native long SetMute( int handle, boolean on );

    public static native long SetMuteMonitor( int handle, boolean on );

    public static native long SetVolume( int handle, int volume );
    public static native long FrameSearchForward( int playerID, int framelen );

    public static native long FrameSearchBackward( int playerID, int framelen );

    public static native long Play( int handle, boolean on );

    public static native long Stop( int handle );

    public static native boolean IsPlaying( int playerID );

    public static native long SetEqHigh( int playerID, int value );

    public static native long SetEqMid( int playerID, int value );

    public static native long SetEqLow( int playerID, int value );

    public static native long SetVolumeMonitor( int playerID, int value );

    public static native long SetReverse( int playerID, boolean on );

    public static native long GetVolume( int playerID, IntBuffer iRetVal, int len );

    public static native long SetCutOff( int playerID, int value );

    public static native long SetResonance( int playerID, int value );

    public static native long SetFrameSearchLength( int playerID, int value );

    public static native long GetVolumeMonitor( int playerID, IntBuffer iretval, int len );

    public static native long SetMasterVolume( int value );

    public static native long SetMasterGain( int value );

    public static native String GD();

    public static native boolean ISFA( int value );

    public static native long SKF( byte[] key, byte[] value );

    public static native long SKFU( String key, long len );

    public static native long TKF( byte[] key, byte[] value );

    public static native long TKFU( String key, long len );

    public static native long SetFlanger( int playerID, boolean on, float mix, float depth, float rate, float freq );

    public static native long SetMasterEq( int type, int value, boolean on  );

    public static native long AddMasterEq( float band, float value  );

    public static native long SetBufferSizesMS( int playerID, int value );

    public static native long SetRecordBufferSizesMS( int value );

    public static native long SetTimeStretcher( int playerID, int type );

    public static native boolean IsLooping( int playerID  );

    public static native long ASIOControlPanel();


    /**
     * Each of these helpers sends Command a fixed command string and returns its reply, so it
     * waits on the same class lock as the listener methods.
     */
    public static String GetSoundcards() { return Command("GetSoundcards()"); }
    public static String GetFirstOutputSoundcards() { return Command("GetFirstOutputSoundcards()"); }
    public static String GetSoundcardsIndex() { return Command("GetSoundcardsIndex()"); }
    public static String GetASIODrivers() { return Command("GetASIODrivers()"); }

    /**
     * A synchronized static native method takes the PlayerNative class lock before entering native
     * code, so concurrent Command calls run one at a time.
     */
    public static synchronized native String Command( String cmd );

    public static native long EnableLowPass( int playerID, boolean on );

    public static native long EnableHighPass( int playerID, boolean on );

    public static native long SetHighPassCutOff( int playerID, int value );

    public static native long SetHighPassResonance( int playerID, int value );

    public static native long Unload( int playerID );

    /* Sampler */
    public static native long SetupSampler( int samples );

    public static native long LoadSample( int playerID, final byte[] file );

    public static native long LoadSampleUnicode( int playerID, final String file );

    public static native long LoadSampleAdvanced( int playerID, final String file, boolean songsamoothing );

    public static native long PlaySample( int playerID, boolean stop );

    public static native long UnloadSample( int playerID );

    public static native long SetSampleVolume( int playerID, int volume );

    public static native long SetSampleMode( int playerID, boolean start );

    public static native long SetSampleModeEx( int playerID, boolean start, int timeout, int loopStartPos );

    public static native long SetSamplePosition( int playerID, int pos );

    public static native long GetSamplePosition( int playerID, IntBuffer iretval, int len );

    public static native long GetSampleLength( int playerID, IntBuffer iPos );

    public static native int SetEcho( int playerID, boolean on, double delay, double panDelay, double wet, double dry );

    public static native long SetMemDumpDirectory( byte[] dir );

    public static native long DFN( String dll );

    public static native long DDN( String dll );

    public static int rgjkh454dsg(final int phase) { throw new NullPointerException();}


    public static Runnable getDemoPhase1Runnable() {
        return demoPhase1Task;
    }

    public static void setDemoPhase1Runnable(Runnable _demoPhase1Runnable) {
        demoPhase1Task = _demoPhase1Runnable;
    }

    public static Runnable getDemoPhase2Runnable() {
        return demoPhase2Task;
    }

    public static void setDemoPhase2Runnable(Runnable _demoPhase2Runnable) {
        demoPhase2Task = _demoPhase2Runnable;
    }

    /**
     * Runs demoPhase1Task when phase is 1 and demoPhase2Task for any other value, then returns 1.
     * The matching setter must have stored a task first, because both fields start null.
     */
    public static int fgj4i94p05(final int phase) {
        if (phase == 1 ) { demoPhase1Task.run(); }
        else { demoPhase2Task.run(); }
        return 1;
    }

    public static native long SetJava( String dll );

    public static native String GetTone( int dll );

    /**
     * The MixDown natives take no player id, unlike the PlayerMixDown natives below, which take
     * playerIdm.
     */
    public static native long MixDownsetup( int samplerate, int bits );

    public static native String MixDownqueryFormats();

    public static native String MixDownqueryBitrates();

    public static native String MixDownqueryXMLDescription();

    public static native long MixDownopenFileURL(String file,int format, int bitrate, String artist, String title, int grouping, int composer, String url, String host, String comment, String genre, boolean vbr);

    public static native long MixDownsetGain(float gainleft, float gainright);

    public static native long MixDownstart();

    public static native long MixDownpause();

    public static native long MixDownclose();

    public static native long MixDowngetLevels( IntBuffer Buffer, int posLast );

    public static native long PlayerMixDownopenFile(int playerIdm,String file,int samplerate,int bits);

    public static native long PlayerMixDownstart( int playerIdm );

    public static native long PlayerMixDownclose( int playerIdm );

    public static native long AGCenable( int playerIdm, boolean enable );

    public static native long AGCsetOutputLevel(int playerIdm, float level);

    public static native long AGCsetAttackDelay(int playerIdm, int attackms, int delayms );

    public static native long  SetPitch(int playerIdm,float pitch);

    public static native long GetChannelHandle(int playerIdm);

    public static native long SKK(byte[] key, byte[] value);

    public static native String getReg( int root, String path, String value);

    public static native String getRegSubKey(int root, String path, int index);

    /**
     * Like SetMasterVolume and the MixDown calls, the normalizer natives take no player id.
     */
    public static native long EnableNormalizer(boolean enable);

    public static native long SetNormalizerCompressor(float treshold,float ratio, float attack, float release);

    public static native long SetNormalizer(float threshold,float gain,float ceiling);

    public static native long SetNormalizerGain(float gain);

    public static native long GetMasterLevels( IntBuffer Buffer, int posLast );

    public static native long getVideoFrame(int playerIdm, VideoFrameInfo info);

    public static native long setImageBuffer(int playerIdm, int videoframe, ByteBuffer buffer);

    public static native long enterVideoFrame(int playerIdm);

    public static native long leaveVideoFrame(int playerIdm);

    public static native String getUUID();

    public static native String GetSupportedAudioFiles();
    public static native String GetSupportedVideoFiles();

    public static native long enableVirtualVinyl(int playerIndm, boolean enable);

    public static native long setVirtualVelocity(int playerIndm, long ticks, double velocity);

    public static native long setVirtualVTMode(int playerIndm, double mode);

    public static native long SetEqBandWidth(int playerIndm,float gain);

    public static native long SetSampleFrequencyPitch(int playerIndm, float pitch);

    public static native long setVirtualVTIntertia(int playerIndm, double inertia);

    public static native long addVSTMasterEffect(String pluginPath, int nSlot, long hwnd);

    public static native long enableVSTMasterEffect(boolean bEnable);

    /**
     * Returns false instead of throwing when isVSTNativeSupported has no native binding.
     */
    public static boolean isVSTSupported() {
        try {
            return isVSTNativeSupported();
        }
        catch (UnsatisfiedLinkError ex) {

        }
        return false;
    }

    /**
     * Returns true only when SetScratchQuality returns 1. Other statuses are logged with their
     * value, and a missing binding is logged with its stack trace. scratchingQuality must not be
     * null, because getId is called on it outside any null check.
     */
    public static boolean setScratchingQuality(final ScratchingQuality scratchingQuality) {
        try {
            long ret;
            if ((ret = SetScratchQuality(scratchingQuality.getId())) == 1) {
                return true;
            } else {
                logger.warning("SetScratchQuality failed: "+ret);
            }
        }
        catch (final UnsatisfiedLinkError ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return false;
    }

    public static native boolean isVSTNativeSupported();

    public static native long SetPreferredASIODriver(int nDriver);

    public static native boolean IsASIOSupported();
    /**
     * This native is public, so callers can call it directly and skip setScratchingQuality's
     * status check and link-error handling.
     */
    public static native long SetScratchQuality(int quality);

    /**
     * An instance method that forwards to the static Command, so the lock it waits on is the class
     * lock, not this instance.
     */
    public String command (String cmd) {
        return Command(cmd);
    }

    public static native long AddPlaybackSnippet(final int playerIndm, final long posMs, final long loopLengthMs);

    public static native long isVideoFileDecoderWorking();
    public static native long ConvertFile( final String inputFile, final String outputFile, NativeSwingSetter targetObject, IntBuffer playerStatus, int sampleRate, int bitsPerSample );

}
