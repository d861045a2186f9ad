/*
 * Builds the support form that collects an e-mail, a support code and a problem text, then posts
 * them with the application's log files to the log service. On a Send click the listener checks
 * the input and fills an XML template. It appends every log file and any crash report,
 * Base64-encodes the result and sends it with an asynchronous HttpClient call. The button label is
 * shared state: setSendingState switches it between the send and cancel texts, and the same
 * listener reads it to decide whether a click starts or cancels a request. Response and error
 * handling run on the Swing event thread and put the form back into its idle state.
 */
package com.solvato.options;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.util.Base64;
import com.solvato.activation.ServiceEndpoints;
import com.solvato.main.debug.CrashDetector;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

public class UMSupportPanel extends JXPanel {

    private final UMJTextField tfMail;
    private final UMJTextField tfCode;
    @SuppressWarnings("FieldCanBeLocal")
    private final UMJTextField tfOrderNumber;
    private final UMJTextArea taProblemMessage;

    /**
     * Resolved once per panel, when the panel is built, from the "logservice" entry for the locale
     * that is current at that moment.
     */
    private final String urlStr = ServiceEndpoints.getInstance().getUrl("logservice", SystemPreferences.getInstance().getLocale());

    public final UMJButton bSend;
    private final JXBusyLabel lProgress;
    private static final Logger logger = Logger.getLogger(UMSupportPanel.class.getName());
    /**
     * Holds the request body of the last send: first the filled template, then its Base64 form.
     */
    private String xml;
    /**
     * Future of the most recent sendAsync call; the cancel branch cancels it, and it stays set
     * after the request ends.
     */
    private transient CompletableFuture<HttpResponse<String>> pendingRequest;
    /**
     * Static, so each new panel overwrites it in its constructor; the listener compares the button
     * text against these values.
     */
    private static String cancelButtonText = "Cancel";
    private static String sendButtonText = "Send Logfiles...";

    private final transient SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
    private static String connectingMessage = "Connecting to server...";

    /**
     * Support-Code, der beim nächsten Befüllen des Panels übernommen wird.
     */
    private static String pendingSupportCode;

