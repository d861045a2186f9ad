/*
 * Describes one visual as Simple XML reads and writes it: a required name and type, an optional
 * parameter and date. strict = false lets unknown XML elements be ignored. The source URL is kept
 * only in memory and decides equality, while the name decides sort order.
 */
package com.solvato.widgets.video.visualization;

import java.net.URL;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepName;

@Root(
        strict = false)
@KeepClassMemberNames
public class Visual
        implements
            Comparable {
    @Element(
            name = "name")
    @KeepName
    private String name;
    @Element(
            name = "type")
    @KeepName
    private String type;
    @Element(
            required = false,
            name = "parameter")
    @KeepName
    private String parameter;
    /**
     * Not annotated, so never serialized; VisualManager sets it after loading or saving.
     */
    private URL xmlFile;
    @Element(
            required = false,
            name = "date")
    @KeepName
    private String date;

    @Override
    public String toString() {
        return getName();
    }


    public URL getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(URL xmlFile) {
        this.xmlFile = xmlFile;
    }

    /**
     * Two visuals that both have source URLs are equal when the URLs are equal; if either lacks
     * one, only the same instance is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Visual) {
            Visual other = (Visual) o;
            if (other.getXmlFile() != null && getXmlFile() != null) {
                return other.getXmlFile().equals(getXmlFile());
            }
        }
        return super.equals(o);
    }

    /**
     * Orders by name, so "Aurora" sorts before "Beams"; null input, a missing name or a non-visual
     * that is not equal to this returns -1.
     */
    @Override
    public int compareTo(Object o) {
        if (o == null) {
            return -1;
        }
        if (o instanceof Visual) {
            Visual u = (Visual) o;
            if (u.getName() != null && getName() != null) {
                return getName().compareTo(((Visual) u).getName());
            }
        } else if (o.equals(this)) {
            return 0;
        }
        return -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
