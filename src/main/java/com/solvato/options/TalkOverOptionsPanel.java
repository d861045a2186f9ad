/*
 * Edits the talk-over settings: output volume, voice threshold, reduced volume, release delay, and
 * the output and recording devices. The constructor reads every initial value from the
 * preferences. It takes the output device names from the first player and the recording device
 * names from the recorder of PlayerManager's playerHandle. Nothing is written until save, which
 * the setup dialog calls on OK; save stores the two selected device indexes first and then the
 * four parameters.
 */
package com.solvato.options;

import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.AntialiasedComboBox;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.TextField;
import com.solvato.model.PlayerManager;
import com.solvato.model.TalkDuckingBase;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.AppPreferences;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Talk-Over Preferences Panel
 *
 */
@SuppressWarnings("serial")
public final class TalkOverOptionsPanel extends OptionsPanel implements ActionListener {
    private AppPreferences preferences;
    /**
     * Source of the localized texts and tooltips, looked up by comma-separated keys.
     */
    private ComponentFactory messages6 = ComponentFactory.getInstance();
    private JSlider threshold;
    private JSlider reducedVolumeSlider;
    private TextField releaseDelayField;
    private AntialiasedComboBox recordingDeviceCombo;
    private AntialiasedComboBox outputDeviceCombo;
    private JSlider outputVolumeSlider;
    /**
     * Used only to list the recording devices.
     */
    private TalkDuckingBase model;

    public TalkOverOptionsPanel() {
        this.preferences = AppPreferences.getInstance();
        this.model = PlayerManager.getInstance().playerHandle;
        this.buildLayout();
    }

