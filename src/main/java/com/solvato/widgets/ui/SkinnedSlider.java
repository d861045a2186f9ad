/*
 * Abstract slider that reads its knob appearance, orientation and position from a skin element and
 * installs a KnobSliderUI configured from it. The constructor fixes a 0..200 range and adds wheel
 * and right-click handling. loadSkin stores the skin name and variant so that updateUI and
 * reloadSkin can rebuild the UI later. getValue2 builds a text from the two key names, which
 * subclasses are expected to set.
 */
package com.solvato.widgets.ui;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.controls.KeyMapping;
import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.swingcomponents.StringValued;
import com.solvato.model.PlayerBase;
import com.solvato.preferences.AppPreferences;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * A slider whose appearance and location are loaded from the current skin.
 */
public abstract class SkinnedSlider extends JSliderXInt implements StringValued {
    protected SkinLoader skin;

    protected String skinName;

    protected String skinVariant;

    protected AppPreferences preferences = AppPreferences.getInstance();

    protected PlayerBase model;

    protected Logger logger;

    protected String shortcutText;

    protected String primaryKeyName;

    protected String secondaryKeyName;

    public SkinnedSlider(PlayerBase model) {
        super();
        this.model = model;

        logger = Logger.getLogger(getClass().getName());
        skin = SkinLoader.getInstance();
        // Setting the maximum before the minimum keeps the model valid at every step of the 0..200
        // setup.
        this.setMaximum(200);
        this.setMinimum(0);
        this.setMajorTickSpacing(10);
        this.setMinorTickSpacing(1);

        this.setOpaque(false);

        this.setOrientation(JSlider.HORIZONTAL);

        this.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                int clicks = e.getWheelRotation();

                // A shift-wheel moves by major ticks (10) and a plain wheel by minor ticks (1). A
                // positive rotation increases the value.
                if (e.isShiftDown()) {
                    if (clicks > 0) {
                        increaseValueByMajorTickSpacing();
                        return;
                    }
                    decreaseValueByMajorTickSpacing();
                    return;
                }

                if (clicks > 0) {
                    increaseValueByMinorTickSpacing();
                    return;
                }
                decreaseValueByMinorTickSpacing();
            }
        });

        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // A right-click resets the slider to its center through resetToCenter.
                if (SwingUtilities.isRightMouseButton(e)) {
                    resetToCenter();
                }
            }
        });
    }

    /**
     * Loads the given skin element and applies its images, settings and
     * location to this slider.
     */
    protected final void loadSkin(String skinName2, String skinVariant) {
        this.skinName = skinName2;
        this.skinVariant = skinVariant;

        // A fresh UI is built on every load, so nothing from a previous skin carries over.
        KnobSliderUI knobUI = new KnobSliderUI(this);
        URL url;

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        try {
            Element slider = skin.getElementByAttribute(skinName, skinVariant);

            Element images = slider.getChild("track").getChild("images");

            url = skin.getSkinResource(images.getAttributeValue("normal"));
            knobUI.setTrackUrl(url);

            url = skin.getSkinResource(images.getAttributeValue("focus"));
            knobUI.setFocusTrackUrl(url);

            Element settings = slider.getChild("settings");

            // The rotation mode chooses which sub-settings are read in the switch below. An
            // unmatched mode reads none of them.
            knobUI.setMode(settings.getAttribute("rotation_mode").getIntValue());
            knobUI.setCenter(new Point(settings.getAttribute("center_x")
                    .getIntValue(), settings.getAttribute("center_y")
                    .getIntValue()));

            String orientation = settings.getAttributeValue("orientation");
            // Any orientation other than exactly "horizontal", including a missing attribute,
            // makes the slider vertical.
            if (orientation == null || !orientation.equals("horizontal")) {
                this.setOrientation(JSlider.VERTICAL);
            } else {
                this.setOrientation(JSlider.HORIZONTAL);
            }

            // sub-settings depending on the rotation mode
            switch (knobUI.getMode()) {
            // Mode 2 reads a frame count and two strip image URLs from the "stripping" child of
            // the slider element.
            case 2: // image strip
                Element stripping = slider.getChild("stripping");
                knobUI.setFrameCount(stripping.getAttribute("img_count")
                        .getIntValue());
                url = skin.getSkinResource(stripping.getAttributeValue("img"));
                knobUI.setTrackImageUrl(url);
                url = skin.getSkinResource(stripping
                        .getAttributeValue("img_focus"));
                knobUI.setFocusTrackImageUrl(url);
                break;

            case 1: // painted pointer
                Element paint = settings.getChild("paint");
                knobUI.setMinAngle(paint.getAttribute("angle_from")
                        .getIntValue());
                knobUI
                        .setMaxAngle(paint.getAttribute("angle_to")
                                .getIntValue());
                // Integer.decode accepts decimal, 0x or # hex, and leading-0 octal forms of the
                // color attribute.
                knobUI.setPointerColor(new Color(Integer.decode(paint
                        .getAttributeValue("thumb_color")).intValue()));
                knobUI.setPointerWidth(paint.getAttribute("thumb_stroke")
                        .getFloatValue());
                knobUI.setPointerLength(paint.getAttribute("thumb_length")
                        .getIntValue());
                break;

            case 0: // rotating thumb image
                Element thumb = slider.getChild("thumb");

                url = skin.getSkinResource(thumb.getAttributeValue("img"));

                knobUI.setThumbUrl(url);

                knobUI.setSweepAngle(thumb.getAttribute("angle_to")
                        .getIntValue());
                break;
            }

            // Position attributes are keyed by channel count. For example, with 2 channels the x
            // is read from "x2" and the y from "y2".
            this.setLocation(settings.getAttribute("x" + model.getChannelCount()).getIntValue(), settings
                    .getAttribute("y" + model.getChannelCount()).getIntValue());

            // The UI is installed only after every attribute has been read. A
            // DataConversionException therefore leaves the previous UI in place.
            this.setUI(knobUI);

        } catch (DataConversionException dce) {
            logger.log(Level.WARNING, "", dce);
        }
    }

    public final void reloadSkin() {
        loadSkin(skinName, skinVariant);
    }

    @Override
    public void updateUI() {
        // skin is assigned only after super() returns, so any updateUI call made during superclass
        // construction finds it null and does nothing.
        if (skin != null) {
            reloadSkin();
        }

    }

    public void resetToCenter() {
        // Sets the value to half of getRange().
        setValue(getRange() / 2);
    }

    /**
     * Returns the text of the keyboard shortcuts bound to this slider.
     */
    public final String getValue2() {
        // The text is built on the first call and cached in shortcutText. Each stroke is formatted
        // as modifiers plus "+" and the key, for example "Ctrl+A", and the second stroke is
        // appended after " / ".
        if (shortcutText == null) {
            KeyStroke ks = KeyMapping.getInstance().findKeyStroke(
                    primaryKeyName);
            if (ks != null) {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String mods = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (mods.length() > 0) mods = mods + "+";
                shortcutText = mods + key;
            }
            ks = KeyMapping.getInstance().findKeyStroke(secondaryKeyName);
            if (ks != null) {
                String key = KeyEvent.getKeyText(ks.getKeyCode());
                String mods = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (mods.length() > 0) mods = mods + "+";
                shortcutText += " / " + mods + key;
            }
        }
        return shortcutText;
    }
}
