/*
 * Shows the undecorated start-up splash frame and reuses that same frame as an about screen.
 * getInstance lazily builds the single instance with its frame, background image and labels.
 * startApplication registers it as an observer of StartSolvato, whose notifications drive the
 * progress bar and message, or, for an Integer 0, the demo licence labels. showAboutScreen
 * switches the mode to the about layout; after that a click or Escape disposes the frame.
 * showLicenceValues and setProgressMessage set label text through invokeLater, while the other
 * setters act on the calling thread.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.PlayerManager;
import com.solvato.model.licence.Player;
import com.solvato.preferences.AppInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageLoader;
import com.solvato.ui.SliderMouseHandler;
import com.solvato.ui.UMProgressBarUI;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.ImagePainter;

/**
 * An instance of this class is created and displayed very early during program start.
 */

public class SplashWindow extends JXPanel implements Observer {

    /**
     * Fixed 278 by 2 size, used in the layout constraint and as the minimum that showProgress
     * restores.
     */
    private static final Dimension PROGRESSBAR_SIZE = new Dimension(278, 2);
    private static final Color c_splashBG = new Color(0xd0a358);

    /**
     * Of these values, only MODE_ABOUT_SCREEN changes behaviour: it enables closing by click or
     * Escape and the rearranged layout.
     */
    private static final int MODE_SPLASH_SCREEN = 0;
    private static final int MODE_ABOUT_SCREEN = 1;

    /**
     * Assigned only by getInstance; go through getInstance so the instance exists before use.
     */
    public static SplashWindow instance;

    private UMJFrame window;

    private JLabel l_version;
    private JLabel l_audioEngine;
    private JLabel l_umv;
    private JLabel l_registeredTo;
    private JLabel l_orderNumber;

    private JProgressBar progressBar;

    private int mode = MODE_SPLASH_SCREEN;

    private ImagePainter bgPainter;

    private JLabel l_progress;

    private JLabel l_logoArea;

	private JLabel l_separator;

    /**
     * Screen rectangle used to place the frame: taken from the native splash screen when one
     * exists, otherwise computed in setSplashImage.
     */
    private Rectangle splashBounds;

    private SplashWindow() {
    	// Must run before chooseSplashImageByVersion, because setSplashImage computes centred
    	// bounds only while splashBounds is null and would otherwise ignore the native splash
    	// position.
    	saveSplashBoundsForJava16();

        window = new UMJFrame(AppInfo.getInstance().getAppName());
        window.setUndecorated(true);
        window.setResizable(false);
        window.add(this);

        setBackground(c_splashBG);
        setSize(500, 400);

        bgPainter = new ImagePainter();
        bgPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        bgPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);
        setBackgroundPainter(bgPainter); // remove this line if background image painting is not wanted
        chooseSplashImageByVersion();

