/*
 * Builds a compressor control panel with a preset combo filled from the player manager's list, six
 * CompressorSlider knobs and an enable toggle, all placed at absolute positions. Each knob reports
 * its integer value through setParameter with a fixed id: 0 threshold, 1 ratio, 2 attack, 3
 * release, 5 makeup gain and 6 knee. The enable toggle calls applyState with id 7. Both methods
 * store the changed value in a field and then push the full set of current settings to the player
 * the panel currently targets.
 */
package com.solvato.effects;

import com.solvato.main.view.swingcomponents.AntialiasedComboBox;
import com.solvato.main.view.swingcomponents.CheckBox;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Provides basic compressor filter functionality.
 *
 */
public final class CompressorPanel extends JPanel {

    /**
     * Player that receives every setCompressor call; it stays null until the first list entry or a
     * combo selection sets it, and both update methods skip the call while it is null.
     */
    private PlayerFmod4 selectedPreset;
    /**
     * Sent as the first setCompressor argument; only applyState changes it, from the toggle's
     * selection, so knob changes resend whatever value it already has.
     */
    private boolean enabled = false;
    /**
     * Last values reported by the knobs, narrowed to float when sent; each stays 0.0 until its
     * knob reports a value.
     */
    private double threshold, ratio, attack, release, makeupGain, knee;

    private CheckBox enableToggle;
    private AntialiasedComboBox presetCombo;

    private Logger log = Logger.getLogger(this.getClass().getName());


    /**
     * Creates a new CompressorPanel object.
     */
    public CompressorPanel() {
        buildLayout();
    }


    private void buildLayout() {
        // With no layout manager, every child below needs its own size and location or it will not
        // show.
        setLayout(null);
        final int compWidth = 305;
        final int compHeight = 70;
        setBounds(60, 100, compWidth, compHeight);
        setBorder(new TitleBorder("SOLVATO COMPRESSOR"));

        // preset combo
        final int presetWidth = 80;
        final int presetHeight = 20;
        presetCombo = new AntialiasedComboBox();
        presetCombo.setSize(presetWidth, presetHeight);
        presetCombo.setLocation(323, 10);
        ListIterator it = PlayerManager.getInstance().players.listIterator();

        while (it.hasNext()) {
            // Each element is cast to PlayerFmod4; an element of another type throws
            // ClassCastException here, outside the try block below.
            presetCombo.addItem((PlayerFmod4) (it.next()));
        }

        add(presetCombo);

        // initially selected preset
        try {
            // If the list is empty, this lookup throws, the warning is logged and selectedPreset
            // stays null, so no settings are sent until the user picks a preset.
            selectedPreset = PlayerManager.getInstance().players.get(0);
        }
        catch (Exception e) {
            log.log(Level.WARNING, "", e);
        }

        presetCombo.addItemListener(
            new ItemListener() {
                public final void itemStateChanged(ItemEvent e) {
                    PlayerFmod4 player = (PlayerFmod4) e.getItem();
                    int state = e.getStateChange();

                    // Changing the combo selection fires DESELECTED for the old item and SELECTED
                    // for the new one; only SELECTED retargets, and the new player receives
                    // nothing until the next knob or toggle change.
                    if (state == ItemEvent.SELECTED) {
                        selectedPreset = player;
                    }
                }
            }
        );

        // Knobs go left to right in one row starting at x 30, 60 pixels apart: 30, 90, 150, 210,
        // 270, 330.
        int knobSpacing = 60;
        int knobYpos = 50;
        int knobXpos = 30;

        // threshold knob
        CompressorSlider threshSlider = new CompressorSlider(this, 0);
        threshSlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(threshSlider);
        threshSlider.setValue(0);

        // ratio knob
        CompressorSlider ratioSlider = new CompressorSlider(this, 1);
        ratioSlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(ratioSlider);
        ratioSlider.setValue(0);

        // attack knob
        CompressorSlider attackSlider = new CompressorSlider(this, 2);
        attackSlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(attackSlider);
        attackSlider.setValue(50);

        // release knob
        CompressorSlider releaseSlider = new CompressorSlider(this, 3);
        releaseSlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(releaseSlider);
        releaseSlider.setValue(-10);

        // makeup gain knob
        CompressorSlider makeupGainSlider = new CompressorSlider(this, 5);
        makeupGainSlider.setLocation(knobXpos, knobYpos);
        knobXpos += knobSpacing;
        add(makeupGainSlider);
        makeupGainSlider.setValue(10);

        // knee knob
        CompressorSlider kneeSlider = new CompressorSlider(this, 6);
        kneeSlider.setLocation(knobXpos, knobYpos);
        add(kneeSlider);
        kneeSlider.setValue(0);

        // enable button
        enableToggle = new CheckBox();
        enableToggle.setSize(66, 15);
        enableToggle.setLocation(85 * 2, 60 * 2);

        ImageIcon iconEnabled = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_p.gif"));
        ImageIcon iconDisabled = new ImageIcon(this.getClass().getResource("/res/pics/effects/umecho/b_enable_np.gif"));
        enableToggle.setIcon(iconDisabled);
        enableToggle.setSelectedIcon(iconEnabled);

        enableToggle.addActionListener(
            new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    // 7 is the only id that applyState reads the toggle for.
                    applyState(7);
                }
            }
        );

        add(enableToggle);
    }


    /**
     * Updates the toggle state identified by the given id and passes all
     * settings to the selected preset.
     *
     * @param which The id of the changed control.
     */
    public final void applyState(int which) {
        // Any id other than 7 falls to default, so state is unchanged but the current settings are
        // still sent.
        switch (which) {
        case 7:
            enabled = enableToggle.isSelected();

            break;

        default:
            break;
        }

        if (selectedPreset != null) {
            // All six values are narrowed from double to float for setCompressor, whichever one
            // changed.
            selectedPreset.setCompressor(enabled, (float) makeupGain, (float) attack, (float) release, (float) threshold, (float) ratio, (float) knee);
        }
    }


    /**
     * Stores the value of the parameter identified by the given id and passes
     * all settings to the selected preset.
     *
     * @param which The id of the changed parameter.
     * @param value The new value.
     */
    public final void setParameter(int which, double value) {
        // An id with no case here, such as 4, changes no field but still resends the current
        // settings.
        switch (which) {
        case 0:
            threshold = value;

            break;

        case 1:
            ratio = value;

            break;

        case 2:
            attack = value;

            break;

        case 3:
            release = value;

            break;

        case 5:
            makeupGain = value;

            break;

        case 6:
            knee = value;

            break;
        }

        if (selectedPreset != null) {
            selectedPreset.setCompressor(enabled, (float) makeupGain, (float) attack, (float) release, (float) threshold, (float) ratio, (float) knee);
        }
    }
}
