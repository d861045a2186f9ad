/*
 * Runs application startup as a lazily created singleton that also acts as an Observable for
 * progress. initApplication shows the splash, sets up logging, directories, a shutdown hook and
 * the licence key file, then checkLicenceAndContinue tests the key through NativeAudioPlayer and
 * takes either the valid path (goOnWithValidLicence, then continueToStartSolvaTo) or the
 * invalid-key dialog. continueToStartSolvaTo checks the key's OS and version properties, starts
 * the audio engine, skinning, players and an optional server or client connection, then builds the
 * GUI on the Swing event thread and finishes in initReady. Each step reports to observers through
 * setMessage, with progress values rising from 1 to 100. Many failure branches end the process
 * through closeSolvaTo or System.exit, so each later step assumes the earlier checks passed.
 */
package com.solvato.main.view;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.nativeX.Native_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.connection.ConnectionMonitor;
import com.solvato.p.client.ClientException;
import com.solvato.p.client.ClientManager;
import com.solvato.p.client.ClientSettings;
import com.solvato.p.client.ServerStartException;
import com.solvato.p.client.connection.CallbackHandler;
import com.solvato.p.client.connection.RemoteCallException;
import com.solvato.jnative.JNative;
import com.solvato.licensing.LicenseCheck;
import com.solvato.licensing.StoreApp;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMSkinCache;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.model.ApplicationModel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.util.CheckThreadViolationRepaintManager;
import com.solvato.util.HC_OS;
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
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.video.HC_Video;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import model.PlayerNative;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFeature;
import model.playernative.gotcha.Gotcha;

import org.apache.commons.io.FileUtils;

public class StartSolvato extends Observable {

    public final static int PROGRESS_SHOW_LICENCE_VALUES = 0;
    /**
     * MODE_SPLASH_SCREEN This mode is for the startup splash screen.
     */
    private final static int MODE_SPLASH_SCREEN = 0;
    /**
     * MODE_ABOUT_SCREEN This mode is about the about screen.
     */
    private final static int MODE_ABOUT_SCREEN = 1;
    /**
     * Not assigned in this class; initReady subtracts it from the current millisecond clock to get
     * startuptime, so it must hold the launch time before initReady runs.
     */
    public static long startTime;
    /**
     * Stays 0 until initReady stores the millisecond clock, which happens after the main window is
     * shown and MIDI start-up has been launched.
     */
    public static long applicationstartTime = 0; /*
     * set in initReady()
     */
    public static long startuptime;
    /**
     * Created on the first call to getInstance and never replaced afterwards.
     */
    private static StartSolvato instance = null;
    /**
     * Null until initApplication assigns it after UMLogger has set up logging. Any static method
     * that logs before then throws a NullPointerException.
     */
    private static Logger logger = null;
    /**
     * Cached result of checkFirstStartAfterInstallation, where null means not yet computed.
     * goOnWithValidLicence also reads and assigns it, and the post-start task in initReady uses it
     * to decide whether to add the bundled media files.
     */
    private static Boolean firstStart = null;

    /**
     * This returns true if the current startup is the first one right after a
     * install process for SolvaTo.
     *
     * @return
     */
    public static boolean checkFirstStartAfterInstallation() {
        // Returning the cached value keeps the answer stable for the whole run. A second
        // evaluation would find the stored time already equal to the file time and would report
        // false.
        if (firstStart != null) {
            return firstStart;
        }

        // A relative path, so it is resolved against the process working directory.
        File f = new File("umif.ini");
        // Without the marker file, no run ever counts as a first start, and the stored
        // installation time is left untouched.
        if (!f.exists()) {
            firstStart = false;
            return firstStart;
        }
        // The marker's modification time serves as the installation stamp. For example, a file
        // time of 1000 and a stored 900 make the method store 1000 and return true. On the next
        // run both values are 1000 and it returns false.
        long installationTime = f.lastModified();
        long lastInstallationTime = SystemPreferences.getInstance().getLastInstallationTime();

        if (lastInstallationTime != installationTime) {
            SystemPreferences.getInstance().setLastInstallationTime(installationTime);
            firstStart = true;
            return firstStart;
        }

        firstStart = false;
        return firstStart;
    }

    /**
     * Set from the five NativeAudioPlayer demo queries in checkLicenceAndContinue, and again in
     * goOnWithValidLicence when no full licence query is true.
     */
    private boolean bIsDemo = false;
    private SolvaTo_GUI solvaTo_gui = null;
    private JProgressBar progressBar = null;
    private int mode = MODE_SPLASH_SCREEN;
    /**
     * Created and registered in initApplication and null before that. closeSolvaTo(false)
     * unregisters it before exiting.
     */
    private Thread shutdownHook;
    /**
     * A licence key file could be specified if the application is started by a
     * file open call by the OS.
     */
    private File licenceFile = null;
    /**
     * Assigned in initApplication. continueToStartSolvaTo and the private dialog methods read it,
     * so they depend on initApplication having run first.
     */
    private SwingFactory_HC sf;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private StartSolvato() {
    }

    /**
     * Returns the current instance of StartSolvato.
     *
     * @return
     */
    public synchronized static StartSolvato getInstance() {
        // Because the method is synchronized, two threads that arrive together cannot each create
        // an instance.
        if (instance == null) {
            instance = new StartSolvato();
        }
        return instance;
    }

    /**
     * This will set the demo key in the license path.
     *
     * @return
     */
    public static boolean useDemoKey() {
        // Passes the edition code reported by SolvaToEditionChecker_old to the overload below.
        return useDemoKey(SolvaToEditionChecker_old.getSolvaToEdition());
    }

