/*
 * Stereo level meter panel built from the skin: two progress bars placed absolutely over a
 * background image, with positions, size and bar images read from the skin element at the given
 * path. updateLevels pushes the left and right values into the bars. updateUI rebuilds the layout
 * from the stored path, so a skin change reskins the meter.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.UMProgressBarUI;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.ui.MyUMProgressBar;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdom.Element;

public class LevelMeter extends JPanel implements ActionListener {

	private UMSkin skin;
	private Logger logger = Logger.getLogger(getClass().getName());
	private String skinTags;
	
	private MyUMProgressBar leftBar;
	private MyUMProgressBar rightBar;
	private ImageIcon background;

	/**
	 * Create level meter GUI class
	 */
	public LevelMeter(String skinPath) {
		skin = UMSkin.getInstance();
		// With a null layout the bars keep the coordinates set in loadSkin, which a layout manager
		// would otherwise replace.
		setLayout(null);
		
		leftBar = new MyUMProgressBar(null, "left", skinPath);
		add(leftBar);
		
		rightBar = new MyUMProgressBar(null, "right", skinPath);
		add(rightBar);

		// Must run after both bars exist, because it positions them and installs their UIs.
		loadSkin(skinPath);
		HC_Skinning.register(this);
	}

	
	protected void loadSkin(String tags) {
		// The path is stored before the null check so that a later updateUI can retry it.
		this.skinTags=tags;
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		logger.fine("Create Levels Skin...");
		// A missing element or attribute, or a coordinate that is not an integer, throws into the
		// catch. Steps already done stay applied and the rest are skipped, so the meter can end up
		// partly skinned.
		try {
			Element elemLevels = skin.getElementNew(skinTags);
			Element images = elemLevels.getChild("images");
			Element settings = elemLevels.getChild("settings");

			setLocation(settings.getAttribute("x").getIntValue(), settings.getAttribute("y").getIntValue());

			URL bgImageURL = skin.getResource(images.getAttributeValue("bg"));
			// Without a background image the panel keeps its current size, which is zero for a new
			// panel.
			if (bgImageURL != null) {
				background = SkinningCacheManager.loadImageIcon(bgImageURL);
				setSize(background.getIconWidth(), background.getIconHeight());
			}

			// Each bar gets its own UI instance, built from the same active and inactive images.
			UMProgressBarUI progressBarUILeft = new UMProgressBarUI();
			UMProgressBarUI progressBarUIRight =  new UMProgressBarUI();


			progressBarUILeft.setInactiveImageURL(skin.getResource(
					images.getAttributeValue("inactive")));
			progressBarUIRight.setInactiveImageURL(skin.getResource(
					images.getAttributeValue("inactive")));
			progressBarUILeft.setActiveImageURL(skin.getResource(
					images.getAttributeValue("active")));
			progressBarUIRight.setActiveImageURL(skin.getResource(
					images.getAttributeValue("active")));
			
			leftBar.setLocation(settings.getAttribute("left_x").getIntValue(), settings.getAttribute("left_y").getIntValue());
		
			rightBar.setLocation(settings.getAttribute("right_x").getIntValue(), settings.getAttribute("right_y").getIntValue());

			leftBar.setUI(progressBarUILeft);
			rightBar.setUI(progressBarUIRight);

		} catch (Exception e) {
			logger.warning("Skin is corrupt! Couldn't load level settings. -> " + e.getMessage());
		}
	}

	
	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI before this class's fields are assigned. skin is
		// still null at that point, so this check stops loadSkin, and its still-unset logger, from
		// running too early.
		if (skin!=null){
			loadSkin(skinTags);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Update both level indicators
	 * 
	 * @param levels
	 *            Current left and right levels in IntBuffer
	 */
	public void updateLevels(IntBuffer levels) {
		// A null buffer clears both bars to zero.
		if (levels==null){
			leftBar.setValue(0);	
			rightBar.setValue(0);	
		}else{
			// Absolute gets: index 0 feeds the left bar and index 1 the right bar. The buffer's
			// position is left unchanged, and the buffer needs at least two elements.
			leftBar.setValue(levels.get(0));
			rightBar.setValue(levels.get(1));
		}
	}


	@Override
	protected void paintComponent(Graphics g) {
		// The background is drawn after the default painting; the child bars paint after
		// paintComponent, so they appear on top of it.
		super.paintComponent(g);
		if (background != null) {
			background.paintIcon(this, g, 0, 0);
		}
	}

}
