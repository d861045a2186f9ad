/*
 * Holds one shared XStream whose static block maps the defaultskin and defaultskins XML names to
 * skin classes.
 */
package com.solvato.main.view.skinning;

import com.thoughtworks.xstream.XStream;

public class SkinXStream {
    private static XStream xstream = new XStream();

    static {
        xstream.alias("defaultskin", DefaultSkin.class);
        xstream.alias("defaultskins", DefaultSkinsMapProfessional.class);
    }

    public static XStream getXStream() {
        return xstream;
    }
}
