/*
 * Shows a modal-style start dialog built from the base info dialog, with an HTML headline, three
 * buttons for starting, purchasing and activating, and a titled main panel. The constructor calls
 * createGUI, then sizes and centres the window on the top frame. ok() closes the dialog, asks the
 * startup manager for after-start announcements, and sends statistics in the background when
 * tracking is online. An appearance listener on the panel re-renders the headline whenever the
 * light/dark appearance changes.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.license.LoginManager;
import com.solvato.license.LoginOrigin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMAlyEventSenderTask;
import com.solvato.webapp.ultramixerapp.core.rest.SolvaToAppRequestTypesEnum;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public class DemoStartDialog extends UMInfoDialog_AC {

	private boolean firstStart = false;
	
	
	/**
	 * Empty, so a cancel routed to this method does not dispose the dialog and skips the
	 * announcement and statistics work done in ok().
	 */
	@Override
	public void cancel(){
		
	}

	@Override
	public void ok(){
		dispose();
		// Runs after dispose(), so announcements appear with the top frame as parent rather than
		// this closed dialog.
		StartupManager.getInstance().showAnnouncementsThreaded( SolvaToAppRequestTypesEnum.REQUEST_TYPE_AFTER_START_URL, Swing_HC.getTopFrame());		
		// --- statistics resend
		CompletableFuture.runAsync( () -> {
			
			// runAsync without an executor uses the common ForkJoin pool, so the tracking check
			// and the sender run off the event dispatch thread.
			if ( ServiceEndpoints.getInstance().isTrackingOnline()){
				UMAlyEventSenderTask statisticssender = new UMAlyEventSenderTask();
				statisticssender.execute();				
			}
		});
	}
	
	public void createGUI(){
		super.createBasicGUI();
		JEditorPane headline = new JEditorPane();
		headline.putClientProperty( "Aqua.useFocusRing", false);
		// The appearance is read once for the first render; later changes are handled by the
		// listener added to the panel.
		boolean isdark = UMUIManager.isDarkAppearance(headline);
		headline.setEditable( false);
		headline.setOpaque( true);
		headline.setContentType( "text/html");

		// The message is wrapped into a full HTML page whose styling follows the dark/light flag.
		String htmlHeadline = sf.createMessageNew( "general/dialogs/jdialog[@id='demo_start']/message[@id='headline']");
		htmlHeadline = UMUIManager.getInstance().buildHtmlPage( isdark, htmlHeadline);		
		headline.setText( htmlHeadline);
		
		headline.addHyperlinkListener( new HyperlinkListener(){

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks open the browser; hover events (ENTERED, EXITED) are ignored.
				if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ){
					Native_HC.openURLInBrowser( e.getURL());
				}
			}
			
		});
		
		JXHyperlink link = new JXHyperlink();
		link.setText( SystemPreferences.getInstance().getAppWebsite());
		link.addActionListener( new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The website string comes from preferences; if it is not a valid URL the
					// exception is logged as a warning and no browser is opened.
					Native_HC.openURLInBrowser( new URL( SystemPreferences.getInstance().getAppWebsite()));
				} catch ( MalformedURLException e1 ) {
					logger.log(Level.WARNING, "", e1);
				}
			}
			
		});
		
		b_test = new UMJButton( "Test");
		b_test.setOpaque(false);
		b_test.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ) {
				// The start button reuses ok(), so it closes the dialog and triggers the same
				// follow-up work.
				ok();
			}
		});
		sf.updateJButtonNew( b_test, "general/jbutton[@id='start']");

		b_purchase = new UMJButton( "Purchase");
		b_purchase.setOpaque(false);
		b_purchase.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ) {
				SolvaTo_GUI.getInstance().purchaseSolvaTo();
			}
		});
		sf.updateJButtonNew( b_purchase, "general/jbutton[@id='purchase']");
		
		b_activate = new UMJButton( "Activate");
		b_activate.setOpaque(false);
		b_activate.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ) {
				LoginManager.getInstance().show(LoginOrigin.FROM_UM_MENU);
			}
		});
		sf.updateJButtonNew( b_activate, "general/jbutton[@id='activate']");

		// Three columns with zero insets hold start, purchase and activate in that order, with a
		// 20-pixel gap after start.
		JPanel buttonPanel2 = new JPanel( new MyMigLayout( "ins 0", "[][][]", "[]"));
		buttonPanel2.setOpaque( false);
		buttonPanel2.add( b_test, "gapright 20");
		buttonPanel2.add( b_purchase, "");
		buttonPanel2.add( b_activate, "");
		
		
		panel = new JPanel();
		UMUIManager.addAppearanceListener( panel, new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				if ( headline != null ){
					// Uses the panel's appearance, since the panel is the component registered
					// with the listener.
					boolean isdarkmode = UMUIManager.isDarkAppearance(panel);
					String htmlHeadline = sf.createMessageNew( "general/dialogs/jdialog[@id='demo_start']/message[@id='headline']");
					htmlHeadline = UMUIManager.getInstance().buildHtmlPage( isdarkmode, htmlHeadline);		
					headline.setText( htmlHeadline);
				}
			}
			
		});
		panel.setOpaque( false);
		panel.setFocusable( true);
		panel.setBorder( UMBorderFactory.createTitledBorder( " ", panel));
		// flowy stacks the headline and button row vertically in one growing column; the last
		// row's push keeps content at the top.
		panel.setLayout( new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
		panel.add( headline, "");
		panel.add( buttonPanel2, "grow, gaptop 20, left");
		JXPanel buttonPanel = createEmptyButtonPanel();
		showMainPanel( panel, buttonPanel, b_test);
	}
	
	/**
	 * Field initializers run before the constructor body, so sf is already set when the
	 * constructor calls createGUI.
	 */
	SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
	private UMJButton b_test;
	private UMJButton b_purchase;
	private UMJButton b_activate;
	JPanel panel;
	
	@Override
	public void addNotify(){
		super.addNotify();
		// Works because the panel was made focusable in createGUI; focus is requested once the
		// dialog becomes displayable.
		panel.requestFocusInWindow();
	}

	public DemoStartDialog( Window parent ) throws HeadlessException {
		super( parent );
		createGUI();
		setSize( 500, 450);
		// pack() resizes the window to the layout's preferred size, replacing the 500x450 set just
		// before.
		pack();
		setLocationRelativeTo( Swing_HC.getTopFrame());
	}
	
	
}
