/*
 * Shows a stereo level display for one player. A skin background image is painted directly, with
 * two MyUMProgressBar children for the left and right channels that setLevels updates from the
 * first two entries of an IntBuffer. The skin element is found under the given path by its levels
 * id: the player's group id when the player belongs to a group, and the supplied id otherwise.
 * That element's settings give the panel's location and its background image gives its size. A
 * DragMoveHandler lets the panel be moved with the mouse.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.Player;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.ui.DragMoveHandler;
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
 * A 2-channel level meter.
 */
public class LevelMeter extends JPanel {
	
	private Player player;

	private UMSkin skin;
	private Logger logger;
	/**
	 * Set in the constructor and read by loadSkin on each updateUI.
	 */
	private String levelsPath;

	private MyUMProgressBar leftMeter;
	private MyUMProgressBar rightMeter;
	private ImageIcon background;
	private String skinElementPath; 
	
	private double uiScaleX = 1;
	private double uiScaleY = 1;
	
	public JProgressBar getLeftMeter() {
		return leftMeter;
	}
	
	public JProgressBar getRightMeter() {
		return rightMeter;
	}
	
	public LevelMeter(NativeAudioPlayer player, String skinElementPath) {
		// Uses the player id as the levels id; for example, player 1 without a group reads
		// levels[@id='levels1'].
		this(player, String.valueOf(player.getPlayerId()), skinElementPath);
	}
	
	public LevelMeter(NativeAudioPlayer player, String id, String skinElementPath) {
		this.skinElementPath = skinElementPath;
		
		logger = Logger.getLogger(this.getClass().getName());
		skin = UMSkin.getInstance();
		this.player = player;
		// No layout manager, so the panel does not position the two meters itself.
		setLayout(null);
		
		// The meters always use the supplied id, even when levelsPath below switches to the group
		// id.
		leftMeter = new MyUMProgressBar(player, "left", skinElementPath+"/levels[@id='levels" + id + "']");
		rightMeter = new MyUMProgressBar(player, "right", skinElementPath+"/levels[@id='levels" + id + "']");

		if (player.getPlayerGroup().equals(PlayerGroup.PLAYER_GROUP_UNSET)) {
			// no player group: use the given id
			levelsPath = skinElementPath+"/levels[@id='levels" + id + "']";
		} 
		else{
			// use the player group's levels
			levelsPath = skinElementPath+"/levels[@id='levels" + player.getPlayerGroup().groupId+ "']";
		}
			
		add(leftMeter);
		add(rightMeter);
		

		DragMoveHandler seml= new DragMoveHandler(this);
		addMouseListener(seml);
		addMouseMotionListener(seml);
		// Loads the skin now that levelsPath is set; the updateUI call made by JPanel's
		// constructor ran while skin was still null, so it skipped loadSkin.
		updateUI();
	}

	
	/**
	 * Depends on background, which is set only when loadSkin reaches the background image.
	 */
	@Override
	public Dimension getPreferredSize(){
			Dimension dim = new Dimension( background.getIconWidth(), background.getIconHeight());
			return dim;
		
	}
	 
	
	protected void loadSkin() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		logger.fine("Create Levels Skin...");
		try {
			// A missing element or attribute, or a non-integer x or y, throws and is caught below,
			// leaving any steps already done in place.
			Element elemLevels = 
					skin.getElementNew(levelsPath);
			Element images = elemLevels.getChild("images");
			Element settings = elemLevels.getChild("settings");

			//set location and size
		
			setLocation(settings.getAttribute("x").getIntValue(), settings.getAttribute("y").getIntValue());
			
			URL bgImageURL = skin.getResource(images.getAttributeValue("bg"));
			logger.fine(bgImageURL.getPath());
			background = SkinningCacheManager.getImageIcon(bgImageURL);

			// The panel takes the background image's size, and its preferred size is set to match.
			setSize(background.getIconWidth(), background.getIconHeight());
			
			this.setPreferredSize(new Dimension(this.getWidth(),this.getHeight()));
			
			
			
		} catch (Exception e) {
			logger.warning("Skin is corrupt! Couldn't load level settings. -> "+e.getMessage());
		}
	}



	@Override
	public void updateUI() {
		super.updateUI();
		if (skin != null) {
			loadSkin();
		}
	}
	
	public double getUiScaleX() {
		return uiScaleX;
	}
	
	public double getUiScaleY() {
		return uiScaleY;
	}
	
	/**
	 * One value scales both axes equally.
	 */
	public void setUiScale(double uiScale) {
		this.uiScaleX = uiScale;
		this.uiScaleY = uiScale;
	}
	
	public void setUiScale(double uiScaleX, double uiScaleY) {
		this.uiScaleX = uiScaleX;
		this.uiScaleY = uiScaleY;
	}
	
	/**
	 * Synchronized, so concurrent setLevels calls update both channels as a pair. Absolute get(0)
	 * and get(1) leave the buffer's position unchanged; for example, a buffer holding 120 and 95
	 * sets left to 120 and right to 95.
	 */
	public synchronized void setLevels(IntBuffer levels) {
		if (levels == null) {
			leftMeter.setValue(0);
			rightMeter.setValue(0);
		}
		else {
			int lv = levels.get(0);
			int rv = levels.get(1);
			leftMeter.setValue(lv);
			rightMeter.setValue(rv);
		}
	}
	
	/**
	 * super.paintComponent is not called, so there is no background fill; the skin image is drawn
	 * unscaled at the origin and the meters paint over it as children.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		if(background != null) {
			background.paintIcon(this, 
					g, 
					0, 
					0);
		
		}
	}

}
