/*
 * Fixed set of built-in groups that form a small tree. Each constant holds an id, a parent id, a
 * sort position, whether it is stored in the database, and a display name. ROOT has no parent, and
 * several groups hang under STANDARD (id "7"). Ids are compared as plain strings by the two static
 * helpers.
 */
package com.solvato.id3;

import com.bley.javax.swing.SwingFactory_HC;

import java.util.Arrays;
import java.util.Iterator;

public enum SystemGroup {

    ROOT("root", "root", null, 0, true),
    UNSORTED("0", "unsorted", "root", 2, true),
    SEARCH_RESULTS("1", "searchresults", "root", 0, true),
    PLAY_HISTORY("2", "playhistory", "7", 0, true),
    STRUCTURED("3", "structured", "7", 2, false),
    RECORDINGS("4", "records", "7", 5, true),
    YOUTUBE("5", "youtube", "7", 4, true),
    IOS("6", "ios", "7", 3, true),
    STANDARD("7", "standard", "root", 1, true),
    RECENTLY_ADDED("8", "recentlyadded", "7", 1, false);

    public String id;
    public boolean storeInDatabase;
    public String name;
    public int groupPos = -1;

    public String parentID;

    SystemGroup(final String id, final String i18nID, final String parentID, final int groupPos, final boolean storeInDatabase) {
        this.id = id;
        this.storeInDatabase = storeInDatabase;
        // The display name is resolved once, when the enum class loads, so SwingFactory_HC must
        // already be usable at that point.
        this.name = SwingFactory_HC.getInstance().createMessageNew(String.format("filearchive/tree/systemgroups/jlabel[@id='%s']/text", i18nID));
        this.groupPos = groupPos;
        this.parentID = parentID;
    }

    // check if a given id is an id of a system group 
    public static boolean isSystemGroupId(final String id) {
        // The id must not be null; ROOT's "root" also counts as a system group id.
        for (final SystemGroup g : values()) {
            if (id.equals(g.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @return quoted, comma separated ids of all groups except ROOT
     */
    public static String getIdList() {
        // The result starts with a space and skips ROOT, which comes first. For the constants
        // above it is " '0','1','2','3','4','5','6','7','8'", with no trailing comma after the
        // last one.
        String s = " ";
        for (final Iterator<SystemGroup> it = Arrays.asList(values()).iterator(); it.hasNext();) {
            final SystemGroup g;
            if (!(g = it.next()).equals(ROOT)) {
                s += String.format("'%s'", g.id);
                if (it.hasNext()) {
                    s += ",";
                }
            }
        }
        return s;
    }
}
