/*
 * Lays out a two-column grid of hot-cue buttons, one column for each of the sound players at
 * entries 1 and 2 of the multi-player manager, with four numbered cue buttons above a reset
 * button. The first time a numbered button is pressed for a player, it asks that player's waveform
 * controller for its bar positions and caches the array in cuePositions under the player id. The
 * player then jumps to the chosen bar. Reset drops the cached array for its player, so the next
 * press reads fresh bar positions.
 */
package com.solvato.widgets.hotcue;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.waveformcontrol.swing.WaveformController;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

public class HotCuePanel extends JPanel
{
	private UMSkin skin;
	/**
	 * Bar positions per player id, filled lazily by triggerHotCue and cleared per player by the
	 * Reset buttons; one array serves all four cue buttons of a player.
	 */
	private HashMap<Integer, long[]> cuePositions	= new HashMap<Integer, long[]>();
	
	public HotCuePanel()
	{
		skin = UMSkin.getInstance();
		setOpaque(false);

		// Both player panels must already exist in the manager when this panel is built, since
		// they are fetched once here and bound into every button's listener.
		SoundPlayerPanel sp1 = ((MultiSoundPlayerPanel)MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1)).getSoundPlayerPanel();
		SoundPlayerPanel sp2 = ((MultiSoundPlayerPanel)MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2)).getSoundPlayerPanel();
		
        UMJButton b_p1_hotcue1 = createHotCueButton(sp1, 1);
        UMJButton b_p1_hotcue2 = createHotCueButton(sp1, 2);
        UMJButton b_p1_hotcue3 = createHotCueButton(sp1, 3);
        UMJButton b_p1_hotcue4 = createHotCueButton(sp1, 4);
        // Number 0 makes the Reset button rather than a cue button.
        UMJButton b_p1_reset = createHotCueButton(sp1, 0); 

        UMJButton b_p2_hotcue1 = createHotCueButton(sp2, 1);
        UMJButton b_p2_hotcue2 = createHotCueButton(sp2, 2);
        UMJButton b_p2_hotcue3 = createHotCueButton(sp2, 3);
        UMJButton b_p2_hotcue4 = createHotCueButton(sp2, 4);
        UMJButton b_p2_reset = createHotCueButton(sp2, 0);
        
	       setLayout(new MyMigLayout(
	                "ins 5",
	                "[grow,fill][grow,fill]",
	                "[]"));
	       
	        // Column 0 holds player 1's controls and column 1 player 2's; rows 0 to 3 are cues 1
	        // to 4 and row 4 is Reset.
	        add(b_p1_hotcue1,	"cell 0 0, wmin 0" );
	        add(b_p1_hotcue2,	"cell 0 1, wmin 0" );
	        add(b_p1_hotcue3,	"cell 0 2, wmin 0" );
	        add(b_p1_hotcue4,	"cell 0 3, wmin 0" );

	        add(b_p1_reset,		"cell 0 4, wmin 0" );
	        
	        add(b_p2_hotcue1,	"cell 1 0, wmin 0" );
	        add(b_p2_hotcue2,	"cell 1 1, wmin 0" );
	        add(b_p2_hotcue3,	"cell 1 2, wmin 0" );
	        add(b_p2_hotcue4,	"cell 1 3, wmin 0" );

	        add(b_p2_reset,		"cell 1 4, wmin 0" );
	        

	}
    
    private UMJButton createHotCueButton(final SoundPlayerPanel sp, final int number)
    {
    	UMJButton b = new UMJButton("Hot Cue " + String.valueOf(number))
		{
            @Override
            public void updateUI()
            {
                super.updateUI();
       		 if(skin!=null)
       		 {
 					Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
 					HC_Skinning.applySkin(el, this);
 					setHorizontalAlignment(JLabel.CENTER);
 					setVerticalAlignment(JLabel.CENTER);
 		    		
 					setHorizontalTextPosition(JLabel.CENTER);
      				
       		 }
            }

		};
		b.setOpaque(false);
		
        b.putClientProperty( "JButton.buttonType", "gradient" );
        
        if (number > 0)
	        b.addActionListener(new ActionListener(){
	
				@Override
				public void actionPerformed(ActionEvent e)
				{
					triggerHotCue(sp, number);
				}
				
			});
        else
        {
        	// The Reset label replaces the "Hot Cue 0" text given when the button was created.
        	b.setText("Reset");
 	        b.addActionListener(new ActionListener(){
 
 				@Override
 				public void actionPerformed(ActionEvent e)
 				{
 		        	cuePositions.remove(Integer.valueOf(sp.getPlayerId()));
 				}
 				
 			});
        }

		return b;
    }
    
    private void triggerHotCue(SoundPlayerPanel sp, int number)
    {
        // Cue number n reads index n - 1 of the cached array, so cue 3 jumps to bar[2]; the array
        // is fetched once per player and reused until Reset clears it.
        long[] bar = cuePositions.get(sp.getPlayerId());
        
        if(bar==null) //Hotcue has not been set yet
        {
	      	// With no controller for the player the method returns before caching or jumping, so a
	      	// later press simply tries again.
	      	WaveformController wfc = (WaveformController)UMWaveformPanel.getInstance().getWaveformManager().getControllerManager().getController(sp.getPlayerId());
	       //no waveform controller for this player
	       if(wfc == null)
	           return;
        	

	       bar = wfc.getBarPositions();
	        
	      	//And remember it
	      	cuePositions.put(sp.getPlayerModel().getPlayerId(), bar);
        }
      	
			sp.jumpToPosition(bar[number - 1]);
    }
    

}
