/*
 * One XStream, configured once statically and shared by all callers.
 */
package com.solvato.main.view.skinning;

import com.thoughtworks.xstream.XStream;

/**
 * A singleton of the xml serialisation framework.
 */
public class SkinXStream {
    private static XStream xstream;
    
    static {
        xstream = new XStream();
        // Starts from XStream's default security, then permits the two skin classes and every type
        // in their package; the aliases map the defaultskin and defaultskins elements to them.
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypes(new Class[] { DefaultSkin.class, DefaultSkinsMapProfessional.class });
        xstream.allowTypesByWildcard(new String[] { DefaultSkin.class.getPackage().getName() + ".*" });
        xstream.alias("defaultskin", DefaultSkin.class);
        xstream.alias("defaultskins", DefaultSkinsMapProfessional.class);
    }
    
    public static XStream getXStream() {
        return xstream;
    }
}
