/*
 * Runs application startup from launch until the main window is visible. initApplication queues
 * creation of the main GUI and the splash window on the event thread. It then sets up logging,
 * directories and preferences, makes sure a licence key file exists (a store key, the installed
 * key or a bundled demo key) and hands over to checkLicenceAndContinue. Depending on the key, that
 * path either continues through goOnWithValidLicence or shows demo, login or close choices.
 * continueToStartSolvaTo checks the key's OS and version properties, starts the audio engine,
 * loads the skin, builds the GUI and may start the multi-instance server or client, then finishes
 * on the event thread in initReady. Progress goes to listeners as property change events from
 * setMessage. The singleton holds state shared by these steps: the argument list, the GUI
 * reference, the demo flag and a pending licence key file.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.nativeX.Native_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.activation.AppStoreCheck;
import com.solvato.activation.ProductId;
import com.solvato.connection.ConnectionEventHandler;
import com.solvato.remote.NetworkConfig;
import com.solvato.remote.RemoteCallException;
import com.solvato.remote.ServerConnection;
import com.solvato.remote.ServerStartException;
import com.solvato.remote.client.ClientCallbackImpl;
import com.solvato.remote.client.ClientConnectException;
import com.solvato.remote.client.ClientManager;
import com.solvato.license.Counter;
import com.solvato.license.LoginManager;
import com.solvato.license.LoginOrigin;
import com.solvato.model.FeatureGate;
import com.solvato.model.PlayerManager;
import com.solvato.monitor.ConfigProperties;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.debug.CrashDetector;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMSkinCache;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.AsioDriverPreference;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_UI;
import com.solvato.util.ScreenUtils;
import com.solvato.util.SwigX_HC;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.util.SolvaToEditionChecker_old;
import com.solvato.util.Utils;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.MusicImportDialog;
import com.solvato.widgets.filearchive.TaskCheckConsistency;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.master.agc.AGCPanel;
import com.solvato.widgets.master.mixrecording.RecordingPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.video.HC_Video;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import model.PlayerNative;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.Gotcha;

import org.apache.commons.io.FileUtils;

/**
 * Singleton obtained through getInstance. Its instance fields are touched by the startup thread,
 * the event thread and, on macOS, the open-file handler.
 */
public class StartSolvato {

    public final static int PROGRESS_SHOW_LICENCE_VALUES = 000;
    /**
     * setMode only acts on MODE_ABOUT_SCREEN, which hides the progress bar. MODE_SPLASH_SCREEN is
     * the starting value.
     */
    private static final int MODE_SPLASH_SCREEN = 0, MODE_ABOUT_SCREEN = 1;

    /**
     * Start timestamp in milliseconds. initReady subtracts it from the current time to get
     * startuptime.
     */
    public static long startTime;
    /**
     * Set in initReady once the window is shown and the master section is restored.
     */
    public static long applicationstartTime = 0L;
    /**
     * Startup duration in milliseconds. For example, 12345 shows on the splash as 12.3s and is
     * logged as 12.345s.
     */
    public static long startuptime;
    /**
     * Filled by setArgs. checkArg matches entries exactly, and checkForOpenedUMKEYFile treats the
     * first entry as a possible key file path.
     */
    public List<String> argList = new ArrayList<String>();
    /**
     * Created lazily by the synchronized getInstance, so only one instance exists per class
     * loader.
     */
    private static StartSolvato instance = null;
    /**
     * Assigned in initApplication after logging is initialised. The static key methods log through
     * it, so they expect initApplication to have run first.
     */
    static Logger logger;
    /**
     * Set in goOnWithValidLicence and read later by the post-start task in initReady to decide on
     * the first-start sample files.
     */
    static boolean firstStart = false;
    /**
     * Demo flag, derived from the five demo edition checks of the audio engine once the key has
     * been validated.
     */
    private boolean bIsDemo = false;
    SolvaTo_GUI solvaTo_gui;
    private JProgressBar progressBar;
    /**
     * Current display mode, one of the two MODE constants, changed through setMode.
     */
    private int mode = MODE_SPLASH_SCREEN;
    /**
     * Volatile because it is written by argument parsing or the macOS open-file handler and read
     * and cleared on the event thread.
     */
    volatile File openedLicenceKeyFile = null;
    /**
     * Message factory assigned in initApplication. Every dialog and splash text after that point
     * is looked up through it.
     */
    SwingFactory_HC sf;


