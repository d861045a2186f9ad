/*
 * Provides a check-box style play/stop button for table cells, skinned from the preview player's
 * toggle-button element or, if that fails, from built-in stop/play icons. Selection carries the
 * state: setPlayerMode(0) selects the button and setPlayerMode(1) clears it, while
 * getPlayStopState reports 1 when selected. That makes a round trip invert the number.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.ui.UMToggleButtonUI;
import com.solvato.widgets.ui.UMCheckBox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

public class PreviewPlayerTableButton extends UMCheckBox
{
	public PreviewPlayerTableButton()
    {
        updateUI();

        setHorizontalAlignment(SwingConstants.CENTER);

        addMouseListener(new MouseAdapter()
        {
        	public void mousePressed(MouseEvent mouseEvent)
            {
        		if(PreviewPlayerTableButton.this.isSelected()){
        			
        		}
            }
        });
    }


    public void updateUI()
    {
        // Skips skinning while the inherited skin is not yet available.
        if (skin == null) return;

        boolean succ = loadFromPath("filearchive/previewplayer/togglebutton[@id='table_play_stop']");
        // When the skin element cannot be loaded, the built-in icons are used: the stop icon for
        // normal and the play icon for pressed.
        if (!succ)
        {
        	// fall back to the built-in icons
        	UMToggleButtonUI buttonUI = new UMToggleButtonUI();
        	buttonUI.setNormalPath(getClass().getResource("/res/pics/previewplayer/icon_stop.png"));
 			buttonUI.setPressedOnPath(getClass().getResource("/res/pics/previewplayer/icon_play.png"));
 			setUI(buttonUI);
        }
    }

    public void setPlayerMode(int playerMode)
    {
        // Mode values other than 0 and 1 leave the selection unchanged.
        switch (playerMode)
        {
            case 0:
            	setSelected(true);
                break;

            case 1:
            	setSelected(false);
                break;
        }

        repaint();
    }
    
    public String getToolTipText() {
		// Returning null suppresses tooltips for this button.
		return null;
        
    }
    
    public int getPlayStopState(){
    	if(isSelected()){
    	return 1;
    	}
    	return 0;
    }

}
