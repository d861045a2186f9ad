/*
 * Play button for the MIDI setup page that loads its icons from image files and marks keyboard
 * focus with a thick red border.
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

public class MidiSetupButtonPlay extends JButton implements FocusListener{
    private Icon pressedIcon,selectedIcon,normalIcon;
    private Border focusBorder;
    /**
     * Relative path: ImageIcon(String) reads a file, so the path resolves against the working
     * directory.
     */
    private String imagePath="res/pics/com.solvato.widgets/soundPlayerPanel/";
    private int buttonWidth=41;
    private int buttonHeight=32;
    public MidiSetupButtonPlay() {
        // All three states use the same image, so the button looks the same whether pressed,
        // selected or idle.
        pressedIcon=new ImageIcon(this.imagePath+"b_play_nonPressed.gif");
        selectedIcon=new ImageIcon(this.imagePath+"b_play_nonPressed.gif");
        normalIcon=new ImageIcon(this.imagePath+"b_play_nonPressed.gif");
        applyIcons();
        // Fixed size of 41 by 32 pixels; a layout manager may still resize it.
        setSize(this.buttonWidth,this.buttonHeight);
        focusBorder=BorderFactory.createLineBorder(Color.red, 3);
        // Listens to its own focus events. Losing focus sets the border to null, which also drops
        // any other border.
        addFocusListener(this);
    }

    public void applyIcons() {
        setSelectedIcon(selectedIcon);
        setPressedIcon(pressedIcon);
        setIcon(normalIcon);
    }

    public void focusGained(final FocusEvent e) {
        setBorder(focusBorder);
    }

    public void focusLost(final FocusEvent e) {
        setBorder(null);
    }
}
