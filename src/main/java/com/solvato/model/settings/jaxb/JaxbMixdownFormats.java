/*
 * JAXB root mixdownformats holding an array of formats, each written as a repeated mixdownformat
 * element with no wrapper. toXml turns the set into XML text with JAXB.marshal.
 */
package com.solvato.model.settings.jaxb;

import java.io.StringWriter;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mixdownformats")
public class JaxbMixdownFormats {

    private static Logger logger = Logger.getLogger(JaxbMixdownFormats.class.getName());
    /**
     * Starts as an empty array rather than null, so toString and toXml work before any setter
     * call.
     */
    private JaxbMixdownFormat[] mixdownFormats=new JaxbMixdownFormat[0];

    public JaxbMixdownFormats() {
    }

    @XmlElement(name = "mixdownformat", required = false, type = JaxbMixdownFormat.class)
    public JaxbMixdownFormat[] getMixdownFormats() {
        return mixdownFormats;
    }

    public void setMixdownFormats(JaxbMixdownFormat[] mixdownFormats) {
        this.mixdownFormats = mixdownFormats;
    }

    public String toXml() {
        StringWriter sw=new StringWriter();
        // JAXB.marshal reports failures as an unchecked DataBindingException, which passes
        // straight to the caller.
        JAXB.marshal(this, sw);
        return sw.toString();
    }

    @Override
    public String toString() {
        // Null only after a setter call with null; otherwise " - " follows each entry, so two
        // formats named A and B give "A - B - ".
        if (mixdownFormats==null) return "no formats";
        String s="";
        for (JaxbMixdownFormat mf : mixdownFormats) {
            s+=mf+" - ";
        }
        return s;
    }
}
