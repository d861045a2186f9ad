/*
 * Builds the extras section of the setup dialog. Its sub-navigation has user management, support
 * and miscellaneous buttons, and each one builds its card lazily on the first click and then shows
 * it through setCardPanel. The miscellaneous card offers several tools: waveform-cache clearing
 * with a file count and size computed on a worker thread, an optional transfer-cache button, a
 * MusicChecker launcher, and preference reset, import, export and data-directory buttons.
 * applyChanges saves the user management panel if it was built and returns the prefsChanged flag.
 * cancelChanges and readState refresh whichever panel exists, and setupUI clicks the support
 * button so the support card shows first.
 */
package com.solvato.options;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.cache.CryptCache;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.musicchecker.MusicChecker;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.usermanagement.UserManagementPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.util.HC_Persistence;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.WaveformCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JPanel;

import model.playernative.gotcha.GFeature;

import org.jdesktop.swingx.JXPanel;

public class ExtraOptions extends AbstractOptions implements ActionListener {

   private SystemPreferences preferences;
   private UMSwingFactory_HC swingFactory;
   private UMSupportPanel supportPanel;
   private CardPanel supportCard;
   private CardPanel miscCard;
   private SubnaviButton supportButton;
   private SubnaviButton miscButton;
   private UMJLabel cacheInfoLabel;
   private SetupDialog setupDialog;

   public final static String SUPPORT_ID = "support";

   public final static String MISC_ID = "misc";
   public final static String REMOTE_CONTROL_ID = "remotecontrol";

   public final static String USER_MANAGEMENT_ID = "usermanagement";
   private SubnaviButton userManagementButton;
   private CardPanel userManagementCard;
   private UserManagementPanel userManagementPanel;

   /**
    * Set by resetPreferences2, and by importPreferences2 when a file was chosen, then returned by
    * applyChanges. Nothing in this class sets it back to false.
    */
   private boolean prefsChanged;

   public ExtraOptions(SetupDialog setupDialog) {
    this.setupDialog = setupDialog;
    swingFactory = UMSwingFactory_HC.getUMInstance();
    preferences = SystemPreferences.getInstance();
   }

   /**
    * Every button in this class has its own anonymous listener, so nothing reaches this method
    * from them.
    */
   @Override
   public void actionPerformed(ActionEvent ae) {

   }

   @Override
   public boolean applyChanges() {
      // The user management panel is saved before the flag is returned, so its edits are stored on
      // every apply whether or not preferences changed.
      saveUserManagement();
      return prefsChanged;
   }

   public void saveUserManagement() {
      // The panel stays null until the user management card has been opened once, so an unvisited
      // card saves nothing.
      if (userManagementPanel != null)userManagementPanel.saveAll();
   }

   @Override
   public void cancelChanges() {
      readState();
   }

   @Override
   public void readState() {
      // Only one panel is refreshed. Once the support panel exists, the user management panel is
      // left alone here even if it was also built.
      if (supportPanel != null) {
         supportPanel.refresh();
      } else if (userManagementPanel != null) {
         userManagementPanel.selectDefaultRow();
      }
   }

