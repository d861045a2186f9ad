/*
 * Shows a channel level as a progress bar whose look comes from the skin. The constructor fixes
 * the range and loads one skin element, and updateUI reloads that same element. Loading reads two
 * image URLs and an x/y position from the skin XML and installs an ImageProgressBarUI built from
 * them.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.SkinLoader;
import com.solvato.model.PlayerBase;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

import org.jdom.Element;

/**
 * Skinned level meter progress bar.
 */
public final class LevelsMeter extends JProgressBar {

    protected Logger logger = Logger.getLogger(this.getClass().getName());

    protected SkinLoader skinManager = SkinLoader.getInstance();

    protected String skinSection;

    protected String skinName;

    private String keyPrefix;

    public LevelsMeter(PlayerBase channelModel, String keyPrefix) {
        super();
        this.keyPrefix = keyPrefix;
        setMinimum(0);
        // Values run from 0 to 10000, so a value of 5000 is halfway through the range.
        setMaximum(10000);
        // The skin name carries the channel count, so a model with 2 channels reads the element
        // named levels2.
        loadSkin("mixer,levels", "levels" + channelModel.getChannelCount());
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#updateUI()
     */
    public final void updateUI() {
        // The JProgressBar constructor calls updateUI before this class's field initializers run.
        // At that point skinManager is still null, so the first load is left to this class's
        // constructor.
        if (skinManager != null) {
            loadSkin(skinSection, skinName);
        }
    }

    /**
     * Loads the level images and location from the skin.
     */
    private void loadSkin(String skinSection2, String skinName2) {

        skinSection = skinSection2;
        skinName = skinName2;

        if (skinManager == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Create Levels Skin...");

        ImageProgressBarUI imageUi = null;
        try {
            imageUi = new ImageProgressBarUI();
            // get the base summary of the skin element
            Element skinElement = skinManager.getElementByAttribute(skinSection, skinName);

            // skinName images settings
            Element imagesElement = skinElement.getChild("images");
            URL imgUrl = skinManager.getSkinResource(imagesElement.getAttributeValue("inactive"));
            imageUi.setInactiveImageUrl(imgUrl);
            imgUrl = skinManager.getSkinResource(imagesElement.getAttributeValue("active"));
            imageUi.setActiveImageUrl(imgUrl);

            // load settings
            Element settingsElement = skinElement.getChild("settings");
            // The attribute names are built from keyPrefix, so the prefix left reads left_x and
            // left_y.
            int x = settingsElement.getAttribute(keyPrefix + "_x").getIntValue();
            int y = settingsElement.getAttribute(keyPrefix + "_y").getIntValue();
            setLocation(x, y);

            // assemble ui
            setUI(imageUi);
        }
        catch (Exception exc) {
            // Any failure ends the try early, which skips setUI and leaves the previously
            // installed UI in place.
            logger.warning("Skin is corrupt! Couldn't load level settings. -> " + exc.getMessage());
        }
    }
}
