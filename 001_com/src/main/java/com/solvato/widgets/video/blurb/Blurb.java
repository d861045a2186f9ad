package com.solvato.widgets.video.blurb;

import java.net.URL;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A single blurb config object which can be loaded and saved to XML via
 * simplexml.
 * 
 */
@Root(strict = false, name = "blurb")
public class Blurb implements Comparable {

    @Element(name = "name")
    private String name;

    @Attribute(name = "image")
    private String image;

    /**
     * Defaults used when the attribute is absent from the XML. strict=false ignores unknown
     * elements and attributes.
     */
    @Attribute(required = false, name = "heightPercentage")
    private float heightPercentage = 5;

    @Attribute(required = false, name = "widthPercentage")
    private float widthPercentage = 50;

    @Attribute(required = false, name = "offsetYPercentage")
    private float offsetYPercentage = 2;

    @Attribute(required = false, name = "showTime")
    private float showTime = 7;

    @Attribute(required = false, name = "waitTime")
    private float waitTime = 2;

    @Attribute(required = false, name = "animationTime")
    private float animationTime = 1000;

    @Element(required = false, name = "cover")
    private BlurbCover cover;

    @Element(required = false, name = "text")
    private BlurbText text;

    /**
     * Not annotated, so never written to XML. BlurbManager sets it after a load or save.
     */
    private URL xmlFile; // File path where this blurb is loaded from

    public float getAnimationTime() {
        return animationTime;
    }

    public void setAnimationTime(float animationTime) {
        this.animationTime = animationTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public URL getImageResource() {
        // Resolved relative to this class's package unless image starts with "/". Null if no such
        // resource exists.
        return this.getClass().getResource(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public float getOffsetYPercentage() {
        return offsetYPercentage;
    }

    public void setOffsetYPercentage(float offsetYPercentage) {
        this.offsetYPercentage = offsetYPercentage;
    }

    public float getHeightPercentage() {
        return heightPercentage;
    }

    public void setHeightPercentage(float heightPercentage) {
        this.heightPercentage = heightPercentage;
    }

    public float getWidthPercentage() {
        return widthPercentage;
    }

    public void setWidthPercentage(float widthPercentage) {
        this.widthPercentage = widthPercentage;
    }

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
     * Two blurbs are equal when both have a source URL and the URLs match. Otherwise this falls
     * back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Blurb) {
            Blurb other = (Blurb) o;
            if (other.getXmlFile() != null && getXmlFile() != null) {
                return other.getXmlFile().equals(getXmlFile());
            }
        }
        return super.equals(o);
    }

    /**
     * Blurbs are ordered by name. For a non-Blurb the result is 0 if equal, otherwise -1.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof Blurb) {
            Blurb other = (Blurb) o;
            return getName().compareTo(other.getName());
        } else {
            if (o.equals(this)) {
                return 0;
            }
            return -1;
        }
    }

    public float getShowTime() {
        return showTime;
    }

    public void setShowTime(float showTime) {
        this.showTime = showTime;
    }

    public float getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(float waitTime) {
        this.waitTime = waitTime;
    }

    public BlurbCover getCover() {
        return cover;
    }

    public void setCover(BlurbCover cover) {
        this.cover = cover;
    }

    public BlurbText getText() {
        return text;
    }

    public void setText(BlurbText text) {
        this.text = text;
    }


   
}
