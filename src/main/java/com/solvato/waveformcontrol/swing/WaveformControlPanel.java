/*
 * Places a WaveformPanel built from four players in one row between its action-trigger button
 * panel and its zoom panel, and uses the group A controller's background colour. Replacing player
 * A or B and changing the enabled state are passed straight through to the WaveformPanel.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.waveformcontrol.core.WaveformSetting;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WaveformControlPanel extends JPanel
{
    private WaveformSetting waveformSettings;
    public WaveformPanel waveformPanel;

    public WaveformControlPanel(PlayerFmod4 player1, PlayerFmod4 player2, PlayerFmod4 player3, PlayerFmod4 player4)
    {
        setOpaque(true);
        // Three columns with no insets or gaps; only the middle one fills and grows, so the
        // waveform takes all spare width, and the single row fills vertically.
        this.setLayout(new MigLayout("flowx, insets 0 0 0 0, gap 0", "[][fill,grow][]", "[grow,fill]"));

        waveformPanel = new WaveformPanel (player1, player2, player3, player4);

        // Added in column order, so the button panel sits left, the waveform in the middle and the
        // zoom panel on the right.
        this.add (waveformPanel.actionTriggerButtonPanel);
        this.add (waveformPanel);
        this.add (waveformPanel.zoomPanel);

        // Only the group A controller's settings are read, and only for the background colour.
        waveformSettings = waveformPanel.getWaveformControllerByGroup(PlayerGroups.PLAYER_GROUP_A).getSettings();
        setBackground(waveformSettings.backgroundColor);
    }

    public final void setPlayerA(PlayerFmod4 playerA)
    {
        this.waveformPanel.setPlayerA(playerA);
    }

    public final void setPlayerB(PlayerFmod4 playerB)
    {
        this.waveformPanel.setPlayerB(playerB);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        waveformPanel.setEnabled(enabled);
    }
}
