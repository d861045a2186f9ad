/*
 * Label in the MIDI setup sound player that prefixes its text with "File: " and gains a red
 * 3-pixel frame while focused.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * This is a JLabel and shows the filename of the loaded MIDI-Config file
 */

public class MidiSetupLabelFile extends UMJLabel implements FocusListener{

    private Icon normalIcon;
    private Icon selectedIcon;
    private Icon pressedIcon;

    private Border focusBorder;

    private String basePath = "res/pics/com.solvato.widgets/soundPlayerPanel/";
    private int labelWidth = 225;
    private int labelHeight = 45;

    public MidiSetupLabelFile(){

        // Fixed 225 by 45 size, needed because the parent panel uses no layout manager.
        setSize(labelWidth, labelHeight);

        setHorizontalAlignment(CENTER);

        // showFileName is private and called only here, so the text stays "File: xyz".
        showFileName("xyz");

        this.focusBorder = BorderFactory.createLineBorder(Color.red, 3);

        addFocusListener(this);
    }

    private void showFileName(String filename){
        setText("File: " + filename);
    }
    public void focusGained(FocusEvent e){
        setBorder(this.focusBorder);
    }
    public void focusLost(FocusEvent e){
        // Removes the focus frame by leaving the label without any border.
        setBorder(null);
    }
}
