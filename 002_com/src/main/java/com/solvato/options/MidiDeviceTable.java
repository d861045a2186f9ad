/*
 * Shows the universal controller key map in a read-only table. Its String cells are drawn by a
 * MidiCellRenderer, which also receives MIDI messages from the manager's current input device.
 */
package com.solvato.options;

import com.solvato.midi.MidiInputManager;
import com.solvato.midi.universalcontroller.UniversalKeyMap;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Transmitter;
import javax.swing.JTable;

public final class MidiDeviceTable extends JTable {
   private MidiCellRenderer renderer;
   private Logger logger = Logger.getLogger(this.getClass().getName());

   public MidiDeviceTable(MidiInputManager midiInputManager) {

      this.setModel(new UniversalControllerTableModel(new UniversalKeyMap("universal")));

      // This stays null when there is no input device or its transmitter is unavailable, and the
      // table then shows the map without live input.
      Transmitter transmitter = null;
      MidiDevice inputDevice;
      if ((inputDevice = midiInputManager.getInputDevice()) != null) {
         try {
            transmitter = inputDevice.getTransmitter();
         } catch (MidiUnavailableException unavailableException) {
            logger.log(Level.WARNING, "", unavailableException);
         }
      }

      this.renderer = new MidiCellRenderer();
      if (transmitter != null) {
         transmitter.setReceiver(this.renderer);
      }
      this.setDefaultRenderer(String.class, this.renderer);
      // A disabled table lets the user neither edit nor select cells.
      this.setEnabled(false);
   }
}
