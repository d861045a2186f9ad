/*
 * Holds one process-wide list of dance style names, built on the duplicate-refusing string vector
 * of Id3Tag_AC. getInstance builds it once: from an existing XML file, from DanceStylesEnum
 * defaults that are also written to a missing file, or from defaults alone when the file is null.
 * Later calls return the cached list whatever file they pass.
 */
package com.solvato.id3;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Id3DanceStyles extends Id3Tag_AC {

	private static Id3DanceStyles instance;
	private static Logger logger = Logger.getLogger(Id3DanceStyles.class.getName());

	public static Id3DanceStyles getInstance(File file) {
		if (instance == null) {
			if (file != null && file.exists()) {
				try {
					XmlLoader xmlLoader = new XmlLoader();
					instance = (Id3DanceStyles) xmlLoader.loadFromXML(file);
					instance.trimToSize();

					// Runs after loading, so a file last modified before the cutoff is replaced in
					// memory and on disk by the enum defaults, discarding its entries.
					autoUpdate(file, "11/02/2020");

				} catch (Exception e) {
					// Any failure in loading, casting or updating falls back to the defaults.
					// Copying them through add drops duplicate entries, and the out-of-bounds
					// catch just ends the copy early.
					logger.log(Level.WARNING,"",e);
					instance = createDefaultDanceStyles();
					Id3DanceStyles id3DanceStyles = new Id3DanceStyles();

					// copy into a fresh list, skipping duplicates
					for (int i = 0; i < instance.size(); i++) {
						try{
							id3DanceStyles.add(instance.get(i));
						}
						catch (java.lang.ArrayIndexOutOfBoundsException ex) {
							break;
						}
					}
					instance = id3DanceStyles;
				} finally {
				}
			} else if (file != null && !file.exists()) {
				instance = createDefaultDanceStyles();

				Id3DanceStyles id3DanceStyles = new Id3DanceStyles();

				List<String> list = Arrays
						.asList(DanceStylesEnum.values().toString());

				for (DanceStylesEnum danceStylesEnum : DanceStylesEnum.values()) {
					id3DanceStyles.add(danceStylesEnum.toString());
				}

				Collections.sort(id3DanceStyles);

				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
						fileOutputStream, Charset.forName("UTF-8"));

				XStream xStream = new XStream(new DomDriver("UTF-8"));
				xStream.toXML(instance, fileOutputStream);

			}

			// Still null only when file is null; the defaults are then used without touching the
			// disk.
			if (instance == null) {
				instance = createDefaultDanceStyles();
			}
		}

		return instance;

	
	}
	
	private static void autoUpdate(File file, String isoDate) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date parse = null;
		try {
			parse = simpleDateFormat.parse(isoDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		long fileDateVersion = file.lastModified();
		// The cutoff is parsed as day/month/year at midnight in the default time zone and compared
		// with the file's modification time in milliseconds.
		if(fileDateVersion < parse.getTime()) {
			instance = createDefaultDanceStyles();
			instance.saveToDisk(file);
		}

	}

	private Id3DanceStyles() {}

	public static Id3DanceStyles createDefaultDanceStyles() {
		Id3DanceStyles id3DanceStyles = new Id3DanceStyles();

		List<String> list = Arrays.asList(DanceStylesEnum.values().toString());

		for (DanceStylesEnum danceStylesEnum : DanceStylesEnum.values()) {
			id3DanceStyles.add(danceStylesEnum.toString());
		}

		Collections.sort(id3DanceStyles);
		return id3DanceStyles;
	}

	/**
	 * Test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		Id3DanceStyles instance = Id3DanceStyles.getInstance(new File(
				"teeest22.xml"));
	}

}
