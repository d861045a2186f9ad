/*
 * Options page with three sub-navigation cards: user management, support, and miscellaneous tools.
 * Each card is built on the first click of its button and kept in a field, so later clicks only
 * switch to it through setCardPanel. The miscellaneous card holds cache, tool and preference
 * buttons. Resetting or importing preferences sets needsRestart, which applyChanges returns after
 * saving any user management changes. Cache size is counted on a background thread that posts its
 * results to the label through UMSwingUtilities.invokeLater.
 */
package com.solvato.options;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.Swing_HC;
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
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.musicchecker.MusicCheckerDialog;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.usermanagement.UserManagementPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.cache.CryptCache;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_Persistence;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.WaveformCache;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JPanel;

import model.playernative.gotcha.GFeature;

import org.jdesktop.swingx.JXPanel;

public class ExtraOptions extends AbstractOptions implements ActionListener {

    /**
     * Read for the multi-instance and server-instance flags when the misc card is built.
     */
    SystemPreferences prefs;
    UMSwingFactory_HC sf;
    UMSupportPanel supportPanel;
    CardPanel cardSupport, cardMisc;
    private SubnaviButton b_supportPanel, b_misc;
    UMJLabel l_cacheSize;

    /**
     * Supplies the frame that parents the file choosers, and loadOptionStates, which is called
     * after preferences are reset or imported.
     */
    SetupDialog setupDialog;

