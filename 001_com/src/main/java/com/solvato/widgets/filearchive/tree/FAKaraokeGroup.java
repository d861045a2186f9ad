/*
 * Archive group named with the localized karaoke label. The constructor reads the message once,
 * and updateTitle copies it into the group name, so the title does not change afterwards.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;

public class FAKaraokeGroup extends FileArchiveGroup {
	
	private final String title;
	
//--------------------------------------------------------------------------------------------------	
	
	public FAKaraokeGroup () {
		super ();
		title = SwingFactory_HC.getInstance().createMessage ("filearchive/tree/systemgroups/content/karaoke");
		updateTitle ();
	}
	
//--------------------------------------------------------------------------------------------------	
	
	private void updateTitle () {
		setName (title);
	}
	
}
