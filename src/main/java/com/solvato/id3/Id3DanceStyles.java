/*
 * Keeps one shared, sorted list of dance-style names for the whole program. The first getInstance
 * call loads the list from an XML file. It falls back to names built from DanceStylesEnum when
 * loading yields null or fails, and it writes those defaults to the file when the file does not
 * exist yet. A null file gives the defaults without saving. Every later call returns the cached
 * list and ignores its argument.
 */
package com.solvato.id3;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Id3DanceStyles extends Id3Tag_AC {

	private static Id3DanceStyles instance;
    private static final Logger logger = Logger.getLogger(Id3DanceStyles.class.getName());
	
	private Id3DanceStyles() {
		
	}
	
	public static synchronized Id3DanceStyles getInstance(File danceStylesFile) {
		if(instance == null) {
			if(danceStylesFile != null && danceStylesFile.exists()) {
				try {
					Id3DanceStyles danceStyles;
					if((danceStyles = (Id3DanceStyles)new Id3XStreamConfig().loadFromXML(danceStylesFile)) != null) {
						instance = danceStyles;
						instance.trimToSize();
					} else {
						instance = createDefaultDanceStyles();
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "Could not load dance styles, using defaults.", e);
					instance = createDefaultDanceStyles();
				}
			} else if(danceStylesFile != null && !danceStylesFile.exists()) {
				instance = createDefaultDanceStyles();
				// The instance must be assigned before this call, because saveToFile serializes
				// the static field rather than a parameter.
				saveToFile(danceStylesFile);
			}
			
			if(instance == null) {
				instance = createDefaultDanceStyles();
			}
		}

		return instance;
	}

    /**
     * Failures are only logged, and the in-memory list stays in use even when the file could not
     * be written.
     */
    private static void saveToFile(File danceStylesFile ) {
        try (FileOutputStream outputStream = new FileOutputStream(danceStylesFile);
             OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)) {
            XStream xStream = new Id3XStreamConfig();
            xStream.toXML(instance, writer);
            logger.info("Dance styles saved successfully to: " + danceStylesFile.getAbsolutePath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Failed to save dance styles to " + danceStylesFile.getName(), e);
        }
    }

	public static Id3DanceStyles createDefaultDanceStyles() {
		Id3DanceStyles danceStyles = new Id3DanceStyles();
		
		for(DanceStylesEnum t : DanceStylesEnum.values()) {
			danceStyles.add(t.toString());
		}
		// Sorted so the names appear alphabetically regardless of the enum's declaration order.
		Collections.sort(danceStyles);
		
		return danceStyles;
	}
}
