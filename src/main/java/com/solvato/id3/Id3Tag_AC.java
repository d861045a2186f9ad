/*
 * A Vector of strings whose add methods skip values already present. It can also write itself,
 * sorted and trimmed, to an XML file.
 */
package com.solvato.id3;

import java.io.File;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Logger;

public class Id3Tag_AC extends Vector<String> {
    private static Logger logger = Logger.getLogger(Id3Genres.class.getName());

    @Override
    public boolean add(String s) {
        // contains scans the whole vector, so each add costs time linear in the size.
        if (!this.contains(s)) {
            return super.add(s);
        }
        return false;
    }

    @Override
    public void add(int index, String s) {
        if (!this.contains(s)) {
            // A duplicate is ignored without any signal, since this overload returns nothing.
            super.add(index, s);
        }
    }

    public boolean saveToDisk(File _outputFile) {
        // Sorting happens in place, so anyone holding this list sees the new order.
        Collections.sort(this);
        this.trimToSize();

        Id3XStreamConfig genreStore = new Id3XStreamConfig();
        return genreStore.saveToXML(this, _outputFile);
    }

}
