/*
 * Builds the settings card for two hardware inputs. Each input gets a recording device, a player
 * playback device and a monitor playback device. Every device combo is kept in static maps keyed
 * by player ID, so MicOptions can add its own set under ID 6; inputs 1 and 2 use player IDs 7 and
 * 8. Picking a recording device stores its index in selectedRecordingIndices and runs
 * updateConflicts, which shows a red message and resets the other source when two sources share a
 * device. loadSettings fills the combos from SystemPreferences, and applySettings writes every
 * registered ID back and reloads the inputs panel.
 */
package com.solvato.options.audio;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.options.SoundcardsComboBoxModel;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public class InputsOptions extends CardPanel {
    public static final int INPUT_MIC_ID = 0;
    public static final int INPUT_1_ID = 1;
    public static final int INPUT_2_ID = 2;


    /**
     * Format string whose single placeholder receives the name of the source that already uses the
     * chosen recording device.
     */
    public static final String CONFLICT_MESSAGE = SwingFactory_HC.getInstance().createMessageNew("inputs/preferences/message[@id='conflicts']");
    /**
     * Filled once by the static block below; this class and MicOptions both build their recording
     * combo models from it, so combo indices match positions in this list.
     */
    public static ArrayList<String> RECORDING_DEVICE_NAMES = new ArrayList<>();

    /**
     * Player ID to selected recording index, shared by the input and microphone panels;
     * updateConflicts never treats index 0 as a clash.
     */
    public static HashMap<Integer, Integer> selectedRecordingIndices = null;

    /**
     * Keys are player IDs, values the combo boxes.
     */
    static HashMap<Integer, UMJComboBox> playbackCombos = new HashMap<Integer, UMJComboBox>();
    /**
     * Same keys as playbackCombos: each place that registers a player puts a combo into all three
     * maps, which applySettings relies on when it looks up the record and monitor combos for each
     * playback key.
     */
    static HashMap<Integer, UMJComboBox> monitorCombos = new HashMap<Integer, UMJComboBox>();
    static HashMap<Integer, UMJComboBox> recordCombos = new HashMap<Integer, UMJComboBox>();

    /**
     * Red conflict labels by player ID; updateConflicts writes text only when the calling source
     * has a label here.
     */
    static HashMap<Integer, UMJLabel> conflictLabels = new HashMap<Integer, UMJLabel>();

    private final UMSwingFactory_HC umFactory;
    private SystemPreferences systemPreferences;

    static {
        // Runs once at class load, before any panel is built, so the device list is complete when
        // the first combo model copies it.
        String[] recordingDevices = Player.getRecordingDeviceNames();

        for (String device : recordingDevices) {
            RECORDING_DEVICE_NAMES.add(device);

        }
        if (selectedRecordingIndices == null) {
            selectedRecordingIndices = new HashMap<Integer, Integer>();
        }
    }

    public InputsOptions() {

        systemPreferences = SystemPreferences.getInstance();
        umFactory = UMSwingFactory_HC.getUMInstance();
        buildLayout();
    }

    /**
     * Returns true when another source already holds selectedIndex. It scans every other player
     * ID, and a match needs that source's index to be non-zero and equal. On a match, if the
     * caller has a label, the label names the other source and that source's combo is set back to
     * 0, freeing the device for the caller. Example: input 1 (ID 7) picks index 3 while the
     * microphone (ID 6) holds 3, so the label reads "the Microphone" and the mic combo goes to 0.
     * With no match, the caller's label is cleared.
     */
    public static boolean updateConflicts(int inputPlayerID, int selectedIndex) {
        /*
        Update the text labels.
         */
        for (int key : selectedRecordingIndices.keySet()) {
            if (key != inputPlayerID) {
                if (selectedRecordingIndices.get(key) != 0 && selectedRecordingIndices.get(key) == selectedIndex) {
                    if (conflictLabels.get(inputPlayerID) != null) {
                        // Player IDs 7 and 8 become input numbers 1 and 2 by subtracting 6; ID 6
                        // is named separately below.
                        String otherSource = " Input " + String.valueOf(key - 6);
                        if (key == 6) {
                            otherSource = "the Microphone";
                        }
                        String text = String.format(CONFLICT_MESSAGE, otherSource);
                        conflictLabels.get(inputPlayerID).setText(text);
                        // If this changes the other combo's selection, that combo's item listener
                        // records 0 for it and calls updateConflicts. That call finds no clash for
                        // index 0 and clears its label.
                        recordCombos.get(key).setSelectedIndex(0);
                    }
                    // The scan stops at the first match, so at most one other source is reset per
                    // call.
                    return true;
                }

            }
        }
        if (conflictLabels.get(inputPlayerID) != null) {
            conflictLabels.get(inputPlayerID).setText("");
        }
        return false;
    }


    private void buildLayout() {
        setOpaque(false);

        CardPanel sourcePanel = new CardPanel(this);
        sourcePanel.setOpaque(false);
        sourcePanel.setLayout(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));

        // The first argument is the input number shown in the border title; the second is the
        // player ID used as key in every shared map.
        sourcePanel.add(createInputPanel(1, 7), "");


        sourcePanel.add(createInputPanel(2, 8), "newline");


        // Without feature 4 licensed, the whole source panel is wrapped in a lock layer instead of
        // being added directly.
        if (!Player.isFeatureLicensed(4)) {
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(sourcePanel);
            this.add(message.getLayer(), "grow");
        } else {
            this.add(sourcePanel, "grow");
        }


    }

    /**
     * creates a new panel for a header-input (ID 1 and 2).
     */
    private JXPanel createInputPanel(int inputPanelID, final int playerID) {
        JXPanel p_main = new JXPanel();
        p_main.setOpaque(false);
        p_main.setBorder(UMBorderFactory.createTitledBorder("Input " + inputPanelID, p_main));
        JXPanel p_recordDevice = new JXPanel(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));
        p_recordDevice.setOpaque(false);
        p_recordDevice.setBorder(UMBorderFactory.createTitledBorder(umFactory.createMessageNew("setup/tov/message[@id='recording_device']"), p_recordDevice));

        final UMJComboBox cb_record = new UMJComboBox();
        // The index is recorded and checked only on SELECTED events, so the DESELECTED event that
        // accompanies a change does nothing.
        cb_record.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    selectedRecordingIndices.put(playerID, cb_record.getSelectedIndex());
                    updateConflicts(playerID, cb_record.getSelectedIndex());
                }
            }
        });
        cb_record.setModel(new SoundcardsComboBoxModel(RECORDING_DEVICE_NAMES.toArray(new String[RECORDING_DEVICE_NAMES.size()])));

        final UMJLabel l_inputConflict = new UMJLabel("                ");
        l_inputConflict.setForeground(Color.red);
        l_inputConflict.setLineWrap(true);

        // Registered so updateConflicts can write to this input's label.
        conflictLabels.put(playerID, l_inputConflict);

        p_recordDevice.add(cb_record, "grow, wmin 0");
        p_recordDevice.add(l_inputConflict, "newline, grow ");

        // Playback Device panel
        JXPanel p_playbackDevice = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        p_playbackDevice.setOpaque(false);
        p_playbackDevice.setBorder(UMBorderFactory.createTitledBorder(umFactory.createMessageNew("setup/tov/message[@id='playback_device']"), p_playbackDevice));

        UMJComboBox cb_playbackDevice = new UMJComboBox();
        UMJComboBox cb_monitorDevice = new UMJComboBox();
        // The player and monitor combos share one soundcard name array, so their indices refer to
        // the same list.
        String[] soundcards = Player.getSoundcardNames();
        cb_playbackDevice.setModel(new SoundcardsComboBoxModel(soundcards));
        cb_monitorDevice.setModel(new SoundcardsComboBoxModel(soundcards));
        playbackCombos.put(playerID, cb_playbackDevice);
        monitorCombos.put(playerID, cb_monitorDevice);
        recordCombos.put(playerID, cb_record);

        JXLabel l_player = new UMJLabel("Player");
        JXLabel l_monitor = new UMJLabel("Monitor");
        p_playbackDevice.add(l_player, "");
        p_playbackDevice.add(cb_playbackDevice, "grow, wmin 0");
        p_playbackDevice.add(l_monitor, "newline");
        p_playbackDevice.add(cb_monitorDevice, "grow,wmin 0");

        // main layout
        p_main.setLayout(new MyMigLayout("insets 0 0 0 0, hidemode 3 ", "[fill,grow]", "[fill]"));


        p_main.add(p_recordDevice, "");
        p_main.add(p_playbackDevice, "");

        return p_main;
    }

    @Override
    public void loadSettings() {

        // Preference values are clamped to the list bounds before selection: with four recording
        // names, a stored 9 selects 3 and a stored -1 selects 0.
        for (int id : recordCombos.keySet()) {
            int recordingsoundcardid = systemPreferences.getInputMainSoundcard_in(id);
            UMJComboBox cb = recordCombos.get(id);
            cb.setSelectedIndex(Math.max(0, Math.min(recordingsoundcardid, RECORDING_DEVICE_NAMES.size() - 1)));
            // Put after the combo selection, so the map ends up holding the stored preference
            // value and overwrites whatever the combo's listener recorded.
            selectedRecordingIndices.put(id, recordingsoundcardid);
        }

        for (int id : playbackCombos.keySet()) {
            int mainsoundcardid = systemPreferences.getInputMainSoundcard_out(id);
            UMJComboBox cb = playbackCombos.get(id);
            cb.setSelectedIndex(Math.max(0, Math.min(mainsoundcardid, Player.getSoundcardNames().length - 1)));
        }
        for (int id : monitorCombos.keySet()) {
            int monitorsoundcardid = systemPreferences.getInputMonitorSoundcard_out(id);
            UMJComboBox cb = monitorCombos.get(id);
            cb.setSelectedIndex(Math.max(0, Math.min(monitorsoundcardid, Player.getSoundcardNames().length - 1)));
        }

    }

    @Override
    public void applySettings() {


        // Once MicOptions has registered its combos, the keys include 6, so the microphone's
        // devices are saved here too.
        for (int id : playbackCombos.keySet()) {

            UMJComboBox cb_record = recordCombos.get(id);
            UMJComboBox cb_playback = playbackCombos.get(id);
            UMJComboBox cb_monitor = monitorCombos.get(id);

            int recordDevice = cb_record.getSelectedIndex();
            int playbackDevice = cb_playback.getSelectedIndex();
            int monitorDevice = cb_monitor.getSelectedIndex();

            systemPreferences.setInputSoundcards(id, playbackDevice, monitorDevice, recordDevice);
        }
        // Reloads only after all IDs are stored, so the inputs panel sees the complete new device
        // set.
        SolvaTo_GUI.getInstance().getInputsPanel().reloadSoundcards();
    }





}
