/*
 * Stores one track's waveform points and beat list, and saves them as gzip-compressed XML files in
 * a shared cache directory. Producers call resetPoints, fill points with setPoint, and can derive
 * scaling peaks with computeMaxAndAvg. save then writes through writeTo, which leaves the waveform
 * out unless every point is filled. load finds the file with cacheFileFor, deserialises it with
 * the shared XStream in readCache, and rebuilds the transient fill flags and beat markers in
 * restoreState. It rejects files whose version, length or track path do not match. The cache
 * directory and XStream instance are static and shared by every instance.
 */
package com.solvato.waveformcontrol.beat;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.solvato.model.Player;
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
 * Holds data for generating a waveform.
 */
public class WaveformCache
{
    /**
     * Point layout: bytes 0 to 3 hold minpp, maxpp, minpn and maxpn, and bytes 4 to 6 hold low,
     * mid and high. setPoint never writes byte 7.
     */
    private static final int BYTES_PER_POINT = 8;

    /**
     * Setup logger.
     */
    private static Logger LOG = Logger.getLogger(WaveformCache.class.getName());

    /**
     * Defaults to the JVM temp directory and is shared by all instances. cacheFileFor yields null
     * when it is null or has an empty path, so nothing is loaded or saved.
     */
    private static File cacheDir = new File(System.getProperty("java.io.tmpdir"));
    /**
     * Built lazily and only once by getXStream, which is synchronized.
     */
    private static transient XStream xstream;
    public static File getCacheDir() { return cacheDir; }
    public static void setCacheDir(File cacheDir)
    {
        WaveformCache.cacheDir = cacheDir;
    }

    /**
     * One flag per point, set by setPoint. Being transient, it is not serialised, so restoreState
     * rebuilds it after a load.
     */
    private transient boolean[] validFlags;

    /**
     * readCache discards files whose version is below 8, and writeTo always writes 8.
     */
    @XStreamAlias("version")
    public int version = 8;
    @XStreamAlias("filename")
    public String filename;
    @XStreamAlias("length")
    public long length;
    @XStreamAlias("waveform")
    public byte[] waveform;
    /**
     * Like average, -1 means not computed. restoreState recomputes both when either is negative.
     */
    @XStreamAlias("maximum")
    public int maximum = -1;
    @XStreamAlias("average")
    public int average = -1;
    /**
     * Index into beats of the beat flagged as first, or -1.
     */
    @XStreamAlias("firstBeat")
    public int firstBeat = -1;

    @XStreamAlias("beats")
    public ArrayList<BeatEvent> beats;
    @XStreamAlias("beatInterval")
    public double beatInterval;
    @XStreamAlias("beatPhaseShift")
    public double beatPhaseShift;

    /* Waveform access */

    public int getPointCount()
    {
        // Integer division, so a trailing partial point is ignored, for example 8003 bytes give
        // 1000 points.
        return waveform == null ? 0 : waveform.length / BYTES_PER_POINT;
    }

    /**
     * Factor that stretches the peak to 127, for example a maximum of 64 gives about 1.98. It
     * falls back to 1 while the maximum is not computed or is zero.
     */
    public float getMaxScale()
    {
        return maximum > 0 ? 127F / maximum : 1;
    }

    public float getAvgScale()
    {
        return average > 0 ? 127F / average : 1;
    }

    /**
     * Both paths go through canonicalTrackPath, so a leading drive letter is ignored when
     * comparing.
     */
    public boolean isSameTrack(String filename)
    {
        return this.filename != null && filename != null
            && canonicalTrackPath(this.filename).equals(canonicalTrackPath(filename));
    }

    /**
     * A same-sized array is reused without clearing its bytes. The cleared flags make isFilled
     * report every point as empty until setPoint runs again. For example, 1000 points need 8000
     * bytes.
     */
    public void resetPoints(int pointcount)
    {
        if (waveform == null || waveform.length != pointcount * BYTES_PER_POINT) {
            waveform = new byte[pointcount * BYTES_PER_POINT];
        }
        maximum = -1;
        average = -1;
        firstBeat = -1;

        if (validFlags != null && validFlags.length == pointcount) {
            Arrays.fill(validFlags, false);
        } else {
            validFlags = new boolean[pointcount];
        }
    }