    public ExtraOptions(SetupDialog setupDialog) {
        super();
        this.setupDialog = setupDialog;
        sf = UMSwingFactory_HC.getUMInstance();
        prefs = SystemPreferences.getInstance();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public boolean applyChanges() {
        // User management changes are saved only if that card was ever built. The return value is
        // needsRestart, which only the reset and import buttons set.
        if (userManagementPanel != null) {
            userManagementPanel.saveChanges();
        }
        return needsRestart;
    }

    @Override
    public void cancelChanges() {
        readState();
    }

    @Override
    public void readState() {
        if (supportPanel != null) {
            return;
        }
        if(userManagementPanel != null){
            // Reselects the default row in the user management panel, provided that panel has been
            // built.
            userManagementPanel.selectDefaultRow();
        }
    }

    private SubnaviButton b_userManagement;
    CardPanel cardUserManagement;
    UserManagementPanel userManagementPanel;
    /**
     * Set by the reset and import preference buttons and reported by applyChanges.
     */
    boolean needsRestart;

    @Override
    public UMSubNavi createSubnavi() {

        b_userManagement = new SubnaviButton("usermanagement", sf.createMessageNew("setup/extras/userManagement/jbutton[@id='userManagement']/text"));
        b_userManagement.addActionListener(new ActionListener() {

            private ExtraOptions owner;

            {
                owner = ExtraOptions.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Without the EDIT_USER_PREFERENCES right the click does nothing: the card is
                // neither built nor shown.
                if (UserManager.getInstance().hasRight(UserRightsEnum.EDIT_USER_PREFERENCES)) {
                    // The card and its panel are created once, on the first permitted click.
                    if (owner.cardUserManagement == null) {
                        owner.cardUserManagement = new CardPanel(owner);
                        owner.cardUserManagement.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
                        owner.userManagementPanel = new UserManagementPanel();
                        owner.cardUserManagement.add(owner.userManagementPanel);
                    }
                    setCardPanel(owner.cardUserManagement);
                }
            }
        });

        b_supportPanel = new SubnaviButton("support", sf.createMessageNew("setup/extras/jbutton[@id='support']/text"));
        PlayerFmod4.isfa(4);
        b_supportPanel.addActionListener(new ActionListener() {

            private ExtraOptions owner;

            {
                owner = ExtraOptions.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // Built on the first click only; later clicks just switch back to the same card.
                if (owner.cardSupport == null) {
                    owner.cardSupport = new CardPanel(owner);
                    owner.cardSupport.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
                    owner.supportPanel = new UMSupportPanel();
                    owner.cardSupport.add(owner.supportPanel, "");
                }
                setCardPanel(owner.cardSupport);
            }
        });

        b_misc = new SubnaviButton("misc", sf.createMessageNew("setup/extras/misc/jbutton[@id='misc']/text"));
        b_misc.addActionListener(new ActionListener() {

            private ExtraOptions owner;

            {
                owner = ExtraOptions.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {

                // The whole miscellaneous card, with all its sub-panels and listeners, is built
                // only on the first click; later clicks skip straight to setCardPanel.
                if (owner.cardMisc == null) {
                    owner.cardMisc = new CardPanel(owner);
                    owner.cardMisc.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow]", "[]"));
                    {
                        JPanel cachePanel = new JPanel(new MyMigLayout("insets 0, flowx", "", ""));
                        cachePanel.setOpaque(false);
                        cachePanel.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/extras/misc/border[@id='caching']/text"), cachePanel));

                        UMJButton b_clearCache = new UMJButton("Clear Cache");
                        sf.updateJButtonNew(b_clearCache, "setup/extras/misc/jbutton[@id='clear_cache']");
                        b_clearCache.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // The label is recounted after deletion. When the directory
                                // returned by sp_getWaveformCacheDirectory does not exist,
                                // computeCacheSize leaves the previous text in place.
                                WaveformCache.deleteCacheDir();
                                refreshCacheSize();
                            }

                        });

                        l_cacheSize = new UMJLabel();
                        l_cacheSize.setForeground(new Color(0x999999));
                        l_cacheSize.setFont(l_cacheSize.getFont().deriveFont(10.0f));
                        cachePanel.add(b_clearCache);
                        cachePanel.add(l_cacheSize);

                        // l_cacheSize must be assigned before this call, because the background
                        // count later writes to it on the event thread.
                        refreshCacheSize();

                        // The transfer-cache button appears only in multi-instance mode on an
                        // instance that is not the server, and it goes on its own row.
                        if (prefs.fa_isMultiInstanceMode() &&
                            !prefs.fa_isServerInstance()) {
                            UMJButton b_clearTransferCache = new UMJButton("Clear Transfer Cache");
                            sf.updateJButtonNew(b_clearTransferCache, "setup/extras/misc/jbutton[@id='clear_transfer_cache']");
                            b_clearTransferCache.addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    clearTransferCache();
                                }
                            });

                            cachePanel.add(b_clearTransferCache, "newline");
                        }

                        JPanel toolsPanel = new JPanel(new MyMigLayout("ins 0", "", ""));
                        toolsPanel.setOpaque(false);
                        toolsPanel.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/extras/misc/border[@id='tools']/text"), toolsPanel));
                        UMJButton b_musicchecker = new UMJButton("Start MusicChecker");
                        {
                            sf.updateJButtonNew(b_musicchecker, "setup/extras/misc/jbutton[@id='start_musicchecker']");
                            b_musicchecker.addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    startMusicChecker();
                                }
                            });
                        }
                        toolsPanel.add(b_musicchecker);

                        JPanel preferencePanel = new JPanel(new MyMigLayout("ins 0", "", ""));
                        preferencePanel.setOpaque(false);
                        preferencePanel.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/extras/misc/border[@id='preferences']/text"), preferencePanel));

                        UMJButton b_resetPreferences = new UMJButton("Reset Preferences");
                        {
                            sf.updateJButtonNew(b_resetPreferences, "setup/extras/misc/jbutton[@id='reset_preferences']");
                            b_resetPreferences.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Resets the stored preferences, reloads the dialog's option
                                    // states and marks that a restart is needed.
                                    SystemPreferences.getInstance().resetPreferences();
                                    owner.setupDialog.loadOptionStates();
                                    owner.needsRestart = true;
                                }
                            });
                        }
                        UMJButton im = new UMJButton("Import Preferences");
                        {
                            sf.updateJButtonNew(im, "setup/extras/misc/jbutton[@id='import_preferences']");
                            im.addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    JNativeFileChooser chooser = new JNativeFileChooser(owner.setupDialog.frame, null, false, false);
                                    chooser.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
                                    chooser.showOpenDialog();
                                    File file = chooser.getSelectedFile();
                                    // A cancelled chooser leaves file null, so nothing is imported
                                    // and needsRestart is unchanged. loadOptionStates still runs
                                    // in either case.
                                    if (file != null) {
                                        SystemPreferences.getInstance().importPreferences(file);
                                        owner.needsRestart = true;
                                    }
                                    owner.setupDialog.loadOptionStates();
                                }
                            });
                        }
                        UMJButton ex = new UMJButton("Export Preferences");
                        {
                            sf.updateJButtonNew(ex, "setup/extras/misc/jbutton[@id='export_preferences']");
                            ex.addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    JNativeFileChooser chooser = new JNativeFileChooser(owner.setupDialog.frame, null, true, false);
                                    chooser.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
                                    chooser.showSaveDialog();
                                    File file = chooser.getSelectedFile();
                                    // Nothing is written when the save dialog is cancelled.
                                    if (file != null) {
                                        SystemPreferences.getInstance().exportPreferences(file);
                                    }
                                }
                            });
                        }

                        UMJButton dataDir = new UMJButton("Data-Verzeichnis anzeigen");
                        {
                            sf.updateJButtonNew(dataDir, "setup/extras/misc/jbutton[@id='show_data_directory']");
                            dataDir.addActionListener(new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    try {
                                        // Opens the data directory with the desktop's default
                                        // handler; an IOException is only logged.
                                        Desktop.getDesktop().open(SystemPreferences.getInstance().getUMDataDirectory());
                                    } catch (IOException ex) {
                                        logger.log(Level.WARNING, "", ex);
                                    }
                                }
                            });
                        }

                        // The export button ends the first row with wrap, so the data-directory
                        // button sits alone on a second row.
                        preferencePanel.add(b_resetPreferences);
                        preferencePanel.add(im);
                        preferencePanel.add(ex, "wrap");
                        preferencePanel.add(dataDir);

                        JXPanel panel = new JXPanel();
                        panel.setOpaque(false);
                        // flowy stacks the cache, tools and preference panels vertically, each
                        // growing to the full width.
                        panel.setLayout(new MyMigLayout("insets 0, flowy", "[fill,grow]", "[]"));

                        panel.add(cachePanel, "grow");
                        panel.add(toolsPanel, "grow");
                        panel.add(preferencePanel, "grow");

                        owner.cardMisc.add(panel);
                    }
                }
                setCardPanel(owner.cardMisc);
            }
        });

        UMSubNavi p = super.createSubnavi();
        // User management is offered only when the rights-management feature is available; the
        // support and misc buttons are always added.
        if (PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            p.addButton(b_userManagement);
        }
        p.addButton(b_supportPanel);
        p.addButton(b_misc);
        return p;
    }

    /**
     * Creates and shows a new MusicCheckerDialog over the top frame on each call.
     */
    static void startMusicChecker() {
        MusicCheckerDialog musicChecker = new MusicCheckerDialog(Swing_HC.getTopFrame());
        musicChecker.setVisible(true);
    }

    static void clearTransferCache() {
        // Both caches are emptied.
        CryptCache.getInstance().clearCaches();
    }

    /**
     * Starts a new thread on every call so the directory walk runs off the calling thread.
     * Overlapping calls each post their own label updates.
     */
    void refreshCacheSize() {
        (new Thread() {

            @Override
            public void run() {
                computeCacheSize();
            }
        }).start();
    }

    /**
     * Posts two label updates: first the file count alone, then the count plus the total size, so
     * the count appears before the size sum finishes. For example, three files of 100, 200 and 700
     * bytes first show "(3 Files)", then "(3 Files, " followed by 1000 bytes formatted by
     * HC_Persistence.formatSize and a closing bracket.
     */
    void computeCacheSize() {
        File cacheDirectory = SystemPreferences.getInstance().sp_getWaveformCacheDirectory();
        if (cacheDirectory.exists()) {
            // The filter admits only regular files, so directories add nothing to the count or the
            // size.
            FileFilter ff = new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            };
            ArrayList<File> files = null;
            try {
                // A failure is logged and leaves files null. That is then treated as zero files
                // and zero bytes, giving "(0 Files)".
                files = FileOperations_HC.getDirFilesRecursiveMultiThreaded(cacheDirectory, ff, false);
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
            }
            int fileCount = 0;
            if (files != null) {
                fileCount = files.size();
            }

            // Copied to a final local so the anonymous Runnable can capture it.
            final int finalFileCount = fileCount;
            UMSwingUtilities.invokeLater(new Runnable() {

                private ExtraOptions owner;

                {
                    owner = ExtraOptions.this;
                }

                @Override
                public void run() {
                    // Runs on the event thread through invokeLater, as updates to Swing components
                    // must.
                    owner.l_cacheSize.setText(String.format("(%d Files)", finalFileCount));
                }
            });

            // Summed as a long so that totals beyond the int range do not wrap.
            long fileSize = 0L;
            if (files != null) {
                for (File file : files) {
                    fileSize += file.length();
                }
            }

            final long finalFileSize = fileSize;
            UMSwingUtilities.invokeLater(new Runnable() {

                private ExtraOptions owner;

                {
                    owner = ExtraOptions.this;
                }

                @Override
                public void run() {
                    owner.l_cacheSize.setText(String.format("(%d Files, %s)",
                                                            finalFileCount, HC_Persistence.formatSize(finalFileSize, 1)));
                }
            });
        }
    }

    @Override
    public void setupUI() {
        super.setupUI();
        // Clicking the support button makes the support card the one shown first; b_supportPanel
        // must already exist from createSubnavi.
        b_supportPanel.doClick();
    }

    @Override
    public void showIt() {
    }
}
