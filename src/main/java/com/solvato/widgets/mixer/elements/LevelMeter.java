/*
 * Shows a player's left and right output levels as two progress bars laid over a skinned
 * background image. The constructor builds both bars from the same per-id skin element, chooses
 * the element that places the meter itself, and then calls updateUI. updateUI reads the location,
 * background image and size from that element. setLevels pushes a two-value buffer into the bars.
 * paintComponent draws only the background, and the bars, as child components, are painted on top
 * of it.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.ui.MyUMProgressBar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdom2.Element;

public class LevelMeter
        extends JPanel {

    private Player_IF player;
    private UMSkin umSkin;
    private Logger logger;
    private String skinElementId;
    public MyUMProgressBar levelLeft;
    public MyUMProgressBar levelRight;
    private ImageIcon bgImg;
    private String skinElementPath;
    private double uiScale = 1.0;
    private double uiScaleY = 1.0;

    public LevelMeter(PlayerFmod4 p,
                      String skinElementPath) {
        // The player ID becomes the id suffix, so player 3 resolves to levels[@id='levels3'].
        this(p, String.valueOf(p.getPlayerID()), skinElementPath);
    }

    public LevelMeter(PlayerFmod4 p, String id,
                      String skinElementPath) {
        this.skinElementPath = skinElementPath;
        logger = Logger.getLogger(getClass().getName());
        umSkin = UMSkin.getInstance();
        this.player = p;
        setLayout(null);
        levelLeft = new MyUMProgressBar(p, "left", skinElementPath + "/levels[@id='levels" + id + "']");
        levelRight = new MyUMProgressBar(p, "right", skinElementPath + "/levels[@id='levels" + id + "']");
        // The bars always use the per-id element. The meter itself switches to the element named
        // after the group ID when the player is in a group, so its placement can differ from the
        // bars' skin element.
        if (p.getPlayerGroups().equals(PlayerGroups.PLAYER_GROUP_UNSET)) {
            skinElementId = skinElementPath + "/levels[@id='levels" + id + "']";
        } else {
            skinElementId = skinElementPath + "/levels[@id='levels" + p.getPlayerGroups().groupID + "']";
        }
        add(levelLeft);
        add(levelRight);
        SkinningElementsMotionListener seml = new SkinningElementsMotionListener(this);
        addMouseListener(seml);
        addMouseMotionListener(seml);
        // The JPanel super constructor already called updateUI before umSkin was assigned, which
        // is why updateUI checks umSkin. This call is the one that skins the meter, now that
        // skinElementId is set.
        updateUI();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d;

        // Relies on bgImg having been loaded by updateUI from the skin.
        d = new Dimension(bgImg.getIconWidth(), bgImg.getIconHeight());
        return d;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (umSkin != null) {
            LevelMeter levelMeter = this;
            if (umSkin == null) {
                levelMeter.logger.warning("No skin loaded!");
            } else {
                levelMeter.logger.fine("Create Levels Skin...");
                try {
                    // A missing element, child or attribute throws here. The exception is caught
                    // below and logged, and the meter keeps its previous location, image and size.
                    Element levels = levelMeter.umSkin.getElementNew(levelMeter.skinElementId);
                    Element elementImages;
                    elementImages = levels.getChild("images");
                    Element elementSettings = levels.getChild("settings");
                    levelMeter.setLocation(elementSettings.getAttribute("x").getIntValue(), elementSettings.getAttribute("y").getIntValue());
                    URL img = levelMeter.umSkin.getResource(elementImages.getAttributeValue("bg"));
                    levelMeter.logger.fine(img.getPath());
                    levelMeter.bgImg = SkinningCacheManager.loadImageIcon(img);
                    // The size and the preferred size both follow the background image's pixel
                    // size.
                    levelMeter.setSize(levelMeter.bgImg.getIconWidth(), levelMeter.bgImg.getIconHeight());
                    levelMeter.setPreferredSize(new Dimension(levelMeter.getWidth(), levelMeter.getHeight()));
                } catch (Exception e) {
                    levelMeter.logger.warning("Skin is corrupt! Couldn't load level settings. -> " + e.getMessage());
                }
            }
        }
    }

    /**
     * Synchronized on this meter, so concurrent calls apply their pair of values one after the
     * other. A null buffer drops both bars to 0. Otherwise it reads absolute indices 0 (left) and
     * 1 (right) without moving the buffer's position, so the buffer needs at least two entries.
     * Each bar is set only when its value differs.
     */
    public final synchronized void setLevels(IntBuffer rawData) {
        if (rawData == null) {
            if (levelLeft.getValue() != 0) {
                levelLeft.setValue(0);
            }
            if (levelRight.getValue() != 0) {
                levelRight.setValue(0);
            }
        } else {
            int left = rawData.get(0);
            int right = rawData.get(1);
            if (levelLeft.getValue() != left) {
                levelLeft.setValue(left);
            }
            if (levelRight.getValue() != right) {
                levelRight.setValue(right);
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Without a background image nothing is drawn, and since super.paintComponent is not
        // called, the panel background is not filled either.
        if (bgImg != null) {
            bgImg.paintIcon(this, g, 0, 0);
        }
    }

}