    /**
     * This will set the demo key in the license path.
     *
     * @param version
     * @return
     */
    public static boolean useDemoKey(int version) {
        String udk = "";
        File licenceKeyFile = null;

        // This destination file is overwritten by the copy below, whatever key it held before.
        licenceKeyFile = UMS.getInstance().getAELicenceKeyFile();

        // The edition code picks a resource family and the OS picks the suffix _w, _l or _m. Codes
        // 9, 10, 8, 13 and 15 map to the b, h, pe, bc and bs families, and any other code uses the
        // same pe resources as 8. For example, version 10 on Linux gives "/res/system/udk_h_l".
        switch (version) {
            case 9:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_b_w";
                } else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_b_l";
                } else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_b_m";
                }
                break;
            case 10:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_h_w";
                } else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_h_l";
                } else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_h_m";
                }
                break;
            case 8:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_pe_w";
                } else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_pe_l";
                } else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_pe_m";
                }
                break;
            case 13:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_bc_w";
                } else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_bc_l";
                } else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_bc_m";
                }
                break;
            case 15:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_bs_w";
                } else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_bs_l";
                } else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_bs_m";
                }
                break;
            default:
                if (HC_OS.isWindows()) {
                    udk = "/res/system/udk_pe_w";
                } else if (HC_OS.isLinux()) {
                    udk = "/res/system/udk_pe_l";
                } else if (HC_OS.isMacOSX()) {
                    udk = "/res/system/udk_pe_m";
                }
                break;
        }

        boolean succ = false;
        try {
            // Copies the classpath resource over the licence key file. An IOException here is
            // treated as missing write permission on the key directory.
            FileUtils.copyURLToFile(StartSolvato.class.getResource(udk), licenceKeyFile);
            succ = true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            succ = false;
        }

        if (succ) {
            // Loads the copied key with purchase id 0, and a result of 1 counts as success.
            // Storing id 0 means later testLicenceKey and loadLicenceKey calls, which read the
            // stored purchase id, match this key.
            if (NativeAudioPlayer.loadLicenceKey(licenceKeyFile.getAbsolutePath(), 0) == 1) {
                SystemPreferences.getInstance().setPurchaseID(0);
                return true;
            }
        } else {
            // When the copy fails, the message's $dir placeholder becomes the quoted key directory
            // and the process exits with status 0. A false return therefore only means the copy
            // worked but the native load did not return 1.
            String title = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/title");
            String msg = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/message");
            msg = msg.replace("$dir", "\"" + licenceKeyFile.getParentFile().getAbsolutePath() + "\"");
            UMJOptionPane.showHTMLMessageDialog(null, msg, title);
            System.exit(0);
        }
        return false;
    }

    /**
     * Follows the same copy, load and exit-on-failure steps as useDemoKey, but always uses the
     * home resource for the current OS together with the purchase id of StoreApp.UM5_HOME. On
     * Windows the resource is "/res/system/uwsk_h" rather than the udk_h_w file.
     */
    public static boolean useSolvaToAppStoreHomeKey() {
        String udk = "";
        File licenceKeyFile = UMS.getInstance().getAELicenceKeyFile();

        if (HC_OS.isWindows()) {
            udk = "/res/system/uwsk_h";
        } else if (HC_OS.isLinux()) {
            udk = "/res/system/udk_h_l";
        } else if (HC_OS.isMacOSX()) {
            udk = "/res/system/udk_h_m";
        }

        boolean succ = false;
        try {
            FileUtils.copyURLToFile(StartSolvato.class.getResource(udk), licenceKeyFile);
            succ = true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            succ = false;
        }

        if (succ) {
            // The store purchase id is passed to the native loader and, on success, stored so that
            // the later licence tests use it.
            if (NativeAudioPlayer.loadLicenceKey(licenceKeyFile.getAbsolutePath(), StoreApp.UM5_HOME.getPurchaseId()) == 1) {
                SystemPreferences.getInstance().setPurchaseID(StoreApp.UM5_HOME.getPurchaseId());
                return true;
            }
        } else {
            String title = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/title");
            String msg = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/message");
            msg = msg.replace("$dir", "\"" + licenceKeyFile.getParentFile().getAbsolutePath() + "\"");
            UMJOptionPane.showHTMLMessageDialog(null, msg, title);
            System.exit(0);
        }
        return false;
    }

    /**
     * Checks if the current licence is a demo version.
     *
     * @return
     */
    public static boolean isDemo() {

        // Gives the same result as the bIsDemo expressions in checkLicenceAndContinue and
        // goOnWithValidLicence, but reads the native state on each call instead of a stored field.
        return NativeAudioPlayer.isProfessionalDemo() || NativeAudioPlayer.isProDemoLicense()
                || NativeAudioPlayer.isBasicDemo() || NativeAudioPlayer.isHomeDemo() || NativeAudioPlayer.isPrivateCloudDemo();
    }

    /**
     * Returns null until initApplication has run.
     */
    public Thread getShutdownHook() {
        return shutdownHook;
    }

    /**
     * Runs initApplication on the calling thread. continueToStartSolvaTo later moves the GUI work
     * onto the event dispatch thread by itself.
     */
    public void start() {
        initApplication();
    }

    /**
     * Runs the whole of initApplication inside the event dispatch thread through invokeAndWait.
     * The Thread object is only used as a Runnable and is never started.
     */
    public void start__old() {
        Thread task = new Thread() {

            public void run() {
                initApplication();
            }
        };
        try {
            System.out.println("start UM in EDT...");
            UMSwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        } catch (InvocationTargetException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * The order matters: the logger, sf and the shutdown hook must exist before the licence steps,
     * because those steps log, build messages and may exit.
     */
    public void initApplication() {
        solvaTo_gui = SolvaTo_GUI.getInstance();
        SplashWindow.getInstance().showSplash();

        // startup video engine
        HC_Video.getInstance().init();
        // Called before logging is initialised, so this first progress message is built from a
        // literal rather than from sf.
        setMessage(1, "Init Logging...");
        UMLogger.getInstance().initLogging();
        // logger is null until this line. The failure branches of useDemoKey and
        // useSolvaToAppStoreHomeKey log through it, so they must not run before this point.
        logger = Logger.getLogger(getClass().getName());
        logger.info("app.launcher.file=" + System.getProperty("app.launcher.file"));

        // Must be assigned before the first createMessageNew call below.
        sf = SwingFactory_HC.getInstance();
        SwigX_HC.init();

        // While the program runs, the stored PID is the process id set in initReady. After a
        // normal JVM exit it is -1. closeSolvaTo(false) removes this hook, so the stored PID is
        // left unchanged in that case.
        shutdownHook = new Thread(new Runnable() {

            public void run() {
                SystemPreferences.getInstance().setPID(-1);
            }
        });

        // The hook is registered before any licence check, so every later exit in this class runs
        // it, except the one made by closeSolvaTo(false).
        Runtime.getRuntime().addShutdownHook(shutdownHook);

        setMessage(4, sf.createMessageNew("splash/message[@id='prepare_dirs']"));
        // prepareDirectories logs through logger, so it has to come after the logger assignment
        // above.
        prepareDirectories();
        setMessage(5, sf.createMessageNew("splash/message[@id='loading_presets']"));

        // initialize the swing properties
        SwingProperties.getInstance(SystemPreferences.getInstance().getUMDataDirectory());
        // add a handler for open files on Macs

        if (HC_OS.isMacOSX()) {
            // On macOS, files opened with the application arrive as events. The first one is kept
            // as licenceFile, which checkLicenceAndContinue then offers to ActivationDialog, and
            // any further files are ignored.
            Application.getApplication().setOpenFileHandler(new OpenFilesHandler() {

                public void openFiles(AppEvent.OpenFilesEvent openFilesEvent) {
                    // Guards against an event with an empty file list, which would otherwise make
                    // get(0) throw.
                    if (openFilesEvent.getFiles().size() > 0) {
                        licenceFile = openFilesEvent.getFiles().get(0);
                        logger.info("LicenceFile: " + licenceFile);
                    }

                }
            });
        }

        setMessage(6, sf.createMessageNew("splash/message[@id='initializing_audioengine']"));

        // check whether the licence key directory is writable
        File file = new File(SystemPreferences.getInstance().getLicenceKeyDirectory());
        // File.canWrite also returns false when the directory does not exist, so a missing
        // directory takes the same error path.
        boolean writable = file.canWrite();

        // The dialog needs at least one Frame to exist. closeSolvaTo ends in System.exit, so
        // startup never continues with an unwritable directory.
        if (!writable) {
            String title = sf.createMessageNew("errors/jdialog[@id='no_write_rights']/title");
            String msg = sf.createMessageNew("errors/jdialog[@id='no_write_rights']/message") + " \"" + file + "\"";
            UMJOptionPane.showMessageDialog(JFrame.getFrames()[0], msg, title);
            closeSolvaTo();
        }

        // There are three branches. A store build installs the store key and exits if the key file
        // is still missing. A non-store build that owns a store purchase exits at once. Otherwise
        // a demo key is installed only when no key file exists, so an existing key is kept.
        if (LicenseCheck.isRunningFromStore()) {
            useSolvaToAppStoreHomeKey();
            if (!UMS.getInstance().getAELicenceKeyFile().exists()) {
                logger.info("appstore error...");
                System.exit(0);
            }
        } else if (LicenseCheck.ownsPurchase(SystemPreferences.getInstance().getPurchaseID())) // no store version but appstorekey
        {
            // Reached when the build is not from the store but the stored purchase id is one that
            // LicenseCheck.ownsPurchase accepts.
            logger.info("No app store version but app store key.exit.");
            System.exit(0);
        } else if (!UMS.getInstance().getAELicenceKeyFile().exists()) {
            useDemoKey();
        }

        // When UMS reports manipulation, a message is shown and closeSolvaTo ends the process
        // before the key is tested.
        if (UMS.checkForManipulation()) {
            String msg = sf.createMessageNew("activation/messages/message[@id='version_manipulated']");
            UMJOptionPane.showMessageDialog(JFrame.getFrames()[0], msg);
            closeSolvaTo();
        }
        System.out.println("#Debug version. synchronize system flags..");

        setMessage(8, sf.createMessageNew("splash/message[@id='initializing_audioengine']"));
        System.out.println("#Debug: Nach synchronsize... jetzt skf aufrufen mit: " + UMS.getInstance().getLicenceKeyPath() + "/" + SystemPreferences.getInstance().getPurchaseID());
        // All further startup continues from this call, including GUI creation and the final
        // initReady.
        checkLicenceAndContinue();
    }

    /**
     * Installs CheckThreadViolationRepaintManager with double buffering off and reports whether it
     * is active. It then calls UMRepaintManager.setCurrentManager with a UMRepaintManager wrapping
     * a new RepaintManager. The method runs only at the end of the GUI task, after initReady, so
     * the window is first painted under the earlier manager.
     */
    private void startErrorLogging() {
        RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager());
        RepaintManager.currentManager(null).setDoubleBufferingEnabled(false);

        if (RepaintManager.currentManager(null) instanceof CheckThreadViolationRepaintManager) {
            System.out.println("#Debug version Debug RepaintManager enabled...");
        }

        UMRepaintManager.setCurrentManager(new UMRepaintManager(new RepaintManager()));
    }

    /**
     * Can run twice in one startup: goOnWithValidLicence calls it again after the user switches to
     * the demo key in DemoBasicFreeDialog.
     */
    private void checkLicenceAndContinue() {
        setMessage(15, sf.createMessageNew("splash/message[@id='initializing_audioengine']"));
        int msgcode = -1;
        boolean isbildedition = false;

        // Tests the key at the current key path against the stored purchase id. Only a return of 1
        // together with isAnyLicense leads to the valid path below.
        msgcode = NativeAudioPlayer.testLicenceKey(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
        System.out.println("#Debug: tkfu-return: " + msgcode);

        // a key file passed on start is offered for activation
        checkForOpenedUMKEYFile();

        // The splash is hidden while the activation dialog is open and shown again afterwards. The
        // msgcode tested below was obtained before this dialog opened.
        if (licenceFile != null) {
            ActivationDialog dialog_ = ActivationDialog.getInstance(getTopFrame(), licenceFile.getAbsolutePath());

            SplashWindow.getInstance().disposeSplash();
            dialog_.setVisible(true);
            SplashWindow.getInstance().showSplash();
        }

        // On the invalid branch the invalid-key dialog runs first, and then System.exit(0) ends
        // the process whatever the dialog returned.
        if (msgcode == 1 && NativeAudioPlayer.isAnyLicense()) {
            bIsDemo = NativeAudioPlayer.isProfessionalDemo() || NativeAudioPlayer.isProDemoLicense()
                    || NativeAudioPlayer.isBasicDemo() || NativeAudioPlayer.isHomeDemo() || NativeAudioPlayer.isPrivateCloudDemo();
            System.out.println("#Debug: go on with valid licence: ");
            goOnWithValidLicence();
        } else {
            logger.warning("Couldn't initialize skf. error-code=" + msgcode);
            goOnWithInvalidKey();
            System.exit(0);
        }
    }

    public boolean isbIsDemo() {
        return bIsDemo;
    }

    /**
     * Logs the product name and shows the invalid-key dialog. It does not exit by itself, so its
     * callers decide whether to exit afterwards.
     */
    private void goOnWithInvalidKey() {
        logger.info("--------------------------------------");
        logger.info("#in....k...");
        logger.info("uml=" + NativeAudioPlayer.getProductName());
        logger.info("--------------------------------------");

        showInvalidKeyDialog();
    }

    /**
     * Public access to the first application frame, which getTopFrame looks up.
     */
    public Frame getFrame() {
        return getTopFrame();
    }

    /**
     * Demo licences first see the DemoDialog welcome panel with the splash hidden. A user choice
     * of 4 returns at once without calling continueToStartSolvaTo. Full licences reload the key
     * and exit if the load does not return 1. Both paths then handle first-start setup and the
     * demo callbacks.
     */
    private void goOnWithValidLicence() {
        logger.info("--------------------------------------");
        logger.info("uml=" + NativeAudioPlayer.getProductName());
        logger.info("--------------------------------------");

        if (isbIsDemo()) {
            DemoDialog dialog = DemoDialog.getInstance(solvaTo_gui);
            dialog.showWelcomePanel();
            SplashWindow.getInstance().disposeSplash();
            dialog.showDialog(true);

            if (dialog.getUserChoice() == 4) {
                return;
            }
            SplashWindow.getInstance().showSplash();
            SplashWindow.getInstance().showLicenceValues(true);
        } else {
            // check the key again
            int msgcode = NativeAudioPlayer.loadLicenceKey(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());

            // This PRODUCT_ID combined with isUM607 being false leads to the invalid-key dialog.
            // Startup only continues after it if activation in that dialog succeeds, because every
            // other choice there calls closeSolvaTo.
            if (NativeAudioPlayer.getPlayerProperties().getProperty("PRODUCT_ID").equals("300854617") && !SystemPreferences.getInstance().isUM607()) {

                goOnWithInvalidKey();
            }

            System.out.println("#Debug: skf-return: " + msgcode);
            if (msgcode != 1) {
                logger.warning("Couldn't initialize skf. error-code=" + msgcode);
                // Passing true shows the licence values on the splash before the invalid-key
                // dialog. The valid path below passes false.
                SplashWindow.getInstance().showLicenceValues(true);
                goOnWithInvalidKey();
                System.exit(0);
            }
            SplashWindow.getInstance().showLicenceValues(false);
        }

        // Because the result is cached, this returns the same value as any earlier call in this
        // run.
        firstStart = checkFirstStartAfterInstallation();

        if (firstStart) {
            // The app-start counter in the preferences is reset only on the first run after an
            // installation.
            SystemPreferences.getInstance().resetNoAppStarts();
        }

        // Registers the Runnables that the native player calls to show the demo panels of
        // DemoDialog. They are registered on both licence paths.
        NativeAudioPlayer.setDemo30Callback(new Runnable() {

            public void run() {
                DemoDialog dialog = DemoDialog.getInstance(SolvaTo_GUI.getInstance());
                dialog.showDemo30Panel();
                dialog.setVisible(true);
            }
        });

        NativeAudioPlayer.setDemo60Callback(new Runnable() {

            public void run() {
                DemoDialog dialog2 = DemoDialog.getInstance(SolvaTo_GUI.getInstance());
                dialog2.showDemo60Panel();
                dialog2.setVisible(true);
            }
        });

        // When none of the six full-licence queries is true, bIsDemo is recomputed from the demo
        // queries. Otherwise, on a first start with a basic, free or home licence, the user is
        // asked whether to switch to the demo.
        if (!NativeAudioPlayer.isProEntertain() && !NativeAudioPlayer.isProfessional()
                && !NativeAudioPlayer.isBasic() && !NativeAudioPlayer.isHome() && !NativeAudioPlayer.isFree() && !NativeAudioPlayer.isPrivateCloud()) {
            bIsDemo = NativeAudioPlayer.isProfessionalDemo() || NativeAudioPlayer.isProDemoLicense()
                    || NativeAudioPlayer.isBasicDemo() || NativeAudioPlayer.isHomeDemo() || NativeAudioPlayer.isPrivateCloudDemo();
        } else if (firstStart && (NativeAudioPlayer.isBasic() || NativeAudioPlayer.isFree() || NativeAudioPlayer.isHome())) {
            // ask the user to switch to demo for first start
            DemoBasicFreeDialog dialog = DemoBasicFreeDialog.getInstance(this);
            dialog.showDialog(true);

            // The default branch calls closeSolvaTo, which ends in System.exit, so execution never
            // falls through into case 2. Choice 2 keeps the current key and continues below.
            switch (dialog.getUserChoice()) {
                default:
                    closeSolvaTo();
                case 2:
                    break;

                case 1:
                    // Choice 1 renames an existing user key so that name.EXT becomes
                    // name_backup.EXT, where EXT is the UMKEY extension. It then installs the demo
                    // key, resets the skin and flags, and restarts the licence check.
                    File userKey = SystemPreferences.getInstance().getCurrentUserKey();
                    String userKeyStr = userKey.getAbsolutePath();

                    if (userKey.exists()) {
                        userKeyStr = userKeyStr.replace("." + FilenameExtensionFilterEnum.UMKEY.getExtension(), "_backup." + FilenameExtensionFilterEnum.UMKEY.getExtension());
                        userKey.renameTo(new File(userKeyStr));
                    }
                    useDemoKey();
                    SystemPreferences.getInstance().setSkin(FileUtils.toFile(SystemPreferences.getInstance().getDefaultSkin()));
                    UMS.getInstance().removeIKFlags();
                    if (firstStart) {
                        SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
                    }
                    // The recursive check takes over the rest of startup, so this invocation
                    // returns at once instead of also reaching continueToStartSolvaTo.
                    checkLicenceAndContinue();
                    return;
            }
        }

        // Runs for every first start that gets this far, whether the licence is a demo or a full
        // one.
        if (firstStart) {
            SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
        }
        // Runs just before continueToStartSolvaTo on every path that reaches it.
        UMS.getInstance().removeIKFlags();
        continueToStartSolvaTo();
    }

    /**
     * Needs at least one Frame to exist. JFrame.getFrames returns an empty array otherwise, and
     * indexing element 0 then throws ArrayIndexOutOfBoundsException.
     */
    private Frame getTopFrame() {
        return JFrame.getFrames()[0];
    }

    /**
     * Checks the key's OS and version properties, starts the audio engine when both checks pass,
     * then sets up skinning, the GUI, the players and the network mode. The GUI task is then run
     * on the event dispatch thread.
     */
    public void continueToStartSolvaTo() {
        // now, check whether the os is correct
        boolean validOS = false;

        try {
            // Compares a player property, whose name comes from UMS.decrypt, with a decrypted
            // expected value. Any exception, such as a missing property giving null, replaces the
            // result with the bypassLicenceChecks flag.
            validOS = NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(UMS.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ=="));
        } catch (Exception e) {
            validOS = NativeAudioPlayer.bypassLicenceChecks;
        }

        if (!validOS) {
            // As a second chance, the same property is compared with the string that
            // Utils.getCurrentOSString returns for the running OS.
            validOS = NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt("BRwxoDWB6io=")).equals(Utils.getCurrentOSString());

        }

        // For a wrong OS, activation is offered and the process closes unless it succeeds. A
        // successful activation skips the audio engine branch below and goes straight on to
        // initSkinning.
        if (!validOS) {
            String msg = sf.createMessageNew("activation/messages/message[@id='wrong_os']");
            UMJOptionPane.showMessageDialog(getTopFrame(), msg);
            ActivationDialog dialog = ActivationDialog.getInstance(getTopFrame());
            dialog.setVisible(true);
            if (!dialog.isActivated()) {
                closeSolvaTo();
            }
        } else if (!NativeAudioPlayer.bypassLicenceChecks && !Utils.isMaxVersionValid(NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")), SystemPreferences.getInstance().getAppVersion()))
        {
            showWrongKeyVersionDialog();
        } else {
            SystemPreferences prefs = SystemPreferences.getInstance();

            try {
                // For these four editions the video buffer size is set before the audio engine
                // starts. A GException is only printed and startup goes on.
                if (NativeAudioPlayer.isProEntertain() || NativeAudioPlayer.isProDemoLicense()
                        || NativeAudioPlayer.isPrivateCloud() || NativeAudioPlayer.isPrivateCloudDemo()) {
                    SystemPreferences videoPrefs = SystemPreferences.getInstance();
                    Gotcha.GetGotchaSystemInstance().setVideoImageBufferSize(videoPrefs.getMaximumVideoBuffer());
                }
            } catch (GException e) {
                e.printStackTrace();
            }

            // Return codes: 1 means success and the master gain factor is computed. -10 shows the
            // manipulation message and closes. 0 and -31 show an error dialog and startup goes on.
            // Any other value continues with no message.
            long ret = NativeAudioPlayer.initAudioEngine(prefs.audio_getSoundSystem(), prefs.audio_getMixerQuality(),
                    prefs.audio_getTimeStretchingQuality(), prefs.audio_getFrequency(), prefs.audio_getPreferredASIODriver(),
                    prefs.audio_getOutputLatency(), prefs.audio_getInputLatency());

            if (ret == 1) {
                NativeAudioPlayer.calcMasterGainFactor();
            } else if (ret == -10) {
                String msg = sf.createMessageNew("activation/messages/message[@id='version_manipulated']");
                UMJOptionPane.showMessageDialog(getTopFrame(), msg);
                closeSolvaTo();
            } else if (ret == 0) {
                // unspecified error
                String title = sf.createMessageNew("errors/jdialog[@id='unspecified_audio_engine_error']/title");
                String msg = sf.createMessageNew("errors/jdialog[@id='unspecified_audio_engine_error']/message");
                UMJOptionPane.showMessageDialog(getTopFrame(), msg, title);
                logger.warning("Unspecified error while initializing audioengine...");
            } else if (ret == -31) {
                // hardware acceleration problem
                JEditorPane txt = new JEditorPane();
                txt.setEditable(false);
                txt.setOpaque(false);
                txt.setContentType("text/html");
                txt.addHyperlinkListener(new HyperlinkListener() {

                    public void hyperlinkUpdate(HyperlinkEvent e) {
                        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                            Native_HC.openURLInBrowser(e.getURL());
                        }
                    }
                });
                String html = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='hardware_acceleration_disabled_audio_engine_error']/message");
                // The message is wrapped in the UI manager's styles before it is set as the pane's
                // HTML text.
                html = UMUIManager.getInstance().wrapHtmlWithStyles(html);
                txt.setText(html);
                String title = sf.createMessageNew("errors/jdialog[@id='hardware_acceleration_disabled_audio_engine_error']/title");
                UMJOptionPane.showMessageDialog(getTopFrame(), txt, title, JOptionPane.INFORMATION_MESSAGE);
                logger.warning("hardware acceleration disabled error while initializing audioengine...");
            }
        }

        // Skinning must be ready before createMainGUI and applySkin(true) below.
        initSkinning();

        solvaTo_gui.createMainGUI();
        UMUIManager.getInstance().applySkin(true);

        setMessage(80, sf.createMessageNew("splash/message[@id='init_player']"));

        ApplicationModel.getInstance().initPlayers();

        // Last checks for FileArchive database
        if (SystemPreferences.getInstance().isCheckFAConsistencyEnabled()) {
            setMessage(82, sf.createMessageNew("splash/message[@id='checking_fa_consistency']"));
            // Only runs when the consistency preference is on, and the returned count is not used.
            FileArchive.getInstance().getRecordCount();
        }

        // start the server if it is allowed in the settings.
        if (SystemPreferences.getInstance().fa_isMultiInstanceMode()
                && (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
                || NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()))) {
            if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
                    && (com.solvato.settings.FeatureFlags.getBooleanProperty("settings.solvato.multiinstance.client", false)
                    || SystemPreferences.getInstance().fa_isServerInstance())) {
                try {
                    // A ServerStartException is printed and logged, and startup goes on without
                    // the server.
                    ClientManager.getInstance().getServerClient().startServer();
                } catch (ServerStartException e) {
                    e.printStackTrace();
                    logger.log(Level.WARNING, "", e);
                }
            } else if ((NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
                    || NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()))
                    && (com.solvato.settings.FeatureFlags.getBooleanProperty("settings.solvato.multiinstance.client", false)
                    || !SystemPreferences.getInstance().fa_isServerInstance())) {
                // connect to the server as a client
                try {
                    ClientManager.getInstance().getConnection().connect(
                            SystemPreferences.getInstance().fa_getServerAddress(),
                            ClientSettings.getInstance().getDefaultPort());
                    // The callback handler is attached only after connect has returned without an
                    // exception.
                    ClientManager.getInstance().getConnection().setCallbackHandler(
                            new CallbackHandler());
                } catch (RemoteCallException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (ClientException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        // The same condition as the block above, tested again so that the connection monitor is
        // started in either server or client mode.
        if ((NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())
                || NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()))
                && SystemPreferences.getInstance().fa_isMultiInstanceMode()
                ) {

            ConnectionMonitor.getInstance().onConnectionIdle();
        }

        setMessage(83, sf.createMessageNew("splash/message[@id='creating_userinterface']"));

        // GUI work that must run on the event dispatch thread: title, preview player, GUI init,
        // mixer refresh, then initReady and finally startErrorLogging.
        Runnable task = new Runnable() {

            public void run() {
                solvaTo_gui.refreshTitle();
                // The returned instance is not kept. The call only makes sure the preview player
                // exists before the GUI is initialised.
                PreviewPlayer.getInstance();

                setMessage(84, sf.createMessageNew("splash/message[@id='init_userinterface']"));
                ProfilerX prof = new ProfilerX(true);

                prof.start("init solvato-gui");
                solvaTo_gui.init();
                prof.stop(">");

                prof.start("init mixer...");
                MixerPanel.getInstance().refreshMidChannel();
                prof.stop(">");

                setMessage(99, sf.createMessageNew("splash/message[@id='init_finished']"));
                // finish with the start and go to the readystate
                initReady();

                startErrorLogging();
            }
        };

        // Runs the task directly when already on the event dispatch thread, because invokeAndWait
        // throws an Error when called from that thread.
        if (UMSwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            try {
                System.out.println("start UM in EDT...");
                // Exceptions thrown inside the task arrive wrapped in InvocationTargetException
                // and are only logged, so startup does not stop on them.
                UMSwingUtilities.invokeAndWait(task);
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "", e);
            } catch (InvocationTargetException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * The cache is registered before applySkin(false) so that skin lookups go through UMSkinCache.
     * Afterwards all images of the current UMSkin are preloaded, and both phases are timed by the
     * profiler.
     */
    private void initSkinning() {
        setMessage(26, sf.createMessageNew("splash/message[@id='init_skinning']"));
        ProfilerX prof = new ProfilerX(true);
        prof.start();

        // register the skin cache
        SkinningCacheManager.setCache(UMSkinCache.getInstance());
        UMUIManager.getInstance().applySkin(false);

        prof.stop("Skinning initialied. ");

        UMSkinCache cache = UMSkinCache.getInstance();

        prof.start("SkinCache: Loading all Images...");
        cache.loadAllImages(UMSkin.getInstance());
        prof.stop("Images loaded.");
    }

    /**
     * The {version} placeholder is filled with the key's version property, or "?" when that
     * property is absent. A failure while reading it exits with status -1. Each button disposes
     * the dialog window, which makes showOptionDialog return.
     */
    private void showWrongKeyVersionDialog() {
        String title = sf.createMessageNew("activation/jdialog[@id='wrong_version_number']/title");
        String msg = sf.createMessageNew("activation/jdialog[@id='wrong_version_number']/message");
        try {
            String version = NativeAudioPlayer.getPlayerProperties().getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA=="));
            if (version == null) {
                version = "?";
            }
            msg = msg.replaceAll("\\{version\\}", version);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            System.exit(-1);
        }
        // A one-element array lets the anonymous listeners record the choice. Closing the window
        // without a button leaves -1, which the switch below treats as close.
        final int[] option = {-1};
        final UMJButton b1 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='wrong_version_number']/jbutton[@id='use_demo_edition']/text"));
        b1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                option[0] = 1;
                SwingUtilities.getWindowAncestor(b1).dispose();
            }
        });
        final UMJButton b2 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text"));
        b2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                option[0] = 2;
                SwingUtilities.getWindowAncestor(b2).dispose();
            }
        });
        final UMJButton b3 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text"));
        b3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                option[0] = -1;
                SwingUtilities.getWindowAncestor(b3).dispose();
            }
        });
        JOptionPane.showOptionDialog(getTopFrame(), msg, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, new JButton[]{b1, b2, b3},
                b1);
        // Choice 1 installs the demo key and asks for a restart before closing. Choice 2 keeps
        // running only if activation succeeds. Any other value closes.
        switch (option[0]) {
            case 1:
                useDemoKey();
                SwingUtilities.getWindowAncestor(b1).dispose();
                String msg2 = sf.createMessageNew("activation/messages/message[@id='restart_to_use_demo_edition']");
                UMJOptionPane.showMessageDialog(getTopFrame(), msg2);
                closeSolvaTo();
                break;
            case 2:
                ActivationDialog dialog = ActivationDialog.getInstance(getTopFrame());
                dialog.setVisible(true);
                if (!dialog.isActivated()) {
                    closeSolvaTo();
                }
                break;
            default:
                closeSolvaTo();
                break;
        }

    }

    /**
     * Uses the same three-button pattern as showWrongKeyVersionDialog. Choosing demo installs the
     * demo key and closes after a restart message, activate keeps running only on success, and
     * anything else closes.
     */
    private void showInvalidKeyDialog() {
        String title = sf.createMessageNew("activation/jdialog[@id='invalid_licence_key']/title");
        String msg = sf.createMessageNew("activation/jdialog[@id='invalid_licence_key']/message");
        final int[] option = {-1};
        final UMJButton b1 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='invalid_licence_key']/jbutton[@id='use_demo_edition']/text"));
        b1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                option[0] = 1;
                SwingUtilities.getWindowAncestor(b1).dispose();
            }
        });
        final UMJButton b2 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='activate_um']/text"));
        b2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                option[0] = 2;
                SwingUtilities.getWindowAncestor(b2).dispose();
            }
        });
        final UMJButton b3 = new UMJButton(sf.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='close_um']/text"));
        b3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                option[0] = -1;
                SwingUtilities.getWindowAncestor(b3).dispose();
            }
        });
        JOptionPane.showOptionDialog(getTopFrame(), msg, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, new JButton[]{b1, b2, b3},
                b1);
        switch (option[0]) {
            case 1:
                useDemoKey();
                // getWindowAncestor returns null once the button is no longer inside a window, so
                // the check avoids calling dispose on null.
                if (SwingUtilities.getWindowAncestor(b1) != null) {
                    SwingUtilities.getWindowAncestor(b1).dispose();
                }
                String msg2 = sf.createMessageNew("activation/messages/message[@id='restart_to_use_demo_edition']");
                UMJOptionPane.showMessageDialog(getTopFrame(), msg2);
                closeSolvaTo();
                break;
            case 2:
                ActivationDialog dialog = ActivationDialog.getInstance(getTopFrame());
                dialog.setVisible(true);
                if (!dialog.isActivated()) {
                    closeSolvaTo();
                }
                break;
            default:
                closeSolvaTo();
                break;
        }
    }

    /**
     * Creates the data and file-archive directories when missing. The mkdirs result is only logged
     * at FINEST, so a failure does not stop startup here.
     */
    private void prepareDirectories() {
        // prepare directories for solvato...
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

    public void initReady() {

        // Example: a startuptime of 12345 ms gives round(123.45) = 123, then 12.3, shown as
        // "12.3s". The log lines print 12.345s.
        startuptime = System.currentTimeMillis() - startTime;
        setMessage(100, String.format(sf.createMessageNew("splash/message[@id='startup_time']"),
                Math.round(startuptime / 100.0) / 10.0 + "s"));

        logger.info("----StartUp-time: " + startuptime / 1000.0 + "s");
        System.out.println("----StartUp-time: " + startuptime / 1000.0 + "s");

        // While the program runs, the preferences hold the current process id. The shutdown hook
        // resets it to -1.
        SystemPreferences.getInstance().setPID(JNative.getCurrentProcessID());

        // The GUI state is restored before the window is shown.
        solvaTo_gui.readState();
        solvaTo_gui.toFront();
        try {
            solvaTo_gui.setVisible(true);
            solvaTo_gui.appStarted();
            SplashWindow.getInstance().disposeSplash();

        } catch (Exception e) {
            logger.log(Level.ALL, e.toString());
            FileUtils.deleteQuietly(SystemPreferences.getInstance().getAdditionalPrefsFile());
            System.exit(0);
        }
        // Set only after the window has been shown and the splash removed.
        SolvaTo_GUI.isInialized = true;

        // The same feature number 4 guards the MIDI cleanup in closeSolvaTo. MIDI is
        // initialised on a separate thread, so startup does not wait for it.
        if (NativeAudioPlayer.isFeatureAvailable(4)) {
            Thread t = new Thread() {

                @Override
                public void run() {
                    MidiManagerOldAndNewWay.getInstance().init();
                }
            };
            t.start();
        }
        // Master effects state is read after the window is visible and the MIDI thread has been
        // launched.
        MasterEffectsPanel.getInstance().readState();

        applicationstartTime = System.currentTimeMillis();

        // After start-up, on a first start with an empty file archive, up to two bundled media
        // files from the working directory are chosen by edition group and added to the archive's
        // default group. They then go into the waitlist at position 0, or the first goes to the
        // left player and the second to the right player.
        Runnable postTask = new Runnable() {

            public void run() {
                SolvaTo_GUI.getInstance().runStuffAfterUMStart();
                boolean pnRequirementsOK = true;
                boolean isFileArchiveEmpty = FileArchivePanel.getInstance().isEmpty();

                if (firstStart && isFileArchiveEmpty) {

                    final ArrayList<UMFileArchiveFile> fileArchiveFiles = new ArrayList<UMFileArchiveFile>();
                    final ArrayList<File> files = new ArrayList<File>();
                    try {
                        File file1 = null;

                        if (NativeAudioPlayer.isProEntertain() || NativeAudioPlayer.isProDemoLicense()
                                || NativeAudioPlayer.isPrivateCloud() || NativeAudioPlayer.isPrivateCloudDemo()) {
                            file1 = new File("Shaun_Baker_feat._Carlprit_-_Love_Music_(SolvaTo_Promo_Edit).mp4");
                        } else {
                            file1 = new File("djT_feat_SolvaTo - Check That Body.mp3");
                        }
                        // Only existing files are used, so zero, one or two files may be added.
                        if (file1.exists()) {
                            files.add(file1);
                        }

                        File file2 = null;
                        if (NativeAudioPlayer.isProEntertain() || NativeAudioPlayer.isProDemoLicense()
                                || NativeAudioPlayer.isPrivateCloud() || NativeAudioPlayer.isPrivateCloudDemo()) {
                            file2 = new File("The_Admirals_featuring_Seraphina_Bass!Man2010_SolvaToEdit.mp4");
                        } else {
                            file2 = new File("Shaun_Baker_feat._Carlprit_-_Love_Music_(SolvaTo_Promo_Edit).mp3");
                        }
                        if (file2.exists()) {
                            files.add(file2);
                        }

                        for (File file : files) {
                            if (file.isFile()) {

                                PlayListFile playListFile = new PlayListFile(file);
                                FileArchive.getInstance().loadFileTags(playListFile, true);
                                FileArchive.getInstance().addFileToDefaultGroup(playListFile);
                                fileArchiveFiles.add(playListFile);
                            }
                        }

                    } catch (IOException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                    ArrayList<PlayListFile> plffiles = PlayListFile.fromArchiveFiles(fileArchiveFiles);
                    if (SystemPreferences.getInstance().isWaitlistMode()) {
                        WidgetManager.getInstance().getWaitlistWidget().getWaitlistPanel().getWaitlist().addFiles(plffiles, 0);
                    } else {
                        // Example: if only one file exists, plffiles has size 1 and only the left
                        // player's playlist gets it.
                        if (plffiles.size() > 0 && plffiles.get(0) != null) {
                            DualSoundPlayer.getInstance().getLeftPlayer().getPlaylistPanel()
                                    .getPlaylist().insertFile(plffiles.get(0), 0);
                        }
                        if (plffiles.size() > 1 && plffiles.get(1) != null) {
                            DualSoundPlayer.getInstance().getRightPlayer().getPlaylistPanel()
                                    .getPlaylist().insertFile(plffiles.get(1), 0);
                        }
                    }

                }
                // isFileArchiveEmpty was captured before the bundled files were added, so on a
                // first start the import dialog can still appear after they are added.
                if (isFileArchiveEmpty && SystemPreferences.getInstance().isShowEmptyFileArchiveDialog()) {
                    new MusicImportDialog();
                }
            }
        };

        // With feature 6, postTask is handed to StartupPopup.startFirstSplash instead of being run
        // here. Otherwise it runs at once on the current thread.
        if (NativeAudioPlayer.isFeatureAvailable(6)) {
            StartupPopup.getInstance().startFirstSplash(postTask);
            PlayerNative.DFN("rgjkh454dsg");
        } else {
            postTask.run();
        }

    }

    /**
     * Observable delivers nothing unless setChanged is called before notifyObservers. Observers
     * then get a ProgressObject synchronously on the calling thread.
     */
    public void setMessage(int progress, String msg) {
        setChanged();
        notifyObservers(new ProgressObject(progress, msg));
    }

    /**
     * Never returns, because it ends in System.exit(0). The database is compacted and closed only
     * if it was initialised. Native and MIDI cleanup run before exit, and passing false
     * unregisters the shutdown hook so the stored PID is not reset.
     */
    public void closeSolvaTo(boolean executeShutdownHook) {
        if (FileArchiveDBHSQL.isInitialized()) {
            FileArchiveDBHSQL.getInstance().shutdownCompact();
            UMDatabase.getInstance().closeConnection();
        }

        if (!executeShutdownHook) {
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        }

        NativeAudioPlayer.cleanup();

        if (NativeAudioPlayer.isFeatureAvailable(4)) {
            MidiManagerOldAndNewWay.getInstance().cleanUp();
        }

        System.exit(0);

    }

    /**
     * Keeps the shutdown hook registered, so the stored PID becomes -1 when the process exits.
     */
    public void closeSolvaTo() {
        closeSolvaTo(true);
    }

    /**
     * Only MODE_ABOUT_SCREEN has an effect here: it hides progressBar when one is set.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_ABOUT_SCREEN && progressBar != null) {
            progressBar.setVisible(false);
        }
    }

    private void synchronizeSystemFlags() {
        System.out.println("#debug: sync dk flag");
        UMS.synchronizeDKFlag();
        System.out.println("#debug: sync it flag");
        UMS.synchronizeITFlag();
        System.out.println("#debug: sync uc flag");
        UMS.synchronizeUCFlag();
    }

    private boolean startDemoPeriodForLicencedUsers() {
        String msg = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/message");
        msg = msg.replaceAll("\\{version}", SystemPreferences.getInstance().getAppVersion());
        msg = msg.replaceAll("\\{edition}", NativeAudioPlayer.getProductName());
        msg = msg.replaceAll("\\{days}", "21");
        msg = msg.replaceAll("\\{starts}", "40");

        String title = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/title");
        SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/jbutton[@id='start_as_home']/text");
        String b1 = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/jbutton[@id='start_as_basic']/text");
        String b2 = SwingFactory_HC.getInstance().createMessageNew("activation/jdialog[@id='trial_start_licenced']/jbutton[@id='start_as_pro_demo']/text");
        String[] options = new String[]{b1,
            b2};
        int ret = UMJOptionPane.showHTMLOptionDialog(new JFrame(), msg, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (ret == 0) // basic demo?
        {
            return false;
        } else if (ret == 1) // pro demo?
        {
            return true;
        } else // dialog closed
        {
            closeSolvaTo(false);
        }

        return false;
    }

    /**
     * Reads Start.args. With --startJukeBox, the GUI starts directly in the jukebox, in fullscreen
     * unless --fullscreen=false is given, and the method returns without checking for a licence
     * file. Otherwise --fullscreen=true sets fullscreen, and a first argument not starting with
     * "--" becomes licenceFile. Example: ["a.key", "--fullscreen=true"] sets fullscreen and
     * licenceFile a.key.
     */
    public void checkForOpenedUMKEYFile() {
        if (Start.args == null || Start.args.length < 1) {
            return;
        }

        String arg0 = Start.args[0];

        boolean fullscreen = false;
        if (checkArg("--fullscreen=true")) {
            fullscreen = true;
        }

        // deep link to show some panel
        if (checkArg("--startJukeBox")) {
            if (checkArg("--fullscreen=false")) {
                fullscreen = false;
            } else {
                fullscreen = true;
            }
            solvaTo_gui.setStartDirectlyToJukeBox(true, fullscreen);
            return;
        }

        solvaTo_gui.setStartInFullscreen(fullscreen);

        if (!arg0.startsWith("--")) {
            licenceFile = new File(arg0);
        }

    }

    /**
     * Uses exact, case-sensitive string equality over every argument. Callers must first make sure
     * Start.args is not null.
     */
    private static boolean checkArg(String arg) {
        for (String _arg : Start.args) {
            if (_arg.equals(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null until initApplication has assigned the GUI singleton.
     */
    public SolvaTo_GUI getSolvaTo_gui() {
        return solvaTo_gui;
    }
}
