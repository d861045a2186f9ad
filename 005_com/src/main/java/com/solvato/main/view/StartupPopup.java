/*
 * Shows a borderless start-up window owned by the main frame. Over a background image it offers
 * purchase, activation, a demo key and a start button. startFirstSplash disables the main frame,
 * builds the controls once and runs a countdown timer; each tick repaints the window, and at zero
 * the start button is enabled, while paint draws the remaining number. startSecondSplash reuses
 * the same window with the countdown already at zero. Pressing the start button re-enables the
 * main frame, disposes the window and, after the first splash only, runs the main frame's
 * post-start work.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class StartupPopup extends JWindow {

	private static StartupPopup instance = null;

	UMSwingFactory_HC swingFactory;

	private Image image;
	private String msg;

	/**
	 * Remaining timer ticks; once it reaches 0, paint hides the number and the start button is
	 * enabled.
	 */
	int countdown = 25;

	private Font fontUMVersion;
	private Font fontCountdown;

	/**
	 * Window-relative hot area: a click inside opens the browser, and hovering inside switches to
	 * a hand cursor.
	 */
	Rectangle boundsURL = new Rectangle(353, 380, 155, 45);

	Timer timer;

	MyUMJButton b_close;

	Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Set at the end of createGUI, so both splash methods build the controls only once.
	 */
	private boolean guiCreated = false;

	private JTextPane pane;

	private JScrollPane scrollPane;

	/**
	 * Marks that the second splash is showing, which stops the start button from running the main
	 * frame's post-start work.
	 */
	boolean secondSplash = false;

	private Runnable[] postTask;

	/**
	 * Lazily creates the single instance; synchronized so that concurrent first calls cannot
	 * create two windows.
	 */
	public static synchronized StartupPopup getInstance() {
		if (instance == null)
			instance = new StartupPopup();
		return instance;
	}

	/**
	 * The main frame becomes the owner, so SolvaTo_GUI must already exist when the popup is
	 * first requested.
	 */
	private StartupPopup() {
		super(SolvaTo_GUI.getInstance());
		swingFactory = UMSwingFactory_HC.getUMInstance();
		// The countdown font is the default UI font scaled to 56 points.
		fontCountdown = UMUIManager.getInstance().defaultFont.deriveFont(56f);
	}

	public void startFirstSplash(Runnable... postTask) {
		this.postTask = postTask;
		SolvaTo_GUI.getInstance().setEnabled(false);
		if (!guiCreated) {
			this.createGUI();
		}
		// With a 1000 ms initial delay and 1200 ms between ticks, the 25 ticks take 1000 + 24 ×
		// 1200 = 29800 ms, so the start button becomes usable after about 30 seconds.
		timer = new Timer(1200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				countdown--;
				if (countdown == 0) {
					// Stopping here keeps countdown at 0 rather than going negative, which paint
					// relies on to hide the number.
					timer.stop();
					b_close.setEnabled(true);
				}
				StartupPopup.this.repaint();
			}
		});
		timer.setInitialDelay(1000);
		timer.start();

		this.setAlwaysOnTop(true);

		this.setVisible(true);
	}

	@Override
	public void setVisible(boolean b) {
		// Each show or hide also switches silent mode in the preferences to the same value.
		SystemPreferences.getInstance().setSilentMode(b);
		super.setVisible(b);
	}

	public void startSecondSplash() {
		secondSplash = true;
		SolvaTo_GUI.getInstance().setEnabled(false);
		// With countdown already at 0, no number is painted and the start button can be enabled
		// straight away.
		this.countdown = 0;

		if (!guiCreated) {
			this.createGUI();
		}
		scrollPane.getVerticalScrollBar().setValue(1);
		b_close.setEnabled(true);
		b_close.setText(swingFactory.createMessageNew("activation/jdialog[@id='activation']/jbutton[@id='close']/text"));
		this.setVisible(true);
	}

	public void createGUI() {

		// Null layout: every child below is placed with an explicit location and size.
		setLayout(null);

		msg = swingFactory.createMessageNew("main/startup_licence_message3");
		// Wraps the localized message so the HTML pane renders it in a 12 pt sans-serif font.
		msg = "<div style=\"font-family:sans-serif;font-size:12pt;\">" + msg + "</div>";

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (boundsURL.contains(e.getPoint()))
					try {
						Native_HC.openURLInBrowser(new URL("http://www.mixsoft.example?uma=7"));
					} catch (MalformedURLException e1) {
						logger.log(Level.WARNING, "", e1);
					}
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				if (boundsURL.contains(e.getPoint()))
					StartupPopup.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else
					StartupPopup.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		Toolkit toolkit;
		int x, y;

		toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		ImageIcon ii = null;
		URL url = this.getClass().getResource("/res/pics/main/popup.png");
		if (url != null)
			ii = new ImageIcon(url);
		if (ii != null)
			image = ii.getImage();
		// Without the image resource, the window falls back to 500 × 400.
		int w = image == null ? 500 : image.getWidth(null);
		int h = image == null ? 400 : image.getHeight(null);
		// Centres the window: on a 1920 × 1080 screen with the 500 × 400 fallback, this gives x =
		// 710 and y = 340.
		x = (screenSize.width - w) / 2;
		y = (screenSize.height - h) / 2;
		setSize(w, h);
		setLocation(x, y);
		setBackground(Color.DARK_GRAY);

		JLabel background = null;
		if (ii != null) {
			background = new JLabel(ii);
			background.setSize(ii.getIconWidth(), ii.getIconHeight());
		}

		pane = new JTextPane();

		pane.setEditable(false);
		pane.setContentType("text/html"); // Set HTML content type

		Style style = pane.addStyle("popup", null);
		StyleConstants.setFontFamily(style, "sans-serif");
		StyleConstants.setFontSize(style, 19);
		pane.getStyledDocument().setLogicalStyle(0, style);

		pane.setLocation(173, 100);
		pane.setSize(305, 196);
		pane.setText(msg);
		pane.setOpaque(false);

		// The button rows are placed relative to the scroll pane's bottom edge: 133 + 163 + 16 =
		// 312 for the first row and 348 for the second.
		int h_scrollpane = 163;
		int y_scrollplane = 133;

		scrollPane = new JScrollPane(pane);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBounds(173, y_scrollplane, 305, h_scrollpane);
		add(scrollPane);

		MyUMJButton purchase = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='purchase']");
		purchase.setEnabled(true);
		purchase.setLocation(164, y_scrollplane + h_scrollpane + 16);
		purchase.setSize(150, 30);
		purchase.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String title = swingFactory.createUMJLabelNew("activation/jdialog[@id='activation']/jbutton[@id='purchase']").getText();
				String msg = swingFactory.createMessageNew("activation/messages/message[@id='open_website']");
				// The confirmation is parented to the popup and uses the always-on-top variant, so
				// it is not hidden behind this always-on-top window; only YES opens the browser.
				int answer = MyUMJOptionPane.showConfirmDialogAlwaysOnTop(StartupPopup.this.getMySelf(), msg, title, JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION) {
					try {
						Native_HC.openURLInBrowser(new URL("http://www.mixsoft.example/index.php?c=cHVyY2hhc2U=&uma=8"));
					} catch (MalformedURLException e1) {
						logger.log(Level.WARNING, "", e1);
					}
				}
			}
		});
		add(purchase);

		MyUMJButton activate = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='activate']");
		activate.setEnabled(true);
		activate.setLocation(336, y_scrollplane + h_scrollpane + 16);
		activate.setSize(150, 30);
		activate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ActivationDialog activation;
				activation = ActivationDialog.getInstance(Swing_HC.getTopFrame());
				activation.setAlwaysOnTop(true);
				activation.setVisible(true);
			}
		});
		add(activate);

		MyUMJButton useDemo = swingFactory.createUMJButtonNew("activation/jdialog/jbutton[@id='try_demo']");
		useDemo.setEnabled(true);
		useDemo.setLocation(164, y_scrollplane + h_scrollpane + 16 + 36);
		useDemo.setSize(150, 30);
		useDemo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean ok = StartSolvato.useDemoKey();
				if (ok) {
					// Always-on-top is dropped first so the message dialog is not covered by this
					// window; on success the application then closes.
					StartupPopup.this.setAlwaysOnTop(false);
					MyUMJOptionPane.showMessageDialog(StartupPopup.this.getMySelf(), swingFactory
							.createMessageNew("general/dialogs/jdialog[@id='activate_demo']/message"));
					StartSolvato.getInstance().closeSolvaTo(false);
				} else {
					// On failure the popup stays open and regains always-on-top after the dialog
					// returns.
					StartupPopup.this.setAlwaysOnTop(false);
					MyUMJOptionPane.showMessageDialog(StartupPopup.this, swingFactory.createMessageNew("general/dialogs/jdialog[@id='activate_demo_error']/message"));
					StartupPopup.this.setAlwaysOnTop(true);
				}

			}
		});
		add(useDemo);

		b_close = new MyUMJButton();
		b_close.setLocation(336, y_scrollplane + h_scrollpane + 16 + 36);
		b_close.setSize(150, 30);
		b_close.setForeground(Color.red);
		b_close.setText(swingFactory.createMessageNew("main/l_start"));
		// Disabled until the countdown reaches 0 or the second splash enables it.
		b_close.setEnabled(false);
		b_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SolvaTo_GUI.getInstance().setEnabled(true);
				StartupPopup.this.dispose();
				// Post-start work runs only when closing the first splash.
				if (!secondSplash) {
					SolvaTo_GUI.getInstance().runStuffAfterUMStart();
				}
			}
		});
		add(b_close);

		// Added last so it sits lowest in the Swing z-order and the controls are painted on top of
		// it.
		if (background != null)
			add(background);

		guiCreated = true;
	}

	public JWindow getMySelf() {
		return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		g2.setFont(fontUMVersion);
		g2.setColor(UMUIManager.highlightColor);
		g2.setRenderingHints(UMUIManager.getInstance().renderingHints);
		g2.setFont(fontCountdown);
		// Two-digit values start further left (x 370) than single digits (x 390), so the number
		// stays roughly in place.
		if (countdown != 0) {
			if (countdown > 9)
				g2.drawString(String.valueOf(countdown), 370, 380);
			else
				g2.drawString(String.valueOf(countdown), 390, 380);
		}
	}

	public static void main(String[] args) {
		StartupPopup.getInstance().startFirstSplash();
	}

}
