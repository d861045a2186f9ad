package com.solvato.main.view.skinning;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Map of screen resolutions to the default skins bundled for them
 */

public class DefaultSkinsMapFree extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapFree instance;
    private final static String fileName = "defaultSkinsFree.xml";
    private static Logger logger = Logger.getLogger(DefaultSkinsMapFree.class.getName());

    /**
     * Singleton (prevent other classes to instantiate it)
     */
    public static DefaultSkinsMapFree getInstance() {
        // Created on first call. The map read from the bundled XML is used, and any exception
        // while reading or casting falls back to the hard-coded table.
        if (instance == null) {
            try {
                instance = (DefaultSkinsMapFree) SkinXStream.getXStream().fromXML(DefaultSkinsMapFree.class.getResourceAsStream("/res/skins/" + fileName));
            } catch (Exception e) {
                // if we catch exception populate hashmap manually
                logger.log(Level.WARNING, "", e);
                instance = new DefaultSkinsMapFree();
                // false keeps the fallback in memory only, so nothing is written to disk during
                // normal use.
                instance.populate(false);
            }
        }
        return instance;
    }

    /**
     * Constructor made private to force singleton use
     */
    private DefaultSkinsMapFree() {
    }


    /**
     * Fills the map with the bundled default skins
     *
     * @param saveToDisk serialize this hashmap to disk, if necessary
     */
    private void populate(boolean saveToDisk) {

        // add 1024x768
        DefaultSkin skin = new DefaultSkin(1024, 768, "skinUM30_free.jar");
        addSkin(skin);

        // serialize this hashmap to disk, if necessary
        if (saveToDisk) {
            try {
                // The output path is relative to the working directory. A missing res/skins folder
                // throws FileNotFoundException, which is only logged.
                SkinXStream.getXStream().toXML(this, new FileOutputStream("res/skins/" + fileName));
            } catch (FileNotFoundException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    private void addSkin(DefaultSkin skin) {
        // The key is the exact string "<width>x<height>", e.g. "1024x768". A resolution with no
        // entry gives null from get.
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        // generate new xml
        DefaultSkinsMapFree mapProfessional= new DefaultSkinsMapFree();
        // Regenerates the XML file from the hard-coded table before getInstance reloads it.
        mapProfessional.populate(true);

        // test xml
        mapProfessional = DefaultSkinsMapFree.getInstance();
        System.out.println("mapProfessional = " + mapProfessional);

        // test lookup for a resolution
        DefaultSkin defaultSkin = mapProfessional.get("1024x768");
        System.out.println("defaultSkin = " + defaultSkin);

    }
}
