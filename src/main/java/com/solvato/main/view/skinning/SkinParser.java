/*
 * Builds the list of skins found in a directory: each file accepted by SkinFilenameFilter becomes
 * a SkinListObject, which is kept only when its retCode is 1 and UMSkin accepts it for the
 * licence.
 */
package com.solvato.main.view.skinning;

import com.solvato.options.appearance.SkinListObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.logging.Logger;

public class SkinParser {

    private static Logger logger = Logger.getLogger(SkinParser.class.getName());

    static {
        new Comparator() {
            public int compare(Object o1, Object o2) {
                SkinListObject r1 = (SkinListObject) o1;
                SkinListObject r2 = (SkinListObject) o2;
                return (-1) * r1.getName().compareTo(r2.getName());
            }
        };
    }

    /**
     * @param dirSkins directory containing skins
     * @return skins
     */
    public static ArrayList<SkinListObject> loadSkins(File dirSkins) {

        // load skins
        File[] filesSkins = dirSkins.listFiles(new SkinFilenameFilter());

        // list with enough room for all skins found
        ArrayList<SkinListObject> skins = new ArrayList<SkinListObject>((filesSkins == null) ? 0 : filesSkins.length);

        // load and add valid skins to the list
        if (filesSkins != null) {
            for (File f : filesSkins) {
                SkinListObject sObject = new SkinListObject(f);

                // Any retCode other than 1 is logged and the skin skipped; a skin refused for the
                // licence is dropped without a log entry.
                int err = sObject.retCode;
                if (err != 1) {
                    logger.info("Skin " + f + " is not supported. skin type = " + sObject.skinType + ", retCode = " + err);
                } else if (UMSkin.getInstance().isSkinValidForLicence(sObject)) {
                    skins.add(sObject);
                }
            }
        }
        // When listFiles returns null (not a directory or an I/O error) the result is an empty
        // list, not null.
        return skins;
    }
}
