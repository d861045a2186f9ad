/*
 * JAXB counterpart of a mixdown format, mapped through its getters. The id and the default flag
 * become attributes, the bitrates become bitrate elements inside a bitrates wrapper, the default
 * bitrate becomes a defaultbitrate element and the name keeps JAXB's default naming. Equality is
 * by id alone, and the name serves as the display text.
 */
package com.solvato.model.settings.jaxb;

import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mixdownformat")
public class JaxbMixdownFormat {

    private static Logger logger = Logger.getLogger(JaxbMixdownFormat.class.getName());
    /**
     * -1 marks an id that has not yet been set or read.
     */
    private int id=-1;
    private String name;
    private Integer[] bitrates;
    private int defaultBitrate=-1;
    private boolean defaultFormat=false;

    public JaxbMixdownFormat() {
    }

    public JaxbMixdownFormat(int id, String name, Integer[] bitrates, int defaultBitrate) {
        this.id = id;
        this.name = name;
        this.bitrates = bitrates;
        this.defaultBitrate = defaultBitrate;
    }

    /**
     * A null array leaves the wrapper out when writing; {128, 320} gives a bitrates element
     * holding two bitrate children, 128 and 320.
     */
    @XmlElementWrapper(name = "bitrates")
    @XmlElement(name = "bitrate")
    public Integer[] getBitrates() {
        return bitrates;
    }

    public void setBitrates(Integer[] bitrates) {
        this.bitrates = bitrates;
    }

    @XmlElement(name = "defaultbitrate")
    public int getDefaultBitrate() {
        return defaultBitrate;
    }

    public void setDefaultBitrate(int defaultBitrate) {
        this.defaultBitrate = defaultBitrate;
    }

    @XmlAttribute
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Unannotated, so JAXB maps the getter and setter pair by its property name as a name element.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute(name = "default", required = false)
    public boolean isDefaultFormat() {
        return defaultFormat;
    }

    public void setDefaultFormat(boolean defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    @Override
    public boolean equals(Object obj) {
        // Compared by id alone; any other object, null included, goes to identity comparison and
        // is unequal.
        if (obj instanceof JaxbMixdownFormat) {
            return (this.getId()==((JaxbMixdownFormat)obj).getId());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * False for both a null array and a zero-length one.
     */
    public boolean hasBitrates() {
        return getBitrates()!=null && getBitrates().length>0;
    }
}
