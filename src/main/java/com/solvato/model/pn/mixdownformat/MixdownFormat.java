/*
 * Describes one mixdown output format for Simple XML mapping: an id attribute, a name, a list of
 * allowed bitrates, a required default bitrate and an optional default flag. Formats are compared
 * by id alone, and the name doubles as the display text.
 */
package com.solvato.model.pn.mixdownformat;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "mixdownformat")
public class MixdownFormat {

    private static Logger logger = Logger.getLogger(MixdownFormat.class.getName());
    @Attribute
    private int id=-1;
    @Element
    private String name;
    @ElementList(entry = "bitrate", type = Integer.class)
    private ArrayList<Integer> bitrates;
    @Element(name = "defaultbitrate",required=true)
    private int defaultBitrate=-1;
    /**
     * Optional attribute, so a format whose XML lacks it reads back as non-default.
     */
    @Attribute(name="default",required=false)
    private boolean defaultFormat=false;

    public MixdownFormat() {
    }

    public MixdownFormat(int id, String name, ArrayList<Integer> bitrates, int defaultBitrate) {
        this.id = id;
        this.name = name;
        this.bitrates = bitrates;
        this.defaultBitrate = defaultBitrate;
    }

    public ArrayList<Integer> getBitrates() {
        return bitrates;
    }

    public void setBitrates(ArrayList bitrates) {
        this.bitrates = bitrates;
    }

    public int getDefaultBitrate() {
        return defaultBitrate;
    }

    public void setDefaultBitrate(int defaultBitrate) {
        this.defaultBitrate = defaultBitrate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefaultFormat() {
        return defaultFormat;
    }

    public void setDefaultFormat(boolean defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    @Override
    public boolean equals(Object obj) {
        // Two formats with the same id are equal whatever their names or bitrates; any other
        // object, null included, goes to identity comparison and is unequal.
        if (obj instanceof MixdownFormat) {
            return (this.getId()==((MixdownFormat)obj).getId());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return getName();
    }

    /**
     * False for both a null list and an empty one, so callers can check before reading an entry.
     */
    public boolean hasBitrates() {
        return getBitrates()!=null && getBitrates().size()>0;
    }
}
