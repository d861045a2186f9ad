/*
 * Represents a playlist folder in a tree. The node is itself a Vector, and its elements are its
 * TreeNode2 children, such as Track entries or other nodes. It also carries display attributes:
 * name, colour, image and hidden/selected flags. Each node gets a generated GUID when it is built,
 * and equality goes by that GUID, so Vector lookups such as indexOf and remove find a child folder
 * by GUID rather than by identity. addChild and insertChild put the child into this list and then
 * set the child's back-link.
 */
package com.solvato.id3;

import com.bley.java.awt.HC_AWT;
import com.bley.util.Stuff_HC;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class PlaylistNode2 extends Vector implements TreeNode2, Serializable, Comparable {

	public static final String	ITUNES_PLAYLIST_PREFIX = "ITUNES-PLAYLIST:";
	protected String		name = "";
	protected PlaylistNode2		parent = null;
	/**
	 * Placeholder only: every constructor reaches newGuid() through this(), so a new node never
	 * keeps this text.
	 */
	protected String		guid = "null";
	protected int			sortOrder;
	protected int			depth;
	protected int			level;
	/**
	 * setParent keeps this in step with parent, but the two-argument constructor sets parent
	 * directly and leaves this null.
	 */
	protected String		parentGuid;
	private Color			color = null;
	private String		colorName = null;
	private int			sourceIndex = -1;
	private byte[]			imageData = null;
	private boolean			hidden = false;
	private boolean			selected = false;
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public PlaylistNode2() {
		newGuid();
	}
	
	/**
	 * Gives the node a fresh GUID; children that already copied the old one into their parentGuid
	 * keep the old value.
	 */
	public void newGuid() {
		guid = Stuff_HC.createGUID();
	}
	
	public PlaylistNode2(String _name) {
		this();
		name = _name;
	}
	
	/**
	 * Sets the parent field directly, so unlike setParent it neither records parentGuid nor adds
	 * this node to the parent's children.
	 */
	public PlaylistNode2(PlaylistNode2 _parent, String _name) {
		this(_name);
		parent = _parent;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

  @Override
	public String getDisplayName() {
		return name;
	}
	
  @Override
	public void setName(String name) {
		this.name = name;
	}

	public String getParentGuid() {
		return parentGuid;
	}

	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public synchronized String toString() {
		return getDisplayName();
	}
	
  @Override
	public int compareTo(Object o) {
		if (o instanceof String) {
			return getDisplayName().compareTo((String)o);
		}
		return -1;
	}
	
  @Override
	public boolean equals(Object obj) {
		// Two nodes are equal when their GUIDs match, even if names or children differ; a non-node
		// argument falls back to Vector's element-by-element comparison.
		if (obj instanceof PlaylistNode2) {
			PlaylistNode2 other = (PlaylistNode2) obj;
			return (getGuid().equals(other.getGuid()));
		}
		return super.equals(obj);
	}

  @Override
	public int getIndexInParent() {
    return getParent().indexOf(this);
  }

  @Override
  public PlaylistNode2 getParent() {
    return parent;
  }

  @Override
  public void setParent(PlaylistNode2 parent) {
		// Passing null detaches the link and clears parentGuid as well.
		this.parent = parent;
		if (parent != null) {
			parentGuid = parent.getGuid();
		} else {
			parentGuid = null;
		}
  }

  @Override
  public void removeFromParent() {
		PlaylistNode2 p = getParent();
		if (p != null) {
			// The parent finds this node by GUID; this node's own parent field is not cleared
			// here.
			p.removeChild(this);
		}
  }

	/**
	 * The child is appended first and then told its parent; for a PlaylistNode2 child, setParent
	 * also copies this node's GUID into the child's parentGuid.
	 */
	public void addChild (TreeNode2 child) {
		add(child);
		child.setParent(this);
	}
	
	public void insertChild (int index, TreeNode2 child) {
		add(index, child);
		child.setParent(this);
	}
	
	public PlaylistNode2 clearChildren() {
		// Only empties the list, and the removed children keep their parent links; returns this so
		// calls can be chained.
		clear();
		return this;
	}
	
	public String getColorHex() {
		if (color != null) {
			// Null when no colour is set; setColorHex treats null as leave the colour unchanged.
			return HC_AWT.colorToHEX(color, false);
		}
		return null;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public TreeNode2 getChildByName(String name) {
		TreeNode2 result = null;
		Iterator i = iterator();
		while (i.hasNext()) {
			result = (TreeNode2)i.next();
			// Exact match on getDisplayName, first hit wins; for a Track child that name is
			// "file:" followed by its path.
			if (result.getDisplayName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	public TreeNode2 getChildAt(int childIndex) {
		TreeNode2 result = null;
		try {
			// An out-of-range index or a non-TreeNode2 element is caught here: the stack trace is
			// printed and null is returned.
			result = (TreeNode2) get(childIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    public int getChildCount() {
		return size();
	}
	
	public boolean hasChildren() {
		return !isEmpty();
	}
	
  public boolean removeChildAt(int ix) {
		Object o = null;
		try {
			// An index outside the list throws inside remove and is reported as false; a stored
			// null element also gives false, although it was removed.
			o = remove(ix);
		} catch (Exception e) {
			return false;
		}
		if (o == null) {
			return false;
		} else {
			return true;
		}
  }
	
  public boolean removeChild(TreeNode2 child) {
		// Vector.remove(Object) uses equals, so a PlaylistNode2 child is matched by GUID and a
		// Track child by its path, ignoring case.
		return remove(child);
  }

	public void setColorHex(String colorHex) {
		if (colorHex == null) {
			return;
		}
		setColor(HC_AWT.hexStringToColor(colorHex));
	}

	public void setSourceIndex(int sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