   @Override
   protected UMSubNavi createSubnavi() {
      // User Management
      userManagementButton = new SubnaviButton(USER_MANAGEMENT_ID, swingFactory.createMessageNew("setup/extras/userManagement/jbutton[@id='userManagement']/text"));
      userManagementButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            // Permission is checked at click time, not when the button is created. Without
            // EDIT_USER_PREFERENCES the click does nothing and the current card stays visible.
            if (RightsManager.getInstance().isPermitted(Right.EDIT_USER_PREFERENCES)) {
               initUserManagementCard();
               setCardPanel(userManagementCard);
            }
         }
      });
      // Support
      supportButton = new SubnaviButton(SUPPORT_ID, swingFactory.createMessageNew("setup/extras/jbutton[@id='support']/text"));
      if (!(NativeAudioPlayer.isFeatureAvailable(4))) {
      }
      supportButton.addActionListener(new ActionListener() {
         // Support

         @Override
         public void actionPerformed(ActionEvent ae) {
            initSupportCard();
            setCardPanel(supportCard);
         }
      });
     // End Support

      miscButton = new SubnaviButton(MISC_ID, swingFactory.createMessageNew("setup/extras/misc/jbutton[@id='misc']/text"));
      miscButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            initMiscCard();
            setCardPanel(miscCard);
         }
      });

      // The superclass creates the navigation container, and the buttons are added afterwards in
      // the order they appear on screen.
      UMSubNavi subnavi = super.createSubnavi();

      // The user management button appears only when the native player reports the rights
      // management feature. The support and misc buttons are always added.
      if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
         subnavi.addButton(userManagementButton);
      }
      subnavi.addButton(supportButton);
      subnavi.addButton(miscButton);
      return subnavi;
   }

   private void initUserManagementCard() {
      // Lazy-build guard: a repeat click reuses the existing card and panel, so user edits in the
      // panel survive switching cards.
      if (userManagementCard != null)return;
      userManagementCard = new CardPanel(this);
      userManagementCard.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
      userManagementPanel = new UserManagementPanel();
      userManagementCard.add(userManagementPanel);
   }

   private void initSupportCard() {
      if (supportCard != null)return;
      supportCard = new CardPanel(this);
      supportCard.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
      supportPanel = new UMSupportPanel();
      supportCard.add(supportPanel, "");
   }

   /**
    * Unlike the other two cards, the row spec is "[]" rather than grow, so the misc content keeps
    * its preferred height.
    */
   private void initMiscCard() {
      if (miscCard != null)return;
      miscCard = new CardPanel(this);
      miscCard.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow]", "[]"));

      miscCard.add(createMiscPanel());
   }

   /**
    * Returns three titled groups (caching, tools, preferences) stacked vertically in one
    * transparent panel.
    */
   private Component createMiscPanel() {
      JPanel p_clearWFCache = new JPanel(new MyMigLayout("insets 0, flowx", "", ""));
      p_clearWFCache.setOpaque(false);
      p_clearWFCache.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/extras/misc/border[@id='caching']/text"), p_clearWFCache));
      // Clear Cache
      UMJButton b_clear = new UMJButton("Clear Cache");
      swingFactory.updateJButtonNew(b_clear, "setup/extras/misc/jbutton[@id='clear_cache']");
      b_clear.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            clearCache();
         }
      });
      // The label must exist before updateCacheInfo below starts the worker thread, because
      // computeCacheSize writes to it.
      cacheInfoLabel = new UMJLabel();
      cacheInfoLabel.setForeground(new Color(10066329));
      cacheInfoLabel.setFont(cacheInfoLabel.getFont().deriveFont(10f));
      p_clearWFCache.add(b_clear);
      p_clearWFCache.add(cacheInfoLabel);
      updateCacheInfo();
      // Clear Transfercache

      if (preferences.fa_isMultiInstanceMode()) {
         // The transfer cache button is only shown in multi-instance mode and on an instance that
         // is not the server.
         if (!preferences.fa_isServerInstance()) {
            UMJButton b_clearTransferCache = new UMJButton("Clear Transfer Cache");
            swingFactory.updateJButtonNew(b_clearTransferCache, "setup/extras/misc/jbutton[@id='clear_transfer_cache']");
            b_clearTransferCache.addActionListener(new ActionListener() {
               @Override
               public void actionPerformed(ActionEvent ae) {
                  clearTransferCache();
               }
            });
            // "newline" puts this button on its own row below the clear button and the cache
            // label.
            p_clearWFCache.add(b_clearTransferCache, "newline");
         }
      }

      JPanel pTools = new JPanel(new MyMigLayout("ins 0", "", ""));
      pTools.setOpaque(false);
      pTools.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/extras/misc/border[@id='tools']/text"), pTools));
      // Start MusicChecker
      UMJButton b_musicChecker = new UMJButton("Start MusicChecker");
      swingFactory.updateJButtonNew(b_musicChecker, "setup/extras/misc/jbutton[@id='start_musicchecker']");
      b_musicChecker.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            startMusicChecker();
         }
      });
      // End Start MusicChecker
      pTools.add(b_musicChecker);

      JPanel pPreferences = new JPanel(new MyMigLayout("ins 0", "", ""));
      pPreferences.setOpaque(false);
      pPreferences.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/extras/misc/border[@id='preferences']/text"), pPreferences));
      // Reset Preferences
      UMJButton b_resetPrefs = new UMJButton("Reset Preferences");
      swingFactory.updateJButtonNew(b_resetPrefs, "setup/extras/misc/jbutton[@id='reset_preferences']");
      b_resetPrefs.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            resetPreferences2();
         }
      });
      // End Reset Preferences
      // Import Preferences
      UMJButton b_importPrefs = new UMJButton("Import Preferences");
      swingFactory.updateJButtonNew(b_importPrefs, "setup/extras/misc/jbutton[@id='import_preferences']");
      b_importPrefs.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            importPreferences2();
         }
      });
      // End Import Preferences
      // Export Preferences
      UMJButton b_exportPrefs = new UMJButton("Export Preferences");
      swingFactory.updateJButtonNew(b_exportPrefs, "setup/extras/misc/jbutton[@id='export_preferences']");
      b_exportPrefs.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            exportPreferences2();
         }
      });
      // End Export Preferences

      UMJButton b_showSolvaToDataDirectory = new UMJButton("Data-Verzeichnis anzeigen");
      swingFactory.updateJButtonNew(b_showSolvaToDataDirectory, "setup/extras/misc/jbutton[@id='show_data_directory']");
      b_showSolvaToDataDirectory.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent ae) {
            openDataDirectory();
         }
      });

      pPreferences.add(b_resetPrefs);
      pPreferences.add(b_importPrefs);
      // "wrap" ends the first row after the three reset, import and export buttons, so the data
      // directory button sits alone on a second row.
      pPreferences.add(b_exportPrefs, "wrap");
      pPreferences.add(b_showSolvaToDataDirectory);

      JXPanel panel = new JXPanel();
      panel.setOpaque(false);
      // flowy stacks the caching, tools and preferences groups top to bottom, each growing to the
      // full width.
      panel.setLayout(new MyMigLayout("insets 0, flowy", "[fill,grow]", "[]"));
      panel.add(p_clearWFCache, "grow");
      panel.add(pTools, "grow");
      panel.add(pPreferences, "grow");
      return panel;
   }

   private void exportPreferences2() {
      JNativeFileChooser fc = new JNativeFileChooser(setupDialog.getFrame(), null, true, false);
      fc.setFileFilter(FilenameExtensionFilterEnum.XML.fileFilter);
      // The returned file only serves as the cancel check. The path that is actually exported
      // comes from getSelectedFileWithExtension.
      File file = fc.showSaveDialog();
      if (file != null) {
         file = fc.getSelectedFileWithExtension();
         SystemPreferences.getInstance().exportPreferences(file);
      }
   }

   private void importPreferences2() {
      JNativeFileChooser fc = new JNativeFileChooser(setupDialog.getFrame(), null, false, false);
      fc.setFileFilter(FilenameExtensionFilterEnum.XML.fileFilter);
      // The dialog's return value is ignored. A null from getSelectedFile is treated as a cancel.
      fc.showOpenDialog();
      File file = fc.getSelectedFile();
      if (file != null) {
         SystemPreferences.getInstance().importPreferences(file);
         prefsChanged = true;
      }

      // This runs even when the dialog was cancelled. After an import, the dialog's pages re-read
      // their state from the preferences.
      setupDialog.readStates();
   }

   private void openDataDirectory() {
      // Opening the explorer runs on its own thread, so the Swing event thread is not held while
      // the native call runs.
      Thread t = new Thread() {
         @Override
         public void run() {
            Native_HC.openFileInExplorer(SystemPreferences.getInstance().getAppDataDirectory());
         }
      };
      t.start();
   }

   private void resetPreferences2() {
      SystemPreferences.getInstance().resetPreferences();
      // All pages re-read their state right after the reset, so they show the default values
      // before the user applies.
      setupDialog.readStates();
      prefsChanged = true;
   }

   private void startMusicChecker() {
      MusicChecker musicChecker = new MusicChecker(Swing_HC.getTopFrame());
      musicChecker.setVisible(true);
   }

   private void clearCache() {
      WaveformCache.deleteAllCaches();
      // The count is recomputed after deleting, so the label shows the emptied directory.
      updateCacheInfo();
   }

   private void clearTransferCache() {
      // There is no label for the transfer cache, so nothing is refreshed afterwards.
      CryptCache.getInstance().clearCaches();
   }

   private void updateCacheInfo() {
      // The recursive directory scan runs off the event thread. computeCacheSize then posts its
      // label updates back to Swing.
      Thread t = new Thread() {
         @Override
         public void run() {
            computeCacheSize();
         };
      };
      t.start();
   }

   /**
    * Updates the label in two steps. It first shows the count alone, for example "(120 Files)",
    * and then, after summing every file's length, shows the count with the size formatted by
    * HC_Persistence.formatSize, such as "(120 Files, …)". If the cache directory does not exist,
    * the label is left unchanged.
    */
   private void computeCacheSize() {
      int fileCount = 0;
      long fileSize = 0;
      ArrayList<File> files = null;

      File dir = SystemPreferences.getInstance().sp_getWaveformCacheDirectory();
      if (dir.exists()) {
         FileFilter ff = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
               return pathname.isFile();
            }
         };
         try {
            // A failed scan is logged and files stays null, so the count shown is 0.
            files = FileOperations_HC.getDirFilesRecursiveMultiThreaded(dir, ff, false);
         } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
         }
         if (files != null)fileCount = files.size();
         // Final copies are needed because the anonymous Runnables can only capture effectively
         // final locals.
         final int finalFileCount = fileCount;
         Runnable task = new Runnable() {
            @Override
            public void run() {
               cacheInfoLabel.setText(String.format("(%d Files)", finalFileCount));
            };
         };
         // Label text is queued through UMSwingUtilities.invokeLater rather than set directly from
         // this worker thread.
         UMSwingUtilities.invokeLater(task);
         // The lengths are summed only after the count has been posted, so the count appears
         // before this slower pass over every file finishes.
         for (File file:files) {
            fileSize += file.length();
         };
         final long finalFileSize = fileSize;
         task = new Runnable() {
            @Override
            public void run() {
               cacheInfoLabel.setText(String.format("(%d Files, %s)", finalFileCount, HC_Persistence.formatSize(finalFileSize, 1)));
            };
         };
         UMSwingUtilities.invokeLater(task);
      }
   }

   @Override
   protected void setupUI() {
      super.setupUI();
      // doClick runs the support listener, which builds the support card and makes it the first
      // card shown.
      supportButton.doClick();
   }

   @Override
   public void showIt() {

   }
}
