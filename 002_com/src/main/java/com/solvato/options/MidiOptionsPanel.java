/*
 * Builds the MIDI options page: a combo to pick the input device, two check boxes to pick a
 * controller type and, for the universal controller, a mapping table with a learn toggle. Picking
 * a device enables the controller controls, and checking the universal box shows the table and the
 * learn button. While learn is on, the manager's receiver is swapped for one that feeds this
 * panel, and the old one is restored when learn is turned off. save writes the device and
 * controller class to MidiPreferences, and syncSelection reads them back during construction.
 */
package com.solvato.options;

import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.AntialiasedComboBox;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.ShortcutToggleButton;
import com.solvato.midi.MidiInputManager;
import com.solvato.midi.MidiMessageId;
import com.solvato.midi.MidiReceiver;
import com.solvato.midi.herculesdjconsole.HerculesDjConsoleReceiver;
import com.solvato.midi.universalcontroller.UniversalPreferencesReceiver;
import com.solvato.midi.universalcontroller.UniversalReceiver;
import com.solvato.preferences.midi.MidiPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class MidiOptionsPanel extends OptionsPanel {
   private MidiPreferences midiPreferences;
   private MidiInputManager midiManager;
   private AntialiasedComboBox deviceCombo;
   private ComponentFactory messages5 = ComponentFactory.getInstance();
   private CheckBox herculesCheckBox;
   private CheckBox universalCheckBox;
   private MidiDeviceTable mappingTable;
   /**
    * Holds the receiver that was connected before learning began, so it can be reconnected when
    * learning stops.
    */
   private MidiReceiver savedMapping;
   private Logger logger = Logger.getLogger(this.getClass().getName());
   private JScrollPane tableScroll;
   private ShortcutToggleButton learnButton;

   public MidiOptionsPanel() {
      this.midiManager = MidiInputManager.getInstance();
      new MidiDeviceRadioPanel(this.midiManager);
      this.midiPreferences = MidiPreferences.getInstance();
      this.initLayout();
   }

   private void initLayout() {
      // In TableLayout, -1 fills the remaining space, -2 is the preferred size, -3 is the minimum
      // size and positive values are pixels. The rows are a header, a gap, the device combo, a
      // gap, a header, a gap, the two check boxes, the mapping table (fill) and a 25-pixel row for
      // the learn button.
      double[][] cells = new double[][]{{-3.0, -1.0}, {17.0, 15.0, -2.0, 30.0, 17.0, 15.0, -2.0, -2.0, -1.0, 25.0}};
      this.setLayout(new TableLayout(cells));
      HeaderLabel headerLabel = new HeaderLabel(this.messages5.createMessage("setup,midi,mididevice"));
      this.add(headerLabel, "0,0,1,0");
      // The combo is built before the check boxes, the table and the learn button exist, so
      // selection events it fires here reach updateControls while those fields are still null.
      this.createDeviceCombo();
      headerLabel = new HeaderLabel(this.messages5.createMessage("setup,midi,midicontroller"));
      this.add(headerLabel, "0,4,1,4");
      this.herculesCheckBox = new CheckBox(" Hercules DJ Console");
      // These two listeners make the boxes mutually exclusive but still let both be unchecked,
      // which a ButtonGroup would not allow.
      this.herculesCheckBox.addChangeListener(new ChangeListener() {
         public final void stateChanged(ChangeEvent event) {
            if (MidiOptionsPanel.this.herculesCheckBox.isSelected()) {
               MidiOptionsPanel.this.universalCheckBox.setSelected(false);
            }

         }
      });
      this.add(this.herculesCheckBox, "0,6,1,6");
      this.universalCheckBox = new CheckBox(" Universal Midi Controller");
      this.universalCheckBox.addChangeListener(new ChangeListener() {
         public final void stateChanged(ChangeEvent event) {
            if (MidiOptionsPanel.this.universalCheckBox.isSelected()) {
               MidiOptionsPanel.this.herculesCheckBox.setSelected(false);
            }

            // The table and the learn button follow the universal box on every change.
            MidiOptionsPanel.this.tableScroll.setVisible(MidiOptionsPanel.this.universalCheckBox.isSelected());
            MidiOptionsPanel.this.learnButton.setVisible(MidiOptionsPanel.this.universalCheckBox.isSelected());
         }
      });
      this.add(this.universalCheckBox, "0,7,1,7");
      // This must come before syncSelection, because syncSelection calls updateControls, which
      // touches tableScroll and learnButton.
      this.createMappingSection();
      this.syncSelection();
   }

   private void createDeviceCombo() {
      MidiDevice savedDevice = MidiPreferences.getInstance().getMidiInputDevice();
      this.deviceCombo = new AntialiasedComboBox();
      this.deviceCombo.addItemListener(new ItemListener() {
         public final void itemStateChanged(ItemEvent event) {
            MidiDevice device;
            // The "no midi" entry carries a null device, so choosing it disables the controller
            // controls and hides the mapping.
            if ((device = ((DeviceItem) event.getItem()).getDevice()) != null) {
               MidiOptionsPanel.this.updateControls(true);
            } else {
               MidiOptionsPanel.this.updateControls(false);
            }

         }
      });
      // The first entry stands for no device, and it stays selected when no saved device matches.
      DeviceItem item = new DeviceItem(null);
      this.deviceCombo.addItem(item);
      Iterator iterator = ((ArrayList) MidiInputManager.getMidiInDevices()).iterator();

      while (iterator.hasNext()) {
         MidiDevice device = (MidiDevice) iterator.next();
         item = new DeviceItem(device);
         this.deviceCombo.addItem(item);
         // Devices are matched to the saved one by info name, so if several share a name, the last
         // one listed ends up selected.
         if (savedDevice != null && savedDevice.getDeviceInfo().getName().equals(device.getDeviceInfo().getName())) {
            this.deviceCombo.setSelectedItem(item);
         }
      }

      this.add(this.deviceCombo, "0,2,1,2");
   }

   private void updateControls(boolean enabled) {
      try {
         this.herculesCheckBox.setEnabled(enabled);
         this.universalCheckBox.setEnabled(enabled);
         this.learnButton.setEnabled(enabled);
         this.tableScroll.setVisible(enabled);
         // With no device the mapping is hidden, and with a device it follows the universal box,
         // overriding the setVisible call above.
         if (!enabled) {
            this.setMappingVisible(false);
            return;
         }

         this.setMappingVisible(this.universalCheckBox.isSelected());
      } catch (NullPointerException notYetCreated) {
         // called from the combo listener before all controls exist
         return;
      }
   }

   private void createMappingSection() {
      this.mappingTable = new MidiDeviceTable(this.midiManager);
      this.tableScroll = new JScrollPane(this.mappingTable);
      this.add(this.tableScroll, "0,8,1,8");
      this.learnButton = new ShortcutToggleButton(this.messages5.createMessage("setup,midi,b_learn"));
      this.learnButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            if (MidiOptionsPanel.this.learnButton.isSelected()) {
               MidiOptionsPanel.this.logger.info("Learn Midi");
               // The current receiver is saved before the learning receiver is connected. In the
               // other order, the saved reference would be the learning receiver, and stopping
               // would not bring back the earlier mapping.
               MidiOptionsPanel.this.savedMapping = (MidiReceiver) MidiOptionsPanel.this.midiManager.getReceiver2();
               MidiOptionsPanel.this.midiManager.connectReceiver(new UniversalPreferencesReceiver(MidiOptionsPanel.this.getSelf(), MidiOptionsPanel.this.midiManager));
            } else {
               MidiOptionsPanel.this.midiManager.connectReceiver(MidiOptionsPanel.this.savedMapping);
               MidiOptionsPanel.this.logger.info("stop learning");
            }
         }
      });
      // It starts disabled, and updateControls enables it once a device is selected.
      this.learnButton.setEnabled(false);
      this.add(this.learnButton, "0,9,1,9");
   }

   /**
    * Gives the anonymous listener a reference to the panel, because a plain this inside the
    * listener would be the listener itself.
    */
   public final MidiOptionsPanel getSelf() {
      return this;
   }

   @Override
   public final void save() {
      DeviceItem selectedItem;
      MidiDevice device = (selectedItem = (DeviceItem) this.deviceCombo.getSelectedItem()).getDevice();
      this.midiPreferences.setMidiInputDevice(device);

      // Hercules wins if both boxes are checked, and with neither checked the stored controller is
      // cleared to null.
      if (this.herculesCheckBox.isSelected()) {
         this.midiPreferences.setMidiController(HerculesDjConsoleReceiver.class);
      } else if (this.universalCheckBox.isSelected()) {
         this.midiPreferences.setMidiController(UniversalReceiver.class);
      } else {
         this.midiPreferences.setMidiController(null);
      }

   }

   private void syncSelection() {
      boolean hasDevice = false;
      if (((DeviceItem) this.deviceCombo.getSelectedItem()).getDevice() != null) {
         hasDevice = true;
      }

      this.updateControls(hasDevice);
      // The controller is compared by class name with the two receiver classes.
      if (this.midiPreferences.getMidiController().equals(HerculesDjConsoleReceiver.class.getName())) {
         this.herculesCheckBox.setSelected(true);
      }

      CheckBox checkBox;
      boolean universalSelected;
      // Both branches target the universal box, setting it to true only when the stored name is
      // UniversalReceiver. Through its listener, a change of state shows or hides the mapping.
      if (this.midiPreferences.getMidiController().equals(UniversalReceiver.class.getName())) {
         checkBox = this.universalCheckBox;
         universalSelected = true;
      } else {
         checkBox = this.universalCheckBox;
         universalSelected = false;
      }

      checkBox.setSelected(universalSelected);
   }

   private void setMappingVisible(boolean visible) {
      this.tableScroll.setVisible(visible);
      this.learnButton.setVisible(visible);
   }

   /**
    * Writes the id to standard output, not to the logger.
    */
   public static void logMidiEvent(MidiMessageId id) {
      System.out.println("midiEventfired: " + id);
   }

   /**
    * Wraps one device as a combo entry, where a null device is the "no midi" choice and toString
    * gives the text the combo shows.
    */
   private static final class DeviceItem {
      private MidiDevice device;

      DeviceItem(MidiDevice device) {
         this.device = device;
      }

      @Override
      public final String toString() {
         if (this.device == null) {
            return "no midi";
         } else {
            MidiDevice.Info info = this.device.getDeviceInfo();
            return info.getName();
         }
      }

      public final MidiDevice getDevice() {
         return this.device;
      }
   }
}
