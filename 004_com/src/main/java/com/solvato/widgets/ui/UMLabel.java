/*
 * Provides a non-focusable, transparent, draggable label whose position, size, colours and font
 * size come from a skin element's settings. skinIt records the tags and id, and updateUI reapplies
 * the Swing defaults and then repeats skinIt. The position attributes can be kept separately for
 * each player.
 */
package com.solvato.widgets.ui;

import com.bley.java.awt.HC_AWT;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.Player;
import com.solvato.ui.DragMoveHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class UMLabel extends UMJLabel {

    protected Logger logger = Logger.getLogger(getClass().getName());

    protected UMSkin skin;
    protected String skinTags;
    protected String skinId;
    protected Player player;

    public UMLabel(Player player) {
        // Chaining to the no-argument constructor sets up the skin and drag handler before the
        // player is stored.
        this();
        this.player = player;
    }


    public UMLabel()
    {
        skin = UMSkin.getInstance();
        DragMoveHandler dragMoveHandler = new DragMoveHandler(this);
        addMouseListener(dragMoveHandler);
        addMouseMotionListener(dragMoveHandler);
        setOpaque(false);
        setFocusable(false);
    }

    /**
     * Hides the label when no element matches the tags and id.
     */
    public void skinIt(String tags, String id) {
        skinTags = tags;
        skinId = id;

        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        try {

            Element elemButton = skin.getElement(tags, id);

            if (elemButton == null) {
                setVisible(false);
                return;
            }
            setVisible(true);

            Element elemSettings = elemButton.getChild("settings");
            // The player id is appended to the position attribute names. Player 1 reads "x1" and
            // "y1", and a label without a player reads "x" and "y".
            String playerID = "";
            if (player != null) {
                playerID = String.valueOf(player.getPlayerId());
            }
            setLocation(elemSettings.getAttribute("x" + playerID).getIntValue(), elemSettings.getAttribute("y" + playerID).getIntValue());
            // Width and height have no player suffix, so every player shares one size.
            setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());


            String color = elemSettings.getAttributeValue("color");
            if (color != null) {
                setForeground(HC_AWT.decodeColor(color));
            }
            String bgColor = elemSettings.getAttributeValue("bgcolor");
            if (bgColor != null) {
                setBackground(HC_AWT.decodeColor(bgColor));
            }

            Attribute font = elemSettings.getAttribute("fontsize");
            if (font != null) {
                // The size comes from the attribute and the rest of the font from bold12Font. For
                // example, "14" gives that font at 14 points.
                setFont(UMUIManager.getInstance().bold12Font.deriveFont(font.getFloatValue()));
            }

        } catch (DataConversionException e) {
            logger.log(Level.WARNING, "Skin is corrupt! " + skinTags + "-" + skinId + " -> ", e);
        }
    }

    @Override
    public void updateUI() {
        // The Swing defaults are reset first, and the skin colours and font are laid over them.
        // During the super constructor skin is null, so only the reset happens.
        super.updateUI();
        if (skin != null) {
            skinIt(skinTags, skinId);
        }
    }
}
