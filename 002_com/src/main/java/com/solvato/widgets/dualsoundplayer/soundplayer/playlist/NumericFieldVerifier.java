/*
 * Validates the bpm text field and ties the dialog's OK button to the result; since
 * shouldYieldFocus returns the same check, an invalid entry keeps focus in the field and blocks
 * saving.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class NumericFieldVerifier extends InputVerifier {
	private ID3TagDialog dialog;
	public NumericFieldVerifier(ID3TagDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final boolean shouldYieldFocus(JComponent c) {
		return verify(c);
	}
	@Override
	public final boolean verify(JComponent comp) {
		boolean valid = false;
		JTextField field = (JTextField) comp;
		String content = field.getText();
		
		// The whole text must be zero to three digits: "", "7" and "128" pass; "1280", "12.5" and
		// "-1" fail.
		if (content.matches("([0-9]{0,3}){0,1}")){
			valid = true;
			dialog.getOkButton().setEnabled(true);
		}else {
			valid = false;
			dialog.getOkButton().setEnabled(false);
		}
		
		return valid;
	}
}
