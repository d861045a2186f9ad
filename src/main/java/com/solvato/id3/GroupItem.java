/*
 * Contract for tree entries with a parent group, index and display name.
 */
package com.solvato.id3;

public interface GroupItem {

    public TrackGroup getParent();

    public void setName(String name);

    public int getIndex();

    public String getDisplayName();

    public void setParent(TrackGroup parent);
}
