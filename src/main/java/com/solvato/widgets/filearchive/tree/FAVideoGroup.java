/*
 * Track group named with the localized video label; the label field is initialized before the
 * constructor body calls applyLabel.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;

public class FAVideoGroup extends TrackGroup {

	private final String label = SwingFactory_HC
			.getInstance().createMessage(
					"filearchive/tree/systemgroups/content/video");

	public FAVideoGroup() {

		applyLabel();
	}

	private void applyLabel() {
		setName(label);

	}

}
