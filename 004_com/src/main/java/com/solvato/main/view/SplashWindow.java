/*
 * Builds an undecorated frame holding this panel, paints a splash image behind absolutely
 * positioned labels and a thin progress bar, and serves both as the startup splash and, after
 * setMode switches to the about layout, as the about box. startApplication registers the panel as
 * an Observer of StartSolvato, whose notifications reach update, which calls showProgress for a
 * ProgressObject and showLicenceValues(TRUE) for the Integer 0. getInstance creates the single
 * instance lazily, and the constructor already shows the window. Clicks and Escape close the
 * window only in about mode, while Enter and the logo area open the vendor web page.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.ApplicationModel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.DragMoveHandler;
import com.solvato.ui.ImageUtils;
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
 * Implements the splash screen of the application.
 */
public class SplashWindow extends JXPanel implements Observer {

	// Singleton
	public static SplashWindow instance;

	// Dimension
	private static final Dimension PROGRESSBAR_SIZE = new Dimension(278, 2);
	
	// Colors
	private static final Color c_splashBG = new Color(0x00D0A358);

	/**
	 * Only MODE_ABOUT_SCREEN changes behaviour: it enables closing by click or Escape and triggers
	 * the relayout in setMode.
	 */
	private static final int MODE_SPLASH_SCREEN = 0;
	private static final int MODE_ABOUT_SCREEN = 1;
	
	// A window with that panel on it
	private UMJFrame window;

	// Components
	private JLabel l_version;
	private JLabel l_audioEngine;
	private JLabel l_umv;
	private JLabel l_registeredTo;
	private JLabel l_orderNumber;
	private JProgressBar progressBar;
	/**
	 * Read by the mouse and Escape handlers, so until setMode(MODE_ABOUT_SCREEN) runs, neither of
	 * them closes the window.
	 */
	private int mode = MODE_SPLASH_SCREEN;
	/**
	 * Shared with setSplashImage, which swaps its image; left/top alignment keeps the image origin
	 * at the panel origin, so the fixed x/y layout coordinates line up with the artwork.
	 */
	private ImagePainter bgPainter;

	private JLabel l_progress;

	private JLabel l_logoArea;

	private JLabel l_separator;

	
	/**
	 * Private Constructor. Use getInstance() to create an instance of the
	 * class.
	 * 
	 */
	private SplashWindow() {
		super();

		// Must run before chooseSplashImageByVersion below, because setSplashImage reuses
		// splashBounds, when present, to place the frame exactly where the JVM splash was.
		saveSplashBoundsForJava16();
		
		window = new UMJFrame(AppVersionInfo.getInstance().getAppName());
		window.setUndecorated(true);
		window.setResizable(false);
		window.add(this);
		
		
		// Background-Color
		setBackground(c_splashBG);
		// Only an initial size; setSplashImage replaces the preferred size with the image's
		// dimensions and sets the window bounds.
		setSize(500, 400);
		
		// This image painter covers the whole UI
		bgPainter = new ImagePainter();
		bgPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
		bgPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);
		this.setBackgroundPainter(bgPainter);
		
		
		chooseSplashImageByVersion();
		
