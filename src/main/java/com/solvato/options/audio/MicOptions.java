/*
 * Builds the microphone (talk-over) options panel: a recording-device selector, player and monitor
 * device selectors, an automatic talk-over checkbox and four sliders. The combo boxes and the
 * conflict label are stored under player ID 6 in the static maps of InputsOptions, so
 * InputsOptions.updateInputConflicts treats the microphone like inputs 7 and 8. Each slider
 * listener calls a handler that rewrites its panel's titled border and then saves all four slider
 * values together through savePreferences. The checkbox saves its state and shows or hides the
 * threshold and release-time panels, then repacks the setup dialog frame.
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
import com.solvato.model.PlayerManager;
import com.solvato.model.TalkDuckingBase;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SetupDialog;
import com.solvato.options.SoundcardsComboBoxModel;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

/**
 * options panel for microphone settings (talk-over)
 */
public class MicOptions extends CardPanel {

    /**
     * These titles are format strings; each on...Changed handler fills them with String.format and
     * the current slider value.
     */
    private final static String outputVolumeTitle = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='output_volume']");
    private final static String reducedVolumeTitle = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='reduced_volume']");
    private final static String thresholdTitle = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='threshold']");
    private final static String releaseTimeTitle = SwingFactory_HC.getInstance().createMessageNew("setup/tov/params/message[@id='release_time']");
    /**
     * Put into the checkbox label in place of "$1" when running in basic or demo mode.
     */
    private static String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");

    private JXPanel p_reduceVolume;
    public UMJCheckBox cb_automaticTOV;
    private JXPanel p_micVolume;
    public JSlider s_micVolume;

    public JSlider s_threshold;
    public JSlider s_releaseTime;

    private JXPanel p_threshold;
    private JXPanel p_releaseTime;

    private JXPanel p_recordDevice;
    private JXPanel p_playbackDevice;

    public SystemPreferences prefs;
    private UMSwingFactory_HC sf;

    public JSlider s_tov_reducedVolume;
    private TalkDuckingBase talkOverModel;

    public MicOptions() {
        this.talkOverModel = PlayerManager.getInstance().playerHandle;
        this.prefs = SystemPreferences.getInstance();
        this.sf = UMSwingFactory_HC.getUMInstance();
        this.setOpaque(false);
        //automatic talkover
        cb_automaticTOV = new UMJCheckBox("Use automatic talk over");
        // Starts enabled only when isfa(4) is true; the basic and demo check below can still
        // disable it.
        cb_automaticTOV.setEnabled(PlayerFmod4.isfa(4));

        // The label text holds a "$1" placeholder. String.replace swaps every literal occurrence,
        // either for the pro-only message or for a single space.
        String label = sf.createMessageNew("setup/tov/jcheckbox[@id='automatic_tov']/label");
        //in demo or basic mode, insert the pro-only message and disable the checkbox
        if (PlayerFmod4.isUMBasicDemo() || PlayerFmod4.isUMBasic()) {
            label = label.replace("$1", proOnlyMessage);
            cb_automaticTOV.setEnabled(false);
        } else {
            label = label.replace("$1", " ");
        }


        cb_automaticTOV.setText(label);

        cb_automaticTOV.addItemListener(new java.awt.event.ItemListener() {
            // Runs on both selection and deselection, so unchecking is saved too and hides the
            // threshold and release panels.
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                prefs.setTOVAutoMode(cb_automaticTOV.isSelected());
                updateTalkOverControls(cb_automaticTOV.isSelected());
            }
        });

        //talk over reduced volume
        s_tov_reducedVolume = new JSlider(JSlider.HORIZONTAL, 0, 100, invertVolume(prefs.getTOVParamReducedValue()));
        // The slider shows the stored reduced value inverted. A stored 30 shows as 70, and
        // savePreferences inverts it back to 30, so the stored value survives the round trip.
        s_tov_reducedVolume.setPaintTicks(true);
        s_tov_reducedVolume.setPaintTrack(true);
        s_tov_reducedVolume.setPaintLabels(true);
        s_tov_reducedVolume.setMinorTickSpacing(5);
        s_tov_reducedVolume.setMajorTickSpacing(10);
        s_tov_reducedVolume.setOpaque(false);

        s_tov_reducedVolume.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                int wheel = e.getWheelRotation();
                // Each wheel notch moves the slider by the minor tick spacing of 5. For example,
                // value 40 with rotation -2 becomes 30. The default slider model clamps results
                // outside 0..100.
                int newVal = s_tov_reducedVolume.getValue() + (s_tov_reducedVolume.getMinorTickSpacing() * wheel);
                s_tov_reducedVolume.setValue(newVal);
            }
        });

        // Change events also fire during a drag, so preferences are saved for every intermediate
        // value.
        s_tov_reducedVolume.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onReducedVolumeChanged();
            }
        });


        p_reduceVolume = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]","[]"));
        p_reduceVolume.setOpaque(false);
        // The blank title stays until onReducedVolumeChanged runs on the first value change.
        p_reduceVolume.setBorder(UMBorderFactory.createTitledBorder(" ", p_reduceVolume));
        p_reduceVolume.add(s_tov_reducedVolume);

        p_recordDevice = new JXPanel(new MyMigLayout("insets 0", "[fill, grow]", "[]"));
        p_recordDevice.setOpaque(false);
        p_recordDevice.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/tov/message[@id='recording_device']"), p_recordDevice));
        final UMJComboBox cb_record = new UMJComboBox();
        cb_record.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent e) {
                if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                    // Slot 6 is the microphone; updateInputConflicts names it "the Microphone"
                    // when reporting a clash. Storing the index first makes the microphone's
                    // choice visible to the checks made by inputs 7 and 8. Index 0 counts as no
                    // device and never conflicts. On a clash, the other input's combo is reset to
                    // 0, and its own listener then records 0.
                    InputsOptions.recordSelections.put(6, cb_record.getSelectedIndex());
                    InputsOptions.updateInputConflicts(6, cb_record.getSelectedIndex());
                }
            }
        });

        // Referencing InputsOptions runs its static initializer, which loads the recorder device
        // list once. The microphone and the inputs therefore offer the same list, and their
        // indices can be compared.
        cb_record.setModel(new SoundcardsComboBoxModel(InputsOptions.recordingDevices.toArray(new String[InputsOptions.recordingDevices.size()])));

        UMJLabel l_inputConflict = new UMJLabel("                       ");
        l_inputConflict.setForeground(Color.red);
        l_inputConflict.setLineWrap(true);
        // updateInputConflicts writes the conflict text into this label, or clears it, when the
        // microphone picks a device.
        InputsOptions.conflictLabels.put(6, l_inputConflict);

        p_recordDevice.add(cb_record, "grow, wmin 0");
        p_recordDevice.add(l_inputConflict, "newline, grow ");

        //master playback settings
        JXPanel p_playbackDevice = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        p_playbackDevice.setOpaque(false);
        p_playbackDevice.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/tov/message[@id='playback_device']"), p_playbackDevice));
        UMJComboBox cb_playbackDevice = new UMJComboBox();
        UMJComboBox cb_monitorDevice = new UMJComboBox();

        String[] soundcards = PlayerFmod4.getSoundcardsStatic();
        // Both boxes list the same soundcards, but each gets its own model, so their selections
        // stay independent.
        cb_playbackDevice.setModel(new SoundcardsComboBoxModel(soundcards));
        cb_monitorDevice.setModel(new SoundcardsComboBoxModel(soundcards));

        org.jdesktop.swingx.JXLabel l_player = new UMJLabel("Player");
        org.jdesktop.swingx.JXLabel l_monitor = new UMJLabel("Monitor");

        p_playbackDevice.add(l_player, "");
        p_playbackDevice.add(cb_playbackDevice, "grow, wmin 0");
        p_playbackDevice.add(l_monitor, "newline");
        p_playbackDevice.add(cb_monitorDevice, "grow,wmin 0");

        // On a conflict, updateInputConflicts resets the other player's box through
        // recordComboBoxes, so the microphone's box must be registered here under the same ID 6.
        InputsOptions.playbackComboBoxes.put(6, cb_playbackDevice);
        InputsOptions.monitorComboBoxes.put(6, cb_monitorDevice);
        InputsOptions.recordComboBoxes.put(6, cb_record);

        //talk over normal volume
        s_micVolume = new JSlider(JSlider.HORIZONTAL, 0, 100,
                SystemPreferences.getInstance().getTOVParamOutputVolume());

        // SystemPreferences.getInstance().getTOVParamOutputVolume() <=> 0 to 100
        // s_micVolume.getValue()                                    <=> 0 to 100
        s_micVolume.setPaintTicks(true);
        // The slider range matches the preference range, so the stored value is used directly.
        s_micVolume.setPaintTrack(true);
        s_micVolume.setPaintLabels(true);
        s_micVolume.setMinorTickSpacing(5);
        s_micVolume.setMajorTickSpacing(10);
        s_micVolume.setOpaque(false);

        s_micVolume.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onMicVolumeChanged();
            }
        });

        p_micVolume = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        p_micVolume.setOpaque(false);
        p_micVolume.setBorder(UMBorderFactory.createTitledBorder(" ", p_micVolume));
        p_micVolume.add(s_micVolume);
        //Threshold-Slider
        s_threshold = new JSlider(JSlider.HORIZONTAL, 0, 100, SystemPreferences.getInstance().getTOVParamThreshold());
        s_threshold.setPaintTicks(true);
        s_threshold.setPaintTrack(true);
        s_threshold.setPaintLabels(true);
        s_threshold.setMinorTickSpacing(5);
        s_threshold.setMajorTickSpacing(10);
        s_threshold.setOpaque(false);

        s_threshold.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onThresholdChanged();
            }
        });

        p_threshold = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        p_threshold.setOpaque(false);
        p_threshold.setBorder(UMBorderFactory.createTitledBorder(" ", p_threshold));
        p_threshold.add(s_threshold);

        //Release Time Slider
        s_releaseTime = new JSlider(JSlider.HORIZONTAL, 0, 1000, SystemPreferences.getInstance().getTOVParamReleaseDelay());
        // This range is ten times that of the other sliders, so the tick spacing is scaled up to
        // match and the labels are turned off.
        s_releaseTime.setPaintTicks(true);
        s_releaseTime.setPaintTrack(true);
        s_releaseTime.setPaintLabels(false);
        s_releaseTime.setMinorTickSpacing(50);
        s_releaseTime.setMajorTickSpacing(100);
        s_releaseTime.setOpaque(false);

        s_releaseTime.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onReleaseTimeChanged();
            }
        });

        p_releaseTime = new JXPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
        p_releaseTime.setOpaque(false);
        p_releaseTime.setBorder(UMBorderFactory.createTitledBorder(" ", p_releaseTime));
        p_releaseTime.add(s_releaseTime);

        JXPanel talkOverMainPanel = new JXPanel();
        // In MigLayout syntax, "hidemode 2" gives hidden components zero size and zero gaps, so
        // hiding the threshold and release panels closes the space they used.
        talkOverMainPanel.setLayout(new MyMigLayout("insets 0, hidemode 2", "[grow, fill][grow, fill]", "[]"));
        talkOverMainPanel.setOpaque(false);
        talkOverMainPanel.setBorder(UMBorderFactory.createTitledBorder("Talkover", p_playbackDevice));
        // The checkbox, output volume and reduced volume each span both columns; threshold and
        // release time then share one row side by side.
        talkOverMainPanel.add(cb_automaticTOV, "spanx 2,grow");
        talkOverMainPanel.add(p_micVolume, "spanx 2,grow");
        talkOverMainPanel.add(p_reduceVolume, "spanx 2,grow");
        talkOverMainPanel.add(p_threshold, "grow");
        talkOverMainPanel.add(p_releaseTime, "grow");

        // Build gui
        this.setLayout(new MyMigLayout("insets 0, hidemode 2", "[grow, fill, 50%][grow, fill, 50%]", "[]"));

        // Without the isfa(4) feature, each device panel is wrapped in its own pro-only lock
        // layer. The talk-over panel added below is never wrapped.
        if(!PlayerFmod4.isfa(4)){
            ProOnlyLockableMessageLayer recordLayer = new ProOnlyLockableMessageLayer(p_recordDevice);
            this.add(recordLayer.getLayer(), "grow,newline");
        } else {
            this.add(p_recordDevice, "grow,newline");
        }

        if(!PlayerFmod4.isfa(4)){
            ProOnlyLockableMessageLayer playbackLayer = new ProOnlyLockableMessageLayer(p_playbackDevice);
            this.add(playbackLayer.getLayer(), "grow");
        } else {
            this.add(p_playbackDevice, "grow");
        }
        this.add(talkOverMainPanel, "grow, newline, spanx2 ");
    }

    /**
     * Called by the checkbox listener. The revalidate call recomputes the layout, and pack resizes
     * the setup dialog frame to the new preferred size. This needs SetupDialog's instance and
     * frame to exist.
     */
    public void updateTalkOverControls(boolean enabled) {
        p_threshold.setVisible(enabled);
        p_releaseTime.setVisible(enabled);

        this.revalidate();
        SetupDialog.getInstance().frame.pack();
    }

    public void onReleaseTimeChanged() {


        // For example, with a value of 250 the release-time title format is filled with 250.
        String title = String.format(releaseTimeTitle, s_releaseTime.getValue());
        UMBorderFactory.updateTitledBorder(p_releaseTime, title);
        // The repaint makes the panel draw the updated border title.
        p_releaseTime.repaint();
        savePreferences();
    }

    public void onMicVolumeChanged() {

        String title = String.format(outputVolumeTitle, s_micVolume.getValue());
        UMBorderFactory.updateTitledBorder(p_micVolume, title);
        p_micVolume.repaint();

        // The recorder takes 0..10000, so 75 gives 7500.
        int v = s_micVolume.getValue()*100;
        // Preferences are saved before the recorder is updated. Every change also sets the monitor
        // volume to 0 and mutes the monitor.
        savePreferences();
        PlayerManager.getInstance().playerHandle.getRecorder().setMainVolume(v);
        PlayerManager.getInstance().playerHandle.getRecorder().setMonitorVolume(0);
        PlayerManager.getInstance().playerHandle.getRecorder().muteMonitor(true);
    }

    public void onThresholdChanged() {
        // Same pattern as the other handlers: format the title, update the border, repaint, then
        // save.
        String title = String.format(thresholdTitle, s_threshold.getValue());
        UMBorderFactory.updateTitledBorder(p_threshold, title);
        p_threshold.repaint();
        savePreferences();
    }

    /**
     * All four values are written in one call, whichever slider changed. Every handler therefore
     * needs all four sliders to exist already. Only the reduced volume is inverted back before
     * storing: slider 70 is stored as 30.
     */
    private void savePreferences() {
        this.prefs.setTOVParams(
                s_micVolume.getValue(),
                s_threshold.getValue(),
                invertVolume(s_tov_reducedVolume.getValue()),
                s_releaseTime.getValue());
    }

    public void onReducedVolumeChanged() {

        // The title shows the slider value as displayed, not the inverted stored value.
        String title = String.format(reducedVolumeTitle, s_tov_reducedVolume.getValue());
        UMBorderFactory.updateTitledBorder(p_reduceVolume, title);
        p_reduceVolume.repaint();
        savePreferences();
    }


    /**
     * returns 100-value
     */
    public static int invertVolume(int inputValue) {
        // Applying it twice gives back the original value. It maps 0 to 100 and 100 to 0; input
        // outside 0..100 gives output outside that range too, for example 120 gives -20.
        return (100 - inputValue);
    }
}
