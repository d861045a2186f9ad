/*
 * A support form that collects an e-mail address, a support code and a problem description, and
 * posts them with the contents of the given log files to a support endpoint. send validates the
 * input, fills the XML request template, Base64-encodes the result and runs the POST on a new
 * thread through a Session. The Session reports state and progress back through propertyChange,
 * which drives the busy label and switches the single button between sending and cancelling.
 * Listeners get beforeSendingEvent before the thread starts and afterSendingEvent once the request
 * has finished or failed.
 */
package com.solvato.main.controls;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.util.Base64;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.StringReader;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.http.Method;
import org.jdesktop.http.Request;
import org.jdesktop.http.Response;
import org.jdesktop.http.Session;
import org.jdesktop.http.State;
import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class SupportPanel extends JXPanel implements PropertyChangeListener
{
    /**
     * Both events are fired with false as the old value and true as the new value.
     */
    public static final String beforeSendingEvent = "before sending";
    public static final String afterSendingEvent = "after sending";

    // mail,ordernumber,supportcode,locale,problem,logfile(Base64 kodiert)
    private static String requestTemplate = "<request><mail>{mail}</mail><ordernumber>{ordernumber}</ordernumber>" +
            "<supportcode>{supportcode}</supportcode><locale>{locale}</locale>" +
            "<problem>{problem}</problem><logfiles>{logfiles}</logfiles></request>";

    /**
     * These labels are static, yet each constructor replaces them with localized texts. The button
     * listener compares against whatever they hold at click time.
     */
    private static String cancelText = "Cancel";
    private static String sendText = "Send Logfiles...";

    private UMJTextField mailField;
    private UMJTextField supportCodeField;
    private UMJTextField orderNumberField;
    private JTextArea problemArea;
    private Request request;
    /**
     * The built-in default applies only when the system property is unset.
     */
    private String url = System.getProperty("solvato.support.url", "https://www.vendor.example/contact/logfiles.php");
    private JProgressBar progressBar;
    private UMJButton sendButton;
    private JXBusyLabel busyLabel;
    private Logger logger = Logger.getLogger(getClass().getName());
    private String payload;
    private Response response;
    private SwingFactory_HC swingFactory;
    private String connectingText;
    /**
     * Must be set through setLogFiles before send runs, because send iterates the array without a
     * null check.
     */
    private File[] logFiles;
    private String appName = "?";
    private Session session;
    /**
     * Becomes true once the request body has been sent, which stops the upload percentage from
     * overwriting the processing status.
     */
    private boolean sent = false;

    public SupportPanel(String appName)
    {
        connectingText = "Connecting to server...";

        this.appName = appName;
        swingFactory = SwingFactory_HC.getInstance();
        setOpaque(false);

        // Localized texts are looked up by XPath-style keys through the shared SwingFactory_HC
        // instance.
        sendText = swingFactory.createMessageNew("setup/extras/jbutton[@id='send']/text");
        cancelText = swingFactory.createMessageNew("general/jbutton[@id='cancel']/text");
        connectingText = swingFactory.createMessageNew("setup/extras/message[@id='connecting']");


        UMJLabel l_headline = new UMJLabel("Support");

        l_headline.setFont(l_headline.getFont().deriveFont(20f));

        UMJLabel ta_intruduction = new UMJLabel();
        swingFactory.updateJLabelNew(ta_intruduction, "setup/extras/jlabel[@id='introduction']");
        ta_intruduction.setFont(ta_intruduction.getFont().deriveFont(12f));
        ta_intruduction.setOpaque(false);
        ta_intruduction.setLineWrap(true);

        UMJLabel l_mail = new UMJLabel("E-Mail");
        swingFactory.updateJLabelNew(l_mail, "setup/extras/jlabel[@id='email']");

        mailField = new UMJTextField();
        mailField.setShowResetButton(true);
        
        UMJLabel l_orderNumber = new UMJLabel("Order Number");
        swingFactory.updateJLabelNew(l_orderNumber, "setup/extras/jlabel[@id='ordernumber']");
        orderNumberField = new UMJTextField();
        orderNumberField.setShowResetButton(true);
        // The user cannot edit this field; its value comes from setOrderNumber.
        orderNumberField.setEditable(false);

        UMJLabel l_code = new UMJLabel("Support Code");
        swingFactory.updateJLabelNew(l_code, "setup/extras/jlabel[@id='supportcode']");
        supportCodeField = new UMJTextField();
        supportCodeField.setShowResetButton(true);
        swingFactory.updateJTextFieldNew(supportCodeField, "setup/extras/jtextfield[@id='supportcode']");


        UMJLabel l_problem = new UMJLabel("Problem");
        swingFactory.updateJLabelNew(l_problem, "setup/extras/jlabel[@id='problem']");
        
        problemArea = new UMJTextArea();
        problemArea.setEditable(true);

        sendButton = new UMJButton(sendText);
        sendButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                // One button serves both actions. Its current text decides which one runs, and
                // setSending switches that text.
                if (sendButton.getText().equals(sendText))
                {
                    send();
                }
                else if (sendButton.getText().equals(cancelText))
                {
                    cancel();
                }
            }
        });


        busyLabel = new JXBusyLabel();
        busyLabel.setVisible(false);
        busyLabel.setBusy(false);

        JPanel panbelButtons = new JPanel(new MigLayout("insets 0 0 0 0", "", ""));
        panbelButtons.setOpaque(false);
        panbelButtons.add(sendButton, "");
        panbelButtons.add(busyLabel, "");

        // A single vertical flow at least 400 pixels wide. The seventh row, which holds the
        // problem area, takes the extra height.
        setLayout(new MigLayout(" flowy, width 400:400:, hmin 30, fill", "[grow,fill]", "[][][][][][][grow][]"));

        add(ta_intruduction, "gapbottom 20");

        add(l_mail, "");
        add(mailField, "gapbottom 5");

        add(l_code, "");
        add(supportCodeField, "");

        add(l_problem, "");

        add(new UMJScrollPane(problemArea), "gapbottom 5 , h pref:30%:, wmin 200, grow");
        add(panbelButtons,"");

    }



    private void send()
    {


        String mail = getMail();
        String orderNumber = orderNumberField.getText().trim();
        String code = supportCodeField.getText().trim();
        String problemMessage = problemArea.getText().trim();
        // Only the language part of the default locale is sent, for example de for a German
        // locale.
        String locale = Locale.getDefault().getLanguage();


        // On invalid input a localized dialog is shown, the field gets focus, and nothing is sent
        // or fired.
        if(!isValidMail(mail))
        {
            String msg = swingFactory.createMessageNew("setup/extras/jdialog[@id='valid_email']/message");
            UMJOptionPane.showMessageDialog(this, msg);
            mailField.requestFocus();
            return ;
        }

        if(!isValidOrderNumber(orderNumber))
        {
            String msg = swingFactory.createMessageNew("setup/extras/jdialog[@id='valid_ordernumber']/message");
            UMJOptionPane.showMessageDialog(this, msg);
            orderNumberField.requestFocus();
            return ;
        }


        // Each placeholder is replaced by a regular expression at its first match only, so each
        // one counts once in the template.
        payload = "" + requestTemplate;

        payload = payload.replaceFirst("\\{app\\}", appName);

        // user input is escaped for XML and quoted so that '$' and '\' are taken literally
        payload = payload.replaceFirst("\\{mail\\}", Matcher.quoteReplacement(escapeXml(mail)));
        payload = payload.replaceFirst("\\{ordernumber\\}", Matcher.quoteReplacement(escapeXml(orderNumber)));
        payload = payload.replaceFirst("\\{supportcode\\}", Matcher.quoteReplacement(escapeXml(code)));
        // A language code consists only of letters, so it needs neither escaping nor quoting.
        payload = payload.replaceFirst("\\{locale\\}", locale);
        payload = payload.replaceFirst("\\{problem\\}", Matcher.quoteReplacement(escapeXml(problemMessage)));



        // Each log file adds a dashed separator, a header with its name, its text and a closing
        // separator. With no files the block stays empty before encoding.
        String logfilesContent = "";
        for (File logFile : logFiles)
        {
            logfilesContent += "\n\n------------------------------------------";
            logfilesContent += "--- " + logFile.getName() + " ---\n";
            logfilesContent += "\n" + FileOperations_HC.readTextFromFile(logFile);
            logfilesContent += "------------------------------------------";
        }

        // The Base64 alphabet contains no '$' or '\', so the encoded block can be inserted without
        // quoting.
        logfilesContent = Base64.encodeBytes(logfilesContent);

        payload = payload.replaceFirst("\\{logfiles\\}", logfilesContent);


        // The whole XML, log block included, is encoded again using the platform's default
        // charset. The result is ASCII, so its character count equals the byte count sent as
        // Content-Length.
        payload = Base64.encodeBytes(payload.getBytes());

        logger.info(String.format("sending %d bytes...", payload.length()));
        System.out.println("String.format(\"sending %d bytes...\", xml.length()) = " + String.format("sending %d bytes...", payload.length()));

        request = new Request();
        request.setUrl(url);
        request.setMethod(Method.POST);
        request.setHeader("Content-Length", payload.length() + "");
        session = new Session(false);
        // This panel receives the session's state and progress changes in propertyChange.
        session.addPropertyChangeListener(this);


        request.setBody(payload);


        // session.execute blocks on this thread, which keeps the UI responsive. A null response is
        // reported as a server error, and exceptions are only logged.
        final Thread t = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    response = session.execute(request);

                    if(response != null)
                    {
                        showResponse();
                    }
                    else
                    {
                       showServerError();
                    }
                }
                catch (Exception e)
                {
                    logger.log(Level.WARNING, "", e);
                }
               
                // This sits outside the try, so it fires on this worker thread after a success, a
                // null response or an exception alike.
                firePropertyChange(afterSendingEvent, false, true);
            }
        };

        // Listeners are told and the form is locked before the thread starts, so state events from
        // the session arrive only after the form shows its sending state.
        firePropertyChange(beforeSendingEvent, false, true);
        setSending(true);
        setStatus(connectingText);
        t.start();

    }

    /**
     * Escapes only '&', '<' and '>', which is enough for element content. For example, "a<b & c"
     * becomes "a&lt;b &amp; c".
     */
    private static String escapeXml(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String getMail()
    {
        return mailField.getText().trim();
    }


    /**
     * Sets the send status.
     *
     * @param msg Status message.
     */
    public void setStatus(String msg)
    {
        busyLabel.setText(msg);
    }


    /**
     * Leaves the sending state and re-enables the form.
     */
    private void cancel()
    {
        if (request != null)
        {

        }
        setSending(false);
    }


    /**
     * Displays the status according to <code>show</code>.
     *
     * @param show If true, show send status and the cancel-button - otherwise show the send-button.
     */
    private void setSending(boolean show)
    {
        if (show)
        {
            sendButton.setText(cancelText);
        }
        else
        {
            sendButton.setText(sendText);
        }

        {
            busyLabel.setVisible(show);
            busyLabel.setBusy(show);
        }


        // While sending, every input field is disabled, so the form cannot be edited during a
        // send.
        supportCodeField.setEnabled(!show);
        mailField.setEnabled(!show);
        orderNumberField.setEnabled(!show);
        problemArea.setEnabled(!show);

    }


    /**
     * Returns the send-button.
     *
     * @return Send button.
     */
    public UMJButton getSendButton()
    {
        return sendButton;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        String prop = evt.getPropertyName();
        if (prop.equals("state"))
        {
            State stateV = (State) evt.getNewValue();
            System.out.println("stateV = " + stateV);
            // DONE is checked on its own, before the chain below, which has no DONE branch.
            // Success therefore both sets the status and unlocks the form.
            if (stateV.equals(State.DONE))
            {
                setStatus("Logfiles successfully sent.");
                setSending(false);
            }
            if (State.CONNECTING == evt.getNewValue())
            {
                setStatus("Connecting...");
            }
            else if (State.SENDING == evt.getNewValue())
            {
                setStatus("Sending data...");
            }
            else if (State.ABORTED == evt.getNewValue())
            {
                System.out.println("aborted");
                setSending(false);
                setStatus("");
            }
            else if (State.FAILED == evt.getNewValue())
            {
                // Unlike ABORTED, FAILED also shows the localized server error dialog.
                System.out.println("failed");
                setSending(false);
                showServerError();
            }
            else if (State.READY == evt.getNewValue())
            {
                System.out.println("ready");
            }
            else if (State.SENT == evt.getNewValue())
            {
                // After SENT, the progress branch stops updating the status, and showProcessing
                // keeps the busy label spinning while the server works.
                sent = true;
                showProcessing("Processing...");
            }
            else if (State.RECEIVING == evt.getNewValue())
            {
            }

        }
        else if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue())
        {
            System.out.println("Loaded");
        }
        else if (evt.getPropertyName().equals("progress"))
        {
            if (!sent)
            {
                // The progress is taken as a fraction: 0.42 gives 42 and the status Sending 42 %
                // ..., because %% prints a literal percent sign. A value of 0 leaves the status
                // unchanged.
                int progress = (int) (session.getProgress() * 100);
                if (progress > 0)
                {
                    setStatus(String.format("Sending %d %% ...", progress));
                }
            }
        }

    }

    public void setMail(String email)
    {
        mailField.setText(email);
    }

    public void setOrderNumber(String orderNumber)
    {
        orderNumberField.setText(orderNumber);
    }

    private void showNoInternetMessage()
    {
        try
        {
            String txt = swingFactory.createMessageNew("setup/extras/message[@id='neeeds_internet']");
            UMJOptionPane.showMessageDialog(this, txt, "", UMJOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * A failure to show the dialog is logged rather than thrown, so the sending thread still goes
     * on to fire afterSendingEvent.
     */
    private void showServerError()
    {
        try
        {
            String txt = swingFactory.createMessageNew("setup/extras/message[@id='server_error']");
            UMJOptionPane.showMessageDialog(this, txt, "", UMJOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, "", e);
        }
    }

    private void showProcessing(String msg)
    {
        busyLabel.setVisible(true);
        busyLabel.setBusy(true);
    }

    private void showResponse()
    {
        try
        {
            SAXBuilder builder = new SAXBuilder();
            // external entities in the server response are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // The reply is read as XML, and the trimmed text of its root element becomes the
            // message; a root holding " Thanks " shows Thanks. Parse errors are logged and no
            // dialog appears.
            Document doc = builder.build(new StringReader(response.getBody()));
            String txt = doc.getRootElement().getTextTrim();

            UMJOptionPane.showMessageDialog(this, txt, "", UMJOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, "", e);
        }
    }

    private boolean isNotEmpty(String text)
    {
        String reg = ".{1,}";
        return text.matches(reg);
    }

    private boolean isValidMail(String mail)
    {
        String reg = ".*@.*";
        // The whole string must match, so any text containing '@' passes, for example a@b or even
        // a lone @, while abc fails.
        return mail.matches(reg);
    }

    /**
     * Order numbers are currently accepted without validation.
     */
    private boolean isValidOrderNumber(String orderNumber)
    {
        return true;
    }

    
    /**
     * A standalone demo that shows the panel in a frame with log.txt, resolved against the working
     * directory, as its only log file. It makes the send button the frame's default button, so
     * Enter starts a send.
     */
    public static void main(String[] args)
    {

        UMJFrame f = new UMJFrame("Test");
        f.setDefaultCloseOperation(UMJFrame.EXIT_ON_CLOSE);
        f.setSize(400, 400);

        SupportPanel sp = new SupportPanel("Test");

        sp.setLogFiles(new File[] {(new File("log.txt"))});
        
        f.add(sp);
        f.getRootPane().setDefaultButton(sp.getSendButton());
        f.pack();
        f.setLocationRelativeTo(null);
        f.setVisible(true);
    }

    public void setLogFiles(File[] logfiles)
    {
        this.logFiles = logfiles;
    }


}
