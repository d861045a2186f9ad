/*
 * Paints a panel's background from an image URL. setImageUrl must be called before the UI is
 * installed, because installDefaults loads the image synchronously, waits for it with a
 * MediaTracker and then resizes the panel to the image's dimensions. paint draws the loaded image
 * at the origin after the normal panel painting.
 */
package com.solvato.widgets.mixer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

public final class MixerBackgroundUI extends BasicPanelUI {
    
    protected Logger logger = Logger.getLogger(getClass().getName());
    private ImageIcon backgroundIcon; 
    private URL imageUrl;

    @Override
    protected final void installDefaults(JPanel p){
        super.installDefaults(p);
        logger.info("Loading Images...");
        // use MediaTracker to read image correctly 
        MediaTracker tracker = new MediaTracker(p);
        logger.info("Loading Panel Background from "+imageUrl);
        // imageUrl must already be set, because the icon is created from whatever URL is stored at
        // install time.
        backgroundIcon = new ImageIcon(imageUrl);
        tracker.addImage(backgroundIcon.getImage(), 0);
        try{
            // Blocks until the image is loaded. If the wait is interrupted, the stack trace is
            // printed and installation continues with the image as it stands.
            tracker.waitForAll();
        } catch(InterruptedException e){
            e.printStackTrace();
        } 
        // The panel takes the image's size, so the skin image decides the mixer panel's
        // dimensions.
        p.setSize(
            backgroundIcon.getIconWidth(),
            backgroundIcon.getIconHeight()
        );
    }
    public final void setImageUrl(URL src){
        imageUrl = src;
    }
    @Override
    public final void paint(Graphics g, JComponent c){
        super.paint(g,c);
        Graphics2D g2d = (Graphics2D) g;
        // Skipped until installDefaults has created the icon.
        if(backgroundIcon != null){
            g2d.drawImage(backgroundIcon.getImage(),0,0,c);
        }
    }
}