    private StartSolvato() {
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public synchronized static StartSolvato getInstance() {
        if (instance == null) {
            instance = new StartSolvato();
        }
        return instance;
    }

    public void setArgs(String[] args) {
        // Appends rather than replaces, so calling it twice accumulates both argument sets.
        argList.addAll(Arrays.asList(args));
    }

    /**
     * Uses the edition number reported by the edition checker to pick the demo key resource.
     */
    public static boolean useDemoKey() {
        return useDemoKey(SolvaToEditionChecker_old.getSolvaToEdition());
    }

    /**
     * Chooses a bundled demo key resource by edition code and OS and copies it over the licence
     * key file. It then registers the key with skfu and purchase ID 0. It returns true only when
     * skfu answers 1, and in that case the stored purchase ID is reset to 0. If the copy fails, it
     * shows a write-permission dialog and exits.
     */
    public static boolean useDemoKey(int version) {
        String udk = "";
        File licenceKeyFile = UMS.getInstance().getAELicenceKeyFile();
        boolean bSucc1 = false;
        boolean bSucc2 = false;


        // In each case the resource suffix picks the OS: _w for Windows, _l for Linux and _m for
        // macOS.
        switch (version) {
            case 8:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_pe_w";
                }
                else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_pe_l";
                }
                else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_pe_m";
                }
                break;
            case 9:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_b_w";
                }
                else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_b_l";
                }
                else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_b_m";
                }
                break;

            case 10:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_h_w";
                }
                else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_h_l";
                }
                else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_h_m";
                }
                break;
            case 13:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_bc_w";
                }
                else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_bc_l";
                }
                else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_bc_m";
                }
                break;
            case 15:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_bs_w";
                }
                else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_bs_l";
                }
                else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_bs_m";
                }
                break;

            // Codes without their own case use the same resources as code 8. For example,
            // useDemoKey(4) from the "pro" demo branch lands here.
            default:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_pe_w";
                }
                else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_pe_l";
                }
                else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_pe_m";
                }
                break;
        }


        try {
            // Overwrites any existing key file with the bundled resource.
            FileUtils.copyURLToFile(StartSolvato.class.getResource(udk), licenceKeyFile);
            bSucc1 = true;
        }
        catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);

            bSucc1 = false;
        }
        if (bSucc1) {
            // Only return value 1 counts as success. Any other code leaves bSucc2 false, so the
            // method returns false without exiting.
            if ((PlayerFmod4.skfu(licenceKeyFile.getAbsolutePath(), 0L)) == 1) {
                SystemPreferences.getInstance().setPurchaseID(0L);
                bSucc2 = true;
            }
        }
        else {
            String messageid2 = "no_write_rights2";
            String title = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='" + messageid2 + "']/title");
            String message = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='" + messageid2 + "']/message");

            // The localized message contains a $dir placeholder, which is replaced by the quoted
            // parent directory of the key file.
            message = message.replace("$dir", "\"" + licenceKeyFile.getParentFile().getAbsolutePath() + "\"");


            UMJOptionPane.showHTMLMessageDialog(null, message, title);
            // Exits with status 0, so a false return only happens when the copy worked but skfu
            // rejected the key.
            System.exit(0);
        }

        return bSucc2;
    }

    /**
     * Store variant of useDemoKey. Windows uses its own resource, while Linux and macOS reuse the
     * home demo resources. The key is registered with the UM5_HOME purchase ID, and that ID is
     * stored only when skfu answers 1. A failed copy shows the write-permission dialog and exits.
     */
    public static boolean useSolvaToAppStoreHomeKey() {
        //load default license key etc depending on app store. only for HOME edition
        String udk = "";
        File licenceKeyFile = UMS.getInstance().getAELicenceKeyFile();
        boolean bSucc = false;

        if (HC_OS.isWindows()) {
            udk = "/res/system/uwsk_h";
        }
        else if (HC_OS.isLinux()) {
            udk = "/res/system/udk_h_l";
        }
        else if (HC_OS.isMacOSX()) {
            udk = "/res/system/udk_h_m";
        }


        try {
            FileUtils.copyURLToFile(StartSolvato.class.getResource(udk), licenceKeyFile);
            bSucc = true;
        }
        catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        if (bSucc) {
            if ((PlayerFmod4.skfu(licenceKeyFile.getAbsolutePath(), ProductId.UM5_HOME.purchaseID)) == 1) {
                SystemPreferences.getInstance().setPurchaseID(ProductId.UM5_HOME.purchaseID);

                return true;
            }
        }
        else {
            String messageid2 = "no_write_rights2";
            String title = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='" + messageid2 + "']/title");
            String message = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='" + messageid2 + "']/message");

            message = message.replace("$dir", "\"" + licenceKeyFile.getParentFile().getAbsolutePath() + "\"");


            UMJOptionPane.showHTMLMessageDialog(null, message, title);
            System.exit(0);
        }
        return false;
    }

    /**
     * True as soon as any of the five demo edition checks of the audio engine reports true.
     */
    public static boolean isDemo() {
        if (PlayerFmod4.isUMProfessionalDemo()
                || PlayerFmod4.isUMProEntertainDemo()
                || PlayerFmod4.isUMBasicDemo()
                || PlayerFmod4.isUMHomeDemo()
                || PlayerFmod4.isUMBusinessDemo()) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Runs initApplication directly on the caller's thread.
     */
    public void start() {
        initApplication();
    }

    public void start__old() {
        // The Thread subclass serves only as a Runnable for invokeAndWait and is never started
        // itself.
        Thread task = new Thread() {

            @Override
            public void run() {
                initApplication();
            }
        };



        try {
            logger.info("start UM in EDT...");

            UMSwingUtilities.invokeAndWait(task);
        }
        catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);

        }
        catch (InvocationTargetException ex) {
            logger.log(Level.WARNING, "", ex);

            // An exception thrown inside initApplication arrives wrapped here and is reported as a
            // failed startup.
            SolvaTo_GUI.startupFinished(false);
        }
    }

    /**
     * Main startup sequence, run on the caller's thread. It reports progress, prepares directories
     * and preferences, and makes sure a usable key file exists before the licence check. The two
     * invokeLater tasks run in order on the event thread while this method continues, so the GUI
     * singleton exists before the splash is shown there.
     */
    public void initApplication() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                solvaTo_gui = SolvaTo_GUI.getInstance();
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                SplashWindow.getInstance().showSplash();
            }
        });

        HC_Video.getInstance().probeOpenGL2();
        setMessage("INIT_LOGGING", 1, "Init Logging...");
        UMLogger.getInstance().initLogging();
        CrashDetector.getInstance().logSummary(Logger.getLogger(getClass().getName()));
        // The static logger is assigned only after UMLogger has configured logging and the crash
        // summary has been written.
        logger = Logger.getLogger(getClass().getName());

        logger.info("app.launcher.file=" + System.getProperty("app.launcher.file"));
        sf = SwingFactory_HC.getInstance();

        SwigX_HC.init();

        // Progress values rise through startup: 1, 4, 5, 6, 8, 15, 26, 80, 82, 83, 84, 99 and
        // finally 100 in initReady.
        setMessage("PREPARE_DIR", 4, sf.createMessageNew("splash/message[@id='prepare_dirs']"));
        prepareDirectories();

        setMessage("LOADING_PRESETS", 5, sf.createMessageNew("splash/message[@id='loading_presets']"));

        // Initialised with the data directory, which prepareDirectories has just created if it was
        // missing.
        SwingProperties.getInstance(SystemPreferences.getInstance().getUMDataDirectory());

        if (HC_OS.isMacOSX()) {
            // On macOS, files opened through the desktop reach the app here. Only the first file
            // is passed on, and handleOpenedLicenceKeyFile ignores files without the key
            // extension.
            Desktop.getDesktop().setOpenFileHandler(new OpenFilesHandler() {
                @Override
                public void openFiles(OpenFilesEvent openFilesEvent) {
                    if (openFilesEvent.getFiles().size() > 0) {
                        handleOpenedLicenceKeyFile(openFilesEvent.getFiles().get(0));
                    }
                }
            });
        }


        setMessage("INIT_AUDIOENGINE_1", 6, sf.createMessageNew("splash/message[@id='initializing_audioengine']"));
        File file = new File(SystemPreferences.getInstance().getLicenceKeyDirectory());

        // Write access to the key directory is checked before any key file is copied into it.
        boolean succ = file.canWrite();

        if (succ == false) {
            String messageid = "no_write_rights";
            String title = sf.createMessageNew("errors/jdialog[@id='" + messageid + "']/title");
            String message = sf.createMessageNew("errors/jdialog[@id='" + messageid + "']/message");

            // The directory path is appended in quotes after the localized text.
            message = message + " \"" + file + "\"";


            UMJOptionPane.showMessageDialog(JFrame.getFrames()[0], message, title);
            // closeSolvaTo ends with System.exit, so nothing after this runs.
            closeSolvaTo();
        }

        // app store specific...
        if (AppStoreCheck.isRunningFromStore()) {
            // Store builds always write the store home key. If the key file still does not exist
            // afterwards, the application exits.
            useSolvaToAppStoreHomeKey();

            File licenceKeyFile = UMS.getInstance().getAELicenceKeyFile();

            if (licenceKeyFile.exists() == false) {
                // write failed...
                logger.info("appstore error...");
                System.exit(0);
            }

        }
        else {
            //no app store version
            long currentLicenseKeyID = SystemPreferences.getInstance().getPurchaseID();
            // A key whose purchase ID belongs to a store product is refused outside the store
            // build, and the application exits.
            boolean isAppStoreKeyPurchased = AppStoreCheck.isProductPurchased(currentLicenseKeyID);
            if (isAppStoreKeyPurchased) {
                // exit
                logger.info("No app store version but app store key.exit.");
                System.exit(0);
            }
            else {
                // A demo key is written only when no key file exists, so an installed key is never
                // overwritten here.
                if (UMS.getInstance().getAELicenceKeyFile().exists() == false) {
                    useDemoKey();
                }
            }
        }

        // If manipulation is detected, the user sees a message and the application closes before
        // the licence check.
        if (UMS.checkForManipulation()) {
            String messageid = "version_manipulated";
            String message = sf.createMessageNew("activation/messages/message[@id='" + messageid + "']");
            UMJOptionPane.showMessageDialog(JFrame.getFrames()[0], message);
            closeSolvaTo();
        }

        // The licence check follows directly after this progress step.
        setMessage("INIT_AUDIOENGINE_2", 8, sf.createMessageNew("splash/message[@id='initializing_audioengine']"));

        //Continue with checking the LicenceKey
        checkLicenceAndContinue();

    }

    /**
     * Installs a UMRepaintManager wrapped around a fresh RepaintManager. This happens as the last
     * step of the event-thread startup task.
     */
    void startErrorLogging() {
        // REPAINT MANAGER FOR ERROR LOGGING
        RepaintManager repaintManager = new UMRepaintManager(new RepaintManager());
        UMRepaintManager.setCurrentManager(repaintManager);
    }

    /**
     * Validates the key with tkfu using the stored purchase ID. It continues only when the result
     * is 1 and checkForCorrectVersion agrees. Otherwise the invalid-key dialog decides: the login
     * choice returns here without continuing startup, and every other choice closes the
     * application.
     */
    private void checkLicenceAndContinue() {
        setMessage("CHECK_LICENCE", 15, sf.createMessageNew("splash/message[@id='initializing_audioengine']"));

        int msgcode = PlayerFmod4.tkfu(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());



        // Command-line arguments (fullscreen, jukebox, key file) are applied before either branch,
        // so both branches see them.
        checkForOpenedUMKEYFile();

        if (msgcode != 1
                || !PlayerFmod4.checkForCorrectVersion()) {
            logger.warning("Couldn't initialize skf. error-code=" + msgcode);

            if (goOnWithInvalidKey() == true) {
                // do nothing here
            }
            else {
                System.exit(0);
            }

        }
        else {
            // The same five demo checks as isDemo, stored on the instance so isbIsDemo can be read
            // later.
            bIsDemo = PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBasicDemo() || PlayerFmod4.isUMHomeDemo() || PlayerFmod4.isUMBusinessDemo();
            goOnWithValidLicence();
        }

    }

    public boolean isbIsDemo() {
        return bIsDemo;
    }

    /**
     * Logs the edition string and returns true only when the user chose to log in.
     */
    private boolean goOnWithInvalidKey() {
        logger.info("--------------------------------------");
        logger.info("#in....k...");
        logger.info("uml=" + PlayerFmod4.getVersionString());
        logger.info("--------------------------------------");

        return showInvalidKeyDialog();

    }

    /**
     * Returns the first frame, the parent for the startup dialogs.
     */
    public Frame getFrame() {
        return getTopFrame();
    }

    /**
     * Installs the right key for demo or full editions and registers the demo phase dialogs. It
     * resets the start counter and sets the default skin on first start, clears the flags, and
     * then continues to the engine and GUI startup.
     */
    private void goOnWithValidLicence() {
        logger.info("--------------------------------------");
        logger.info("uml=" + PlayerFmod4.getVersionString());
        logger.info("--------------------------------------");



        if (isbIsDemo()) {
            // SolvaTo-DEMO-EDITION

            SplashWindow.getInstance().disposeSplash();


            final Counter demoStarter = new Counter();

            // The stored demo type defaults to "home" when null or blank. Unknown values also end
            // in the home branch.
            String type = SystemPreferences.getInstance().isLoginDemoType();

            if (type == null || type.trim().isEmpty()) {
                type = "home";
            }

            // Each branch writes a demo key and sets the default skin on first start. Edition code
            // 4 has no case of its own in useDemoKey, so "pro" uses the default resources.
            switch (type) {
                case "pro":
                    // show pro demo
                    useDemoKey(4);
                    if (FirstInstallationState.getInstance().isFirstStart()) {
                        SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                    }
                    demoStarter.count = 1;
                    break;

                case "basic":
                    // show basic demo
                    useDemoKey(9);
                    if (FirstInstallationState.getInstance().isFirstStart()) {
                        SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                    }
                    demoStarter.count = 5;
                    break;

                case "home":
                default:
                    // show home demo
                    useDemoKey(10);
                    if (FirstInstallationState.getInstance().isFirstStart()) {
                        SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                    }
                    demoStarter.count = 6;
                    break;

            }


            if (demoStarter.count == 4) {
                return;
            }


            // The splash is disposed before the switch and shown again here with the licence
            // values visible.
            SplashWindow.getInstance().showSplash();
            SplashWindow.getInstance().showLicenceValues(Boolean.TRUE);

        }
        else {
            // SolvaTo-VOLLVERSION

            int msgcode2 = PlayerFmod4.skfu(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());

            if (msgcode2 != 1) {
                logger.warning("Couldn't initialize skf. error-code=" + msgcode2);

                SplashWindow.getInstance().showLicenceValues(Boolean.TRUE);
                goOnWithInvalidKey();
                System.exit(0);
            }

            SplashWindow.getInstance().showLicenceValues(Boolean.FALSE);
        }

        firstStart = FirstInstallationState.getInstance().isFirstStart();

        logger.info("Is first start after installation StartSolvato class: " + firstStart);

        if (firstStart) {
            // The application start counter is reset only on the first start after installation.
            SystemPreferences.getInstance().resetNoAppStarts();
        }

        // The audio engine decides when to run these callbacks. Each one opens the DemoDialog
        // singleton showing its 30 or 60 panel.
        PlayerFmod4.setDemoPhase1Runnable(new Runnable() {
            @Override
            public void run() {
                DemoDialog dialog;
                dialog = DemoDialog.getInstance(SolvaTo_GUI.getInstance());
                dialog.showDemo30Panel();
                dialog.setVisible(true);
            }
        });
        PlayerFmod4.setDemoPhase2Runnable(new Runnable() {
            @Override
            public void run() {
                DemoDialog dialog;
                dialog = DemoDialog.getInstance(SolvaTo_GUI.getInstance());
                dialog.showDemo60Panel();
                dialog.setVisible(true);
            }
        });


        if (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProfessional() || PlayerFmod4.isUMBasic() || PlayerFmod4.isUMHome() || PlayerFmod4.isUMFree() || PlayerFmod4.isUMBusiness()) {

            if (firstStart && !PlayerFmod4.isUMBasic() && !PlayerFmod4.isUMFree()) {
                PlayerFmod4.isUMHome();
            }
        }
        else {
            // bIsDemo is recomputed only when none of the six full edition checks matches.
            bIsDemo = PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBasicDemo() || PlayerFmod4.isUMHomeDemo() || PlayerFmod4.isUMBusinessDemo();
        }




        if (firstStart) {
            // set default skin as current
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }

        // delete ik-flag
        UMS.getInstance().removeIKFlags();



        continueToStartSolvaTo();

    }

    /**
     * JFrame.getFrames returns an empty array when no frame exists, in which case indexing [0]
     * throws.
     */
    Frame getTopFrame() {
        return JFrame.getFrames()[0];
    }

    /**
     * Checks the key's OS and version properties. It then starts the audio engine with the audio
     * settings from the preferences and loads the skin. After that it builds the GUI, sets up
     * multi-instance networking, and finishes the GUI on the event thread. The skin, GUI and
     * networking steps run even after a wrong-OS or wrong-version result.
     */
    public void continueToStartSolvaTo() {
        boolean validOS;
        try {
            // The property name and the expected value are both stored encrypted and decrypted at
            // runtime before being compared.
            validOS = (PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io="))).equals(UMS.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ=="));
        }
        catch (Exception ex) {
            // Any failure while reading or comparing the property falls back to the value of
            // MODEL_OFF.
            validOS = PlayerFmod4.MODEL_OFF;
        }
        if (!validOS) {
            // As a second test, the same property is compared with the current OS string.
            validOS = (PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(Utils.getCurrentOSString()));
        }
        // A wrong OS shows a message and queues the login dialog. Execution still falls through to
        // the skinning and GUI creation below.
        if (!validOS) {
            String message = sf.createMessageNew("activation/messages/message[@id='wrong_os']");
            UMJOptionPane.showMessageDialog(getTopFrame(), message);
            showLoginForLicenceProblem();
        }
        else {
            // The version check is skipped when MODEL_OFF is true. Otherwise isMaxVersionValid
            // compares the key's version property with the application version.
            if (PlayerFmod4.MODEL_OFF == true || Utils.isMaxVersionValid(PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")), SystemPreferences.getInstance().getAppVersion())) {


                // VALID APPLICATION VERSION

                // AUDIO ENGINE INIT START!
                SystemPreferences prefs = SystemPreferences.getInstance();
                long ret;

                try {
                    // The video buffer size is set only for the ProEntertain and Business editions
                    // and their demos. A GException is printed, and startup continues.
                    if (PlayerFmod4.isUMProEntertain() || PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo()) {
                        // SET VIDEO BUFFER SIZE
                        SystemPreferences videoPrefs = SystemPreferences.getInstance();
                        Gotcha.GetGotchaSystemInstance().setVideoImageBufferSize(videoPrefs.getMaximumVideoBuffer());
                    }

                }
                catch (GException ex) {

                    ex.printStackTrace();
                }

                // initAudioEngine returns 1 on success. Only then are the master section and the
                // ASIO logging set up. The ASIO driver is resolved from the preferences before the
                // engine starts.
                if ((ret = PlayerFmod4.initAudioEngine(
                        prefs.audio_getSoundSystem()
                        , prefs.audio_getMixerQuality()
                        , prefs.audio_getTimeStretchingQuality()
                        , prefs.audio_getFrequency()
                        , AsioDriverPreference.resolveBeforeEngineStart(prefs)
                        , prefs.audio_getOutputLatency()
                        , prefs.audio_getInputLatency())) == 1L) {
                    PlayerFmod4.initMaster();
                    AsioDriverPreference.logAfterEngineStart(prefs.audio_getPreferredASIODriver());

                }
                else {
                    // Failure codes handled here: -10 closes the application, 0 and -31 show a
                    // dialog and let startup continue, and any other code is silently ignored.
                    if (ret == -10L) {
                        String messageid = "version_manipulated";
                        String message = sf.createMessageNew("activation/messages/message[@id='" + messageid + "']");
                        UMJOptionPane.showMessageDialog(getTopFrame(), message);
                        closeSolvaTo();
                    }
                    else if (ret == 0L) {
                        String title = sf.createMessageNew("errors/jdialog[@id='unspecified_audio_engine_error']/title");
                        String message = sf.createMessageNew("errors/jdialog[@id='unspecified_audio_engine_error']/message");
                        UMJOptionPane.showMessageDialog(getTopFrame(), message, title);
                        logger.warning("Unspecified error while initializing audioengine...");
                    }
                    else if (ret == -31L) {
                        JEditorPane txt;
                        txt = new JEditorPane();
                        // Dark mode is read from the new editor pane and passed to buildHtmlPage,
                        // so the HTML matches the current look.
                        boolean isDark = UMUIManager.isDarkAppearance(txt);

                        txt.setEditable(false);
                        txt.setOpaque(false);
                        txt.setContentType("text/html");

                        // Only ACTIVATED events open the link in the system browser, so hovering
                        // does nothing.
                        txt.addHyperlinkListener(new HyperlinkListener() {
                            @Override
                            public void hyperlinkUpdate(HyperlinkEvent e) {
                                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {


                                    Native_HC.openURLInBrowser(e.getURL());
                                }
                            }
                        });


                        String messageid = "hardware_acceleration_disabled_audio_engine_error";
                        String message = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='" + messageid + "']/message");
                        message = UMUIManager.getInstance().buildHtmlPage(isDark, message);

                        txt.setText(message);

                        String title = sf.createMessageNew("errors/jdialog[@id='" + messageid + "']/title");
                        UMJOptionPane.showMessageDialog(getTopFrame(), txt, title, JOptionPane.INFORMATION_MESSAGE);
                        logger.warning("hardware acceleration disabled error while initializing audioengine...");
                    }


                }

                // END INIT AUDIO ENGINE
            }
            else {
                // The return value is not used. A demo or close choice exits inside the dialog,
                // and a login choice continues below.
                showWrongKeyVersionDialog();
            }
        }


        // The skin is loaded before the GUI is created, and refreshSkin(true) applies it again
        // once the components exist.
        initSkinning();

        // The invokeLater from initApplication may not have run yet on the event thread, so the
        // singleton is fetched here as well.
        if (solvaTo_gui == null) {
            solvaTo_gui = SolvaTo_GUI.getInstance();
        }
        solvaTo_gui.createMainGUI(); //create all the gui
        UMUIManager.getInstance().refreshSkin(true);

        setMessage("INIT_PLAYER", 80, sf.createMessageNew("splash/message[@id='init_player']"));
        PlayerManager.getInstance();
        // When enabled, the waiting dialog runs the SwingWorker, which removes missing files from
        // the archive database.
        if (SystemPreferences.getInstance().isCheckFAConsistencyEnabled()) {
            //check file archive consistency
            setMessage("CHECKING_FA_CONSISTENCY", 82, sf.createMessageNew("splash/message[@id='checking_fa_consistency']"));
            TaskCheckConsistency consistency;
            consistency = new TaskCheckConsistency();
            SwingWorker<Void, Void> r = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {
                    FileArchive.getInstance().database.removeMissingFiles();   //synchronous
                    return null;
                }
            };


            consistency.dialog = new UMGeneralWaitingForTaskDialog(r, HC_UI.getSolvaToGUIInstance(), "Konsistenzprüfung wird durchgeführt", "Bitte warten Sie...");
            consistency.dialog.startTask();
        }

        // Requires multi-instance mode and at least one private cloud feature. The client config
        // flag selects the client branch even when the server feature is enabled.
        if (SystemPreferences.getInstance().fa_isMultiInstanceMode()
                && (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
                || FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()))) {
            // Becomes the server only when the server feature is enabled, the client config flag
            // is false and the preferences mark this as the server instance. A failed start is
            // logged, and startup goes on.
            if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) && (!ConfigProperties.getBoolean("settings.solvato.multiinstance.client", false)
                    && SystemPreferences.getInstance().fa_isServerInstance())) {//als Server anmelden
                try {
                    ServerConnection.getInstance().getRemoteServer(false).start2();
                }
                catch (ServerStartException e) {
                    logger.warning("ServerStartException: " + e.getMessage());
                }
            }
            else if ((FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                    || FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) && (ConfigProperties.getBoolean("settings.solvato.multiinstance.client", false)
                    || !SystemPreferences.getInstance().fa_isServerInstance())) {
                try {

                    // Connects to the configured server address on fixed port 22222, then
                    // registers the client callback. Connect and remote-call errors are only
                    // logged.
                    ClientManager clientManager = ServerConnection.getInstance().getClientManager(false);
                    String serverAddress = SystemPreferences.getInstance().fa_getServerAddress();
                    NetworkConfig.getInstance();
                    clientManager.connect2(serverAddress, 22222);
                    ServerConnection.getInstance().getClientManager(false).registerCallback(new ClientCallbackImpl());
                }
                catch (ClientConnectException e) {
                    logger.warning("ClientManagerConnectException: " + e.getMessage());
                }
                catch (RemoteCallException e) {
                    logger.warning("LoginException: " + e.getMessage());
                }
            }
        }
        // The connection event handler is created under the same feature and mode condition, even
        // if the server start or client connect failed.
        if ((FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()) || FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
            ConnectionEventHandler.getInstance();
        }


        setMessage("CREATING_USERINTERFACE", 83, sf.createMessageNew("splash/message[@id='creating_userinterface']"));

        // GUI work that must run on the event thread. It initialises the main GUI and the mixer
        // display with timing, reports 99 percent, shows the window through initReady and finally
        // installs the error-logging repaint manager.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                solvaTo_gui.refreshTitle();
                PreviewPlayer.getInstance();

                setMessage("INIT_USERINTERFACE", 84, sf.createMessageNew("splash/message[@id='init_userinterface']"));
                ProfilerX prof;
                prof = new ProfilerX(true);
                prof.start("init solvato-gui");
                solvaTo_gui.init();
                prof.stop(">");
                prof.start("init mixer...");
                final MixerPanel mixer = MixerPanel.getInstance();
                mixer.channelMixerMid.fadingPanel.refreshDisplay();
                prof.stop(">");


                setMessage("INIT_FINISHED", 99, sf.createMessageNew("splash/message[@id='init_finished']"));

                initReady();
                startErrorLogging();

            }
        };


        // When already on the event thread the task runs inline, so the thread never waits for
        // itself.
        if (UMSwingUtilities.isEventDispatchThread()) {
            task.run();
        }
        else {
            try {
                System.out.println("start UM in EDT...");
                UMSwingUtilities.invokeAndWait(task);
            }
            catch (InterruptedException ex) {
                logger.warning("InterruptedException: " + ex.getMessage());
            }
            catch (InvocationTargetException ex) {
                // The cause thrown inside the task is unwrapped for the log, and startup is
                // reported as failed.
                Throwable cause = ex.getTargetException();
                logger.warning("InvocationTargetException: " + cause);
                SolvaTo_GUI.startupFinished(false);
            }
        }
    }

    /**
     * Sets the skin image cache and applies the skin without a full refresh. It then scans the
     * skin XML for image paths and queues every path not yet preloaded for a background loader.
     */
    private void initSkinning() {
        setMessage("INIT_SKINNING", 26, sf.createMessageNew("splash/message[@id='init_skinning']"));

        ProfilerX prof;
        prof = new ProfilerX(true);
        prof.start();
        SkinningCacheManager.setImageCache(UMSkinCache.getInstance());
        UMUIManager.getInstance().refreshSkin(false);
        prof.stop("Skinning initialied. ");


        UMSkinCache c = UMSkinCache.getInstance();
        prof.start("SkinCache: Loading all Images...");

        UMSkin skin = UMSkin.getInstance();
        // queue every image path of the skin that is not cached yet for background loading
        String xmlContent = skin.getXMLContent();
        Matcher matcher = c.imagePathPattern.matcher(xmlContent);
        int position = 0;
        // find(position) resets the matcher and searches from position. Moving position to the end
        // of each match keeps matches from overlapping.
        while (matcher.find(position)) {
            position = matcher.end();
            String path = matcher.group(1);
            if (!c.preloadedPaths.contains(path)) {
                // notify requires holding the queue's monitor. Each queued path wakes one thread
                // waiting on the queue.
                synchronized (c.imageQueue) {
                    c.imageQueue.offer(path);
                    c.imageQueue.notify();
                }
            }
        }


        prof.stop("Images loaded.");
    }

    /**
     * Shows the wrong-version dialog with the {version} placeholder replaced by the key's version
     * property, or "?" when that property is missing. It returns true only when the user chose to
     * log in.
     */
    private boolean showWrongKeyVersionDialog() {
        boolean handedOverToLogin = false;
        String messageid = "wrong_version_number";
        String title = sf.createMessageNew("activation/jdialog[@id='" + messageid + "']/title");
        String message = sf.createMessageNew("activation/jdialog[@id='" + messageid + "']/message");
        try {
            String version = PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA=="));
            if (version == null) {
                version = "?";
            }
            message = message.replaceAll("\\{version\\}", version);


        }
        catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            // Any failure while reading the version property exits with status -1 before the
            // dialog appears.
            System.exit(-1);
        }

        // A one-element array lets the button listeners record the choice. Closing the dialog
        // without a button leaves -1, which leads to the close branch.
        final int[] option = new int[1];
        option[0] = -1;
        final UMJButton b1, b2, b3;
        b1 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='" + messageid + "']/jbutton[@id='use_demo_edition']/text"));
        b1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                option[0] = 1;

                SwingUtilities.getWindowAncestor(b1).dispose();

            }
        });
        b2 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text"));
        b2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                option[0] = 2;

                SwingUtilities.getWindowAncestor(b2).dispose();
            }
        });
        b3 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text"));
        b3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                option[0] = -1;

                SwingUtilities.getWindowAncestor(b3).dispose();
            }
        });

        JOptionPane.showOptionDialog(getTopFrame(), message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new JButton[]{b1, b2, b3}, b1);

        // Case 1 falls through to default: the demo key is installed, the restart message is
        // shown, and the application closes.
        switch (option[0]) {
            case 1:
                useDemoKey();
                SwingUtilities.getWindowAncestor(b1).dispose();
                messageid = "restart_to_use_demo_edition";
                message = sf.createMessageNew("activation/messages/message[@id='" + messageid + "']");
                UMJOptionPane.showMessageDialog(getTopFrame(), message);
                // no break
                // close
            default:
                closeSolvaTo();
                break;
            case 2:
                showLoginForLicenceProblem();
                handedOverToLogin = true;
                break;
        }

        return handedOverToLogin;
    }

    /**
     * Same three-button flow as the wrong-version dialog, without the version placeholder. Demo
     * and close choices exit, and the login choice returns true.
     */
    private boolean showInvalidKeyDialog() {
        boolean handedOverToLogin = false;
        String messageid = "invalid_licence_key";
        String title = sf.createMessageNew("activation/jdialog[@id='" + messageid + "']/title");
        String message = sf.createMessageNew("activation/jdialog[@id='" + messageid + "']/message");
        final int[] option = new int[1];
        option[0] = -1;
        final UMJButton b1, b2, b3;
        b1 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='" + messageid + "']/jbutton[@id='use_demo_edition']/text"));
        b1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                option[0] = 1;

                SwingUtilities.getWindowAncestor(b1).dispose();
            }
        });
        b2 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text"));
        b2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                option[0] = 2;
                SwingUtilities.getWindowAncestor(b2).dispose();
            }
        });
        b3 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text"));
        b3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                option[0] = -1;

                SwingUtilities.getWindowAncestor(b3).dispose();
            }
        });

        JOptionPane.showOptionDialog(getTopFrame(), message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new JButton[]{b1, b2, b3}, b1);

        switch (option[0]) {
            case 1:
                useDemoKey();
                // A null check runs before dispose, since the button's window may already be gone
                // after the dialog closed.
                if (SwingUtilities.getWindowAncestor(b1) != null) {
                    SwingUtilities.getWindowAncestor(b1).dispose();
                }
                messageid = "restart_to_use_demo_edition";
                message = sf.createMessageNew("activation/messages/message[@id='" + messageid + "']");
                UMJOptionPane.showMessageDialog(getTopFrame(), message);
                // no break
                // close
            default:
                closeSolvaTo();
                break;
            case 2:
                showLoginForLicenceProblem();
                handedOverToLogin = true;
                break;
        }

        return handedOverToLogin;
    }

    /**
     * Creates the data directory and the current file archive directory with any missing parents.
     * A failed mkdirs is only logged at finest level and does not stop startup.
     */
    private void prepareDirectories() {

        File dirData = SystemPreferences.getInstance().getUMDataDirectory();
        if (!dirData.exists()) {
            boolean succ = dirData.mkdirs();
            logger.finest("Create dirData /data: " + succ);
        }


        File fileFA = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
        if (!fileFA.exists()) {
            boolean succ = fileFA.mkdirs();
            logger.finest("Create dirData /data/filearchive: " + succ);
        }
    }

    /**
     * Runs on the event thread. It reports startup time, restores and shows the main window, and
     * marks startup finished. It starts MIDI when isfa(4) is true, restores the master section,
     * and then runs the post-start task directly or after the startup popup.
     */
    public void initReady() {

        startuptime = ((System.currentTimeMillis()) - startTime);
        // Tenths of a second are obtained by rounding. For example, 12345 ms gives round(123.45) =
        // 123, then 12.3, so "12.3s".
        setMessage("INIT_READY", 100, String.format(sf.createMessageNew("splash/message[@id='startup_time']"), Math.round(startuptime / 100.0) / 10.0 + "s"));

        logger.info("----StartUp-time: " + startuptime / 1000.0 + "s");
        System.out.println("----StartUp-time: " + startuptime / 1000.0 + "s");


        solvaTo_gui.readState();
        solvaTo_gui.toFront();
        try {
            // The frame is fitted to the available screen space only when no saved geometry was
            // restored.
            if (!solvaTo_gui.isFrameGeometryRestored()) {
                ScreenUtils.adjustFrameToAvailableScreenSpace(solvaTo_gui);
            }
            solvaTo_gui.setVisible(true);
            solvaTo_gui.applyWindowStateAfterVisible();
            solvaTo_gui.appStarted();
            SplashWindow.getInstance().disposeSplash();

        }
        catch (Exception e) {
            logger.log(Level.ALL, e.toString());

            // Any failure while showing the window deletes the additional preferences file and
            // exits, so the next start runs without that file.
            FileUtils.deleteQuietly(SystemPreferences.getInstance().getAdditionalPrefsFile());
            System.exit(0);

        }

        // From here on, handleOpenedLicenceKeyFile shows the login at once instead of leaving it
        // to initReady.
        SolvaTo_GUI.isInitialized = true;
        SolvaTo_GUI.startupFinished(true);

        // init midi
        if (PlayerFmod4.isfa(4)) {
            // MIDI initialisation runs on its own thread, so it does not hold up the event thread.
            Thread midiThread;
            midiThread = new Thread() {

                @Override
                public void run() {
                    MidiManagerOldAndNewWay.getInstance().init();
                }
            };
            midiThread.start();
        }


        // restore the state of the master section
        MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel.getInstance();
        // Each master panel may be null, so its state is restored only when it exists.
        if (masterEffectsPanel.masterVolumeGainPanel != null) {
            MasterVolumeGainPanel masterVolumeGainPanel = masterEffectsPanel.masterVolumeGainPanel;
            masterVolumeGainPanel.potiMasterGain.readState();
            masterVolumeGainPanel.potiMasterVolume.readState();
        }
        if (masterEffectsPanel.recordingPanel != null) {
            RecordingPanel recordingPanel = masterEffectsPanel.recordingPanel;
        }
        // The EQ and AGC state are restored only when isfa(9) is true. The AGC switch and settings
        // come from the preferences.
        if (PlayerFmod4.isfa(9)) {
            if (masterEffectsPanel.eq != null) {
                masterEffectsPanel.eq.readState();
            }
            else {
                masterEffectsPanel.logger.warning("Could not read EQ state: eq is null. Check initialization order!");
            }
            if (masterEffectsPanel.agcPanel != null) {
                AGCPanel agcPanel = masterEffectsPanel.agcPanel;
                agcPanel.b_onoff.setSelected(SystemPreferences.getInstance().master_isAGCEnabled());
                agcPanel.setSettings(SystemPreferences.getInstance().master_getAGCSettings());
            }
        }

        applicationstartTime = System.currentTimeMillis();
        // after ready
        Runnable postTask = new Runnable() {
            @Override
            public void run() {
                SolvaTo_GUI.getInstance().runStuffAfterUMStart();

                //first installation tasks
                FileArchivePanel archivePanel = FileArchivePanel.getInstance();
                FileArchive fileArchive = archivePanel.getFileArchive();
                // The archive counts as empty when countAllFiles returns zero or less.
                boolean isFileArchiveEmpty = fileArchive.database.countAllFiles() <= 0;

                if (firstStart && isFileArchiveEmpty) {
                    List<UMFileArchiveFile> fileArchiveFiles = new ArrayList<>();

                    List<File> files = new ArrayList<>();
                    String appDataPath = SystemPreferences.getInstance().getAppDataDirectory().getAbsolutePath();

                    boolean isGerman = Locale.getDefault().getLanguage().equals("de");
                    try {

                        // A relative path, resolved against the process working directory. The
                        // file is copied only if it exists there.
                        File file1 = new File("Shaun_Baker_feat._Carlprit_-_Love_Music_SolvaTo_Promo_Edit.mp4");

                        File targetfile1 = new File(appDataPath, file1.getName());
                        if (file1.exists()) {
                            FileUtils.copyFile(file1, targetfile1);
                            files.add(targetfile1);
                        }

                        File file2 = new File("The_Admirals_featuring_Seraphina_Bass!Man2010_SolvaToEdit.mp4");


                        File targetfile2 = new File(appDataPath, file2.getName());
                        if (file2.exists()) {
                            FileUtils.copyFile(file2, targetfile2);
                            files.add(targetfile2);
                        }

                        // The third sample file is copied only when the default locale language is
                        // German.
                        if (isGerman) {
                            // copy mp3 file to apps data directory
                            File file3 = new File("Elea_Skye-Hey_Boy.mp3");

                            File targetfile3 = new File(appDataPath, file3.getName());
                            if (file3.exists()) {
                                FileUtils.copyFile(file3, targetfile3);
                                files.add(targetfile3);
                            }
                        }
                        for (File file : files) {

                            // add copied file to fileArchive
                            if (file.isFile()) {

                                PlayListFile playListFile = new PlayListFile(file);

                                FileArchive.getInstance().loadFileTags(playListFile, true);

                                // Archive insertion is queued on the archive's queue handler,
                                // while the file goes straight into the list used for the
                                // playlists.
                                FileArchive.getInstance().queueHandler.enqueue(() -> FileArchive.getInstance().addFileToUnsorted(playListFile));
                                fileArchiveFiles.add(playListFile);

                            }
                        }

                    }
                    catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }



                    ArrayList<PlayListFile> playListFiles = new ArrayList<>(PlayListFile.fromArchiveFiles(fileArchiveFiles));

                    // Waitlist mode inserts all files at the top. Otherwise with German locale and
                    // three files, player 1 gets the third file and player 2 the first. In every
                    // other case, player 1 gets the first file and player 2 the second, if
                    // present.
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                        WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.insertFiles(playListFiles, 0);
                    }

                    else {

                        if (isGerman && playListFiles.size() >= 3) {
                            DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.getPlayListTable().insertFileAt(playListFiles.get(2), 0);
                            DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.getPlayListTable().insertFileAt(playListFiles.get(0), 0);
                        }
                        else {
                            if (playListFiles.size() > 0) {
                                DualSoundPlayer.getInstance().soundPlayerPanel1.playListPanel.getPlayListTable().insertFileAt(playListFiles.get(0), 0);
                            }
                            if (playListFiles.size() > 1) {
                                DualSoundPlayer.getInstance().soundPlayerPanel2.playListPanel.getPlayListTable().insertFileAt(playListFiles.get(1), 0);
                            }
                        }

                    }

                }

                // The import dialog depends on the archive being empty, not on first start.
                if (isFileArchiveEmpty) {
                    if (SystemPreferences.getInstance().isShowEmptyFileArchiveDialog()) {
                        new MusicImportDialog();
                    }


                }

            }
        };

        // When isfa(6) is true, the startup popup receives postTask and runs it. Otherwise
        // postTask runs immediately.
        if (PlayerFmod4.isfa(6)) {
            StartupPopup.getInstance().startFirstSplash(postTask);
            PlayerNative.DFN("rgjkh454dsg");
        }
        else {
            postTask.run();
        }

        // Shows a key file that was opened before the GUI was ready, now that the window exists.
        showLoginForOpenedLicenceKeyFile();
    }

    /**
     * Fires a property change named after the step, carrying a progress value from 0 to 100 and a
     * message. It runs on the caller's thread. Listeners added through addPropertyChangeListener
     * receive events only after the event thread has registered them.
     */
    public void setMessage(String propertyName, int progress, String msg) {
        ProgressMessagesObject newValue = new ProgressMessagesObject(progress, msg);
        ProgressMessagesObject oldValue = new ProgressMessagesObject(0, "");
        changes.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Shuts the archive database down with compaction and closes UMDatabase only if that instance
     * was created. It then cleans up the audio engine, and the MIDI manager when isfa(4) is true,
     * and exits with status 0.
     */
    public void closeSolvaTo(boolean executeShutdownHook) {
        if (FileArchiveDBHSQL.isInstanceCreated()) {
            FileArchiveDBHSQL.getInstance().shutdownCompact();
            UMDatabase.getInstance().close();
        }
        PlayerFmod4.cleanUpStatic();
        if (PlayerFmod4.isfa(4)) {
            MidiManagerOldAndNewWay.getInstance().cleanUp();
        }
        System.exit(0);
    }

    /**
     * Used by every close path in startup, so none of them returns.
     */
    public void closeSolvaTo() {
        closeSolvaTo(true);
    }

    /**
     * Records the mode. Switching to the about screen hides the progress bar if one exists.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_ABOUT_SCREEN && progressBar != null) {
            progressBar.setVisible(false);
        }
    }

    /**
     * Synchronizes the DK, IT and UC flags through UMS, in that order.
     */
    private void synchronizeSystemFlags() {
        UMS.synchronizeDKFlag();
        UMS.synchronizeITFlag();
        UMS.synchronizeUCFlag();
    }

    /**
     * Fills the {version}, {edition}, {days} and {starts} placeholders (21 days, 40 starts) and
     * offers two choices. Choice 0 returns false and choice 1 returns true. Any other result
     * closes the application.
     */
    private boolean startDemoPeriodForLicencedUsers() {
        String message = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/message");

        message = message.replaceAll("\\{version}", SystemPreferences.getInstance().getAppVersion());
        message = message.replaceAll("\\{edition}", PlayerFmod4.getVersionString());
        message = message.replaceAll("\\{days}", "21");
        message = message.replaceAll("\\{starts}", "40");
        String title = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/title");
        String start_as_home_label = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/jbutton[@id='start_as_home']/text");
        String start_as_basic_label = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/jbutton[@id='start_as_basic']/text");
        String start_as_pro_demo_label = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/jbutton[@id='start_as_pro_demo']/text");
        String[] options = {start_as_basic_label, start_as_pro_demo_label};
        int ret = -1;
        if ((ret = UMJOptionPane.showHTMLOptionDialog(new JFrame(), message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options,
                options[0])) == 0) {
            // start as basic
            return false;
        }
        else if (ret == 1) {
            // start as pro
            return true;
        }
        else {
            // cancel
            closeSolvaTo(false);
        }
        return false;



    }

    /**
     * Only the first argument can be a key file. An argument starting with "--" is never treated
     * as a file. With --startJukeBox, fullscreen is on unless --fullscreen=false is given, and no
     * key file is handled. For example, arguments [--startJukeBox] start the jukebox in
     * fullscreen. Without it, only --fullscreen=true turns fullscreen on.
     */
    public void checkForOpenedUMKEYFile() {
        if (solvaTo_gui == null) {
            solvaTo_gui = SolvaTo_GUI.getInstance();
        }

        if (argList != null && argList.size() > 0) {
            String arg0 = argList.get(0);
            boolean fullscreen = false;
            if (checkArg("--fullscreen=true")) {
                fullscreen = true;

            }

            if (checkArg("--startJukeBox")) {
                // start directly into jukebox
                if (checkArg("--fullscreen=false")) {
                    fullscreen = false;
                }
                else {
                    fullscreen = true;
                }
                solvaTo_gui.setStartDirectlyToJukeBox(true, fullscreen);
                return;
            }
            solvaTo_gui.setStartInFullscreen(fullscreen);
            if (arg0.startsWith("--")) {
                return;
            }
            handleOpenedLicenceKeyFile(new File(arg0));
            return;
        }
    }

    /**
     * Ignores a null file and files without the key extension. It remembers the file and shows the
     * login at once if the GUI is initialised, otherwise initReady shows it later.
     */
    void handleOpenedLicenceKeyFile(File file) {
        if (file == null) {
            return;
        }

        if (isLicenceKeyFile(file.getName()) == false) {
            return;
        }

        logger.info("Opened obsolete licence key file: " + file + " - showing account login instead of activation dialog.");
        openedLicenceKeyFile = file;
        if (SolvaTo_GUI.isInitialized) {
            showLoginForOpenedLicenceKeyFile();
        }
    }

    private static boolean isLicenceKeyFile(String filename) {
        String extension = FilenameExtensionFilterEnum.UMKEY.getFirstExtension();

        if (filename == null || extension == null) {
            return false;
        }

        // The case-insensitive comparison uses Locale.ENGLISH, so locale-specific case rules
        // cannot change the result.
        return filename.toLowerCase(Locale.ENGLISH).endsWith("." + extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Runs on the event thread and clears the pending file before showing anything, so a second
     * queued call finds null and does nothing.
     */
    private void showLoginForOpenedLicenceKeyFile() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (openedLicenceKeyFile == null) {
                    return;
                }
                openedLicenceKeyFile = null;
                String title = sf.createMessageNew("activation/jdialog[@id='licence_key_file_obsolete']/title");
                String message = sf.createMessageNew("activation/jdialog[@id='licence_key_file_obsolete']/message");
                UMJOptionPane.showMessageDialog(getTopFrame(), message, title);
                LoginManager.getInstance().show(LoginOrigin.FROM_UM_MENU);
            }
        });
    }

    /**
     * Removes the splash first so the login dialog, queued on the event thread, is not hidden
     * behind it.
     */
    private void showLoginForLicenceProblem() {
        SplashWindow.getInstance().disposeSplash();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().show(LoginOrigin.FROM_LICENCE_ERROR);
            }
        });
    }

    /**
     * Exact, case-sensitive match against every argument.
     */
    private boolean checkArg(String arg) {
        for (String s : argList) {
            if (s.equals(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries the progress events from setMessage to its listeners.
     */
    PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * Registration is deferred to the event thread, so events fired before it runs are not
     * received. Removal happens at once on the calling thread.
     */
    public void addPropertyChangeListener(final PropertyChangeListener l) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                changes.addPropertyChangeListener(l);
            }
        });

    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    /**
     * May be null until the queued GUI creation has run on the event thread.
     */
    public SolvaTo_GUI getSolvaTo_gui() {
        return solvaTo_gui;
    }
}
