/*
 * Keeps one shared, sorted list of genre names, loaded the first time getInstance runs. An
 * existing XML file is read through Id3XStreamConfig. A null result falls through to the final
 * check and an exception is logged; both cases give the defaults, which are not written back. A
 * missing file gets the defaults saved into it, and a null file argument just yields the defaults.
 * Later calls return the cached list regardless of the file passed.
 */
package com.solvato.id3;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.tag.reference.GenreTypes;

public class Id3Genres extends Id3Tag_AC {

	private static Id3Genres instance;
    private static final Logger logger = Logger.getLogger(Id3Genres.class.getName());

	private Id3Genres() {
		
	}
	
	public static synchronized Id3Genres getInstance(File genresFile) {
		if (instance == null) {
            if (genresFile != null && genresFile.exists()) {
                try {
                    Id3Genres genres;
                    if((genres = (Id3Genres)new Id3XStreamConfig().loadFromXML(genresFile)) != null) {
                        instance = genres;
                        instance.trimToSize();
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Could not load genres from XML, using defaults.", e);
                    instance = createDefaultGenres();
                }
            } else if (genresFile != null && !genresFile.exists()) {
                instance = createDefaultGenres();
                // Serializes the static instance, so it has to be set on the line before.
                saveToFile(genresFile);
            }
            
            if(instance == null) {
                instance = createDefaultGenres();
            }
        }
        return instance;
	}

    private static void saveToFile(File genresFile) {
        try (FileOutputStream outputStream = new FileOutputStream(genresFile);
             OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)) {
            XStream xStream = new Id3XStreamConfig();
            xStream.toXML(instance, writer);
            logger.info("Genres saved successfully to: " + genresFile.getAbsolutePath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Failed to save genres to " + genresFile.getName(), e);
        }
	}

	public static Id3Genres createDefaultGenres() {
		Id3Genres genres = new Id3Genres();
		
		// first entry is empty
		genres.add("");
		// Two extra names join jaudiotagger's alphabetical genre list, and no check for duplicates
		// is made.
		genres.add("Discofox");
		genres.add("Fox");
		List<String> alphaValues = GenreTypes.getInstanceOf().getAlphabeticalValueList();
		genres.addAll(alphaValues);
		
		// The empty entry stays first after sorting, because the empty string compares lower than
		// any other string.
		Collections.sort(genres);
		
		return genres;
	}
}
