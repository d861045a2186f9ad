/*
 * Keeps one shared, lazily created list of genre names. The list is loaded from an XML file or
 * else built from a few fixed dance genres plus jaudiotagger's genre names. Only the first
 * getInstance call looks at its file argument; later calls return the same object.
 */
package com.solvato.id3;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.tag.reference.GenreTypes;

/**
 * A wrapper for the id3 genres vector
 *
 */
public class Id3Genres extends Id3Tag_AC {

    private static Id3Genres instance = null;

    private static Logger logger = Logger.getLogger(Id3Genres.class.getName());

    /**
     * Returns the shared instance, loaded from the given XML file if it exists,
     * otherwise built from the default genres.
     */
    public static Id3Genres getInstance(File f) {
        if (instance == null) {
            if (f != null && f.exists()) {
                try {
                    instance = (Id3Genres)new XmlTagStore().loadFromXML(f);
                    instance.trimToSize();

                    // After a successful load, the entries are copied through add, so duplicates
                    // stored in the XML are dropped.
                    Id3Genres tmp = new Id3Genres();
                    for (int i=0; i< instance.size(); i++) {
                        try {
                            tmp.add(instance.get(i));
                        }
                        catch (ArrayIndexOutOfBoundsException aioobe) {
                             break;
                        }
                    }
                    instance = tmp;
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);

                    // Any exception, including a ClassCastException when the XML holds another
                    // type, falls back to the default list.
                    instance = createDefaultGenres();
                }
            }
            if (instance == null) {
                instance = createDefaultGenres();
            }
        }

        return instance;
    }

    private Id3Genres () {

    }



    /** Load list of genres */
    public static Id3Genres createDefaultGenres() {

        Id3Genres Id3Genres = new Id3Genres();
        // The empty string sorts before every other name, so after the sort below it sits at index
        // 0.
        Id3Genres.add("");
        Id3Genres.add("Discofox");
        Id3Genres.add("Big Beat");
        Id3Genres.add("Fox");

        // TODO: Add support form localization
        List<String> v = GenreTypes.getInstanceOf().getAlphabeticalValueList();
        // Id3Tag_AC overrides only the single-element add methods, not addAll.
        Id3Genres.addAll(v);

        Collections.sort(Id3Genres);

        return Id3Genres;
    }


    public static void main(String[] args) {


    }




}