        // The frame becomes visible here, before the labels below are created and added.
        window.setVisible(true);

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // In splash mode clicks are ignored, so the window cannot be closed during
                // start-up.
                if (mode == MODE_ABOUT_SCREEN)
                    disposeSplash();
            }
        });

        // key bindings: Enter opens the webpage, Escape closes the window in about screen mode

        getRootPane().getActionMap().put("OPEN", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                openWebpage();
            }
        });

        getRootPane().getActionMap().put("CLOSE", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (mode == MODE_ABOUT_SCREEN)
                    disposeSplash();
            }
        });

        // The bindings sit on the root pane with WHEN_IN_FOCUSED_WINDOW, so they fire whichever
        // child has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
                "OPEN");

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                "CLOSE");

        l_version = new JLabel(" ");
        l_version.setOpaque(false);
        l_version.setHorizontalAlignment(SwingConstants.LEFT);
        l_version.setFont(UMUIManager.getInstance().infoFont);
        l_version.setForeground(new Color(0x7c7c7c));

        l_audioEngine = new JLabel(" ");
        l_audioEngine.setOpaque(false);
        l_audioEngine.setHorizontalAlignment(SwingConstants.CENTER);
        l_audioEngine.setFont(UMUIManager.getInstance().infoFont);
        l_audioEngine.setForeground(new Color(0x7c7c7c));

        l_umv = new JLabel(" ");
        l_umv.setOpaque(false);
        l_umv.setHorizontalAlignment(SwingConstants.LEFT);
        l_umv.setFont(UMUIManager.getInstance().infoFont);
        l_umv.setForeground(new Color(0x7c7c7c));

        l_registeredTo = new JLabel(" ");
        l_registeredTo.setOpaque(false);
        l_registeredTo.setHorizontalAlignment(SwingConstants.LEFT);
        l_registeredTo.setFont(UMUIManager.getInstance().infoFont);
        l_registeredTo.setForeground(new Color(0x7c7c7c));

        l_orderNumber = new JLabel(" ");
        l_orderNumber.setOpaque(false);
        l_orderNumber.setHorizontalAlignment(SwingConstants.LEFT);
        l_orderNumber.setFont(UMUIManager.getInstance().infoFont);
        l_orderNumber.setForeground(new Color(0x7c7c7c));

        // Horizontal bar from 0 to 100; JProgressBar's model clamps values outside that range.
        progressBar = new JProgressBar(0, 0, 100);
        progressBar.setVisible(true);
        progressBar.setOpaque(true);
        progressBar.setBackground(new Color(0xebebeb));

        UMProgressBarUI progressBarUI = new UMProgressBarUI();
        progressBarUI.setInactiveImageURL(getClass().getResource(
                "/res/pics/stuff/start_progressbar_inactive_.png"));

        progressBarUI.setActiveImageURL(getClass().getResource(
                "/res/pics/stuff/start_progressbar_active_.png"));

        progressBar.setUI(progressBarUI);

        l_progress = new JLabel("");
        l_progress.setOpaque(false);
        l_progress.setHorizontalAlignment(SwingConstants.LEFT);
        l_progress.setFont(UMUIManager.getInstance().infoFont);
        l_progress.setForeground(new Color(0xf2c200));

        l_logoArea = new JLabel();
        // Non-opaque, so it paints nothing and acts only as a hand-cursor click target over the
        // bottom of the image.
        l_logoArea.setOpaque(false);
        l_logoArea.setBackground(Color.red);
        l_logoArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // attach click listener to label
        l_logoArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                openWebpage();
            }
        });

        l_separator = new JLabel(" ");
        l_separator.setBackground(new Color(0xebbf14));
        l_separator.setOpaque(false);
        l_separator.setVisible(true);

        new SliderMouseHandler(l_progress).attach();
        new SliderMouseHandler(l_registeredTo).attach();
        new SliderMouseHandler(l_version).attach();
        new SliderMouseHandler(l_umv).attach();
        new SliderMouseHandler(l_orderNumber).attach();
        new SliderMouseHandler(progressBar).attach();
        new SliderMouseHandler(l_logoArea).attach();

    	// Numbers in the constraints are pixels because Start sets pixels as MigLayout's default
    	// unit, and they are placed absolutely over the background image.
    	setLayout(new MyMigLayout("hidemode 2", "[]", "[]"));

    	add(l_registeredTo, "x 265, y 173, w 228");
    	add(l_orderNumber, "x 265, y 186, w 228");
    	add(l_umv, "x 265, y 232, w 228");

    	// The trailing ! fixes width and height, so the bar stays 278 by 2 whatever its preferred
    	// size.
    	add(progressBar,"x 265, y 210, w "+PROGRESSBAR_SIZE.width+"!, h "+PROGRESSBAR_SIZE.height+"!");
    	// The message label overlaps the bar one pixel lower; in about mode it is hidden, and
    	// l_umv and l_version move into this area.
    	add(l_progress, "x 265, y 211, w 310!, h 21");
    	add(l_version, "x 265, y 244, w 228");

    	add(l_logoArea, "x 0, y 294, w 500, h 130");
    }

    /**
     * Synchronized so that concurrent first calls build only one frame.
     */
    public static synchronized SplashWindow getInstance() {
        if (instance == null) {
        	instance = new SplashWindow();
        }
        return instance;
    }

    public void openWebpage() {
        // Any Throwable, errors included, is caught and turned into an information dialog naming
        // the site, instead of propagating.
        try {
            Native_HC.openURLInBrowser(new URL("http://www.sounddeck.example/index.php?uma=1"));
        } catch (Throwable ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Swing_HC.getTopFrame(), "Could not open web browser. Go to www.sounddeck.example please.", SystemPreferences
                .getInstance().getAppNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void showSplash() {
        // Reloading the background image also resets the frame bounds before the frame is brought
        // to the front.
        if (window != null) {
            chooseSplashImageByVersion();
            window.setVisible(true);
            window.toFront();
        }
    }

    public void disposeSplash() {
        if (window != null) {
            window.dispose();
        }
    }

    private void chooseSplashImageByVersion() {
        setSplashImage("/res/pics/main/splash_start.png");
    }

    private void saveSplashBoundsForJava16() {
        // getSplashScreen returns null when no native splash was shown at launch, which leaves
        // splashBounds null for the fallback in setSplashImage.
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash!=null) {
        	splashBounds = splash.getBounds();
        }
    }

    public void startApplication() {
        // Registering before start lets notifications sent during start reach update; the splash
        // is disposed once start returns.
        StartSolvato startSolvato = StartSolvato.getInstance();
        startSolvato.addObserver(this);
        startSolvato.start();
        disposeSplash();
    }

    public void setMode(int mode) {
        this.mode = mode;

        // Only the about mode changes the layout; setting the splash mode again does not restore
        // the original positions.
        if (mode == MODE_ABOUT_SCREEN) {
            l_progress.setVisible(false);
            remove(l_umv);
            remove(l_version);

            // Constraints are given when a component is added, so l_umv and l_version are removed
            // and added again to move them.
            add(l_umv, "x 265, y 208, w 228, h 30");
            add(l_version, "x 265, y 222, w 227, h 30");

            doLayout();
            revalidate();
            repaint();
        }
    }

    public void repaintNow() {
        // paintImmediately paints the whole frame area at once instead of waiting for the repaint
        // queue, and repaint then queues a regular pass.
        paintImmediately(0, 0, window.getWidth(), window.getHeight());
        repaint();
    }

    public void showAboutScreen(boolean visible) {
        setMode(MODE_ABOUT_SCREEN);
        window.setVisible(visible);
        window.toFront();
        repaintNow();
    }

    public void setRegisteredTo(String txt) {
        // Text is shown upper-cased, and a null argument throws NullPointerException.
        l_registeredTo.setText(txt.toUpperCase());
    }

    public void updateVersion() {
        setVersion(AppInfo.getInstance().getFullBuildVersion());
    }

    private void setVersion(String v) {
        String txt = "Version " + v;

        txt = txt.toUpperCase();
        l_version.setText(txt);
    }

    public void showLicenceValues() {
        showLicenceValues(null);
    }

    /**
     * Null demoVersion leaves the order number empty, true shows DEMO VERSION, and false decrypts
     * PNGDKeys.PURCHASE_ID and decodes it with Player.decodeLicenceValue.
     */
    public void showLicenceValues(final Boolean demoVersion) {
        // update the labels on the event dispatch thread
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateVersion();
                l_audioEngine.setText("AudioEngine: ".concat(PlayerManager.getInstance().getNativeVersion()));

                // When isUM_BildVersion is true, a fixed edition name and its own splash image are
                // used, and setSplashImage also re-applies the frame bounds.
                if (SystemPreferences.getInstance().isUM_BildVersion()) {
                    setUMV("SoundDeck Home MAGAZINE Edition");
                    setSplashImage("/res/pics/main/UM6-splash-computerbild.png");
                } else
                    updateUMV();

                l_separator.setOpaque(true);
                l_separator.setVisible(true);

                if (demoVersion == null)
                    setOrderNumber("");
                else if (demoVersion)
                    setOrderNumber("DEMO VERSION");
                else
                    setOrderNumber(Player.decodeLicenceValue(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey)));

                // The registered name is decrypted and shown in every case, the demo path
                // included.
                setRegisteredTo(Player.decodeLicenceValue(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey)));
                repaint();
            }
        });
    }

    public void updateUMV() {
        setUMV(Player.getUMVersionName());
    }

    private void setUMV(String versionString) {
        String txt = versionString;
        txt = txt.toUpperCase();
        l_umv.setText(txt);
    }

    public void setOrderNumber(String txt) {
        l_orderNumber.setText(txt.toUpperCase());
    }
    /**
     * Setzt einen Splash Screen
     */
	private void setSplashImage(String resource) {
    	// The image's size becomes the panel's preferred size, and through it the frame size in
    	// both placement branches below.
    	BufferedImage buff=ImageLoader.loadBufferedImage(resource,true);
    	bgPainter.setImage(buff);

    	setPreferredSize(new Dimension(bgPainter.getImage().getWidth(), bgPainter.getImage().getHeight()));

    	// Bounds are computed only on the first call with no native splash; later images of a
    	// different size keep that earlier rectangle.
    	if (splashBounds==null) {
    		Toolkit toolkit = Toolkit.getDefaultToolkit();
    		if (toolkit!=null) {
    			Dimension screenSize = toolkit.getScreenSize();
		        if (screenSize!=null && screenSize.width>0 && screenSize.height>0) {
		        	splashBounds = new Rectangle(getPreferredSize());
		        	// For a 500 by 400 image on a 1920 by 1080 screen this gives x 710 and y 340;
		        	// integer division drops an odd half pixel.
		        	splashBounds.x = (screenSize.width - splashBounds.width) / 2;
		        	splashBounds.y = (screenSize.height - splashBounds.height) / 2;
		        }
    		}
    	}

    	// Centered on screen (Primary Montor)
    	if (splashBounds!=null) {
    		window.setBounds(splashBounds);
    	} else {
    		// Reached only when no usable screen size was found; setLocationRelativeTo(null)
    		// centres the frame on the screen.
    		window.setSize(getPreferredSize());
    		window.setLocationRelativeTo(null);
    	}
    }

    public void update(Graphics g) {
        paint(g);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Progress objects update the bar and text, an Integer 0 switches to the demo licence
        // display, and any other argument only triggers the repaint.
        if (arg instanceof ProgressObject) {
            ProgressObject po = (ProgressObject) arg;
            showProgress(po);
        }
        else if(arg instanceof Integer && ((Integer)arg).intValue()==0) {
			showLicenceValues(Boolean.valueOf(true));
		}

        repaint();
    }

    public void showProgress(ProgressObject po) {
        progressBar.setValue(po.progress);
        // A value of 0 sets the bar but skips resizing; for positive values, a bar smaller than
        // 278 by 2 is resized back and made visible.
        if (po.progress > 0) {
            if (progressBar.getWidth() < PROGRESSBAR_SIZE.width || progressBar.getHeight() < PROGRESSBAR_SIZE.height)
                progressBar.setSize(PROGRESSBAR_SIZE);
            progressBar.setVisible(true);
        }
        setProgressMessage(po.message);
    }

    public void setProgressMessage(final String msg) {
        // update the label on the event dispatch thread
        UMSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                l_progress.setText(msg);
            }
        });
    }
}
