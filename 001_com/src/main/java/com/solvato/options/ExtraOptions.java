/*
 * Builds the extras page of the setup dialog, with sub-navigation for user management, support and
 * miscellaneous tools. Each button builds its card on the first click and then shows it. The misc
 * card offers waveform and transfer cache clearing, the MusicChecker tool, and preference reset,
 * import and export, plus a data-directory shortcut. Reset and import set prefsChanged, which
 * applyChanges returns after it saves user-management edits, and cache statistics are gathered on
 * a worker thread and written to cacheSizeLabel in two steps.
 */
package com.solvato.options;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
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
import com.solvato.model.licence.Player;
import com.solvato.musicchecker.MusicCheckerDialog;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.transfer.cache.TransferCacheManager;
import com.solvato.options.usermanagement.UserManagementPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.HC_Persistence;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.WaveformCache;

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
	private SystemPreferences	preferences;
	private UMSwingFactory_HC		swingFactory;
	private UMSupportPanel	supportPanel;
	private CardPanel		supportCard;
	private CardPanel		miscCard;
	private SubnaviButton		supportButton;
	private SubnaviButton		miscButton;
	private UMJLabel cacheSizeLabel;
	/**
	 * The owning dialog is the parent window for the file choosers and is asked to reload
	 * preferences after a reset or import.
	 */
	private SetupDialog		setupDialog;
	// Subnavis Items:
	public static final String		SUBNAVI_ITEM_SUPPORT				= "support";
	public static final String		SUBNAVI_ITEM_MISC					= "misc";
	public static final String      SUBNAVI_ITEM_REMOTE_CONTROL         = "remotecontrol";
	// Userverwaltung
	public static final String    SUBNAVI_ITEM_USER_MANAGEMENT        = "usermanagement"; 
    private SubnaviButton        userManagementButton;
    private CardPanel        userManagementCard;
    private UserManagementPanel userManagementPanel;
	/**
	 * Set true by a reset or an import, and returned by applyChanges.
	 */
	private boolean		prefsChanged;

	public ExtraOptions(final SetupDialog sd) {
		setupDialog = sd;
		swingFactory = UMSwingFactory_HC.getUMInstance();
		preferences = SystemPreferences.getInstance();
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
	}

	@Override
	public boolean applyChanges() {
		applyUserManagement();
		// User-management edits are saved first, and the return value only reflects whether
		// preferences were reset or imported.
		return prefsChanged;
	}

    public void applyUserManagement() {
        // There is nothing to save until the user-management card has been opened once.
        if(userManagementPanel != null) {
            userManagementPanel.saveChanges();
        }
    }

	@Override
	public void cancelChanges() {
	    readState();
	}

	@Override
	public void readState() {
	    // When both panels exist, only the support panel is cleared; the user-management row is
	    // reset only if no support panel has been built.
	    if(supportPanel != null) {
	        supportPanel.clear();
	    } else if(userManagementPanel != null) {
	        userManagementPanel.selectDefaultRow();
		}
	}

	@Override
	protected UMSubNavi createSubnavi() {
	    userManagementButton = new SubnaviButton(SUBNAVI_ITEM_USER_MANAGEMENT, swingFactory.createMessageNew("setup/extras/userManagement/jbutton[@id='userManagement']/text"));
	    userManagementButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Users without EDIT_USER_PREFERENCES can click the button, but the card is then
                // neither built nor shown.
                if(UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_USER_PREFERENCES)) {
                createUserManagementCard();
                setCardPanel(userManagementCard);
            }
       }
    });
	    
		supportButton = new SubnaviButton(SUBNAVI_ITEM_SUPPORT, swingFactory.createMessageNew("setup/extras/jbutton[@id='support']/text"));
        if (!Player.isFeatureAvailable(4)) {
        }
		supportButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				createSupportCard();
				setCardPanel(supportCard);
			}
	});
    miscButton = new SubnaviButton(SUBNAVI_ITEM_MISC, swingFactory.createMessageNew("setup/extras/misc/jbutton[@id='misc']/text"));
    miscButton.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
            createMiscCard();
            setCardPanel(miscCard);
        }
    });

    final UMSubNavi subnavi = super.createSubnavi();
    // The user-management button is added only when the rights-management feature is available,
    // and support and misc follow in that order.
    if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) subnavi.addButton(userManagementButton);
		subnavi.addButton(supportButton);
		subnavi.addButton(miscButton);
		return subnavi;
	}

    // Userverwaltung
    private void createUserManagementCard()
    {
        // The card is built once, so repeat clicks reuse the same card and panel and the panel's
        // state survives card switches.
        if (userManagementCard != null) return;
        userManagementCard = new CardPanel(this);
        userManagementCard.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
		userManagementPanel = new UserManagementPanel();
		userManagementCard.add(userManagementPanel);
    }
    
    private void createSupportCard() {
		// The card is built once, and later clicks only show the existing card.
		if (supportCard != null) return;

		supportCard = new CardPanel(this);
		supportCard.setLayout(new MyMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
		supportPanel = new UMSupportPanel();
		supportCard.add(supportPanel, "");
	}

	private void createMiscCard() {
		if (miscCard != null) return;

		miscCard = new CardPanel(this);
		// Unlike the other cards, the row constraint has no grow, so the misc content keeps its
		// natural height.
		miscCard.setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow]", "[]"));
		miscCard.add(createMiscPanel());
	}

	private Component createMiscPanel() {
	    // caching group
	    final JPanel p_clearWFCache = new JPanel(new MyMigLayout("insets 0, flowx", "", ""));
	    p_clearWFCache.setOpaque(false);
	    p_clearWFCache.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew(
	    "setup/extras/misc/border[@id='caching']/text"), p_clearWFCache));
        // The constructor text is only an initial label; updateJButtonNew then updates the button
        // from the given resource path.
        final UMJButton b_clear = new UMJButton("Clear Cache");
        swingFactory.updateJButtonNew(b_clear, "setup/extras/misc/jbutton[@id='clear_cache']");
        b_clear.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                clearWaveformCache();
            }
        });
        cacheSizeLabel = new UMJLabel();
        cacheSizeLabel.setForeground(new Color(0x999999));
        cacheSizeLabel.setFont(cacheSizeLabel.getFont().deriveFont(10.0f));
        p_clearWFCache.add(b_clear);
        p_clearWFCache.add(cacheSizeLabel);
        // fill the cache info label in a background thread
        refreshCacheInfoAsync();
        // Transfer-cache clearing is offered only on a non-server instance running in
        // multi-instance mode.
        if (preferences.fa_isMultiInstanceMode() && !preferences.fa_isServerInstance()) {
	        final UMJButton b_clearTransferCache = new UMJButton("Clear Transfer Cache");
	        swingFactory.updateJButtonNew(b_clearTransferCache, "setup/extras/misc/jbutton[@id='clear_transfer_cache']");
	        b_clearTransferCache.addActionListener(new ActionListener() {
	            public void actionPerformed(final ActionEvent e) {
	                clearTransferCache();
	            }
	        });
	        // The "newline" constraint puts this button on its own row below the clear button and
	        // the size label.
	        p_clearWFCache.add(b_clearTransferCache, "newline");
        }
        // tools group
        final JPanel pTools = new JPanel(new MyMigLayout("ins 0", "", ""));
        pTools.setOpaque(false);
        pTools.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew(
	    "setup/extras/misc/border[@id='tools']/text"), pTools));
        final UMJButton b_musicChecker = new UMJButton("Start MusicChecker");
        swingFactory.updateJButtonNew(b_musicChecker, "setup/extras/misc/jbutton[@id='start_musicchecker']");
        b_musicChecker.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                startMusicChecker();
            }
        });
        pTools.add(b_musicChecker);
        // preferences group
        final JPanel pPreferences = new JPanel(new MyMigLayout("ins 0", "", ""));
        pPreferences.setOpaque(false);
        pPreferences.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew(
	    "setup/extras/misc/border[@id='preferences']/text"), pPreferences));
        final UMJButton b_resetPrefs = new UMJButton("Reset Preferences");
        swingFactory.updateJButtonNew(b_resetPrefs, "setup/extras/misc/jbutton[@id='reset_preferences']");
        b_resetPrefs.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                resetPreferences2();
            }
        });
        final UMJButton b_importPrefs = new UMJButton("Import Preferences");
        swingFactory.updateJButtonNew(b_importPrefs, "setup/extras/misc/jbutton[@id='import_preferences']");
        b_importPrefs.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                importPreferences2();
            }
        });
        final UMJButton b_exportPrefs = new UMJButton("Export Preferences");
        swingFactory.updateJButtonNew(b_exportPrefs, "setup/extras/misc/jbutton[@id='export_preferences']");
        b_exportPrefs.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                exportPreferences2();
            }
        });
        final UMJButton b_showSolvaToDataDirectory = new UMJButton("Data-Verzeichnis anzeigen");
        swingFactory.updateJButtonNew(b_showSolvaToDataDirectory, "setup/extras/misc/jbutton[@id='show_data_directory']");
        b_showSolvaToDataDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                openDataDirectory();
            }
        });
        pPreferences.add(b_resetPrefs);
        pPreferences.add(b_importPrefs);
        // The "wrap" constraint ends the row after export, so the data-directory button starts a
        // second row.
        pPreferences.add(b_exportPrefs, "wrap");
        pPreferences.add(b_showSolvaToDataDirectory);
        // assemble panel
        final JXPanel container = new JXPanel();
        container.setOpaque(false);
        // The flowy constraint stacks the three groups vertically, and each one is stretched to
        // the full width.
        container.setLayout(new MyMigLayout("insets 0, flowy", "[fill,grow]", "[]"));
        container.add(p_clearWFCache, "grow");
        container.add(pTools, "grow");
        container.add(pPreferences, "grow");
	    return container;
	}

	private void exportPreferences2() {
		final JNativeFileChooser fc = new JNativeFileChooser(setupDialog.getParentWindow(), null, true, false);
		fc.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
		// The returned file only signals that the dialog was confirmed; the path passed on comes
		// from getSelectedFileWithExtension.
		File file = fc.showSaveDialog();
		if (file != null) {
			file = fc.getSelectedFileWithExtension();
			SystemPreferences.getInstance().exportPreferences(file);
		}
	}

	private void importPreferences2() {
		final JNativeFileChooser fc = new JNativeFileChooser(setupDialog.getParentWindow(), null, false, false);
		fc.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
		fc.showOpenDialog();
		final File file = fc.getSelectedFile();
		// A cancelled dialog leaves prefsChanged unchanged, but the dialog still reloads
		// preferences below.
		if (file != null) {
			SystemPreferences.getInstance().importPreferences(file);
			prefsChanged = true;
		}
		setupDialog.reloadPreferences();
	}
	private void openDataDirectory() {
	    // Runs on its own thread, so the click handler returns without waiting for the
	    // file-explorer call.
	    final Thread t = new Thread() {
	        public void run() {
	            Native_HC.openFileInExplorer(SystemPreferences.getInstance().getAppDataDirectory());
	        }
	    };
	    t.start();
	}
	private void resetPreferences2() {
		// Resets the preferences first, then has the dialog reload them, and then marks the change
		// for applyChanges.
		SystemPreferences.getInstance().resetPreferences();
		setupDialog.reloadPreferences();
		prefsChanged = true;
	}
	private void startMusicChecker() {
	    final MusicCheckerDialog musicChecker = new MusicCheckerDialog(Swing_HC.getTopFrame());
	    musicChecker.setVisible(true);
	}
	
	private void clearWaveformCache() {
	    WaveformCache.deleteCacheDir();
	    // Recounts after the deletion; if the directory no longer exists, refreshCacheInfo leaves
	    // the label as it was.
	    refreshCacheInfoAsync();
	}
	
	private void clearTransferCache() {
	    TransferCacheManager.getInstance().clearCache();
	}
	
	private void refreshCacheInfoAsync() {
	    // Each call starts a new thread, so two quick calls can run refreshCacheInfo at the same
	    // time.
	    final Thread t = new Thread() { public void run() { refreshCacheInfo(); } };
	    t.start();
	}
	
	/**
	 * Lists every regular file under the waveform cache directory recursively and reports the
	 * count and total size, and writes nothing to the label when the directory is missing.
	 */
	private void refreshCacheInfo() {
	    int fileCount = 0;
	    long fileSize = 0;
	    ArrayList<File> files = null;
	    final File dir = SystemPreferences.getInstance().sp_getWaveformCacheDirectory();
	    if (dir.exists()) {
	        // Final copies are needed because the anonymous Runnables below can only capture final
	        // locals.
	        final int finalFileCount;
	        final long finalFileSize;
	        // Accepts only regular files, so directories are not counted.
	        final FileFilter ff = new FileFilter() { public boolean accept(File pathname) { return pathname.isFile(); } };
	        try { files = FileOperations_HC.getDirFilesRecursiveMultiThreaded(dir, ff, false); }
	        catch (final Exception ex) { logger.log(Level.WARNING, "", ex); }
	        if (files != null) fileCount = files.size();
	        finalFileCount = fileCount;
	        // show temp text
	        final Runnable task = new Runnable() { public void run() { cacheSizeLabel.setText(String.format("(%d Files)", finalFileCount)); } };
	        // Label updates go through UMSwingUtilities.invokeLater instead of being made directly
	        // from this worker thread.
	        UMSwingUtilities.invokeLater(task);
	        // calc size
	        if (files != null) for (final File f : files) fileSize += f.length();
	        finalFileSize = fileSize;
	        final Runnable task2 = new Runnable() { public void run() {
	            cacheSizeLabel.setText(String.format("(%d Files, %s)", finalFileCount, HC_Persistence.formatSize(finalFileSize, 1)));
	        } };
	        UMSwingUtilities.invokeLater(task2);
	    }
	}

	@Override
	protected void setupUI() {
		super.setupUI();
		// supportButton is created in createSubnavi, which must have run before this point, and
		// the click opens the support card first.
		supportButton.doClick();
	}
	
	@Override
	public void showIt() {
	}

}
