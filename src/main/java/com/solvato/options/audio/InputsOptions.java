package com.solvato.options.audio;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SoundcardsComboBoxModel;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdesktop.swingx.JXPanel;

/**
 * options panel for the input players
 */
public class InputsOptions extends CardPanel {
    /**
     * Format string with one %s slot that receives the name of the input already holding the
     * selected device.
     */
    private static String conflictMessage = SwingFactory_HC.getInstance().createMessageNew("inputs/preferences/message[@id='conflicts']");
    public static ArrayList<String> recordingDevices;


    static {
        // Runs once when the class is first loaded, so the device list is read only once and is
        // not refreshed for dialogs opened later.
        String[] devices = PlayerFmod4.getRecorderDevices();
        recordingDevices = new ArrayList<String>();
        for (String s : devices) {
            recordingDevices.add(s);
        }

        // The field declaration below has no initializer, so the map made here survives class
        // initialization; adding one there would run after this block and replace this map.
        if (InputsOptions.recordSelections == null) {
            //only initialize for the first time; this map is static, so it is retained even when the dialog is destroyed
            recordSelections = new HashMap<Integer, Integer>();
        }
    }

    public SystemPreferences prefs;
    //maps inputPlayerIDs to comboBoxes
    public static HashMap<Integer, UMJComboBox> playbackComboBoxes = new HashMap<Integer, UMJComboBox>();
    /**
     * Keys are player IDs: 7 and 8 for the inputs, 6 for the microphone panel. Each panel build
     * replaces the entry, so these maps always hold the most recently created widgets.
     */
    public static HashMap<Integer, UMJComboBox> monitorComboBoxes = new HashMap<Integer, UMJComboBox>();
    public static HashMap<Integer, UMJComboBox> recordComboBoxes = new HashMap<Integer, UMJComboBox>();

    /**
     * Package-visible so the microphone panel can register its label under player ID 6 alongside
     * the inputs' 7 and 8.
     */
    static HashMap<Integer, UMJLabel> conflictLabels = new HashMap<Integer, UMJLabel>();

    /**
     * records the active recorder-soundcards selctions of the input players
     */
    public static HashMap<Integer, Integer> recordSelections;


    private final UMSwingFactory_HC sf;

    public InputsOptions() {
        this.prefs = SystemPreferences.getInstance();
        this.sf = UMSwingFactory_HC.getUMInstance();
        this.setOpaque(false);

        //initiate gui
        CardPanel contentPane = new CardPanel(this);
        contentPane.setOpaque(false);
        contentPane.setLayout(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));

        int inputPanelID = 1;
        // The border titles count 1 and 2, while the maps are keyed by player IDs 7 and 8.
        contentPane.add(createInputPanel(inputPanelID++, 7), "");
        contentPane.add(createInputPanel(inputPanelID++, 8), "newline");

