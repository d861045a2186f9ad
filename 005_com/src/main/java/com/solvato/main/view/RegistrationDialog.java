/*
 * Drives a modal registration dialog whose content area switches between three cards: a choice
 * page, a form for requesting a free key, and a result page. The constructor wraps this panel in a
 * JDialog and, because the dialog is modal, blocks in setVisible until it closes. Links and
 * buttons on the cards move between them through showCard1, showCard2 and showCard3. The third
 * card reads the second card's form fields and posts them through requestKeyFromServer, then picks
 * a success or failure message from the HTTP status. Closing the window or pressing any close
 * button calls StartSolvato.closeSolvaTo(true).
 */
package com.solvato.main.view;

import a.a.a.a_2;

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

import javax.net.ssl.HttpsURLConnection;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.http.Response;
import org.jdesktop.http.Session;
import org.jdesktop.http.StatusCode;

/**
 * The panel holds a fixed left image column and a CardLayout content area; card1 and card2 are
 * built on first use and cached, while card3 is rebuilt for every key request.
 */
public class RegistrationDialog extends UMLoadingPanel{
	private JPanel leftPanel;
	JPanel contentPanel;
	private JPanel buttonPanel;
	private JButton b_ok;
  UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance(); 
  /**
   * Each card field is assigned inside its createCardN method before initGUI runs, so showCardN
   * can add the new card to contentPanel as soon as createCardN returns.
   */
  UMLoadingPanel card1;
  UMLoadingPanel card2;
  UMLoadingPanel card3;
  CardLayout cl;
  private static Logger logger = Logger.getLogger(RegistrationDialog.class.getName());	
	private JDialog frame;
	MyUMJButton b_requestKey;
	/**
	 * Kept in encoded form and passed through UMS.decrypt each time a request is sent.
	 */
	private static String registrationURL = "JiomAQokZ85XPF6ocbESOtHVEG3LAx4owXZ5qo22Uk3v4xroX+s8swRYOLsJWVit";

	UMJTextField tf_lastname;
	UMJTextField tf_firstname;

	private static final String CARD_1 = "card1";
	
	private static final String CARD_2 = "card2";
	
	private static final String CARD_3 = "card3";

