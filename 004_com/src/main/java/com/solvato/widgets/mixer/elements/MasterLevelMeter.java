/*
 * Shows the master output level as a left and a right progress bar drawn over a skinned background
 * image. A Swing timer asks NativeAudioPlayer for the master levels and passes them to
 * updateLevels. A component listener on the gain panel's master effects panel starts the timer
 * when that panel is shown and stops it when it is hidden. Size and look come from the skin
 * element at levelsPath, applied once during construction and again on each later updateUI.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.ui.DragMoveHandler;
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

public class MasterLevelMeter extends JPanel
{
	private UMSkin skin;
	private Logger logger; 
	private String spareText;
	private String levelsPath; 
	
	private MyUMProgressBar leftBar;
	private MyUMProgressBar rightBar;
	private ImageIcon background;
	private MasterVolumeGainPanel gainPanel; 
	private Timer refreshTimer; 
	private static final int REFRESH_INTERVAL_MS = 55;
	
	
	public MasterLevelMeter(MasterVolumeGainPanel masterVolumeGainPanel)
	{
		this.gainPanel = masterVolumeGainPanel; 
		logger = Logger.getLogger(this.getClass().getName());
		skin  = UMSkin.getInstance();
		
		this.setLayout(null);
		
		leftBar = new MyUMProgressBar(null,"left","master_effects/volume_gain/levels"); 
		add(leftBar); 
		
		rightBar = new MyUMProgressBar(null,"right","master_effects/volume_gain/levels"); 
		add(rightBar); 
		
		// Must be set before applySkin runs, because applySkin looks up the skin element by this
		// path.
		levelsPath = "master_effects/volume_gain/levels";
		
		applySkin();
		
		DragMoveHandler dragHandler = new DragMoveHandler(this);
		dragHandler.install(); 
		
		// Only poll the levels while the master effects panel is visible.
		masterVolumeGainPanel.getMasterEffectsPanel().addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				startMeter();
			}
			@Override
			public void componentHidden(ComponentEvent e)
			{
				stopMeter();
			}
		});
		
		
		// A javax.swing Timer fires on the event dispatch thread, so updateLevels can touch the
		// bars directly. At 55 ms it refreshes about 18 times a second. It is only created here;
		// the listener above starts it.
		refreshTimer = new Timer(REFRESH_INTERVAL_MS, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntBuffer levels = NativeAudioPlayer.getMasterLevels();
				
				MasterLevelMeter.this.updateLevels(levels); 
			}
		});
		
	}
	
	public void stopMeter()
	{
		refreshTimer.stop();
	}
	
	public void startMeter()
	{
		refreshTimer.start(); 
	}
	
	
	public Timer getTimer()
	{
		return refreshTimer; 
	}
	
	

	
	protected void applySkin()
	{
	    if (skin== null)
	    {
	       logger.warning("No skin loaded!"); 
	      return; 
	    }
	    
	    logger.info("Skinning Master-Levels..."); 
	    
	    SkinSettings skinSettings = new SkinSettings(); 
	    
	    try
	    {
	      Element elemMasterLevelMeter   = skin.getElement(levelsPath); 
	      Element images                 = elemMasterLevelMeter.getChild("images"); 
	      
	      
	      //background
	      if (images!= null)
	       {  
	          URL bgImageURL = skin.getResource(images.getAttributeValue("bg")); 
	          background =new ImageIcon(bgImageURL); 
	       }
	      
	      // The panel size comes only from the loaded background; if there is no background, the
	      // size is left unchanged.
	      if (background != null)
	      {
	          this.setSize(background.getIconWidth(), background.getIconHeight());
	      }
	     
	      HC_Skinning.fillSkinSettings(elemMasterLevelMeter, skinSettings); 
	      HC_Skinning.applyComponentSettings(this, skinSettings); 
	     
	       
	    }
	     catch (Exception e)
	    {
	       // Any exception in the lookup or the settings is logged with the path, and the meter
	       // keeps its earlier look.
	       logger.warning("Skin-Error: Couldn't load level settings. -> "+  e.getMessage() + "ID:" + levelsPath );
	    } 
	    
	    
	}
	
	
	@Override
	public void updateUI()
	{
		// The JPanel constructor calls updateUI before the fields are set, so skin is still null
		// then and skinning waits for the explicit applySkin call.
		if (skin != null)
		   applySkin(); 
	}

	
	/**
	 * Index 0 feeds the left bar and index 1 the right. Both are read with absolute get, so the
	 * buffer position stays unchanged, and a buffer with fewer than two values throws. A null
	 * buffer sets both bars to 0.
	 */
	public void updateLevels(IntBuffer levels)
	{
		//reset if null.
		if (levels == null)
		{
			leftBar.setValue(0);
			rightBar.setValue(0); 
		}
		else
		{
			leftBar.setValue(levels.get(0)); 
			rightBar.setValue(levels.get(1)); 
		}
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		 // The background is painted here, and Swing paints the child components after
		 // paintComponent, so both bars appear on top of it.
		 super.paintComponent(g);
	     if (background!= null)
	     {
	    	 background.paintIcon(this,g,0,0);
	     }
	}
	
	
	
}
