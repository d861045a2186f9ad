package com.solvato.waveformcontrol.core;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.solvato.model.Player_IF;
import com.solvato.model.licence.BeatEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Class, capable of storing waveform- and further information about a song at once.
 */
public class WaveformCache
{
    private static final int                   VERSION            = 8;
    private static final int                   MIN_VERSION        = 8;

    private static Logger                      logger             = Logger.getLogger(WaveformCache.class.getName());

    private static File                        cacheDir           = new File(System.getProperty("java.io.tmpdir"));

    private static transient XStream           xstream;

    /**
     * Gets the actual cache directory.
     * 
     * @return
     */
    public static File getCacheDir()
    {
        return cacheDir;
    }

    /**
     * Sets the actual cache directory.
     * 
     * @param cacheDir
     */
    public static void setCacheDir(File cacheDir)
    {
        WaveformCache.cacheDir = cacheDir;
    }

    /** Version of the cache file - must be set to the current version. */
    @XStreamAlias("version")
    public int                      version                = VERSION;
    /** Filename of the track. */
    @XStreamAlias("filename")
    public String                   filename;
    /** Total length of the track. */
    @XStreamAlias("length")
    public long                     length;
    /** The entire raw waveform. */
    @XStreamAlias("waveform")
    public byte[]                   waveform;
    /** Weighted maximum, calculated on the entire waveform. */
    @XStreamAlias("maximum")
    public int                      maximum                = -1;
    /** Weighted average, calculated on the entire waveform. */
    @XStreamAlias("average")
    public int                      average                = -1;

    /** Index of BeatEvent, marked as first beat. */
    @XStreamAlias("firstBeat")
    public int                      firstBeat              = -1;
    /**
     * Beat positions and beat storage.
     * HINT: beat.firstBeat must match field firstBeat.
     */
    @XStreamAlias("beats")
    public ArrayList<BeatEvent>     beatEvents;

    /**
     * Time between two following beats in track, given in milliseconds.
     */
    @XStreamAlias("beatInterval")
    public double                   beatInterval;
    
    /**
     * Phase shift of first beat in milliseconds.
     */
    @XStreamAlias("beatPhaseShift")
    public double                   beatPhaseShift;
    
    /**
     * Regions, which are already calculated.
     */
    private transient boolean[]     calculated;

    /**
     * Gets the width of the waveform, given in pixels.
     * 
     * @return The width of the waveform in pixels
     */
    public int getWidth()
    {
        if (waveform == null)
        {
            return 0;
        }

        // Each column takes 8 bytes, e.g. 800 bytes give 100 pixels.
        return waveform.length >> 3;
    }

    /**
     * Gets the factor that scales the weighted maximum to the full range.
     * 
     * @return Scale factor, 1 if no maximum is known
     */
    public float getMaximumScale()
    {
        if (maximum > 0)
        {
            // Scales the weighted peak to the byte maximum, e.g. maximum 64 gives about 1.98.
            return 127.0F / maximum;
        }

        return 1.0F;
    }

    /**
     * Gets the factor that scales the weighted average to the full range.
     * 
     * @return Scale factor, 1 if no average is known
     */
    public float getAverageScale()
    {
        if (average > 0)
        {
            return 127.0F / average;
        }

        return 1.0F;
    }

    /**
     * Initializes a cache file with a given width. The given width represents the width of the waveform in pixels.
     * 
     * @param width The width of the waveform in pixels
     */
    public void initialize(int width)
    {
        // An array of matching size is reused without being cleared. Only the calculated flags are
        // reset.
        if (waveform == null || waveform.length != (width << 3))
        {
            waveform = new byte[ width << 3 ];
        }

        this.maximum = -1;
        this.average = -1;
        this.firstBeat = -1;

        if (calculated == null || calculated.length != width)
        {
            calculated = new boolean[width];
        }
        else
        {
            Arrays.fill(calculated, false);
        }
    }

