/*
 * Moves the main window into a system tray icon and back, and shows the current track in the
 * icon's tooltip. The constructor builds the tray menu from the "tray/menu" definition, appends
 * keyboard shortcuts to item labels and creates the icon, but adds nothing to the tray.
 * setVisible(true) registers for player events, adds the icon and hides the main window;
 * setVisible(false) unregisters and shows the main window again. Clicking the icon removes it and
 * calls setVisible(false).
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class TrayMode implements PlayerListener {

	TrayIcon trayIcon = null;
	SystemTray tray = null;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public TrayMode() {
		// getSystemTray throws UnsupportedOperationException on platforms without a tray, so
		// construction fails there.
		tray = SystemTray.getSystemTray();

		ImageIcon icon = new ImageIcon(SolvaTo_GUI.getInstance().getIconImage());

		PopupMenu trayMenu = new PopupMenu();

		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				String action = e.getActionCommand();

				boolean b;

				// The icon is removed only if quit reports success, so a cancelled quit leaves it
				// in the tray.
				if ("quit".equals(action)) {
					b = SolvaTo_GUI.getInstance().quit(false);
					if (b)
						tray.remove(trayIcon);
				} else if ("show_solvato".equals(action)) {
					tray.remove(trayIcon);
					SolvaTo_GUI.getInstance().setVisible(true);
					SolvaTo_GUI.getInstance().toFront();
				} else if ("switch_to_minimode".equals(action)) {

				} else if ("next_track".equals(action)) {
					AutoDJManager manager = AutoDJManager.getInstance();
					manager.logger.info("startAndFadeToNextSong");
					manager.setPaused(false);
					SoundPlayerPanel player = manager.soundPlayer;
					UMStateFlag[] flags = new UMStateFlag[1];
					flags[0] = new UMStateFlag(2, true);
				}
			}
		};

		UMSwingFactory_HC.getUMInstance().createPopupMenuNew("tray/menu", trayMenu, actionListener);

		for (int i = 0; i < trayMenu.getItemCount(); i++) {
			MenuItem menuItem = trayMenu.getItem(i);
			String n = menuItem.getName();
			String ks = UMInputMap.getInstance().getShortcutString(n);
			// Items without a shortcut keep their label; otherwise, for example, "Quit" with
			// shortcut "Ctrl+Q" becomes "Quit (Ctrl+Q)".
			if (ks.length() > 0) {
				String s = menuItem.getLabel();
				s = s.concat(" (" + ks + ")");
				menuItem.setLabel(s);
			}
		}
		trayIcon = new TrayIcon(icon.getImage(), "SolvaTo", trayMenu);
		trayIcon.setToolTip("Click on the icon to show SolvaTo");
		trayIcon.setImageAutoSize(true);
		trayIcon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tray.remove(trayIcon);
				// Goes through setVisible(false) so the player listener is removed as the main
				// window reappears.
				TrayMode.this.setVisible(false);
			}
		});
	}

	public void setVisible(boolean state) {
		if (state) {
			try {
				// Registers before the icon is added; if adding the icon fails, the listener is
				// removed again below.
				SolvaToEventManager.getInstance().addPlayerListener(this, 0);
			} catch (PrioException e) {
				e.printStackTrace();
			}
			try {
				tray.add(trayIcon);
			} catch (AWTException e) {
				logger.log(Level.WARNING, "", e);
				// After a failed add, the method returns with the main window still visible.
				SolvaToEventManager.getInstance().removePlayerListener(this);
				return;
			}
			// Reached only when the icon was added, so the main window is hidden only while the
			// tray icon exists.
			SolvaTo_GUI.getInstance().setVisible(false);
		} else {
			SolvaToEventManager.getInstance().removePlayerListener(this);
			SolvaTo_GUI.getInstance().setVisible(true);
		}

	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		UMFileArchiveFile soundFile;
		// Only event type 1 updates the tooltip. No loaded file resets it to the plain name;
		// otherwise it reads e.g. "SolvaTo - Artist - Title (3:45)".
		if (solvaToEvent.eventType == 1) {
			soundFile = solvaToEvent.soundPlayer.loadedSoundFile;
			if (soundFile == null)
				trayIcon.setToolTip("SolvaTo");
			else
				trayIcon.setToolTip("SolvaTo - " + soundFile.getArtist() + " - " + soundFile.getTitle() + " (" + soundFile.getDurationString() + ")");
		}

	}
}
