/*
 * Holds the master mute button, level meter, volume knob and gain knob in a panel with no layout
 * manager. The panel's own bounds and background come from the skin element
 * master_effects/volume_gain. Muting sets the player's master volume to 0, and unmuting restores
 * it from the volume knob. saveState and readState forward to the two knobs, gain first.
 */
package com.solvato.widgets.master;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.licence.Player;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.mixer.elements.MasterLevelMeter;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

public class MasterVolumeGainPanel extends JPanel {

    private UMSkin skin;
    private Logger logger = Logger.getLogger(getClass().getName());

    private PotiMasterVolume volumePoti;
    private PotiMasterGain gainPoti;
    private MasterLevelMeter levelMeter;
    /**
     * Stored for getEffectsPanel; nothing else in this class reads it.
     */
    private MasterEffectsPanel effectsPanel;
    private UMToggleButton muteButton;

    // Constructor
    public MasterVolumeGainPanel(MasterEffectsPanel masterEffectsPanel) {

        this.effectsPanel = masterEffectsPanel;

        logger = Logger.getLogger(getClass().getName());
        skin = UMSkin.getInstance();

        buildComponents();
        skinComponents();

    }

    // Getters
    public MasterLevelMeter getLevelMeter() {
        return levelMeter;
    }

    public MasterEffectsPanel getEffectsPanel() {
        return effectsPanel;
    }

    // UI
    private void buildComponents() {
        // With a null layout, each child keeps the bounds it is given, and nothing here positions
        // them.
        setLayout(null);
        setBackground(Color.black);
        setOpaque(false);

        // MUTE BUTTON
        muteButton = new UMToggleButton() {

            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.MASTER_BUTTON_MUTE.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.MASTER_BUTTON_MUTE.getObservableUIComponentType();
            }

            // Returns the player number, or -1 when the button has no player attached.
            @Override
            public int getPlayerID() {
                if (player != null) {
                    return player.getPlayerNumber();
                }
                return -1;
            }
        };

        muteButton.skinItNew("master_effects/volume_gain/togglebutton[@id='mute']");
        muteButton.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {

                // Mute is applied before listeners are notified, so observers see the volume
                // already changed.
                applyMute(muteButton.isSelected());
                muteButton.notifyObservableButtonListeners(event.getStateChange() == ItemEvent.SELECTED ? ButtonMode.STATE_ON
                        : ButtonMode.STATE_OFF);
            }
        });
        add(muteButton);

        // LEVELMETER
        levelMeter = new MasterLevelMeter(this);
        add(levelMeter);

        // PotiMasterVolume
        volumePoti = new PotiMasterVolume();
        add(volumePoti);

        // PotiGain
        gainPoti = new PotiMasterGain();

        add(gainPoti);

    }

    private void applyMute(boolean selected) {

        // Example: with the volume knob at 200, unmuting sends 200 * 50 = 10000 to
        // Player.setMasterVolume, while muting always sends 0.
        if (selected) {
            Player.setMasterVolume(0);
        } else {
            Player.setMasterVolume(volumePoti.updateCursor());
        }
    }

    public PotiMasterVolume getVolumePoti() {
        return volumePoti;
    }

    public PotiMasterGain getGainPoti() {
        return gainPoti;
    }

    // Skinning
    /**
     * Skin panel with new skin
     */
    protected void skinComponents() {

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Skining MasterVolumeGain...");

        SkinSettings skinSettings = new SkinSettings();

        // Read XML
        try {

            Element elemVolumeGain = skin.getElementNew("master_effects/volume_gain");

            // A skin without master_effects/volume_gain hides the whole panel and skips bounds and
            // background. A later skin that has the element makes the panel visible again.
            if (elemVolumeGain == null) {
                setVisible(false);
                return;
            } else {
                setVisible(true);
            }

            HC_Skinning.readBoundsSettings(elemVolumeGain, skinSettings);

            HC_Skinning.readBackgroundSettings(elemVolumeGain, skinSettings);

            // Bounds and background are first read into one SkinSettings and then applied to this
            // panel together.
            HC_Skinning.applySkinSettings(this, skinSettings);

        } catch (Exception e) {
            // Errors are logged and not rethrown, so construction and updateUI carry on even with
            // a broken skin.
            logger.log(Level.WARNING, "", e);
            logger.warning("Skin is corrupt! Couldn't load master_effects/volume_gain background image.");
        }
    }

    @Override
    public void updateUI() {
        // The JPanel constructor calls updateUI before skin is assigned, so the null check skips
        // skinning at that point. Later calls re-read the skin.
        if (skin != null) {
            skinComponents();
        }
    }

    public void saveState() {
        gainPoti.saveState();
        volumePoti.saveState();
    }

    public void readState() {
        gainPoti.readState();
        volumePoti.readState();
    }

    public UMToggleButton getMuteButton() {
        return muteButton;
    }

}
