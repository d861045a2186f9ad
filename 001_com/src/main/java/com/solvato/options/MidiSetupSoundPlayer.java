/*
 * Builds a table whose model wraps a universal MIDI input map and whose String cells are drawn by
 * a renderer that is also a MIDI receiver. The constructor takes a transmitter from the
 * controller's current input port, passes it to that renderer, and exposes the renderer through
 * getPlayerCellRenderer.
 */
package com.solvato.options;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.universalcontroller.UniversalMidiInputMap;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Transmitter;
import javax.swing.JTable;

public class MidiSetupSoundPlayer extends JTable{

    private MidiSetupSoundPlayerCellRenderer cellRenderer;
    private Logger logger = Logger.getLogger(getClass().getName());

    public MidiSetupSoundPlayer(MidiControllerOldWay midiController){

        setModel(new MidiSetupSoundPlayerTM(new UniversalMidiInputMap("universal")));

        // Stays null when no input port is set or the port cannot supply a transmitter; the
        // renderer is built either way.
        Transmitter t = null;
        MidiDevice inPort = midiController.getMidiInPort();
        if(inPort != null){
            try{
                t = inPort.getTransmitter();
            }catch(MidiUnavailableException exc){
                logger.log(Level.WARNING, "", exc);
            }
        }
        cellRenderer = new MidiSetupSoundPlayerCellRenderer(t);

        setDefaultRenderer(String.class, cellRenderer);
    }

    public MidiSetupSoundPlayerCellRenderer getPlayerCellRenderer(){
        return cellRenderer;
    }


}
