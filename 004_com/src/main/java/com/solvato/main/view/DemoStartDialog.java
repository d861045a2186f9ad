/*
 * Builds the demo start dialog, with an HTML headline taken from the message resources and a row
 * of three buttons: start, purchase and activate. The constructor builds the GUI, then sizes the
 * dialog and centers it. Start goes through ok(), which closes the dialog and then requests the
 * after-start announcements. Purchase and activate hand off to SolvaTo_GUI and leave the dialog
 * open.
 */
package com.solvato.main.view;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.log.model.RequestType;
import com.solvato.preferences.SystemPreferences;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

public class DemoStartDialog extends UMInfoDialog_AC {
	private SwingFactory_HC sf=UMSwingFactory_HC.getInstance();

	private UMJButton b_test;

	private UMJButton b_purchase;

	private UMJButton b_activate;

	private JPanel panel;


	@Override
	public void cancel() {

	}


	/**
	 * The dialog is disposed first. The after-start request type and the top frame are then passed
	 * to StartupManager, so the announcements are not parented to this dialog.
	 */
	@Override
	public void ok() {
 		dispose();
		StartupManager.getInstance().showAnnouncementsThreaded(RequestType.REQUEST_TYPE_AFTER_START_URL, Swing_HC.getTopFrame());
	}

	/**
	 * createBasicGUI must run before anything is added. showMainPanel is called last with the
	 * finished panel, so the order of the steps in between only affects layout.
	 */
	public void createGUI() {
		super.createBasicGUI();

				JEditorPane headline=new JEditorPane();
					headline.setEditable(false);
					 headline.setOpaque(false);
					 headline.setContentType("text/html");
					 String htmlHeadline=sf.createMessageNew("general/dialogs/jdialog[@id='demo_start']/message[@id='headline']");
					 // Wrapping the resource text with the skin's styles makes the headline render
					 // in the same look as the rest of the UI.
					 htmlHeadline=UMUIManager.getInstance().wrapHtmlWithStyles(htmlHeadline);
					headline.setText(htmlHeadline);

					headline.addHyperlinkListener(new HyperlinkListener(){
									public void hyperlinkUpdate(HyperlinkEvent e) {
								        // Only ACTIVATED (click) events open the browser. Hover
								        // enter and exit events fall through and are ignored.
								        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
								                Native_HC.openURLInBrowser(e.getURL());
								        }
								    }
					});


					JXHyperlink link=new JXHyperlink();
					 link.setText(SystemPreferences.getInstance().getAppWebsite());
					 //Web Link
						link.addActionListener(new ActionListener(){
			                public void actionPerformed(ActionEvent e) {
			                	try {
			                    // The website string is parsed into a URL on every click. If it is
			                    // malformed, the MalformedURLException is logged as a warning and
			                    // no browser opens.
			                    com.bley.nativeX.Native_HC.openURLInBrowser(new URL(SystemPreferences.getInstance().getAppWebsite()));
			                    } catch (MalformedURLException e1) {
			        				logger.log(Level.WARNING, "", e1);
			                    }
			                }
						});


			// b_test
			b_test=new UMJButton("Test");
			// All three buttons follow the same steps: construct, make non-opaque so the panel
			// background shows, attach the action, then update from the resource entry at the
			// given path.
			b_test.setOpaque(false);
			b_test.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Start reuses ok(), so it closes the dialog exactly as confirming does.
					ok();
				}
			});
			sf.updateJButtonNew(b_test, "general/jbutton[@id='start']");

			// b purchase
			b_purchase=new UMJButton("Purchase");
			b_purchase.setOpaque(false);
			b_purchase.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Purchase leaves this dialog open while SolvaTo_GUI handles the purchase.
					SolvaTo_GUI.getInstance().purchaseSolvaTo();
				}
			});
			sf.updateJButtonNew(b_purchase, "general/jbutton[@id='purchase']");

			// b activate
			b_activate=new UMJButton("Activate");
			b_activate.setOpaque(false);
			b_activate.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					SolvaTo_GUI.getInstance().showActivateDialog();
				}
			});
			sf.updateJButtonNew(b_activate, "general/jbutton[@id='activate']");


			// button panel
			JXPanel buttonPanel2=new JXPanel(new MyMigLayout("ins 0","[][][]","[]"));
			buttonPanel2.setOpaque(false);

			buttonPanel2.add(b_test, "gapright 20");
			buttonPanel2.add(b_purchase, "");
			buttonPanel2.add(b_activate, "");


		// main Panel

			panel=new JPanel();
			panel.setOpaque(false);
			// The titled border uses a single space as its title, so it shows a frame without
			// visible text.
			panel.setBorder(UMBorderFactory.createTitledBorder(" " ,panel));
			// flowy stacks the headline above the button row. The trailing push row absorbs extra
			// height, so content stays at the top.
			panel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
			panel.add(headline, "");
			panel.add(buttonPanel2, "grow, gaptop 20, left");


		JXPanel buttonPanel=this.createEmptyButtonPanel();
		// The dialog's own button panel stays empty because the action buttons live inside panel.
		// b_test is passed as the third argument.
		this.showMainPanel(panel, buttonPanel, b_test);
	}

	public DemoStartDialog(Window parent) throws HeadlessException {
		super(parent);
		createGUI();
		// pack() right after recomputes the size from preferred sizes, so the final size comes
		// from pack rather than 300x300.
		setSize(300, 300);
		pack();
		// The dialog is centered on the application's top frame, not on the parent passed to the
		// constructor.
		this.setLocationRelativeTo(Swing_HC.getTopFrame());
	}

}
