/*
 * Shows the lost-server dialog, where the user can quit, switch to standalone mode or reconnect,
 * and reconnects on its own after a countdown. Two cards share the content panel: card1 holds the
 * HTML headline, the editable server address and the countdown, and card2 holds a busy label shown
 * while a ReconnectThread runs. The latch field ties the dialog to its caller: showDialog waits on
 * it off the event dispatch thread, and the standalone button or the end of ReconnectThread counts
 * it down. The connection field receives the database connection opened by whichever path ran
 * last.
 */
package com.solvato.connection;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.jdesktop.swingx.JXPanel;

public class ConnectionRetryDialog extends UMInfoDialog_AC {

    /**
     * Holds the most recent dialog; showDialog reuses it only while it is still showing, and
     * otherwise a fresh one replaces it.
     */
    private static ConnectionRetryDialog instance;
    private UMJButton closeButton;
    private javax.swing.JPanel panel;
    UMJButton reconnectButton;
    private UMJButton standaloneButton;
    private UMJTextField ipTextField;
    javax.swing.JPanel contentPanel;
    java.awt.CardLayout cardLayout;
    org.jdesktop.swingx.JXBusyLabel taskLabel;
    CountdownBusyLabel countdownProgress;
    /**
     * Created with a count of one for each dialog, so a single countDown releases every thread
     * waiting in showDialog.
     */
    CountDownLatch latch;
    SwingFactory_HC swingFactory;
    /**
     * Holds the worker from the last reconnect click, or null before the first click; a new click
     * interrupts it before starting another.
     */
    Thread reconnectThread;
    public Connection connection;

    static Logger logger = Logger.getLogger(ConnectionRetryDialog.class.getName());

    private ConnectionRetryDialog() throws java.awt.HeadlessException {
        super();
        initialize();
    }

    private ConnectionRetryDialog(java.awt.Frame parent) {
        super(parent);
        initialize();
    }

    public static ConnectionRetryDialog showDialog(java.awt.Frame topFrame) {
        // A second retry request while the dialog is up returns the same instance instead of
        // stacking dialogs; a hidden or disposed dialog is replaced.
        if (instance != null && instance.isShowing()) {
            return instance;
        }
        instance = new ConnectionRetryDialog(topFrame);
        instance.setVisible(true);
        try {
            // Waiting on the event dispatch thread would freeze the buttons that count the latch
            // down, so only other threads block here.
            if (!SwingUtilities.isEventDispatchThread())
                instance.latch.await();
        } catch (InterruptedException ex) {
            // An interrupt ends the wait early and returns the instance even though no choice has
            // been made yet.
            logger.log(Level.WARNING, "", ex);
        }
        return instance;
    }

