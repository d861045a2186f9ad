/*
 * Button that reads off, on, selected and disabled-selected image URLs from a skin element and
 * hands them to an ImageButtonUI. It then places itself at the coordinates the skin gives for the
 * model's channel count. The skin name and variant are kept so that updateUI can reload the same
 * element.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.model.PlayerBase;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * A button that loads its images from the skin and positions itself
 * according to the skin settings.
 */
public class SkinnedToggleButton extends ShortcutButton {

    protected Logger logger = Logger.getLogger(getClass().getName());

    protected String skinName;

    protected String skinVariant;

    protected SkinLoader skin;

    protected PlayerBase model;

    public SkinnedToggleButton(PlayerBase model) {
        // Runs the no-argument constructor first for the skin lookup and flags, then stores the
        // model.
        this();
        this.model = model;
    }

    public SkinnedToggleButton() {
        super();
        skin = SkinLoader.getInstance();
        this.setOpaque(false);
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
        // The button never takes keyboard focus.
        this.setFocusable(false);

    }

    public final void loadSkin(String skinName2, String skinVariant) {
        this.skinName = skinName2;
        this.skinVariant = skinVariant;
        URL url;
        // The UI object is created before the skin null check, but it is installed only after all
        // URLs have been passed to it. Its installDefaults reads them at that point.
        ImageButtonUI imageUI = new ImageButtonUI();

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        try {
            Element button = skin.getElementByAttribute(skinName, skinVariant);

            Element images = button.getChild("images");

            url = skin.getSkinResource(images.getAttributeValue("off"));
            imageUI.setNonpressedUrl(url);

            url = skin.getSkinResource(images.getAttributeValue("on"));
            imageUI.setPressedUrl(url);

            url = skin.getSkinResource(images.getAttributeValue("selected"));
            imageUI.setSelectedUrl(url);

            url = skin
                    .getSkinResource(images.getAttributeValue("disabled_selected"));
            imageUI.setDisabledSelectedUrl(url);

            // The UI is applied before the position is read. A DataConversionException on the
            // coordinates therefore still leaves the new images in place.
            this.setUI(imageUI);

            Element settings = button.getChild("settings");

            // Without a model the plain attributes "x" and "y" are read. With a model the channel
            // count is appended, for example "x4".
            String sIndex = "";
            if (model != null) {
                sIndex = String.valueOf(model.getChannelCount());
            }
            this.setLocation(settings.getAttribute(
                    "x" + sIndex).getIntValue(), settings.getAttribute(
                    "y" + sIndex).getIntValue());

        } catch (DataConversionException dce) {
            logger.log(Level.WARNING, "Skin is corrupt!", dce);
        }

    }

    @Override
    public void updateUI() {
        // skin is set only once super() has returned, so an updateUI call made during superclass
        // construction skips loading.
        if (skin != null) {
            loadSkin(skinName, skinVariant);
        }
    }

}
