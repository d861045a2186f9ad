/*
 * Playlist group named with the localized content label; the label field is initialized before the
 * constructor body calls applyLabel.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.PlaylistNode2;

public class FAContentGroup extends PlaylistNode2 {

	private final String label = SwingFactory_HC.getInstance()
			.createMessage("filearchive/tree/systemgroups/content");

	public FAContentGroup() {

		applyLabel();
	}

	private void applyLabel() {
		setName(label);
	}
}
