/*
 * Routes a drop on the shared waveform display to the sound player panel of the matching player
 * group. The drop's vertical position picks the waveform controller under the cursor. That
 * controller's player group, A or B, selects the group's currently active multi sound player. That
 * player's ID then finds its controller and, through the manager, its sound player panel. The
 * panel is stored in the inherited soundPlayerPanel field before the superclass drop handling
 * runs.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.waveformcontrol.swing.WaveformController;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.HeadlessException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Drop target on the waveform that hands the drop to the sound player panel
 * of the player whose waveform lies under the drop location.
 */
public class WaveformDropTarget extends PlayerDropTarget implements DropTargetListener {
	private UMWaveformPanel waveformPanel = null;

	public WaveformDropTarget(UMWaveformPanel waveformPanel) throws HeadlessException {
		// No target panel is known when the target is built, so none is passed up; the panel is
		// chosen anew on each drop.
		super(null);
		this.waveformPanel = (UMWaveformPanel) waveformPanel;

	}

	@Override
	public void drop(DropTargetDropEvent dtde) {

		if (this.waveformPanel == null) {
			dtde.rejectDrop();
			return;
		}

		int yPosition = (int) dtde.getLocation().getY();

		// Only the y coordinate is used, since controllers are looked up by vertical position on
		// the waveform.
		PlayerGroups playerGroup = waveformPanel.waveformComponent.waveformPanel.getControllerAt(yPosition).getPlayer().getPlayerGroups();


		WaveformController controller = null;
		// The controller under the cursor only supplies the group; the drop goes to that group's
		// active player, which need not be the player under the cursor.
		if(playerGroup == PlayerGroups.PLAYER_GROUP_A){
			String playerID=MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getSoundPlayerPanel().player.getPlayerID();
			controller = (WaveformController) waveformPanel.waveformComponent.waveformPanel.getControllerByPlayerID(playerID);
		}else if(playerGroup == PlayerGroups.PLAYER_GROUP_B){
			String playerID=MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getSoundPlayerPanel().player.getPlayerID();
			controller = (WaveformController) waveformPanel.waveformComponent.waveformPanel.getControllerByPlayerID(playerID);
		}

		SoundPlayerPanel lcdSoundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(controller.getPlayer().getPlayerID()).getSoundPlayerPanel();

		// The inherited field is overwritten on every drop, so it holds the panel chosen for the
		// latest drop.
		soundPlayerPanel = lcdSoundPlayerPanel;

		System.out.println("lcdSoundPlayerPanel = " + lcdSoundPlayerPanel);
        super.drop(dtde);
    }
}
