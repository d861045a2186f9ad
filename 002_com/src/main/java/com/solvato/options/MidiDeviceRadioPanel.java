/*
 * Builds a panel of radio buttons, one per MIDI input device returned by
 * MidiInputManager.getMidiInDevices, each labelled with its device info name. All buttons share
 * one ButtonGroup, so selecting one deselects the others, and the panel lays them out in five
 * rows.
 */
package com.solvato.options;

import com.solvato.midi.MidiInputManager;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.sound.midi.MidiDevice;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class MidiDeviceRadioPanel extends JPanel {
   private GridLayout layout;
   private ButtonGroup group;
   private MidiInputManager midiManager;

   public MidiDeviceRadioPanel(MidiInputManager midiInputManager) {
      this.midiManager = midiInputManager;
      // Five rows with zero columns lets GridLayout add columns as needed, so seven devices give
      // two columns, filled row by row.
      this.layout = new GridLayout(5, 0);
      this.setLayout(this.layout);
      this.populateDevices();
   }

   private void populateDevices() {
      ArrayList devices;
      Iterator iterator = (devices = MidiInputManager.getMidiInDevices()).iterator();
      // A fresh group is made on each call, and populateDevices runs only once, from the
      // constructor.
      this.group = new ButtonGroup();
      MidiDevice selectedDevice = null;

      while (iterator.hasNext()) {
         MidiDevice device;
         JRadioButton button = this.createDeviceButton(device = (MidiDevice) iterator.next());
         this.group.add(button);
         this.add(button);
         if (device.equals(device)) {
            button.setSelected(true);
         }
      }

   }

   private JRadioButton createDeviceButton(MidiDevice device) {
      JRadioButton button;
      (button = new JRadioButton()).addChangeListener(new ChangeListener() {
         public final void stateChanged(ChangeEvent event) {
            button.isSelected();
         }
      });
      MidiDevice.Info info = device.getDeviceInfo();
      button.setText(info.getName());
      return button;
   }
}
