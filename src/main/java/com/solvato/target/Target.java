/*
 * Named destinations, each with an id and a display name, used to pick where something is sent.
 * toString returns the display name, so UI lists show the readable text. getSelectableTargets
 * builds the pickable list by leaving out the four numbered sound player constants, which keeps
 * twelve of the sixteen.
 */
package com.solvato.target;

import java.util.ArrayList;
import java.util.Collections;

public enum Target {
    TARGET_SOUNDPLAYER_1("soundplayer1", "SoundPlayer 1"), 
    TARGET_SOUNDPLAYER_2("soundplayer2", "SoundPlayer 2"), 
    TARGET_SOUNDPLAYER_3("soundplayer3", "SoundPlayer 3"), 
    TARGET_SOUNDPLAYER_4("soundplayer4", "SoundPlayer 4"), 
    TARGET_SOUNDPLAYER("soundplayer", "SoundPlayer"), 
    TARGET_MIXER("mixer", "Mixer"), 
    TARGET_FILEARCHIVE("filearchive", "FileArchive"), 
    TARGET_WAITLIST("waitlist", "Waitlist"), 
    TARGET_MASTER("master", "Master"), 
    TARGET_WIDGET("widget", "Widget"), 
    TARGET_TABLES("tables", "Tables"), 
    TARGETS_FA_TREE("filearchive_tree", "Filearchive Tree"), 
    TARGET_GENERAL("general", "General"), 
    TARGET_USERDEFINED("userdefined", "Userdefined"), 
    TARGET_INPUTS("inputs", "Inputs"), 
    TARGET_VIDEO("video", "Video");
    
    /**
     * Package-private and unused in this enum's own code; the lowercase ids are unique per
     * constant.
     */
    String id;
    /**
     * Public and not final, so it can be reassigned; the enum's name() still returns the constant
     * name, such as TARGET_MIXER, and not this text.
     */
    public String name;
    private Target(final String id, final String name) {
        this.id = id;
        this.name = name;
    }
    @Override
    public final String toString() {
        return this.name;
    }
    // All targets except the numbered sound players, sorted.
    public static ArrayList<Target> getSelectableTargets() {
        final ArrayList<Target> ret = new ArrayList<Target>();
        for (final Target target : values()) {
            if (!target.equals(Target.TARGET_SOUNDPLAYER_1) && !target.equals(Target.TARGET_SOUNDPLAYER_2) && !target.equals(Target.TARGET_SOUNDPLAYER_3) && !target.equals(Target.TARGET_SOUNDPLAYER_4)) {
                ret.add(target);
            }
        }
        // Enums sort by declaration order, not by display name, so the list keeps the order of
        // values(), running from TARGET_SOUNDPLAYER to TARGET_VIDEO.
        Collections.sort(ret);
        return ret;
    }
}
