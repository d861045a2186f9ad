/*
 * JAXB adapter for ImageIcon values: marshal casts to ImageIcon and unmarshal casts to String,
 * then each delegates to formatImageIcon or parseImageIcon, both of which return null for any
 * input.
 */
package com.solvato.usermanagement;

import javax.swing.ImageIcon;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ImageIconAdapter extends XmlAdapter{

    public ImageIcon parseImageIcon(String v) throws Exception {
            return null;
        
    }

    public String formatImageIcon(ImageIcon v) throws Exception {
            return null;
        
    }


    @Override
    public Object marshal(Object io) throws Exception {
        return formatImageIcon((ImageIcon) io);
    }

    @Override
    public Object unmarshal(Object io) throws Exception {
        return parseImageIcon((String) io);
    }

}
