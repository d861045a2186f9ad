/*
 * A panel that shows one player's stereo levels as two progress bars over a skinned background
 * image. The constructor builds both bars, chooses the panel's own skin path from the player's
 * group, and then calls updateUI. That loads position and size from the skin settings and the
 * background. setLevels copies the first two buffer entries into the left and right bars. The UI
 * scale values are only stored and returned here.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.AbstractPlayer;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.ui.SliderMouseHandler;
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
import javax.swing.JProgressBar;

import org.jdom.Element;

/**
 * Level meter for a player instance
 */
public class LevelMeter extends JPanel 
{
	private AbstractPlayer player;
	
	private UMSkin skin;
	private Logger logger;
	private String levelsSkinPath;
	
	private MyUMProgressBar leftMeter;
	private MyUMProgressBar rightMeter;
	private ImageIcon background;

	private String skinPath;

	private double uiScaleX = 1.0;
	private double uiScaleY = 1.0;

	public JProgressBar getLeftMeter(){
		return leftMeter;
	}

	public JProgressBar getRightMeter(){
		return rightMeter;
	}

	public LevelMeter(Player player, String skinElementPath)
	{
		// The id defaults to the player number, so player 2 reads the skin node
		// levels[@id='levels2'].
		this(player, player.getPlayerNumber()+"", skinElementPath);
	}

	public LevelMeter(Player player, String id, String skinElementPath)
	{
		super();
		skinPath = skinElementPath;
		
		logger = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
		
		this.player = player;
		this.setLayout(null);
		
		// Both bars always use the id-based path, even when the panel's own path uses the group
		// symbol.
		leftMeter = new MyUMProgressBar(player, "left", skinElementPath+"/levels[@id='levels"+ id + "']");
		rightMeter = new MyUMProgressBar(player, "right", skinElementPath+"/levels[@id='levels"+ id + "']");
	
		// Players in a group take their panel skin from the group symbol, for example
		// levels[@id='levelsA'] for a group whose symbol is A.
		if (player.getPlayerGroup().equals(PlayerGroup.PLAYER_GROUP_UNSET)) {
			levelsSkinPath = skinElementPath+"/levels[@id='levels"+ id + "']";
		} else {
			levelsSkinPath = skinElementPath+"/levels[@id='levels"+ player.getPlayerGroup().symbol + "']";
		}
		
		this.add(leftMeter);
		this.add(rightMeter);
		
		SliderMouseHandler mouseHandler = new SliderMouseHandler(this);
		this.addMouseListener( mouseHandler);
	    this.addMouseMotionListener( mouseHandler );
	    
		// JPanel's constructor already called updateUI while skin was still null, so the check
		// there skipped loading. This call does the first real skin load.
		updateUI();
	}
	
	
	@Override
	public Dimension getPreferredSize()
	{
	    // background is set only by a successful loadSkin; before that it is null.
	    Dimension dim = new Dimension(background.getIconWidth(), background.getIconHeight());
        return dim;
	}
	
	protected void loadSkin()
	{
		if(skin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.fine("Create Levels Skin...");
        // Any failure, such as a missing child node or a non-integer attribute, is caught and
        // logged. Location and size then stay as they were.
        try
        {
        	Element elemLevels = skin.getElementNew(levelsSkinPath);
        	Element images = elemLevels.getChild("images");
        	
        	Element settings = elemLevels.getChild("settings");
        	setLocation(
    			settings.getAttribute("x").getIntValue(),
    			settings.getAttribute("y").getIntValue()
    		);
        	
    		URL bgImageURL = skin.getResource(images.getAttributeValue("bg"));
    		logger.fine(bgImageURL.getPath());    		
    		background = SkinningCacheManager.loadImageIcon(bgImageURL);

			// The preferred size mirrors the background size, so layouts get the image's
			// dimensions.
			this.setSize(background.getIconWidth(), background.getIconHeight());
            this.setPreferredSize(new Dimension(getWidth(), getHeight()));
            
        } catch(Exception e) {
        	logger.warning("Skin is corrupt! Couldn't load level settings. -> " + e.getMessage());
        }
	}
	
	@Override
	public void updateUI()
	{
		super.updateUI();
		if(skin != null)
			loadSkin();
	}
	
	public double getUiScaleX(){
		return uiScaleX;
	}

	public double getUiScaleY(){
		return uiScaleY;
	}

	public void setUiScale(double uiScale){
		uiScaleX = uiScale;
		uiScaleY = uiScale;
	}

	public void setUiScale(double uiScaleX, double uiScaleY){
		this.uiScaleX = uiScaleX;
		this.uiScaleY = uiScaleY;
	}

	/**
	 * Synchronized, so calls from different threads do not interleave their writes. A null buffer
	 * shows silence (0 on both bars). Otherwise absolute gets read index 0 as left and index 1 as
	 * right without moving the buffer position, so the buffer needs at least two entries.
	 */
	public synchronized void setLevels(IntBuffer levels) {
		if(levels == null) {
			leftMeter.setValue(0);
			rightMeter.setValue(0);
		} else {
			int lv = levels.get(0);
			int rv = levels.get(1);
			leftMeter.setValue(lv);
			rightMeter.setValue(rv);
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// super.paintComponent is not called, so only the image is painted, at the panel origin.
		if(background != null)
		{
			background.paintIcon(this, g, 0, 0);
		}
	}
	
}
