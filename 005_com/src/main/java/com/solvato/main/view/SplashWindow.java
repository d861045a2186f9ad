/*
 * Builds a fixed-size panel with a background image, version, licence and progress labels, hosts
 * it in an undecorated frame, and doubles as an about screen. The constructor creates and shows
 * the frame at once, centred on the last used monitor, so the first getInstance call is what puts
 * it on screen. startApplication registers the panel as a listener on StartSolvato and starts it.
 * propertyChange moves each event onto the event thread, sending progress objects to the bar and
 * label and an Integer 0 to showLicenceValues. After setMode switches to the about layout, a click
 * or Escape closes the frame; Enter or a click in the logo area opens a web page in either mode.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.AudioEngineInfo;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.AppInfo;
import com.solvato.ui.ImageUtils;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.UMProgressBarUI;
import com.solvato.util.MonitorUtils;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.ImagePainter;

/**
 * One shared panel shown in an undecorated frame. It serves as the startup splash and, after
 * setMode, as the about screen. It also receives startup progress events from StartSolvato.
 */
public class SplashWindow extends JXPanel implements PropertyChangeListener {
    /**
     * Fixed bar size, used in the layout constraint with the ! suffix on width and height, and
     * again in showProgress to restore the bar when it has been laid out smaller.
     */
    private static final Dimension PROGRESSBAR_SIZE = new Dimension(278, 2);
    private static final Color c_splashBG = new Color(0xD0A358);
    /**
     * Values accepted by setMode. Only MODE_ABOUT_SCREEN changes the layout and lets clicks and
     * Escape close the frame.
     */
    private static final int MODE_SPLASH_SCREEN = 0;
    private static final int MODE_ABOUT_SCREEN = 1;
    /**
     * Created by the first getInstance call, and creating it also opens the frame.
     */
    private static SplashWindow instance = null;
    /**
     * Frame that hosts this panel. disposeSplash sets it to null and initWindow then creates a new
     * one, so showSplash after disposeSplash builds a fresh frame.
     */
    private UMJFrame window = null;
    private final JLabel lVersion, lAudioengine;
    private final JLabel lUmv;
    private final JLabel lRegisteredTo;
    private final JLabel lOrderNumber;
    private final JProgressBar progressBar;
    /**
     * Read by the mouse and Escape handlers and written here only through setMode.
     */
    int mode = MODE_SPLASH_SCREEN;
    private final transient ImagePainter bgPainter;
    private final JLabel lProgress;
    private final JLabel lCopyright;
    private final JLabel lSeparator;
    /**
     * Bounds of the JVM command-line splash if one existed, otherwise the screen-centred bounds
     * computed by the first setSplashImage. Once set, every later setSplashImage reuses them for
     * the frame.
     */
    private Rectangle splashBounds;
    private Boolean toggleVisible = Boolean.FALSE;
    private static final Object lock = new Object();

    /**
     * The order matters. The JVM splash bounds are captured first. initWindow must run before
     * chooseSplashImageByVersion, because setSplashImage sizes and positions window. The frame is
     * re-centred on the last used monitor and shown before the labels are built and added.
     */
    private SplashWindow() {
        saveSplashBoundsForJava16();
        initWindow();
        setBackground(c_splashBG);
        setSize(500, 400);
        bgPainter = new ImagePainter();
        bgPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        bgPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);
        setBackgroundPainter(bgPainter);
        chooseSplashImageByVersion();
        // Center the window on the last used monitor
        GraphicsDevice monitorForID = MonitorUtils.getMonitorForID(SystemPreferences.getInstance().getLastMonitorID());
        Rectangle bounds = monitorForID.getDefaultConfiguration().getBounds();
        // Example: a 1920x1080 monitor at x 1920 and a 500x400 frame give x = 1920 + 710 = 2630
        // and y = 0 + 340 = 340.
        int x = bounds.x + ((bounds.width - window.getWidth()) / 2);
        int y = bounds.y + ((bounds.height - window.getHeight()) / 2);
        window.setLocation(x, y);
        window.setVisible(true);