    /**
     * Is to be called after successfully loading the cache data. Calculates missing artifacts.
     */
    private void cleanUpAfterLoad()
    {
        // Recalc regions
        if (calculated == null)
        {
            // The calculated array is transient, so it is always null after deserialization. With
            // no waveform this creates an empty array.
            calculated = new boolean[getWidth()];
        }

        if (waveform != null)
        {
            // A waveform is only written when every column was calculated, so a loaded waveform is
            // marked complete.
            Arrays.fill(calculated, true);

            if (maximum < 0 || average < 0)
            {
                recalcWeightedMaximum();
            }
        }

        // Bring beat events into correct order
        sortBeatEvents(beatEvents);
        if (firstBeat >= 0 && beatEvents != null && firstBeat < beatEvents.size())
        {
            // Only events before firstBeat lose the flag. Those after it keep whatever the file
            // held.
            for (int i = 0; i < firstBeat; i++)
            {
                beatEvents.get(i).setFirstBeat(false);
            }
            beatEvents.get(firstBeat).setFirstBeat(true);
        }
    }

    /**
     * Refreshes the weighted maximum, calculated into the entire waveform.
     * 
     * @return True if the values could be calculated from the stored data
     */
    public boolean recalcWeightedMaximum()
    {
        this.maximum = -1;
        this.average = -1;

        if (waveform == null || calculated == null)
        {
            // With no calculated column, maximum and average stay at -1 even though true is
            // returned.
            return false;
        }

        int[] sum = new int[4];
        int[][] values = new int[sum.length][3];

        int index = 0;
        for (int i = 0; i < waveform.length; i += 8)
        {
        	final int currentX = i/8;
            if (!calculated[currentX])
            {
                continue;
            }
            
            for(int j = 0; j < sum.length; j++) {
	            // Three-column moving window per channel: the oldest value leaves the sum and the
	            // newest enters it. Skipped columns do not advance the window, and it starts
	            // filled with zeros.
	            sum[j] -= values[j][index];
	            // Even slots (minimum and negative average) hold values at or below zero, so -b-1
	            // folds them onto the positive side without leaving byte range: -128 becomes 127
	            // and -100 becomes 99.
	            values[j][index] = (j % 2 == 0)? ((-waveform[i + j]) - 1) : waveform[i + j];
	            sum[j] += values[j][index];
	
	            // Window mean, e.g. max bytes 90, 120 and 60 give round(270/3) = 90. Channels 0
	            // and 1 feed maximum, channels 2 and 3 feed average.
	            int weightedValue = (int)Math.round(sum[j]/(double)values[0].length);
	            if (j < 2) {
		            if (weightedValue > this.maximum)
		            {
		            	this.maximum = weightedValue;
		            }
	            } else {
		            if (weightedValue > this.average)
		            {
		            	this.average = weightedValue;
		            }
	            }
            }

            index = (index + 1) % values[0].length;
        }

        return true;
    }

    /**
     * Checks whether the given column of the cache was already calculated.
     * 
     * @param x Offset, given in pixels
     * @return True, if the column was already calculated
     */
    public boolean isCalculated(int x)
    {
        // x must not be negative. Indexes past the array report false.
        if (this.calculated == null || x >= this.calculated.length || !this.calculated[x])
        {
            return false;
        }

        return true;
    }

