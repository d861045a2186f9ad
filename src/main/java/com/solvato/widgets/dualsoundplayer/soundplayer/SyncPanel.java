/*
 * Builds the small panel that holds a player's sync button and its settings button side by side.
 * Both buttons are created right away, but the layout, the adding of the buttons and the sync
 * button's listener are deferred to the Swing event thread. Skin-driven styling is also applied on
 * that thread, each time updateUI runs.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.skinning.HC_Skinning;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom2.Element;

public class SyncPanel extends JPanel{

	private UMSkin umSkin = UMSkin.getInstance();
     
    private MyMigLayout layoutSyncPanel;
  
    
    ButtonSync b_sync;
    
    public ButtonConfigSync b_syncsetting;
    
    
	public SyncPanel(SoundPlayerPanel sp) {
				
        b_sync = new ButtonSync(sp);
            
        b_syncsetting = new ButtonConfigSync(sp);
        
        // The settings button forwards its own action events to its own actionPerformed.
        b_syncsetting.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				b_syncsetting.actionPerformed(e);
			}
    	});
	    
		// Clicks on the sync button do nothing until this deferred block has run, because its
		// listener is only attached in here.
		SwingUtilities.invokeLater(()->{  
    		
    		// Two columns: the sync button fills and grows, and the settings button sits in cell 1
    		// 0 with a minimum width of 20.
    		layoutSyncPanel = new MyMigLayout("", "[fill,grow][fill]", "[]");
    		setLayout(layoutSyncPanel);
    		setOpaque(false);
    		
    		add(b_sync, b_sync.getComponentparams());
    		add(b_syncsetting,"cell 1 0,wmin 20");
    		

	        // pass the number shown on the settings button to the sync button
			b_sync.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					String text = b_syncsetting.getText();
					
					// Integer.parseInt throws NumberFormatException unless the settings button's
					// text is a plain integer, so that text must stay numeric.
					int id = Integer.parseInt(text);
					
					b_sync.setSyncMode(id);
					
					b_sync.actionPerformed(e);
				}
			});  
			
        });  
    		
        
	
	}
	
	@Override
	public void updateUI() {
	    // JPanel's constructor calls updateUI before this class's field initializers run, so
	    // umSkin is still null on that first call and only the plain Swing update happens.
	    if (umSkin == null) {
	        super.updateUI();
	        return;
	    }

	    SwingUtilities.invokeLater(() -> {
	        super.updateUI();
	        
	        Element e = umSkin.getElementNew("dualsoundplayer/soundplayer/syncpanel");

	        //override the column layout of the skin's settings element
	        Element m = e.getChild("settings");
	        m.setAttribute("columnparams", "1![fill,grow]1![fill,grow]1!");
	        
	        HC_Skinning.applyPanelSettings(e, this);
	    });
	}
		
}
