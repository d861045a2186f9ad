/*
 * Responds to an item state change on a mini player panel by switching the main view and, when
 * that panel's active-miniplayer toggle is on, asking its player to refresh. With both multiplayer
 * mode and waitlist mode enabled, it resets the cell states and calls show_Playlist(false);
 * otherwise it shows the panel's multi sound player panel. The refresh event is stored on the
 * panel before the shared event manager fires it.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.SolvaToPanel;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;

public class MiniSoundPlayerPanel$1 implements ItemListener {

    private MiniSoundPlayerPanel panel;

    public MiniSoundPlayerPanel$1(MiniSoundPlayerPanel this$0) {
        // A null panel fails here with a NullPointerException instead of failing later inside
        // itemStateChanged.
        Objects.requireNonNull(this$0);
        panel = this$0;
    }

    @Override
    public void itemStateChanged(ItemEvent arg0) {

        MiniSoundPlayerPanel that = panel;

        MiniSoundPlayerPanel miniToHide = that.multiSoundPlayerPanel.getMiniSoundPlayerPanel();

        SolvaToPanel solvaToPanel = SolvaTo_GUI.getInstance().getSolvaToPanel();

        if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() && SystemPreferences.getInstance().isWaitlistMode()) {
            solvaToPanel.reset_CellStates();
            solvaToPanel.show_Playlist(false);
        } else {
            solvaToPanel.show_MultiSoundPlayerPanel(miniToHide.multiSoundPlayerPanel);
        }

        if (miniToHide.miniSoundPlayerPanelController.activeMiniplayerButtton.isSelected()) {
            MultiSoundPlayerManager mspm = MultiSoundPlayerManager.getInstance();

            MultiSoundPlayerPanel sppBSRefresh =
                    mspm.getMultiSoundPlayerPanelByPlayerID(that.playerID);

            that.event_barsearch_refresh
                    = new SolvaToEvent(sppBSRefresh.getSoundPlayerPanel(), 45);

            SolvaToEventManager.getInstance().fireEvent(that.event_barsearch_refresh);
        }
    }
}
