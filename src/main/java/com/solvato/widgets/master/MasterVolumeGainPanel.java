/*
 * Builds the master output section: a mute toggle, a master level meter, and volume and gain
 * knobs, all on a panel with no layout manager. Muting sets the engine's master volume to 0, and
 * unmuting restores it from the volume knob's engine value. applySkin reads the
 * master_effects/volume_gain skin node and hides the whole panel when that node is absent.
 * updateUI re-runs applySkin, but only once the skin reference has been set.
 */
package com.solvato.widgets.master;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.mixer.elements.MasterLevelMeter;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * Panel containing the master fader and the master level meter.
 */
public class MasterVolumeGainPanel extends JPanel {

    /**
     * Null while the JPanel constructor runs, because Swing calls updateUI before this class's
     * fields are assigned; updateUI checks for that case.
     */
    private UMSkin umSkin;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Read by the mute listener on unmute, so it must be assigned before the user can toggle mute.
     */
    public PotiMasterVolume potiMasterVolume;
    public PotiMasterGain potiMasterGain;
    public MasterLevelMeter levels;
    public MasterEffectsPanel masterEffectsPanel;
    public UMToggleButton b_masterMute;

    /**
     * create the panel
     */
    public MasterVolumeGainPanel(MasterEffectsPanel masterEffectsPanel) {

        //----------------------------------------------------------------------
        //--- Add components to the view
        //----------------------------------------------------------------------
        this.masterEffectsPanel = masterEffectsPanel;
        logger = Logger.getLogger(getClass().getName());
        umSkin = UMSkin.getInstance();

        // Final alias so the anonymous listener and button below can refer to this panel.
        final MasterVolumeGainPanel masterPanel = this;
        // With no layout manager, children get no automatic bounds, so they appear only where
        // their bounds are set explicitly.
        masterPanel.setLayout(null);
        masterPanel.setBackground(Color.black);
        masterPanel.setOpaque(false);

        masterPanel.b_masterMute = new UMToggleButton() {

            //----- ObservableButton implementation --------------------------
            /**
             * @return the button id
             */
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.MASTER_BUTTON_MUTE.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.MASTER_BUTTON_MUTE.getObservableUIComponentType();
            }

            @Override
            public int getPlayerID() {
                // Returns -1 when no player is attached to the mute button.
                if (player != null) {
                    return player.getPlayerID();
                }
                return -1;
            }
        };
        masterPanel.b_masterMute.skinItNew("master_effects/volume_gain/togglebutton[@id='mute']");
        masterPanel.b_masterMute.addItemListener(new ItemListener() {

            private MasterVolumeGainPanel panel = masterPanel;

            @Override
            public void itemStateChanged(ItemEvent e) {

                // The decision uses the button's current selection rather than the event's state
                // change.
                if (panel.b_masterMute.isSelected()) {
                    // enable mute
                    PlayerFmod4.setMasterVolume(0);
                } else {
                    // disable mute -> set volume
                    PotiAbstract poti = panel.potiMasterVolume;
                    // Example: a volume knob at 150 gives 150 × 50 = 7500 for the engine.
                    PlayerFmod4.setMasterVolume(poti.getValueForAudioEngine());
                }

                // inform the listeners...
                panel.b_masterMute.notifyObservableButtonListeners(
                        e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);
            }
        });
        masterPanel.add(masterPanel.b_masterMute);


        // The meter is given this panel at construction time.
        masterPanel.levels = new MasterLevelMeter(masterPanel);
        masterPanel.add(masterPanel.levels);

        masterPanel.potiMasterVolume = new PotiMasterVolume();
        masterPanel.add(masterPanel.potiMasterVolume);

        masterPanel.potiMasterGain = new PotiMasterGain();
        masterPanel.add(masterPanel.potiMasterGain);

        // Runs last so that all children exist when the skin is applied.
        applySkin();
    }

    /**
     * Skin this panel and all contained widgets.
     */
    private void applySkin() {

        if (umSkin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skining MasterVolumeGain...");


        Element eb;
        SkinSettings ss = new SkinSettings();
        try {
            // A missing node means the skin has no volume/gain section, and the panel is hidden.
            eb = umSkin.getElementNew("master_effects/volume_gain");
            if (eb == null) {
                setVisible(false);
                return;
            }

            setVisible(true);

			// apply background and other default settings
            HC_Skinning.applyBackground(eb, ss);
            // Settings are collected into ss after the background and then applied to this panel
            // in one step.
            HC_Skinning.applySkinSettings(eb, ss);
            HC_Skinning.applySkinToComponent(this, ss);
        } catch (Exception ex) {
            // On failure the panel keeps its visibility, which may already be true if the node was
            // found.
            logger.log(Level.WARNING, "", ex);
            logger.warning("Skin is corrupt! Couldn't load master_effects/volume_gain background image.");
        }
    }

    @Override
    public void updateUI() {
        // Skips the call that the JPanel constructor makes before umSkin is set.
        if (umSkin == null) {
            return;
        }
        applySkin();
    }
}
