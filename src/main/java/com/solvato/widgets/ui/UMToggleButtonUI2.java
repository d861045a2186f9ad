/*
 * Metal toggle-button UI that shows images as the button's icons. When defaults are installed, it
 * loads the unpressed and pressed images from their URLs, enlarges them by a fixed factor while
 * keeping the aspect ratio, and sets them as the normal and selected icons. The button is then
 * sized to the unpressed image. No focus rectangle is painted.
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

public class UMToggleButtonUI2 extends MetalToggleButtonUI {

    private Logger logger;
    private URL nonPressedUrl;
    private URL pressedUrl;
    private URL disabledUrl;
    private Image nonPressedImage;
    private Image pressedImage;
    private Image disabledImage;
    private Image selectedImage;
    private boolean scaleImages = true;
    /**
     * Width multiplier for scaleImage, which derives the height from the original ratio.
     */
    private double scaleFactor = 1.5;
    
    public UMToggleButtonUI2() {
        logger = Logger.getLogger(getClass().getName());
    }

    @Override
    public void installDefaults(AbstractButton button) {
        super.installDefaults(button);

        // needed, if icon images should be used
        logger.fine("Loading Images...");

        logger.fine("Loading Button Image nonpressed from " + nonPressedUrl);
        nonPressedImage = new ImageIcon(nonPressedUrl).getImage();
        if (scaleImages) {
            nonPressedImage = scaleImage(nonPressedImage);
        }

        logger.fine("Loading Button Image pressed from " +pressedUrl);
        pressedImage = new ImageIcon(pressedUrl).getImage();
        if (scaleImages) {
            pressedImage = scaleImage(pressedImage);
        }

        // Selection shows the pressed artwork, since no separate selected image is loaded.
        selectedImage = pressedImage;

        // The size comes from the scaled image, whose dimensions scaleImage waited to load.
        button.setSize(nonPressedImage.getWidth(null),
                       nonPressedImage.getHeight(null));
        button.setIcon(new ImageIcon(nonPressedImage));
        button.setSelectedIcon(new ImageIcon(selectedImage));
        button.setBorderPainted(false);
    }

    private Image scaleImage(Image img) {
        if (img == null) {
            return img;
        }
        double width = (double) img.getWidth(null);
        double height = (double) img.getHeight(null);

        // For example, 40x20 gives a ratio of 2, the width becomes 60, and the height becomes 60/2
        // = 30. The casts below then truncate any fractions.
        double ratio = width/height;
        width *= scaleFactor;
        height = width/ratio;

        Image img2 = img.getScaledInstance((int) width, (int) height,
                                           Image.SCALE_DEFAULT);

        // getScaledInstance produces the image lazily, so this waits until it has loaded and its
        // width and height can be read. An interruption is swallowed, and the image may then still
        // be incomplete.
        MediaTracker mt = new MediaTracker(SolvaTo_GUI.getInstance());
        mt.addImage(img2, 0);
        try {
            mt.waitForAll();
        } catch(Exception ex) {
            // ignored
        }

        return img2;
    }

    /**
     * Left empty so the look and feel draws no focus rectangle over the button images.
     */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b,
                              Rectangle viewRect, Rectangle textRect,
                              Rectangle iconRect) {
        // no dotted focus rectangle is drawn around
        // the text that overlaps the background images.
    }


}