    /**
     * Erstellt eine neue Instanz von UMSupportPanel
     */
    public UMSupportPanel() {
        setOpaque(false);

        // These must be loaded before bSend is created with sendButtonText, or the label
        // comparison in the listener would fail for the first click.
        sendButtonText = swingFactory.createMessageNew("setup/extras/jbutton[@id='send']/text");
        cancelButtonText = swingFactory.createMessageNew("general/jbutton[@id='cancel']/text");
        connectingMessage = swingFactory.createMessageNew("setup/extras/message[@id='connecting']");

        final UMJLabel lHeadline = new UMJLabel("Support");
        lHeadline.setFont(lHeadline.getFont().deriveFont(20f));

        final UMJLabel taIntroduction = new UMJLabel();
        swingFactory.updateJLabelNew(taIntroduction, "setup/extras/jlabel[@id='introduction']");
        taIntroduction.setFont(taIntroduction.getFont().deriveFont(12f));
        taIntroduction.setOpaque(false);
        taIntroduction.setLineWrap(true);

        final UMJLabel lMail = new UMJLabel("E-Mail");
        swingFactory.updateJLabelNew(lMail, "setup/extras/jlabel[@id='email']");

        tfMail = new UMJTextField();
        tfMail.setShowResetButton(true);
        swingFactory.updateJTextFieldNew(tfMail, "setup/extras/jtextfield[@id='email']");

        final UMJLabel lOrderNumber = new UMJLabel("Order Number");
        swingFactory.updateJLabelNew(lOrderNumber, "setup/extras/jlabel[@id='ordernumber']");

        tfOrderNumber = new UMJTextField();
        tfOrderNumber.setEditable(false);
        tfOrderNumber.setShowResetButton(true);
        swingFactory.updateJTextFieldNew(tfOrderNumber, "setup/extras/jtextfield[@id='ordernumber']");

        final UMJLabel lCode = new UMJLabel("Support Code");
        swingFactory.updateJLabelNew(lCode, "setup/extras/jlabel[@id='supportcode']");

        tfCode = new UMJTextField();
        tfCode.setShowResetButton(true);
        swingFactory.updateJTextFieldNew(tfCode, "setup/extras/jtextfield[@id='supportcode']");

        final UMJLabel lProblem = new UMJLabel("Problem");
        swingFactory.updateJLabelNew(lProblem, "setup/extras/jlabel[@id='problem']");

        taProblemMessage = new UMJTextArea();
        taProblemMessage.setEditable(true);

        bSend = new UMJButton(sendButtonText);
        bSend.addActionListener(actionEvent -> {
            String buttonText;
            // The current label selects the action: sendButtonText starts a send, and
            // cancelButtonText cancels the pending request and returns the UI to its idle state.
            if ((buttonText = bSend.getText()).equals(sendButtonText)) {
                // Each value is trimmed, so input made only of spaces counts as empty in the
                // checks below.
                String mail = tfMail.getText().trim();
                final String orderNumber = tfOrderNumber.getText().trim();
                // The request takes the order number from the stored purchase ID, not from the
                // text field read on the line above.
                final String orderNumberForRequest = String.valueOf(SystemPreferences.getInstance().getPurchaseID());
                String supportcode = tfCode.getText().trim();
                String problem = taProblemMessage.getText().trim();

                String locale = SystemPreferences.getInstance().getLocale().getLanguage();

                // Accepts any text that contains an "@": "a@" passes and "abc" shows the dialog
                // and stops the send.
                if (!mail.matches(".*@.*")) {
                    UMJOptionPane.showMessageDialog(
                        UMSupportPanel.this,
                        swingFactory.createMessageNew("setup/extras/jdialog[@id='valid_email']/message")
                    );
                    tfMail.requestFocus();
                    return;
                }

                // Needs at least one character after trimming, so an empty code stops the send.
                if (!supportcode.matches(".{1,}")) {
                    UMJOptionPane.showMessageDialog(
                        UMSupportPanel.this, swingFactory.createMessageNew("setup/extras/jdialog[@id='valid_supportcode']/message")
                    );
                    tfCode.requestFocus();
                    return;
                }

                xml = ""
                        + "<request>"
                        + "<mail>{mail}</mail>"
                        + "<ordernumber>{ordernumber}</ordernumber>"
                        + "<supportcode>{supportcode}</supportcode>"
                        + "<locale>{locale}</locale>"
                        + "<problem>{problem}</problem>"
                        + "<logfiles>{logfiles}</logfiles>"
                        + "</request>"
                        + "";

                // User text is escaped; the order number and locale go in as they are. The
                // placeholder for the logs is filled last, after the logs are built.
                xml = xml.replace("{mail}", escapeXml(mail));
                xml = xml.replace("{ordernumber}", orderNumberForRequest);
                xml = xml.replace("{supportcode}", escapeXml(supportcode));
                xml = xml.replace("{locale}", locale);
                xml = xml.replace("{problem}", escapeXml(problem));

                StringBuilder logfilesContent = new StringBuilder();

                File[] logfiles = UMLogger.getLogfiles();

                // Each file adds a block of the form "\n\n----...--- name ---\n\n<text>----...",
                // so the files are joined one after another with their names as headers.
                for (File file : logfiles) {
                    logfilesContent.append(""
                        + "\n\n"
                        + "------------------------------------------"
                        + "--- " + file.getName() + " ---" + "\n"
                    );
                    final String readText = FileOperations_HC.readTextFromFile(file);
                    logfilesContent.append("\n").append(readText);
                    logfilesContent.append(""
                        + "------------------------------------------"
                    );
                }

                final String crashReports = CrashDetector.getInstance().buildSupportReport();
                // The crash section is added only when the report is non-empty, so a run without
                // crashes sends only the log blocks.
                if (!crashReports.isEmpty()) {
                    logfilesContent.append("\n\n=== CRASH REPORTS ===").append(crashReports);
                }

                String L2 = logfilesContent.toString();
                // Base64 output has no "<", ">" or "&", so the log text cannot break the XML
                // around it.
                L2 = Base64.encodeBytes(L2);
                xml = xml.replace("{logfiles}", L2);

                // The XML has no encoding declaration and is read as UTF-8.
                xml = Base64.encodeBytes(xml.getBytes(StandardCharsets.UTF_8));

                // HttpClient request
                final URI uri = toUri(urlStr);
                // A new client is created for each send.
                final HttpClient client = HttpClient.newHttpClient();
                final HttpRequest request = HttpRequest.newBuilder()
                    .uri(uri)
                    .header("Content-Type", "application/xml")
                    .POST(HttpRequest.BodyPublishers.ofString(xml))
                    .build();

                // Switches the label to the cancel text before the request starts, so a second
                // click takes the cancel branch.
                setSendingState(true);

                // sendAsync returns at once. The callbacks below are passed on to the Swing event
                // thread, not run on a thread of the client's executor.
                pendingRequest = client.sendAsync(request, HttpResponse.BodyHandlers.ofString());
                // Completes on the event thread, so the non-async thenAccept and exceptionally
                // stages chained below also run there and may touch Swing components.
                CompletableFuture<HttpResponse<String>> future = pendingRequest.whenCompleteAsync((r, t) -> { }, SwingUtilities::invokeLater);

                future.thenAccept(response -> {
                    int statusCode = response.statusCode();
                    String responseBody = response.body();

                    setSendingState(false);

                    // Only 200 counts as success; any other status, such as 201 or 500, shows the
                    // server-error dialog.
                    if (statusCode == 200) {
                        logger.info(() -> "successfully sent logfiles to support " + responseBody);
                        // The dialog is guarded because an exception thrown in thenAccept would
                        // otherwise pass to the exceptionally stage below.
                        try {
                            UMJOptionPane.showMessageDialog(
                                UMSupportPanel.this,
                                swingFactory.createMessageNew("setup/extras/message[@id='send_success_logfiles']"),
                                "",
                                -1,
                                1
                            );
                        } catch (Exception e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    } else {
                        String errorMsg = String.format("logfile Service request error: code: %d", statusCode);
                        logger.severe(errorMsg);
                        try {
                            UMJOptionPane.showMessageDialog(
                                UMSupportPanel.this,
                                swingFactory.createMessageNew("setup/extras/message[@id='server_error']"),
                                "",
                                -1,
                                0);
                        } catch (Exception e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                }).exceptionally(throwable -> {
                    // A connection failure is recognised by its wrapped message text, not by its
                    // type. This stage also runs when the request is cancelled or when thenAccept
                    // throws.
                    if (throwable instanceof CompletionException && throwable.getMessage().contains("ConnectException")) {
                        logger.warning("needs an internet connection to send the logfiles");

                        try {
                            UMJOptionPane.showMessageDialog(
                                UMSupportPanel.this, swingFactory.createMessageNew("setup/extras/message[@id='needs_internet']"), "", -1, 0
                            );
                        } catch (Exception e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    } else {
                        logger.severe("HTTP request error: " + throwable.getMessage());
                    }

                    setSendingState(false);
                    return null;
                });

                // Adds the connecting text to the busy label that setSendingState has just shown;
                // setSendingState(false) hides the label again but does not clear the text.
                final String textConnecting = connectingMessage;
                UMSupportPanel panel = UMSupportPanel.this;
                // lProgress is assigned later in the constructor, which works because this code
                // only runs on a click, after construction has finished.
                panel.lProgress.setVisible(true);
                panel.lProgress.setBusy(true);
                panel.lProgress.setText(textConnecting);
            } else if (buttonText.equals(cancelButtonText)) {
                if (pendingRequest != null) {
                    // Cancelling completes the future exceptionally, which also triggers the
                    // exceptionally stage; the UI is reset here at once anyway.
                    pendingRequest.cancel(true);
                }
                setSendingState(false);
            }
        });

        lProgress = new JXBusyLabel();
        lProgress.setVisible(false);
        lProgress.setBusy(false);

        // The busy label sits to the right of the button inside one row of the form.
        final JPanel panelButtons = new JPanel(new MyMigLayout("insets 0 0 0 0", "", ""));
        panelButtons.setOpaque(false);
        panelButtons.add(bSend, "");
        panelButtons.add(lProgress, "");

        // flowy stacks the components in one column from top to bottom. Of the eight rows, only
        // the seventh, which holds the problem scroll pane, grows.
        final String gridString = " flowy, width 400:400:, hmin 30";
        setLayout(new MyMigLayout(gridString, "[grow,fill]", "[][][][][][][grow,fill][]"));

        add(taIntroduction, "gapbottom 20,grow 0");
        add(lMail, "");
        add(tfMail, "gapbottom 5");
        add(lCode, "");
        add(tfCode, "");
        add(lProblem, "");
        // The problem area is at least its preferred height, 30% of the panel, and at least 200
        // pixels wide.
        add(new UMJScrollPane(taProblemMessage), "gapbottom 5 , h pref:30%:, wmin 200, grow");
        add(panelButtons, "");

        // Runs last, after all fields exist.
        prefillFields();
    }

    /**
     * Support-Code für den nächsten geöffneten Support-Dialog.
     */
    public static void setSupportCode(String code) {
        // Stores the code in a static field, so it applies to the next panel that calls
        // prefillFields, not to panels that already exist.
        pendingSupportCode = code;
    }

    /**
     * Füllt E-Mail und Support-Code automatisch, sofern die Felder leer sind.
     */
    void prefillFields() {
        // Fills only empty fields, so text the user has typed is never overwritten.
        if (isBlankText(tfMail.getText())) {
            final String email = loadStoredEmail();
            if (!isBlankText(email)) {
                tfMail.setText(email);
            }
        }

        // If the code field already has text, the pending code is kept for a later panel.
        if (!isBlankText(pendingSupportCode) && isBlankText(tfCode.getText())) {
            tfCode.setText(pendingSupportCode);
            pendingSupportCode = null;
        }
    }

    /**
     * Tries three sources in turn: the account e-mail, then a property read through
     * PNGDKeys.USER_EMAIL, then the user e-mail when the value so far is blank or "-". Any
     * exception is logged at FINE and returns null, which leaves the field empty.
     */
    private static String loadStoredEmail() {
        try {
            String email = SystemPreferences.getInstance().getAccountEmail();
            if (isBlankText(email)) {
                email = PlayerFmod4.gd()
                    .getProperty(UMS.getInstance().decrypt(PNGDKeys.USER_EMAIL.encrytedKey));
            }
            if (isBlankText(email) || "-".equals(email)) {
                email = SystemPreferences.getInstance().getUserEmail();
            }
            return email;
        } catch (Exception e) {
            logger.log(Level.FINE, "Account-E-Mail nicht ermittelbar", e);
            return null;
        }
    }

    private static boolean isBlankText(String text) {
        // Null and whitespace-only text both count as blank; for example, "  " is blank.
        return text == null || text.isBlank();
    }

    // Maskiert XML-Sonderzeichen in Benutzereingaben
    private static String escapeXml(String text) {
        // "&" must be replaced first. Otherwise the "&" inside "&lt;" and "&gt;" would become
        // "&amp;lt;". Example: "a<b & c" becomes "a&lt;b &amp; c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Sets the button label that the listener uses to pick its branch, and locks the inputs while
     * a request is running.
     */
    private void setSendingState(boolean sending) {
        if (sending) {
            bSend.setText(cancelButtonText);
        } else {
            bSend.setText(sendButtonText);
        }
        lProgress.setVisible(sending);
        lProgress.setBusy(sending);
        tfCode.setEnabled(!sending);
        tfMail.setEnabled(!sending);
        tfOrderNumber.setEnabled(!sending);
        taProblemMessage.setEnabled(!sending);
    }

    /**
     * Logs a warning and returns null when the configured URL cannot be parsed.
     */
    private static URI toUri(String urlStr) {
        try {
            return new URI(urlStr);
        } catch (URISyntaxException e) {
            logger.warning("keine gültige URL für Log Service");
            return null;
        }
    }
}
