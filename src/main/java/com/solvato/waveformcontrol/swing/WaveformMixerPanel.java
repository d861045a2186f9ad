/*
 * Places a WaveformPanel between its trigger-button panel and its zoom panel in one row, and
 * passes player changes and enabled state on to it.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.waveformcontrol.core.WaveformSetting;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WaveformMixerPanel extends JPanel {

	private WaveformSetting settings; 
	public WaveformPanel waveformPanel;

	public WaveformMixerPanel (PlayerFmod4 player1, PlayerFmod4 player2, PlayerFmod4 player3, PlayerFmod4 player4) {
		super();
		setOpaque(true);

		// Three columns where only the middle one, the waveform, grows and fills; the single row
		// grows and fills, with no insets or gaps.
		setLayout(new MigLayout("flowx, insets 0 0 0 0, gap 0",
				"[][fill,grow][]",
				"[grow,fill]"
				));

		waveformPanel = new WaveformPanel(player1, player2, player3, player4);	       
		add(waveformPanel.actionTriggerButtonPanel);
		add(waveformPanel);
		add(waveformPanel.zoomPanel);
		// The panel background comes from the group A controller's settings.
		settings = waveformPanel.getWaveformControllerByGroup(PlayerGroups.PLAYER_GROUP_A).getSettings();
		setBackground(settings.backgroundColor);
	}

	public final void setPlayerA(PlayerFmod4 player) {
		waveformPanel.setPlayerA(player);
	}

	public final void setPlayerB(PlayerFmod4 player) {
		waveformPanel.setPlayerB(player);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled); 
		waveformPanel.setEnabled(enabled);
	}
}
