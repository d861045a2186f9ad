/*
 * Builds a modal, singleton dialog that lets the user pick a demo edition, continue or end a timed
 * demo, or move on to activation, and records the pick for the caller. Each of the three show
 * methods rebuilds the headline, the HTML text and the buttons, then hands them to showMainPanel
 * from the superclass. Button listeners call the start, continue, close or activate methods, which
 * set userChoice and then dispose or hide the dialog. The caller reads the result through
 * getUserChoice. The is30minDialog flag, set only by showDemo30Panel, decides in closeSetupDialog
 * whether closing just disposes the dialog or also shuts the application down.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.connection.CountdownBusyLabel;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.http.Session;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

/**
 * A dialog offering the demo editions and the activation.
 * 
 */
public class DemoDialog extends UMInfoDialog_AC {

	/**
	 * Values returned by getUserChoice. CHOICE_NOTHING is the starting value and stays in place
	 * when the dialog closes without any start or activate action, for example through Continue
	 * Demo or the close button.
	 */
	public static final int CHOICE_NOTHING = 0;

	public static final int CHOICE_START_PROFESSIONAL_DEMO = 1;

	public static final int CHOICE_REQUEST_FREE_KEY = 2;

	public static final int CHOICE_PURCHASE = 3;

	public static final int CHOICE_ACTIVATE = 4;

	public static final int CHOICE_START_BASIC_DEMO = 5;

	public static final int CHOICE_START_HOME_DEMO = 6;

	public static final int CHOICE_START_VIDEO_DEMO = 7;

	public static final int CHOICE_START_PRIVATE_CLOUD_CLIENT_DEMO = 8;

	public static final int CHOICE_START_PRIVATE_CLOUD_SERVER_DEMO = 9;

	/** Singleton instance */
	public static DemoDialog instance = null;

	private static Logger logger;
	
	private static String registrationURL;
	
	private static boolean initSSL;
	
	private static Session session;
	
	private UMSwingFactory_HC sf;

	private UMLoadingPanel card2;

	private UMLoadingPanel card3;

	private CardLayout cl;

	private MyUMJButton b_requestKey;

	private UMJTextField tf_lastname;

	private UMJTextField tf_firstname;

	private UMJCheckBox cb_nl;

	private UMJTextField tf_email;

	private int userChoice = CHOICE_NOTHING;

	private String locale;

	private JXPanel welcomePanel;

	private Frame parentFrame;

	/**
	 * When true, closing the dialog only disposes it. When false, closing it also shuts the
	 * application down. closeSetupDialog resets it to false after disposing.
	 */
	private Boolean is30minDialog = false;

	static {
		logger = Logger.getLogger(DemoDialog.class.getName());
		registrationURL = "JiomAQokZ85XPF6ocbESOtHVEG3LAx4owXZ5qo22Uk3v4xroX+s8swRYOLsJWVit";
		initSSL = false;
	}
	
