/*
 * Archive group whose name is the localized video label, read once in the constructor and set
 * through updateTitle. FAVideoContentGroup reads the same key, so both show identical text.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.FileArchiveGroup;

public class FAVideoGroup extends FileArchiveGroup {
	
	private final String title;

//--------------------------------------------------------------------------------------------------	
	
	public FAVideoGroup () {
		super ();
		title = SwingFactory_HC.getInstance().createMessage ("filearchive/tree/systemgroups/content/video");
		updateTitle ();
	}

//--------------------------------------------------------------------------------------------------	
	
	private void updateTitle () {
		setName (title);
	}
	
//--------------------------------------------------------------------------------------------------	
	

}
