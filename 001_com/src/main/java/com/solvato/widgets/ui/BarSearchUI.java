package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * A progress bar UI painted from images, marking the silence at the start and at the end of the bar.
 */
public class BarSearchUI extends BasicProgressBarUI {
    /**
     * All four URLs must be set before the UI is installed, because installDefaults() loads the
     * images from them.
     */
    private URL barInactiveURL;
    private URL barActiveURL;
    private URL silenceActiveURL;
    private URL silenceInactiveURL;
    private ImageIcon barInactiveIcon;
    private ImageIcon barActiveIcon;
    private ImageIcon silenceActiveIcon;
    private ImageIcon silenceInactiveIcon;
    private int lastMaxWidth = -1;
    public boolean active = true;
    private Logger logger;
    private int lastBarWidth = -1;
    private BufferedImage activeImage;
    private BufferedImage inactiveImage;
    private int unusedOffset;
    private int unusedOffset2;
    private int startSilenceWidth;
    private int endSilenceWidth;
    private double startSilenceFraction = 0.0;
    private double endSilenceFraction = 1.0;

    public BarSearchUI() {
        super();
        logger = Logger.getLogger(getClass().getName());
    }

    private int getStartSilenceWidth() {
        return (int) (getBarWidth() * startSilenceFraction);
    }

    private int getEndSilenceWidth() {
        return getBarWidth() - (int) (getBarWidth() * endSilenceFraction);
    }

    /**
     * @param startSilenceInPercent
     * @param endSilenceInPercent
     */
    public void setSilence(double startSilenceInPercent, double endSilenceInPercent) {
        // Both values are fractions of the bar width. With a width of 200, 0.05 and 0.9
        // give 10 px of start silence, a silence start at x=180 and 20 px of end silence.
        startSilenceFraction = startSilenceInPercent;
        endSilenceFraction = endSilenceInPercent;
        startSilenceWidth = (int) (getBarWidth() * startSilenceInPercent);
        int silenceEndX = (int) (getBarWidth() * endSilenceInPercent);
        endSilenceWidth = getBarWidth() - silenceEndX;
                buildInactiveImage();
        buildActiveImage();
    }

    public URL getSilenceActiveURL() {
        return silenceActiveURL;
    }

    public void setSilenceActiveURL(URL barImageSilenceActiveURL) {
        this.silenceActiveURL = barImageSilenceActiveURL;
    }

    public void setSilenceInactiveURL(URL barImageSilenceInactiveURL) {
        this.silenceInactiveURL = barImageSilenceInactiveURL;
    }

    @Override
    protected void installDefaults() {      
        super.installDefaults();
        logger.finer("Loading Images...");
       
        // The tracker blocks until all four images have loaded, so the icon sizes read afterwards
        // are valid. An interrupt is logged and loading continues.
        MediaTracker mt = new MediaTracker(progressBar);
        
     
        logger.finer("Loading bar image inactive from " + barInactiveURL);
        barInactiveIcon = new ImageIcon(barInactiveURL);
        mt.addImage(barInactiveIcon.getImage(), 0);

        logger.finer("Loading bar image active from " + barActiveURL);
        barActiveIcon = new ImageIcon(barActiveURL);
        mt.addImage(barActiveIcon.getImage(), 1);
     
        logger.finer("Loading silence active image from " + silenceActiveURL);
        silenceActiveIcon = new ImageIcon(silenceActiveURL);
        mt.addImage(silenceActiveIcon.getImage(), 2);
        logger.finer("Loading silence inactive image from " + silenceInactiveURL);
        silenceInactiveIcon = new ImageIcon(silenceInactiveURL);
        mt.addImage(silenceInactiveIcon.getImage(), 3);

        try {
            mt.waitForAll();
        } catch (InterruptedException e){
            logger.log(Level.WARNING, "", e);
        }

        // no border
        progressBar.setBorderPainted(false);
        lastMaxWidth = barActiveIcon.getIconWidth();
    }

    /**
     * The value range of the progress bar
     */
    private int getRange() {
        return progressBar.getMaximum() - progressBar.getMinimum();
    }

    @Override
    protected int getCellLength() {
        return 1;
    }

    @Override
    protected int getCellSpacing() {
        return 1;
    }

