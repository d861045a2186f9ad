/*
 * Password field that turns every change to its document into a textChanged call on each
 * registered listener.
 */
package com.solvato.main.view.swingcomponents;

import java.util.ArrayList;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * UMJPasswordField.
 *
 */
public class UMJPasswordField extends JPasswordField {

    private ArrayList<TextFieldChangeListener> changelisteners;

    public UMJPasswordField() {
        init();
    }

    private void init() {
        Document doc = getDocument();
        // Only the document present at construction is watched; inserts, removals and attribute
        // changes all notify, and setText over existing text fires twice, once for the removal and
        // once for the insert.
        doc.addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireTextChanged();
            }
        });
    }

    /**
     * The list is created on first registration; a listener added twice is called twice per
     * change.
     */
    public void addTextFieldChangeListener(TextFieldChangeListener changeListener) {
        if (changelisteners == null)
            changelisteners = new ArrayList<TextFieldChangeListener>(1);
        changelisteners.add(changeListener);
    }

    private void fireTextChanged() {
        if (changelisteners == null)
            return;
        for (TextFieldChangeListener cl : changelisteners) {
            cl.textChanged();
        }
    }
}