    /**
     * Runs after deserialisation. Only complete waveforms are written, so a loaded waveform has
     * every flag set; a missing waveform leaves a zero-length flag array. Beats are sorted by
     * key-down time, then the beat at firstBeat is marked and any beats before it are unmarked.
     */
    private void restoreState()
    {
        if (validFlags == null) {
            validFlags = new boolean[getPointCount()];
        }
        if (waveform != null) {
            Arrays.fill(validFlags, true);
            if (maximum < 0 || average < 0) {
                computeMaxAndAvg();
            }
        }

        sortBeats(beats);
        if (firstBeat >= 0 && beats != null && firstBeat < beats.size())
        {
            for (int i = 0; i < firstBeat; ++i)
            {
                beats.get(i).setFirstBeat(false);
            }
            beats.get(firstBeat).setFirstBeat(true);
        }
    }


    /**
     * For channels 0 to 3, keeps a 3-point ring of recent filled values and takes the rounded
     * mean. Channels 0 and 1 feed maximum, channels 2 and 3 feed average, and each keeps the
     * largest mean seen. The ring starts at zero: channel 1 values 30, 60, 90 give means 10, 30,
     * 60. Unfilled points are skipped without advancing the ring. It returns false, leaving both
     * values at -1, when the waveform or flags are absent.
     */
    public boolean computeMaxAndAvg()
    {
        maximum = -1;
        average = -1;
        if (waveform == null || validFlags == null) {
            return false;
        }

        final int[] sum = new int[4];
        final int[][] values = new int[sum.length][3];
        int idx = 0;
        for (int base = 0; base < waveform.length; base += BYTES_PER_POINT) {
            if (validFlags[base / BYTES_PER_POINT]) {
                for (int i = 0; i < sum.length; ++i) {
                    sum[i] -= values[i][idx];
                    // Even channels (the min values) are mirrored as -v-1, so -128 becomes 127 and
                    // -1 becomes 0. Odd channels are used as stored.
                    values[i][idx] = i % 2 == 0 ? -waveform[base + i] - 1 : (int) waveform[base + i];
                    sum[i] += values[i][idx];
                    int avg = (int) Math.round((double) sum[i] / values[0].length);
                    if (i < 2) {
                       if (avg > maximum) maximum = avg;
                    } else {
                       if (avg > average) average = avg;
                    }
                }
                idx = (idx + 1) % values[0].length;
            }
        }

        return true;
    }


    public boolean isFilled(int index)
    {
        return validFlags != null && index < validFlags.length && validFlags[index];
    }


