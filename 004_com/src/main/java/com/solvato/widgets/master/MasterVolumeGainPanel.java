/*
 * Holds the master output controls in a panel without a layout manager: a mute toggle, a master
 * level meter, a volume poti and a gain poti. Skinning reads the master_effects/volume_gain
 * element to show or hide the panel and apply its background and component settings. Toggling mute
 * sets the native master volume to 0, or back to the poti's volume, and then notifies the button's
 * observers. Saving and reading state are passed on to the gain poti first, then to the volume
 * poti.
 */
package com.solvato.widgets.master;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.playback.NativeAudioPlayer;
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

/**
 * Panel for basic output options (containing the master volume and gain)
 */
public class MasterVolumeGainPanel extends JPanel {

    private UMSkin skin;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private PotiMasterVolume volumePoti;
    private PotiMasterGain gainPoti;
    private MasterLevelMeter levelMeter;
    private MasterEffectsPanel parent;
    private UMToggleButton muteButton;

    /**
     * Constructor for a new MasterVolumeGainPanel.
     *
     * @param masterEffectsPanel Master effects panel as parent panel.
     */
    public MasterVolumeGainPanel(MasterEffectsPanel masterEffectsPanel) {
        parent = masterEffectsPanel;
        logger = Logger.getLogger(this.getClass().getName());
        skin = UMSkin.getInstance();

        initComponents();
        skinVolumeGain();

    }

    /**
     * Getter for the master level meter.
     *
     * @return Levelmeter for master output
     */
    public MasterLevelMeter getLevelMeter() {
        return levelMeter;
    }

    /**
     * Getter for the master effects panel.
     *
     * @return Parent master panel.
     */
    public MasterEffectsPanel getMasterEffectsPanel() {
        return parent;
    }

    /**
     * Initializes the components.
     */
    private void initComponents() {
        // With no layout manager, each child is shown only at the bounds it sets for itself.
        setLayout(null);
        this.setBackground(Color.black);

        this.setOpaque(false);

        muteButton = new UMToggleButton() {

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
                // Returns -1 when the inherited player field is null.
                if (player != null) {
                    return player.getPlayerId();
                } else {
                    return -1;
                }
            }
        };

        // Skinning runs before the item listener is attached, so any state set while skinning does
        // not reach applyMute.
        muteButton.skinItNew("master_effects/volume_gain/togglebutton[@id='mute']");
        muteButton.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {

                // Native volume is changed first, then observers get STATE_ON for a selection and
                // STATE_OFF for a deselection.
                applyMute(muteButton.isSelected());
                muteButton.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
            }
        });
        add(muteButton);

        levelMeter = new MasterLevelMeter(this);
        add(levelMeter);
        volumePoti = new PotiMasterVolume();
        add(volumePoti);
        gainPoti = new PotiMasterGain();
        add(gainPoti);
    }

    /**
     * Muting writes 0 without touching the poti, so unmuting restores its value: with the poti at
     * v, mute gives 0 and unmute gives v again.
     */
    private void applyMute(boolean mute) {
        if (mute) {
            NativeAudioPlayer.setMasterVolume(0);
        } else {
            NativeAudioPlayer.setMasterVolume(volumePoti.getVolume());
        }
    }

    /**
     * Getter for the volume-poti.
     *
     * @return Volume-poti.
     */
    public PotiMasterVolume getVolumePoti() {
        return volumePoti;
    }

    /**
     * Getter for the gain-poti.
     *
     * @return Gain-poti
     */
    public PotiMasterGain getGainPoti() {
        return gainPoti;
    }

    /**
     * Skins the volume and gain poti.
     */
    protected void skinVolumeGain() {
        // JPanel's constructor calls updateUI before skin is assigned; this guard and the one in
        // updateUI make that early call a no-op.
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skining MasterVolumeGain...");
        SkinSettings skinSettings = new SkinSettings();
        try {
            Element elemVolumeGain = skin.getElementNew("master_effects/volume_gain");
            // A missing volume_gain element hides the whole panel; a later successful reskin shows
            // it again.
            if (elemVolumeGain == null) {
                setVisible(false);
                return;
            } else {
                setVisible(true);
            }
            HC_Skinning.applyBackground(elemVolumeGain, skinSettings);
            HC_Skinning.fillSkinSettings(elemVolumeGain, skinSettings);
            HC_Skinning.applyComponentSettings(this, skinSettings);

        } catch (Exception e) {
            // Any skinning failure is logged twice: first with its stack trace, then with a
            // readable message.
            logger.log(Level.WARNING, "", e);
            logger.warning("Skin is corrupt! Couldn't load master_effects/volume_gain background image.");
        }
    }

    /**
     * Updates the UI.
     */
    @Override
    public void updateUI() {
        if (skin != null) {
            skinVolumeGain();
        }
    }

    /**
     * Save the actual state.
     */
    public void saveState() {
        gainPoti.saveState();
        volumePoti.saveState();
    }

    /**
     * Reads the last saved state.
     */
    public void readState() {
        gainPoti.readState();
        volumePoti.readState();
    }

    public UMToggleButton getMuteButton() {
        return muteButton;
    }
}
