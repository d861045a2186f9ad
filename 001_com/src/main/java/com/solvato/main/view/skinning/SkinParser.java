/*
 * Builds lists of skin files from a directory. Both methods take the .jar names accepted by
 * SkinFilenameFilter, load each one as a SkinListObject, and keep it only when its load result is
 * 1. They then narrow the list differently: listSupportedSkins filters by edition and sorts the
 * result, while listLicensedSkins asks UMSkin about the licence.
 */
package com.solvato.main.view.skinning;

import com.solvato.model.licence.Player;
import com.solvato.options.appearance.SkinListObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.logging.Logger;

public class SkinParser {
    private static Logger logger =Logger.getLogger(SkinParser.class.getName());

    /**
     * Sorts in descending order of display name, since the comparison result is negated.
     */
    public static Comparator reverseNameComparator = new Comparator () {
        public int compareSkins(SkinListObject skin1, SkinListObject skin2) {
            return -1 * skin1.getDisplayName().compareTo(skin2.getDisplayName());
        }

        public int compare(Object obj1, Object obj2) {
            return compareSkins((SkinListObject)obj1, (SkinListObject)obj2);
        }
    };

    public static Vector<SkinListObject> listSupportedSkins(File dirSkins) {
        // Make the list of skins in the folder. Check that the skins are valid and supported.
        File[] filesSkins;
        Vector<SkinListObject> list_skins_vector = new Vector<SkinListObject>();

        // listFiles returns null when the path is not a readable directory; in that case both
        // methods return an empty list.
        filesSkins = dirSkins.listFiles(new com.solvato.main.view.skinning.SkinFilenameFilter());

        if (filesSkins != null) {
            for (File skin : filesSkins) {
                SkinListObject skinListObject = new SkinListObject(skin);
                int retCode = skinListObject.getLoadResult();
                // A load result of 1 is the only one accepted; any other skin is logged together
                // with its type and code and then dropped.
                if (retCode == 1) {
                    // these editions do not offer the free and home skins
                    if (!Player.isBasicEdition() && !Player.isProfessionalEdition() &&!Player.isProEntertainEdition()&& !Player.isProVideoEdition() &&!Player.isProLiveEdition()&&!Player.isProStudioEdition()&& !Player.isProBusinessEdition()){
                        // Editions outside the listed ones get every supported skin; the listed
                        // editions get all of them except the free and home skins.
                        list_skins_vector.add(skinListObject);
                    } else if (!skinListObject.isUMFreeSkin() && !skinListObject.isUMHomeSkin()) {
                        list_skins_vector.add(skinListObject);
                    }
                } else {
                    logger.info("Skin " + skin + " is not supported. skin type = " + skinListObject.getSkinType()+", retCode = " + retCode);
                }
            }
        }

        Collections.sort(list_skins_vector, reverseNameComparator);
        return list_skins_vector;
    }

    public static ArrayList<SkinListObject> listLicensedSkins(File dirSkins) {
        // Make the list of skins in the folder. Check that the skins are valid and supported.
        File[] filesSkins;
        filesSkins = dirSkins.listFiles(new SkinFilenameFilter());
        // Capacity is sized to the number of files found, or 0 when the listing failed.
        ArrayList<SkinListObject> skins = new ArrayList<SkinListObject>(filesSkins!=null ? filesSkins.length : 0);

        if (filesSkins != null) {
            for (File skin : filesSkins) {
                SkinListObject skinListObject = new SkinListObject(skin);
                int retCode = skinListObject.getLoadResult();
                if (retCode == 1) {
                    // Unlike listSupportedSkins, this list is filtered by licence instead of
                    // edition and is left in listing order.
                    if (UMSkin.getInstance().isSkinValidForLicence(skinListObject)) {
                            skins.add(skinListObject);
                    }
                } else {
                    logger.info("Skin " + skin + " is not supported. skin type = " + skinListObject.getSkinType()+", retCode = " + retCode);
                }

            }
        }
        return skins;
    }


}
