/*
 * Accepts a text field only when it holds at most three digits, and mirrors the result on the
 * client's OK button.
 */
package com.solvato.widgets.filearchive;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SearchUMSoundFile_DL_IV extends InputVerifier
{
	private final SearchUMSoundFile_DL client;

	public SearchUMSoundFile_DL_IV(SearchUMSoundFile_DL client)
	{
		this.client = client;
	}

	@Override
	public boolean shouldYieldFocus(JComponent input)
	{
		return super.shouldYieldFocus(input);
	}

	@Override
	public boolean verify(JComponent input)
	{
		JTextField jtfInput = (JTextField) input;
		// Empty text also passes; "123" passes, while "1234" and "12a" fail.
		boolean isValid = jtfInput.getText().matches("([0-9]{0,3}){0,1}");
		client.bOk.setEnabled(isValid);
		return isValid;
	}
}
