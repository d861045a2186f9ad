/*
 * Checks that a text field holds at most three digits, an empty field included, and enables the
 * dialog's OK button only while that check passes.
 */
package com.solvato.widgets.filearchive;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SearchUMSoundFile_DL_IV extends InputVerifier {

	private SearchUMSoundFile_DL dialog;
	
	public  SearchUMSoundFile_DL_IV(SearchUMSoundFile_DL client){
		dialog = client;
	}
	
	public boolean shouldYieldFocus(JComponent input) {
		
		return super.shouldYieldFocus(input);
	}

	
	public boolean verify(JComponent input) {
		
		JTextField tf= (JTextField)input;		
		// For example, "", "7" and "120" match, while "1200" and "12a" fail.
		boolean valid = tf.getText().matches("([0-9]{0,3}){0,1}");
		if(valid)
			dialog.getOkButton().setEnabled(true);
		else
			dialog.getOkButton().setEnabled(false);
			
		return valid;
	}

}
