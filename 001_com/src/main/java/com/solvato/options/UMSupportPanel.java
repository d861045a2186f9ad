/*
 * Collects a contact email, support code and problem description, then posts them with the
 * application's log files to a support server and reports the outcome in dialogs. The send button
 * doubles as a cancel button: its current label decides which action a click triggers, and
 * setBusyState swaps that label. sendLogfiles validates the fields, fills an XML template,
 * Base64-encodes the body and sends it from a new thread through the XmlHttpRequest held in
 * request. The panel listens to that request's ready-state changes in propertyChange, which
 * updates the busy label and, once loading ends, unlocks the form and shows an error or the
 * server's message.
 */
package com.solvato.options;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.util.Base64;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.http.Method;
import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * A panel to contact a supporter due to an issue.
 */
public class UMSupportPanel extends JXPanel implements PropertyChangeListener {

    private UMJTextField emailField;
    private UMJTextField supportCodeField;
    private UMJTextField orderNumberField;
    private UMJTextArea problemArea;
    /**
     * The most recently started request; it is replaced on every send and read by cancelRequest
     * and propertyChange.
     */
    private XmlHttpRequest request;
    private String url = "https://support.example/contact/logfiles.php";
    private JProgressBar progressBar;
    private UMJButton sendButton;
    private JXBusyLabel busyLabel;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Built in sendLogfiles and read by the sending thread started there.
     */
    private String requestBody;
    /**
     * Each placeholder appears once, so one replaceFirst per placeholder fills it.
     */
    private static String requestTemplate = "<request><mail>{mail}</mail><ordernumber>{ordernumber}</ordernumber><supportcode>{supportcode}</supportcode><locale>{locale}</locale><problem>{problem}</problem><logfiles>{logfiles}</logfiles></request>";
    /**
     * These static defaults are overwritten with localized text by every constructor call, so all
     * panels share the most recently loaded labels.
     */
    private static String cancelText = "Cancel";
    private static String sendText = "Send Logfiles...";
    private SwingFactory_HC factory;
    private String connectingMessage = "Connecting to server...";