        //without the pro feature, the panel is shown under a locking message layer
        if (!PlayerFmod4.isfa(4)) {
            ProOnlyLockableMessageLayer lockableLayer = new ProOnlyLockableMessageLayer(contentPane);
            this.add(lockableLayer.getLayer(), "grow");
        } else {
            this.add(contentPane, "grow");
        }
    }

    /**
     * updates the input options 'conflict message'. called if the user selected one of the 'recording_device'-combo box items.
     *
     * @param inputPlayerID - the inputPlayerID of the calling frame
     * @param selectedIndex - the index of the item, that was selected by the user
     * @return true if another input already uses the selected recording device
     */
    public static boolean updateInputConflicts(int inputPlayerID, int selectedIndex) {
        //check for conflicts
        for (Integer key_recordIndex : recordSelections.keySet()) {
            int key = key_recordIndex.intValue();
            if (key != inputPlayerID) {
                // Index 0 counts as no recording device, so it never conflicts. The Integer values
                // are unboxed here, so the comparisons are by value.
                if (recordSelections.get(key) != 0) {
                    //player has selected a recording device
                    if (recordSelections.get(key) == selectedIndex) {
                        //found conflict
                        if (conflictLabels.get(inputPlayerID) != null) {
                            String conflictInputName;
                            if (key != 6) {
                                conflictInputName = " Input " + (key - 6);
                            } else {
                                conflictInputName = "the Microphone";
                            }
                            String message = String.format(conflictMessage, conflictInputName);

                            conflictLabels.get(inputPlayerID).setText(message);
                            // Resetting the other input to index 0 fires its item listener, which
                            // stores 0 for that key and clears that input's label, so the device
                            // stays with inputPlayerID.
                            recordComboBoxes.get(key).setSelectedIndex(0);
                        }
                        // Only the first conflict found is handled, and true is returned even when
                        // no label is registered for inputPlayerID.
                        return true;
                    }
                }
            }
        }

        //there was no conflict
        if (conflictLabels.get(inputPlayerID) != null) {
            // The label is cleared only when no other input holds the selected device.
            conflictLabels.get(inputPlayerID).setText("");
        }
        return false;

    }

    /**
     * creates the {@link JXPanel} for one input column
     *
     * @param playerID - identifies the player that is represented
     */
    private JXPanel createInputPanel(int inputPanelID, int playerID) {
        //create components
        JXPanel p_main = new JXPanel();
        p_main.setOpaque(false);
        p_main.setBorder(UMBorderFactory.createTitledBorder("Input " + inputPanelID, p_main));

        //recording setting
        JXPanel p_recordDevice = new JXPanel(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));
        p_recordDevice.setOpaque(false);
        p_recordDevice.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/tov/message[@id='recording_device']"), p_recordDevice));
        final UMJComboBox cb_record = new UMJComboBox();
        cb_record.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                    // Stored before the check so later checks from other inputs see it; the check
                    // itself skips this player's own entry.
                    recordSelections.put(playerID, cb_record.getSelectedIndex());
                    updateInputConflicts(playerID, cb_record.getSelectedIndex());
                }
            }
        });

        cb_record.setModel(new SoundcardsComboBoxModel(recordingDevices.toArray(new String[recordingDevices.size()])));

        UMJLabel l_inputConflict = new UMJLabel("                ");
        l_inputConflict.setForeground(Color.red);
        l_inputConflict.setLineWrap(true);
        // Registered under playerID so updateInputConflicts can write its message here; a newer
        // panel for the same ID replaces it.
        conflictLabels.put(playerID, l_inputConflict);

        p_recordDevice.add(cb_record, "grow, wmin 0");
        p_recordDevice.add(l_inputConflict, "newline, grow ");

        //input playback settings
        JXPanel p_playbackDevice = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        p_playbackDevice.setOpaque(false);
        p_playbackDevice.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/tov/message[@id='playback_device']"), p_playbackDevice));
        UMJComboBox cb_playbackDevice = new UMJComboBox();
        UMJComboBox cb_monitorDevice = new UMJComboBox();
        String[] soundcards = PlayerFmod4.getSoundcardsStatic();
        cb_playbackDevice.setModel(new SoundcardsComboBoxModel(soundcards));
        cb_monitorDevice.setModel(new SoundcardsComboBoxModel(soundcards));

        playbackComboBoxes.put(playerID, cb_playbackDevice);
        monitorComboBoxes.put(playerID, cb_monitorDevice);
        recordComboBoxes.put(playerID, cb_record);

        org.jdesktop.swingx.JXLabel l_player = new UMJLabel("Player");
        org.jdesktop.swingx.JXLabel l_monitor = new UMJLabel("Monitor");

        p_playbackDevice.add(l_player, "");
        p_playbackDevice.add(cb_playbackDevice, "grow, wmin 0");
        p_playbackDevice.add(l_monitor, "newline");
        p_playbackDevice.add(cb_monitorDevice, "grow,wmin 0");

        //fill main panel
        p_main.setLayout(new MyMigLayout("insets 0 0 0 0, hidemode 3 ", "[fill,grow]", "[fill]"));
        p_main.add(p_recordDevice, "");
        p_main.add(p_playbackDevice, "");
        return p_main;
    }

}//end class
