/*
 * Provides the context menu for the waveform view, built from a layout definition by
 * SwingFactory_HC, with this object receiving its item actions. Any item action stores
 * ACTION_SAMPLEPLAYER_SLOT1 as a trigger for the file loaded in the player of waveform row 0, at
 * group A's current sync position. rebuildTriggerMenu reads the triggers stored for that file at a
 * position from the file archive database and lists them in the "action_triggers" submenu.
 */
package com.solvato.widgets.waveform;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class WaveformPopupMenu extends JPopupMenu implements ActionListener {

	private UMWaveformPanel waveformPanel;

	public WaveformPopupMenu(UMWaveformPanel umWaveformPanel) {
		this.waveformPanel = umWaveformPanel;

		SwingFactory_HC.getInstance().createJPopupMenuNew("waveform/popupmenu[@id='waveform']", this, this);

		// Every callback has an empty body, so showing, hiding or cancelling the menu triggers
		// nothing.
		this.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent arg0) {
			}
		});
	}

	private void rebuildTriggerMenu() {
		// The deck is the one owning waveform row 0, looked up by its player ID.
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(waveformPanel.getWaveformManager().getWaveformPanel().getWaveformAt(0).getPlayer().getPlayerID()).getSoundPlayerPanel();
		long position = this.waveformPanel.getWaveformManager().getWaveformPanel().getWaveformForGroup(PlayerGroup.PLAYER_GROUP_A).convertPosition(true,
				waveformPanel.getWaveformManager().getWaveformPanel().getWaveformAt(0).getPlayer().getPlayerID());

		ArrayList<String> triggers = FileArchiveDBHSQL.getInstance().getActionTriggers(sp.getCurrentFile(), position);

		
		JMenu menu = (JMenu) SwingFactory_HC.getInstance().getMenu(this, "action_triggers");
		// Clearing first stops entries from an earlier rebuild from piling up.
		menu.removeAll();

		for (String actionID : triggers) {
			UMMIDIActionsEnum_New action = UMMIDIActionsEnum_New.getActionsByID(actionID);
			// Each entry shows the action's text and has no listener attached, so entries only
			// display the triggers.
			JMenuItem mi = new JMenuItem(action.getText());
			menu.add(mi);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The position is group A's sync position converted by the group A waveform, with the same
		// true flag the rebuild uses.
		long position = this.waveformPanel.getWaveformManager().getWaveformPanel().getWaveformForGroup(PlayerGroup.PLAYER_GROUP_A).convertPosition(true,
				waveformPanel.getWaveformManager().getWaveformPanel().getSyncPosition(PlayerGroup.PLAYER_GROUP_A));
		// The stored action is fixed, whichever menu item fired.
		UMMIDIActionsEnum_New actionID = UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1;
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(waveformPanel.getWaveformManager().getWaveformPanel().getWaveformAt(0).getPlayer().getPlayerID()).getSoundPlayerPanel();
		FileArchiveDBHSQL.getInstance().addActionTrigger(sp.getCurrentFile(), position, actionID.getId());

	}
}
