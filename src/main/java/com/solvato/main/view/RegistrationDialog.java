/*
 * Runs a modal registration dialog that leads the user through three cards in a CardLayout: a
 * start page, a form for name, email and newsletter consent, and a result page. The constructor
 * builds the dialog and calls initGUI, and the overriding setupUI puts a fixed-width image column
 * beside the card panel and shows the first card. Each card is its own UMLoadingPanel whose
 * setupUI builds its widgets, and the showCard methods add it under a fixed name and switch to it.
 * Requesting a key rebuilds the third card, which POSTs the form data to the registration server
 * over HTTPS and shows a success or failure text depending on the HTTP status. The form fields are
 * shared instance state that the third card and the request helpers read.
 */
package com.solvato.main.view;

import info.clearthought.layout.TableLayout;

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
import com.solvato.widgets.advertising.MyHostnameVerifier;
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

import javax.net.ssl.HostnameVerifier;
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
 * The panel itself is the dialog's content: its setupUI builds the two-column layout, and each
 * card is another UMLoadingPanel nested inside the card panel.
 */
public class RegistrationDialog extends UMLoadingPanel
{
  // table layout size constants
  private static final double FILL = -1.0;
  private static final double PREFERRED = -2.0;

  private JPanel leftPanel;
  JPanel contentPanel;
	private JPanel buttonPanel;
	private JButton b_ok;

  UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();

  /**
   * Card panels built on demand; card1 and card2 are created once and reused, while card3 is
   * replaced on every key request.
   */
  UMLoadingPanel card1, card2, card3;
  CardLayout cl;

  private static Logger logger = Logger.getLogger(RegistrationDialog.class.getName());
	private JDialog frame;

	MyUMJButton b_requestKey;

	/**
	 * Encrypted form of the registration endpoint; it only ever reaches a connection after passing
	 * through UMS.decrypt.
	 */
	private static String registrationURL = "JiomAQokZ85XPF6ocbESOtHVEG3LAx4owXZ5qo22Uk3v4xroX+s8swRYOLsJWVit";
	UMJTextField tf_lastname;
	UMJTextField tf_firstname;

	private static final String CARD_1 = "card1";
	private static final String CARD_2 = "card2";
	private static final String CARD_3 = "card3";

	UMCheckBox cb_nl;
	UMJTextField tf_email;
	
	// static init
	private static boolean initSSL = false;
	
	/**
	 * Shared HTTP session, used only by requestKeyFromServer_.
	 */
	private static Session session;


	/**
	 * Builds and shows the dialog owned by the given frame. setSize overrides the 600x380 from
	 * setBounds with 670x440, and setLocationRelativeTo then replaces the 50,50 position. Because
	 * the dialog is modal, setVisible(true) at the end blocks, so the constructor returns only
	 * after the dialog is closed. initGUI runs before this panel is added to the content pane.
	 */
	public RegistrationDialog(Frame container) {
	  frame = new JDialog(container);
		frame.setTitle(sf.createMessageNew("registration/title")); //$NON-NLS-1$
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		frame.setBounds(50, 50, 600, 380);
		frame.setSize(670, 440);
		frame.setResizable(true);
		frame.setModal(true);
		frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
		initGUI();
		frame.getContentPane().add(this);
		// Closing the window with its frame button ends the application the same way the Close
		// buttons do, via closeSetupDialog.
		frame.addWindowListener(new WindowAdapter(){
		  @Override
		  public void windowClosing(WindowEvent e) {
		    closeSetupDialog();
		  }
		});
		frame.setVisible(true);
	}

  /**
   * Shared by every Close button, the close link and the window listener; it passes true to
   * closeSolvaTo.
   */
  void closeSetupDialog() {
    StartSolvato.getInstance().closeSolvaTo(true);
  }
	
	/**
	 * 
	 * @see com.solvato.main.view.swingcomponents.UMLoadingPanel#setupUI()
	 */
	@Override
	public void setupUI() {
		// Two columns, a 163 px image strip and a content column taking the remaining width, in a
		// single full-height row.
		final double[][] size = { { 163, FILL }, { FILL } };
		this.setLayout(new TableLayout(size));

		leftPanel = createLeftPanel();
		this.add(leftPanel, "0,0");
		contentPanel = createContentPanel();
		this.add(contentPanel, "1,0");

		showCard1();
	}
	
