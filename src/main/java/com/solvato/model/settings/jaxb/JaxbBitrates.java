/*
 * JAXB root bitrates holding a plain int array, with each value written as its own int element, so
 * {128, 320} gives two int children.
 */
package com.solvato.model.settings.jaxb;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "bitrates")
public class JaxbBitrates {

    private int[] bitrates;

    public JaxbBitrates(int[] bitrates) {
        this.bitrates = bitrates;
    }

    public JaxbBitrates() {
    }

    @XmlElement(name="int", type = java.lang.Integer.class)
    public int[] getBitrates() {
        return bitrates;
    }

    public void setBitrates(int[] bitrates) {
        this.bitrates = bitrates;
    }
}
