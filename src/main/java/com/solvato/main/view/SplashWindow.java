/*
 * Shows an undecorated frame on a chosen monitor that hosts this panel, whose background is
 * painted from a loaded image and whose labels and progress bar sit at absolute positions. It
 * serves both as a startup screen and as an about screen. At startup it is fed by property-change
 * events from the startup routine, which carry progress updates and a trigger to fill in version
 * and licence text. In about mode a click or Escape closes it. The frame is built lazily and
 * discarded on dispose; showSplash rebuilds it and re-adds this single shared panel, while Enter
 * and a click on the lower logo area open a web page.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.UMProgressBarUI;
import com.solvato.util.MonitorUtils;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.Calendar;

import javax.swing.AbstractAction;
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
 * Splash screen
 *
 */
public class SplashWindow extends JXPanel implements PropertyChangeListener
{
    /**
     * Fixed bar size in pixels, used both as the layout constraint and as the minimum size that
     * showProgress restores when the bar was laid out smaller.
     */
    private static final Dimension PROGRESSBAR_SIZE = new Dimension(278, 2);

    private static final Color c_splashBG = new Color(208, 163, 88);

    /**
     * Values for mode; setMode accepts any int, but only MODE_ABOUT_SCREEN changes the layout and
     * lets a click or Escape close the frame.
     */
    private static final int MODE_SPLASH_SCREEN = 0;
    private static final int MODE_ABOUT_SCREEN  = 1;

    /**
     * Single shared panel created by getInstance; the panel outlives disposeSplash, while its
     * frame does not.
     */
    private static SplashWindow instance;
    /**
     * Frame hosting this panel; null until initWindow runs and null again after disposeSplash,
     * which is what setSplashImage and showVisible test for.
     */
    private UMJFrame window = null;

    private final JLabel lVersion, lAudioengine, lUmv, lRegisteredTo;
    private final JLabel lOrderNumber;
    private final JProgressBar progressBar;
    int mode = MODE_SPLASH_SCREEN;
    final private transient ImagePainter bgPainter;
    private final JLabel lProgress;
    private final JLabel lCopyright;

    private final JLabel lSeparator;

    /**
     * Monitor chosen from the last saved monitor ID when the frame is first built; setSplashImage
     * centres a hidden frame on its bounds.
     */
    private GraphicsDevice targetScreen;

    private Boolean toggleVisible = false;

    private static final Object lock = new Object();

    private SplashWindow()
    {
        // The frame and targetScreen must exist before the background image is chosen, since
        // setSplashImage sizes and places the frame.
        initWindow();

        setBackground(c_splashBG);

        setSize(500, 400);

        bgPainter = new ImagePainter();
        bgPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        bgPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);
        setBackgroundPainter(bgPainter);

        // Loads the image and sets the preferred size; since the frame is not yet visible, it also
        // sizes the frame and centres it on the target screen.
        chooseSplashImageByVersion();

        // The frame is made visible here, before any label or the progress bar has been added to
        // the panel.
        window.setVisible(true);

        addMouseListener(new java.awt.event.MouseAdapter()
        {

            @Override
            public void mouseClicked(final MouseEvent e)
            {
                // Clicks close the window only in about mode; during startup the splash ignores
                // them.
                if (mode == MODE_ABOUT_SCREEN)
                {
                    disposeSplash();
                }
            }
        });

