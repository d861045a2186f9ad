/*
 * Bridges Java to a native library named PlayerNative through static JNI methods, with no
 * instances. Class loading loads the library and calls InitPlayer once; if the library cannot be
 * linked, it logs a warning and sets PlayerBase.modelOff so the backend is switched off. The
 * public wrappers turn String arguments into byte arrays before passing them to the private native
 * methods. The other natives take channel numbers, NIO buffers or a progress bar, and every native
 * call returns a long.
 */
package model;

import com.solvato.model.PlayerBase;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

public class PlayerNative
{
    private static Logger logger = Logger.getLogger( PlayerNative.class.getName() );
    /**
     * Becomes true only when InitPlayer returns 1, and stays false if the library never links.
     */
    private static boolean initialized = false;

    static
    {
        try
        {
            // The library must be loaded before initialize runs, because InitPlayer is itself
            // native and would throw UnsatisfiedLinkError without it.
            System.loadLibrary("PlayerNative");
            initialize();
        }
        catch (UnsatisfiedLinkError e) {
            logger.log(Level.WARNING, "Couldn't load native library! Switch off backend (MODEL_OFF=true)",e );
            // Set only when linking fails; an InitPlayer result other than 1 leaves modelOff
            // unchanged.
            PlayerBase.modelOff = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
    
    public static boolean initialize() {
       // Once initialization has succeeded, later calls return true without calling into native
       // code again; a failed attempt is retried on the next call.
       if(!initialized) {
           long ret = InitPlayer();
           if(ret == 1) {
               logger.config( "PlayerNative Library initialized." );
               initialized = true;
           }
           else {
               logger.warning( "PlayerNative Library couldn't be initialized." );
               initialized = false;
           }
       }
       return initialized;
    };

    /**
     * Being static synchronized, calls are serialized on the PlayerNative class object.
     */
    public native static synchronized String Command( String sCommandAndPara );
    
    public static void cleanup(){
        logger.info("CleanUp Player...");
        // The result of CleanupPlayer is ignored, and initialized is not reset afterwards.
        CleanupPlayer();
    };
    
    private native static long InitPlayer();

    private native static long CleanupPlayer();
    
    public static long calcFileLength( String file, LongBuffer filelength, int channel ) {
       // getBytes encodes the path with the platform default charset, and no terminating zero byte
       // is added.
       return CalcSongLength( file.getBytes(), filelength, channel);
    }
    
    private native static long CalcSongLength( byte[] file, LongBuffer filelength, int channel);
    
    public native static long CalcReplayGain( byte[] file, FloatBuffer gain, int channel, JProgressBar jProgressBarOverall );
    
    public native static long GetLength( int channel, IntBuffer bytelength, int type );
    
    public native static long GetLevels( int channel, IntBuffer level, int durechannel );
    
    public native static long GetBPM( int channel, FloatBuffer bpm, int durehannel );
    
    public native static long GetPosition( int channel, IntBuffer position, int type );
    
    public native static long SetPosition( int channel, int position );
    
    public native static long SetGain( int channel, int gain );
    
    public native static long SetPan( int channel, int pan );
    
    public native static long SetFrequencyPitch( int channel, int freq );
    
    private native static long Load(int channel, byte[] filename, int preScan, 
            int bufferSize);
    
    public static long loadSong(int channel, String filename, int preScan, 
            int bufferSize) {
        // The file name is encoded the same way as in calcFileLength.
        return Load( channel, filename.getBytes(), preScan, 
            bufferSize);
    }
    
    public native static long SetLoopPoints( int channel, long start, long end );
    
    public native static long SetLoop( int channel, boolean loop );

    public native static long GetCDInfo( byte[] filename, IntBuffer cdInfo, int driveLetter, ByteBuffer tracks, int intrackcount, ByteBuffer artist, int drived );
    
    public static String runCommand( String sCommandAndPara ) {
        return Command(sCommandAndPara);
    }
}
