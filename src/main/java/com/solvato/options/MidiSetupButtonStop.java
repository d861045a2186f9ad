/*
 * Stop button for the MIDI setup sound player, drawn from image files and framed in red while it
 * has focus.
 */
package com.solvato.options;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * This Button is part of the Audio-Configplayer (MIDI-Options view)
 */

public class MidiSetupButtonStop extends JButton implements FocusListener{

    private Icon pressedIcon, selectedIcon, normalIcon;

    private Border focusBorder;

    /**
     * Relative path, so ImageIcon resolves it as a file against the working directory rather than
     * the classpath.
     */
    private String basePath = "res/pics/com.solvato.widgets/soundPlayerPanel/";
    private int buttonWidth = 41;
    private int buttonHeight = 32;

    public MidiSetupButtonStop(){

        // All three states use the same image, so the button looks alike pressed, selected or
        // idle.
        this.pressedIcon = new ImageIcon(basePath + "b_stop_nonPressed.gif");
        this.selectedIcon = new ImageIcon(basePath + "b_stop_nonPressed.gif");
        this.normalIcon = new ImageIcon(basePath + "b_stop_nonPressed.gif");

        applyIcons();

        // Fixed size, needed because the sound player panel places its children with a null
        // layout.
        setSize(buttonWidth, buttonHeight);

        this.focusBorder = BorderFactory.createLineBorder(Color.red, 3);

        addFocusListener(this);
    }


    public void applyIcons(){
        setSelectedIcon(this.selectedIcon);
        setPressedIcon(this.pressedIcon);
        setIcon(this.normalIcon);
    }
    public void focusGained(FocusEvent e){
        setBorder(this.focusBorder);
    }
    public void focusLost(FocusEvent e){
        // Leaves the button with no border at all rather than its look-and-feel default.
        setBorder(null);
    }
}
