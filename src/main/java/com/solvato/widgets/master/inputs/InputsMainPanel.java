/*
 * Shows three input strips on one sheet: a microphone strip with ID 1 built on the recorder
 * player, and strips 2 and 3 on players created through PlayerManager. The background is tiled
 * from the skin's image, from a bundled image, or replaced by a solid colour. The sheet resizes
 * itself to its preferred size after each layout.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.gui.overlay.Sheet;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.PlayerManager;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom2.Element;

public class InputsMainPanel extends Sheet {

	public InputPanel microphonePanel;
	public InputPanel inputPanel_1;
	public InputPanel inputPanel_2;
	
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Matches the ID given to microphonePanel. InputPanel compares against it to choose which
	 * setup page its config button opens.
	 */
	public static int microphonePanelId = 1;
	
	public InputsMainPanel() {
		super();
		loadBackground();
		
		microphonePanel = new InputPanel( 1, PlayerManager.getInstance().getRecorder() );
		inputPanel_1 = new InputPanel(2, PlayerManager.getInstance().createPlayer(7) );
		inputPanel_2 = new InputPanel(3, PlayerManager.getInstance().createPlayer(8) );
		
		setLayout(new MyMigLayout("", "", ""));
		setOpaque(false);
		
		add(this.microphonePanel);
		add(this.inputPanel_1);
		add(this.inputPanel_2);
		
		// Sizes the sheet up front. doLayout keeps the size in step afterwards.
		setSize(this.getPreferredSize());
	}
	
	/// RESIZE THIS PANEL AGAIN AFTER ALL CHILD ELEMENTS HAVE BEEN LAID OUT
    @Override
    public void doLayout() {
    	super.doLayout();
    	
    	// Compares first, so setSize, which can trigger another layout, runs only when the
    	// preferred size has actually changed.
    	if (!this.getPreferredSize().equals(this.getSize())) {
    		this.setSize(this.getPreferredSize());
    	}
    }
	
	private void loadBackground() {
		ImagePainter ip = new ImagePainter();
		ip.setVerticalRepeat(true);
		ip.setHorizontalRepeat(true);
		
		try {
			
			// Load the background either from the standard or from a custom theme
			URL url = this.getClass().getResource("/res/pics/main/um_bg2.png");
			// A skin background element overrides the bundled image. If its resource resolves to
			// null, the solid colour is used instead.
			Element elBg = UMSkin.getInstance().getElementNew("ultramixerpanel/background");
			if (elBg != null) {
				url = UMSkin.getInstance().getResource(elBg.getAttributeValue("img"));
			}
			
			if (url != null) {
				ip.setImage( ImageIO.read(url) );
				setBackgroundPainter(ip);
			}
			else {
				// set a solid background color as an alternative if the image couldn't be loaded.
				setBackground(new Color(0x333333));
			}
		} 
		catch (IOException e) {
			// If reading the image fails, only a warning is logged, and neither the painter nor
			// the colour is set.
			logger.log(Level.WARNING, "", e);
		}
	}
}
