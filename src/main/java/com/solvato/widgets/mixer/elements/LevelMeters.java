/*
 * A panel holding left and right LevelsMeter bars for one player. Its position and size come from
 * a skin element chosen by channel count. On each AnimationTimer tick it copies the first two ints
 * of the player's buffer into the bars, and it paints the skin's background image behind them.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.SkinLoader;
import com.solvato.model.PlayerBase;
import com.solvato.widgets.mixer.AnimationTimer;
import com.solvato.widgets.ui.LevelsMeter;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdom.Element;

public final class LevelMeters extends JPanel implements ActionListener {
	private ImageIcon icon;
	private PlayerBase channel;
    private JProgressBar leftBar;
    private JProgressBar rightBar;
    /**
     * Fetched when the panel is built; loadSkin only logs a warning if it is null.
     */
    private SkinLoader skin = SkinLoader.getInstance();
    private Logger log = Logger.getLogger(getClass().getName());
    private String skinGroup;
    private String skinName;

    public LevelMeters(PlayerBase mod) {
    	channel = mod;
		// Absolute layout, so the panel's own location comes from the skin settings and the bars
		// are added without a layout manager.
		setLayout(null);
		leftBar = new LevelsMeter(mod, "left");
		rightBar = new LevelsMeter(mod, "right");
		// The skin entry name ends in the channel count; for example, a channel count of 2 looks
		// up "levels2".
		loadSkin("mixer,levels", "levels" + mod.getChannelCount());
		add(leftBar);
		add(rightBar);
		// Add self as a listener to the animation timer
		AnimationTimer.getInstance().addListener(this);
    }
    
    private void loadSkin(String skinGroup, String skinName) {
		this.skinGroup = skinGroup;
		this.skinName = skinName;
		if (skin == null) {
			log.warning("No skin loaded!");
			return;
		}
		log.info("Create Levels Skin...");
		try {
	        // A missing element or attribute throws inside this block, where it is logged. The
	        // panel then keeps its earlier location and size, and icon stays as it was.
	        Element knob = skin.getElementByAttribute(this.skinGroup, this.skinName);
			Element imgElement = knob.getChild("images");
			Element settings = knob.getChild("settings");
			setLocation(settings.getAttribute("x").getIntValue(), settings.getAttribute("y").getIntValue());
			
			URL url = skin.getSkinResource(imgElement.getAttributeValue("bg"));
			icon = new ImageIcon(url);
	
			// The panel takes the size of the background image.
			setSize(icon.getIconWidth(), icon.getIconHeight());
	
		} catch (Exception e) {
			log.warning("Skin is corrupt! Couldn't load level settings. -> "+ e.getMessage());
			e.printStackTrace();
		}
	}
    
    /**
     * JComponents override of the UI object, called when the L&F is changed.
     */
	@Override
	public void updateUI() {
		// reload the skin with the new UI
		if (skin != null) loadSkin(skinGroup, skinName);
	}

	/**
	 * Runs on every timer tick: index 0 feeds the left bar and index 1 the right bar.
	 */
	public void actionPerformed(ActionEvent evt) {
		IntBuffer buf = channel.getBuffer();
		leftBar.setValue(buf.get(0));
		rightBar.setValue(buf.get(1));
    }
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The icon is null if the skin never loaded, and then only the default panel painting
		// happens.
		if (icon != null) icon.paintIcon(this, g, 0, 0);
	}
}