	/**
	 * Chooses the side image by platform: Linux and Mac OS X get their own picture, and Windows
	 * and any other system use the Windows one.
	 */
	private JPanel createLeftPanel() {
	  String imgPath = "/res/pics/main/activation_windows.png";
	  if (!HC_OS.isWindows()) {
      if (HC_OS.isLinux()) {
        imgPath = "/res/pics/main/activation_linux.png";
      } else if (HC_OS.isMacOSX()) {
        imgPath = "/res/pics/main/activation_mac.png";
      }
	  }
	  final Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource(imgPath));
		final JPanel leftPanel = new JPanel() {
		  // Fills the panel with the teal background and draws the image unscaled at the top-left
		  // corner; with no image nothing is painted.
		  public void paintComponent(final Graphics g) {
	      if (img != null) {
	        g.setColor(UMUIManager.tealLight);
	        g.fillRect(0, 0, getWidth(), getHeight());
	        g.drawImage(img, 0, 0, null);
	      }
		  }
		};
		final double[][] size = { { FILL }, { 80, 30, 30, 30, 30, 30, 30, 30, 30 } };
		final TableLayout layout = new TableLayout(size);
		leftPanel.setLayout(layout);
    // wait for pics to be loaded!
    MediaTracker mt = new MediaTracker(leftPanel);
    // Blocks until the image is fully loaded so the first paint shows it; an interrupt is only
    // logged and the panel is returned anyway.
    mt.addImage(img, 0);
    try {
      mt.waitForID(0);
    } catch (final InterruptedException e) {
      logger.log(Level.WARNING, "", e);
    }
		// The TableLayout column in setupUI fixes the width at 163 px regardless of this preferred
		// width of 133.
		leftPanel.setPreferredSize(new Dimension(133, 457));
		return leftPanel;
	}
	
	private JPanel createContentPanel() {
		final JPanel contentPanel = new JPanel();
		// Cards are switched by name through cl; the 10 px gaps inset every card from the panel
		// edges.
		cl = new CardLayout();
		cl.setHgap(10);
		cl.setVgap(10);
		contentPanel.setLayout(cl);

		// getRootPane is null while the panel is not yet inside a window, so the default button is
		// set only once a root pane exists.
		if (getRootPane() != null) {
			getRootPane().setDefaultButton(b_ok);
		}
		return contentPanel;
	}

	/**
	 * Creates card1 on first use and reuses it afterwards. The card is shown right away, and the
	 * listener shows it again once the worker reports task_done.
	 */
	public void showCard1()
	{
		if(null==card1)
		{
			SwingWorker worker = createCard1();
			worker.addPropertyChangeListener(new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					String prop = evt.getPropertyName();
			    if(prop.equals("task_done"))
					{
			    	cl.show(contentPanel, CARD_1);
					}
				}
			});

			// createCard1 assigned card1 before returning its worker, so the new panel is
			// registered here under CARD_1 for cl.show to find.
			contentPanel.add(CARD_1, card1);
			cl.addLayoutComponent(card1, CARD_1);
		}

		cl.show(contentPanel, CARD_1);
	}

	/**
	 * Same on-demand scheme as showCard1; because card2 is built only once, the form keeps its
	 * entered values when the user goes back and forth.
	 */
	public void showCard2(){
		if(null==card2){
			SwingWorker worker = createCard2();
			worker.addPropertyChangeListener(new PropertyChangeListener(){
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					String prop = evt.getPropertyName();
			    if(prop.equals("task_done")){
			    	cl.show(contentPanel, CARD_2);
					}
				}
			});

			contentPanel.add(CARD_2, card2);
			cl.addLayoutComponent(card2, CARD_2);
		}
		cl.show(contentPanel, CARD_2);
	}

	public void showCard3(String email){
		//card3 immer neu zeichnen, weil Text mit Mail je Eingabe verändert wird
		if(null!=card3){  
		  // Removes the previous card3 from both the panel and the layout first so that the name
		  // CARD_3 refers only to the newly built card.
		  contentPanel.remove(card3);
			cl.removeLayoutComponent(card3);
		}
		// Building card3 also sends the key request; see createCard3.
		SwingWorker worker = createCard3(email);
		worker.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt){
				String prop = evt.getPropertyName();
		    if (prop.equals("task_done")) {
		    	cl.show(contentPanel, CARD_3);
				}
			}
		});

		contentPanel.add(CARD_3, card3);
		cl.addLayoutComponent(card3, CARD_3);
		cl.show(contentPanel, CARD_3);
	}

	/**
	 * Builds the start card: an HTML text filling the top row, a 15 px spacer row and a button
	 * row. The returned worker comes from card1.initGUI and is what showCard1 listens to.
	 */
	public SwingWorker createCard1(){
		card1 = new UMLoadingPanel(){
			@Override
		  public void setupUI(){
		    final double[][] size = { { FILL }, {FILL, 15, PREFERRED } };
		    final String text = sf.createMessageNew("registration/card[@id='card1']/text"); //$NON-NLS-1$
		    final TableLayout layout = new TableLayout(size);
		    layout.setVGap(10);
		    this.setLayout(layout);
		    
		    final JEditorPane ta = new JEditorPane();
		    // The HTML from the message key drives the dialog through link descriptions: purchase,
		    // activate, free and close map to the four actions below. Other links and non-click
		    // events such as hovering are ignored.
		    ta.addHyperlinkListener(new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
            String desc = e.getDescription();
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
              if (desc.equals("purchase")) {
                purchaseLicence();
              } else if (desc.equals("activate")) {
                activateSolvaTo();
              } else if (desc.equals("free")) {
                useFreeEdition();
              } else if (desc.equals("close")) {
                closeSetupDialog();
              }
            }
          }
        });
        ta.setContentType("text/html");
        ta.setText(text);
        ta.setEditable(false);
        this.add(new JScrollPane(ta), "0,0");

		    MyUMJButton b_close = new MyUMJButton(sf.createMessageNew("registration/card[@id='card1']/button[@id='close']/text")); //$NON-NLS-1$
        b_close.addActionListener(new ActionListener(){
        	@Override
		    	public void actionPerformed(ActionEvent e){
          	closeSetupDialog();
		    	}
		    });

        JPanel buttonPanel = new AbstractButtonPanel();
        buttonPanel.add(b_close);
		    card1.add(buttonPanel, "0,2");
		  }
		};
		
		return card1.initGUI();
	}

	/**
	 * Builds the form: HTML text spanning both columns, labels in the preferred-width first column
	 * with fields in the filling second, the newsletter checkbox across both columns, a 1 px
	 * spacer row and the button row.
	 */
	public SwingWorker createCard2(){
		card2 = new UMLoadingPanel(){
			@Override
		  public void setupUI(){
        final double[][] size = { { PREFERRED, FILL }, {FILL, PREFERRED, PREFERRED, PREFERRED, PREFERRED, 1, PREFERRED } };
		    final String text = sf.createMessageNew("registration/card[@id='card2']/text"); //$NON-NLS-1$
		    final TableLayout layout = new TableLayout(size);
		    layout.setVGap(10);
        setLayout(layout);

        final JEditorPane ta = new JEditorPane();
        // Links in this text open in the system browser by their resolved URL, unlike the
        // description-based links of card1.
        ta.addHyperlinkListener(new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
            URL url = e.getURL();
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
              Native_HC.openURLInBrowser(url);
            }
          }
        });
        ta.setContentType("text/html");
        ta.setText(text);
        ta.setEditable(false);
        add(new JScrollPane(ta), "0,0,1,0");

        UMJLabel l_firstname = new UMJLabel(sf.createMessageNew("registration/card[@id='card2']/label[@id='firstname']") + " "); //$NON-NLS-1$ //$NON-NLS-2$
        add(l_firstname, "0,1");
        tf_firstname = new UMJTextField();
        add(tf_firstname, "1,1");
        tf_firstname.requestFocus();

        UMJLabel l_lastname = new UMJLabel(sf.createMessageNew("registration/card[@id='card2']/label[@id='lastname']") + " "); //$NON-NLS-1$ //$NON-NLS-2$
        add(l_lastname, "0,2");
        tf_lastname = new UMJTextField();
        add(tf_lastname, "1,2");

        UMJLabel l_email = new UMJLabel(sf.createMessageNew("registration/card[@id='card2']/label[@id='email']") + " "); //$NON-NLS-1$ //$NON-NLS-2$
        add(l_email, "0,3");
        tf_email = new UMJTextField();
        // Re-checks the form on every released key so the request button tracks the email as it is
        // typed.
        tf_email.addKeyListener(new KeyAdapter(){
          @SuppressWarnings("synthetic-access")
          @Override
		      public void keyReleased(KeyEvent e){
            b_requestKey.setEnabled(isRegistrationFormValid());
		      }
		    });
        add(tf_email, "1,3");

        cb_nl = new UMCheckBox();
        sf.updateJCheckBoxNew(cb_nl, "registration/card[@id='card2']/jcheckbox[@id='nl']"); //$NON-NLS-1$
        cb_nl.setTextWrapped(cb_nl.getText());
        cb_nl.setSelected(true);
        // Toggling the checkbox also re-evaluates the form, since isRegistrationFormValid requires
        // it to be selected.
        cb_nl.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
            b_requestKey.setEnabled(isRegistrationFormValid());
		    	}
          
        });
		    add(cb_nl, "0,4,1,4");

		    final MyUMJButton b_back = new MyUMJButton(sf.createMessageNew("registration/card[@id='card2']/button[@id='back']/text")); //$NON-NLS-1$
        b_back.addActionListener(new ActionListener(){
		    	@Override
		    	public void actionPerformed(ActionEvent e){
						showCard1();
		    	}
		    });

        // Requests a key for the typed email; the name fields and the checkbox are read later by
        // createCard3.
        b_requestKey = new MyUMJButton(sf.createMessageNew("registration/card[@id='card2']/button[@id='request_key']/text")); //$NON-NLS-1$
        b_requestKey.addActionListener(new ActionListener(){
		    	@Override
		    	public void actionPerformed(ActionEvent e){
              requestFreeKey(tf_email.getText());
		    	}
		    });
        // Starts disabled because the empty email field makes the form invalid until the listeners
        // enable it.
        b_requestKey.setEnabled(false);
        // Makes Enter in the dialog trigger the key request.
        getRootPane().setDefaultButton(b_requestKey);

        final MyUMJButton b_close = new MyUMJButton(sf.createMessageNew("registration/card[@id='card2']/button[@id='close']/text")); //$NON-NLS-1$
        b_close.addActionListener(new ActionListener(){
		    	@Override
		    	public void actionPerformed(ActionEvent e){   
		    	  closeSetupDialog();
		      }
		    });
		
        final JPanel buttonPanel = new AbstractButtonPanel();
        buttonPanel.add(b_back);
        buttonPanel.add(b_requestKey);
        buttonPanel.add(b_close);
        card2.add(buttonPanel, "0,6,1,6"); //$NON-NLS-1$
		  }
		};
		
		return card2.initGUI();
	}

	/**
	 * Builds the result card for the given email. setupUI first shows a connecting label and
	 * refreshes, then sends the request synchronously, and finally lays out the result text with
	 * Back, Activate and Close buttons.
	 */
	public SwingWorker createCard3(final String email) {
		card3 = new UMLoadingPanel(){
			@Override
		  public void setupUI(){
        final JLabel l = new JLabel(sf.createMessageNew("registration/card[@id='card3']/text[@id='connecting']")); //$NON-NLS-1$
        l.setHorizontalAlignment(SwingConstants.CENTER);
        card3.add(l);
        refreshGUI();

        // request license from server
		    final String firstName = tf_firstname.getText();
		    final String lastName = tf_lastname.getText();
		    final boolean nlRequested = cb_nl.isSelected();
		    // Blocks until the server answers or the request fails; the values read above come
		    // from card2's fields, so card2 must already exist.
		    final int responseCode = requestKeyFromServer(email, firstName, lastName, nlRequested);
		    String text="";

        final double[][] size = { { FILL }, {FILL, 15, PREFERRED } };
        String msgSucc = sf.createMessageNew("registration/card[@id='card3']/text[@id='success']"); //$NON-NLS-1$
        msgSucc = msgSucc.replaceAll("\\{email\\}", email);
        final String msgError = sf.createMessageNew("registration/card[@id='card3']/text[@id='failure']"); //$NON-NLS-1$
        final TableLayout layout = new TableLayout(size);
        layout.setVGap(10);
        setLayout(layout);
        
        final MyUMJButton b_back = new MyUMJButton(sf.createMessageNew("registration/card[@id='card3']/button[@id='back']/text")); //$NON-NLS-1$
        b_back.addActionListener(new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e){   
        	  showCard2();
          }
        });
        final MyUMJButton b_activateKey = new MyUMJButton(sf.createMessageNew("registration/card[@id='card3']/button[@id='activate']/text")); //$NON-NLS-1$
        b_activateKey.addActionListener(new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e){   
        	  activateSolvaTo();
          }
        });
        final MyUMJButton b_close = new MyUMJButton(sf.createMessageNew("registration/card[@id='card3']/button[@id='close']/text")); //$NON-NLS-1$
        b_close.addActionListener(new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e){
            closeSetupDialog();
          }
        });
        final JPanel buttonPanel = new AbstractButtonPanel();
        buttonPanel.add(b_back);
        buttonPanel.add(b_activateKey);
        buttonPanel.add(b_close);
        card3.add(buttonPanel, "0,2"); //$NON-NLS-1$
        
        // Only HTTP 200 counts as success; any other code, including the 400 that
        // requestKeyFromServer returns on failure, shows the error text and disables activation.
        if(responseCode==HttpsURLConnection.HTTP_OK) {
          text=msgSucc;
          b_activateKey.setEnabled(true);
        }
        else {
          text=msgError;
          b_activateKey.setEnabled(false);
        }

        final JEditorPane ta = new JEditorPane();
		    // Only the activate link is handled in the result text.
		    ta.addHyperlinkListener(new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
            String desc = e.getDescription();
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
              if (desc.equals("activate")) activateSolvaTo();
            }
          }
        });
        ta.setContentType("text/html");
        ta.setEditable(false);
        ta.setText(text);
				add(new JScrollPane(ta), "0,0");
		  }
		};
		
		return card3.initGUI();
	}
	
  /**
   * POSTs the user's data to the registration server and returns the HTTP status. It starts from
   * 400, which is returned unchanged when the connection, the cast to an HTTPS connection or the
   * write fails; only a received status replaces it. Callers treat 200 as success.
   */
  public static int requestKeyFromServer(String email, String firstName, String lastName, boolean nlRequested) {
    initSSL();

    int responseCode = HttpsURLConnection.HTTP_BAD_REQUEST; // error

    UMFreeUser fu = new UMFreeUser();
    StringBuffer sb = new StringBuffer();

    UMLogObject logObject = new UMLogObject();
    fu.setUsername(logObject.getUserName());
    fu.setLocale(logObject.getLocale());
    fu.setOs(logObject.getUserOS());
    fu.setOsTypeAutomatically();
    fu.setFirstname(firstName);
    fu.setLastname(lastName);
    fu.setEmail(email);
    fu.setSolvatoVersion(SystemPreferences.getInstance().getAppVersion());
    fu.setNlRequested(nlRequested);
    // Serialises the collected fields as request parameters into sb, passing the false flag
    // through unchanged.
    fu.asParameter(sb, false);

    try {
      // The decrypted URL must be HTTPS; otherwise the cast below fails and the outer catch
      // returns 400.
      URL url = new URL(UMS.getInstance().decrypt(registrationURL));
      HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

      logger.info("urlConnection successfully opened");
      if (urlConnection == null) {
        logger.info("Failed to open urlConnection ");
        return HttpURLConnection.HTTP_BAD_REQUEST;
      }

      // setDoOutput must come before getOutputStream so that a request body can be sent with POST.
      urlConnection.setDoOutput(true);
      urlConnection.setRequestMethod("POST");

      OutputStreamWriter wr = null;
      try {
        // Writes the parameter string in the platform default charset; getResponseCode then
        // completes the exchange and reads the status.
        wr = new OutputStreamWriter(urlConnection.getOutputStream());
        String params = sb.toString(); 
        wr.write(params);
        wr.flush();
        urlConnection.connect();
        responseCode = urlConnection.getResponseCode();
        urlConnection.getResponseMessage();
        urlConnection.disconnect();
      } catch (IOException e) {
        // keep the last known response code
      } finally {
        // close can itself throw an IOException, which the outer catch logs.
        if (wr != null) {
          wr.close();
        }
      }
    } catch (Exception e) {
      logger.log(Level.WARNING, "", e);
    }
    return responseCode;
  } 

  /**
   * Configures HTTPS for the whole process: the default socket factory and hostname verifier set
   * here apply to every later HttpsURLConnection in the JVM, not only to registration. An
   * exception is logged and skips the remaining steps.
   */
  private static void initSSL() {
    
    if (initSSL) {
      return;
    }
    
    // Install the platform default trust managers
    try {
      SSLContext sc = SSLContext.getInstance("SSL");
      if (sc == null) {
        logger.warning("Failed to get SSLContext");
      } else {
        sc.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
      }

      HostnameVerifier hv = new MyHostnameVerifier();
      HttpsURLConnection.setDefaultHostnameVerifier(hv);

    } catch (Exception e) {
      logger.log(Level.WARNING, "", e);
    }
  }

  /**
   * Alternative request over the shared session that reads the names and checkbox from the form
   * itself. It returns 200 only when the response status is OK, and 409 in every other case,
   * whether or not the failure message names 409.
   */
  private int requestKeyFromServer_(String email) {
    initSSL();

    int responseCode = HttpURLConnection.HTTP_CONFLICT; // client error

    final String firstName = tf_firstname.getText();
    final String lastName = tf_lastname.getText();
    final boolean nlRequested = cb_nl.isSelected();

    final UMFreeUser fu = new UMFreeUser();

    final UMLogObject logObject = new UMLogObject();
    fu.setUsername(logObject.getUserName());
    fu.setLocale(logObject.getLocale()); 
    fu.setOs(logObject.getUserOS());
    fu.setOsTypeAutomatically();

    fu.setFirstname(firstName);
    fu.setLastname(lastName);
    fu.setEmail(email);
    fu.setSolvatoVersion(SystemPreferences.getInstance().getAppVersion());
    fu.setNlRequested(nlRequested);

    Response response = null;
    try {
      String url = UMS.getInstance().decrypt(registrationURL);
      response = session.post(url, fu.asParameter());
    } catch (Exception e) {
      logger.log(Level.WARNING, "", e);
      if (e.getMessage().contains("HTTP response code: " + HttpURLConnection.HTTP_CONFLICT)) {
        responseCode = HttpURLConnection.HTTP_CONFLICT;
      }
    }

    //not empty?	
    if (response != null) {
      // Prints the response body to standard output before checking the status.
      System.out.println(response.getBody());
      final StatusCode statusCode = response.getStatusCode();
      if (statusCode == StatusCode.OK)
        responseCode = HttpURLConnection.HTTP_OK;
    }
    return responseCode;
  }

  /**
   * Shows the shared activation dialog returned by getInstance, owned by the top frame.
   */
  void activateSolvaTo() {
    ActivationDialog dlg = ActivationDialog.getInstance(Swing_HC.getTopFrame());
    dlg.setVisible(true);
  }

  /**
   * Switching to card3 is what sends the request.
   */
  void requestFreeKey(String email) {
    showCard3(email);
  }

  void useFreeEdition() {
    showCard2();
  }

  /**
   * Asks for confirmation and opens the purchase page in the browser only on Yes; a malformed URL
   * is logged.
   */
  void purchaseLicence() {
	  String title = sf.createMessageNew("registration/card[@id='card1']/button[@id='purchase']/text");
	  String msg = sf.createMessageNew("activation/messages/message[@id='open_website']");
    int selection = MyUMJOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);
    if (selection == JOptionPane.YES_OPTION) {
      try {
        Native_HC.openURLInBrowser(new URL("http://www.vendor.example/index.php?c=cHVyY2hhc2U="));
      } catch (MalformedURLException e1) {
        logger.log(Level.WARNING, "", e1);
      }
    }
  }

  boolean isRegistrationFormValid() {
    String t = tf_email.getText().trim();

    // textfield not empty and valid email address?
    Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
    Matcher m = pattern.matcher(t);
    if ( (t.length() > 0) && m.matches() && (cb_nl.isSelected()) ) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Starts the dialog on its own with a new frame as owner; the modal dialog blocks until it is
   * closed.
   */
  public static void main(String[] args) {
    new RegistrationDialog(new JFrame());
  }

}
