/*
 * Layer overlay that paints the remaining seconds of a countdown as white digits on a translucent
 * red circle centred over the wrapped component. startCountdown resets the count and drives a
 * one-second Swing timer that lowers it and marks the layer dirty so it repaints. Once the count
 * has reached zero, the timer runs the finish task.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.BufferedLayerUI;

public class CounterLayerUI extends BufferedLayerUI {

	public final Color circleColor = new Color(150, 21, 9); 	
	public final int circleSize = 22;	
		
    private int secondsLeft = 0;
    
    private Timer countdownTimer;
    
    /**
     * 80% opaque source-over blending, shared by all instances.
     */
    private static AlphaComposite overlayComposite = AlphaComposite.getInstance(
    		AlphaComposite.SRC_OVER, 0.8f);

     
    @Override
    protected void paintLayer(Graphics2D g2, JXLayer layer) {
        super.paintLayer(g2, layer);
        
        // Only positive counts are drawn, so 0 and the -1 left after the finishing tick show
        // nothing.
        if (secondsLeft > 0) {    
    		String text = String.valueOf(secondsLeft);
    		
    		g2.setColor(this.circleColor);
    		g2.setFont(UMUIManager.getInstance().counterFont);
    		
    		FontMetrics fm = g2.getFontMetrics();
    		
    		int totalWidth = fm.stringWidth(text) * 1 + 0;
    		int startX = (layer.getWidth() -this.circleSize) / 2;
    		int startY = (layer.getHeight() - this.circleSize) / 2;
    		
    		g2.setComposite(overlayComposite);
    		g2.fillOval(startX, startY, this.circleSize, this.circleSize);
    		g2.setColor(Color.white);
    		
    		startX = (layer.getWidth() - totalWidth)/ 2;
    		startY = ((layer.getHeight() - fm.getHeight()) / 2) +5;
    		
    		g2.drawString(text, startX,
    				startY + (fm.getDescent() + fm.getAscent()) / 2);
            g2.dispose();
        }
    }

    /**
     * The timer and its listener are created once, on the first call. The first tick fires at
     * once: for startsec 3, the ticks at 0, 1 and 2 s leave 2, 1 and 0, and the tick at 3 s stops
     * the timer and runs the task.
     */
    public void startCountdown(int startsec, final Runnable onFinishedTask) {
    	if (this.countdownTimer == null) {
    		this.countdownTimer = new Timer(1000, new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					if (secondsLeft == 0) {
						countdownTimer.stop();
						onFinishedTask.run();
					}
					
					secondsLeft--;
					setDirty(true);
				}
			});
    		this.countdownTimer.setInitialDelay(0);
    		this.countdownTimer.setRepeats(true);
    	}

    	// Stopping first lets a call during a running countdown start again from startsec.
    	this.countdownTimer.stop();
    	this.secondsLeft = startsec;
    	setDirty(true);    	
    	this.countdownTimer.start();
    }
}
