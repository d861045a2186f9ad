/*
 * Track group given its localized label in the constructor; the label field is initialized before
 * the constructor body calls applyLabel.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;

public class FAYoutubeGroup extends TrackGroup {

	private final String label = SwingFactory_HC
			.getInstance().createMessage(
					"filearchive/tree/systemgroups/content/youtube");

	public FAYoutubeGroup() {
		
		applyLabel();
	}

	private void applyLabel() {
		setName(label);

	}

}
