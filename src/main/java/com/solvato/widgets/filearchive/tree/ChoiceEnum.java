/*
 * Two-valued choice, all or one, whose text follows the language: toString returns the German name
 * for a German locale and the English name otherwise.
 */
package com.solvato.widgets.filearchive.tree;

import java.util.Locale;

public enum ChoiceEnum {

	CHOICE_ALL (0, "all", "alle"), 
	CHOICE_ONE (1, "one", "eine");
	
	private int id;
	private transient String nameEN;
	private transient String nameDE;
	private transient Locale locale;
	
//------------------------------------------------------------------------------

	ChoiceEnum (int id, String nameEN, String nameDE) {
		this.id = id;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
    }

//------------------------------------------------------------------------------
	
	@Override
	public String toString() {
		// The locale is read from the JVM default on first use and cached per constant; later
		// default changes are not seen.
		if (locale == null) 
			locale = Locale.getDefault();
		if (locale.getLanguage().equals (Locale.GERMAN.getLanguage ()))
			return nameDE;
		else
			return nameEN;
	}
	
}
