package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Map of screen resolutions to the default skins bundled for them
 */

public class DefaultSkinsMapHome extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapHome instance;
    private final static String fileName = "defaultSkinsHome.xml";
    private static Logger logger = Logger.getLogger(DefaultSkinsMapHome.class.getName());


    /**
     * Singleton (prevent other classes to instantiate it)
     */
    public static DefaultSkinsMapHome getInstance() {
        // Created on first call. The bundled XML is preferred, and any exception while loading it
        // switches to the hard-coded table.
        if (instance == null) {
            try {
                instance = (DefaultSkinsMapHome) SkinXStream.getXStream().fromXML(DefaultSkinsMapHome.class.getResourceAsStream("/res/skins/" + fileName));
            } catch (Exception e) {
                // if we catch exception populate hashmap manually
                logger.log(Level.WARNING, "", e);
                instance = new DefaultSkinsMapHome();
                // false means the fallback is never written back, so loading leaves the disk
                // untouched.
                instance.populate(false);
            }
        }
        return instance;
    }

    /**
     * Constructor made private to force singleton use
     */
    private DefaultSkinsMapHome() {
    }


    /**
     * Fills the map with the bundled default skins
     *
     * @param saveToDisk serialize this hashmap to disk, if necessary
     */
    private void populate(boolean saveToDisk) {

        // add 1024x768
        DefaultSkin skin = new DefaultSkin(1024, 768, "skinUM30_home.jar");
        addSkin(skin);

        // serialize this hashmap to disk, if necessary
        if (saveToDisk) {
            try {
                // The file is created relative to the working directory. If res/skins is missing
                // there, the exception is only logged and no file appears.
                SkinXStream.getXStream().toXML(this, new FileOutputStream("res/skins/" + fileName));
            } catch (FileNotFoundException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    private void addSkin(DefaultSkin skin) {
        // The key is built as "<width>x<height>": 1024 and 768 give "1024x768". get returns null
        // for any other resolution string.
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        // generate new xml
        DefaultSkinsMapHome mapProfessional= new DefaultSkinsMapHome();
        // Writes the hard-coded table to XML, then reads it back through getInstance.
        mapProfessional.populate(true);

        // test xml
        mapProfessional = DefaultSkinsMapHome.getInstance();
        System.out.println("mapProfessional = " + mapProfessional);

        // test lookup for a resolution
        DefaultSkin defaultSkin = mapProfessional.get("1280x800");
        System.out.println("defaultSkin = " + defaultSkin);

    }
}
