package com.solvato.widgets.ui;

import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.swingcomponents.ShortcutToggleButton;
import com.solvato.model.PlayerBase;

import java.net.URL;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * An image based button whose images and location are loaded from the skin.
 * The current skin element is stored in {@link #skinName} and
 * {@link #skinVariant}.
 */
public class SkinnedButton extends ShortcutToggleButton {

    protected Logger logger;

    protected String skinName;
    protected String skinVariant;

    protected PlayerBase model;

    /**
     * When this is null, loadSkin only logs a warning and updateUI returns early.
     */
    private SkinLoader skin;

    /**
     * Creates a SkinnedButton without a model.
     */
    public SkinnedButton() {
        this(null);
    }

    /**
     * Creates a SkinnedButton using the given model.
     */
    public SkinnedButton(PlayerBase model) {
        super();
        this.model = model;

        logger = Logger.getLogger(getClass().getName());

        skin = SkinLoader.getInstance();

        this.setOpaque(false);
        this.setBorderPainted(false);
        this.setFocusPainted(false);
        this.setContentAreaFilled(false);
    }

    /**
     * Loads the given skin element and applies its images and location to
     * this button.
     */
    public final void loadSkin(String skinName2, String skinVariant) {
        // The names are stored before the null check so that updateUI can repeat the same lookup.
        this.skinName = skinName2;
        this.skinVariant = skinVariant;
        ImageToggleButtonUI buttonUI = new ImageToggleButtonUI();
        URL url;

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        try {
            Element button = skin.getElementByAttribute(skinName, skinVariant);

            Element images = button.getChild("images");

            url = skin.getSkinResource(images.getAttributeValue("off"));
            buttonUI.setNonpressedUrl(url);

            url = skin.getSkinResource(images.getAttributeValue("on"));
            buttonUI.setPressedUrl(url);

            url = skin.getSkinResource(images.getAttributeValue("selected"));
            buttonUI.setSelectedUrl(url);

            Element settings = button.getChild("settings");
            
            // Without a model the attributes are plain "x" and "y"; with a model they carry the
            // channel count, for example "x2".
            String sIndex = "";
            if (model != null) {
                sIndex = String.valueOf(model.getChannelCount());
            }
            this.setLocation(settings.getAttribute(
                    "x" + sIndex).getIntValue(), settings.getAttribute(
                    "y" + sIndex).getIntValue());

            this.setUI(buttonUI);

        } catch (Exception e) {
            // Any failure is caught here, including a missing element or attribute, and the button
            // keeps its previous UI.
            logger.warning("Skin is corrupt! " + skinName + "-" + this.skinVariant + " -> " + e.getMessage());
        }
    }

    /**
     * Reloads the current skin element.
     */
    @Override
    public void updateUI() {
    	// The superclass constructor calls updateUI before skin is assigned; this guard skips that
    	// call.
    	if(skin == null) return;
        loadSkin(skinName, skinVariant);

    }
}
