/*
 * Internal window that hosts the sound player panel at its top-left corner; with a null layout the
 * panel keeps its own 387 by 287 size, which the frame matches.
 */
package com.solvato.options;

import java.awt.Graphics;

import javax.swing.JInternalFrame;

public class MidiSetupSoundPlayerFrame extends JInternalFrame{

    private MidiSetupSoundPlayerPanel panel = new MidiSetupSoundPlayerPanel();

    public MidiSetupSoundPlayerFrame(){
        super("MIDI-Setup: SoundPlayer");

        panel.setLocation(0,0);

        getContentPane().setLayout(null);
        getContentPane().add(panel);
        setSize(387, 287);
    }

    public void paintComponent(Graphics g){
        super.paintComponent(g);
        getFocusOwner();
    }
}