    private void initialize() {
        latch = new CountDownLatch(1);
        buildDialog();
        showMainCard();
        pack();
        setLocationRelativeTo(null);
        // resetCountdown sets ten seconds and starts the one-second timer after all components
        // exist; when it reaches zero, the callback set in createMainPanel may click reconnect.
        countdownProgress.resetCountdown();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void ok() {
    }

    private void showMainCard() {
        cardLayout.show(contentPanel, "card1");
    }

    private void buildDialog() {
        swingFactory = UMSwingFactory_HC.getInstance();
        // Titles, labels and messages are looked up by path expression under the
        // no_server_connection_warning dialog entry.
        final String title = swingFactory.createMessageNew(
                "errors/jdialog[@id='no_server_connection_warning']/title");
        setTitle(title);
        cardLayout = new java.awt.CardLayout();
        contentPanel = new javax.swing.JPanel(cardLayout);
        contentPanel.setOpaque(false);
        // The names card1 and card2 must match the names passed to cardLayout.show in showMainCard
        // and in the reconnect handler.
        contentPanel.add(createMainPanel(), "card1");
        contentPanel.add(createRetryPanel(), "card2");

        closeButton = new UMJButton("Quit SolvaTo");
        swingFactory.updateJButtonNew(closeButton, "errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='close']");
        closeButton.setOpaque(false);
        closeButton.addActionListener(new ActionListener() {

            private ConnectionRetryDialog dialog = ConnectionRetryDialog.this;

            @Override
            public final void actionPerformed(ActionEvent e) {
                StartSolvato.getInstance().closeSolvaTo(false);
                dialog.connection = UMDatabase.getInstance().getConnection();
            }
        });

        reconnectButton = new UMJButton("Reconnect");
        swingFactory.updateJButtonNew(reconnectButton, "errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='reconnect']");
        reconnectButton.setOpaque(false);
        // Stops the countdown animation and switches to "card2", so the countdown cannot click
        // again, and replaces any running reconnect attempt with a new one.
        reconnectButton.addActionListener(new ActionListener() {

            private ConnectionRetryDialog dialog = ConnectionRetryDialog.this;

            @Override
            public final void actionPerformed(ActionEvent e) {
                dialog.countdownProgress.setBusy(false);
                var description = dialog.swingFactory.createMessageNew(
                        "errors/jdialog[@id='no_server_connection_warning']/message[@id='connecting_to_server']");
                dialog.taskLabel.setText(description);
                dialog.taskLabel.setBusy(true);
                dialog.cardLayout.show(dialog.contentPanel, "card2");
                // The previous worker is interrupted and awaited for at most 5 * 1000 = 5000 ms.
                // This wait runs on the event dispatch thread, and if the worker has not ended by
                // then, the new one starts anyway.
                if (dialog.reconnectThread != null) {
                    try {
                        logger.info("interrupting reconnectThread");
                        dialog.reconnectThread.interrupt();
                        dialog.reconnectThread.join(5 * 1000);
                    } catch (InterruptedException e1) {
                        logger.log(Level.WARNING, "", e1);
                        logger.info("reconnectThread interrupted");
                    }
                }
                // The worker reads the address field, opens the connection, then disposes the
                // dialog and counts down the latch.
                dialog.reconnectThread = new ReconnectThread(dialog, "SolvaTo Reconnect Thread");
                dialog.reconnectThread.start();
            }
        });

        standaloneButton = new UMJButton("Use Standalone Mode");
        swingFactory.updateJButtonNew(standaloneButton, "errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='use_in_standalone_mode']");
        standaloneButton.setOpaque(false);
        standaloneButton.addActionListener(new ActionListener() {

            private ConnectionRetryDialog dialog = ConnectionRetryDialog.this;

            @Override
            public final void actionPerformed(ActionEvent e) {
                // The countdown animation is stopped here too. The dialog is closed below, so the
                // automatic reconnect does not fire after choosing standalone mode.
                dialog.countdownProgress.setBusy(false);
                // Leaving multi-instance mode is stored before the database connection is opened,
                // and the dialog hands that connection back through its connection field.
                SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
                dialog.connection = UMDatabase.getInstance().openConnection();
                // Counting down releases the waiter in showDialog before the dialog is disposed;
                // ReconnectThread does the same two steps in the opposite order.
                dialog.latch.countDown();
                dialog.dispose();
            }
        });

        // The buttons are laid out left to right as close, standalone and reconnect; reconnect is
        // also passed to showMainPanel.
        JXPanel buttonPanel = createEmptyButtonPanel();
        buttonPanel.add(closeButton, "");
        buttonPanel.add(standaloneButton, "");
        buttonPanel.add(reconnectButton, "");

        showMainPanel(contentPanel, buttonPanel, reconnectButton);
    }

    private JPanel createRetryPanel() {
        JPanel p = new JPanel(new MyMigLayout("", "push[]push", "push[]push"));
        p.setOpaque(false);
        // A 24x24 spinner whose 20-point font shows the connecting message in card2.
        taskLabel = new org.jdesktop.swingx.JXBusyLabel(new java.awt.Dimension(24, 24));
        taskLabel.setFont(taskLabel.getFont().deriveFont(20f));
        p.add(taskLabel, "center");
        return p;
    }

    private javax.swing.JPanel createMainPanel() {
        panel = new javax.swing.JPanel();
        panel.setOpaque(false);

        JEditorPane headline = new JEditorPane();
        headline.putClientProperty("Aqua.useFocusRing", Boolean.FALSE);
        // The appearance is read from the pane before the HTML is built, so the page matches a
        // light or dark skin.
        boolean isdark = UMUIManager.isDarkAppearance(headline);
        headline.setEditable(false);
        headline.setOpaque(false);
        headline.setContentType("text/html");
        headline.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            @Override
            public final void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED events, which are clicks, open the link; hover enter and exit
                // events are ignored.
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                    Native_HC.openURLInBrowser(e.getURL());
                }
            }
        });
        String htmlHeadline = swingFactory.createMessageNew(
                "errors/jdialog[@id='no_server_connection_warning']/message[@id='could_not_connect']");
        htmlHeadline = UMUIManager.getInstance().buildHtmlPage(isdark, htmlHeadline);
        // Formatting runs after the HTML wrap, so the whole page is the format string: its
        // placeholder receives the server address, and any other percent sign in it is read as a
        // format specifier.
        htmlHeadline = String.format(htmlHeadline, SystemPreferences.getInstance().fa_getServerAddress());
        headline.setText(htmlHeadline);

        // The field is prefilled with the stored address, and ReconnectThread reads it back
        // trimmed and saves it.
        ipTextField = new UMJTextField(SystemPreferences.getInstance().fa_getServerAddress(), "IP");
        countdownProgress = new CountdownBusyLabel(new Dimension(32, 32));
        countdownProgress.countdownFinishedCallback = new Runnable() {

            private ConnectionRetryDialog dialog = ConnectionRetryDialog.this;

            @Override
            public final void run() {
                // Timer callbacks run on the event dispatch thread, so the click goes through the
                // same handler as a manual reconnect. It only clicks while "card1" is still showing.
                if (dialog.panel.isShowing()) {
                    dialog.reconnectButton.doClick();
                }
            }
        };
        final UMJLabel retryLabel = new UMJLabel();
        swingFactory.updateJLabelNew(retryLabel, "errors/jdialog[@id='no_server_connection_warning']/jlabel[@id='automatic_connection_retry']");

        JPanel countdownPanel = new JPanel(new MyMigLayout("ins 0", "[][]push", "[]"));
        countdownPanel.add(countdownProgress, "");
        countdownPanel.add(retryLabel, "");

        // Stacks the parts vertically: the headline with a preferred width of 400, the address
        // field sized 20 min, 100 preferred and 200 max, then the countdown row 10 pixels lower.
        panel.setLayout(new MyMigLayout("flowy,fill", "[grow,fill]", "[][][]push"));
        panel.add(headline, "w :400:, grow");
        panel.add(ipTextField, "w 20:100:200");
        panel.add(countdownPanel, "gaptop 10");
        return panel;
    }

    public final String getServerAddress() {
        // Trims the text so spaces typed around the address are not saved to the preferences;
        // ReconnectThread calls this from its worker thread.
        return ipTextField.getText().trim();
    }
}
