/*
 * Dialog shown when the server can't be reached, offering quit, standalone mode or reconnect, with
 * an editable server address and a countdown meant to trigger a reconnect automatically. Reconnect
 * switches to a waiting card and starts a background thread. That thread saves the address, opens
 * the database connection, connects over RMI on private-cloud clients, then disposes the dialog
 * and releases a latch. show returns an already visible dialog or builds a new one, and off the
 * event dispatch thread it waits on that latch before returning. Standalone mode switches
 * multi-instance mode off and opens a database connection.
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
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.p.client.ClientException;
import com.solvato.p.client.ClientManager;
import com.solvato.p.client.ClientSettings;
import com.solvato.p.client.connection.CallbackHandler;
import com.solvato.p.client.connection.RemoteCallException;
import com.solvato.remote.api.RemoteFileReceiver;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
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
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

public class ServerConnectionDialog extends UMInfoDialog_AC {
	/**
	 * Names under which the two panels are registered in the card layout.
	 */
	private static final String CARD_ERROR = "card1";
	private static final String CARD_WAITING = "card2";

	public static ServerConnectionDialog instance;
	/**
	 * The most recent dialog created by show; while it is showing, show returns it instead of
	 * opening another.
	 */
	public static ServerConnectionDialog shownDialog;
	/**
	 * Holds a count of one, which only the reconnect thread releases, after it disposes the
	 * dialog.
	 */
	private CountDownLatch readyLatch;
	private Thread reconnectThread;

	private SwingFactory_HC messageFactory;
	private UMJButton quitButton;
	private JPanel headlinePanel;
	private UMJButton reconnectButton;
	private UMJButton standaloneButton;
	private UMJTextField serverAddressField;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JXBusyLabel busyLabel;
	/**
	 * Set by standalone mode, by the reconnect thread or by quit; null until one of them runs.
	 */
	private Connection connection;
	private CountdownBusyLabel countdownIndicator;
	private static Logger LOG = Logger.getLogger(ServerConnectionDialog.class.getName());

	private ServerConnectionDialog() throws HeadlessException {
		initialize();
	}

	private ServerConnectionDialog(Window owner) throws HeadlessException {
		super(owner);
		initialize();
	}

	private ServerConnectionDialog(Frame frame) {
		super(frame);
		initialize();
	}

	public static ServerConnectionDialog show(Frame topFrame) {
		// Only one visible dialog at a time: a second failure while it is open reuses it.
		if (shownDialog != null && shownDialog.isShowing()) {
			return shownDialog;
		}
		shownDialog = new ServerConnectionDialog(topFrame);
		shownDialog.setVisible(true);

		try {
			shownDialog.awaitReady();
		} catch (InterruptedException e1) {
			LOG.log(Level.WARNING, "", e1);
		}

		return shownDialog;
	}

	private void initialize() {
		readyLatch = new CountDownLatch(1);
		// buildLayout must run before resetCountdown, because createErrorPanel creates the
		// countdown label. pack comes before centring so that the final size is used.
		buildLayout();
		showErrorCard();
		pack();
		setLocationRelativeTo(null);
		// Starts the countdown at its default of ten seconds.
		countdownIndicator.resetCountdown();
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void ok() {
		
	}

	public void showErrorCard() {
		cardLayout.show(cardPanel, CARD_ERROR);
	}

	public void showWaiting(String s) {
		busyLabel.setText(s);
		busyLabel.setBusy(true);
		cardLayout.show(cardPanel, CARD_WAITING);
	}

	private void buildLayout() {
		messageFactory = UMSwingFactory_HC.getInstance();
		String title = messageFactory
				.createMessageNew("errors/jdialog[@id='no_server_connection_warning']/title");

		setTitle(title);

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setOpaque(false);

		cardPanel.add(createErrorPanel(), CARD_ERROR);
		cardPanel.add(createWaitingPanel(), CARD_WAITING);

		// quit button
		quitButton = new UMJButton("Quit SolvaTo");
		messageFactory
				.updateJButtonNew(
						quitButton,
						"errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='close']");
		quitButton.setOpaque(false);
		quitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				quitApplication();
			}
		});

		// retry button
		reconnectButton = new UMJButton("Reconnect");
		messageFactory
				.updateJButtonNew(
						reconnectButton,
						"errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='reconnect']");
		reconnectButton.setOpaque(false);
		reconnectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reconnect();
			}
		});

		// standalone button
		standaloneButton = new UMJButton("Use Standalone Mode");
		messageFactory
				.updateJButtonNew(
						standaloneButton,
						"errors/jdialog[@id='no_server_connection_warning']/jbutton[@id='use_in_standalone_mode']");
		standaloneButton.setOpaque(false);
		standaloneButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				useStandaloneMode();
			}
		});

		JXPanel buttonPanel = createEmptyButtonPanel();

		buttonPanel.add(quitButton, "");
		buttonPanel.add(standaloneButton, "");
		buttonPanel.add(reconnectButton, "");

		showMainPanel(cardPanel, buttonPanel, reconnectButton);
	}

	public void setReconnectEnabled(boolean enable) {
		reconnectButton.setEnabled(enable);
	}

	public void setQuitEnabled(boolean enable) {
		quitButton.setEnabled(enable);
	}

	public void setStandaloneEnabled(boolean enable) {
		standaloneButton.setEnabled(enable);
	}

	private void useStandaloneMode() {
		countdownIndicator.setBusy(false);
		SystemPreferences.getInstance().fa_setMultiInstanceMode(false);
		connection = UMDatabase.getInstance().openConnection();
	}

	private void reconnect() {
		countdownIndicator.setBusy(false);
		showWaiting(messageFactory
				.createMessageNew("errors/jdialog[@id='no_server_connection_warning']/message[@id='connecting_to_server']"));

		// This runs on the event dispatch thread from the button, so joining an earlier attempt
		// can hold up the UI for up to five seconds. After the timeout a new thread starts anyway.
		if (reconnectThread != null) {
			try {
				LOG.info("interrupting reconnectThread");
				reconnectThread.interrupt();
				reconnectThread.join(5000);
			} catch (InterruptedException e) {
				LOG.log(Level.WARNING, "", e);
				LOG.info("reconnectThread interrupted");
			}
		}

		reconnectThread = new Thread("SolvaTo Reconnect Thread") {
			@Override
			public void run() {
				// The trimmed address from the field is stored before the database connection is
				// opened.
				SystemPreferences.getInstance().fa_setServerAddress(ServerConnectionDialog.this.getServerAddress());
				connection = UMDatabase.getInstance().openConnection();
				// The RMI step runs only on a multi-instance client that is not the server, and
				// only for the private cloud or its demo.
				if (SystemPreferences.getInstance().fa_isMultiInstanceMode() &&
						!SystemPreferences.getInstance().fa_isServerInstance() &&
						(NativeAudioPlayer.isPrivateCloud() || NativeAudioPlayer.isPrivateCloudDemo())) {
					// on a multi instance client, connect to the server via RMI
					LOG.info("Connecting to server via RMI...");
					try {
						ClientManager.getInstance().getConnection().connect2(getServerAddress(),
								ClientSettings.getInstance().getCurrentPort());
						RemoteFileReceiver session = ClientManager.getInstance().getConnection()
								.registerCallback(new CallbackHandler());
						LOG.info("Successfully connected to server via RMI. session: " + session);
					} catch (RemoteCallException e) {
						LOG.log(Level.WARNING, "", e);
					} catch (ClientException e) {
						LOG.log(Level.WARNING, "", e);
					} catch (Throwable e) {
						LOG.log(Level.WARNING, "", e);
					}
				}

				// Because the dialog is disposed first, callers waiting in show resume only after
				// it is gone.
				ServerConnectionDialog.this.dispose();
				readyLatch.countDown();
			}
		};
		reconnectThread.start();
	}

	private JPanel createWaitingPanel() {
		// Push on both sides of the single column and row centres the busy label in the card.
		JPanel p = new JPanel(new MyMigLayout("", "push[]push", "push[]push"));
		p.setOpaque(false);

		// A 24x24 spinner with 20-point text; the text comes from showWaiting.
		busyLabel = new JXBusyLabel(new Dimension(24, 24));
		busyLabel.setFont(busyLabel.getFont().deriveFont(20f));

		p.add(busyLabel, "center");

		return p;

	}

	private JPanel createErrorPanel() {
		headlinePanel = new JPanel();
		headlinePanel.setOpaque(false);
		JEditorPane headline = new JEditorPane();
		headline.setEditable(false);
		headline.setOpaque(false);
		headline.setContentType("text/html");
		headline.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only activated links open the browser; entered and exited events are ignored.
				if (e.getEventType().equals(
						HyperlinkEvent.EventType.ACTIVATED)) {
					Native_HC.openURLInBrowser(e.getURL());
				}
			}
		});

		String htmlHeadline = messageFactory
				.createMessageNew("errors/jdialog[@id='no_server_connection_warning']/message[@id='could_not_connect']");
		htmlHeadline = UMUIManager.getInstance().wrapHtmlWithStyles(
				htmlHeadline);
		// The localized message is a format string whose %s receives the currently stored server
		// address.
		htmlHeadline = String.format(htmlHeadline,
				SystemPreferences.getInstance().fa_getServerAddress());

		headline.setText(htmlHeadline);

		// Pre-filled with the stored address; its trimmed text becomes the new address on
		// reconnect.
		serverAddressField = new UMJTextField(
				SystemPreferences.getInstance().fa_getServerAddress(), "IP");

		countdownIndicator = new CountdownBusyLabel(new Dimension(32, 32));
		countdownIndicator.countdownFinishedCallback = new Runnable() {
			@Override
			public void run() {
				// Goes through the button, so disabling reconnect also suppresses the automatic
				// retry. Skipped once a reconnect has already been started.
				if (reconnectThread == null) {
					reconnectButton.doClick();
				}
			}
		};
		UMJLabel l_retry = new UMJLabel();
		messageFactory
				.updateJLabelNew(
						l_retry,
						"errors/jdialog[@id='no_server_connection_warning']/jlabel[@id='automatic_connection_retry']");
		JPanel countdownPanel = new JPanel(new MyMigLayout("ins 0", "[][]push",
				"[]"));
		countdownPanel.add(countdownIndicator, "");
		countdownPanel.add(l_retry, "");

		// Stacks the headline, the address field and the countdown row vertically, with the
		// remaining height pushed below them.
		headlinePanel.setLayout(new MyMigLayout("flowy,fill","[grow,fill]","[][][]push")); 
		headlinePanel.add(headline, "w :400:, grow");
		headlinePanel.add(serverAddressField, "w 20:100:200");
		headlinePanel.add(countdownPanel, "gaptop 10");

		return headlinePanel;
	}

	public void closeDialog() {
		dispose();
	}

	private void quitApplication() {
		StartSolvato.getInstance().closeSolvaTo(false);
		connection = UMDatabase.getInstance().getConnection();
	}

	public String getServerAddress() {
		return serverAddressField.getText().trim();
	}

	public void awaitReady() throws InterruptedException {
		// Waiting on the event dispatch thread would freeze the dialog whose button starts the
		// thread that releases the latch, so there it returns at once.
		if (!SwingUtilities.isEventDispatchThread()) {
			readyLatch.await();
		}
	}

	public Connection getConnection() {
		return connection;
	}
}
