/*
 * Enumerates the places a control action can be aimed at. Each constant has a fixed lowercase id
 * and a display name, and toString returns the display name. The listing method gives every target
 * except the four numbered sound players, in declaration order.
 */
package com.solvato.action;

import java.util.ArrayList;
import java.util.Collections;

public enum ControlTarget {

    TARGET_SOUNDPLAYER_1("soundplayer1",          "SoundPlayer 1"),
    TARGET_SOUNDPLAYER_2("soundplayer2",          "SoundPlayer 2"),
    TARGET_SOUNDPLAYER_3("soundplayer3",          "SoundPlayer 3"),
    TARGET_SOUNDPLAYER_4("soundplayer4",          "SoundPlayer 4"),
    TARGET_SOUNDPLAYER("soundplayer",             "SoundPlayer"),
    TARGET_MIXER("mixer",                         "Mixer"),
    TARGET_FILEARCHIVE("filearchive",             "FileArchive"),
    TARGET_WAITLIST("waitlist",                   "Waitlist"),
    TARGET_MASTER("master",                       "Master"),
    TARGET_WIDGET("widget",                       "Widget"),
    TARGET_TABLES("tables",                       "Tables"),
    TARGETS_FA_TREE("filearchive_tree",           "Filearchive Tree"),
    TARGET_GENERAL("general",                     "General"),
    TARGET_USERDEFINED("userdefined",             "Userdefined"),
    TARGET_INPUTS("inputs",                       "Inputs"),
    TARGET_VIDEO("video",                         "Video");

    private String id;
    private String displayName;


    ControlTarget(String id, String name) {
            this.id = id;
            this.displayName = name;
    }

    public String getId() {
            return id;
    }

    public String getDisplayName() {
            return displayName;
    }

    /**
     * Builds a new list on each call. For example, TARGET_SOUNDPLAYER is kept while
     * TARGET_SOUNDPLAYER_1 to _4 are dropped, which leaves 12 of the 16 constants.
     */
    public static ArrayList<ControlTarget> listNonSoundPlayerTargets() {
            ArrayList<ControlTarget> targets = new ArrayList<ControlTarget>();

            for(final ControlTarget target : ControlTarget.values()) {
                if(!target.equals(TARGET_SOUNDPLAYER_1)
                        && !target.equals(TARGET_SOUNDPLAYER_2)
                        && !target.equals(TARGET_SOUNDPLAYER_3)
                        && !target.equals(TARGET_SOUNDPLAYER_4)) {
                    targets.add(target);
                }
            }

            // Enums sort by ordinal, so this puts the list in declaration order: soundplayer first
            // and video last.
            Collections.sort(targets);

            return targets;
    }

    /**
     * Returns the display name, so string conversion and list rendering show "Mixer" rather than
     * TARGET_MIXER.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