		// The window becomes visible before the labels and progress bar below are created and
		// added, so at first it shows only the background image.
		window.setVisible(true);

		
		// Shortcuts to close the Splashwindow.
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) { 
				if(mode == MODE_ABOUT_SCREEN) {
					disposeSplash();
				}
			}
		});
		
		// The "OPEN" and "CLOSE" keys must match the strings bound in the input map below.
		getRootPane().getActionMap().put("OPEN", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				openWebpage();
			}
		});

		getRootPane().getActionMap().put("CLOSE", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if(mode == MODE_ABOUT_SCREEN) {
					disposeSplash();
				}
			}
		});
		
        // WHEN_IN_FOCUSED_WINDOW makes Enter and Escape fire whenever the frame has focus,
        // whichever child component holds it.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "OPEN");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "CLOSE");
		
		
		// Components
		l_version = new JLabel(" ");
		l_version.setOpaque(false);
		l_version.setHorizontalAlignment(JLabel.LEFT);
		l_version.setFont(UMUIManager.getInstance().labelFont);
		l_version.setForeground(new Color(0x007C7C7C));

		l_audioEngine = new JLabel(" ");
		l_audioEngine.setOpaque(false);
		l_audioEngine.setHorizontalAlignment(JLabel.CENTER);
		l_audioEngine.setFont(UMUIManager.getInstance().labelFont);
		l_audioEngine.setForeground(new Color(0x007C7C7C));

		l_umv = new JLabel(" ");
		l_umv.setOpaque(false);
		l_umv.setHorizontalAlignment(JLabel.LEFT);
		l_umv.setFont(UMUIManager.getInstance().labelFont);
		l_umv.setForeground(new Color(0x007C7C7C));
		
		l_registeredTo = new JLabel(" ");
		l_registeredTo.setOpaque(false);
		l_registeredTo.setHorizontalAlignment(JLabel.LEFT);
		l_registeredTo.setFont(UMUIManager.getInstance().labelFont);
		l_registeredTo.setForeground(new Color(0x007C7C7C));

		l_orderNumber = new JLabel(" ");
		l_orderNumber.setOpaque(false);
		l_orderNumber.setHorizontalAlignment(JLabel.LEFT);
		l_orderNumber.setFont(UMUIManager.getInstance().labelFont);
		l_orderNumber.setForeground(new Color(0x007C7C7C));
		
		// Range 0 to 100, and showProgress passes po.progress straight to setValue, so progress
		// values are percentages; the bar's model clamps anything outside the range.
		progressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
		progressBar.setVisible(true);
		progressBar.setOpaque(true);
		progressBar.setBackground(new Color(0xEBEBEB));
		
		// This UI draws the bar from an inactive and an active image loaded from the classpath
		// instead of plain colours.
		UMProgressBarUI progressBarUI = new UMProgressBarUI();
		progressBarUI.setInactiveImage(getClass().getResource("/res/pics/stuff/start_progressbar_inactive_.png"));
		progressBarUI.setActiveImage(getClass().getResource("/res/pics/stuff/start_progressbar_active_.png"));
		progressBar.setUI(progressBarUI);

		// Color of the progress text
		Color textColor = new Color(0x00F2C200);
		
		l_progress = new JLabel("");
		l_progress.setOpaque(false);
		l_progress.setHorizontalAlignment(JLabel.LEFT);
		l_progress.setFont(UMUIManager.getInstance().labelFont);
		l_progress.setForeground(textColor);
		
		// Not opaque, so the red background never shows; placed over the bottom 130 pixels of the
		// panel, it acts as an invisible clickable area with a hand cursor.
		l_logoArea = new JLabel();
		l_logoArea.setOpaque(false);
		l_logoArea.setBackground(Color.red);
		l_logoArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		l_logoArea.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) { 
				openWebpage();
			}
		});
		
		l_separator = new JLabel(" ");
		l_separator.setBackground(new Color(0x00EBBF14));
		l_separator.setOpaque(false);
		l_separator.setVisible(true);
		
		/*
		 * Add Drag-Move-Handlers to all components.
		 */
		new DragMoveHandler(l_progress).install();
		new DragMoveHandler(l_registeredTo).install();
		new DragMoveHandler(l_version).install();
		new DragMoveHandler(l_umv).install();
		new DragMoveHandler(l_orderNumber).install();
		new DragMoveHandler(progressBar).install();
		new DragMoveHandler(l_logoArea).install();

		// Set Layout
		setLayout(new MyMigLayout("hidemode 2",
			"[]",
			"[]"
		));
		
		// Positions are absolute x/y constraints, so they only fit the start image's artwork; the
		// registered-to and order-number lines sit 13 pixels apart.
		add(l_registeredTo, "x 265, y 173, w 228");
		add(l_orderNumber, "x 265, y 186, w 228");
		// setMode moves this label and l_version up to y 208 and 222 in about mode, into the space
		// left when l_progress is hidden.
		add(l_umv, "x 265, y 232, w 228");

		// The "!" makes width and height exact, so the bar is exactly 278x2; l_progress starts one
		// pixel lower, so the message overlaps the bar's lower pixel row.
		add(progressBar, "x 265, y 210, w " + PROGRESSBAR_SIZE.width + "!, h " + PROGRESSBAR_SIZE.height + "!"); 
		add(l_progress, "x 265, y 211, w 310!, h 21");

		add(l_version, "x 265, y 244, w 228");

		add(l_logoArea, "x 0, y 294, w 500, h 130");
	}

	/**
	 * Synchronized so that two threads cannot both see null and build two frames; the first call
	 * also shows the window as a side effect.
	 */
	public static synchronized SplashWindow getInstance() {
		if (instance == null)
			instance = new SplashWindow();

		return instance;
	}
	
	/**
	 * Any Throwable from building the URL or launching the browser is caught, printed, and
	 * answered with an information dialog that names the site instead.
	 */
	public void openWebpage() {
		try {
			Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?uma=1"));
		} catch (Throwable ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Swing_HC.getTopFrame(), "Could not open web browser. Go to www.vendor.example please.", SystemPreferences.getInstance().getAppNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	public void showSplash() {
		if (window != null) {
			chooseSplashImageByVersion();
			
			window.setVisible(true);
			window.toFront();
		}
	}

	/**
	 * Disposes rather than hides the frame; the instance and the window field remain, so
	 * showSplash or showAboutScreen can display it again.
	 */
	public void disposeSplash() {
		if (window != null) {
			window.dispose();
		}
	}

	/**
	 * Always the same start image; showLicenceValues may later replace it through setSplashImage.
	 */
	private void chooseSplashImageByVersion() {
		setSplashImage("/res/pics/main/splash_start.png");
	}

	/**
	 * Set either from the JVM splash in the constructor or by the first setSplashImage call; it is
	 * never recomputed afterwards, so later images of a different size keep the first bounds.
	 */
	private Rectangle splashBounds;

	
	/**
	 * Loads splash screen size information for Java 1.6 from the
	 * SplashScreen API for later use.
	 * 
	 * Call before setting the splash screen image.
	 */
	private void saveSplashBoundsForJava16() {
		// getSplashScreen returns null when the JVM was started without a splash image, in which
		// case the bounds are computed in setSplashImage.
		SplashScreen splash = SplashScreen.getSplashScreen();
		if ( splash != null ) {
			splashBounds = splash.getBounds(); 
		}
	}
	
	
	/**
	 * Start the app 
	 */
	public void startApplication() {
		// Start StartSolvaTo
		StartSolvato startSolvato = StartSolvato.getInstance();
		// The observer is registered before start() so that notifications sent during start reach
		// update; disposeSplash runs as soon as start returns.
		startSolvato.addObserver(this);
		startSolvato.start();
		
		// Finally dispose splash
		disposeSplash();
	}

	/**
	 * Changes the appearance of the splash screen 
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		// Any mode other than MODE_ABOUT_SCREEN is only stored, and components stay where they
		// are.
		this.mode = mode;
		
		if(mode == MODE_ABOUT_SCREEN) {
			l_progress.setVisible(false);
			
			// MigLayout constraints are fixed when a component is added, so the labels are removed
			// and re-added with new positions; doLayout, revalidate and repaint then apply the
			// change at once.
			remove(l_umv);
			remove(l_version);
			add(l_umv, "x 265, y 208, w 228, h 30");
			add(l_version, "x 265, y 222, w 227, h 30");

	        doLayout();
	        revalidate();
	        repaint();
		}
	}
	
	
	public void repaintNow() {
		// paintImmediately paints the whole window-sized area synchronously instead of waiting for
		// the repaint manager; repaint then queues a normal paint as well.
		paintImmediately(0, 0, window.getWidth(), window.getHeight());
		repaint();
	}
	
	public void showAboutScreen(boolean visible) {
		// setMode runs before the window is shown, so the window first appears already in the
		// about layout; toFront is called even when visible is false.
		setMode(MODE_ABOUT_SCREEN);
		window.setVisible(visible);
		window.toFront();
		
		repaintNow();
	}
	
	public void setRegisteredTo(String txt) {
		// txt must be non-null, because it is upper-cased before display.
		txt = txt.toUpperCase();
		l_registeredTo.setText(txt);
	}

	public void updateVersion() {
		// For example, a release string "1.2b" becomes "VERSION 1.2B" through setVersion.
		String v = AppVersionInfo.getInstance().getReleaseWithBuild();
		setVersion(v);
	}
	
	private void setVersion(String v) {
		String txt = "Version " + v;
		txt = txt.toUpperCase();
		l_version.setText(txt);
	}
	
	
	public void showLicenceValues() {
		// Null selects the branch below that leaves the order number empty.
		showLicenceValues(null);
	}
	
	/**
	 * The work is posted through UMSwingUtilities.invokeLater, so update can call this from the
	 * notifying thread; demoVersion is three-state: null gives an empty order number, TRUE gives
	 * "DEMO VERSION", and FALSE gives the purchase property.
	 */
	public void showLicenceValues(final Boolean demoVersion) {
		Runnable doRun = new Runnable() {
			public void run() {
				updateVersion();
				l_audioEngine.setText("AudioEngine: ".concat(ApplicationModel.getInstance().getAudioEngineName()));
				
				// This edition uses a fixed name and a different image; setSplashImage changes the
				// preferred size, but the window keeps the splashBounds already set.
				if(SystemPreferences.getInstance().isUM_BildVersion()) {
					setUMV("SolvaTo Home COMPUTER BILD Edition");
					setSplashImage("/res/pics/main/UM6-splash-computerbild.png");
				}
				else {
					updateUMV();
				}
				
				l_separator.setOpaque(true);
				l_separator.setVisible(true);
				
				if(demoVersion == null) {
					setOrderNumber("");
				}
				else if(demoVersion == true) {
					setOrderNumber("DEMO VERSION");
				}
				else {
					// The order number is whatever getProperty2 returns for the key from
					// UMS.decrypt; setOrderNumber upper-cases it, so the result must be non-null.
					setOrderNumber(NativeAudioPlayer.getProperty2(UMS.getInstance().decrypt(PNGDKeys.PURCHASE_ID.encrytedKey)));
				}
				
				setRegisteredTo(NativeAudioPlayer.getProperty2(UMS.getInstance().decrypt(PNGDKeys.REGNAME.encrytedKey)));
				
				repaint();
			}
		};
		
		UMSwingUtilities.invokeLater(doRun);
	}
	
	public void updateUMV() {
		setUMV (NativeAudioPlayer.getProductName());
	}
	
	private void setUMV(String versionString) {
		String txt = versionString;
		txt = txt.toUpperCase();
		l_umv.setText(txt);
	}
	
	public void setOrderNumber(String txt) {
		txt = txt.toUpperCase();
		l_orderNumber.setText(txt);
	}

	/**
	 * Loads the splash image, uses its size as preferred size of this panel
	 * and fits the window containing the panel to it.
	 * Also centers the window.
	 */
	private void setSplashImage(String resource) {
		// Load Image and set it as background for the panel
		BufferedImage buff = ImageUtils.loadScaledImage(resource, true);
		bgPainter.setImage(buff);
		
		// The panel's preferred size is the exact size of the loaded image, which the centering
		// below depends on.
		setPreferredSize(new Dimension(bgPainter.getImage().getWidth(), bgPainter.getImage().getHeight()));

		// Size of the panel is now set, so fit the window to that.
		// Also center the Window.
		// If splash screen bounds are known, use them.
		if ( splashBounds == null ) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			if ( toolkit != null ) {
				Dimension screenSize = toolkit.getScreenSize();
				// If no usable screen size is reported, splashBounds stays null and the else
				// branch sizes the window to the image and centres it with
				// setLocationRelativeTo(null).
				if ( screenSize != null && screenSize.width > 0 && screenSize.height > 0 ) {
					splashBounds = new Rectangle(getPreferredSize());
					splashBounds.x = (screenSize.width  - splashBounds.width)  / 2;
					splashBounds.y = (screenSize.height - splashBounds.height) / 2;
				}
			}
		}
		if ( splashBounds != null ) {
			window.setBounds(splashBounds);
		} else	{	
			window.setSize(getPreferredSize() );
			window.setLocationRelativeTo(null);
		}
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}
	
	/**
	 * Updates the progress bar and optional the texts depending
	 * on the given object.
	 * 
	 * Be aware that <code>arg</code> could be also something else than a
	 * ProgressObject...
	 * 
	 * @param o
	 * @param arg
	 */
	public void update(Observable o, Object arg) {
		// Only a ProgressObject or the Integer 0 cause an update; any other argument, including
		// other Integers, only triggers the repaint below.
		if(arg instanceof ProgressObject) {
			ProgressObject po = (ProgressObject) arg;
			showProgress(po);
		}
		else if(arg instanceof Integer) {
			Integer i = (Integer) arg;
			if(i == 0) {
				showLicenceValues(Boolean.TRUE);
			}
		}
		
		repaint();
	}
	
	/**
	 * Updates the progress bar and optional the texts depending
	 * on the given object.
	 * 
	 * @param po
	 */
	public void showProgress(ProgressObject po) {
		// setValue runs on the calling thread, while the message text is posted through
		// invokeLater.
		progressBar.setValue(po.progress);

		// Restore the default size of the progress bar once progress > 0
		if(po.progress > 0) {
			// If either dimension has fallen below PROGRESSBAR_SIZE, the bar is reset to 278x2;
			// progress 0 leaves both its size and its visibility untouched.
			if((progressBar.getWidth() < PROGRESSBAR_SIZE.width) || (progressBar.getHeight() < PROGRESSBAR_SIZE.height)) {
				progressBar.setSize(PROGRESSBAR_SIZE);
			}
			progressBar.setVisible(true);
		}
		
		setProgressMessage(po.message);
	}
	
	public void setProgressMessage(final String msg) {
		// Posting through invokeLater applies messages in call order, after any events already
		// queued.
		UMSwingUtilities.invokeLater(new Runnable() {
			public void run() {
				l_progress.setText(msg);
			}
		});
	}

}
