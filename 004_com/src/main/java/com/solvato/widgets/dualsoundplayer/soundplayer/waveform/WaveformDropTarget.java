/*
 * Routes a file dropped on a waveform panel to the sound player of the player group under the
 * cursor. The drop's Y position selects a waveform control, and that control's player group (A or
 * B) picks the active multi sound player of the same group. The sound player panel for that
 * player's ID is stored in the inherited soundPlayerPanel field, and the superclass drop then
 * handles the transfer. A panel that is not a UMWaveformPanel makes every drop be rejected.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.waveformcontrol.swing.SwingWaveformControl;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.HeadlessException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

/**
 * PlayerDropTarget for a waveform panel; a drop goes to the sound player
 * of the player group below the drop location.
 */
public class WaveformDropTarget extends PlayerDropTarget implements DropTargetListener {

    /**
     * Stays null when the constructor gets any other component type, which makes drop reject
     * everything.
     */
    private UMWaveformPanel waveformPanel;

    public WaveformDropTarget(JComponent comp) throws HeadlessException {
        // No sound player panel is fixed here; drop sets soundPlayerPanel for each drop before
        // delegating.
        super(null);
        if (comp instanceof UMWaveformPanel) {
            waveformPanel = (UMWaveformPanel) comp;
        } else {
            logger.warning("No WaveformDropTarget!");
        }
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        if(waveformPanel == null) {
            dtde.rejectDrop();
            return;
        }
        
        // Only the vertical drop position is used, so waveform controls are told apart by their
        // height in the panel.
        PlayerGroup group = waveformPanel.getWaveformControl().getPlayer().getWaveformControlAt((int)dtde.getLocation().getY()).getPlayer().getPlayerGroup();
        SwingWaveformControl wc = null;
        
        if(group == PlayerGroup.PLAYER_GROUP_A) {
            wc = (SwingWaveformControl) waveformPanel.getWaveformControl().getPlayer().getWaveformControlFor(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getSoundPlayerPanel().getPlayer());
        }else if(group == PlayerGroup.PLAYER_GROUP_B) {
            wc = (SwingWaveformControl) waveformPanel.getWaveformControl().getPlayer().getWaveformControlFor(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getSoundPlayerPanel().getPlayer());
        }
        
        // The inherited field is set before super.drop so the superclass delivers the drop to this
        // player's panel.
        this.soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(wc.getPlayer().getPlayerId()).getSoundPlayerPanel();
        System.out.println("lcdSoundPlayerPanel = " + soundPlayerPanel);
        super.drop(dtde);
    }
}
