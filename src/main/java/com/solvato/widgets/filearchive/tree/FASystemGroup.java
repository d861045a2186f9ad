/*
 * Track group that only passes its name on to TrackGroup.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.TrackGroup;

public class FASystemGroup extends TrackGroup {

	public FASystemGroup(String name) {
		super(name);
	}
}
