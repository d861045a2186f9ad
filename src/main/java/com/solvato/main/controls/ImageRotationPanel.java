/*
 * Transparent panel that spins a loaded image around a rotation point, driven by a Swing timer.
 * loadImage scales the image, sizes the panel to one frame of it and sets the default rotation
 * centre. start resets the angle and runs the timer; each tick advances the angle by the step size
 * and repaints. stop pauses the timer, and reset pauses and rewinds. paintComponent rotates the
 * graphics by the current angle before drawing the image.
 */
package com.solvato.main.controls;

import com.solvato.ui.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

public class ImageRotationPanel extends JXPanel
{
    
    private Image image;
    private Logger logger = Logger.getLogger(getClass().getName());
    private int width, nFrames;
    private Timer animationTimer;
    private int angle;
    private int rotAngle = 360;
    private int frameRate = 15;
    private int rotStep = 5;
    
    public ImageRotationPanel()
    {
        super();
        width = -1;
        
        setOpaque( false );
        
        // Create the animation
        animationTimer = new Timer(1000 / frameRate, new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e )
            { 
                // With the defaults, a step of 5 wraps at 360 after 72 ticks, about 4.8 seconds at
                // 15 frames per second.
                angle += rotStep;
                if ( angle >= rotAngle  )
                {
                    angle   = 0;
                }
                repaint();
            }
        });
    }
    
    public int getStepSize() 
    {
        return rotStep;
    }
    
    public void setStepSize( int step )
    {
        rotStep = step;
    }
    
    public void setFrameRate( int rate )
    {
        frameRate = rate;
        // the timer delay is the time per frame in milliseconds
        animationTimer.setDelay( rate > 0 ? 1000 / rate : rate );
    }
    
    public void loadImage( URL url, int nrOfFrames, int width )
    {        
        if ( url != null) 
        {
            nFrames = nrOfFrames;
            
            image = ImageLoader.loadBufferedImage( url );
            image = image.getScaledInstance( width, width, Image.SCALE_SMOOTH );
            // Example: a scaled width of 560 with 10 frames gives a 56-pixel frame. The panel
            // becomes 56 by 56, and the centre set below is (28, 25).
            this.width = image.getWidth( null ) / nrOfFrames;
            
            setSize( this.width, 56 );
            setPreferredSize( getSize() );
            setMinimumSize( getSize() );
            setMaximumSize( getSize() );
        }
        rotCenter = new Point( getWidth()/2, getHeight()/2 - 3 );
    }
    
    public void start()
    {
        angle = 0;
        animationTimer.start();
    }
    
    public void stop()
    {
        animationTimer.stop();
    }
    
    public void reset()
    {
        angle = 0;
        animationTimer.stop();
    }
    
    private Point rotCenter = null;
    
    public Point getRotationCenter()
    {
        return rotCenter;
    }
    
    /**
     *  set rotation center in pixel coordinates relative to the panel's origin
     */
    public void setRotationCenter( Point rotCenter )
    {
        this.rotCenter = rotCenter;
    }
    
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        
        super.paintComponent( g );
        
        // Make sure we have a valid image
        if (image != null)
        {
            double deg = Math.toRadians( angle );
            
            // rotate around the rotation center
            g2d.rotate( deg, rotCenter.x, rotCenter.y );
            
            g2d.drawImage( image, 0,0, null );
        }
    }
    
}
