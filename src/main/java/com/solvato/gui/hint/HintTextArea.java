/*
 * A read-only, transparent, word-wrapping text area with light text in a 14-point label font, 15
 * columns wide, used for hint messages.
 */
package com.solvato.gui.hint;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class HintTextArea extends JTextArea {


    public HintTextArea(String text) {
        super();
        this.setOpaque(false);
        this.setFont(UIManager.getFont("Label.font").deriveFont(14f));
        this.setWrapStyleWord(true);
        this.setLineWrap(true);
        this.setText(text);
        this.setForeground(new Color(0xeeeeee));
        this.setEditable(false);
        this.setColumns(15);
    }
}
