/*
 * The level meter for the master output. A Swing Timer polls Player.getMasterLevels every 55 ms
 * and pushes the result into a left and a right progress bar. The timer is started when the gain
 * panel's effects panel is shown and stopped when it is hidden, so polling runs only while that
 * panel is visible. The skin comes from a fixed path: a background image sets the size, and
 * HC_Skinning settings are then applied.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.licence.Player;
import com.solvato.ui.SliderMouseHandler;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.ui.MyUMProgressBar;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdom.Element;

/**
 * Level meter for UM master instance
 */
public class MasterLevelMeter extends JPanel 
{
	private UMSkin skin;
	private Logger logger;
	private String skinId;
	private String levelsSkinPath;
	private MyUMProgressBar leftMeter;
	private MyUMProgressBar rightMeter;
	private ImageIcon background;
	private MasterVolumeGainPanel gainPanel;
	private Timer refreshTimer;
	/**
	 * 55 ms gives about 18 level updates per second (1000 / 55 ≈ 18.2).
	 */
	private static final int REFRESH_INTERVAL_MS = 55;
		
	public MasterLevelMeter(MasterVolumeGainPanel masterVolumeGainPanel)
	{
		super();

		gainPanel = masterVolumeGainPanel;
		
		logger = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
		
		setLayout(null);
		
		// The master bars get no player, only a side and the shared skin path.
		leftMeter = new MyUMProgressBar(null, "left", "master_effects/volume_gain/levels");
		add(leftMeter);
		
		rightMeter = new MyUMProgressBar(null, "right", "master_effects/volume_gain/levels");
		this.add(rightMeter);
		
		levelsSkinPath = "master_effects/volume_gain/levels";
		
		// Skinning runs here directly, because updateUI was called by JPanel's constructor while
		// skin was still null.
		loadSkin();
	    
	    new SliderMouseHandler(this).install();
	    
	    masterVolumeGainPanel.getEffectsPanel().addComponentListener(
			new ComponentAdapter()
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					startRefresh();
				}
				
				@Override
				public void componentHidden(ComponentEvent e)
				{
					stopRefresh();
				}
			}
		);
	    
	    // The timer is created stopped; only startRefresh or the componentShown callback starts
	    // it. Swing Timers fire on the event dispatch thread, so setLevels runs on the UI thread.
	    refreshTimer = new Timer(REFRESH_INTERVAL_MS, new ActionListener()
		{
			@Override
	 		public void actionPerformed(ActionEvent e)
			{
				IntBuffer levels = Player.getMasterLevels();
				setLevels(levels);
			}
		});
	}
	
	public void stopRefresh()
	{
		refreshTimer.stop();
	}
	
	public void startRefresh()
	{
		refreshTimer.start();
	}
	
	public Timer getRefreshTimer()
	{
		return refreshTimer;
	}

	protected void loadSkin()
	{
		if(skin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.info("Skinning Master-Levels...");
		
		SkinSettings skinSettings = new SkinSettings();
		
        // Any failure is logged with the skin path. background and size then keep whatever they
        // held before.
        try
        {        	Element elemMasterLevelMeter = skin.getElement(levelsSkinPath);
        	Element images = elemMasterLevelMeter.getChild("images");
        	
        	//set background image
        	if(images != null)
        	{
        		URL bgImageURL = skin.getResource(images.getAttributeValue("bg"));
        		background = new ImageIcon(bgImageURL);
        	}
        	
        	//HC-Skin the component
        	if(background != null) setSize(background.getIconWidth(), background.getIconHeight());
        	// The settings are read into a fresh SkinSettings and applied after the
        	// background-based size, so whatever they set takes effect last.
        	HC_Skinning.readSettings(elemMasterLevelMeter, skinSettings);
			HC_Skinning.applySettings(this, skinSettings);			        	
        
        } catch(Exception e) {
        	logger.warning("Skin-Error: Couldn't load level settings. -> " + e.getMessage() +"ID:"+ levelsSkinPath);
        }
	}
	
	@Override
	public void updateUI()
	{
		// super.updateUI is not called here; this only reloads the skin.
		if(skin != null)
			loadSkin();
	}

	/**
	 * A null buffer sets both bars to 0. Otherwise index 0 is read as left and index 1 as right.
	 */
	public void setLevels(IntBuffer levels) {
		if(levels == null) {
			leftMeter.setValue(0);
			rightMeter.setValue(0);
		} else {
			leftMeter.setValue(levels.get(0));
			rightMeter.setValue(levels.get(1));
		}
	}
	

	@Override
	protected void paintComponent(Graphics g) {
		// The super call paints the normal panel background first, and the skin image is drawn
		// over it at the origin.
		super.paintComponent(g);
		
		if(background != null) background.paintIcon(this, g, 0, 0);
	}
	
}
