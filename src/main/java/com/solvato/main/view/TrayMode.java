/*
 * Replaces the main window with a system-tray icon while tray mode is active. The constructor
 * builds the tray popup menu from the swing factory's "tray/menu" definition, adds each item's
 * keyboard shortcut to its label, and wires the menu commands and the icon click. setVisible(true)
 * registers this object for player events, adds the icon and hides the main window;
 * setVisible(false) unregisters it and shows the main window again. While registered,
 * playerStateChanged keeps the icon tooltip set to the currently loaded file.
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

/**
 * Class to show the main window only in the tray of the os.
 * 
 */
public class TrayMode implements PlayerListener {

   /**
    * Created once in the constructor and reused, so the icon can be removed from and added to the
    * tray repeatedly.
    */
   TrayIcon trayIcon = null;

   SystemTray tray = null;

   private Logger logger = Logger.getLogger(this.getClass().getName());

   public TrayMode() {

      // SystemTray.getSystemTray throws UnsupportedOperationException on platforms without a tray.
      tray = SystemTray.getSystemTray();
      ImageIcon icon = new ImageIcon(SolvaTo_GUI.getInstance().getIconImage());

      PopupMenu trayMenu = new PopupMenu();

      ActionListener trayMenuListener = new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // Dispatches on the menu item's action command string; unknown commands do nothing.
            String action = e.getActionCommand();
            if ("quit".equals(action)) {
               // The icon is removed only if quit returns true, so a cancelled quit leaves the
               // tray icon in place.
               if (SolvaTo_GUI.getInstance().quit(false)) {
                  tray.remove(trayIcon);
               }
            } else if ("show_solvato".equals(action)) {
               // Removes the icon, then shows the main window and brings it to the front.
               tray.remove(trayIcon);
               SolvaTo_GUI.getInstance().setVisible(true);
               SolvaTo_GUI.getInstance().toFront();
            } else if ("switch_to_minimode".equals(action)) {
               // nothing to do
            } else if ("next_track".equals(action)) {
               AutoDJManager manager = AutoDJManager.getInstance();
               manager.logger.info("startAndFadeToNextSong");
               manager.startNextFile();
               SoundPlayerPanel player = AutoDJManager.getActivePanel();
               UMStateFlag[] flags = new UMStateFlag[] { new UMStateFlag(2, true) };
            }
         }
      };

      UMSwingFactory_HC.getUMInstance().createPopupMenuNew("tray/menu", trayMenu, trayMenuListener);

      // finally add the shortcut info
      for (int idx = 0; idx < trayMenu.getItemCount(); idx++) {
         MenuItem mi = trayMenu.getItem(idx);
         String nameAction = mi.getName();

         // Empty key text leaves the label unchanged; otherwise a label "Quit" with key text
         // "Ctrl+Q" becomes "Quit (Ctrl+Q)".
         String keyText = UMInputMap.getInstance().getKeyTextForAction(nameAction);
         if (keyText.length() > 0) {
            // create a label element
            String label = mi.getLabel();
            mi.setLabel(label.concat(" (").concat(keyText).concat(")"));
         }
      }

      trayIcon = new TrayIcon(icon.getImage(), "DeckStudio", trayMenu);
      String toolTip = "Click on the icon to show DeckStudio";
      trayIcon.setToolTip(toolTip);
      // Scales the image to whatever size the tray uses.
      trayIcon.setImageAutoSize(true);

      trayIcon.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // Clicking the icon removes it; setVisible(false) then unregisters this object and
            // restores the main window.
            tray.remove(trayIcon);
            setVisible(false);
         }
      });
   }

   public void setVisible(boolean visible) {
      if (visible) {
         try {
            // This object registers with priority 0 before the icon is added.
            SolvaToEventManager.getInstance().addListener(this, 0);
         } catch (PrioException e) {
            e.printStackTrace();
         }

         try {
            tray.add(trayIcon);
         } catch (AWTException e1) {
            logger.log(Level.WARNING, "", e1);
            SolvaToEventManager.getInstance().removeListener(this);
            return;
         }
         SolvaTo_GUI.getInstance().setVisible(false);
      } else {
         SolvaToEventManager.getInstance().removeListener(this);
         SolvaTo_GUI.getInstance().setVisible(true);
      }
   }

   @Override
   public void playerStateChanged(SolvaToEvent event) {
      // Only event type 1 updates the tooltip; all other events are ignored.
      if (event.eventType == 1) {
         SoundPlayerPanel panel = event.soundPlayer;
         UMFileArchiveFile loadedSound = panel.loadedSoundFile;
         // With no loaded file the tooltip is the bare name; otherwise artist, title and formatted
         // length are appended to it.
         if (loadedSound == null) {
            trayIcon.setToolTip("DeckStudio");
         } else {
            trayIcon.setToolTip("DeckStudio - " + loadedSound.getArtist() + " - " + loadedSound.getTitle() + " (" + loadedSound.getFormattedLength() + ")");
         }
      }
   }

   /**
    * Events that arrive through this method are ignored.
    */
   @Override
   public void playerStateChangedNew(SolvaToEvent_IF event) {
   }
}
