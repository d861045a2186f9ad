package com.solvato.main.view.skinning;

import com.solvato.util.HC_UI;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Map of screen resolutions to the default skins bundled for them
 */

public class DefaultSkinsMapProfessional extends HashMap<String, DefaultSkin> {

    public static DefaultSkinsMapProfessional instance;
    private final static String fileName = "defaultSkinsProfessional.xml";
    private static Logger logger = Logger.getLogger(DefaultSkinsMapProfessional.class.getName());


    /**
     * Singleton (prevent other classes to instantiate it)
     */
    public static DefaultSkinsMapProfessional getInstance() {
        // Created on first call. The bundled XML is preferred, and any exception while reading or
        // casting it falls back to the table in populate.
        if (instance == null) {
            try {
                instance = (DefaultSkinsMapProfessional) SkinXStream.getXStream().fromXML(DefaultSkinsMapProfessional.class.getResourceAsStream("/res/skins/" + fileName));
            } catch (Exception e) {
                // if we catch exception populate hashmap manually
                logger.log(Level.WARNING, "", e);
                instance = new DefaultSkinsMapProfessional();
                // false: the in-memory fallback is never saved, so startup writes no file.
                instance.populate(false);
            }
        }
        return instance;
    }

    /**
     * Constructor made private to force singleton use
     */
    private DefaultSkinsMapProfessional() {
    }


    /**
     * Fills the map with the bundled default skins
     *
     * @param saveToDisk serialize this hashmap to disk, if necessary
     */
    private void populate(boolean saveToDisk) {

        // UM standard skins

        DefaultSkin skin800x600 = new DefaultSkin(800, 600, "skinUM30_pro_netbook.jar");
        addSkin(skin800x600);

        DefaultSkin skin1024x600 = new DefaultSkin(1024, 600, "skinUM30_pro_netbook.jar");
        addSkin(skin1024x600);

        DefaultSkin skin1024x768 = new DefaultSkin(1024, 768, "skinUM30_pro.jar");
        addSkin(skin1024x768);
        
        DefaultSkin skin1280x800 = new DefaultSkin(1280, 800, "skinUM30_pro.jar");
        addSkin(skin1280x800);

        DefaultSkin skin1366x768 = new DefaultSkin(1366, 768, "skinUM30_pro.jar");
        addSkin(skin1366x768);

        // UM widefield skins
        DefaultSkin skin1280x1024 = new DefaultSkin(1280, 1024, "skinUM30_pro_wf.jar");
        addSkin(skin1280x1024);

        DefaultSkin skin1440x900 = new DefaultSkin(1440, 900, "skinUM30_pro_wf.jar");
        addSkin(skin1440x900);

        DefaultSkin skin1680x1050 = new DefaultSkin(1680, 1050, "skinUM30_pro_wf.jar");
        addSkin(skin1680x1050);

        DefaultSkin skin2048x1152 = new DefaultSkin(2048, 1152, "skinUM30_pro_wf.jar");
        addSkin(skin2048x1152);

        // serialize this hashmap to disk, if necessary
        if (saveToDisk) {
            try {
                // Relative to the working directory. A missing res/skins folder there is only
                // logged as a warning.
                SkinXStream.getXStream().toXML(this, new FileOutputStream("res/skins/" + fileName));
            } catch (FileNotFoundException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    private void addSkin(DefaultSkin skin) {
        // The key is "<width>x<height>", e.g. 1366 and 768 give "1366x768". get returns null for a
        // resolution without an entry.
        put(skin.getWidth() + "x" + skin.getHeight(), skin);
    }

    public static void main(String[] args) {
        // generate new xml
        DefaultSkinsMapProfessional mapProfessional= new DefaultSkinsMapProfessional();
        mapProfessional.populate(true);

        // test xml
        mapProfessional = DefaultSkinsMapProfessional.getInstance();
        System.out.println("mapProfessional = " + mapProfessional);

        // test find for detected resolution
        DefaultSkin defaultSkin = mapProfessional.get(HC_UI.getScreenSizeAsString());
        System.out.println("defaultSkin = " + defaultSkin);

    }
}