    private void buildLayout() {
        // Column 0 is a 100-pixel label column and column 2 fills with the controls. The three
        // sliders sit in the 50-pixel rows 3, 6 and 9 under their labels in rows 2, 5 and 8; the
        // release delay and the two devices use rows 11, 13 and 14.
        double[][] size =
              {
                { 100, 15, TableLayout.FILL },
                { 17, 15, 15, 50, 10, 15, 50, 10, 15, 50, 10, 20, 20, 20, 20, 20, TableLayout.FILL }
              };
        this.setLayout(new TableLayout(size));

        this.add(new HeaderLabel(this.messages6.createMessage("setup,tov,headline,label")), "0,0,2,0");

        AntiAliasedLabel outputVolumeLabel = new AntiAliasedLabel(this.messages6.createMessage("setup,tov,params,outputVolume,label"));
        outputVolumeLabel.setToolTipText(this.messages6.createMessage("setup,tov,params,outputVolume,tt"));
        this.add(outputVolumeLabel, "0,2,2,2");
        // The stored volume must lie within 0..128, because the JSlider constructor rejects an
        // initial value outside its range with an IllegalArgumentException.
        this.outputVolumeSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 128, AppPreferences.getInstance().getTovOutputVolume());
        this.outputVolumeSlider.setBackground(new Color(209, 215, 218));
        this.outputVolumeSlider.setPaintTicks(true);
        this.outputVolumeSlider.setPaintTrack(true);
        this.outputVolumeSlider.setPaintLabels(true);
        this.outputVolumeSlider.setMinorTickSpacing(5);
        this.outputVolumeSlider.setMajorTickSpacing(10);
        this.outputVolumeSlider.addMouseWheelListener(new MouseWheelListener() {
            public final void mouseWheelMoved(MouseWheelEvent e) {
                // One wheel notch moves one minor tick: from 64, a rotation of -2 gives 54;
                // setValue clamps at 0 and 128.
                outputVolumeSlider.setValue(outputVolumeSlider.getValue() + outputVolumeSlider.getMinorTickSpacing()*e.getWheelRotation());
            }
        });
        this.outputVolumeSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent ce) {
                outputVolumeSlider.setToolTipText(String.valueOf(outputVolumeSlider.getValue()));
            }
        });
        this.add(this.outputVolumeSlider, "0,3,2,3");

        this.add(new AntiAliasedLabel(this.messages6.createMessage("setup,tov,params,threshold,label")), "0,5,2,5");
        // The stored threshold is cast to int, which drops any fraction, and it must also lie
        // within 0..128.
        this.threshold = new JSlider(SwingConstants.HORIZONTAL, 0, 128, (int)AppPreferences.getInstance().getTovThreshold());
        this.threshold.setBackground(new Color(209, 215, 218));
        this.threshold.setPaintTicks(true);
        this.threshold.setPaintTrack(true);
        this.threshold.setPaintLabels(true);
        this.threshold.setMinorTickSpacing(5);
        this.threshold.setMajorTickSpacing(10);
        this.threshold.addMouseWheelListener(new MouseWheelListener() {
            public final void mouseWheelMoved(MouseWheelEvent e) {
                threshold.setValue(threshold.getValue() + threshold.getMinorTickSpacing()*e.getWheelRotation());
            }
        });
        this.threshold.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent ce) {
                threshold.setToolTipText(String.valueOf(threshold.getValue()));
            }
        });
        this.add(this.threshold, "0,6,2,6");

        this.add(new AntiAliasedLabel(this.messages6.createMessage("setup,tov,params,reducedVolume,label")), "0,8,2,8");
        // Same cast and 0..128 requirement as the threshold.
        this.reducedVolumeSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 128, (int)AppPreferences.getInstance().getTovReducedVolume());
        this.reducedVolumeSlider.setBackground(new Color(209, 215, 218));
        this.reducedVolumeSlider.setPaintTicks(true);
        this.reducedVolumeSlider.setPaintTrack(true);
        this.reducedVolumeSlider.setPaintLabels(true);
        this.reducedVolumeSlider.setMinorTickSpacing(5);
        this.reducedVolumeSlider.setMajorTickSpacing(10);
        this.reducedVolumeSlider.addMouseWheelListener(new MouseWheelListener() {
            public final void mouseWheelMoved(MouseWheelEvent e) {
                reducedVolumeSlider.setValue(reducedVolumeSlider.getValue() + reducedVolumeSlider.getMinorTickSpacing()*e.getWheelRotation());
            }
        });
        this.reducedVolumeSlider.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent ce) {
                reducedVolumeSlider.setToolTipText(String.valueOf(reducedVolumeSlider.getValue()));
            }
        });
        this.add(this.reducedVolumeSlider, "0,9,2,9");

        this.add(new AntiAliasedLabel(this.messages6.createMessage("setup,tov,params,releaseDelay,label")), "0,11");
        this.releaseDelayField = new TextField();
        // Free text. save parses it with Integer.parseInt, so anything that is not a plain integer
        // keeps the stored release delay.
        this.releaseDelayField.setText(String.valueOf(this.preferences.getTovReleaseDelay()));
        this.releaseDelayField.setColumns(5);
        this.add(this.releaseDelayField, "2,11");


        final AntiAliasedLabel outputLabel = new AntiAliasedLabel(this.messages6.createMessage("setup,tov,outputDevice,label"));
        outputLabel.setToolTipText(this.messages6.createMessage("setup,tov,outputDevice,tt"));
        outputLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        this.outputDeviceCombo = new AntialiasedComboBox();
        // Throws if PlayerManager has no players.
        final PlayerFmod4 firstPlayer = PlayerManager.getInstance().players.get(0);
        for (final String outputName : firstPlayer.getSoundcards())
        {
            this.outputDeviceCombo.addItem(outputName);
        }
        if (this.outputDeviceCombo.getItemCount() > 0)
        {
            // Selects the stored device only when it lies inside the list: with four devices,
            // index 3 is selected, while index 4 leaves the combo's own default selection.
            if (this.outputDeviceCombo.getItemCount() > this.preferences.getTovOutputDevice())
            {
                this.outputDeviceCombo.setSelectedIndex(this.preferences.getTovOutputDevice());
            }
        }
        this.add(outputLabel, "0,13");
        this.add(this.outputDeviceCombo, "2,13");
        final AntiAliasedLabel inputLabel = new AntiAliasedLabel(this.messages6.createMessage("setup,tov,recordingDevice,label"));
        inputLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        this.recordingDeviceCombo = new AntialiasedComboBox();
        for (final String inputName : this.model.getRecorder().getSoundcards())
        {
            this.recordingDeviceCombo.addItem(inputName);
        }
        // An index past the end falls back to 0. With no recording device the combo stays empty
        // and nothing is selected.
        int recordingIndex = this.preferences.getTovRecordingDevice();
        if (recordingIndex > (this.recordingDeviceCombo.getItemCount()-1))
        {
            recordingIndex = 0;
        }
        if (this.recordingDeviceCombo.getItemCount() > 0)
        {
            this.recordingDeviceCombo.setSelectedIndex(recordingIndex);
        }
        this.add(inputLabel, "0,14");
        this.add(this.recordingDeviceCombo, "2,14");
    }

    public final void actionPerformed(ActionEvent e) {
    }

    @Override
    public final void save() {
        // An empty combo reports -1, and that value is stored as the device index.
        int selectedOutputIndex = this.outputDeviceCombo.getSelectedIndex();
        int selectedInputIndex = this.recordingDeviceCombo.getSelectedIndex();
        int releaseDelay;
        try
        {
            // Leading or trailing spaces, decimals or an empty field all fail parseInt and fall
            // back to the stored value.
            releaseDelay = Integer.parseInt(this.releaseDelayField.getText());
        }
        catch (NumberFormatException nfe)
        {
            releaseDelay = this.preferences.getTovReleaseDelay();
        }
        // A release delay that is not a plain integer keeps the stored value. The input type is
        // always "MIC".
        this.preferences.setTovDevices(selectedOutputIndex, selectedInputIndex, "MIC");
        this.preferences.setTovParams(this.outputVolumeSlider.getValue(),
                                      this.threshold.getValue(),
                                      this.reducedVolumeSlider.getValue(),
                                      releaseDelay);
    }
}
