/*
 * Runs a modal, three-step registration wizard: a platform-specific image column sits beside a
 * CardLayout panel whose cards are a choice page, a name and email form, and a result page.
 * Card1's HTML links lead to purchase, activation, the free-key form or shutdown. Card2 stores its
 * inputs in shared dialog fields and enables its request button only while the form validates.
 * Card3 reads those fields, POSTs them through requestKeyFromServer and shows success or failure
 * based on the returned HTTP status. Card1 and card2 are built once, card3 on every request, and
 * each card's initGUI returns a SwingWorker whose 'task_done' property change shows that card
 * again.
 */
package com.solvato.main.view;

import layout.grid.table.GridTableLayout;

import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.AbstractButtonPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;

import com.solvato.widgets.ui.UMCheckBox;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.http.Response;
import org.jdesktop.http.Session;
import org.jdesktop.http.StatusCode;

/**
 * Extends UMLoadingPanel so that the dialog's own layout is built in setupUI, which the
 * constructor reaches through initGUI before this panel is placed into the JDialog.
 */
public class RegistrationDialog extends UMLoadingPanel
{
	private JPanel leftPanel;
	private JPanel contentPanel;
	private JPanel buttonPanel;
	private JButton b_ok;
	/**
	 * Every visible string is resolved through this factory from a keyed message path such as
	 * registration/title.
	 */
	private UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
	/**
	 * Card1 and card2 are created on first show and then reused, so entered form values survive a
	 * Back; card3 is replaced on every showCard3 call.
	 */
	private UMLoadingPanel card1;
	private UMLoadingPanel card2;
	private UMLoadingPanel card3;
	/**
	 * Shared CardLayout of contentPanel, created in createContentPanel; every showCardN method
	 * depends on it, so setupUI must have run first.
	 */
	private CardLayout cl;
	private static Logger logger = Logger.getLogger(RegistrationDialog.class.getName());

	// FIXME: sort out, which of these are required...
	private JDialog frame;

	private MyUMJButton b_requestKey;

	/**
	 * Encrypted endpoint string; both request methods pass it through UMS decrypt before using it
	 * as a URL.
	 */
	private static String registrationURL = "JiomAQokZ85XPF6ocbESOtHVEG3LAx4owXZ5qo22Uk3v4xroX+s8swRYOLsJWVit";

	/**
	 * These form fields are created by card2's setupUI but read by card3 and the validation
	 * method, so card2 must be built before either of them runs.
	 */
	private UMJTextField tf_lastname;
	private UMJTextField tf_firstname;
	/**
	 * Each name is used both as the add constraint and as the key for CardLayout.show.
	 */
	private static final String CARD_1 = "card1";
	private static final String CARD_2 = "card2";
	private static final String CARD_3 = "card3";
	private UMCheckBox cb_nl;
	private UMJTextField tf_email;
	/**
	 * Checked at the start of initSSL; while it is true, the socket factory setup is skipped.
	 */
	private static boolean initSSL = false;

	/**
	 * Read only by requestKeyFromServer_ to post the request.
	 */
	private static Session session;

