/*
 * Metal toggle button UI that builds its icons from image URLs. It loads a normal image, a pressed
 * image and an optional selected image, and when scaleImages is on it enlarges each by scaleFactor
 * while keeping the aspect ratio. The button is sized to the normal image. The URL setters must be
 * called before the UI is installed on a button, since installDefaults reads them then. The focus
 * ring is never painted.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * ToggleButtonUI that scales every button picture by a fixed factor.
 *
 */
public class UMToggleButtonUI2 extends MetalToggleButtonUI {

    Logger logger;
    private URL nonPressedUrl;
    private URL pressedUrl;
    private URL hoverUrl;
    private URL selectedUrl;
    private Image nonPressedImage;
    private Image pressedImage;
    private Image hoverImage;
    private Image selectedImage;
    private boolean scaleImages = true;
    /**
     * Width multiplier applied when scaleImages is true; a 40x20 image becomes 60x30.
     */
    private double scaleFactor = 1.5;

    public UMToggleButtonUI2() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    @Override
    public void installDefaults(AbstractButton button) {
        super.installDefaults(button);

        logger.fine("Loading Images...");
        logger.fine("Loading Button Image nonpressed from " + nonPressedUrl);

        // nonPressedUrl and pressedUrl must be set before installation; only selectedUrl is
        // optional.
        nonPressedImage = new ImageIcon(nonPressedUrl).getImage();
        if (scaleImages) {
            nonPressedImage = scaleImage(nonPressedImage);
        }
        logger.fine("Loading Button Image pressed from " + pressedUrl);
        pressedImage = new ImageIcon(pressedUrl).getImage();
        if (scaleImages) {
            pressedImage = scaleImage(pressedImage);
        }

        if (selectedUrl != null) {
            logger.finer("Loading Button Image selected from " + selectedUrl);
            selectedImage = new ImageIcon(selectedUrl).getImage();
            if (scaleImages) {
                selectedImage = scaleImage(selectedImage);
            }
        } else {
            // Without a selected image, the selected state reuses the pressed image.
            selectedImage = pressedImage;
        }
        // The button takes the size of the normal image, after scaling when scaling is on.
        button.setSize(nonPressedImage.getWidth(null), nonPressedImage.getHeight(null));
        button.setIcon(new ImageIcon(nonPressedImage));
        if (hoverImage != null) {
            button.setPressedIcon(new ImageIcon(hoverImage));
        }
        button.setSelectedIcon(new ImageIcon(selectedImage));
        // No borders
        button.setBorderPainted(false);
    }

    /**
     * Scales the width by scaleFactor and derives the height from the original ratio, truncating
     * both to ints; a 33x17 image has a ratio of about 1.941, giving 49.5 and 25.5, so the result
     * is 49x25. A null image is returned unchanged.
     */
    private Image scaleImage(Image img) {
        if (img == null) {
            return img;
        }

        double w = img.getWidth(null);
        double h = img.getHeight(null);
        double ratio = w / h;
        w = w * scaleFactor;
        h = w / ratio;
        Image img2 = img.getScaledInstance((int) w, (int) h, Image.SCALE_DEFAULT);
        // Wait until the scaled image is loaded
        MediaTracker mt = new MediaTracker(SolvaTo_GUI.getInstance());
        mt.addImage(img2, 0);
        try {
            mt.waitForAll();
        } catch (Exception e) {
        }
        return img2;
    }

    /**
     * Left empty so the Metal focus rectangle is never drawn.
     */
    @Override
    protected void paintFocus(final Graphics graphics, final AbstractButton button, final Rectangle viewRect, final Rectangle textRect, final Rectangle iconRect) {
    }

    public void setNonPressedUrl(final URL resource) {
        nonPressedUrl = resource;
    }

    public void setPressedUrl(final URL resource) {
        pressedUrl = resource;
    }

    public void setHoverUrl(final URL buttonImageNonPressedOnPath) {
        hoverUrl = buttonImageNonPressedOnPath;
    }

    public void setSelectedUrl(URL buttonImagePressedOnPath) {
        this.selectedUrl = buttonImagePressedOnPath;
    }
}
