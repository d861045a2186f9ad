/*
 * Archive group built from a plain name passed straight to FileArchiveGroup.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.FileArchiveGroup;

public class FALabelGroup extends FileArchiveGroup {
	
	public FALabelGroup (String string) {
		super (string);
	}
	
}
