/*
 * Popup for storing and recalling up to six cue points of the deck's loaded track. The Load and
 * Save submenus hold matching items whose action commands end in the cue number. Before opening,
 * show refreshes the labels from the track's stored times and opens only when a track is loaded.
 * Choosing an item either saves a time through the file archive or moves the deck to a stored
 * point.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.swingcomponents.AntiAliasedPopupMenu;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class CuePointMenu extends AntiAliasedPopupMenu implements ActionListener {

   private JMenu loadMenu;
   private JMenu saveMenu;
   private SoundPlayerPanel deck;
   private Logger logger = Logger.getLogger(this.getClass().getName());

   public CuePointMenu(SoundPlayerPanel deck) {
      this.deck = deck;
      buildItems();
   }

   /**
    * <p>
    * Construct the menu item set.
    * </p>
    */
   private void buildItems() {
      JMenuItem item;

      // add load marks menu

      loadMenu = new JMenu("Load CuePoint");
      loadMenu.addActionListener(this);
      add(loadMenu);

      // add save marks menu

      saveMenu = new JMenu("Save CuePoint");
      saveMenu.addActionListener(this);
      add(saveMenu);

      // Item i of both submenus shares the label "CUE i+1" and a command ending in that digit,
      // such as "save_cue3" for the third.
      for(int i = 0; i < 6; i++) {

         item = new JMenuItem("CUE " + (i + 1) + ": ");
         item.setActionCommand("load_cue" + (i + 1));
         item.addActionListener(this);
         loadMenu.add(item);

         item = new JMenuItem("CUE " + (i + 1) + ": ");
         item.setActionCommand("save_cue" + (i + 1));
         item.addActionListener(this);
         saveMenu.add(item);
      }
   }

   /**
    * <p>
    * Updates the item labels with the cue point times of the loaded track.
    * Returns false if no track is loaded.</p>
    */
   private boolean refreshItemLabels() {

      // Returning false here tells show not to open the menu.
      TrackEntry entry = deck.getLoadedTrack();
      if(entry == null)
         return false;
      String titlePartial;
      long timeMillis;

      // Indexes 0 to 5 here match the zero-based keys that actionPerformed saves under.
      for(int i = 0; i < loadMenu.getItemCount(); i++) {
         titlePartial = "CUE " + (i + 1) + ": ";

         if(entry.getCuePoints().containsKey(i)) {
            timeMillis = (Long) entry.getCuePoints().get(i);
            // Formats minutes, seconds and hundredths, so 83450 ms gives 01:23:45.
            titlePartial += String.format("%02d:%02d:%02d", (timeMillis / 1000 / 60), ((timeMillis / 1000) % 60),
                  ((timeMillis / 10) % 100));

         }
         loadMenu.getItem(i).setText(titlePartial);
         saveMenu.getItem(i).setText(titlePartial);
      }
      return true;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      long time;
      int cuePointNumber;

      // obtain menu-item invocation
      String paramString = e.getActionCommand();
      // The player model's latency value is the time that a save stores.
      time = deck.getPlayerModel().getLatency();
      logger.info("cue_position = " + time);

      if(paramString.indexOf("save_cue") != -1) {
         // The last character of the command is the cue digit, so "save_cue3" maps to key 2; a
         // single character covers the six items.
         cuePointNumber = Integer.parseInt(paramString.substring(paramString.length() - 1)) - 1;
         logger.info("save cue point: " + cuePointNumber);
         boolean success;
         TrackEntry entry = deck.getLoadedTrack();
         success = FileArchive.getInstance().updateFile(entry, cuePointNumber, time);

         if(!success)
            logger.warning("Couldn't save cue point " + time + " for file " + entry);

         // refresh time labels

         refreshItemLabels();
      }
      else {
         cuePointNumber = Integer.parseInt(paramString.substring(paramString.length() - 1)) - 1;

         // An empty slot is ignored and the deck position stays as it is.
         if(deck.getLoadedTrack().getCuePoints().containsKey(cuePointNumber)) {
            time = deck.getLoadedTrack().getCuePoint(cuePointNumber);
            deck.loadCuePoint(time);
         }
      }

      setVisible(false);
   }

   /*
    * (non-Javadoc)
    * @see javax.swing.JPopupMenu
    * #show(java.awt.Component, int, int)
    */
   @Override
   public void show(Component comp, int x, int y) {
      // With no track loaded the popup is not shown at all.
      if(refreshItemLabels())
         super.show(comp, x, y);
   }

}
