/*
 * Keeps a per-track waveform summary, eight bytes per pixel column, with detected beat events, and
 * stores it as gzip-compressed XML in a file named from the track path and width. A producer calls
 * initialize(width), then put(...) per column; save(...) records path and duration and writes the
 * file. load(...) derives the same name, deserializes through one shared, type-restricted XStream
 * instance, rejects files whose version, duration or normalized path differ, and rebuilds derived
 * state in cleanUpAfterLoad.
 */
package com.solvato.waveformcontrol.core;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.solvato.model.AbstractPlayer;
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

public class WaveformCache {
	private static Logger logger = Logger.getLogger(WaveformCache.class.getName());
	/**
	 * Shared by every load, save and delete; starts as the JVM temp directory.
	 */
	private static File cacheDir = new File(System.getProperty("java.io.tmpdir"));
	/**
	 * writeToCache stamps this value into every file it writes.
	 */
	private static final int MIN_VERSION = 8;	// aeltere Cache-Versionen werden nicht mehr gelesen
	private static transient XStream xstream = null;
	@XStreamAlias("version") public int version = MIN_VERSION;
	
	@XStreamAlias("filename") public String filename;
	@XStreamAlias("length") public long length;
	
	/**
	 * Per column: lowL, highL, lowM, highM, lowR, highR, intensity at offsets 0 to 6, as written
	 * by put.
	 */
	@XStreamAlias("waveform") public byte[] waveform;
	@XStreamAlias("maximum") public int maximum = -1;	// kombinierter, max. gewichteter Max. beider Kanaele (Min.-Werte sind intern positiv angegeben)
	@XStreamAlias("average") public int average = -1;	// dito, aber der Durchschnitt
	/**
	 * One flag per column filled by put; transient, so initialize or cleanUpAfterLoad rebuilds it.
	 */
	private transient boolean[] calculated;
	
	@XStreamAlias("firstBeat") public int firstBeat = -1;
	@XStreamAlias("beats") public ArrayList<BeatEvent> beatEvents;
	@XStreamAlias("beatInterval") public double beatInterval;
	@XStreamAlias("beatPhaseShift") public double beatPhaseShift;
 
	
	////////////////////////////////////////////////////////////////////////////////////////////////////

	
	public static File getCacheDir() {
		return cacheDir;
	}
	
	public static void setCacheDir(File cacheDir) {
		WaveformCache.cacheDir = cacheDir;
	}

	public int getWidth() {
		return waveform == null ? 0 : waveform.length/8;
	}
	
	public float getMaximumScale() {
		// Scales the loudest filtered value to 127, e.g. maximum 64 gives 1.984; 1 while maximum
		// is unset or zero.
		return maximum > 0 ?  127f/maximum : 1f;
	}
	public float getAverageScale() {
		return average > 0 ?  127f/average : 1f;
	}
	
