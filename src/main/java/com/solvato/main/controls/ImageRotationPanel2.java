package com.solvato.main.controls;

import com.solvato.ui.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

/**
 * This Component encapsulates an image which can be rotated
 * by an angle given in degrees.
 * It is a normal JXPanel and is used just like JXPanel for inserting
 * into your UI. When you load an image with loadImage() the panel will
 * resize to the width of one frame of the image. Use setCenter() to set the center 
 * of rotation relative to this Components origin (inside the Component)
 * in pixels.
 */
public class ImageRotationPanel2 extends JXPanel 
{
    
    private Image       image;
    private Logger      logger = Logger.getLogger( getClass().getName() );
    private int         frameWidth = -1;
    private int         frameHeight = 56;
    private Point       center = null;
    private double      angle;
    
    public ImageRotationPanel2()
    {
        setOpaque( false );
    }
    
    
    /**
     * Sizing is the same as ImageRotationPanel: scaled to width×width, one frame wide, frameHeight
     * high. Example: width 96 with 3 frames gives 32.
     */
    public void loadImage( URL url, int nrOfFrames, int width )
    {        
        if ( url != null) 
        {
            image = ImageLoader.loadBufferedImage( url );
            image = image.getScaledInstance( width, width, Image.SCALE_SMOOTH );
            frameWidth = image.getWidth( null ) / nrOfFrames;
            setSize( frameWidth, frameHeight );
            setPreferredSize( getSize() );
            setMinimumSize( getSize() );
            setMaximumSize( getSize() );
        }
        // Recomputed on every call, even with a null url, so a centre given earlier through
        // setCenter is replaced.
        center = new Point( getWidth()/2, getHeight()/2 - 3 );
    }
    
    
    // --- pixel coords relative to this component
    public Point getCenter()
    {
        return center;
    }
    
    /**
     *  set rotation center in pixel coordinates relative to the panel's origin
     */
    public void setCenter( Point centerPoint )
    {
        center = centerPoint;
    }
    
    
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        super.paintComponent( g );
        
        // center is set by loadImage whenever an image exists; a later setCenter(null) would leave
        // it null here.
        if (image != null)
        {
            // The angle is in degrees and is applied to the Graphics passed in, not to a copy.
            g2d.rotate( Math.toRadians( angle ), center.x, center.y );
            g2d.drawImage( image, 0,0, null );
        } 
    }
    
    /**
     * There is no timer; callers animate by calling this, and each call repaints.
     */
    public void setAngle( double deg ) 
    {
        angle = deg;
        repaint();
    }
    
}