    /**
     * Checks whether the regions are completely calculated.
     * 
     * @return True, if the regions are completely calculated.
     */
    private boolean isCalculated()
    {
        if (this.calculated == null)
        {
            return false;
        }

        for (int i = calculated.length - 1; i >= 0; i--)
        {
            if (!calculated[i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the cached data is empty or not.
     * 
     * @return True, if the cached data is empty.
     */
    public boolean isEmpty()
    {
        // A null waveform counts as empty, just like an all-zero one.
        if (waveform != null)
        {
            for (byte b : waveform)
            {
                if (b != 0)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Gets the rounded minimum value for the defined section of the waveform.
     * 
     * @param limit X value to get the value for
     * @return Minimum value on the waveform point
     */
    protected int getMinValue(int limit)
    {
        int index = (limit << 3);
        if (index < 0 || index >= waveform.length)
        {
            return 0;
        }

        return waveform[ index ];
    }

    /**
     * Gets the rounded maximum value for the defined section of the waveform.
     * 
     * @param limit X value to get the value for
     * @return Maximum value on the waveform point
     */
    protected int getMaxValue(int limit)
    {
        int index = (limit << 3) + 1;
        if (index < 0 || index >= waveform.length)
        {
            return 0;
        }

        return waveform[ index ];
    }

    /**
     * Stores a point in the waveform storage.
     * 
     * @param x X value to store value for
     * @param minValue Minimum value to store
     * @param maxValue Maximum value to store
     * @param avgNegative Average of the negative signal to store
     * @param avgPositive Average of the positive signal to store
     * @param lowPassAvg Average of the low pass signal to store
     * @param midPassAvg Average of the mid pass signal to store
     * @param highPassAvg Average of the high pass signal to store
     */
    public void put(int x, int minValue, int maxValue, int avgNegative, int avgPositive, int lowPassAvg, int midPassAvg, int highPassAvg)
    {
        // Casts keep the low 8 bits, e.g. 200 is stored as -56.
        put(x, (byte)minValue, (byte)maxValue, (byte)avgNegative, (byte)avgPositive, (byte)lowPassAvg, (byte)midPassAvg, (byte)highPassAvg);
    }

    /**
     * Stores a point in the waveform storage.
     * 
     * @param x X value
     * @param minValue Minimum value to store
     * @param maxValue Maximum value to store
     * @param avgNegative Average of the negative signal to store
     * @param avgPositive Average of the positive signal to store
     * @param lowPassAvg Average of the low pass signal to store
     * @param midPassAvg Average of the mid pass signal to store
     * @param highPassAvg Average of the high pass signal to store
     */
    public void put(int x, byte minValue, byte maxValue, byte avgNegative, byte avgPositive, byte lowPassAvg, byte midPassAvg, byte highPassAvg)
    {
        if (calculated != null && x < calculated.length)
        {
            // The column is marked even when the waveform cannot hold it.
            calculated[ x ] = true;
        }

        if (waveform == null || ((x << 3) + 3) >= waveform.length)
        {
            return;
        }

        waveform[ (x << 3) ] = minValue;
        waveform[ (x << 3) + 1 ] = maxValue;
        waveform[ (x << 3) + 2 ] = avgNegative;
        waveform[ (x << 3) + 3 ] = avgPositive;
        waveform[ (x << 3) + 4 ] = lowPassAvg;
        waveform[ (x << 3) + 5 ] = midPassAvg;
        waveform[ (x << 3) + 6 ] = highPassAvg;
    }

    /**
     * Stores a list of beat events in the cache and remembers the index of the first beat.
     * 
     * @param beatEvents
     */
    public void setBeatEvents(ArrayList<BeatEvent> beatEvents)
    {
        this.beatEvents = beatEvents;
        if (beatEvents == null) {
        	return;
        }
        for (int i = 0; i < beatEvents.size(); i++)
        {
            if (beatEvents.get(i).isFirstBeat())
            {
            	// If no event is flagged, firstBeat keeps its previous value.
            	firstBeat = i;
            	return;
            }
        }
    }

    /**
     * Brings beat events in correct order (sorted by key down position).
     * 
     * @param beatEvents
     */
    public static void sortBeatEvents(ArrayList<BeatEvent> beatEvents)
    {
        if (beatEvents != null)
        {
            // Sortiere Beats aufsteigend
            Collections.sort(beatEvents, new Comparator<BeatEvent>()
            {
                @Override
                public int compare(BeatEvent itemA, BeatEvent itemB)
                {
                    // Only the sign is kept, so a difference too large for an int cannot flip the
                    // order as a plain cast would.
                    return (int)Math.signum(itemA.getKeyDown() - itemB.getKeyDown());
                }
            });
        }
    }

    /**
     * Lazily built once and shared. Synchronized so only one instance is ever created.
     */
    public static synchronized XStream getXStreamInstance()
    {
        if (xstream == null)
        {
            // Use the default driver if MXParser is available, otherwise fall back to DomDriver
            try
            {
                // Probes for the parser class without initializing it. A missing class selects
                // DomDriver.
                Class.forName("org.xmlpull.mxp1.MXParser", false, null);
            }
            catch (ClassNotFoundException e)
            {
                xstream = new XStream(new DomDriver());
            }

            if (xstream == null)
            {
                xstream = new XStream();
            }

        	// only these classes may be deserialized
            Class<?>[] allowedClasses = new Class[]{WaveformCache.class, BeatEvent.class};
            xstream.allowTypes(allowedClasses);
            
            /*
             * Alias für vereinfachte Pfadangaben
             */
            xstream.alias("cache", WaveformCache.class);
            xstream.alias("beat", BeatEvent.class);

            /*
             * Automatisch @XStreamAlias-Angaben von WaveformCache verwenden
             */
            xstream.processAnnotations(WaveformCache.class);

            /*
             * Automatisch @XStreamAlias-Angaben von BeatEvent verwenden
             */
            xstream.processAnnotations(BeatEvent.class);
        }

        return xstream;
    }

    /**
     * Gets the cache file, associated with a specific player.
     * 
     * @param player Player to get the cache file for.
     * @return Filename of the cache file
     */
    @Deprecated
    private static File getCacheFile(Player_IF player, int cachefileplayerid)
    {
        if (player == null)
        {
            return null;
        }

        return getCacheFile(player.getFilename(), cachefileplayerid);
    }

    /**
     * Gets the cache file for a given track file.
     * 
     * @param trackFile Track file to get the cache file for.
     * @return Filename of the cache file
     */
    @Deprecated
    private static File getCacheFile(File trackFile, int cachefileplayerid)
    {
        if (trackFile == null)
        {
            return null;
        }

        return getCacheFile(trackFile.getPath(), cachefileplayerid);
    }
    
    private static File getCacheFile(String trackFilename, int cachefileplayerid) {
    	File cacheDir = getCacheDir();
        // A player id of 0 or below yields no file, so load and save for it always fail.
        if (cacheDir == null || cacheDir.getPath().length() <= 0 || cachefileplayerid <= 0)
        {
            return null;
        }

        // unique filename from the track's hash and the player id
        final String normalizedFileName = normalizeTrackFilename(trackFilename);
    	if (normalizedFileName == null || normalizedFileName.length() <= 0) {
    		return null;
    	}
        int hashCode = normalizedFileName.hashCode();

        // %08X prints a negative hash as its unsigned 32-bit form, so the name always has eight
        // hex digits. Hash 0x1A2B3C4D with player 3 gives Track_1A2B3C4D_03.cache.
        return new File(cacheDir, String.format("Track_%08X_%02X.cache", hashCode, cachefileplayerid));
    }

    private static String getCacheFilePrefix(String trackFilename)
    {
    	File cacheDir = getCacheDir();
        if (cacheDir == null || cacheDir.getPath().length() <= 0) {
            return null;
        }

        // prefix built from the track's hash, shared by the cache files of all players
        final String normalizedFileName = normalizeTrackFilename(trackFilename);
    	if (normalizedFileName == null || normalizedFileName.length() <= 0)
        {
            return null;
        }
        int hashCode = normalizedFileName.hashCode();

        return String.format("Track_%08X_", hashCode);
    }
    
    private static File[] findCacheFilesOfOtherPlayers(String trackFilename, int excludePlayerId) {
    	final String prefix = getCacheFilePrefix(trackFilename);
    	final File dir = getCacheDir();
    	if (prefix == null || dir == null) {
    		return new File[0];
    	}
    	// The caller's own file, e.g. Track_1A2B3C4D_03.cache, was already tried and is excluded.
    	final String exclude = String.format("%s%02X.cache", prefix, excludePlayerId);

    	final File[] files = dir.listFiles(new FilenameFilter() { 
         	 public boolean accept(File dir, String filename) { 
         	      return (filename.startsWith(prefix) && filename.endsWith(".cache") && !filename.equals(exclude));
         	  }
    	} );
    	// listFiles returns null when the directory is missing or cannot be read.
    	if (files == null) {
    		return new File[0];
    	}

    	return files;
    }
    
    public boolean equals(String trackFilename) {
    	// Both names are normalized first, so spellings of the same path compare equal. This
    	// overload is separate from Object.equals.
    	if (filename == null || trackFilename == null || !(normalizeTrackFilename(filename).equals(normalizeTrackFilename(trackFilename)))) {
    		return false;
    	}

    	return true;
    }
    
    private static String normalizeTrackFilename(String trackFilename) {
    	if (trackFilename == null || trackFilename.length() <= 0) {
    		return null;
    	}
    	try {
    		// Canonical form makes different spellings of one path give the same hash.
    		trackFilename = new File(trackFilename).getCanonicalPath();
    	} catch(IOException e) {
    		// keep the path as given
    	}
    	// Drops a drive letter such as "C:", so C:\Music\a.mp3 and D:\Music\a.mp3 hash to the same
    	// \Music\a.mp3.
    	if (trackFilename.length() > 2 && trackFilename.charAt(1) == ':') {
    		trackFilename = trackFilename.substring(2);
    	}
    	return trackFilename;
    }

    public static boolean deleteCacheForTrack(File trackFile, int cachefileplayerid) {
        return deleteCacheForTrack(trackFile.getPath(), cachefileplayerid);
    }

    public static boolean deleteCacheForTrack(String trackFilename, int cachefileplayerid) {
    	File file = getCacheFile(trackFilename, cachefileplayerid);
    	try {
    		// Having nothing to delete counts as success.
    		return (file == null || !file.exists() || file.delete());
    	} catch (Exception ex) {
    		logger.severe("Can not delete cache for \"" + trackFilename + "\": " + ex);
    		return false;
    	}
    }
    
    public static boolean deleteCacheDir() {
        // Matches names case-insensitively, e.g. track_1a2b3c4d_03.cache. The underscore is part
        // of \w.
        final Pattern pattern = Pattern.compile("(?i)Track_\\w*\\.cache");
    	try {
			FileOperations_HC.deleteDirectoryAndContents(cacheDir, new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return pattern.matcher(name).matches();
				}
			}, false);
			return true;
		} catch (IOException e) {
			return false;
		}
    }
    
	public static void purgeCacheDir() {
    }

    /**
     * Opens a cache file associated with a defined player index.
     * 
     * @param player Player to get the cache file and track file length from
     * @return Loaded cache file, if successful. If unsuccessful, a null reference is returned.
     */
    public static WaveformCache load(Player_IF player, int cachefileplayerid)
    {
        synchronized (WaveformCache.class)
        {
            return load(player.getFilename(), player.getLength(), cachefileplayerid);
        }
    }

    /**
     * Opens a cache file associated with a defined player index.
     * 
     * @param trackFile Track file to get the cache file for
     * @param length Length of the track
     * @return Loaded cache file, if successful. If unsuccessful, a null reference is returned.
     */
    public static WaveformCache load(File trackFile, long length, int cachefileplayerid)
    {
        return load(trackFile.getPath(), length, cachefileplayerid);
    }

    /**
     * Opens a cache file associated with a defined player index.
     * 
     * @param trackFilename Filename of the track to get the cache file for
     * @param length Length of the track
     * @return Loaded cache file, if successful. If unsuccessful, a null reference is returned.
     */
    public static WaveformCache load(String trackFilename, long length, int cachefileplayerid)
    {
        File cachefile = getCacheFile(trackFilename, cachefileplayerid);
        logger.fine("CacheFilePath: " + cachefile);

        WaveformCache cache = loadAndValidate(cachefile, trackFilename, length);
        if (cache != null) {
            return cache;
        }

        if (cachefileplayerid <= 0) {
        	return null;
        }

        // Falls back to another deck's cache of the same track. The first file that passes
        // validation wins, in listFiles order.
        File[] cachefiles = findCacheFilesOfOtherPlayers(trackFilename, cachefileplayerid);
        for(File cachefile2 : cachefiles) {
            cache = loadAndValidate(cachefile2, trackFilename, length);
            if (cache != null) {
                logger.fine("Cache eines anderen Decks verwendet: " + cachefile2);
            	return cache;
            }
        }
        
        return null;
    }
    
    private static WaveformCache loadAndValidate(File cachefile, String trackFilename, long trackFileLength) {
        WaveformCache cache = readFromCache(cachefile);
        if (cache != null) {
        	// A cache without a length adopts the track's length. A track length of 0 or below
        	// skips the length check.
        	if (trackFileLength > 0) {
        		if (cache.length <= 0) {
        			cache.length = trackFileLength;
        		} else if (cache.length != trackFileLength) {
                    logger.fine("Cache ist ungültig (cachelenght filelenght not equal): " + (cache.length != trackFileLength));
                    return null;
        		}
        	}
        	// Different tracks can share a hash prefix, so the stored name is compared as well.
        	if (!cache.equals(trackFilename)) {
                logger.fine("Cache ist ungültig (trakfilename not equal): " + trackFilename);
                return null;
            }
        }

        return cache;
    }

    /**
     * Reads the given file and returns a cache object for those file.
     * 
     * @param cacheFile Cache file to read.
     * @return Cache object of the given file.
     */
    private static WaveformCache readFromCache(File cacheFile)
    {
        if (cacheFile == null || !cacheFile.exists()) {
            return null;
        }

        InputStream inputStream = null;
        FileInputStream fileIn = null;

        try
        {
            fileIn = new FileInputStream(cacheFile);
            inputStream = new GZIPInputStream(fileIn);

            WaveformCache cache;
            // Files older than MIN_VERSION are ignored rather than upgraded.
            if ((cache = (WaveformCache)getXStreamInstance().fromXML(inputStream)) != null && cache.version >= MIN_VERSION)
            {
                logger.fine("Cache wurde gelesen: " + cache.filename);
                logger.fine("Cache wurde gelesen: " + cache);
                cache.cleanUpAfterLoad();

                return cache;
            }

            return null;
        }
        catch (Exception ex)
        {
            // Any failure, including a corrupt gzip stream, a type XStream refuses or a wrong root
            // type, counts as no cache.
            logger.warning("Can not read from cache \"" + cacheFile.getAbsolutePath() + "\": " + ex);
            return null;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (IOException ex)
            {
                // do nothing
            }

            try
            {
                if (fileIn != null)
                {
                    fileIn.close();
                }
            }
            catch (IOException ex)
            {
                // do nothing
            }
        }
    }

    /**
     * Saves the cache to a file, which can be restored by a call of load.
     * 
     * @param player Player to get the cache file for.
     * @return True, if successful
     */
    public boolean save(Player_IF player, int cachefileplayerid)
    {
        return save(player.getFilename(), player.getLength(), cachefileplayerid);
    }
    
    /**
     * Saves the cache to a file, which can be restored by a call of load.
     * 
     * @param trackFile Track file to save the cache file for.
     * @return True, if successful
     */
    public boolean save(File trackFile, long length, int cachefileplayerid)
    {
        return save(trackFile.getPath(), length, cachefileplayerid);
    }

    /**
     * Saves the cache to a file, which can be restored by a call of load.
     * 
     * @param trackFilename Filename of the track to save the cache file for.
     * @return True, if successful
     */
    public boolean save(String trackFilename, long length, int cachefileplayerid)
    {
        // Same class lock as load(Player_IF), so a save and such a load never overlap.
        synchronized (WaveformCache.class)
        {
            // Stored first so the file records which track and length it belongs to. Loading
            // checks both.
            this.filename = trackFilename;
            this.length = length;

            return writeToCache(getCacheFile(trackFilename, cachefileplayerid));
        }
    }

    /**
     * Write the cache content to the defined cache file. The waveform data is stored only if the cache is completely calculated. Otherwise, only the general information and the beats are
     * persisted.
     * 
     * @param cacheFile Cache file to store the cache data to
     * @return True, if successful writing the data
     */
    private boolean writeToCache(File cacheFile)
    {
        if (cacheFile == null)
        {
            return false;
        }

        // Files are always written with the current version, whatever version was loaded.
        version = VERSION;

        // ... to synchronize storing to cache of different WaveformCache objects
        synchronized (this)
        {
            byte[] tempWaveform = null;
            // Only a fully calculated waveform is written. A partial one is left out of the file,
            // and the file keeps the general data and the beats.
            if (!isCalculated())
            {
                tempWaveform = waveform;
                waveform = null;
            }

            // The parent is always the cache directory, since the file is built from it.
            cacheFile.getParentFile().mkdirs();

            FileOutputStream fileOut = null;
            DeflaterOutputStream outfStream = null;

            try
            {
                fileOut = new FileOutputStream(cacheFile);
                outfStream = new GZIPOutputStream(fileOut);

                Writer streamWriter = new OutputStreamWriter(outfStream, "UTF-8");
                getXStreamInstance().toXML(this, streamWriter);

                return true;
            }
            catch (IOException ex)
            {
                logger.severe("Can not write to cache \"" + cacheFile.getAbsolutePath() + "\": " + ex);
            }
            finally
            {
                // restore the waveform that was left out of the cache file
                if (tempWaveform != null)
                {
                    // Runs on success and on failure alike, so the in-memory waveform always
                    // survives the write.
                    waveform = tempWaveform;
                }

                try
                {
                    if (outfStream != null)
                    {
                        // Closing the gzip stream writes its trailer. Without it the file cannot
                        // be read back.
                        outfStream.close();
                    }
                }
                catch (IOException ex)
                {
                    // do nothing
                }

                try
                {
                    if (fileOut != null)
                    {
                        fileOut.close();
                    }
                }
                catch (IOException ex)
                {
                    // do nothing
                }
            }
        }

        return false;
    }
    
    /**
     * Renders every cache file in the working directory to a PNG, 256 pixels high with the signal
     * centred at row 128.
     */
    public static void main(String[] args) {
    	File currentDir = new File(".");
		File[] files = currentDir.listFiles(new FilenameFilter() { 
        	 public boolean accept(File dir, String filename) { 
        	      return filename.endsWith(".cache") || filename.endsWith(".gz");
        	  }
        	} );
    	for(File file : files) {
        	WaveformCache cache = readFromCache(file);
        	if (cache != null && cache.getWidth() > 0) {
        		BufferedImage image = new BufferedImage(cache.getWidth(), 256, BufferedImage.TYPE_INT_RGB);
        		Graphics2D g2d = image.createGraphics();
        		g2d.setColor(Color.BLACK);
        		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
        		int centerY = (image.getHeight() / 2);
        		for(int i = 0, x = 0; (i + 3) < cache.waveform.length; i += 8, x++) {
        			if (!cache.isCalculated(x)) {
        				continue;
        			}
        			g2d.setColor(new Color(0xFF0000));
        			int startY = centerY - Math.abs(cache.waveform[i + 1]);
        			int height = Math.abs(cache.waveform[i + 0]) + Math.abs(cache.waveform[i + 1]) + 1;
        			g2d.fillRect(x, startY, 1, height);
        			g2d.setColor(new Color(0x7FFFFF00, true));
        			startY = centerY - Math.abs(cache.waveform[i + 3]);
        			height = Math.abs(cache.waveform[i + 2]) + Math.abs(cache.waveform[i + 3]) + 1;
        			g2d.fillRect(x, startY, 1, height);
        		}
        		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        		int lastX = 0;
        		int lastY = image.getHeight() - 1;
        		for(int i = 0; cache.beatEvents != null && i < cache.beatEvents.size(); i++) {
        			// Horizontal position is keyDown relative to the track length, scaled to the
        			// image width.
        			int x = Math.round(cache.beatEvents.get(i).getKeyDown()*image.getWidth()/(float)cache.length);
        			// Beats climb from bottom to top by index, e.g. with 3 beats the first is at
        			// 255 - round(256/4) = 191.
        			int y = (image.getHeight() - 1) - Math.round((i+1)*image.getHeight()/(float)(cache.beatEvents.size()+1));
        			g2d.setColor(new Color(0x40FFFFFF, true));
        			g2d.drawLine(lastX, lastY, x, y);
        			g2d.setColor(Color.WHITE);
        			g2d.fillRect(x, y, 1, 1);
        			lastX = x;
        			lastY = y;
        		}
        		g2d.dispose();
        		File pngFile = new File(currentDir, new File(cache.filename).getName() + ".png");
				try {
					ImageIO.write(image,"png",pngFile);
	        		System.out.println(pngFile);
				} catch(IOException ex) {
					ex.printStackTrace();
				}
        	}
    	}
    }

	public void setBeatInterval(double beatInterval) {
		this.beatInterval = beatInterval;
	}

	public void setBeatPhaseShift(double beatPhaseShift) {
		this.beatPhaseShift = beatPhaseShift;
	}
}
