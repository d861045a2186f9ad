/*
 * Builds the microphone and talk-over settings card. The microphone's recording, player and
 * monitor combos are registered in InputsOptions' shared maps under player ID 6, so conflict
 * checks and saving of those devices run through InputsOptions. Four sliders set output volume,
 * reduced volume, threshold and release delay; every slider change retitles its panel and writes
 * all four values to SystemPreferences through saveTovParams. The automatic talk-over checkbox
 * shows or hides the threshold and release panels and repacks the setup dialog. loadSettings
 * pushes stored values into the sliders and refreshes every panel, and applySettings saves the
 * parameters and has the player group reload them.
 */
package com.solvato.options.audio;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.AbstractTalkOverController;
import com.solvato.model.MainMode;
import com.solvato.model.licence.Player;
import com.solvato.options.SetupDialog;
import com.solvato.options.SoundcardsComboBoxModel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;

public class MicOptions extends CardPanel {

    /**
     * Format strings with one placeholder for the slider value, used to retitle each slider's
     * panel.
     */
    private static final String OUTPUT_VOLUME_MESSAGE = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='output_volume']");
    private static final String REDUCED_VOLUME_MESSAGE = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='reduced_volume']");
    private static final String THRESHOLD_MESSAGE = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='threshold']");
    private static final String RELEASE_TIME_MESSAGE = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='release_time']");
    /**
     * Replaces the "$1" marker in the checkbox label for free and basic versions.
     */
    private static String PRO_ONLY_MESSAGE = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");
    private JXPanel reducedVolumePanel;
    private UMJCheckBox autoTovCheckBox;
    private JXPanel outputVolumePanel;
    private JSlider outputVolumeSlider;
    private JSlider thresholdSlider;
    private JSlider releaseDelaySlider;
    private JXPanel thresholdPanel;
    private JXPanel releaseDelayPanel;
    private JXPanel recordDevicePanel;
    private JXPanel unusedPanel;

    private SystemPreferences systemPreferences;
    private UMSwingFactory_HC umFactory;

    private JSlider reducedVolumeSlider;
    private AbstractTalkOverController modelRoot = MainMode.getInstance().getPlayerGroup();


    public MicOptions() {

        systemPreferences = SystemPreferences.getInstance();
        umFactory = UMSwingFactory_HC.getUMInstance();
        buildLayout();
    }

    private void buildLayout() {

        this.setOpaque(false);
        // auto mode
        autoTovCheckBox = new UMJCheckBox("Use automatic talk over");
        // The enabled state starts from the feature 4 licence; the version check below can disable
        // it again but never re-enables it.
        autoTovCheckBox.setEnabled(Player.isFeatureLicensed(4));
        String txt = umFactory.createMessageNew("setup/tov/jcheckbox[@id='automatic_tov']/label");
        // Only versions that are neither free nor basic get a blank in place of "$1"; the rest see
        // the pro-only text and a disabled checkbox.
        if (!Player.isFreeVersion() && !Player.isBasicVersion() ) {
            txt = txt.replace("$1", " ");
        } else {
            txt = txt.replace("$1", PRO_ONLY_MESSAGE);
            autoTovCheckBox.setEnabled(false);
        }
        autoTovCheckBox.setText(txt);
        // Fires on both select and deselect, so every toggle saves the mode at once and updates
        // which panels are visible.
        autoTovCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                systemPreferences.setTOVAutoMode(autoTovCheckBox.isSelected());
                updateAutoMode(autoTovCheckBox.isSelected());
            }


        });

        // reduced volume
        reducedVolumeSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100,
                toReducedValue(systemPreferences.getTOVParamReducedValue()));
        // The slider starts at 100 minus the stored reduced value, so a stored 30 shows as 70.
        reducedVolumeSlider.setPaintTicks(true);
        reducedVolumeSlider.setPaintTrack(true);
        reducedVolumeSlider.setPaintLabels(true);
        reducedVolumeSlider.setMinorTickSpacing(5);
        reducedVolumeSlider.setMajorTickSpacing(10);
        reducedVolumeSlider.setOpaque(false);
        reducedVolumeSlider.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // One wheel notch moves the value by the minor tick spacing: a rotation of 1 adds
                // 5 and -1 subtracts 5. The slider model keeps the result within 0 to 100.
                reducedVolumeSlider.setValue(reducedVolumeSlider.getValue()
                        + reducedVolumeSlider.getMinorTickSpacing() * e.getWheelRotation());
            }
        });
        reducedVolumeSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                onReducedVolumeChanged();
            }
        });

        reducedVolumePanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        reducedVolumePanel.setOpaque(false);
        // The title stays blank until the change handler first sets the formatted one;
        // loadSettings calls each handler so titles are filled even when a value does not change.
        reducedVolumePanel.setBorder(UMBorderFactory.createTitledBorder(" ", reducedVolumePanel));
        reducedVolumePanel.add(reducedVolumeSlider);
        recordDevicePanel = new JXPanel(new MyMigLayout("insets 0", "[fill, grow]", "[]"));
        recordDevicePanel.setOpaque(false);

        recordDevicePanel.setBorder(UMBorderFactory.createTitledBorder( umFactory.createMessageNew("setup/tov/message[@id='recording_device']"),recordDevicePanel));
        final UMJComboBox cb_record = new UMJComboBox();
        cb_record.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    // Follows the same path as the input panels: the microphone is player ID 6,
                    // and InputsOptions labels a clash with it as "the Microphone".
                    InputsOptions.selectedRecordingIndices.put(6, cb_record.getSelectedIndex());
                    InputsOptions.updateConflicts(6, cb_record.getSelectedIndex());
                }
            }
        });
        // Built from the shared recording list, so its indices match those used for inputs 1 and
        // 2.
        cb_record.setModel(new SoundcardsComboBoxModel(InputsOptions.RECORDING_DEVICE_NAMES.toArray(new String[InputsOptions.RECORDING_DEVICE_NAMES.size()])));
        UMJLabel l_inputConflict = new UMJLabel("                       ");
        l_inputConflict.setForeground(Color.red);
        l_inputConflict.setLineWrap(true);
        // Registered so updateConflicts can write here when the microphone's choice clashes with
        // an input.
        InputsOptions.conflictLabels.put(6, l_inputConflict);
        recordDevicePanel.add(cb_record, "grow, wmin 0");
        recordDevicePanel.add(l_inputConflict, "newline, grow ");


        JXPanel p_playbackDevice = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        p_playbackDevice.setOpaque(false);
        p_playbackDevice.setBorder(UMBorderFactory.createTitledBorder( umFactory.createMessageNew("setup/tov/message[@id='playback_device']"),p_playbackDevice));

        UMJComboBox cb_playbackDevice = new UMJComboBox();
        UMJComboBox cb_monitorDevice = new UMJComboBox();
        String[] soundcards = Player.getSoundcardNames();
        cb_playbackDevice.setModel(new SoundcardsComboBoxModel(soundcards));
        cb_monitorDevice.setModel(new SoundcardsComboBoxModel(soundcards));

        JXLabel l_player = new UMJLabel("Player");
        JXLabel l_monitor = new UMJLabel("Monitor");
        p_playbackDevice.add(l_player, "");
        p_playbackDevice.add(cb_playbackDevice, "grow, wmin 0");
        p_playbackDevice.add(l_monitor, "newline");
        p_playbackDevice.add(cb_monitorDevice, "grow,wmin 0");

        // All three combos go into the shared maps under 6; InputsOptions.loadSettings selects
        // them from preferences and InputsOptions.applySettings stores them.
        InputsOptions.playbackCombos.put(6, cb_playbackDevice);
        InputsOptions.monitorCombos.put(6, cb_monitorDevice);
        InputsOptions.recordCombos.put(6, cb_record);

        // output volume
        outputVolumeSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, SystemPreferences.getInstance().getTOVParamOutputVolume() / 100);
        // The initial position divides the stored output volume by 100, so a stored 5000 starts
        // the slider at 50.
        outputVolumeSlider.setPaintTicks(true);
        outputVolumeSlider.setPaintTrack(true);
        outputVolumeSlider.setPaintLabels(true);
        outputVolumeSlider.setMinorTickSpacing(5);
        outputVolumeSlider.setMajorTickSpacing(10);
        outputVolumeSlider.setOpaque(false);

        outputVolumeSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                onOutputVolumeChanged();
            }
        });
        outputVolumePanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        outputVolumePanel.setOpaque(false);
        outputVolumePanel.setBorder(UMBorderFactory.createTitledBorder(" ", outputVolumePanel));
        outputVolumePanel.add(outputVolumeSlider);

        // threshold
        thresholdSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, SystemPreferences.getInstance()
                .getTOVParamThreshold());
        thresholdSlider.setPaintTicks(true);
        thresholdSlider.setPaintTrack(true);
        thresholdSlider.setPaintLabels(true);
        thresholdSlider.setMinorTickSpacing(5);
        thresholdSlider.setMajorTickSpacing(10);
        thresholdSlider.setOpaque(false);
        thresholdSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                onThresholdChanged();
            }
        });

        thresholdPanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        thresholdPanel.setOpaque(false);
        thresholdPanel.setBorder(UMBorderFactory.createTitledBorder(" ", thresholdPanel));
        thresholdPanel.add(thresholdSlider);

        // release time
        releaseDelaySlider = new JSlider(SwingConstants.HORIZONTAL, 0, 1000, SystemPreferences.getInstance()
                .getTOVParamReleaseDelay());
        // Release delay runs from 0 to 1000, with ticks every 50 and 100 and no labels, unlike the
        // other sliders.
        releaseDelaySlider.setPaintTicks(true);
        releaseDelaySlider.setPaintTrack(true);
        releaseDelaySlider.setPaintLabels(false);
        releaseDelaySlider.setMinorTickSpacing(50);
        releaseDelaySlider.setMajorTickSpacing(100);
        releaseDelaySlider.setOpaque(false);

        releaseDelaySlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                onReleaseDelayChanged();
            }
        });
        releaseDelayPanel = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        releaseDelayPanel.setOpaque(false);
        releaseDelayPanel.setBorder(UMBorderFactory.createTitledBorder(" ", releaseDelayPanel));
        releaseDelayPanel.add(releaseDelaySlider);


        JXPanel p_tov = new JXPanel();
        p_tov.setLayout(new MyMigLayout("insets 0, hidemode 2", "[grow, fill][grow, fill]", "[]"));
        p_tov.setOpaque(false);
        p_tov.setBorder(UMBorderFactory.createTitledBorder("Talkover", p_playbackDevice));


        // The auto checkbox and the output and reduced volume panels each span both columns;
        // threshold and release share the last row side by side.
        p_tov.add(autoTovCheckBox, "spanx 2,grow");
        p_tov.add(outputVolumePanel, "spanx 2,grow");
        p_tov.add(reducedVolumePanel, "spanx 2,grow");
        p_tov.add(thresholdPanel, "grow");
        p_tov.add(releaseDelayPanel, "grow");

        this.setLayout(new MyMigLayout("insets 0, hidemode 2", "[grow, fill, 50%][grow, fill, 50%]", "[]"));


        // Each device panel is added inside a lock layer when feature 4 is unlicensed; the
        // talk-over panel follows on its own row across both columns.
        if (!Player.isFeatureLicensed(4)) {
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(recordDevicePanel);
            this.add(message.getLayer(), "grow,newline");
        }

        if (!Player.isFeatureLicensed(4)) {
            ProOnlyLockableMessageLayer message = new ProOnlyLockableMessageLayer(p_playbackDevice);
            this.add(message.getLayer(), "grow");
        }

        this.add(p_tov, "grow, newline, spanx2 ");

    }

    private void updateAutoMode(boolean selected) {
        // threshold and release sliders are only visible in auto mode

        thresholdPanel.setVisible(selected);
        releaseDelayPanel.setVisible(selected);

        // Revalidates and then packs, so the setup dialog resizes to the new set of visible
        // panels.
        this.revalidate();

        SetupDialog.getInstance().getDialog().pack();
    }

    private void onReleaseDelayChanged() {

        // Formats the title from the current value, then saves all four parameters, not only the
        // release delay.
        String title = String.format(RELEASE_TIME_MESSAGE, releaseDelaySlider.getValue());
        UMBorderFactory.updateTitledBorder(releaseDelayPanel, title);
        releaseDelayPanel.repaint();
        saveTovParams();

    }

    private void onOutputVolumeChanged() {
        String title = String.format(OUTPUT_VOLUME_MESSAGE, outputVolumeSlider.getValue());
        UMBorderFactory.updateTitledBorder(outputVolumePanel, title);
        outputVolumePanel.repaint();
        // The channel receives the slider value times 100, so 40 becomes 4000, while saveTovParams
        // stores the slider value itself.
        int v = outputVolumeSlider.getValue() * 100;
        saveTovParams();
        // On every change, including the forced call from loadSettings, this sets the talk-over
        // channel's volume live, centres its balance and activates it.
        MainMode.getInstance().getPlayerGroup().getTalkOverChannel().setVolume(v);
        MainMode.getInstance().getPlayerGroup().getTalkOverChannel().setBalance(0);
        MainMode.getInstance().getPlayerGroup().getTalkOverChannel().setActive(true);
    }

    private void onThresholdChanged() {
        String title = String.format(THRESHOLD_MESSAGE, thresholdSlider.getValue());
        UMBorderFactory.updateTitledBorder(thresholdPanel, title);
        thresholdPanel.repaint();
        saveTovParams();

    }

    private void saveTovParams() {
        // Reads all four sliders each time, so any single change writes the full set. The reduced
        // slider is turned back into the stored form, e.g. slider 70 saves 30.
        systemPreferences.setTOVParams(outputVolumeSlider.getValue(), thresholdSlider.getValue(),
                toReducedValue(reducedVolumeSlider.getValue()), releaseDelaySlider.getValue());
    }

    private void onReducedVolumeChanged() {
        String title = String.format(REDUCED_VOLUME_MESSAGE, reducedVolumeSlider.getValue());
        UMBorderFactory.updateTitledBorder(reducedVolumePanel, title);
        reducedVolumePanel.repaint();
        saveTovParams();
    }

    @Override
    public void loadSettings() {
        // Each setValue that changes a value fires its handler, which saves while later sliders
        // still hold old values. The explicit handler calls below run after all four are set, so
        // the last save holds the loaded set.
        outputVolumeSlider.setValue(systemPreferences.getTOVParamOutputVolume());
        reducedVolumeSlider.setValue(toReducedValue(systemPreferences.getTOVParamReducedValue()));
        releaseDelaySlider.setValue(systemPreferences.getTOVParamReleaseDelay());
        thresholdSlider.setValue(systemPreferences.getTOVParamThreshold());

        // Called explicitly because a slider fires no change event when setValue leaves it
        // unchanged, which would leave the blank titles in place.
        onThresholdChanged();
        onOutputVolumeChanged();
        onReducedVolumeChanged();
        onReleaseDelayChanged();

        // The checkbox is shown only when the stored app version is at least 3.1.0; below that,
        // the threshold and release panels are hidden whatever the stored mode.
        boolean isTOVVersion = UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(), "3.1.0") >= 0;
        autoTovCheckBox.setVisible(isTOVVersion);
        if (isTOVVersion) {
            // setSelected fires the listener only when the state changes, so updateAutoMode is
            // called again to apply the mode in every case.
            autoTovCheckBox.setSelected(systemPreferences.isTOVAutoMode());
            updateAutoMode(systemPreferences.isTOVAutoMode());
        } else {
            updateAutoMode(false);
        }
    }

    @Override
    public void applySettings() {
        // Stores the same values as saveTovParams plus the auto mode; the player group then
        // reloads its talk-over parameters.
        systemPreferences.setTOVParams(outputVolumeSlider.getValue(), thresholdSlider.getValue(),
                toReducedValue(reducedVolumeSlider.getValue()), releaseDelaySlider.getValue());
        systemPreferences.setTOVAutoMode(autoTovCheckBox.isSelected());
        MainMode.getInstance().getPlayerGroup().reloadTalkOverParams();

    }

    /**
     * Converts between stored and displayed reduced volume; applying it twice gives back the
     * input, e.g. 30 → 70 → 30.
     */
    private int toReducedValue(int input_value) {
        return 100 - input_value;
    }


}
