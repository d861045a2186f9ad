/*
 * Keeps one shared, lazily created list of dance style names. The list comes from an XML file read
 * by XmlTagStore, or else from the DanceStylesEnum constants. It inherits the duplicate-skipping
 * add from Id3Tag_AC. getInstance reads its file argument only while no instance exists, so later
 * calls return the same list whatever file they pass.
 */
package com.solvato.id3;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Id3DanceStyles extends Id3Tag_AC {

    /**
     * Stays null until the first getInstance call; getInstance has no synchronization.
     */
    private static Id3DanceStyles instance = null;

    private static Logger logger = Logger.getLogger(Id3DanceStyles.class.getName());

    /**
     * Returns the shared instance, loaded from the given XML file if it exists,
     * otherwise built from the default dance styles.
     */
    public static Id3DanceStyles getInstance(File f) {
        if (instance == null) {
            if (f != null && f.exists()) {
                try {
                    instance = (Id3DanceStyles)new XmlTagStore().loadFromXML(f);
                    instance.trimToSize();
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);

                    // On any load failure, including a failed cast, the defaults are rebuilt and
                    // copied entry by entry into a fresh list through add, which skips names
                    // already present.
                    instance = createDefaultDanceStyles();
                    Id3DanceStyles tmp = new Id3DanceStyles();
                    for (int i=0; i< instance.size(); i++) {
                        try {
                            tmp.add(instance.get(i));
                        }
                        catch (ArrayIndexOutOfBoundsException aioobe) {
                            break;
                        }
                    }
                    instance = tmp;
                }
            }

            if (instance == null) {
                instance = createDefaultDanceStyles();
            }
        }

        return instance;
    }

    private Id3DanceStyles() {

    }

    /** Load list of dance styles from ENUM */
    public static Id3DanceStyles createDefaultDanceStyles() {
        Id3DanceStyles id3DanceStyles = new Id3DanceStyles();

        List<String> dancestyles = Arrays.asList(new String[]{DanceStylesEnum.values().toString()});
        // Each constant is added by its toString, so the names are in the language picked from the
        // default locale at that moment.
        for (DanceStylesEnum dse : DanceStylesEnum.values()) {
            id3DanceStyles.add(dse.toString());
        }

        // Natural String order is case-sensitive; the empty default name sorts first, at index 0.
        Collections.sort(id3DanceStyles);

        return id3DanceStyles;
    }

    public static void main(String[] args) {

    }

}
