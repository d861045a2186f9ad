/*
 * Provides the ticker popup menu of a player's LCD screen. It is built from a menu definition
 * path, and its single handled action, "unload_player", unloads the player subject to two
 * preference checks. Any click hides the menu.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LCDTickerMenu extends MyUMJPopupMenu implements ActionListener {

	private LCDScreen lcdScreen;

	public LCDTickerMenu(LCDScreen lcdScreen) {
		super();
		this.lcdScreen = lcdScreen;
		create();
		initConfigure();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Component src = (Component) evt.getSource();
		String name = src.getName();

		if ("unload_player".equals(name)) {
			SoundPlayerPanel player = lcdScreen.getPlayerPanel();
			boolean isPlaying = player.player.isPlaying();
			// Unloading goes ahead when the player is stopped, or when the preference that
			// restricts loading to stopped players is off.
			if (!isPlaying || !(SystemPreferences.getInstance()
					.sp_isLoadTracksOnlyIfPlayerIsStopped())) {
				// confirm starts at 0 so that, with the confirmation preference off, the unload
				// proceeds without a dialog. With the dialog shown, only a result of 0 proceeds.
				int confirm = 0;
				if (SystemPreferences.getInstance().isShowPlayerInterruptConfirmation()) {
					confirm = lcdScreen.getPlayerPanel().confirmLoad(null);
				}
				
				if (confirm == 0) {
					if (lcdScreen.getPlayerPanel().player.getPlayerID() == 1 ||
					    lcdScreen.getPlayerPanel().player.getPlayerID() == 2) {						
						WidgetManager wm = WidgetManager.getInstance();						
						PlayListTable_AC waitList =(PlayListTable_AC) wm.waitListWidget.waitListPanel.waitListTable;
						waitList.indexOfPlayListFile(lcdScreen.getPlayerPanel().loadedSoundFile);
					}
					lcdScreen.getPlayerPanel().unloadPlayer();
				}
			}
		}
		setVisible(false);
	}

	@Override
	public void create() {
		MenuFactory mf = MenuFactory.getInstance();
		mf.createJPopupMenuNew("soundplayer/lcd/popupmenu[@id='ticker']", this, this);
	}
	
	@Override
	protected void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();
	}
	
	@Override
	protected void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}
	
	@Override
	protected void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}
}
