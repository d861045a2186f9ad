/*
 * Level meter whose look comes from a skin element. The constructor fixes the range at 0 to 13125,
 * then loadLevelsSkin reads the element's images and settings, points a new UMProgressBarUI at the
 * active and inactive image resources, moves the bar to side-specific coordinates and installs
 * that UI. updateUI runs the same loading again after the superclass, so a new skin replaces the
 * UI. Painting and the three size getters scale by uiScaleX and uiScaleY, which start at 1 and are
 * not changed in this class.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.UMProgressBarUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.logging.Logger;

import org.jdom2.Element;

/**
 * This class extends the default UMJProgressBar and also loads the right skin.
 */
public class MyUMProgressBar extends UMJProgressBar{
    
    protected Logger logger;
    protected UMSkin umSkin;
    protected String skinElementId;
	protected UMProgressBarUI progressBarUI;
	/**
	 * Attribute-name prefix: for side s the position is read from the settings attributes s_x and
	 * s_y.
	 */
	private String side;
	private Player_IF player;
	
	private double uiScaleX = 1;
	private double uiScaleY = 1;
	
	private Point location = new Point(0,0);
    
    public MyUMProgressBar(PlayerFmod4 player, String side, String skinElementPath) {
    	this.player = player;
    	logger = Logger.getLogger(getClass().getName());
    	umSkin = UMSkin.getInstance();
    	this.side = side;
    	
    	setMinimum(0);
    	setMaximum(13125);
    	
    	this.skinElementId = skinElementPath;
    	loadLevelsSkin();
    }
    
    /**
     * Any missing child element or attribute, or a non-integer coordinate, throws inside the try
     * and is only logged, so the bar keeps whatever UI and location it had before.
     */
    private void loadLevelsSkin(){
    	if(umSkin == null){
    		logger.warning("No skin loaded!");
    		return;
    	}
		logger.fine("Create Levels Skin...");
		
		try{
			progressBarUI = new UMProgressBarUI();
			
			Element elemLevels = umSkin.getElementNew(skinElementId);
	        
	        Element images = elemLevels.getChild("images");
	        progressBarUI.inactivePath = umSkin.getResource(images.getAttributeValue("inactive"));
	        progressBarUI.activePath = umSkin.getResource(images.getAttributeValue("active"));
	        
	        Element settings=elemLevels.getChild("settings");
	        setLocation(new Point(settings.getAttribute(side+"_x").getIntValue(), settings.getAttribute(side+"_y").getIntValue()));
	        
	        setUI(progressBarUI);
		}
		catch(Exception e){
			logger.warning("Skin is corrupt! Couldn't load level settings. -> "+e.getMessage()+" skin-El-ID: "+skinElementId);
		}
		
    }

    @Override
    public void updateUI() {
        super.updateUI();
        
        // The null check keeps this from loading anything if it runs before the constructor has
        // assigned umSkin.
        if(umSkin!=null)loadLevelsSkin();
    }
    
    @Override
    protected void paintComponent(Graphics g) {
    	Graphics2D g2 = (Graphics2D) g;
    	// Scaling the Graphics before delegating lets the UI paint in unscaled coordinates while
    	// the output grows to the scaled size.
    	g2.scale(uiScaleX, uiScaleY);
    	
    	super.paintComponent(g);
    }
    @Override
    public Dimension getPreferredSize() {
    	Dimension dim = super.getPreferredSize();
    	// Casting truncates, so a 100 x 20 size with both scales at 1.5 becomes 150 x 30, and with
    	// 1.25 it becomes 125 x 25.
    	dim.width = (int)(dim.width*uiScaleX);
    	dim.height = (int)(dim.height*uiScaleY);
    	return dim;
    }
    @Override
    public Dimension getMaximumSize() {
    	Dimension dim = super.getMaximumSize();
    	dim.width = (int)(dim.width*uiScaleX);
    	dim.height = (int)(dim.height*uiScaleY);
    	return dim;
    }
    @Override
    public Dimension getMinimumSize() {
    	Dimension dim = super.getMinimumSize();
    	dim.width = (int)(dim.width*uiScaleX);
    	dim.height = (int)(dim.height*uiScaleY);
    	return dim;
    }
    

}
