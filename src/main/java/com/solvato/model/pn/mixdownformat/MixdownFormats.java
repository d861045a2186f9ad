/*
 * Wraps the mixdown formats under a mixdownformats root, with each entry written inline as a
 * repeated mixdownformat element and no wrapper. toXML turns the whole set into XML text through
 * Simple's Persister.
 */
package com.solvato.model.pn.mixdownformat;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "mixdownformats")
public class MixdownFormats {

    private static Logger logger = Logger.getLogger(MixdownFormats.class.getName());
    @ElementList(entry = "mixdownformat",  required = false, type = MixdownFormat.class, inline=true)
    private ArrayList<MixdownFormat> mixdownFormats = new ArrayList<>(2);

    public MixdownFormats() {
    }

    public ArrayList<MixdownFormat> getMixdownFormats() {
        return mixdownFormats;
    }

    public void setMixdownFormats(ArrayList<MixdownFormat> mixdownFormats) {
        this.mixdownFormats = mixdownFormats;
    }

    public String toXML() {
        StringWriter sw=new StringWriter();
        Serializer serializer = new Persister();
        System.out.println("serializer = "+serializer);
        try {
            // If writing throws, the failure is logged as a warning and whatever text was written
            // so far is returned.
            serializer.write(this, sw);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return sw.toString();
    }

    @Override
    public String toString() {
        // Adds " - " after each entry, so formats named A and B give "A - B - ".
        if (mixdownFormats==null) return "no formats";
        String s="";
        for (MixdownFormat mf : mixdownFormats) {
            s+=mf+" - ";
        }
        return s;
    }
}
