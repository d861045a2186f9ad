/*
 * JAXB type for a single bitrate, mapped through its getters: the number becomes the element's
 * text and the flag becomes its default attribute.
 */
package com.solvato.model.settings.jaxb;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class JaxbBitrate {

    private int value;
    private boolean defaultFormat=false;

    public JaxbBitrate() {
    }

    public JaxbBitrate(int value) {
        this.value = value;
    }

    /**
     * Makes the int the text content, so 320 with the flag set maps to default="true" and text 320
     * under whatever element name the using property gives.
     */
    @XmlValue
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @XmlAttribute(name="default")
    public boolean isDefaultFormat() {
        return defaultFormat;
    }

    public void setDefaultFormat(boolean defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

}
