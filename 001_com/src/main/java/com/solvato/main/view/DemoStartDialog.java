/*
 * Builds a dialog with a headline and three buttons: one that continues, one that starts a
 * purchase and one that opens activation. The constructor builds the whole GUI through createGUI,
 * which puts an HTML headline and a button row into a titled panel and passes it to the base class
 * through showMainPanel. Continuing goes through ok(), which closes the dialog and then asks the
 * startup manager to show announcements for the after-start request type. The purchase and
 * activate buttons hand off to the SolvaTo_GUI singleton and leave the dialog open.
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
import com.solvato.preferences.SystemPreferences;
import com.solvato.webapp.ultramixerapp.core.rest.RequestType;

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

    /**
     * Shared factory that turns message keys into texts and applies button settings from key
     * paths.
     */
    private SwingFactory_HC sf = UMSwingFactory_HC.getInstance();


    private UMJButton b_test;
    private UMJButton b_purchase;
    private UMJButton b_activate;
    private JPanel panel;

    @Override
    public void cancel() {

    }

    @Override
    public void ok() {
        // The dialog is disposed before the announcement request starts, and the top frame, not
        // this dialog, is passed as the owner.
        dispose();
        StartupManager.getInstance().showAnnouncementsThreaded(RequestType.REQUEST_TYPE_AFTER_START_URL, Swing_HC.getTopFrame());
    }

    public void createGUI() {

        super.createBasicGUI();

        JEditorPane headline = new JEditorPane();
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");

        // The headline is HTML looked up by message key, and the UI manager converts it before it
        // is shown.
        String htmlHeadline = sf.createMessageNew("general/dialogs/jdialog[@id='demo_start']/message[@id='headline']");

        htmlHeadline = UMUIManager.getInstance().convertHtml(htmlHeadline);
        headline.setText(htmlHeadline);
        headline.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED events open the link in the browser; hover enter and exit events
                // are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });

        JXHyperlink link = new JXHyperlink();
        link.setText(SystemPreferences.getInstance().getAppWebsite());
        link.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Native_HC.openURLInBrowser(new URL(SystemPreferences.getInstance().getAppWebsite()));
                } catch (MalformedURLException e1) {
                    logger.log(Level.WARNING, "", e1);
                }
            }
        });

        b_test = new UMJButton("Test");
        b_test.setOpaque(false);
        b_test.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This button does the same as ok(): it closes the dialog and starts the
                // announcement request.
                ok();
            }
        });
        sf.updateJButtonNew(b_test, "general/jbutton[@id='start']");

        b_purchase = new UMJButton("Purchase");
        b_purchase.setOpaque(false);
        b_purchase.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SolvaTo_GUI.getInstance().purchaseSolvaTo();
            }
        });

        sf.updateJButtonNew(b_purchase, "general/jbutton[@id='purchase']");

        b_activate = new UMJButton("Activate");
        b_activate.setOpaque(false);
        b_activate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SolvaTo_GUI.getInstance().showActivateDialog();
            }
        });
        sf.updateJButtonNew(b_activate, "general/jbutton[@id='activate']");


        // No insets and three columns, one per button; only the first button has a 20 pixel gap to
        // its right, which sets it apart from the other two.
        JXPanel buttonPanel2 = new JXPanel(new MyMigLayout("ins 0", "[][][]", "[]"));
        buttonPanel2.setOpaque(false);
        buttonPanel2.add(b_test, "gapright 20");
        buttonPanel2.add(b_purchase, "");
        buttonPanel2.add(b_activate, "");


        panel = new JPanel();
        panel.setOpaque(false);
        // The titled border has a single blank as its title.
        panel.setBorder(UMBorderFactory.createTitledBorder(" ", panel));
        // Vertical flow with one growing column; the push after the third row keeps spare height
        // below the content instead of stretching it.
        panel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
        panel.add(headline, "");
        panel.add(buttonPanel2, "grow, gaptop 20, left");

        JXPanel buttonPanel = createEmptyButtonPanel();

        // The button row sits inside the main panel, so the base class button panel is passed
        // empty; b_test is handed over as well.
        showMainPanel(panel, buttonPanel, b_test);

    }

    public DemoStartDialog(Window parent) throws HeadlessException {
        super(parent);
        createGUI();
        setSize(300, 300);
        // pack() resizes the window to its preferred size, so the final size follows the layout,
        // and the dialog is then centered on the top frame rather than on parent.
        pack();
        setLocationRelativeTo(Swing_HC.getTopFrame());
    }


}
