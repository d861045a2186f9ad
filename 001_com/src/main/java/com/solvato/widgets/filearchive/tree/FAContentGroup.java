/*
 * Archive group whose name is the localized content label, read once in the constructor and
 * applied through updateTitle.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;

/**
 * Gruppe 'Inhalt'.
 */

public class FAContentGroup extends FileArchiveGroup {
	
	private final String title;

//--------------------------------------------------------------------------------------------------	
	
	public FAContentGroup () {
		super ();
		// The text is fixed at construction, since the title is final and updateTitle runs only
		// here.
		title = SwingFactory_HC.getInstance().createMessage ("filearchive/tree/systemgroups/content");
		updateTitle ();
	}

//--------------------------------------------------------------------------------------------------	
	
	private void updateTitle () {
		setName (title);
	}
	
//--------------------------------------------------------------------------------------------------	
	
}
