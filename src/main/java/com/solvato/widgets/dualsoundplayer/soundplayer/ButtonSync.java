/*
 * Syncs its sound player panel to another player, whose number comes from this panel's player ID,
 * both on a normal action and on a right press; only the action path reports a click to observers.
 * Its skin is looked up by the player's own ID and applied again whenever Swing refreshes the UI.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 the sync-button
 */
public class ButtonSync extends SoundPlayerButton {

    /**
     * Target player number handed to syncToPlayer; set in initialize and changeable later through
     * setSyncMode.
     */
    private int syncMode;

    public ButtonSync(SoundPlayerPanel panel) {
        super(panel, "soundplayer/button[@id='sync']", "sync_bpm", true);
        initialize(panel);
    }

    public ButtonSync() {
    }

    /**
     * The sync mode comes from getPlayerID: 1→2, 2→3, 3→4, 4→1. Any other value leaves syncMode
     * at 0. A right click toggles play first, then toggles sync, and consumes the event.
     */
    private void initialize(SoundPlayerPanel spp) {


        //---- set SyncMode
        if(soundPlayerPanel.getPlayerID() == 1)
            this.setSyncMode(2);

        // Like the check above, this reads the inherited soundPlayerPanel field, which must be
        // non-null by the time the constructor calls initialize.
        if(soundPlayerPanel.getPlayerID() == 2)
            this.setSyncMode(3);

        if(soundPlayerPanel.getPlayerID() == 3)
            this.setSyncMode(4);

        if(soundPlayerPanel.getPlayerID() == 4)
            this.setSyncMode(1);

        this.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e){
            	// Consuming the press marks it handled for any later listener that checks
            	// isConsumed.
            	if(SwingUtilities.isRightMouseButton(e)){
                    ButtonSync.this.soundPlayerPanel.buttonPlay.doClick(0);
        			ButtonSync.this.soundPlayerPanel.syncToPlayer(ButtonSync.this.syncMode, false);
                    e.consume();
            	}
            }
        });
    }

    /**
     * Uses whatever syncMode holds, including 0 when no mapping applied, and passes false as the
     * second argument, as the right-press path does.
     */
    public void actionPerformed(ActionEvent e) {
        soundPlayerPanel.syncToPlayer(this.syncMode, false);
        
    	// Notify UI Observers
    	this.notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
    }

    protected void updateSkin() {

        if(this.umSkin == null) return;
        if(this.soundPlayerPanel == null) return;

        this.skinItNew("dualsoundplayer/soundplayer/syncpanel/button[@id='sync" + soundPlayerPanel.player.getPlayerID()+ "']");
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Applies the skin again after each UI refresh, once a skin has been set.
        if(this.umSkin != null){
            updateSkin();
        }
    }
    
	// -- Observable UI Component Section
	@Override
	public String getObservableUIComponentID() {
        return UMComponentTypeEnum.SP_BUTTON_SYNC.getType()+"_"+player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SP_BUTTON_SYNC.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
        return this.getObservableButtonState().getId();
    }

    public void setSyncMode(int mode) {
        this.syncMode = mode;
    }
}