	/**
	 * An overload, not Object.equals: both paths are normalized first, so paths differing only in
	 * drive letter match; null on either side gives false.
	 */
	public boolean equals(String filename) {
		return this.filename != null && filename != null && normalizeTrackFilename(this.filename).equals(normalizeTrackFilename(filename));
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Daten speichern
	
	public void initialize(int width) {
		// A same-sized array is reused without clearing; the reset flags keep its stale columns
		// out of recalcWeightedMaximum.
		if(waveform == null || waveform.length != width*8) waveform = new byte[width*8];
		maximum = -1;
		average = -1;
		firstBeat = -1;
		if(calculated != null && calculated.length == width) Arrays.fill(calculated, false);
		else calculated = new boolean[width];
	}
	
	/**
	 * Runs after deserialization, when the transient flags are absent: a loaded waveform counts as
	 * fully calculated, and missing maximum or average is recomputed.
	 */
	private void cleanUpAfterLoad() {
		if(calculated == null) calculated = new boolean[getWidth()];
		if(waveform != null) {
			Arrays.fill(calculated, true);
			if(maximum < 0 || average < 0) recalcWeightedMaximum();
		}

		// nach Position sortieren
		sortBeatEvents(beatEvents);
		
		// Applies firstBeat to the sorted order: earlier events lose the flag, the indexed one
		// gets it, later ones are untouched; an out-of-range index changes nothing.
		if(firstBeat >= 0  &&  beatEvents != null  &&  firstBeat < beatEvents.size()) {
			for(int i = 0; i < firstBeat; ++i) beatEvents.get(i).setFirstBeat(false);
			beatEvents.get(firstBeat).setFirstBeat(true);
		}
	}
	
	
	/**
	 * Berechnet den maximalen Kanalwert (positiver Wert, also Abs(Min) wenn der Amplitudenwert nur im negativen Bereich ist) und den Durchschnittswert
	 * aus dem Cache-Inhalt und speichert diese in den Variablen {@link #maximum} bzw. {@link #average}. Es werden nur bereits berechnete
	 * Daten ({@link #calculated}) ueber einen gleitenden Mittelwert aus 3 Werten beruecksichtigt.
	 * <br><br>
	 * Ist die Datenzeile leer (waveform-Array ist null), bleiben die Werte ungueltig (maximum == -1 bzw. average == -1).
	 */
	public boolean recalcWeightedMaximum() {
		maximum = -1;
		average = -1;
		if(waveform == null || calculated == null) return false;
		int[] sum = new int[4];
		final int FILTER_LENGTH = 3;
		// Offsets 0 and 1 (L pair) feed maximum, 2 and 3 (M pair) feed average; each keeps a ring
		// of its last three values with a running sum, and p advances only on calculated columns.
		int[][] ch = new int[sum.length][FILTER_LENGTH];
		for(int i=0, p=0; i < waveform.length; i+=8) {
			if(calculated[i/8]) {
				for(int c=0; c < sum.length; ++c) {
					sum[c] -= ch[c][p];
					// Maps low bytes onto 0..127: -1 becomes 0, -100 becomes 99, -128 becomes 127.
					ch[c][p] = (c%2==0) ? (-waveform[i+c]-1) : waveform[i+c];	// max. Min-Werte auf + 0 bringen
					sum[c] += ch[c][p];
					// Always divides by three, so early columns average with zeros: a first value
					// of 90 yields 30, while a run of 30, 60, 90 yields 60.
					int x = (int) Math.round((double) sum[c] / (double) ch[0].length);
					if(c < 2) { if(x > maximum) maximum = x; }
					else if(x > average) average = x;
				}
				p = (p+1) % FILTER_LENGTH;
			}
		}
		return true;
	}
	
	public boolean isCalculated(int i) {
		return calculated != null && i < calculated.length && calculated[i];
	}
	
	/**
	 * True only when every column is flagged; a zero-width array counts as calculated.
	 */
	private boolean isCalculated() {
		if(calculated == null) return false;
		for(int i = calculated.length-1; i >= 0; --i) {
			if(!calculated[i]) return false;
		}
		return true;
	}
	
	public boolean isEmpty() {
		if(waveform != null) for(byte b: waveform) {
			if(b != 0) return false;
		}
		return true;
	}

	// Zum Auslesen der Daten aus dem Cacheobjekt
	protected int getMinValue(int x) {
		// Offset 0 is the lowL byte; columns outside the array read as 0.
		final int offset = 0;
		int index = x*8 + offset;
		return (index >= 0  &&  index < waveform.length) ? waveform[index] : 0;
	}
	
	// Zum Auslesen der Daten aus dem Cacheobjekt
	protected int getMaxValue(int x) {
		final int offset = 1;
		int index = x*8 + offset;
		return (index >= 0  &&  index < waveform.length) ? waveform[index] : 0;
	}

	public void put(int x, int lowL, int highL, int lowM, int highM, int lowR, int highR, int intensity) {
		// The byte cast keeps the low eight bits: 200 is stored as -56, while -128..127 pass
		// unchanged.
		put(x, (byte)lowL, (byte)highL, (byte)lowM, (byte)highM, (byte)lowR, (byte)highR, (byte)intensity);
	}
	public void put(int x, byte lowL, byte highL, byte lowM, byte highM, byte lowR, byte highR, byte intensity) {
		if(calculated != null  &&  x < calculated.length) {
			calculated[x] = true;
		}
		// With an array from initialize the length is a multiple of eight, so checking offset 3
		// also covers offsets 4 to 6.
		if(waveform != null  &&  x*8+3 < waveform.length) {
			waveform[x*8 + 0] = lowL;
			waveform[x*8 + 1] = highL;
			waveform[x*8 + 2] = lowM;
			waveform[x*8 + 3] = highM;
			waveform[x*8 + 4] = lowR;
			waveform[x*8 + 5] = highR;
			waveform[x*8 + 6] = intensity;
		}
	}

	public void setBeatEvents(ArrayList<BeatEvent> beatEvents) {
		this.beatEvents = beatEvents;
		if(beatEvents==null) return;
		// Only the first flagged event counts; with none flagged or a null list, firstBeat keeps
		// its earlier value. The list is stored as given, not copied.
		for(int i=0; i < beatEvents.size(); ++i) if(beatEvents.get(i).isFirstBeat()) {
			firstBeat = i;
			break;
		}
	}
	
	/**
	 * Sortiert nach Position der Beats (getKeyDown())
	 * @param beatEvents
	 */
	public static void sortBeatEvents(ArrayList<BeatEvent> beatEvents) {
		if(beatEvents != null) {
			// Ascending by getKeyDown via the sign of the difference, e.g. 1500 against 1200 gives
			// 1; Collections.sort is stable, so equal positions keep their order.
			Collections.sort(beatEvents, new Comparator<BeatEvent> () {	// Nach KeyDown sortieren
				public int compare(BeatEvent o1, BeatEvent o2) {
					return (int) Math.signum((float)(o1.getKeyDown() - o2.getKeyDown()));
				}
			});
		}
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Caches laden/speichern
	
	public static synchronized XStream getXStreamInstance() {
		// Built once; if looking up the MXParser class fails, the DOM-based driver is used,
		// otherwise XStream's default.
		if(xstream == null) {
			try {
				Class.forName("org.xmlpull.mxp1.MXParser", false, null);
			} catch (ClassNotFoundException e) {
				xstream = new XStream(new DomDriver());
			}
			if(xstream == null) {
				xstream = new XStream();
			}
			// Denies every type first, then allows null, primitives, arrays, the listed classes
			// and anything in the packages of WaveformCache and BeatEvent; other types make
			// readFromCache return null.
			xstream.addPermission(NoTypePermission.NONE);
			xstream.addPermission(NullPermission.NULL);
			xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xstream.addPermission(ArrayTypePermission.ARRAYS);
			xstream.allowTypes(new Class[] { String.class, ArrayList.class, WaveformCache.class, BeatEvent.class });
			xstream.allowTypesByWildcard(new String[] {
					WaveformCache.class.getPackage().getName() + ".*",
					BeatEvent.class.getPackage().getName() + ".*" });
			xstream.alias("cache", WaveformCache.class);
			xstream.alias("beat", BeatEvent.class);
			xstream.processAnnotations(WaveformCache.class);
			xstream.processAnnotations(BeatEvent.class);
		}
		return xstream;
	}
	
	@Deprecated
	private static File getCacheFile(AbstractPlayer player, int width) {
		if(player==null) return null;
		return getCacheFile(player.getPath(), width);
	}
	@Deprecated
	private static File getCacheFile(File trackfile, int width) {
		if(trackfile==null) return null;
		return getCacheFile(trackfile.getPath(), width);
	}
	
	private static File getCacheFile(String filename, int width) {
		File cacheDir = WaveformCache.getCacheDir();
		// Null means no usable directory, a non-positive width or an empty path; load then finds
		// nothing and delete reports success.
		if(cacheDir==null || cacheDir.getPath().length() <= 0 || width <= 0) return null;
		filename = normalizeTrackFilename(filename);
		if(filename==null  ||  filename.length() <= 0) return null;
		int hash = filename.hashCode();
		// Eight hex digits of the path hash plus the width in at least two, e.g. width 200 gives
		// _C8 and 800 gives _320; colliding hashes share a file, which load rejects by comparing
		// stored paths.
		return new File(cacheDir, String.format("Track_%08X_%02X.cache", hash, width));	// width wird dem Dateinamen beigefügt
	}
	
	private static String normalizeTrackFilename(String filename) {
		 if(filename==null || filename.length() <= 0) return null;
		 try { filename = new File(filename).getCanonicalPath(); } catch (IOException e1) {}
		 if(filename.length() > 2 && filename.charAt(1) == ':') filename = filename.substring(2);	// Windows-Laufwerksangabe löschen
		 return filename;
	}
	
	public static boolean deleteCacheForTrack(File trackFilename, int width) {
		return deleteCacheForTrack(trackFilename.getPath(), width);
	}
	public static boolean deleteCacheForTrack(String trackFilename, int width) {
		File cacheFile = getCacheFile(trackFilename, width);
		try {
			// A missing file counts as success; false comes from a refused delete or a logged
			// exception.
			if(cacheFile==null || !cacheFile.exists() || cacheFile.delete()) return true;
		} catch (Exception e) {
			logger.severe("Can not delete cache for \""+trackFilename+"\": "+e);
		}
		return false;
	}
	public static boolean deleteCacheDir() {
		// Case-insensitive match for names from getCacheFile; \w covers the hex digits and
		// underscores.
		final Pattern p = Pattern.compile("(?i)Track_\\w*\\.cache");
		try {
			FileOperations_HC.deleteDirectoryAndContents(cacheDir, new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return p.matcher(filename).matches();
				}
			}, false);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	public static void purgeCacheDir() {
	}
	

	public static WaveformCache load(AbstractPlayer player, int width) {
		// Holds the class lock that save also takes; the File and String overloads do not lock.
		synchronized(WaveformCache.class) {
			return load(player.getPath(), player.getDuration(), width);
		}
	}
	
	public static WaveformCache load(File trackfile, long trackduration, int width) {
		return load(trackfile.getPath(), trackduration, width);
	}
	public static WaveformCache load(String trackFilename, long trackduration, int width) {
		File cacheFilePath=getCacheFile(trackFilename, width);
		logger.fine("CacheFilePath: " +cacheFilePath);
		WaveformCache waveform = readFromCache(cacheFilePath);
		if(waveform != null) {
			// A non-positive duration skips the length check; a cache with no stored length adopts
			// the given one, a different one discards the cache.
			if(trackduration > 0) {
				if(waveform.length <= 0) waveform.length=trackduration;
				else {
					if(waveform.length != trackduration){
						boolean grundcondition=(waveform.length != trackduration);
						logger.fine("Cache ist ungültig (cachelenght filelenght not equal): " + grundcondition);
						return null;}
				}
			}
			if(!waveform.equals(trackFilename)){
				logger.fine("Cache ist ungültig (trakfilename not equal): " + trackFilename);
				return null;}
		}
		return waveform;
	}
	
	private static WaveformCache readFromCache(File cacheFile) {
		if(cacheFile==null || !cacheFile.exists()) return null;
		WaveformCache result = null;
		FileInputStream fis = null;
		InputStream is = null;
		try {
			fis = new FileInputStream(cacheFile);
			is = new GZIPInputStream(fis);
			// Any failure, such as a type refused by the permissions or a root that is not a
			// WaveformCache, lands in the catch and gives null.
			result = (WaveformCache) getXStreamInstance().fromXML(is);
			if(result==null || result.version < MIN_VERSION) {
				return null;
			}
			logger.fine("Cache wurde gelesen: "+result.filename);
			logger.fine("Cache wurde gelesen: "+result);
			result.cleanUpAfterLoad();
		} catch(Exception e) {
			logger.warning("Can not read from cache \""+cacheFile.getAbsolutePath()+"\": "+e);
			return null;
		} finally {
			try { if(is != null) is.close(); } catch (IOException e) {}
			try { if(fis != null) fis.close(); } catch (IOException e) {}
		}
		return result;
	}
	
	
	
	
	public boolean save(AbstractPlayer player, int cacheWidth) {
		return save(player.getPath(), player.getDuration(), cacheWidth);
	}

	public boolean save(File trackfile, long trackduration, int cacheWidth) {
		return save(trackfile.getPath(), trackduration, cacheWidth);
	}
	public boolean save(String trackFilename, long trackduration, int cacheWidth) {
		synchronized(WaveformCache.class) {
			// Path and duration are stored before writing because load checks both against the
			// file.
			filename = trackFilename;
			length = trackduration;
			return writeToCache( getCacheFile(filename, cacheWidth) );
		}
	}
	
	private boolean writeToCache(File cacheFile) {
		if(cacheFile==null) return false;
		version = MIN_VERSION;
		// The instance lock covers the moment waveform is null, so code synchronizing on this
		// object never sees it.
		synchronized(this) {
			byte[] waveform = null;
			// Partial waveforms are left out of the file; loading it gives width 0 and no flags,
			// while beats and other fields remain.
			if(!isCalculated()) {
				waveform = this.waveform;
				this.waveform = null;
			}
			
			cacheFile.getParentFile().mkdirs();
			FileOutputStream fos = null;
			DeflaterOutputStream gzip = null;
			try {
				fos = new FileOutputStream(cacheFile);
				gzip = new GZIPOutputStream(fos);
				OutputStreamWriter cacheWriter = new OutputStreamWriter(gzip, "UTF-8");
				getXStreamInstance().toXML(this, cacheWriter);
			} catch(IOException e) {
				logger.severe("Can not write to cache \""+cacheFile.getAbsolutePath()+"\": "+e);
				return false;
			} finally {
				if(waveform != null) this.waveform = waveform;	// alte Wellenform-Daten wieder herstellen, wenn Waveform-Feld vor dem Speichern geloescht wurde
				try { if(gzip != null) gzip.close(); } catch (IOException e) {}
				try { if(fos != null) fos.close(); } catch (IOException e) {}
			}
			return true;
		}
	}
	
	
	
	/**
	 * Testmethode
	 * @param args
	 */
	public static void main(String[] args) {
		// Renders every .cache or .gz file in the working directory to a PNG, one column per cache
		// column and 256 rows, named after the track file.
		File cacheDir = new File(".");
		File[] cacheFiles = cacheDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".cache") || name.endsWith(".gz");
			}
		});
		for(File cacheFile: cacheFiles) {
			WaveformCache cache = readFromCache(cacheFile);
			if(cache != null && cache.getWidth() > 0) {
				BufferedImage bitmap = new BufferedImage(cache.getWidth(), 256, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = bitmap.createGraphics();
				graphics.setColor(Color.BLACK);
				graphics.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				int center = bitmap.getHeight() / 2;
				int p = 0;
				for(int i=0; i + 3 < cache.waveform.length; i+=8, ++p) {
					if(!cache.isCalculated(p)) continue;
					graphics.setColor(new Color(0x00FF0000));
					// Red bar for the L pair from |highL| above centre row 128 over |lowL| +
					// |highL| + 1 rows, e.g. highL 40 and lowL -30 cover rows 88 to 158.
					graphics.fillRect(p, center - Math.abs(cache.waveform[i+1]), 1, Math.abs(cache.waveform[i+0]) + Math.abs(cache.waveform[i+1]) + 1);
					graphics.setColor(new Color(0x7FFFFF00, true));
					graphics.fillRect(p, center - Math.abs(cache.waveform[i+3]), 1, Math.abs(cache.waveform[i+2]) + Math.abs(cache.waveform[i+3]) + 1);
				}
				
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				int x1=0, y1 = bitmap.getHeight()-1;
				for(int i=0; cache.beatEvents != null && i < cache.beatEvents.size(); ++i) {
					// x scales the key-down time by width over the stored track length; y climbs
					// in equal steps, e.g. three beats on 256 rows give 191, 127 and 63.
					int x2 = Math.round((float)(cache.beatEvents.get(i).getKeyDown() * bitmap.getWidth()) / cache.length);
					int y2 = bitmap.getHeight()-1 - Math.round((float)((i+1) * bitmap.getHeight()) / (cache.beatEvents.size()+1));
					graphics.setColor(new Color(0x40FFFFFF, true));
					graphics.drawLine(x1, y1, x2, y2);
					graphics.setColor(Color.WHITE);
					graphics.fillRect(x2, y2, 1, 1);
					x1=x2; y1=y2;
				}
				
				graphics.dispose();
				File imageFile = new File(cacheDir, new File(cache.filename).getName() + ".png");
				try {
					ImageIO.write(bitmap, "png", imageFile);
					System.out.println(imageFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	public void setBeatInterval(double beat) {
		this.beatInterval=beat;
	}


	public void setBeatPhaseShift(double shift) {
		this.beatPhaseShift=shift;	
	
	}
}