	/**
	 * Creates the dialog.
	 * 
	 * @param parentFrame
	 *            a frame
	 */
	private DemoDialog(final Frame parentFrame) {
		super(parentFrame);
		this.parentFrame = parentFrame;
		sf = UMSwingFactory_HC.getUMInstance();
		// Only German is kept. Every other language falls back to "en", so a French system ("fr")
		// gets "en" here.
		locale = SystemPreferences.getInstance().getLocale().getLanguage();
		if (!locale.equals("de"))
			locale = "en";
		setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='demo']/title"));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(580, 400);
		setResizable(true);
		// Because the dialog is modal, showDialog(true) blocks its caller until the dialog is
		// disposed or hidden, so getUserChoice can be read right after it returns.
		setModal(true);
		// The window close button also goes through closeSetupDialog, so closing the welcome or
		// 60-minute panel this way ends the application.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				closeSetupDialog();
			}
		});
		setLocationRelativeTo(parentFrame);
	}

	/**
	 * Return the singleton instance of this class.
	 * 
	 * @param window
	 *            the current frame
	 * @return the singleton instance
	 */
	public static synchronized DemoDialog getInstance(final Frame window) {
		// Created lazily on the first call. The window passed on later calls is ignored, so the
		// dialog keeps its first parent frame. Being synchronized, two threads calling at once
		// cannot create two instances.
		if (instance == null) {
			instance = new DemoDialog(window);
		}
		return instance;
	}

	/**
	 * Return a new demo button.
	 * 
	 * @param text
	 *            the text
	 * @return a demo button
	 */
	private UMJButton createDemoButton(final String text) {
		UMJButton button = new UMJButton(text);
		// Not opaque, so the button does not paint its own background over the panel behind it.
		button.setOpaque(false);
		return button;
	}

	/**
	 * Shows the welcome panel.
	 */
	public void showWelcomePanel() {
		JEditorPane headline = new JEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		String htmlHeadline = sf.createMessageNew("demodialog[@id='first']/message[@id='headline']");
		// Any format specifier in the headline message is filled with the word "Demo" before the
		// styles are wrapped around the text.
		htmlHeadline = String.format(htmlHeadline, "Demo");
		htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
		headline.setText(htmlHeadline);

		JEditorPane txt = new JEditorPane();
		txt.setEditable(false);
		txt.setOpaque(false);
		txt.setContentType("text/html");
		txt.addHyperlinkListener(new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events, that is clicks, open the browser. ENTERED and EXITED
				// hover events fall through and do nothing.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					Native_HC.openURLInBrowser(e.getURL());
			}
		});
		String html = sf.createMessageNew("demodialog[@id='first']/message[@id='txt']");
		html = UMUIManager.getInstance().wrapHtmlWithStyles(html);
		txt.setText(html);

		JXPanel txtPanel = new JXPanel(new MyMigLayout("insets 0", "", ""));
		txtPanel.setOpaque(false);
		txtPanel.setBorder(UMBorderFactory.createTitledBorder(" ", txtPanel));
		txtPanel.add(txt, "grow");
		txtPanel.setPreferredSize(new Dimension(550, 225));

		UMJButton b_startProDemo = createStartProDemoButton();
		UMJButton b_startVJDemo = createStartVideoDemoButton();
		UMJButton b_startBasicDemo = createStartBasicDemoButton();
		UMJButton b_startHomeDemo = createStartHomeDemoButton();
		createStartPrivateCloudClientDemoButton();
		createStartPrivateCloudServerDemoButton();
		createActivateButton();

		 welcomePanel = new JXPanel();
		 welcomePanel.setOpaque(false);
		 // flowy stacks the headline above the text panel in a single column that grows to the
		 // dialog width.
		 welcomePanel.setLayout(new MyMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
		 welcomePanel.add(headline, "");
		 welcomePanel.add(txtPanel, "growx");

		JXPanel buttonPanel = createEmptyButtonPanel();
		// Two centered columns: the first row holds one start button spanning both columns, the
		// second holds the basic and home buttons side by side, and the third holds the compare
		// link.
		buttonPanel.setLayout(new MyMigLayout("", "push[right][left]push", "[]4![]"));
		JXHyperlink link = new JXHyperlink(new AbstractAction(sf.createMessageNew("demodialog[@id='first']/message[@id='compare_features']", true)) {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Native_HC.openURLInBrowser(new URL("http://www.solvato.com/versions?ref=SolvaTo"));
				} catch (MalformedURLException e1) {
					logger.log(Level.WARNING, "", e);
				}
			}
		});
		// The clicked and unclicked colors are the same, so the link looks unchanged after it has
		// been used.
		link.setUnclickedColor(new Color(0xcccccc));
		link.setClickedColor(link.getUnclickedColor());
		UMJButton defaultButton = null;
		// On every OS except Linux, the video demo is offered first and becomes the default
		// button. On Linux the pro demo takes its place.
		if (!HC_OS.isLinux()) {
			buttonPanel.add(b_startVJDemo, "spanx 2,center");
			defaultButton = b_startVJDemo;
		} else {
			buttonPanel.add(b_startProDemo, "spanx 2, center");
			defaultButton = b_startProDemo;			
		}
		buttonPanel.add(b_startBasicDemo, "newline");
		buttonPanel.add(b_startHomeDemo, "");
		buttonPanel.add(link, "newline, spanx 2,center");
		txt.setBackground(welcomePanel.getBackground());
		showMainPanel(welcomePanel, buttonPanel, defaultButton);
	}

	private UMJButton createStartPrivateCloudClientDemoButton() {
		UMJButton b = createDemoButton("Start Private Cloud Client Demo");
		sf.updateJButtonNew(b, "registration/card[@id='card1']/button[@id='start_private_cloud_client_demo']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startPrivateCloudClientDemo();
			}
		});
		return b;
	}
	
	private UMJButton createStartPrivateCloudServerDemoButton() {
		UMJButton b = createDemoButton("Start Private Cloud Server Demo");
		sf.updateJButtonNew(b, "registration/card[@id='card1']/button[@id='start_private_cloud_server_demo']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startPrivateCloudServerDemo();
			}
		});
		return b;
	}
	
	/**
	 * Shows the time tracking dialog for the demo version with its time limit
	 * of 30 minutes.
	 */
	public void showDemo30Panel() {
		JEditorPane headline = new JEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		String htmlHeadline = sf.createMessageNew("demodialog[@id='30minutes']/message[@id='headline']");
		htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
		htmlHeadline = String.format(htmlHeadline, NativeAudioPlayer.getProductName());
		headline.setText(htmlHeadline);
		// Marks this panel as shown while the application runs, so closing it later only disposes
		// the dialog instead of shutting down.
		is30minDialog = true;

		JEditorPane txt = new JEditorPane();
		txt.setEditable(false);
		txt.setOpaque(false);
		txt.setContentType("text/html");
		txt.addHyperlinkListener(new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					Native_HC.openURLInBrowser(e.getURL());
			}
		});
		String html = sf.createMessageNew("demodialog[@id='30minutes']/message[@id='txt']");
		html = UMUIManager.getInstance().wrapHtmlWithStyles(html);
		txt.setText(html);

		JXPanel txtPanel = new JXPanel(new MyMigLayout("insets 0", "", ""));
		txtPanel.setOpaque(false);
		txtPanel.setBorder(UMBorderFactory.createTitledBorder(" ", txtPanel));

		txtPanel.add(txt, "grow");
		txtPanel.setPreferredSize(new Dimension(450, 225));

		// Continue Demo calls closeSetupDialog. With is30minDialog set, that only disposes the
		// dialog and leaves userChoice untouched.
		UMJButton b_continueDemo = createContinueDemoButton();
		UMJButton b_activate = createActivateButton();

		welcomePanel = new JXPanel();
		welcomePanel.setOpaque(false);
		welcomePanel.setLayout(new MyMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
		welcomePanel.add(headline, "");
		welcomePanel.add(txtPanel, "growx");

		JXPanel buttonPanel = createEmptyButtonPanel();

		buttonPanel.add(b_continueDemo, "");
		buttonPanel.add(b_activate, " ");

		txt.setBackground(welcomePanel.getBackground());
		// The continue button is passed as this panel's default button.
		showMainPanel(welcomePanel, buttonPanel, b_continueDemo);
	}

	/**
	 * Shows the time tracking dialog for the demo version with its time limit
	 * of 60 minutes.
	 */
	public void showDemo60Panel() {
		JEditorPane headline = new JEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		String htmlHeadline = sf.createMessageNew("demodialog[@id='60minutes']/message[@id='headline']");
		htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
		htmlHeadline = String.format(htmlHeadline, NativeAudioPlayer.getProductName());
		headline.setText(htmlHeadline);

		JEditorPane txt = new JEditorPane();
		txt.setEditable(false);
		txt.setOpaque(false);
		txt.setContentType("text/html");
		txt.addHyperlinkListener(new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					Native_HC.openURLInBrowser(e.getURL());
			}
		});
		String html = sf.createMessageNew("demodialog[@id='60minutes']/message[@id='txt']");
		html = UMUIManager.getInstance().wrapHtmlWithStyles(html);
		txt.setText(html);

		JXPanel txtPanel = new JXPanel(new MyMigLayout("insets 0", "", ""));
		txtPanel.setOpaque(false);
		txtPanel.setBorder(UMBorderFactory.createTitledBorder(" ", txtPanel));

		txtPanel.add(txt, "grow");
		txtPanel.setPreferredSize(new Dimension(450, 225));
		// Despite the variable name, this button is wired to closeSolvaTo and quits the
		// application, both when clicked and when the countdown expires.
		final UMJButton b_continueDemo = createCloseSolvaToButton();
		UMJButton b_activate = createActivateButton();
		final CountdownBusyLabel countdownProgress = new CountdownBusyLabel(new Dimension(32,32));
		// when the countdown expires, SolvaTo is closed
		countdownProgress.setCallback(new Runnable() {

			@Override
			public void run() {
				// doClick runs the button's action listener, so expiry takes the same path as a
				// user click: closeSolvaTo, then quit(true).
				b_continueDemo.doClick();
			}
		});
		final UMJLabel l_retry = new UMJLabel();
		sf.updateJLabelNew(l_retry, "demodialog[@id='60minutes']/jlabel[@id='SolvaTo_closes_automatically']");
		JPanel countdownPanel = new JPanel(new MyMigLayout("ins 0", "push[][]push", "[]"));
		countdownPanel.setOpaque(false);
		countdownPanel.add(countdownProgress,"");
		countdownPanel.add(l_retry,"");
		welcomePanel = new JXPanel();
		welcomePanel.setOpaque(false);
		welcomePanel.setLayout(new MyMigLayout(" insets 0, flowy, gap 0", "[grow,fill]", "[][]"));
		welcomePanel.add(headline, "");
		welcomePanel.add(txtPanel, "growx");
		// A third row under the text holds the countdown and its label, centered by the push
		// columns of countdownPanel.
		welcomePanel.add(countdownPanel, "");

		JXPanel buttonPanel = createEmptyButtonPanel();

		buttonPanel.add(b_continueDemo, "");
		buttonPanel.add(b_activate, " ");
		txt.setBackground(welcomePanel.getBackground());
		showMainPanel(welcomePanel, buttonPanel, b_continueDemo);
		// The countdown starts only after the panel and buttons are in place. Its callback needs
		// b_continueDemo to be wired to closeSolvaTo.
		countdownProgress.startCountdown(300);

	}

	private UMJButton createCloseSolvaToButton() {
		UMJButton b = createDemoButton("Close SolvaTo");
		sf.updateJButtonNew(b, "demodialog[@id='60minutes']/jbutton[@id='closeUltraMixer']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				closeSolvaTo();
			}
		});
		return b;
	}

	private void closeSolvaTo() {
		SolvaTo_GUI.getInstance().quit(true);
	}
	
	/**
	 * Each create...Button method has the same shape: a non-opaque button with fallback text,
	 * updated by the factory from a message path, plus a listener that calls the matching start
	 * method.
	 */
	private UMJButton createStartProDemoButton() {
		UMJButton b = createDemoButton("Start Pro Demo");
		sf.updateJButtonNew(b, "registration/card[@id='card1']/button[@id='start_pro_demo']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startProDemo();
			}
		});
		return b;
	}
	
	private UMJButton createStartVideoDemoButton() {
		UMJButton b = createDemoButton("Start Video Demo");
		sf.updateJButtonNew(b, "registration/card[@id='card1']/button[@id='start_vj_demo']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startVideoDemo();
			}
		});
		return b;
	}

	private UMJButton createStartBasicDemoButton() {
		UMJButton b = createDemoButton("Start Basic Demo");
		sf.updateJButtonNew(b, "registration/card[@id='card1']/button[@id='start_basic_demo']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startBasicDemo();
			}
		});
		return b;
	}

	private UMJButton createStartHomeDemoButton() {
		UMJButton b = createDemoButton("Start Home Demo");
		sf.updateJButtonNew(b, "registration/card[@id='card1']/button[@id='start_home_demo']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startHomeDemo();
			}
		});
		return b;
	}

	/**
	 * Start the video demo.
	 */
	public void startVideoDemo() {
		// Every start method follows the same order: pick the demo key, obtain the StartSolvato
		// instance, reset the skin to the default only on the first start after installation,
		// record the choice, then dispose.
		StartSolvato.useDemoKey(8);
		StartSolvato.getInstance();
		if (StartSolvato.checkFirstStartAfterInstallation()) {
			SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
		}
		userChoice = CHOICE_START_VIDEO_DEMO;
		// dispose releases whoever is waiting on the modal dialog. userChoice is assigned just
		// before it, so the caller already sees the new choice when its wait ends.
		dispose();
	}

	/**
	 * Start the private cloud client demo.
	 */
	public void startPrivateCloudClientDemo() {
		// Each start method passes its own demo key number. Only that number and the CHOICE
		// constant differ between the start methods.
		StartSolvato.useDemoKey(13);
		StartSolvato.getInstance();
		if (StartSolvato.checkFirstStartAfterInstallation()) {
			SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
		}
		userChoice = CHOICE_START_PRIVATE_CLOUD_CLIENT_DEMO;
		dispose();
	}
	
	public void startPrivateCloudServerDemo() {
		StartSolvato.useDemoKey(15);
		StartSolvato.getInstance();
		if (StartSolvato.checkFirstStartAfterInstallation()) {
			SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
		}
		userChoice = CHOICE_START_PRIVATE_CLOUD_SERVER_DEMO;
		dispose();
	}

	/**
	 * Start the professional demo.
	 */
	public void startProDemo() {
		StartSolvato.useDemoKey(4);
		StartSolvato.getInstance();
		if (StartSolvato.checkFirstStartAfterInstallation()) {
			SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
		}
		userChoice = CHOICE_START_PROFESSIONAL_DEMO;
		dispose();
	}

	/**
	 * Start the basic demo.
	 */
	public void startBasicDemo() {
		StartSolvato.useDemoKey(9);
		StartSolvato.getInstance();
		if (StartSolvato.checkFirstStartAfterInstallation()) {
			SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
		}
		userChoice = CHOICE_START_BASIC_DEMO;
		dispose();
	}

	/**
	 * Start the Home demo.
	 */
	public void startHomeDemo() {
		StartSolvato.useDemoKey(10);
		StartSolvato.getInstance();
		if (StartSolvato.checkFirstStartAfterInstallation()) {
			SystemPreferences.getInstance().setSkin(SystemPreferences.getInstance().getDefaultSkinAsFile());
		}
		userChoice = CHOICE_START_HOME_DEMO;
		dispose();
	}

	private UMJButton createActivateButton() {
		UMJButton b = createDemoButton("Activate");
		sf.updateJButtonNew(b, "registration/card[@id='card1']/button[@id='activate']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				activateSolvaTo();
			}
		});
		return b;
	}

	private UMJButton createContinueDemoButton() {
		UMJButton b = createDemoButton("Continue Demo");
		sf.updateJButtonNew(b, "demodialog[@id='30minutes']/jbutton[@id='continueDemo']");
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				continueSolvaTo();
			}
		});
		return b;
	}

	private void continueSolvaTo() {
		closeSetupDialog();
	}

	private void activateSolvaTo() {
		// The choice is set before the dialog is hidden, so a caller waiting on this modal dialog
		// sees CHOICE_ACTIVATE. The activation dialog is then shown over the current top frame
		// instead of this dialog's parent.
		userChoice = CHOICE_ACTIVATE;
		this.setVisible(false);

		// show the activation dialog
		ActivationDialog.getInstance(Swing_HC.getTopFrame()).setVisible(true);
	}
	
	/**
	 * Closes this dialog.
	 */
	private void closeSetupDialog() {
		//if SolvaTo is running
		if (is30minDialog) {
			// The flag is cleared after disposing, so a later welcome or 60-minute panel from the
			// same singleton closes the application again.
			dispose();
			is30minDialog = false;
		}
		else {
			// exit with demo dialog, kill Solvato
			StartSolvato.getInstance().closeSolvaTo(true);
			// Disposed after the shutdown call, so the dialog ends up disposed in both branches.
			dispose();
		}
	}

	/**
	 * Closes this dialog.
	 */
	@Override
	public void cancel() {
		// Cancel behaves exactly like the window close button and records no choice.
		closeSetupDialog();
	}

	/**
	 * Closes this dialog.
	 */
	@Override
	public void ok() {
		// OK does the same as cancel. Neither sets userChoice.
		closeSetupDialog();
	}

	/**
	 * No show method resets userChoice, so the singleton keeps the last choice across shows. A
	 * second show closed without a choice still returns the earlier value.
	 */
	public int getUserChoice() {
		return userChoice;
	}
	
	private UMJLabel getUMJLabel(String text) {
		UMJLabel l = new UMJLabel(text);
		l.setForeground(UMUIManager.accentLightGray);
		return l;
	}

	private boolean isRegistrationFormValid() {
		String t = tf_email.getText().trim();
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(t);
		return t.length() > 0 && m.matches() && cb_nl.isSelected();
	}

	private void useFreeEdition() {
		userChoice = CHOICE_REQUEST_FREE_KEY;
	}

	/**
	 * Shows or hides this dialog.
	 */
	 @Override
	 public void showDialog(boolean show) {
		 // With the dialog modal, show == true blocks until a button, the countdown or the close
		 // button disposes or hides the dialog.
		 setVisible(show);
	 } 
}
