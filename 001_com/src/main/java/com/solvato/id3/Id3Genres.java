/*
 * Holds one process-wide list of music genre names on top of the duplicate-refusing vector of
 * Id3Tag_AC. getInstance loads it once from an XML file, swaps in defaults when the file predates
 * a fixed cutoff, and rebuilds the list through add to drop duplicates. A missing file is created
 * from the defaults, and a null file yields defaults kept only in memory.
 */
package com.solvato.id3;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.tag.reference.GenreTypes;

public class Id3Genres extends Id3Tag_AC {

	private static Id3Genres instance;
	private static Logger logger = Logger.getLogger(Id3Genres.class.getName());

	public static Id3Genres getInstance(File file) {
		return getInstance(file,false);
	}

	public static Id3Genres getInstance(File file, boolean overwriteAny) {
		if (instance == null) {
			if (file != null && file.exists()) {
				try {
					XmlLoader xmlLoader = new XmlLoader();
					instance = (Id3Genres) xmlLoader.loadFromXML(file);
					instance.trimToSize();

					// autoUpdate may replace instance with the defaults and overwrite the file,
					// and the copy below then runs on whichever list is current.
					autoUpdate(file, "11/02/2020");

					Id3Genres id3Genres = new Id3Genres();

					// copy into a fresh list, skipping duplicates
					for (int i = 0; i < instance.size(); i++) {
						try{
							id3Genres.add(instance.get(i));
						}
						catch (java.lang.ArrayIndexOutOfBoundsException ex) {
							break;
						}
					}
					instance = id3Genres;
				} catch (Exception e) {
					logger.log(Level.WARNING,"",e);
					instance = createDefaultGenres();
				} finally {
				}
			}
			// Checked apart from the branch above, so only a missing file gets the defaults
			// written; the stream is closed in every case.
			if (file != null && !file.exists()){
				instance = createDefaultGenres();
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file);
					OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
							fileOutputStream, Charset.forName("UTF-8"));

					XStream xStream = new XStream(new DomDriver("UTF-8"));
					xStream.toXML(instance, fileOutputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (instance == null) {
				instance = createDefaultGenres();
			}
		}

		return instance;
	}
	
	/**
	 * Setzt die Standardwerte, wenn die Datei älter als das angegebene Datum ist,
	 * und speichert sie gleich.
	 * 
	 * @param file
	 * @param isoDate
	 */
	private static void autoUpdate(File file, String isoDate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date parse = null;
		try {
			parse = simpleDateFormat.parse(isoDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long fileDateVersion = file.lastModified();
		if(fileDateVersion < parse.getTime()) {
			instance = createDefaultGenres();
			instance.saveToDisk(file);
		}
		

	}

	private Id3Genres() {}

	public static Id3Genres createDefaultGenres() {
		Id3Genres id3Genres = new Id3Genres();
		
		// Gives the list an empty entry, which natural sorting places first.
		id3Genres.add("");
		
		id3Genres.add("Discofox");
		id3Genres.add("Big Beat");
		id3Genres.add("Fox");
		
		// The library's genre names are appended in bulk, then the whole list, including the three
		// custom names, is sorted in case-sensitive natural String order.
		id3Genres.addAll(GenreTypes.getInstanceOf().getAlphabeticalValueList());

		Collections.sort(id3Genres);
		return id3Genres;
	}

	/**
	 * Test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		Id3Genres id3Genres = Id3Genres.getInstance(new File("c:\\Users\\sampleuser\\AppData\\Roaming\\SampleApp\\data\\genres.xml"));
		System.out.println("id3Genres.size() = " + id3Genres.size());
		System.out.println("id3DanceStyles = " + id3Genres);
	}

}
