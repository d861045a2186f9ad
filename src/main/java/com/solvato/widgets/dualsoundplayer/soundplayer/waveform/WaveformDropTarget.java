/*
 * Routes a drop on a waveform panel to a sound player: drop() finds the waveform controller under
 * the drop's y position, reads its player group, takes the waveform view of the active multi sound
 * player of that group, resolves that view's player ID to its sound player panel, stores it in the
 * inherited soundPlayerPanel field and then hands the event to PlayerDropTarget.drop.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.HeadlessException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

public class WaveformDropTarget extends PlayerDropTarget implements DropTargetListener{




    private UMWaveformPanel waveformPanel;


    public WaveformDropTarget(UMWaveformPanel waveformComponent) throws HeadlessException {
        // No panel is passed up; soundPlayerPanel is set anew on every drop.
        super(null);
        this.waveformPanel = waveformComponent;


    }

    @Override
    public void drop(DropTargetDropEvent dtde) {

        if (waveformPanel == null){
            dtde.rejectDrop();
            return;
        }
        if (waveformPanel.waveformComponent==null){
            dtde.rejectDrop();
            return;
        }

        PlayerGroups playergroup = waveformPanel.waveformComponent.waveformPanel.getWaveformControllerAt((int)dtde.getLocation().getY()).getPlayer().getPlayerGroups();
        WaveformView wc = null;
        // The target is the group's active player, so a drop on any group A controller goes to the
        // active A player.
        if( playergroup == PlayerGroups.PLAYER_GROUP_A) {
            wc = (WaveformView) waveformPanel.waveformComponent.waveformPanel.getWaveformControllerById(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getSoundPlayerPanel().player.getPlayerID());
        }else if( playergroup == PlayerGroups.PLAYER_GROUP_B){
            wc = (WaveformView) waveformPanel.waveformComponent.waveformPanel.getWaveformControllerById(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getSoundPlayerPanel().player.getPlayerID());
        }
        this.soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(wc.getPlayer().getPlayerID()).getSoundPlayerPanel();
        System.out.println("lcdSoundPlayerPanel = " + soundPlayerPanel);





        super.drop(dtde);
    }

}
