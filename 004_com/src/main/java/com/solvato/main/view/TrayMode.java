/*
 * Swaps the main window for a system tray icon: setVisible(true) subscribes to player events, adds
 * the icon and hides SolvaTo_GUI, while setVisible(false) unsubscribes and shows the window again.
 * The icon's popup menu comes from the "tray/menu" definition, and its commands quit, restore the
 * window or skip to the next track. playerStateChanged keeps the tooltip in step with the loaded
 * track.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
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
	
	private TrayIcon ti = null;
	private SystemTray tray = null;
	private Logger logger = Logger.getLogger(getClass().getName());
	
	public TrayMode() {
		// getSystemTray throws UnsupportedOperationException on platforms without a tray, so
		// construction fails there.
		tray = SystemTray.getSystemTray();
		
		ImageIcon i = new ImageIcon(SolvaTo_GUI.getInstance().getIconImage());

		PopupMenu trayMenu = new PopupMenu();
		
		ActionListener trayMenu_AL = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String actionCommand = e.getActionCommand();
				
				if("quit".equals(actionCommand)) {
					// The icon is removed only when quit returns true, so a cancelled quit leaves
					// it in the tray.
					boolean quit = SolvaTo_GUI.getInstance().quit(false);
					if(quit) {
						tray.remove(ti);
					}
				}
				else if("show_solvato".equals(actionCommand)) {
					tray.remove(ti);
					SolvaTo_GUI.getInstance().setVisible(true);
					SolvaTo_GUI.getInstance().toFront();
				}
				else if("switch_to_minimode".equals(actionCommand)) {
					// do nothing here
				}
				else if("next_track".equals(actionCommand)) {
					// Starts the next song with a null argument.
					AutoDJManager.getInstance().startAndFadeToNextSong(null);
				}
			}
		};
		
		
		// Create the menu		
		UMSwingFactory_HC.getUMInstance().createPopupMenuNew("tray/menu", trayMenu, trayMenu_AL);
		
		
		// Append the shortcuts to the item labels
		for(int in = 0; in < trayMenu.getItemCount(); in++) {
			MenuItem item = trayMenu.getItem(in);
			String name = item.getName();
			// The item's name is the lookup key; for a label "Next" with shortcut text "Ctrl+N",
			// the new label becomes "Next (Ctrl+N)", and an empty shortcut leaves the label
			// unchanged.
			String shortcutString = UMInputMap.getInstance().getShortcutText(name);
			if (shortcutString.length() > 0) {
				String text = item.getLabel();
				item.setLabel(text.concat(" (".concat(shortcutString).concat(")")));
			}
		}

		
		ti = new TrayIcon(i.getImage(), "SolvaTo", trayMenu);
		ti.setToolTip("Click on the icon to show SolvaTo");
		ti.setImageAutoSize(true);
		// An action on the icon removes it and calls setVisible(false), which unsubscribes and
		// shows the main window.
		ti.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tray.remove(ti);
				setVisible(false);
			}
		});
	}
	
	public void setVisible(boolean state) {
		if(state) {
			try {
				// The listener is registered at priority 0 before the icon is added; if tray.add
				// fails it is removed again and the main window stays visible.
				SolvaToEventManager.getInstance().addPlayerListener(this, 0);
			} catch (PrioException e) {
				e.printStackTrace();
			}
			
			try {
				tray.add(ti);
			} catch (AWTException e) {
				logger.log(Level.WARNING, "", e);
				SolvaToEventManager.getInstance().removePlayerListener(this);
				return;
			}
			
			SolvaTo_GUI.getInstance().setVisible(false);
		}
		else { // setVisible(false)
			SolvaToEventManager.getInstance().removePlayerListener(this);
			
			SolvaTo_GUI.getInstance().setVisible(true);
		}
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Show the loaded track in the tooltip
		if (solvaToEvent.getEventType() == 1) {
			UMFileArchiveFile faf = solvaToEvent.getPlayer().getLoadedFile();
			
			if(faf == null) {
				ti.setToolTip("SolvaTo");
			}
			else {
				ti.setToolTip("SolvaTo - " + faf.getArtist() + " - " + faf.getTitle() + " (" + faf.getDurationText() + ")");
			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
	
}
