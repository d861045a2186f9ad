/*
 * Extends TrackGroup with a folder path string kept next to the group's name. Equality compares
 * only display names and accepts any TrackGroup, so groups with the same name but different paths
 * are equal. toString prints the name followed by the path in parentheses, or "(null)" once the
 * path has been set to null.
 */
package com.solvato.importer.bpmprofi;

import com.solvato.id3.TrackGroup;

public class GroupFolder extends TrackGroup{
    
    private String groupPath = "";

    public GroupFolder() {
    }

    public GroupFolder(String name, String groupPath) {
        super(name);
        this.groupPath = groupPath;
    }

    /**
     * groupPath keeps its empty-string default here.
     */
    public GroupFolder(TrackGroup parent, String name) {
        super(parent, name);
    }

    public String getGroupPath() {
        return groupPath;
    }

    public void setGroupPath(String path) {
        groupPath = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TrackGroup) {
            TrackGroup o = (TrackGroup) obj;
            return o.getDisplayName().equals(getDisplayName());
        }
        return false;
    }
    
    public String toString(){
        if(getGroupPath()!=null)
            return getDisplayName() + "("+getGroupPath() + ")";
        return getDisplayName() + "(null)";
    }
}