        // Aktion: Öffne Website
        getActionMap().put("OPEN", new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                openWebpage();
            }
        });

        // Aktion Schließe Splashscreen
        getActionMap().put("CLOSE", new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if (mode == MODE_ABOUT_SCREEN)
                {
                    disposeSplash();
                }
            }
        });

        // Bound for the focused window, so the keys work without the panel itself holding focus:
        // Enter opens the web page in both modes, Escape closes only in about mode.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "OPEN");
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "CLOSE");

        lVersion = new JLabel(" ");
        lVersion.setOpaque(false);
        lVersion.setHorizontalAlignment(SwingConstants.LEFT);
        lVersion.setFont(UMUIManager.getInstance().boldFont11);
        lVersion.setForeground(new Color(124, 124, 124));

        lAudioengine = new JLabel(" ");
        lAudioengine.setOpaque(false);
        lAudioengine.setHorizontalAlignment(SwingConstants.CENTER);
        lAudioengine.setFont(UMUIManager.getInstance().boldFont11);
        lAudioengine.setForeground(new Color(124, 124, 124));

        lUmv = new JLabel(" ");
        lUmv.setOpaque(false);
        lUmv.setHorizontalAlignment(SwingConstants.LEFT);
        lUmv.setFont(UMUIManager.getInstance().boldFont11);
        lUmv.setForeground(new Color(124, 124, 124));

        lRegisteredTo = new JLabel(" ");
        lRegisteredTo.setOpaque(false);
        lRegisteredTo.setHorizontalAlignment(SwingConstants.LEFT);
        lRegisteredTo.setFont(UMUIManager.getInstance().boldFont11);
        lRegisteredTo.setForeground(new Color(124, 124, 124));

        lOrderNumber = new JLabel(" ");
        lOrderNumber.setOpaque(false);
        lOrderNumber.setHorizontalAlignment(SwingConstants.LEFT);
        lOrderNumber.setFont(UMUIManager.getInstance().boldFont11);
        lOrderNumber.setForeground(new Color(124, 124, 124));

        // Range 0 to 100; showProgress passes progress values straight to setValue, and the bar's
        // default model clamps values outside this range.
        progressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
        progressBar.setVisible(true);
        progressBar.setOpaque(true);
        progressBar.setBackground(new Color(235, 235, 235));
        UMProgressBarUI progressBarUI = new UMProgressBarUI();
        // The custom UI receives its inactive and active images as classpath resource URLs.
        progressBarUI.inactivePath = getClass().getResource("/res/pics/stuff/start_progressbar_inactive_.png");
        progressBarUI.activePath = getClass().getResource("/res/pics/stuff/start_progressbar_active_.png");
        progressBar.setUI(progressBarUI);

        lProgress = new JLabel("");
        lProgress.setOpaque(false);
        lProgress.setHorizontalAlignment(SwingConstants.LEFT);
        lProgress.setFont(UMUIManager.getInstance().boldFont11);

        lProgress.setForeground(new Color(242, 194, 0));

        // Transparent click target over the lower strip of the background (x 0, y 294, 500 by
        // 130); its red background is never painted because the label is not opaque, and a click
        // opens the web page.
        JLabel lLogoArea = new JLabel();
        lLogoArea.setOpaque(false);
        lLogoArea.setBackground(Color.RED);

        lLogoArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        lLogoArea.addMouseListener(new java.awt.event.MouseAdapter()
        {

            @Override
            public void mouseClicked(final java.awt.event.MouseEvent evt)
            {
                openWebpage();
            }
        });
        
        lSeparator = new JLabel(" ");
        lSeparator.setBackground(new Color(235, 191, 20));
        lSeparator.setOpaque(false);
        lSeparator.setVisible(true); 

        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        lCopyright = new JLabel("© 2002-" + currentYear + " EXAMPLE SOFTWARE LTD");
        lCopyright.setOpaque(false);
        lCopyright.setHorizontalAlignment(SwingConstants.LEFT);
        lCopyright.setFont(UMUIManager.getInstance().tinyBoldFont);
        lCopyright.setForeground(Color.GRAY);

        // Anmeldekram
        // Prozess aktiv
        new SkinningElementsMotionListener(lProgress).registerComponent();
        // Registriert an
        new SkinningElementsMotionListener(lRegisteredTo).registerComponent();
        // Version
        new SkinningElementsMotionListener(lVersion).registerComponent();
        // UMV
        new SkinningElementsMotionListener(lUmv).registerComponent();
        // Anmeldenummer
        new SkinningElementsMotionListener(lOrderNumber).registerComponent();
        // Fortschrittsbalken
        new SkinningElementsMotionListener(progressBar).registerComponent();
        // UM-Logo
        new SkinningElementsMotionListener(lLogoArea).registerComponent();
        // Copyright-Kram
        new SkinningElementsMotionListener(lCopyright).registerComponent();
        
        // Children are placed by absolute x/y constraints below rather than by grid cells.
        setLayout(new MyMigLayout(
                "hidemode 2",
                "[]",
                "[]"));
        
        // Coordinates are panel pixels matching the background image; setMode later re-adds lUmv
        // and lVersion at different y positions.
        add(lRegisteredTo, "x 265, y 173, w 228");
        add(lOrderNumber, "x 265, y 186, w 228");
        add(lUmv, "x 265, y 232, w 228");
        // The bar at y 210 and lProgress at y 211 overlap; the trailing ! fixes the bar at 278 by
        // 2 pixels.
        add(progressBar, "x 265, y 210, w " + PROGRESSBAR_SIZE.width + "!, h " + PROGRESSBAR_SIZE.height + "!");
        add(lProgress, "x 265, y 211, w 310!, h 21");
        add(lVersion, "x 265, y 244, w 228");
        add(lLogoArea, "x 0, y 294, w 500, h 130");
        add(lCopyright, "x 10, y 390, w 200, h 30");
        
    }

    @Override
    protected void paintComponent(final java.awt.Graphics g)
    {
        super.paintComponent(g);
    }

    /**
     * Gets the instance of SplashWindow
     *
     * @return SplashWindow instance
     */
    public static SplashWindow getInstance()
    {
        // The first call builds the panel and its frame, which also makes the frame visible.
        if (instance == null)
        {
            synchronized (lock)
            {
                instance = new SplashWindow();
            }
        }
        return instance;
    }

    /**
     * Öffnet die Webseite
     */
    public void openWebpage()
    {
        // Any failure, including errors thrown by the native call, is printed and reported in an
        // information dialog over the top frame instead of propagating.
        try
        {
            Native_HC.openURIInBrowser(new URI("https://www.dj-software.example/index.php?uma=1"));
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Swing_HC.getTopFrame(), "Could not open web browser. Go to www.dj-software.example please.", SystemPreferences.getInstance().getAppNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Initializes the splash window
     */
    private void initWindow()
    {
        // Builds a frame only when none exists; each call re-adds this panel, so after a dispose
        // the same panel moves into the new frame.
        if (window == null)
        {
            // The frame is created on the device configuration of the last saved monitor, so the
            // splash appears on that monitor.
            targetScreen = MonitorUtils.getMonitorForID(SystemPreferences.getInstance().getLastMonitorID());

            window = new UMJFrame(AppVersionInfo.getInstance().getAppName(), targetScreen.getDefaultConfiguration());
            window.setUndecorated(true);
        }

        window.setResizable(false);
        window.add(this);
    }

    private void showVisible()
    {
        if (window != null)
        {
            // Reapplies the background image, which resizes a visible frame or sizes and centres a
            // hidden one.
            chooseSplashImageByVersion();

            if (mode == MODE_ABOUT_SCREEN)
            {
                // In about mode the frame is then placed relative to the main window instead; a
                // null argument makes Swing centre it on the screen.
                window.setLocationRelativeTo(SolvaTo_GUI.getInstanceIfCreated());
            } 

            window.setVisible(true);
            window.toFront();

        }
    }

    /**
     * Shows the splash screen immediately
     */
    public void showSplash()
    {
        // initWindow must run first so that showVisible finds a frame; without it a disposed
        // splash would stay hidden.
        initWindow();
        showVisible();
    }

    public void disposeSplash()
    {
        if (window != null)
        {
            // Only the frame is released; the panel and its labels keep their state, so a later
            // showSplash reuses them.
            window.dispose();
            window = null;
        }
    }

    private void chooseSplashImageByVersion()
    {
        // Always sets the same start image; showLicenceValues may switch to another one
        // afterwards.
        setSplashImage("/res/pics/main/splash_start.png");
    }

    /**
     * Starts the SolvaTo app.
     */
    public void startApplication()
    {
        // The listener is registered before start so that events fired during start reach this
        // panel; the frame is disposed once start returns.
        final StartSolvato startSolvato = StartSolvato.getInstance();
        startSolvato.addPropertyChangeListener(this);
        startSolvato.start();
        disposeSplash();

    }

    /**
     * Sets the splash screen mode.
     *
     * @param mode The mode compare with MODE_* constants
     */
    public void setMode(final int mode)
    {
        // Only the switch to about mode changes the layout, hiding the progress text and moving
        // lUmv and lVersion to new positions; setting another mode later does not restore them.
        this.mode = mode;

        if (mode == MODE_ABOUT_SCREEN)
        {
            lProgress.setVisible(false);

            remove(lUmv);
            remove(lVersion);
            add(lUmv, "x 265, y 208, w 228, h 30");
            add(lVersion, "x 265, y 222, w 227, h 30");
            doLayout();
        }
    }
    
    /**
     * Only a true argument acts: the current frame is closed, the panel switches to about mode,
     * and a new frame is built and shown.
     */
    public void showAboutScreen(boolean show) {
        toggleVisible = !toggleVisible;
        if (show) {
            disposeSplash();
            setMode(MODE_ABOUT_SCREEN);
            showSplash();
        }
    }

    /**
     * Sets the user name
     *
     * @param txt
     */
    public void setRegisteredTo(final String txt)
    {
        // txt must not be null, since it is upper-cased directly.
        lRegisteredTo.setText(txt.toUpperCase());
    }

    public void updateVersion()
    {
        final String v = AppVersionInfo.getInstance().getDisplayVersion();
        setVersion(v);
    }

    private void setVersion(final String v)
    {
        String txt = "Version " + v;
        txt = txt.toUpperCase();

        lVersion.setText(txt);
    }

    /**
     * Shows some licence information dependending on the version.
     *
     * @param demoVersion true if it is the demo version otherwise the version
     * is registered.
     */
    public void showLicenceValues(final Boolean demoVersion)
    {
        // All label updates are deferred through UMSwingUtilities.invokeLater, so this can be
        // called from the event handler and from other threads alike.
        UMSwingUtilities.invokeLater(()->{
            updateVersion();
            // Called only for its effect before the static version lookup below; the returned
            // instance is discarded.
            PlayerManager.getInstance();
            lAudioengine.setText("AudioEngine: ".concat(PlayerManager.getVersion()));

            // The partner build shows a fixed edition text and its own background image, which
            // resizes or re-centres the frame through setSplashImage.
            if (SystemPreferences.getInstance().isUM_BildVersion())
            {
                setUMV("SolvaTo Home PARTNER Edition");
                setSplashImage("/res/pics/main/UM6-splash-computerbild.png");
            }
            else
            {
                updateUMV();
            }

            lSeparator.setOpaque(true);
            lSeparator.setVisible(true);

            // null leaves the order number empty, true shows the demo text, and false reads the
            // purchase ID property after decrypting its key.
            if (demoVersion == null)
            {
                setOrderNumber("");
            }
            else if (demoVersion)
            {
                setOrderNumber("DEMO VERSION");
            }
            else
            {
                setOrderNumber(PlayerFmod4.getProperty(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey)));
            }
            // The registered name is read the same way whatever demoVersion is.
            setRegisteredTo(PlayerFmod4.getProperty(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey)));
            repaint();
        });
    }

    public void updateUMV()
    {
        setUMV(PlayerFmod4.getVersionString());
    }

    private void setUMV(final String versionString)
    {
        String txt = versionString;
        txt = txt.toUpperCase();

        lUmv.setText(txt);
    }

    public void setOrderNumber(final String txt)
    {
        lOrderNumber.setText(txt.toUpperCase());
    }

    private void setSplashImage(final String resource)
    {
        BufferedImage buff = ImageLoader.loadCachedImage(getClass().getResource(resource));

        bgPainter.setImage(buff);

        // The preferred size and the frame size follow the image's pixel size, so a larger image
        // grows the frame.
        Dimension size = new Dimension(bgPainter.getImage().getWidth(), bgPainter.getImage().getHeight());
        setPreferredSize(size);

        // No window to resize or place (e.g. after disposeSplash)
        if (window == null)
        {
            return;
        }
        // A visible frame is only resized and keeps its position; a hidden one gets both its size
        // and a centred position.
        if (window.isVisible())
        {
            if (!window.getSize().equals(size))
            {
                window.setSize(size);
            }
        }
        else
        {
            // Center the window on the target screen
            Rectangle screen = targetScreen.getDefaultConfiguration().getBounds();
            window.setBounds(new Rectangle(computeSplashLocation(screen, size), size));
        }
    }

    /**
     * Centres size inside screenBounds and clamps each offset at zero, so an image larger than the
     * screen starts at its top-left corner. Example: a screen at x 1920, 1920 wide, and an image
     * 500 wide give x = 1920 + (1420 / 2) = 2630; an image 2000 wide gives x = 1920.
     */
    static Point computeSplashLocation(Rectangle screenBounds, Dimension size)
    {
        int x = screenBounds.x + Math.max(0, (screenBounds.width - size.width) / 2);
        int y = screenBounds.y + Math.max(0, (screenBounds.height - size.height) / 2);
        return new Point(x, y);
    }

    @Override
    public void update(final java.awt.Graphics g)
    {
        paint(g);
    }

    /**
     * Present the Progress to the user
     *
     * @param po
     */
    public void showProgress(final ProgressMessagesObject po)
    {
        progressBar.setValue(po.progress);
        if (po.progress > 0)
        {
            // If the layout left the bar smaller than 278 by 2 in either dimension, it is forced
            // back to that size once progress is above zero.
            if (progressBar.getWidth() < PROGRESSBAR_SIZE.width || progressBar.getHeight() < PROGRESSBAR_SIZE.height)
            {
                progressBar.setSize(PROGRESSBAR_SIZE);
            }
            progressBar.setVisible(true);
        }

        // The text is set later through UMSwingUtilities.invokeLater, even when this already runs
        // inside the Swing task queued by propertyChange.
        setProgressMessage(po.message);
    }

    public void setProgressMessage(final String msg)
    {
        UMSwingUtilities.invokeLater(()->{
            lProgress.setText(msg); 
        });
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        // Events may arrive from the startup thread, so handling is queued on the Swing event
        // thread.
        SwingUtilities.invokeLater(() -> {
            // A ProgressMessagesObject updates the bar and text; an Integer value of 0 fills the
            // licence labels as a demo version; any other value only triggers a repaint.
            if (evt.getNewValue() instanceof ProgressMessagesObject)
            {
                final ProgressMessagesObject po = (ProgressMessagesObject) evt.getNewValue();
                showProgress(po);
            }
            else if (evt.getNewValue() instanceof Integer)
            {
                if ((int)evt.getNewValue() == 0)
                {
                    showLicenceValues(true);
                }
            }
            repaint();
        });
    }
}
