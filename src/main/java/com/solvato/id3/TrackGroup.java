/*
 * A group node that is itself a raw Vector holding its children, which are sub groups and files.
 * It also has a parent link, an id, a colour, a position and flags. Equality and hash use the id,
 * and ordering uses the display name. addGroup and insertFile add the child first and then set its
 * parent, and setParent keeps parentID in step. getSystemGroupId walks up the parent links to the
 * nearest group whose id is a SystemGroup id.
 */
package com.solvato.id3;

import com.bley.java.awt.HC_AWT;
import com.bley.util.Stuff_HC;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

/**
 * Because the Vector is raw, elements are plain Objects; getItem and findGroup filter them by
 * type.
 */
@SuppressWarnings("rawtypes")
public class TrackGroup extends Vector implements GroupItem, Serializable, Comparable {

    public String path = null;

    protected String name = "";

    protected TrackGroup parentGroup = null;

    /**
     * Id of the Group
     */
    protected String id = "null";

    protected int leftKey,
    rightKey,
    level;
    /**
     * ->Parent.id;
     */
    protected String parentID;

    /**
     * Null means no colour; getColorHex then returns null.
     */
    public Color groupColor = null;

    public int group_pos = -1;

    /**
     * intelligent group filter
     */
    public byte[] intelligent_group_byteArray = null;

    public boolean hidden = false;

    public boolean autoSyncedGroup = false;

    /**
     * Every new group gets a fresh GUID, so groups with equal names still differ in equals and
     * hashCode.
     */
    public TrackGroup() {
        id = Stuff_HC.createGUID();
    }

    public TrackGroup(final String name) {
        this();
        this.name = name;
    }

    /**
     * Sets parentGroup directly rather than through setParent, so parentID stays null and the
     * group is not added to the parent's elements.
     */
    public TrackGroup(TrackGroup parentFolder, final String name) {
        this(name);
        this.parentGroup = parentFolder;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public final String getParentId() {
        return parentID;
    }

    public final void setParentId(String parentId) {
        this.parentID = parentId;
    }

    /**
     * Overrides Vector's element listing, so a group prints as its display name only.
     */
    @Override
    public synchronized String toString() {
        return getDisplayName();
    }

    /**
     * Groups are equal by id alone, whatever their contents; non-group objects fall back to
     * Vector's element-wise equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TrackGroup) {
            return this.getId().equals(((TrackGroup) o).getId());
        } else {
            return super.equals(o);
        }
    }

    /**
     * Matches equals by hashing the id; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        final String groupId = getId();
        return (groupId != null) ? groupId.hashCode() : 0;
    }

    /**
     * Needs a parent. indexOf uses equals, so it finds the first sibling with the same id.
     */
    @Override
    public final int getIndex() {
        return this.parentGroup.indexOf(this);
    }

    @Override
    public final TrackGroup getParent() {
        return parentGroup;
    }

    /**
     * Vector.remove(Object) matches by id; this group's own parentGroup and parentID are left
     * unchanged.
     */
    public final void removeFromParent() {
        TrackGroup parent;
        if ((parent = this.parentGroup) != null) {
            parent.remove(this);
        }
    }

    /**
     * A null parent clears parentID too.
     */
    @Override
    public final void setParent(final TrackGroup parent) {
        this.parentGroup = parent;
        if (parent != null) {
            parentID = parent.getId();
        } else {
            parentID = null;
        }
    }

    public final void addGroup(final TrackGroup node) {
        this.add(node);
        node.setParent(this);
    }

    /**
     * The index follows Vector.add(int, E) rules, so an index above size() throws before the
     * node's parent is set.
     */
    public final void insertFile(final int index, final UMFileArchiveFile node) {
        this.add(index, node);
        node.setParent(this);
    }

    /**
     *
     * @return color as hex string or null
     */
    public final String getColorHex() {
        if (groupColor != null) {
            return HC_AWT.colorToHEX(groupColor, false);
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final int getPosition() {
        return group_pos;
    }

    public final void setPosition(int position) {
        this.group_pos = position;
    }

    public final Color getColor() {
        return groupColor;
    }

    public final void setColor(Color color) {
        this.groupColor = color;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Stops at the first direct child that is a TrackGroup; files are ignored.
     */
    public final boolean hasSubGroups() {
        for (Object item : this) {
            if (item instanceof TrackGroup) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the direct sub group with the given display name, or null
     */
    public final TrackGroup findGroup(String name) {
        // Exact, case-sensitive match on direct children only, returning the first hit; a null
        // name never matches.
        for (Object item : this) {
            if (item instanceof TrackGroup && ((TrackGroup) item).getDisplayName() != null && ((TrackGroup) item).getDisplayName().equals(name)) {
                return (TrackGroup) item;
            }
        }
        return null;
    }

    /**
     * @return the id of the nearest system group among this group and its parents, or null
     */
    public final String getSystemGroupId() {
        // The walk starts with this group, so a system group returns its own id. A group whose
        // parent has id "7" returns "7" unless its own id is a system id.
        for (TrackGroup g = this; g != null; g = g.getParent()) {
            if (g.getId() != null && SystemGroup.isSystemGroupId(g.getId())) {
                return g.getId();
            }
        }
        return null;
    }

    /**
     *
     * @param index
     *
     * @return the item or null if the index is out of range or no GroupItem
     */
    public final GroupItem getItem(int index) {
        // Out-of-range indexes and elements that are not GroupItem both give null instead of an
        // exception.
        if ((index < 0) || (index >= size())) {
            return null;
        }
        try {
            Object obj;
            if (!((obj = get(index)) instanceof GroupItem)) {
                return null;
            }
            return (GroupItem) obj;
        } catch (Exception e) {
        }
        return null;
    }

    public final boolean hasItems() {
        return isEmpty()? false:true;
    }

    /**
     * An invalid index yields false instead of an exception.
     */
    public final boolean removeItem(int index) {
        try {
            remove(index);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     *
     * @param color color as hex string, ignored if null
     */
    public final void setColorHex(final String color) {
        // A null argument keeps the current colour.
        if (color == null) {
            return;
        }
        groupColor = HC_AWT.hexStringToColor(color);
    }

    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public int compareTo(Object o) {
        int ret = 0;
        final TrackGroup g1 = this;
        final TrackGroup g2 = (TrackGroup) o;
        // The same reference gives 0, and a null argument sorts after this group. A non-TrackGroup
        // argument throws ClassCastException at the cast above.
        if (g1 == g2) {
            ret = 0;
        } else if (g2 == null) {
            ret = -1;
        } else {
            // Null names count as "". The comparison is case-sensitive, so "B" sorts before "a"
            // because 66 < 97.
            final String s1 = (g1.getDisplayName() != null) ? g1.getDisplayName() : "";
            final String s2 = (g2.getDisplayName() != null) ? g2.getDisplayName() : "";
            ret = s1.compareTo(s2);
        }
        return ret;
    }
}
