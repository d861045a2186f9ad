/*
 * Moves the application into the system tray: while the tray icon is shown, the main window is
 * hidden and the icon's menu can quit, restore the window or play the next track. setVisible(true)
 * registers this object as a player listener and adds the icon, hiding the main window only if the
 * icon was added. setVisible(false) removes the listener and shows the window again. Player events
 * of type 1 rewrite the icon's tooltip with the current file's artist, title and display info.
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

public class TrayMode implements PlayerListener
{

    private TrayIcon trayIcon = null;
    private SystemTray tray = null;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    public TrayMode()
    {

        // SystemTray.getSystemTray throws UnsupportedOperationException on platforms without a
        // system tray, so construction fails there.
        tray = SystemTray.getSystemTray();

        ImageIcon icon = new ImageIcon(SolvaTo_GUI.getInstance().getIconImage());

        PopupMenu trayMenu = new PopupMenu();

        // Dispatches on the action commands of the menu items built from the "tray/menu"
        // definition. Any other command is ignored.
        ActionListener trayMenu_AL = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String actionCommand = e.getActionCommand();

                if("quit".equals(actionCommand))
                {
                    // The icon is removed only when quit returns true, so a cancelled quit leaves
                    // the tray as it was.
                    boolean quit = SolvaTo_GUI.getInstance().quit(false);
                    if(quit)
                    {
                        tray.remove(trayIcon);
                    }
                }
                else if("show_solvato".equals(actionCommand))
                {
                    // Removes the icon and shows the main window directly, without going through
                    // setVisible(false).
                    tray.remove(trayIcon);
                    SolvaTo_GUI.getInstance().setVisible(true);
                    SolvaTo_GUI.getInstance().toFront();
                }
                else if("switch_to_minimode".equals(actionCommand))
                {
                    // mini mode is not handled from the tray menu
                }
                else if("next_track".equals(actionCommand))
                {
                    AutoDJManager.getInstance().playNextTrack(null, new Runnable[0]);
                }
            }
        };

        UMSwingFactory_HC.getUMInstance().createPopupMenuNew("tray/menu", trayMenu, trayMenu_AL);

        // Appends each item's shortcut to its label when one is mapped to the item's name. For
        // example, label Quit with shortcut string S becomes "Quit (S)"; an empty shortcut string
        // leaves the label unchanged.
        for(int index = 0; index < trayMenu.getItemCount(); index++)
        {
            MenuItem item = trayMenu.getItem(index);
            String name = item.getName();

            String shortcutString = UMInputMap.getInstance().getShortcutString(name);
            if(shortcutString.length() > 0)
            {
                String text = item.getLabel();
                item.setLabel(text.concat(" (".concat(shortcutString).concat(")")));
            }
        }

        trayIcon = new TrayIcon(icon.getImage(), "SoundDeck", trayMenu);

        trayIcon.setToolTip("Click on the icon to show SoundDeck");
        
        trayIcon.setImageAutoSize(true);

        // An action on the icon itself removes it and calls setVisible(false), which unregisters
        // the listener and shows the main window.
        trayIcon.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                tray.remove(trayIcon);
                setVisible(false);
            }
        });
    }

    public void setVisible(boolean visible)
    {
        if(visible)
        {
            try
            {
                // Registers with priority 0. A PrioException is only printed, and the icon is
                // still added.
                SolvaToEventManager.getInstance().addListener(this, 0);
            }
            catch(PrioException e)
            {
                e.printStackTrace();
            }

            try
            {
                // If adding fails, the listener is removed again and the method returns before
                // hiding the main window, so the window stays visible.
                tray.add(trayIcon);
            }
            catch(AWTException e)
            {
                logger.log(Level.WARNING, "", e);
                SolvaToEventManager.getInstance().removeListener(this);
                return;
            }

            SolvaTo_GUI.getInstance().setVisible(false);
        }
        else
        {
            SolvaToEventManager.getInstance().removeListener(this);
            SolvaTo_GUI.getInstance().setVisible(true);
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent)
    {
        // Only type 1 events change the tooltip. A player with no file resets it to the plain
        // application name.
        if(solvaToEvent.getType() == 1)
        {
            UMFileArchiveFile faf = solvaToEvent.getPlayer().getFile();

            if(faf == null)
            {
                trayIcon.setToolTip("SoundDeck");
            }
            else
            {
                trayIcon.setToolTip("SoundDeck - " + faf.getArtist() + " - " + faf.getTitle() + " (" + faf.getDisplayInfo() + ")");
            }

        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
    {

    }
}
