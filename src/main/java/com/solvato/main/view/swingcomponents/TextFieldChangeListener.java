package com.solvato.main.view.swingcomponents;

/**
 * Listens to changes of the text in a field
 */
public interface TextFieldChangeListener {

	/**
	 * invoked when the text has changed
	 */
	public void textChanged();

}
