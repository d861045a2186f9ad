/*
 * Common contract for playlist tree entries: display name, parent link, position within the parent
 * and detaching.
 */
package com.solvato.id3;

public interface TreeNode2 {
	public static final PlaylistNode2 NO_PARENT = null;

  int getIndexInParent();

  String getDisplayName();

  PlaylistNode2 getParent();

  void removeFromParent();

  void setName(String name);

  void setParent(PlaylistNode2 newParent);
}