        // Outside the about screen this handler does nothing, so clicks on the startup splash are
        // ignored.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if ((mode == MODE_ABOUT_SCREEN)) {
                    disposeSplash();
                }
            }
        });
        getActionMap().put("OPEN", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openWebpage();
            }
        });
        getActionMap().put("CLOSE", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if ((mode == MODE_ABOUT_SCREEN)) {
                    disposeSplash();
                }
            }
        });
        // These bindings fire while the frame has focus, whether or not the panel holds it. Enter
        // opens the page in both modes.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "OPEN");
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "CLOSE");

        lVersion = new JLabel(" ");
        lVersion.setOpaque(false);
        lVersion.setHorizontalAlignment(SwingConstants.LEFT);
        lVersion.setFont(UMUIManager.getInstance().regularFont);
        lVersion.setForeground(new Color(0x7C7C7C));

        lAudioengine = new JLabel(" ");
        lAudioengine.setOpaque(false);
        lAudioengine.setHorizontalAlignment(SwingConstants.CENTER);
        lAudioengine.setFont(UMUIManager.getInstance().regularFont);
        lAudioengine.setForeground(new Color(0x7C7C7C));


        lUmv = new JLabel(" ");
        lUmv.setOpaque(false);
        lUmv.setHorizontalAlignment(SwingConstants.LEFT);
        lUmv.setFont(UMUIManager.getInstance().regularFont);
        lUmv.setForeground(new Color(0x7C7C7C));

        lRegisteredTo = new JLabel(" ");
        lRegisteredTo.setOpaque(false);
        lRegisteredTo.setHorizontalAlignment(SwingConstants.LEFT);
        lRegisteredTo.setFont(UMUIManager.getInstance().regularFont);
        lRegisteredTo.setForeground(new Color(0x7C7C7C));

        lOrderNumber = new JLabel(" ");
        lOrderNumber.setOpaque(false);
        lOrderNumber.setHorizontalAlignment(SwingConstants.LEFT);
        lOrderNumber.setFont(UMUIManager.getInstance().regularFont);
        lOrderNumber.setForeground(new Color(0x7C7C7C));

        progressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
        progressBar.setVisible(true);
        progressBar.setOpaque(true);
        progressBar.setBackground(new Color(0xEBEBEB));
        UMProgressBarUI ui = new UMProgressBarUI();

        ui.inactiveImage = (getClass().getResource("/res/pics/stuff/start_progressbar_inactive_.png"));
        ui.activeImage = (getClass().getResource("/res/pics/stuff/start_progressbar_active_.png"));

        progressBar.setUI(ui);

        lProgress = new JLabel("");
        lProgress.setOpaque(false);
        lProgress.setHorizontalAlignment(SwingConstants.LEFT);
        lProgress.setFont(UMUIManager.getInstance().regularFont);
        lProgress.setForeground(new Color(0xF2C200));

        // Transparent hot spot over the lower part of the background image. The layout gives it
        // 500x130 at y 294, and a click on it opens the web page.
        JLabel lLogoArea = new JLabel();
        lLogoArea.setOpaque(false);
        lLogoArea.setBackground(Color.RED);
        lLogoArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        lLogoArea.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                openWebpage();
            }
        });

        lSeparator = new JLabel(" ");
        lSeparator.setBackground(new Color(0xEBBF14));
        lSeparator.setOpaque(false);
        lSeparator.setVisible(true);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        lCopyright = new JLabel("© 2002-" + currentYear + " SAMPLECO GMBH");
        lCopyright.setOpaque(false);
        lCopyright.setHorizontalAlignment(SwingConstants.LEFT);
        lCopyright.setFont(UMUIManager.getInstance().copyrightFont);
        lCopyright.setForeground(Color.GRAY);

        // Skinning Elements Mouse Over / Mouse Clicks
        new SkinningElementsMotionListener(lProgress).registerComponent();
        new SkinningElementsMotionListener(lRegisteredTo).registerComponent();
        new SkinningElementsMotionListener(lVersion).registerComponent();
        new SkinningElementsMotionListener(lUmv).registerComponent();
        new SkinningElementsMotionListener(lOrderNumber).registerComponent();
        new SkinningElementsMotionListener(progressBar).registerComponent();
        new SkinningElementsMotionListener(lLogoArea).registerComponent();
        new SkinningElementsMotionListener(lCopyright).registerComponent();

        // Every component is placed with absolute x/y pixel coordinates over the background image
        // rather than by flow.
        setLayout(new MyMigLayout("hidemode 2", "[]", "[]"));
        add(lRegisteredTo, "x 265, y 173, w 228");
        add(lOrderNumber, "x 265, y 186, w 228");
        add(lUmv, "x 265, y 232, w 228");
        // The bar is 2 px tall at y 210, and lProgress starts at y 211, so the message overlaps
        // the bar line.
        add(progressBar, "x 265, y 210" + ", w " + PROGRESSBAR_SIZE.width + "!" + ", h " + PROGRESSBAR_SIZE.height + "!");
        add(lProgress, "x 265, y 211" + ", w 310!, h 21");
        add(lVersion, "x 265, y 244, w 228");
        add(lLogoArea, "x 0, y 294, w 500, h 130");
        add(lCopyright, "x 10, y 390, w 200, h 30");
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    /**
     * The first call builds and shows the frame. Later calls return the same panel, whether or not
     * its frame has since been disposed.
     */
    public static SplashWindow getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new SplashWindow();
            }
        }
        return instance;
    }

    /**
     * Any failure, including a Throwable from the native call, is printed and answered with a
     * message dialog over the top frame instead of being rethrown.
     */
    public void openWebpage() {
        try {
            URI uri = new URI("https://www.mixapp.example/index.php?uma=1");
            Native_HC.openURIInBrowser(uri);
        } catch (Throwable e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(Swing_HC.getTopFrame(),
                "Could not open web browser. Go to www.mixapp.example please.",
                SystemPreferences.getInstance().getAppNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Reuses an existing frame and creates one only after disposeSplash has cleared it. Each call
     * adds the panel again, and Swing first removes it from any previous parent.
     */
    private void initWindow() {
        if (window == null) {
            window = new UMJFrame(AppInfo.getInstance().getAppName());
            window.setUndecorated(true);
        }
        window.setResizable(false);
        window.add(this);
    }

    /**
     * Reloading the background also resets the frame bounds. The frame is then centred over the
     * main GUI and raised. When getInstanceIfCreated returns null, Swing centres the frame on the
     * screen instead.
     */
    private void showVisible() {
        if (window != null) {
            chooseSplashImageByVersion();
            window.setLocationRelativeTo(SolvaTo_GUI.getInstanceIfCreated());
            window.setVisible(true);
            window.toFront();
        }
    }

    /**
     * Needed after disposeSplash, because showVisible does nothing while window is null.
     */
    public void showSplash() {
        initWindow();
        showVisible();
    }

    /**
     * Once window is null, further calls do nothing.
     */
    public void disposeSplash() {
        if (window != null) {
            window.dispose();
            window = null;
        }
    }

    /**
     * Always picks the same start image. showLicenceValues may swap in another image, but the next
     * showVisible restores this one.
     */
    private void chooseSplashImageByVersion() {
        setSplashImage("/res/pics/main/splash_start.png");
    }

    // Saves the bounds of the JVM command line splash screen, if there is one.
    private void saveSplashBoundsForJava16() {
        // getSplashScreen returns null when the JVM was started without a splash image. In that
        // case setSplashImage computes splashBounds instead.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null) {
            splashBounds = splash.getBounds();
        }
    }

    /**
     * The listener is registered before start, so events fired during start reach this panel. The
     * frame is disposed as soon as start returns.
     */
    public void startApplication() {
        StartSolvato startSolvato = StartSolvato.getInstance();

        startSolvato.addPropertyChangeListener(this);
        startSolvato.start();

        disposeSplash();
    }

    /**
     * Only the about mode rearranges the panel. The progress label is hidden, and lUmv and
     * lVersion are removed and added again at y 208 and 222, near where the bar and progress text
     * were. Switching back to splash mode changes only the mode field, not the layout.
     */
    public void setMode(int m) {
        mode = m;
        if (m == MODE_ABOUT_SCREEN) {
            lProgress.setVisible(false);
            remove(lUmv);
            remove(lVersion);
            add(lUmv, "x 265, y 208, w 228, h 30");
            add(lVersion, "x 265, y 222, w 227, h 30");
            doLayout();
        }
    }

    /**
     * Shows the splash screen as an about window.
     */
    public void showAboutScreen(boolean toggle) {
        // The toggle flag flips on every call, but only a true argument rebuilds and shows the
        // frame. The old frame is disposed first, so a new one is created after the layout change.
        toggleVisible = (!toggleVisible);
        if (toggle) {
            disposeSplash();
            setMode(MODE_ABOUT_SCREEN);
            showSplash();
        }
    }

    /**
     * The text is upper-cased, so a null argument throws NullPointerException.
     */
    public void setRegisteredTo(String s) {
        lRegisteredTo.setText(s.toUpperCase());
    }

    public void updateVersion() {
        setVersion(AppInfo.getInstance().getVersion());
    }

    private void setVersion(String v) {
        String versionText = "Version " + v;
        final String txt = versionText.toUpperCase();
        lVersion.setText(txt);
    }

    /**
     * All work runs later on the event thread. A null demoVersion leaves the order number empty,
     * true shows the demo text, and false shows the purchase id read from the player's property
     * store. The registered name is read the same way in every case.
     */
    public void showLicenceValues(final Boolean demoVersion) {
        UMSwingUtilities.invokeLater(() -> {
            updateVersion();
            AudioEngineInfo.load();
            lAudioengine.setText("AudioEngine: ".concat(AudioEngineInfo.getInfo()));

            // This edition check replaces both the edition label and the background image, and
            // setSplashImage also resizes the frame to that image.
            if (SystemPreferences.getInstance().isUM_BildVersion()) {
                setUMV("SolvaTo Home COMPUTER BILD Edition");
                setSplashImage("/res/pics/main/UM6-splash-computerbild.png");
            } else {
                updateUMV();
            }
            lSeparator.setOpaque(true);
            lSeparator.setVisible(true);
            // Process LicenceValues
            if (demoVersion == null) {
                setOrderNumber("");
            } else if (demoVersion) {
                setOrderNumber("DEMO VERSION");
            } else {
                setOrderNumber(PlayerFmod4.getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey)));
            }
            setRegisteredTo(PlayerFmod4.getProperty(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey)));
            repaint();
        });
    }

    public void updateUMV() {
        setUMV(PlayerFmod4.getVersionString());
    }

    private void setUMV(final String versionString) {
        final String txt = versionString.toUpperCase();
        lUmv.setText(txt);
    }

    public void setOrderNumber(String value) {
        lOrderNumber.setText(value.toUpperCase());
    }

    /**
     * Loads the image, makes its size the panel's preferred size, then sizes the frame. Example: a
     * 500x400 image on a 1920x1080 screen with no JVM splash gives bounds (710, 340, 500, 400).
     * With no toolkit or a zero screen size, the frame is only sized to the image and centred over
     * the main GUI.
     */
    private void setSplashImage(final String resource) {
		BufferedImage buff = ImageUtils.loadImage(getClass().getResource(resource));
        bgPainter.setImage(buff);
        setPreferredSize(new Dimension(bgPainter.getImage().getWidth(), bgPainter.getImage().getHeight()));

        if (splashBounds == null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            if (toolkit != null) {
                Dimension screenSize = toolkit.getScreenSize();
                if (screenSize != null && screenSize.width > 0 && screenSize.height > 0) {
                    splashBounds = new Rectangle(getPreferredSize());
                    splashBounds.x = (screenSize.width - splashBounds.width) / 2;
                    splashBounds.y = (screenSize.height - splashBounds.height) / 2;
                }
            }
        }

        if (splashBounds != null) {
            window.setBounds(splashBounds);
        } else {
            window.setSize(getPreferredSize());
            window.setLocationRelativeTo(SolvaTo_GUI.getInstance());
        }
    }

    @Override
    public void update(Graphics g) {
        // Bei paint() statt repaint() wird nicht übermalt
        paint(g);
    }

    /**
     * JProgressBar's model clamps values outside 0 to 100. A positive value also restores the bar
     * to its fixed size if the layout has shrunk it.
     */
    public void showProgress(ProgressMessagesObject po) {
        progressBar.setValue(po.progress);
        if (po.progress > 0) {
	        if (progressBar.getWidth() < PROGRESSBAR_SIZE.width || progressBar.getHeight() < PROGRESSBAR_SIZE.height) {
                progressBar.setSize(PROGRESSBAR_SIZE);
            }
	        progressBar.setVisible(true);
        }
        setProgressMessage(po.message);
    }

    /**
     * Can be called from any thread, because the text change is posted to the event thread.
     */
    public void setProgressMessage(final String msg) {
        UMSwingUtilities.invokeLater(() -> lProgress.setText(msg));
    }

    /**
     * Other Integer values and any other event value only trigger a repaint. showLicenceValues
     * posts its own later task, so the licence labels are filled in after this repaint.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // All SwingComponent have to be updated from within AWT EDT.
        SwingUtilities.invokeLater(() -> {
            if (evt.getNewValue() instanceof ProgressMessagesObject) {
                ProgressMessagesObject po = (ProgressMessagesObject) evt.getNewValue();
                showProgress(po);
            } else if (evt.getNewValue() instanceof Integer) {
                if (((Integer) evt.getNewValue()) == 0) {
                    // Value == 0: show the license values.
                    showLicenceValues(true);
                }
            }
            repaint();
        });
    }
}