	UMCheckBox cb_nl;
	UMJTextField tf_email;
	/**
	 * Checked by initSSL so the default hostname verifier is installed only while this flag is
	 * false.
	 */
	private static boolean initSSL = false;
	/**
	 * Used only by requestKeyFromServer_; requestKeyFromServer opens its own HttpsURLConnection
	 * instead.
	 */
	private static Session session;
	public RegistrationDialog(Frame container) {
    super();
    frame = new JDialog(container);
    frame.setTitle(sf.createMessageNew("registration/title"));
    frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    frame.setBounds(50, 50, 600, 380);
    // This size replaces the 600x380 from setBounds, and setLocationRelativeTo then recentres the
    // dialog, so only the 670x440 size takes effect.
    frame.setSize(670, 440);
    frame.setResizable(true);
    // Because the dialog is modal, setVisible(true) at the end of the constructor does not return
    // until the dialog is closed.
    frame.setModal(true);
    frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
    
    initGUI();

    frame.getContentPane().add(this);
    
    // The title-bar close goes through closeSetupDialog, so closing the window has the same effect
    // as the close buttons on each card.
    frame.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e) {
        closeSetupDialog();
      }
    });
    frame.setVisible(true);
  }

	void closeSetupDialog(){
	  StartSolvato.getInstance().closeSolvaTo(true);
  }

  public void setupUI() {
    // +---------------------+---------------------+
    // |left panel           | content panel       |
    // |                     |                     |
    // |                     |                     |
    // +---------------------+---------------------+
    double buttonWidth = 163;
    // Two columns (163 px for the image, the rest for the cards) and a single row, addressed below
    // as "0,0" and "1,0".
    double sizes[][] = {{buttonWidth, -1}, {-1}};
    setLayout(new a_2(sizes));
    leftPanel = createLeftPanel();
    add(leftPanel, "0," + 0);
    contentPanel = createContentPanel() ;
    add(contentPanel, "1," + 0);
    // Must run after createContentPanel, since showCard1 adds card1 to contentPanel and switches
    // cl to it.
    showCard1();
  }

	private JPanel createLeftPanel() {
 
    String imgPath = "/res/pics/main/activation_windows.png";
    // The Windows image is the default and is also used on any system that is neither Linux nor
    // Mac OS X.
    if ( !HC_OS.isWindows()){
      if(HC_OS.isLinux())
          imgPath = "/res/pics/main/activation_linux.png";
      else if(HC_OS.isMacOSX())
        imgPath = "/res/pics/main/activation_mac.png";
    }
    Image img = Toolkit.getDefaultToolkit().createImage(this.getClass().getResource(imgPath));
    // Paints the panel background with UMUIManager.k, then draws the image unscaled at the
    // top-left corner; when img is null nothing is painted.
    JPanel leftPanel = new JPanel(){
    	
      public void paintComponent(Graphics g){
          if(img==null)
          	return;
          g.setColor(UMUIManager.k);
          g.fillRect(0, 0, getWidth(), getHeight());
          g.drawImage(img, 0, 0, null);
      }
    };
    double buttonHeight = 30;
    double sizes[][] = {{-1}, {80, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight, buttonHeight}};
    a_2 layout = new a_2(sizes);
    leftPanel.setLayout(layout);
    // Blocks until the image is loaded so the panel is drawn with the full image on first paint;
    // if the wait is interrupted, the warning is logged and the panel is still returned.
    MediaTracker mt = new MediaTracker(leftPanel);
    mt.addImage(img, 0);
    try {
      mt.waitForID(0); 
    } catch (InterruptedException e) {
      logger.log(Level.WARNING, "", e);
    }
    // The preferred width (133) is smaller than the 163 px column that setupUI reserves for this
    // panel.
    leftPanel.setPreferredSize(new Dimension(133, 457));
    return leftPanel;
  }
  
  private JPanel createContentPanel(){
    JPanel contentPanel = new JPanel();
    // One CardLayout with 10 px gaps holds all three cards under the names CARD_1, CARD_2 and
    // CARD_3.
    cl = new CardLayout();
    cl.setHgap(10);
    cl.setVgap(10);
    contentPanel.setLayout(cl);
		if( getRootPane() != null)
			getRootPane().setDefaultButton(b_ok);
    return contentPanel;
  }

  /**
   * On the first call it builds card1 and registers it under CARD_1; later calls only switch back
   * to the cached card.
   */
  public void showCard1(){
  	if (card1 == null){
  		SwingWorker worker = createCard1();
      worker.addPropertyChangeListener(new PropertyChangeListener() {
        public  void propertyChange(PropertyChangeEvent evt) {
          // Shows the card again once the worker reports "task_done", so the card is brought
          // forward after its content has been filled.
          if (evt.getPropertyName().equals("task_done")){
          	cl.show(contentPanel, CARD_1);
          }
        }
      });
      contentPanel.add(CARD_1, card1);
      cl.addLayoutComponent(card1, CARD_1);
  	}
  	cl.show(contentPanel, CARD_1);
  }

  public void showCard2(){
  	if (card2 == null){
  		SwingWorker worker = createCard2();
      worker.addPropertyChangeListener(new PropertyChangeListener() {
        public  void propertyChange(PropertyChangeEvent evt) {
          if (evt.getPropertyName().equals("task_done")){
          	cl.show(contentPanel, CARD_2);
          }
        }
      });
      contentPanel.add(CARD_2, card2);
      cl.addLayoutComponent(card2, CARD_2);
  	}
  	cl.show(contentPanel, CARD_2);
  }

  /**
   * Unlike cards 1 and 2, card3 is discarded and rebuilt on every call, so each call sends a new
   * request with the given email and shows that request's result.
   */
  public void showCard3(String email){
  	if (card3 != null){
  		contentPanel.remove(card3);
  		cl.removeLayoutComponent(card3);
  	}
  		// createCard3 replaces the card3 field, so the add below registers the new card, not the
  		// one just removed.
  		SwingWorker worker = createCard3(email);
      worker.addPropertyChangeListener(new PropertyChangeListener() {
        public  void propertyChange(PropertyChangeEvent evt) {
          if (evt.getPropertyName().equals("task_done")){
          	cl.show(contentPanel, CARD_3);
          }
        }
      });
      contentPanel.add(CARD_3, card3);
      cl.addLayoutComponent(card3, CARD_3);
      
  	cl.show(contentPanel, CARD_3);
  }

  /**
   * Builds the start card: an HTML text with action links, and a single close button in the bottom
   * row.
   */
  public SwingWorker createCard1(){
    card1 = new UMLoadingPanel(){
      public void setupUI() {
        double buttonHeight = -2;
        double sizes[][] = {{-1}, {-1, 15, buttonHeight}};
        String text = sf.createMessageNew("registration/card[@id='card1']/text");
        a_2 layout = new a_2(sizes);
        layout.b(10);
        setLayout(layout);
        JEditorPane ta = new JEditorPane();
        ta.addHyperlinkListener(new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
          	String desc = e.getDescription();
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
            	// The href of each activated link selects the action: "purchase", "activate",
            	// "free" or "close"; any other href is ignored.
            	if(desc.equals("purchase"))
            		purchaseLicence();
            	else if (desc.equals("activate"))
            		activateSolvaTo();
            	else if (desc.equals("free"))
            		useFreeEdition();
            	else if (desc.equals("close"))
            		closeSetupDialog();
            }
          }
        });
        ta.setContentType("text/html");        
        ta.setText(text);
        ta.setEditable(false);
        add(new JScrollPane(ta), "0,0");

	      MyUMJButton b_close = new MyUMJButton(sf.createMessageNew("registration/card[@id='card1']/button[@id='close']/text"));
	      b_close.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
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
   * Builds the free-key form: an HTML intro whose links open in the browser, name and email
   * fields, the newsletter checkbox, and back / request key / close buttons.
   */
  public SwingWorker createCard2(){
    card2 = new UMLoadingPanel(){
      public void setupUI() { 
        double sizes[][] = {{-2, -1}, {-1, -2, -2, -2, -2, 1, -2}};
        String text = sf.createMessageNew("registration/card[@id='card2']/text");
        a_2 layout = new a_2(sizes);
        layout.b(10);
        setLayout(layout);

        JEditorPane ta = new JEditorPane();
        ta.addHyperlinkListener(new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
          	URL url = e.getURL();
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
            	Native_HC.openURLInBrowser(url);
            }
          }
        });
        ta.setContentType("text/html");        
        ta.setText(text);
        ta.setEditable(false);
        add(new JScrollPane(ta), "0,0,1,0");

        UMJLabel l_firstname = new UMJLabel(sf.createMessageNew("registration/card[@id='card2']/label[@id='firstname']") + " ");
        add(l_firstname, "0,1");
        tf_firstname = new UMJTextField();
        add(tf_firstname, "1,1");
        tf_firstname.requestFocus();

        UMJLabel l_lastname = new UMJLabel(sf.createMessageNew("registration/card[@id='card2']/label[@id='lastname']") + " ");
        add(l_lastname, "0,2");
        tf_lastname = new UMJTextField();
        add(tf_lastname, "1,2");

        UMJLabel l_email = new UMJLabel(sf.createMessageNew("registration/card[@id='card2']/label[@id='email']") + " ");
        add(l_email, "0,3");

        tf_email = new UMJTextField();
        // The request button's state is rechecked on every key release in the email field, so
        // typing a valid address enables it at once.
        tf_email.addKeyListener(new KeyAdapter(){
	         public void keyReleased(KeyEvent e)
	         {
	        	 b_requestKey.setEnabled(isRegistrationFormValid());
	         }
	      });
        add(tf_email, "1,3");
        
        cb_nl = new UMCheckBox();
        sf.updateJCheckBoxNew(cb_nl, "registration/card[@id='card2']/jcheckbox[@id='nl']");
        cb_nl.setTextWrapped(cb_nl.getText());
        // checked by default
        cb_nl.setSelected(true);
        // Toggling the checkbox also rechecks the form, because isRegistrationFormValid requires
        // it to be selected.
        cb_nl.addActionListener(new ActionListener(){
	         public void actionPerformed(ActionEvent e)
	         {
	        	 b_requestKey.setEnabled(isRegistrationFormValid());
	         }
	      });
        add(cb_nl, "0,4,1,4");

	      MyUMJButton b_back = new MyUMJButton(sf.createMessageNew("registration/card[@id='card2']/button[@id='back']/text"));
	      b_back.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	          showCard1();
	        }
	      });

	      b_requestKey = new MyUMJButton(sf.createMessageNew("registration/card[@id='card2']/button[@id='request_key']/text"));
	      b_requestKey.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	          // Sends the raw field text, while isRegistrationFormValid checks a trimmed copy.
	          requestFreeKey(tf_email.getText());
	        }
	      });
	      // Stays disabled until the first key release or checkbox toggle finds the form valid.
	      b_requestKey.setEnabled(false);
	      getRootPane().setDefaultButton(b_requestKey);

	      MyUMJButton b_close = new MyUMJButton(sf.createMessageNew("registration/card[@id='card2']/button[@id='close']/text"));
	      b_close.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	          closeSetupDialog();
	        }
	      });

        JPanel buttonPanel = new AbstractButtonPanel();
        buttonPanel.add(b_back);
        buttonPanel.add(b_requestKey);
        buttonPanel.add(b_close);
	      card2.add(buttonPanel, "0,6,1,6");
      }
    };
    return card2.initGUI();
  }

  /**
   * Builds the result card; the server request runs inside setupUI, so the card shows only the
   * connecting label until requestKeyFromServer returns.
   */
  public SwingWorker createCard3(final String email){
    card3 = new UMLoadingPanel(){
      public void setupUI() {
	      JLabel l = new JLabel(sf.createMessageNew("registration/card[@id='card3']/text[@id='connecting']"));
	      l.setHorizontalAlignment(JLabel.CENTER);
	      card3.add(l);
	      refreshGUI();
	      
	      // Reads the fields created by createCard2, so card2 must have been built before this
	      // card, as it is when the request button is used.
	      String firstName = tf_firstname.getText();
	      String lastName = tf_lastname.getText();
	      boolean nlRequested = cb_nl.isSelected();
	      int responseCode = requestKeyFromServer(email, firstName, lastName, nlRequested);
        double buttonHeight = -2;
        double sizes[][] = {{-1}, {-1, 15, buttonHeight}};
	    	//message
        String msgSucc = sf.createMessageNew("registration/card[@id='card3']/text[@id='success']");
        msgSucc = msgSucc.replaceAll("\\{email\\}", email);
        String msgError = sf.createMessageNew("registration/card[@id='card3']/text[@id='failure']");				
	      String text;

	      a_2 layout = new a_2(sizes);
        layout.b(10);
        setLayout(layout);
      	MyUMJButton b_back = new MyUMJButton(sf.createMessageNew("registration/card[@id='card3']/button[@id='back']/text"));
      	b_back.addActionListener(new ActionListener() {
      		public void actionPerformed(ActionEvent e) {
      			showCard2();
      		}
      	});
      	MyUMJButton b_activateKey = new MyUMJButton(sf.createMessageNew("registration/card[@id='card3']/button[@id='activate']/text"));
      	b_activateKey.addActionListener(new ActionListener() {
      		public void actionPerformed(ActionEvent e) {
      			activateSolvaTo();
      		}
      	});
      	MyUMJButton b_close = new MyUMJButton(sf.createMessageNew("registration/card[@id='card3']/button[@id='close']/text"));
      	b_close.addActionListener(new ActionListener() {
      		public void actionPerformed(ActionEvent e) {
      			closeSetupDialog();
      		}
      	});
      	JPanel buttonPanel = new AbstractButtonPanel();
      	buttonPanel.add(b_back);
      	buttonPanel.add(b_activateKey);
      	buttonPanel.add(b_close);
	      card3.add(buttonPanel, "0,2");
      	// Only status 200 counts as success; any other code, including the default 400 from
      	// requestKeyFromServer, shows the failure text and disables the activate button.
      	if (responseCode == 200){
      		text = msgSucc;
      		b_activateKey.setEnabled(true);
      	}else{
      		text = msgError;
      		b_activateKey.setEnabled(false);
      	}
        JEditorPane ta = new JEditorPane();
        ta.addHyperlinkListener(new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
          	String description;
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
            	// Only links with the href "activate" are handled on this card.
            	if ((description = e.getDescription()).equals("activate")){
          			activateSolvaTo();
            	}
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
   * Collects the user's name, email, locale, OS, application version and newsletter choice into a
   * UMFreeUser, writes them into sb as request parameters, and POSTs them to the decrypted
   * registration URL.
   */
  public static int requestKeyFromServer(String email, String firstName, String lastName,
      boolean nlRequested){
      initSSL();
      // Returned unchanged whenever the request fails before a status code is read, so any error
      // makes card3 show the failure text.
      int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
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
      fu.asParameter(sb, false);
      try {
	      URL url = new URL(UMS.getInstance().decrypt(registrationURL));
	      // A URL whose connection is not an HttpsURLConnection makes this cast throw; the outer
	      // catch logs it and the method returns 400.
	      HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
	      logger.info("urlConnection successfully opened");
	      if(urlConnection==null){
	      	logger.info("Failed to open urlConnection ");
	      	return HttpURLConnection.HTTP_BAD_REQUEST;
	      }
	      // setDoOutput must be set before getOutputStream, or writing the POST body throws.
	      urlConnection.setDoOutput(true);
	      urlConnection.setRequestMethod("POST");
		    OutputStreamWriter wr = null;
				try {
					
					wr = new OutputStreamWriter(urlConnection.getOutputStream());
					String params = sb.toString();
			    wr.write(params);
			    wr.flush();		
		    	urlConnection.connect();
		    	// The body is written and flushed before the status is read, so the server
		    	// receives the parameters first.
		    	responseCode = urlConnection.getResponseCode();
	      	urlConnection.getResponseMessage();
	        urlConnection.disconnect();
				} catch (IOException e) {
					// keep the last known response code
				}finally{
					if(wr != null)
						wr.close();
				}
      } catch (Exception e) {
        logger.log(Level.WARNING, "", e);
      }
      return responseCode;
  }

  /**
   * Installs MyHostnameVerifier as the process-wide default, so it applies to every
   * HttpsURLConnection opened afterwards, not only to registration requests.
   */
  private static void initSSL(){
  	if (initSSL)
  		return;
	  try {
      HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
	  } catch (Exception e) {
      logger.log(Level.WARNING, "", e);
	  }
  }
  
  /**
   * Alternative request path through the static session; it reads the form fields itself and
   * returns 200 only when the server answers OK.
   */
  private int requestKeyFromServer_(String email){
  	initSSL();
  	// Default result: any exception, missing response or non-OK status returns 409.
  	int responseCode = 409;
    String firstName = tf_firstname.getText();
    String lastName = tf_lastname.getText();
    boolean nlRequested = cb_nl.isSelected();
    UMFreeUser fu = new UMFreeUser();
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
    Response response = null;
    try{
    	String url = UMS.getInstance().decrypt(registrationURL);
      response = session.post(url, fu.asParameter());
  	}catch(Exception e){
      logger.log(Level.WARNING, "", e);
      if(e.getMessage().contains("HTTP response code: 409")){
      	responseCode = 409;
      }
  	}
    if (response != null){
      System.out.println(response.getBody());
    	StatusCode statusCode;
    	// Any status other than StatusCode.OK leaves the 409 default in place.
    	if ((statusCode = response.getStatusCode()) == StatusCode.OK){
        responseCode = 200;
    	}
    }
    return responseCode;
  }

	/**
	 * Opens the ActivationDialog obtained from ActivationDialog.getInstance for the current top
	 * frame; used by card1's "activate" link and by card3's link and button.
	 */
	void activateSolvaTo(){
    Frame topFrame = Swing_HC.getTopFrame();
    ActivationDialog ad = ActivationDialog.getInstance(topFrame);
    ad.setVisible(true);
  }

  void requestFreeKey(String email){
    showCard3(email);
  }

  void useFreeEdition(){
    showCard2();  
  }

  /**
   * Asks for confirmation first; the shop page opens in the browser only when the user answers
   * Yes.
   */
  void purchaseLicence(){
  	String title = sf.createMessageNew("registration/card[@id='card1']/button[@id='purchase']/text");
  	String msg = sf.createMessageNew("activation/messages/message[@id='open_website']");
    int showConfirmDialog = MyUMJOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION);
    
    if(showConfirmDialog == JOptionPane.YES_OPTION){
      try {
				Native_HC.openURLInBrowser(new URL("http://www.shop-vendor.example/index.php?c=cHVyY2hhc2U="));
      } catch (MalformedURLException e1) {
        logger.log(Level.WARNING, "", e1);
      }
    }
  }

  /**
   * Decides whether the request button may be enabled: the trimmed email must match the pattern
   * and the newsletter checkbox must be selected.
   */
  boolean isRegistrationFormValid(){
  	String t = tf_email.getText().trim();
  	Pattern pattern; 
  	Matcher m = (pattern = Pattern.compile(".+@.+\\.[a-z]+")).matcher(t);
    // A valid address with the checkbox cleared still returns false, which keeps the request
    // button disabled.
    if(t.length() > 0 && (m.matches()) && cb_nl.isSelected())
    	return true;
    return false;
  }

  /**
	 * only testing
	 */
	public static void main(String[] args) {
		// Uses a new, never-shown JFrame as the owner, and this call blocks until the modal dialog
		// is closed.
		new RegistrationDialog(new JFrame());
	}
}