    /** Creates a new instance of my Panel
     */
    public UMSupportPanel() {
        factory = SwingFactory_HC.getInstance();
        setOpaque(false);

        sendText = factory.createMessageNew("setup/extras/jbutton[@id='send']/text");
        cancelText = factory.createMessageNew("general/jbutton[@id='cancel']/text");
        connectingMessage = factory.createMessageNew("setup/extras/message[@id='connecting']");

        UMJLabel l_headline = new UMJLabel("Support");
        l_headline.setFont(l_headline.getFont().deriveFont(20.0f));
        UMJLabel ta_intruduction = new UMJLabel();
        factory.updateJLabelNew(ta_intruduction, "setup/extras/jlabel[@id='introduction']");
        ta_intruduction.setFont(ta_intruduction.getFont().deriveFont(12.0f));
        ta_intruduction.setOpaque(false);
        ta_intruduction.setLineWrap(true);

        UMJLabel l_mail = new UMJLabel("E-Mail");
        factory.updateJLabelNew(l_mail, "setup/extras/jlabel[@id='email']");
        emailField = new UMJTextField();
        emailField.setShowResetButton(true);
        factory.updateJTextFieldNew(emailField, "setup/extras/jtextfield[@id='email']");


        UMJLabel l_orderNumber = new UMJLabel("Order Number");
        factory.updateJLabelNew(l_orderNumber, "setup/extras/jlabel[@id='ordernumber']");
        orderNumberField = new UMJTextField();
        orderNumberField.setEditable(false);
        orderNumberField.setShowResetButton(true);
        factory.updateJTextFieldNew(orderNumberField, "setup/extras/jtextfield[@id='ordernumber']");

        UMJLabel l_code = new UMJLabel("Support Code");
        factory.updateJLabelNew(l_code, "setup/extras/jlabel[@id='supportcode']");
        supportCodeField = new UMJTextField();
        supportCodeField.setShowResetButton(true);
        factory.updateJTextFieldNew(supportCodeField, "setup/extras/jtextfield[@id='supportcode']");


        UMJLabel l_problem = new UMJLabel("Problem");
        factory.updateJLabelNew(l_problem, "setup/extras/jlabel[@id='problem']");
        problemArea = new UMJTextArea();
        problemArea.setEditable(true);

        sendButton = new UMJButton(sendText);
        sendButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // A click is routed by the button's current label, so sendText and cancelText must
                // differ; a label matching neither does nothing.
                if (sendButton.getText().equals(sendText)) {
                    sendLogfiles();
                } else if (sendButton.getText().equals(cancelText)) {
                    cancelRequest();
                }
            }
        });

        busyLabel = new JXBusyLabel();
        busyLabel.setVisible(false);
        busyLabel.setBusy(false);

        // --- Buttons ---
        JPanel panbelButtons = new JPanel(new MyMigLayout("insets 0 0 0 0", "", ""));
        panbelButtons.setOpaque(false);
        panbelButtons.add(sendButton, "");
        panbelButtons.add(busyLabel, "");

        // With flowy each added component takes its own row, and the seventh row, which holds the
        // problem scroll pane, is the only one that grows to fill the height.
        setLayout(new MyMigLayout(" flowy, width 400:400:, hmin 30", "[grow,fill]", "[][][][][][][grow,fill][]"));
        add(ta_intruduction, "gapbottom 20,grow 0");
        add(l_mail, "");
        add(emailField, "gapbottom 5");
        add(l_code, "");
        add(supportCodeField, "");
        add(l_problem, "");
        UMJScrollPane sc = new UMJScrollPane(problemArea);
        add(sc, "gapbottom 5 , h pref:30%:, wmin 200, grow");
        add(panbelButtons, "");
    }

    /**
     * Aborting is skipped when nothing has been sent yet, but the form is unlocked either way.
     */
    private void cancelRequest() {
        if (request != null) {
            request.abort();
        }
        setBusyState(false);
    }

    /**
     * Called with true when a send starts and with false on cancel or when loading ends; it swaps
     * the label that actionPerformed dispatches on and locks the inputs while busy.
     */
    private void setBusyState(boolean show) {
        if (show) {
            sendButton.setText(cancelText);
        } else {
            sendButton.setText(sendText);
        }
        busyLabel.setVisible(show);
        busyLabel.setBusy(show);

        supportCodeField.setEnabled(!show);
        emailField.setEnabled(!show);
        orderNumberField.setEnabled(!show);
        problemArea.setEnabled(!show);
    }

    private void sendLogfiles() {
        String mail = emailField.getText().trim();
        String orderNumber = orderNumberField.getText().trim();
        String code = supportCodeField.getText().trim();
        String problemMessage = problemArea.getText().trim();
        String locale = SystemPreferences.getInstance().getLocale().getLanguage();

        // Checks run in field order, and the first failure shows a localized dialog, focuses that
        // field and returns before any request is built.
        if (!isValidEmail(mail)) {
            String msg = factory.createMessageNew("setup/extras/jdialog[@id='valid_email']/message");
            UMJOptionPane.showMessageDialog(this, msg);
            emailField.requestFocus();
            return;
        }
        if (!isValidOrderNumber(orderNumber)) {
            String msg = factory.createMessageNew("setup/extras/jdialog[@id='valid_ordernumber']/message");
            UMJOptionPane.showMessageDialog(this, msg);
            orderNumberField.requestFocus();
            return;
        }
        if (!isValidSupportCode(code)) {
            String msg = factory.createMessageNew("setup/extras/jdialog[@id='valid_supportcode']/message");
            UMJOptionPane.showMessageDialog(this, msg);
            supportCodeField.requestFocus();
            return;
        }

        // Starts from the template on every send, so values from an earlier send never linger.
        requestBody = "" + requestTemplate;
        // quoteReplacement keeps '$' and '\' in user text literal; without it, an address such as
        // "a$1@b" would be read as a group reference and the replacement would throw.
        requestBody = requestBody.replaceFirst("\\{mail\\}", Matcher.quoteReplacement(escapeXml(mail)));
        requestBody = requestBody.replaceFirst("\\{ordernumber\\}", Matcher.quoteReplacement(escapeXml(orderNumber)));
        requestBody = requestBody.replaceFirst("\\{supportcode\\}", Matcher.quoteReplacement(escapeXml(code)));
        // The locale is the language part of the preferred locale, such as "de", and it is
        // inserted without escaping or quoteReplacement.
        requestBody = requestBody.replaceFirst("\\{locale\\}", locale);
        requestBody = requestBody.replaceFirst("\\{problem\\}", Matcher.quoteReplacement(escapeXml(problemMessage)));

        // Concatenates every file returned by UMLogger.getLogfiles, each framed by dashed lines
        // and headed with its file name; an empty array leaves an empty string to encode.
        String logfilesContent = "";
        File[] logfiles = UMLogger.getLogfiles();
        for (File f : logfiles) {
            logfilesContent += "\n\n------------------------------------------";
            logfilesContent += "--- " + f.getName() + " ---\n";
            logfilesContent += "\n" + FileOperations_HC.readTextFromFile(f);
            logfilesContent += "------------------------------------------";
        }
        // The dump is encoded with Base64.encodeBytes before it replaces {logfiles}; unlike the
        // user fields, it is not passed through escapeXml or quoteReplacement.
        logfilesContent = Base64.encodeBytes(logfilesContent);
        requestBody = requestBody.replaceFirst("\\{logfiles\\}", logfilesContent);

        // The whole XML body is Base64-encoded again. getBytes uses UTF-8.
        requestBody = Base64.encodeBytes(requestBody.getBytes(Charset.forName("UTF-8")));

        // A fresh request is created for each send, and the listener is added before open so that
        // the OPEN state change also reaches propertyChange.
        request = new XmlHttpRequest();

        request.addReadyStateChangeListener(this);

        request.open(Method.POST, url);
        request.setFollowsRedirects(true);

        // send is called on its own thread rather than on the event thread that handled the click.
        Thread t = new Thread() {

            @Override
            public void run() {
                request.send(requestBody);
            }
        };

        // The busy state is set before the send begins, so the button already reads cancelText and
        // a click during the upload cancels it.
        setBusyState(true);
        showBusyMessage(connectingMessage);
        t.start();
    }

    // Escapes XML special characters so user input cannot alter the request structure.
    private static String escapeXml(String text) {
        // "&" must be replaced first. Otherwise the entities added afterwards would be escaped
        // again, for example "<" would end up as "&amp;lt;".
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Exposed so that a frame can make it the default button, as main does.
     */
    public UMJButton getSendButton() {
        return sendButton;
    }

    /**
     * Shows the label and its busy animation along with the text; setBusyState(false) hides them
     * again.
     */
    private void showBusyMessage(String msg) {
        busyLabel.setVisible(true);
        busyLabel.setBusy(true);
        busyLabel.setText(msg);
    }

    /**
     * Accepts any text containing an '@', even "@" alone.
     */
    private boolean isValidEmail(String mail) {
        String reg = ".*@.*";
        return mail.matches(reg);
    }

    /**
     * Every value passes, including an empty one, so this check never stops a send.
     */
    private boolean isValidOrderNumber(String orderNumber) {
        return true;
    }

    /**
     * Requires at least one character after trimming, so a blank or whitespace-only code is
     * rejected.
     */
    private boolean isValidSupportCode(String supportCode) {
        String reg = ".{1,}";
        return supportCode.matches(reg);
    }

    /**
     * Shows the panel alone in a frame, with the send button as the frame's default button.
     */
    public static void main(String[] args) {
        UMJFrame f = new UMJFrame("Test");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(400, 400);
        UMSupportPanel sp = new UMSupportPanel();
        f.add(sp);
        f.getRootPane().setDefaultButton(sp.getSendButton());
        f.pack();
        f.setLocationRelativeTo(null);
        f.setVisible(true);
    }

    public void clear() {
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Ready states are enum constants compared by identity, and states other than OPEN, SENT
        // and LOADED are ignored.
        if (AsyncHttpRequest.ReadyState.OPEN == evt.getNewValue()) {
            showBusyMessage("Connected to server...");
        } else if (AsyncHttpRequest.ReadyState.SENT == evt.getNewValue()) {
            showBusyMessage("Sending data...");
        } else if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
            // On LOADED the form is unlocked first; a SocketException then shows the no-internet
            // dialog, most other exceptions the server-error dialog, and a reply with no exception
            // and parsed XML is shown to the user.
            Exception ex = request.getException();
            setBusyState(false);
            if (ex != null) {

                if (ex instanceof SocketException) {
                    showNoInternetError();

                } else {
                    ex.getMessage();
                    // A reply that fails XML parsing counts as a server error only when it is an
                    // HTML 404 page; other unparseable replies show no dialog.
                    if (ex instanceof SAXParseException) {
                        if (request.getResponseText().contains(""
                                + "<TITLE>404 Not Found</TITLE>")) {
                            showServerError();
                        }
                    } else {
                        showServerError();
                    }
                }

            } else if (request.getResponseXML() != null) {
                showResponse(request);
            }
        }
    }

    /**
     * Each dialog helper logs failures at WARNING instead of letting them escape from
     * propertyChange.
     */
    private void showNoInternetError() {
        try {
            String txt = factory.createMessageNew("setup/extras/message[@id='neeeds_internet']");
            UMJOptionPane.showMessageDialog(this, txt, "", UMJOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    private void showResponse(XmlHttpRequest req) {
        try {
            String txt = "";

            // Shows the text of the root message element when present, otherwise the whole raw
            // response.
            Node node = req.getResponseXML().getElement("/message");
            if (node == null) {
                txt = req.getResponseText();
            } else {
                txt = node.getTextContent();
            }
            UMJOptionPane.showMessageDialog(this, txt, "", UMJOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    private void showServerError() {

        try {
            String txt = factory.createMessageNew("setup/extras/message[@id='server_error']");
            UMJOptionPane.showMessageDialog(this, txt, "", UMJOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }
}