	/**
	 * Because setModal(true) comes before setVisible(true), this constructor blocks until the
	 * dialog is closed.
	 */
	public RegistrationDialog(Frame container)
	{
		this.frame = new JDialog(container);
		this.frame.setTitle(this.sf.createMessageNew("registration/title"));
		this.frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The 600x380 size from setBounds is replaced by setSize's 670x440, and the 50,50 position
		// by setLocationRelativeTo, so only the later values take effect.
		this.frame.setBounds(50, 50, 600, 380);
		this.frame.setSize(670, 440);
		this.frame.setResizable(true);
		this.frame.setModal(true);
		this.frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		// Must run before the panel is added so that setupUI has already created the left and
		// content panels.
		this.initGUI();
		this.frame.getContentPane().add(this);
		// Closing through the window decoration follows the same path as the Close buttons instead
		// of only disposing the dialog.
		this.frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeSetupDialog();
			}
		});
		this.frame.setVisible(true);
	}

	/**
	 * Shared by the window listener, every card's Close button and card1's 'close' link; it
	 * delegates to StartSolvato's closeSolvaTo(true) and does not itself dispose the dialog.
	 */
	private void closeSetupDialog()
	{
		StartSolvato.getInstance().closeSolvaTo(true);
	}

	@Override
	protected void setupUI()
	{
		// Two columns, a fixed 163 for the image and a -1 entry for the cards, with a single -1
		// row; the negative values are GridTableLayout size constants, not pixels.
		double[][] size =
		{
				{ 163, -1 }, { -1 }
		};
		this.setLayout(new GridTableLayout(size));
		this.leftPanel = this.createLeftPanel();
		this.add(this.leftPanel, "0,0");
		this.contentPanel = this.createContentPanel();
		this.add(this.contentPanel, "1,0");
		// Shows card1 immediately, so the dialog opens on the choice page.
		this.showCard1();
	}

	private JPanel createLeftPanel()
	{
		String imgPath = "/res/pics/main/activation_windows.png";
		// Windows is the default image; Linux and macOS get their own, and any other OS keeps the
		// Windows image.
		if (!HC_OS.isWindows())
			if (HC_OS.isLinux())
				imgPath = "/res/pics/main/activation_linux.png";
			else if (HC_OS.isMacOSX())
				imgPath = "/res/pics/main/activation_mac.png";

		// Toolkit loads the image lazily; the MediaTracker below waits for it before the panel is
		// returned.
		final Image img = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource(imgPath));

		JPanel leftPanel = new JPanel()
		{
			@Override
			public void paintComponent(Graphics g)
			{
				// The slate background and the image are painted only when img is non-null;
				// otherwise nothing is drawn.
				if (img != null)
				{
					g.setColor(UMUIManager.deepSlate);
					g.fillRect(0, 0, this.getWidth(), this.getHeight());
					// Drawn at natural size at the top-left with a null observer, which relies on
					// the MediaTracker having finished loading.
					g.drawImage(img, 0, 0, null);
				}
			}
		};

		double buttonHeight = 30;
		// One fill column and nine rows, an 80-high header followed by eight rows of 30; no
		// components are placed in them here.
		double[][] size =
		{
				{ -1 }, { 80, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight }
		};
		GridTableLayout layout = new GridTableLayout(size);
		leftPanel.setLayout(layout);

		// waitForID blocks until image 0 has loaded or failed; an interrupt is only logged, so the
		// panel can be returned before the image is ready.
		MediaTracker mt = new MediaTracker(leftPanel);
		mt.addImage(img, 0);
		try
		{
			mt.waitForID(0);
		} catch (InterruptedException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		leftPanel.setPreferredSize(new Dimension(133, 457));
		return leftPanel;
	}

	private JPanel createContentPanel()
	{
		JPanel contentPanel = new JPanel();
		this.cl = new CardLayout();
		// Gaps of 10 on both axes surround every card.
		this.cl.setHgap(10);
		this.cl.setVgap(10);
		contentPanel.setLayout(this.cl);
		// getRootPane stays null until this panel is inside a window, and the constructor adds it
		// to the dialog only after initGUI.
		if (this.getRootPane() != null)
			this.getRootPane().setDefaultButton(this.b_ok);

		return contentPanel;
	}

	/**
	 * Builds card1 once and registers it under CARD_1; it is shown at once and again when its
	 * worker reports 'task_done', which covers content filled in after the first show.
	 */
	public void showCard1()
	{
		if (this.card1 == null)
		{
			SwingWorker sw = this.createCard1();
			sw.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					if (evt.getPropertyName().equals("task_done"))
						RegistrationDialog.this.cl.show(RegistrationDialog.this.contentPanel, CARD_1);
				}
			});
			this.contentPanel.add(CARD_1, this.card1);
			this.cl.addLayoutComponent(this.card1, CARD_1);
		}

		this.cl.show(this.contentPanel, CARD_1);
	}

	/**
	 * Same lazy pattern as showCard1; later visits reuse the existing form together with its typed
	 * values.
	 */
	public void showCard2()
	{
		if (this.card2 == null)
		{
			SwingWorker sw = this.createCard2();
			sw.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					if (evt.getPropertyName().equals("task_done"))
						RegistrationDialog.this.cl.show(RegistrationDialog.this.contentPanel, CARD_2);
				}
			});
			this.contentPanel.add(CARD_2, this.card2);
			this.cl.addLayoutComponent(this.card2, CARD_2);
		}

		this.cl.show(this.contentPanel, CARD_2);
	}

	/**
	 * Removes any previous card3 from both the container and the layout, so every submission
	 * creates a fresh card and a fresh server request.
	 */
	public void showCard3(String email)
	{
		// NB: Always recreate card3
		if (this.card3 != null)
		{
			this.contentPanel.remove(this.card3);
			this.cl.removeLayoutComponent(this.card3);
		}

		// createCard3 replaces the card3 field, so the add below registers the new panel.
		SwingWorker sw = this.createCard3(email);
		sw.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (evt.getPropertyName().equals("task_done"))
					RegistrationDialog.this.cl.show(RegistrationDialog.this.contentPanel, CARD_3);
			}
		});
		this.contentPanel.add(CARD_3, this.card3);
		this.cl.addLayoutComponent(this.card3, CARD_3);
		this.cl.show(this.contentPanel, CARD_3);
	}

	/**
	 * Assigns card1 before calling initGUI because setupUI adds its button panel through the card1
	 * field rather than through this.
	 */
	public SwingWorker createCard1()
	{
		this.card1 = new UMLoadingPanel()
		{
			@Override
			protected void setupUI()
			{
				// One fill column; rows are the HTML text, a 15 spacer and the button panel at
				// index 2.
				double[][] size =
				{
						{ -1 }, { -1, 15, -2 }
				};
				String text = RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card1']/text");
				GridTableLayout layout = new GridTableLayout(size);
				layout.setGap(10);
				this.setLayout(layout);
				JEditorPane ta = new JEditorPane();

				// Links are dispatched by their href description, not by URL: 'purchase',
				// 'activate', 'free' and 'close' map to the four actions, and any other
				// description is ignored.
				ta.addHyperlinkListener(new HyperlinkListener()
				{
					@Override
					public void hyperlinkUpdate(HyperlinkEvent e)
					{
						String desc = e.getDescription();
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
							if (desc.equals("purchase"))
								RegistrationDialog.this.purchaseLicence();
							else if (desc.equals("activate"))
								RegistrationDialog.this.activateSolvaTo();
							else if (desc.equals("free"))
								RegistrationDialog.this.useFreeEdition();
							else if (desc.equals("close"))
								RegistrationDialog.this.closeSetupDialog();
					}
				});
				// The content type is set before setText so the text is parsed as HTML, and
				// setEditable(false) is required because JEditorPane fires hyperlink events only
				// when not editable.
				ta.setContentType("text/html");
				ta.setText(text);
				ta.setEditable(false);
				this.add(new JScrollPane(ta), "0,0");

				MyUMJButton b_close = new MyUMJButton(RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card1']/button[@id='close']/text"));
				b_close.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						RegistrationDialog.this.closeSetupDialog();
					}
				});

				JPanel buttonPanel = new AbstractButtonPanel();
				buttonPanel.add(b_close);
				RegistrationDialog.this.card1.add(buttonPanel, "0,2");
			}
		};
		return this.card1.initGUI();
	}

	/**
	 * Besides laying out the form, this assigns the dialog's tf_firstname, tf_lastname, tf_email,
	 * cb_nl and b_requestKey fields, which the listeners, card3 and the validator read later.
	 */
	public SwingWorker createCard2()
	{
		this.card2 = new UMLoadingPanel()
		{
			@Override
			protected void setupUI()
			{
				// A label column beside a fill column; the seven rows hold the text, first name,
				// last name, email, checkbox, a spacer sized 1 and the buttons.
				double[][] size =
				{
						{ -2, -1 }, { -1, -2, -2, -2, -2, 1, -2 }
				};
				String text = RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card2']/text");
				GridTableLayout layout = new GridTableLayout(size);
				layout.setGap(10);
				this.setLayout(layout);
				JEditorPane ta = new JEditorPane();

				// Unlike card1, links here carry real URLs and open in the external browser rather
				// than being dispatched by description.
				ta.addHyperlinkListener(new HyperlinkListener()
				{
					@Override
					public void hyperlinkUpdate(HyperlinkEvent e)
					{
						URL url = e.getURL();
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
							Native_HC.openURLInBrowser(url);
					}
				});
				ta.setContentType("text/html");
				ta.setText(text);
				ta.setEditable(false);
				// The constraint '0,0,1,0' spans the text across both columns of row 0.
				this.add(new JScrollPane(ta), "0,0,1,0");

				// firstname
				UMJLabel l_firstname = new UMJLabel(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card2']/label[@id='firstname']") + " ");
				this.add(l_firstname, "0,1");
				RegistrationDialog.this.tf_firstname = new UMJTextField();
				this.add(RegistrationDialog.this.tf_firstname, "1,1");
				RegistrationDialog.this.tf_firstname.requestFocus();
				// lastname
				UMJLabel l_lastname = new UMJLabel(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card2']/label[@id='lastname']") + " ");
				this.add(l_lastname, "0,2");
				RegistrationDialog.this.tf_lastname = new UMJTextField();
				this.add(RegistrationDialog.this.tf_lastname, "1,2");
				// email
				UMJLabel l_email = new UMJLabel(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card2']/label[@id='email']") + " ");
				this.add(l_email, "0,3");
				RegistrationDialog.this.tf_email = new UMJTextField();
				RegistrationDialog.this.tf_email.addKeyListener(new KeyAdapter()
				{
					@Override
					public void keyReleased(KeyEvent e)
					{
						RegistrationDialog.this.b_requestKey.setEnabled(RegistrationDialog.this.isRegistrationFormValid());
					}
				});
				this.add(RegistrationDialog.this.tf_email, "1,3");
				// nl
				RegistrationDialog.this.cb_nl = new UMCheckBox();

				// The checkbox text comes from its message path and is then passed back through
				// setTextWrapped.
				RegistrationDialog.this.sf.updateJCheckBoxNew(RegistrationDialog.this.cb_nl,
						"registration/card[@id='card2']/jcheckbox[@id='nl']");
				RegistrationDialog.this.cb_nl.setTextWrapped(RegistrationDialog.this.cb_nl.getText());
				// Selected by default; because the validator requires it to be selected, unticking
				// it disables the request button.
				RegistrationDialog.this.cb_nl.setSelected(true);
				RegistrationDialog.this.cb_nl.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						RegistrationDialog.this.b_requestKey.setEnabled(RegistrationDialog.this.isRegistrationFormValid());
					}
				});
				this.add(RegistrationDialog.this.cb_nl, "0,4,1,4");

				// create buttons
				MyUMJButton b_back = new MyUMJButton(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card2']/button[@id='back']/text"));
				b_back.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						RegistrationDialog.this.showCard1();
					}
				});
				// Stored in a dialog field so that the email and checkbox listeners above can
				// toggle it; those listeners fire only on user input, after this assignment.
				RegistrationDialog.this.b_requestKey = new MyUMJButton(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card2']/button[@id='request_key']/text"));
				RegistrationDialog.this.b_requestKey.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Only the email is passed on; card3 reads the names and the checkbox
						// state directly from the fields.
						RegistrationDialog.this.requestFreeKey(RegistrationDialog.this.tf_email.getText());
					}
				});
				// Starts disabled because the email field starts empty and cannot pass validation.
				RegistrationDialog.this.b_requestKey.setEnabled(false);
				// Makes Enter press the request button; this call needs the card to be inside a
				// window that has a root pane.
				this.getRootPane().setDefaultButton(RegistrationDialog.this.b_requestKey);

				MyUMJButton b_close = new MyUMJButton(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card2']/button[@id='close']/text"));
				b_close.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						RegistrationDialog.this.closeSetupDialog();
					}
				});

				// create buttonpanel
				JPanel buttonPanel = new AbstractButtonPanel();
				buttonPanel.add(b_back);
				buttonPanel.add(RegistrationDialog.this.b_requestKey);
				buttonPanel.add(b_close);

				// add buttons
				RegistrationDialog.this.card2.add(buttonPanel, "0,6,1,6");
			}
		};
		return this.card2.initGUI();
	}

	/**
	 * The email parameter is final because the anonymous setupUI below captures it.
	 */
	public SwingWorker createCard3(final String email)
	{
		this.card3 = new UMLoadingPanel()
		{
			@Override
			protected void setupUI()
			{
				// display panel containing a little label with 'connecting...'
				JLabel l = new JLabel(RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card3']/text[@id='connecting']"));
				l.setHorizontalAlignment(SwingConstants.CENTER);
				RegistrationDialog.this.card3.add(l);
				// refreshGUI runs before the blocking request so that the connecting label can
				// appear while the request is in progress.
				this.refreshGUI();

				String firstName = RegistrationDialog.this.tf_firstname.getText();
				String lastName = RegistrationDialog.this.tf_lastname.getText();
				boolean nlRequested = RegistrationDialog.this.cb_nl.isSelected();

				// Blocking network call; its status decides which message is shown and whether
				// Activate is enabled.
				int responseCode = RegistrationDialog.requestKeyFromServer(email, firstName, lastName, nlRequested);

				double[][] size =
				{
						{ -1 }, { -1, 15, -2 }
				};
				String msgSucc = RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card3']/text[@id='success']");
				msgSucc = msgSucc.replaceAll("\\{email\\}", email);
				String msgError = RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card3']/text[@id='failure']");
				GridTableLayout layout = new GridTableLayout(size);
				layout.setGap(10);
				this.setLayout(layout);

				MyUMJButton b_back = new MyUMJButton(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card3']/button[@id='back']/text"));
				b_back.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						RegistrationDialog.this.showCard2();
					}
				});
				MyUMJButton b_activateKey = new MyUMJButton(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card3']/button[@id='activate']/text"));
				b_activateKey.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						RegistrationDialog.this.activateSolvaTo();
					}
				});
				MyUMJButton b_close = new MyUMJButton(
						RegistrationDialog.this.sf.createMessageNew("registration/card[@id='card3']/button[@id='close']/text"));
				b_close.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						RegistrationDialog.this.closeSetupDialog();
					}
				});

				// create buttonpanel
				JPanel buttonPanel = new AbstractButtonPanel();

				buttonPanel.add(b_back);
				buttonPanel.add(b_activateKey);
				buttonPanel.add(b_close);
				RegistrationDialog.this.card3.add(buttonPanel, "0,2");

				String text;
				// Only HTTP 200 counts as success; any other code, including the 400 default
				// returned when the exchange fails, shows the failure text and disables Activate.
				if (responseCode == 200)
				{
					text = msgSucc;
					b_activateKey.setEnabled(true);
				} else
				{
					text = msgError;
					b_activateKey.setEnabled(false);
				}

				JEditorPane ta = new JEditorPane();
				// In the result text, only the 'activate' link is handled.
				ta.addHyperlinkListener(new HyperlinkListener()
				{
					@Override
					public void hyperlinkUpdate(HyperlinkEvent e)
					{
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
						{
							String desc = e.getDescription();
							if (desc.equals("activate"))
								RegistrationDialog.this.activateSolvaTo();
						}
					}
				});
				ta.setContentType("text/html");
				ta.setEditable(false);
				ta.setText(text);

				this.add(new JScrollPane(ta), "0,0");
			}
		};
		return this.card3.initGUI();
	}

	/**
	 * Builds a UMFreeUser from UMLogObject's user, locale and OS data, the app version and the
	 * form values, serialises it into sb and POSTs it to the decrypted URL. Returns the server's
	 * status, or 400 when the exchange fails before a status is read.
	 */
	public static int requestKeyFromServer(String email, String firstName, String lastName, boolean nlRequested)
	{
		initSSL();

		int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;

		URL url;
		HttpsURLConnection urlConnection = null;
		OutputStreamWriter wr;
		UMFreeUser fu = new UMFreeUser();
		StringBuffer sb = new StringBuffer();
		UMLogObject logObject = new UMLogObject();
		fu.setUsername(logObject.getUserName());
		fu.setLocale(logObject.getLocale());
		fu.setOs(logObject.getOsName());
		fu.setOsTypeAutomatically();
		fu.setFirstname(firstName);
		fu.setLastname(lastName);
		fu.setEmail(email);
		fu.setSolvatoVersion(SystemPreferences.getInstance().getAppVersion());
		fu.setNlRequested(nlRequested);
		// asParameter writes the request body into sb before any connection is opened, and that
		// string is sent unchanged as the POST body.
		fu.asParameter(sb, false);

		try
		{
			// A decrypt or URL failure is logged by the outer catch, which leaves 400; the cast
			// requires the decrypted URL to open an https connection.
			url = new URL(UMS.getInstance().decrypt(registrationURL));
			urlConnection = (HttpsURLConnection) url.openConnection();

			logger.info("urlConnection successfully opened");

			if (urlConnection == null)
			{
				logger.info("Failed to open urlConnection ");
				return responseCode;
			}
			// Output and method must be configured before getOutputStream, which starts the
			// request.
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");

			wr = null;
			try
			{
				// Without a charset argument, OutputStreamWriter encodes with the platform default
				// charset.
				wr = new OutputStreamWriter(urlConnection.getOutputStream());

				String params = sb.toString();

				wr.write(params);
				wr.flush();

				// connect is ignored once getOutputStream has connected; getResponseCode then
				// completes the exchange.
				urlConnection.connect();

				responseCode = urlConnection.getResponseCode();
				@SuppressWarnings("unused")
				String rm = urlConnection.getResponseMessage();

				// An IOException anywhere in this block leaves responseCode at whatever it held
				// last, usually the 400 default.
				urlConnection.disconnect();
			} catch (IOException e)
			{

			} finally
			{
				// An IOException from close propagates to the outer catch and is logged.
				if (wr != null)
					wr.close();
			}
		} catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return responseCode;
	}

	/**
	 * Installs a process-wide default SSLSocketFactory from a context initialised with null
	 * managers, so the JVM's default key managers, trust managers and random source are used for
	 * every later HttpsURLConnection.
	 */
	private static void initSSL()
	{
		if (initSSL)
			return;

		// Install an SSL socket factory that uses the default trust managers
		SSLContext sc;
		// If the protocol is unavailable or init fails, the failure is logged and the existing
		// default factory stays in place.
		try
		{
			sc = SSLContext.getInstance("SSL");
			if (sc == null)
				logger.warning("Failed to get SSLContext");
			else
			{
				sc.init(null, null, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			}
		} catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * Alternative request path through the jdesktop Session with the same UMFreeUser fields, read
	 * directly from the card2 fields. It returns 200 only for StatusCode.OK and 409 in every other
	 * case.
	 */
	private int requestKeyFromServer_(String email)
	{
		initSSL();
		int responseCode = HttpURLConnection.HTTP_CONFLICT;
		String firstName = this.tf_firstname.getText();
		String lastName = this.tf_lastname.getText();
		boolean nlRequested = this.cb_nl.isSelected();
		UMFreeUser fu = new UMFreeUser();
		UMLogObject logObject = new UMLogObject();
		fu.setUsername(logObject.getUserName());
		fu.setLocale(logObject.getLocale());
		fu.setOs(logObject.getOsName());
		fu.setOsTypeAutomatically();
		fu.setFirstname(firstName);
		fu.setLastname(lastName);
		fu.setEmail(email);
		fu.setSolvatoVersion(SystemPreferences.getInstance().getAppVersion());
		fu.setNlRequested(nlRequested);

		Response response = null;
		try
		{
			String url = UMS.getInstance().decrypt(registrationURL);
			response = session.post(url, fu.asParameter());
		} catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
			String msg = e.getMessage();
			// Matches the exception text for a 409 status; responseCode already defaults to 409,
			// so the result is the same.
			if (msg.contains("HTTP response code: 409"))
				responseCode = HttpURLConnection.HTTP_CONFLICT;
		}
		if (response != null)
		{
			System.out.println(response.getBody());
			StatusCode sc = response.getStatusCode();
			// Any status other than OK keeps 409; for example, a 500 reply returns 409.
			if (sc == StatusCode.OK)
				responseCode = HttpURLConnection.HTTP_OK;
		}

		return responseCode;
	}

	// Private methods
	private void activateSolvaTo()
	{
		ActivationDialog.getInstance(Swing_HC.getTopFrame()).setVisible(true);
	}

	/**
	 * Each request rebuilds card3, and building card3 performs the server call.
	 */
	private void requestFreeKey(String email)
	{
		this.showCard3(email);
	}

	/**
	 * The free edition path leads to the registration form on card2.
	 */
	private void useFreeEdition()
	{
		this.showCard2();
	}

	/**
	 * Opens the purchase page only when the user answers YES; NO or dismissing the confirmation
	 * does nothing.
	 */
	private void purchaseLicence()
	{
		String title = this.sf.createMessageNew("registration/card[@id='card1']/button[@id='purchase']/text");
		String msg = this.sf.createMessageNew("activation/messages/message[@id='open_website']");
		int ret = MyUMJOptionPane.showConfirmDialog(this.frame, msg, title, JOptionPane.YES_NO_OPTION);

		if (ret == JOptionPane.YES_OPTION)
			try
			{
				// The URL is a fixed literal, so the MalformedURLException branch is only logged.
				Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?c=cHVyY2hhc2U="));
			} catch (MalformedURLException e1)
			{
				logger.log(Level.WARNING, "", e1);
			}
	}

	private boolean isRegistrationFormValid()
	{
		String t = this.tf_email.getText().trim();
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(t);
		return t.length() > 0 && m.matches() && this.cb_nl.isSelected();
	}

	/**
	 * Opens the dialog on its own with a fresh, hidden JFrame as owner, and returns only after the
	 * modal dialog closes.
	 */
	public static void main(String[] args)
	{
		new RegistrationDialog(new JFrame());
	}

}
