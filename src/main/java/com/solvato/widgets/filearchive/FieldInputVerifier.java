/*
 * Accepts at most three digits in a text field and enables the host dialog's search button only
 * when the text is valid.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.ShortcutButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class FieldInputVerifier extends InputVerifier
{
    private SearchDialog host;

    public FieldInputVerifier(SearchDialog host)
    {
        super();
        this.host = host;
    }

    @Override
    public boolean shouldYieldFocus(JComponent input)
    {
        // Delegates unchanged to the default behaviour, which uses verify's result.
        return super.shouldYieldFocus(input);
    }

    @Override
    public boolean verify(JComponent input)
    {
        JTextField tf = (JTextField) input;
        String numbers = tf.getText();
        // The pattern matches the empty string, "7" and "123", but rejects "1234" and "12a".
        Matcher match = Pattern.compile("([0-9]{0,3}){0,1}").matcher(numbers);
        boolean valid = match.matches();
        // setze andere Controls enabled abhaengig vom Ergebnis
        ShortcutButton searchButton = host.getSearchButton();
        // Verifying also acts as a side effect: the search button follows the validity of the
        // text.
        searchButton.setEnabled(valid);
        return valid;
    }
}
