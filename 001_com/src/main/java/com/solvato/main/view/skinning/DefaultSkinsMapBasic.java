package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Map of screen resolutions to the default skins bundled for them
 */

public class DefaultSkinsMapBasic extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapBasic instance;
    private final static String fileName = "defaultSkinsBasic.xml";
    private static Logger logger = Logger.getLogger(DefaultSkinsMapBasic.class.getName());

    /**
     * Singleton (prevent other classes to instantiate it)
     */
    public static DefaultSkinsMapBasic getInstance() {
        // Created on first call. The bundled XML resource wins, and the hard-coded table is used
        // only when reading or casting it throws.
        if (instance == null) {
            try {
                instance = (DefaultSkinsMapBasic) SkinXStream.getXStream().fromXML(DefaultSkinsMapBasic.class.getResourceAsStream("/res/skins/" + fileName));
            } catch (Exception e) {
                // if we catch exception populate hashmap manually
                logger.log(Level.WARNING, "", e);
                instance = new DefaultSkinsMapBasic();
                // false: the fallback never writes to disk, so a missing resource creates no file.
                instance.populate(false);
            }
        }
        return instance;
    }

    /**
     * Constructor made private to force singleton use
     */
    private DefaultSkinsMapBasic() {
    }

    private void populate(boolean saveToDisk) {

        // add 1024x768
        DefaultSkin skin = new DefaultSkin(1024, 768, "skinUM30_basic.jar");
        addSkin(skin);

        // serialize this hashmap to disk, if necessary
        if (saveToDisk) {
            try {
                // This relative path is resolved against the working directory, not the classpath
                // that getInstance reads. If res/skins does not exist there, only a warning is
                // logged.
                SkinXStream.getXStream().toXML(this, new FileOutputStream("res/skins/" + fileName));
            } catch (FileNotFoundException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    private void addSkin(DefaultSkin skin) {
        // Key format is "<width>x<height>", so a lookup must match exactly, with no
        // nearest-resolution match.
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        // generate new xml
        DefaultSkinsMapBasic mapProfessional= new DefaultSkinsMapBasic();
        // Writes the XML from the hard-coded table, then loads the map through getInstance, which
        // reads the classpath copy.
        mapProfessional.populate(true);

        // test xml
        mapProfessional = DefaultSkinsMapBasic.getInstance();
        System.out.println("mapProfessional = " + mapProfessional);

        // test lookup for a resolution
        DefaultSkin defaultSkin = mapProfessional.get("1280x800");
        System.out.println("defaultSkin = " + defaultSkin);

    }
}