    @Override
    public void paintDeterminate(Graphics g, JComponent c) {

        int value = progressBar.getValue();

        //fraction in percent
                double vPercent = ((value - progressBar.getMinimum()) * 100.0 / this.getRange());
                
        super.paintDeterminate(g, c);
        Graphics2D g2d = (Graphics2D) g;

        //if the component has resized, rebuild the images
        if (getBarWidth() != lastBarWidth) {
            buildInactiveImage();
            buildActiveImage();
            lastBarWidth = getBarWidth();
        }

        if (progressBar.getOrientation() == JProgressBar.VERTICAL) {
            int clipHeight = (int) (vPercent * getBarHeight() / 100);
            g.clipRect(0, getBarHeight() - clipHeight, getBarWidth(), clipHeight);
        } else {
            int clipWidth = (int) (vPercent * getBarWidth() / 100);

            // The full inactive image is drawn first, then the active image clipped to the
            // progress width. At 25% of 200 px the first 50 px show as active.
            if (active) {
                g2d.drawImage(inactiveImage, 0, 0, progressBar);
                g.clipRect(0, 0, clipWidth, c.getHeight());
                g2d.drawImage(activeImage, 0, 0, progressBar);
            } else {
                g.clipRect(0, 0, c.getWidth() - clipWidth, c.getHeight());
            }
        }

    }

    /**
     *  width of the JProgressbar
     */
    private int getBarWidth() {
        return progressBar.getWidth();
    }

    private int getBarHeight() {
        return progressBar.getHeight();
    }
    
    /**
     * creates the bufferedimage which paints the Active progressbar.
     */
    private void buildActiveImage(){
        // setup a new image in accordance to the component size
        BufferedImage offscreen;        
        // A width or height of 0 makes BufferedImage throw IllegalArgumentException, so this and
        // setSilence() only work once the bar has a size.
        offscreen = new BufferedImage(getBarWidth(), getBarHeight(), BufferedImage.TYPE_INT_ARGB);        
        Graphics2D g2d = (Graphics2D) offscreen.getGraphics();

        //draw the active bar progress
        g2d.drawImage(barActiveIcon.getImage(), 0, 0, getBarWidth(), getBarHeight(), progressBar);

        //draw the active end silence progress
        g2d.drawImage(silenceActiveIcon.getImage(), getBarWidth()-getEndSilenceWidth(), 0, getEndSilenceWidth(), getBarHeight(), progressBar);
        //draw the active start silence progress
        g2d.drawImage(silenceActiveIcon.getImage(), 0, 0, getStartSilenceWidth(), getBarHeight(), progressBar);

        g2d.dispose();
        offscreen.flush();
        activeImage = offscreen;

    }
    
    /**
     * creates the bufferedimage which paints the Inactive progressbar.
     */
    private void buildInactiveImage(){
        // setup a new image in accordance to the component size
        BufferedImage offscreen;        
        offscreen = new BufferedImage(getBarWidth(), getBarHeight(), BufferedImage.TYPE_INT_ARGB);        
        Graphics2D g2d = (Graphics2D) offscreen.getGraphics();

        //draw the Inactive bar progress
        g2d.drawImage(barInactiveIcon.getImage(), 0, 0, getBarWidth(), getBarHeight(), progressBar);

        //draw the Inactive end silence progress
        g2d.drawImage(silenceInactiveIcon.getImage(), getBarWidth()-getEndSilenceWidth(), 0, getEndSilenceWidth(), getBarHeight(), progressBar);
        //draw the Inactive start silence progress
        g2d.drawImage(silenceInactiveIcon.getImage(), 0, 0, getStartSilenceWidth(), getBarHeight(), progressBar);
        
        g2d.dispose();
        offscreen.flush();
        inactiveImage = offscreen;
    }

    @Override
    public void paintIndeterminate(Graphics g, JComponent c) {
        super.paintIndeterminate(g, c);
        // The inactive icon is painted at its own size at the origin, not stretched to the bar.
        barInactiveIcon.paintIcon(c, g, 0, 0);

    }

    public void setBarInactiveURL(URL barImageInactiveURL) {
        this.barInactiveURL = barImageInactiveURL;               
    }

    public void setBarActiveURL(URL barImageActiveURL) {
        this.barActiveURL = barImageActiveURL;
       
    }
}
