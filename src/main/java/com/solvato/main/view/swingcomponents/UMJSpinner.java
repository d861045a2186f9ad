/*
 * Spinner that commits its editor text to the value on every key release, so the value follows
 * typing without waiting for Enter or a loss of focus. It adds antialiasing hints when a UI flag
 * is set. The value can be read back as a Double or an Integer: each converts from the other type,
 * and anything else gives null, or 0 from the primitive getters.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;

public class UMJSpinner extends JSpinner {
    public UMJSpinner(SpinnerModel model) {
        super(model);
        addEditorKeyListener();
    }

    /**
     * Attaches the commit-on-release listener to the editor's text field. It runs from both
     * constructors and from setModel, so the field has a listener after the model changes.
     */
    public void addEditorKeyListener() {
        final JFormattedTextField tf = getEditorTextField();

        tf.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                try {
                    int cursorPos = tf.getCaretPosition();
                    // Parsing follows the editor's formatter, so the value gets the model's type.
                    // Unparseable input such as a lone "-" is ignored and the value stays.
                    // Committing reformats the field text, which moves the caret, so the old
                    // position is put back.
                    tf.commitEdit();
                    try {
                        // setCaretPosition throws when the reformatted text is shorter than the
                        // old position. That case is ignored and the caret stays where the commit
                        // left it.
                        tf.setCaretPosition(cursorPos);
                    } catch (Exception ex) {
                    }
                } catch (ParseException ex) {
                }
            }
        });
    }

    public UMJSpinner() {
        super();
        addEditorKeyListener();
    }

    @Override
    public void setModel(SpinnerModel model) {
        super.setModel(model);
        addEditorKeyListener();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The flag is read from UIManager on every paint, so a change takes effect at the next
        // repaint.
        if (UIManager.getBoolean("um.antialiased"))
            g2d.addRenderingHints(UMUIManager_AC.renderingHints);
        super.paintComponent(g2d);
    }

    public JFormattedTextField getEditorTextField() {
        JComponent editor = getEditor();
        // Only DefaultEditor and its subclasses expose a text field; any other editor yields null.
        if (editor instanceof DefaultEditor) {
            return ((DefaultEditor) editor).getTextField();
        } else {
            return null;
        }

    }

    /**
     * Double values come back as they are and Integer values are widened; null and every other
     * type give null.
     */
    public Double getNumericValue() {
        Object obj = getValue();
        if (obj instanceof Double)
            return (Double) obj;
        else if (obj instanceof Integer) {

            try {
                // An Integer widens exactly, so 7 becomes 7.0.
                return ((double) ((Integer) obj).intValue());
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    /** getNumericValue as a number, 0 when there is none. */
    public double getDoubleValue() {
        Double d = getNumericValue();
        return d == null ? 0 : d;
    }

    /** getIntegerValue as a number, 0 when there is none. */
    public int getIntValue() {
        Integer i = getIntegerValue();
        return i == null ? 0 : i;
    }

    /**
     * Null, and any value that is neither Double nor Integer, gives null.
     */
    public Integer getIntegerValue() {
        Object obj = getValue();
        if (obj == null)
            return null;

        if (obj instanceof Double) {
            try {
                // Converting a Double to int truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
                return ((Double) obj).intValue();
            } catch (Exception ex) {
                return null;
            }

        } else if (obj instanceof Integer) {
            return (Integer) obj;
        } else {
            return null;
        }
    }
}