    /**
     * True only when flags exist and every one is set. A zero-length flag array counts as
     * complete.
     */
    private boolean isComplete()
    {
        if (validFlags == null) {
            return false;
        }
        for (int i = validFlags.length - 1; i >= 0; --i) {
            if (!validFlags[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Also true when there is no waveform at all.
     */
    public boolean isSilent()
    {
        if (waveform != null) {
            for (byte value : waveform) {
                if (value != 0) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Reads byte 4 of the point, for example pos 2 reads index 20. It returns 0 outside the array.
     */
    protected int getSampleLow(int pos)
    {
        int pso = pos * BYTES_PER_POINT + 4;
        return pso >= 0 && pso < waveform.length ? waveform[pso] : 0;
    }


    /**
     * Reads byte 6 of the point and returns 0 outside the array.
     */
    protected int getSampleHigh(int pos)
    {
        int pso = pos * BYTES_PER_POINT + 6;
        return pso >= 0 && pso < waveform.length ? waveform[pso] : 0;
    }


    /**
     * The casts keep the low 8 bits, so 200 is stored as -56.
     */
    public void setPoint(
        int i,
        int minpp, int maxpp, int minpn, int maxpn,
        int low, int mid, int high)
    {
        setPoint(i, (byte)minpp, (byte)maxpp, (byte)minpn, (byte)maxpn, (byte)low, (byte)mid, (byte)high);
    }


    /**
     * The flag is set even when the waveform is too short to hold the bytes. With a length that is
     * a multiple of BYTES_PER_POINT, as resetPoints allocates, the check on byte 3 also covers
     * bytes 4 to 6.
     */
    public void setPoint(
        int i,
        final byte minpp, final byte maxpp, final byte minpn, final byte maxpn,
        final byte low, final byte mid, final byte high)
    {
        if (validFlags != null && i < validFlags.length) {
            validFlags[i] = true;
        }
        if (waveform != null && i * BYTES_PER_POINT + 3 < waveform.length) {
            waveform[i * BYTES_PER_POINT] = minpp;
            waveform[i * BYTES_PER_POINT + 1] = maxpp;
            waveform[i * BYTES_PER_POINT + 2] = minpn;
            waveform[i * BYTES_PER_POINT + 3] = maxpn;
            waveform[i * BYTES_PER_POINT + 4] = low;
            waveform[i * BYTES_PER_POINT + 5] = mid;
            waveform[i * BYTES_PER_POINT + 6] = high;
        }
    }


    /**
     * Keeps the given list itself, not a copy, and records the index of the first beat flagged as
     * first. When the list is null or no beat is flagged, firstBeat keeps its previous value.
     */
    public void setBeats(ArrayList<BeatEvent> beats)
    {
        this.beats = beats;

        if (beats != null)
        {
            for (int i = 0; i < beats.size(); ++i)
            {
                if (beats.get(i).isFirstBeat())
                {
                    firstBeat = i;
                    break;
                }
            }
        }
    }

    /**
     * Sorts the list in place by ascending key-down time, using the sign of the difference as the
     * comparison result.
     */
    public static void sortBeats(ArrayList<BeatEvent> beatMap)
    {
        if (beatMap != null)
        {
            Collections.sort(beatMap, new Comparator()
            {
                public int compareKeys(final BeatEvent beat1, final BeatEvent beat2)
                {
                    return (int) Math.signum(beat1.getKeyDown() - beat2.getKeyDown());
                }

                public int compare(final Object object1, final Object object2)
                {
                    return compareKeys((BeatEvent) object1, (BeatEvent) object2);
                }
            });
        }
    }

    /**
     * If MXParser cannot be loaded through the bootstrap loader, a DOM driver is used; otherwise
     * the default constructor picks the parser. All types are denied first, then nulls,
     * primitives, arrays and the four listed classes are allowed. The aliases and annotations give
     * the XML element names.
     */
    public static synchronized XStream getXStream()
    {
        if (xstream == null) {
            try {
                Class.forName("org.xmlpull.mxp1.MXParser", false, null);
            } catch (ClassNotFoundException ignored) {
                xstream = new XStream(new DomDriver());
            }
            if (xstream == null) {
                xstream = new XStream();
            }
            xstream.addPermission(NoTypePermission.NONE);
            xstream.addPermission(NullPermission.NULL);
            xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            xstream.addPermission(ArrayTypePermission.ARRAYS);
            xstream.allowTypes(new Class[] {
                WaveformCache.class, BeatEvent.class, ArrayList.class, String.class
            });
            xstream.alias("cache", WaveformCache.class);
            xstream.alias("beat", BeatEvent.class);
            xstream.processAnnotations(WaveformCache.class);
            xstream.processAnnotations(BeatEvent.class);
        }
        return xstream;
    }



    /* Caching */

    @Deprecated
    static private File cacheFileFor(Player player, int cachefileplayerid)
    {
        if (player == null) {
            return null;
        }
        return cacheFileFor(player.getFilePath(), cachefileplayerid);
    }

    @Deprecated
    static private File cacheFileFor(File file, int cachefileplayerid)
    {
        if (file == null) {
            return null;
        }
        return cacheFileFor(file.getPath(), cachefileplayerid);
    }

    /**
     * Names the file from the canonical path's hash and the player id. Hash 0x1A2B3C4D with id 3
     * gives Track_1A2B3C4D_03.cache, and a negative hash prints as its unsigned hex. Different
     * paths with equal hashes share a file, which load detects with isSameTrack. It returns null
     * for a missing directory, an id of 0 or below, or an empty name.
     */
    static private File cacheFileFor(String filename, int cachefileplayerid)
    {
        File cacheDir = WaveformCache.getCacheDir();
        if (cacheDir == null || cacheDir.getPath().length() <= 0 || cachefileplayerid <= 0) {
            return null;
        }

        filename = canonicalTrackPath(filename);
        if (filename == null || filename.length() <= 0) {
            return null;
        }

        final int hash = filename.hashCode();
        final File file = new File(cacheDir, String.format("Track_%08X_%02X.cache", hash, cachefileplayerid));
        return file;
    }


    /**
     * Falls back to the given string when canonicalisation fails, then drops a leading drive
     * letter, so C:\Music\a.mp3 becomes \Music\a.mp3. It returns null for a null or empty name.
     */
    static private String canonicalTrackPath(String filename)
    {
        if (filename != null && filename.length() > 0) {
            try {
                filename = new File(filename).getCanonicalPath();
            } catch (IOException ignored) {}
            if (filename.length() > 2 && filename.charAt(1) == ':') {  // removing drive letter
                filename = filename.substring(2);
            }
            return filename;
        }
        return null;
    }


    static public boolean deleteCache(File file, int cachefileplayerid)
    {
        return deleteCache(file.getPath(), cachefileplayerid);
    }

    /**
     * True when there is nothing to delete, meaning no cache file name or no existing file, or
     * when deletion succeeds. An exception is logged and gives false.
     */
    static public boolean deleteCache(String filename, int cachefileplayerid)
    {
        File cacheFile = cacheFileFor(filename, cachefileplayerid);
        try {
            return cacheFile == null || !cacheFile.exists() || cacheFile.delete();
        } catch (Exception e) {
            WaveformCache.LOG.severe("Can not delete cache for \"" + filename + "\": " + e);
        }
        return false;
    }

    /**
     * Matches cache file names case-insensitively, for example Track_1A2B3C4D_03.cache. It returns
     * false only when the helper throws IOException.
     */
    static public boolean deleteAllCaches()
    {
        final Pattern pattern = Pattern.compile("(?i)Track_\\w*\\.cache");
        try {
            FileOperations_HC.deleteDirectoryAndContents(WaveformCache.getCacheDir(), new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return pattern.matcher(name).matches();
                }
            }, false);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static public void initCache()
    {
    }

    public static WaveformCache load(Player player, int cachefileplayerid)
    {
        return load(player.getFilePath(), player.getLength(), cachefileplayerid);
    }

    public static WaveformCache load(File file, long length, int cachefileplayerid)
    {
        return load(file.getPath(), length, cachefileplayerid);
    }

    /**
     * Returns null when there is no readable file, when a positive length differs from a known
     * cached length, or when the cached path belongs to another track. A cached length of 0 or
     * below adopts the given one, and a length of 0 or below skips the check.
     */
    public static WaveformCache load(String filename, long length, int cachefileplayerid)
    {
        final WaveformCache cache = readCache(cacheFileFor(filename, cachefileplayerid));
        if (cache != null) {
            if (length > 0) {
                if(cache.length <= 0) {
                    cache.length = length;
                } else if(cache.length != length) {
                    return null;
                }
            }
            if (!cache.isSameTrack(filename)) {
                return null;
            }
        }
        return cache;
    }

    /**
     * Returns null for a missing file, a version below 8, or any exception, which is logged. Both
     * streams are closed in finally, with close errors ignored.
     */
    private static WaveformCache readCache(File file)
    {
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            InputStream inputStream = null;
            try {
                fis = new FileInputStream(file);
                inputStream = new GZIPInputStream(fis);
                final WaveformCache cache = (WaveformCache) getXStream().fromXML(inputStream);
                if (cache == null || cache.version < 8) {
                    return null;
                }
                cache.restoreState();
                return cache;
            } catch (Exception e) {
                WaveformCache.LOG.warning("Can not read from cache \"" + file.getAbsolutePath() + "\": " + e);
            } finally {
                try {
                    if (inputStream != null) { inputStream.close(); }
                } catch (IOException ignored) {}
                try {
                    if (fis != null) { fis.close(); }
                } catch (IOException ignored) {}
            }
        }

        return null;
    }

    public boolean save(Player player, int cachefileplayerid)
    {
        return save(player.getFilePath(), player.getLength(), cachefileplayerid);
    }

    public boolean save(File file, long length, int cachefileplayerid)
    {
        return save(file.getPath(), length, cachefileplayerid);
    }

    /**
     * Sets filename and length on this instance before writing, so they stay changed even if the
     * write fails.
     */
    public boolean save(String filename, long length, int cachefileplayerid)
    {
        this.filename = filename;
        this.length = length;
        return writeTo(cacheFileFor(filename, cachefileplayerid));
    }

    /**
     * While the XML is written, an incomplete waveform is held aside and the field is set to null,
     * so only filled waveforms reach disk. The finally block puts it back after the return value
     * is decided. The lock makes concurrent writeTo calls on one instance take turns with that
     * swap.
     */
    private boolean writeTo(File file)
    {
        if (file == null) {
            return false;
        }
        version = 8;

        synchronized (this) {
            byte[] savedWaveform = null;
            if (!isComplete()) {
                // don't save incomplete waveforms
                savedWaveform = waveform;
                waveform = null;
            }
            file.getParentFile().mkdirs();

            FileOutputStream outputStream = null;
            DeflaterOutputStream zipStream = null;
            try {
                outputStream = new FileOutputStream(file);
                zipStream = new GZIPOutputStream(outputStream);
                Writer writer = new OutputStreamWriter(zipStream, "UTF-8");
                getXStream().toXML(this, writer);
                return true;
            } catch (IOException e) {
                WaveformCache.LOG.severe("Can not write to cache \"" + file.getAbsolutePath() + "\": " + e);
            } finally {
                if (savedWaveform != null) {
                    waveform = savedWaveform;
                }
                try {
                    if (zipStream != null) { zipStream.close(); }
                } catch (IOException ignored) {}
                try {
                    if (outputStream != null) { outputStream.close(); }
                } catch (IOException ignored) {}
            }
        } // sync

        return false;
    }

    /* Utilities */

    public static void exportCachesToPng(String[] args)
    {
        final File dir = new File(".");
        for (File file : dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".cache") || name.endsWith(".gz");
            }
        })) {
            final WaveformCache cache = readCache(file);
            if (cache == null || cache.getPointCount() <= 0) {
                continue;
            }
            final BufferedImage image = new BufferedImage(cache.getPointCount(), 256, BufferedImage.TYPE_INT_RGB);
            final Graphics2D g = image.createGraphics();
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            final int min = image.getHeight() / 2;
            int x = 0;
            for (int i = 0; i + 3 < cache.waveform.length; i += BYTES_PER_POINT) {
                if (cache.isFilled(x)) {
                    g.setColor(new Color(0xFF0000));
                    // A bar around the centre from maxpp up to minpp down: minpp -40 and maxpp 50
                    // give top 128-50=78 and height 40+50+1=91. The translucent yellow bar below
                    // does the same for minpn and maxpn.
                    int y1 = min - Math.abs(cache.waveform[i + 1]);
                    int y2 = Math.abs(cache.waveform[i]) + Math.abs(cache.waveform[i + 1]) + 1;
                    g.fillRect(x, y1, 1, y2);

                    g.setColor(new Color(0x7FFFFF00, true));
                    y1 = min - Math.abs(cache.waveform[i + 3]);
                    y2 = Math.abs(cache.waveform[i + 2]) + Math.abs(cache.waveform[i + 3]) + 1;
                    g.fillRect(x, y1, 1, y2);
                }
                ++x;
            }

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int lastX1 = 0; int lastY1 = image.getHeight() - 1;
            for (int beat = 0; cache.beats != null && beat < cache.beats.size(); ++beat) {
                // x is proportional to key-down time over track length. y climbs in equal steps
                // per beat, so with 3 beats on 256 rows they sit at rows 191, 127 and 63, joined
                // by faint lines.
                int beatX = Math.round((float)(cache.beats.get(beat).getKeyDown() * image.getWidth()) / cache.length);
                int beatY = image.getHeight() - 1 - Math.round((float)((beat + 1) * image.getHeight()) / (cache.beats.size() + 1));
                g.setColor(new Color(0x40FFFFFF, true));
                g.drawLine(lastX1, lastY1, beatX, beatY);
                g.setColor(Color.WHITE);
                g.fillRect(beatX, beatY, 1, 1);
                lastX1 = beatX; lastY1 = beatY;
            }
            g.dispose();

            File out = new File(dir, new File(cache.filename).getName() + ".png");
            try {
                ImageIO.write(image, "png", out);
                System.out.println(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setBeatInterval(double beatInterval)
    {
        this.beatInterval = beatInterval;
    }

    public void setBeatPhaseShift(double beatPhaseShift)
    {
        this.beatPhaseShift = beatPhaseShift;
    }
}
