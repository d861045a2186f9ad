/*
 * Describes one blurb overlay, read by Simple XML from a blurb element. The element has a required
 * name element and image attribute, optional size, offset and timing attributes with defaults, and
 * optional cover and text elements. xmlFile is not mapped and is set after loading to record the
 * source, which equals uses to match blurbs. compareTo orders blurbs by name.
 */
package com.solvato.widgets.video.blurb;

import java.net.URL;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the reader skip XML elements and attributes that no field maps.
 */
@Root(strict = false, name = "blurb")
public class Blurb implements Comparable {

    @Element(name = "name")
    private String name;
    @Attribute(name = "image")
    private String image;
    /**
     * When the attributes are absent, the defaults are heightPercentage 5, widthPercentage 50 and
     * offsetYPercentage 2.
     */
    @Attribute(required = false, name = "heightPercentage")
    private float heightPercentage = 5;
    @Attribute(required = false, name = "widthPercentage")
    private float widthPercentage = 50f;
    @Attribute(required = false, name = "offsetYPercentage")
    private float offsetYPercentage = 2f;
    @Attribute(required = false, name = "showTime")
    private float showTime = 7;
    @Attribute(required = false, name = "waitTime")
    private float waitTime = 2;
    /**
     * Defaults to 1000, while showTime and waitTime default to 7 and 2. The units are not fixed
     * here.
     */
    @Attribute(required = false, name = "animationTime")
    private float animationTime = 1000;
    @Element(required = false, name = "cover")
    private BlurbCover cover;
    @Element(required = false, name = "text")
    private BlurbText text;
    /**
     * Has no annotation, so the persister leaves it null. The loader sets it to the URL the blurb
     * was read from.
     */
    private URL xmlFile;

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

    public URL getImageURL() {
        // Resolves image relative to this class's package unless it starts with a slash, and
        // yields null when no such resource exists.
        return getClass().getResource(image);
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
        return this.getName();
    }

    public URL getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(URL xmlFile) {
        this.xmlFile = xmlFile;
    }

    @Override
    public boolean equals(Object obj) {
        Boolean ret;
        ret = obj instanceof Blurb;

        if (ret) {
            Blurb other = (Blurb) obj;

            // Two blurbs with known source URLs are equal when their URLs are equal. If either URL
            // is null, a blurb equals only itself.
            if (other.getXmlFile() != null && getXmlFile() != null) {
                return other.getXmlFile().equals(getXmlFile());
            }
            return super.equals(obj);
        }
        return super.equals(obj);
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof Blurb) {
            Blurb other = (Blurb) o;
            // Uses String's case-sensitive order on names, so "Zed" sorts before "alpha".
            return this.getName().compareTo(other.getName());
        }
        // For any object that is not a Blurb, the result is 0 only when it equals this blurb, and
        // -1 otherwise.
        if (o.equals(this)) {
            return 0;
        }
        return -1; // a blurb sorts before other objects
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
