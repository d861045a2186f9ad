/*
 * Provides a transparent, skinnable container for play sync controls, with one fixed-size column
 * and two fixed-size rows pushed to the top and bottom edges.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.skinning.HC_Skinning;

import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

public class PlaySyncPanel extends JPanel {

    protected UMSkin skin;
	

	private Logger logger = Logger.getLogger(getClass().getName());	
	
    public PlaySyncPanel() {
        this.skin = UMSkin.getInstance();
    	initLayout();
    }
    
    private void initLayout() {
        setLayout(new MyMigLayout("ins 2 2 2 2,gap 0", "[pref!]", "[pref!]push[pref!]"));
        setOpaque(false);
    }
    
    /**
     * JPanel's constructor calls updateUI before skin is assigned, so the null check skips
     * skinning then; later look-and-feel updates apply the playsyncpanel skin element.
     */
    @Override
    public void updateUI() {
    	super.updateUI();
    	
    	if (skin != null) {
    		applySkin();
    	}
    }
    
    protected void applySkin() {
		if (skin == null) {
			logger.warning("No PlaySyncPanel skin loaded!");
			return;
		}
		
		logger.fine("Skinning PlaySyncPanel...");
		
		Element elBarsearchPanel = skin.getElementNew("dualsoundplayer/minisoundplayer/playsyncpanel");
        HC_Skinning.applySkin(elBarsearchPanel, this);
	}    
	
}
