/*
 * Shows a support form in which the user enters an e-mail address, a support code and a problem
 * description, and sends them with the application's log files to a log service over HTTP. The
 * Send button's listener checks the input and fills an XML template with the escaped field values
 * and the Base64-encoded log text. It then Base64-encodes the whole document and posts it
 * asynchronously. The response handlers run on the Swing event thread, show the outcome in a
 * dialog and call setSending(false). The button's caption is the only state that decides whether a
 * click sends or cancels.
 */
package com.solvato.options;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.util.Base64;
import com.solvato.network.NetworkConfig;
import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;

public class UMSupportPanel extends JXPanel {

	final private UMJTextField tfMail;
	final private UMJTextField tfCode;
	final private UMJTextField tfOrderNumber;

	final private UMJTextArea taProblemMessage;
	/**
	 * The URL is resolved once, when the panel is built, from the locale current at that time.
	 */
	private final String urlStr = NetworkConfig.getInstance().getUrl("logservice", SystemPreferences.getInstance().getLocale());
	public final UMJButton bSend;
	final private JXBusyLabel lProgress;
	final private static Logger logger = Logger.getLogger(UMSupportPanel.class.getName());

	/**
	 * Overwritten on every send; by the time it is posted it holds the Base64 form of the whole
	 * XML request.
	 */
	private String xml;
	/**
	 * These captions are static, so the constructor's localized texts overwrite them for every
	 * instance. The listener compares the button text with them, so they must stay equal to what
	 * setSending writes.
	 */
	private static String cancelButtonText = "Cancel";
	private static String sendButtonText = "Send Logfiles...";

	final private transient SwingFactory_HC messages = SwingFactory_HC
			.getInstance();
	private static String connectingText = "Connecting to server...";
	
	public UMSupportPanel() {
		setOpaque(false);

		this.sendButtonText = this.messages.createMessageNew("setup/extras/jbutton[@id='send']/text");
		this.cancelButtonText = this.messages.createMessageNew("general/jbutton[@id='cancel']/text");
		this.connectingText = this.messages.createMessageNew("setup/extras/message[@id='connecting']");
		
		UMJLabel lHeadline = new UMJLabel("Support");
		lHeadline.setFont(lHeadline.getFont().deriveFont(20f));

		UMJLabel taIntroduction = new UMJLabel();
		messages.updateJLabelNew(taIntroduction,
				"setup/extras/jlabel[@id='introduction']");
		taIntroduction.setFont(taIntroduction.getFont().deriveFont(12f));
		taIntroduction.setOpaque(false);
		taIntroduction.setLineWrap(true);
		
		UMJLabel lMail = new UMJLabel("E-Mail");
		messages.updateJLabelNew(lMail, "setup/extras/jlabel[@id='email']");
		tfMail = new UMJTextField();
		tfMail.setShowResetButton(true);
		messages.updateJTextFieldNew(tfMail,
				"setup/extras/jtextfield[@id='email']");

		UMJLabel lOrderNumber = new UMJLabel("Order Number");
		messages.updateJLabelNew(lOrderNumber, "setup/extras/jlabel[@id='ordernumber']");
		tfOrderNumber = new UMJTextField();
		tfOrderNumber.setEditable(false);
		tfOrderNumber.setShowResetButton(true);
		messages.updateJTextFieldNew(tfOrderNumber, "setup/extras/jtextfield[@id='ordernumber']");

		UMJLabel lCode = new UMJLabel("Support Code");// Supportcode
		messages.updateJLabelNew(lCode, "setup/extras/jlabel[@id='supportcode']");
		tfCode = new UMJTextField();
		tfCode.setShowResetButton(true);
		messages.updateJTextFieldNew(tfCode,
				"setup/extras/jtextfield[@id='supportcode']");
		
		UMJLabel lProblem = new UMJLabel("Problem");
		messages.updateJLabelNew(lProblem, "setup/extras/jlabel[@id='problem']");
		taProblemMessage = new UMJTextArea();
		taProblemMessage.setEditable(true);
		
		lProgress = new JXBusyLabel();
		lProgress.setVisible(false);
		lProgress.setBusy(false);
		bSend = new UMJButton(this.sendButtonText);
		// The action depends on the current caption: the send caption starts a request, and the
		// cancel caption only calls setSending(false).
		bSend.addActionListener(e -> {
			String action = bSend.getText();
			if (action.equals(this.sendButtonText)) {
				final String strMail = this.tfMail.getText().trim();
				final String strOrdernumber = this.tfOrderNumber.getText().trim();
				final String strPurchaseId = String.valueOf(SystemPreferences.getInstance().getPurchaseID());
				final String strCode = this.tfCode.getText().trim();
				final String strProblem = this.taProblemMessage.getText().trim();
				final String strLanguage = SystemPreferences.getInstance().getLocale().getLanguage();

				// Any text containing '@' passes, for example "a@". Empty input or "abc" shows the
				// dialog and returns focus to the field.
				if (!strMail.matches(".*@.*")) {
					UMJOptionPane.showMessageDialog(this,
							messages.createMessageNew("setup/extras/jdialog[@id='valid_email']/message"));
					tfMail.requestFocus();
				} else if (strCode.matches(".{1,}")) {

					this.xml = "<request><mail>{mail}</mail><ordernumber>{ordernumber}</ordernumber><supportcode>{supportcode}</supportcode><locale>{locale}</locale><problem>{problem}</problem><logfiles>{logfiles}</logfiles></request>";

					this.xml = this.xml.replace("{mail}", escapeXml(strMail));
					// The ordernumber element is filled from the purchase ID stored in the
					// preferences, not from the order number field.
					this.xml = this.xml.replace("{ordernumber}", escapeXml(strPurchaseId));
					this.xml = this.xml.replace("{supportcode}", escapeXml(strCode));
					this.xml = this.xml.replace("{locale}", escapeXml(strLanguage));
					this.xml = this.xml.replace("{problem}", escapeXml(strProblem));

					final String logContent;

					// Each log file is wrapped in dashed separators and its file name, in the
					// order UMLogger.getLogfiles returns them.
					StringBuilder log = new StringBuilder();
					for (File file : UMLogger.getLogfiles()) {
						log.append("\n\n------------------------------------------");
						log.append("--- ").append(file.getName()).append(" ---\n");
						log.append("\n").append(FileOperations_HC.readTextFromFile(file));
						log.append("------------------------------------------");
					}

					logContent = log.toString();
					// The log text is Base64-encoded on its own, so it needs no XML escaping. The
					// Base64 alphabet contains no '<' or '&'.
					String encodedLogContent = Base64.encodeBytes(logContent);

					this.xml = this.xml.replace("{logfiles}", encodedLogContent);
					// getBytes() without a charset uses the platform default. The posted body is
					// this Base64 text.
					this.xml = Base64.encodeBytes(this.xml.getBytes());

					URI uri = parseUrl(this.urlStr);
					HttpClient httpClient = HttpClient.newHttpClient();
					HttpRequest httpRequest = HttpRequest.newBuilder().uri(uri).
							header("Content-Type", "application/xml")
							.POST(HttpRequest.BodyPublishers.ofString(this.xml))
							.build();

					// sendAsync returns at once; the listener continues and the handlers below run
					// later.
					CompletableFuture<HttpResponse<String>> future =
							httpClient.sendAsync(httpRequest, HttpResponse.BodyHandlers.ofString());

					// The empty stage runs on the event thread through invokeLater, so thenAccept
					// and exceptionally run there too and may touch Swing components. This
					// listener is still holding the event thread, so setSending(true) further down
					// always runs before either handler.
					future
					.whenCompleteAsync((r, t) -> { }, SwingUtilities::invokeLater)
					.thenAccept(response -> {
						int statusCode = response.statusCode();
						String responseBody = response.body();
						setSending(false);
						// Only status 200 counts as success; any other code, such as 204 or 500,
						// is logged and shown as a server error.
						if (statusCode == 200) {
							logger.info(() -> "successfully sent logfiles to support " + responseBody);
							try {
								UMJOptionPane.showMessageDialog(this,
										messages.createMessageNew(
												"setup/extras/message[@id='send_success_logfiles']"), "", -1, 1);
							}catch (Exception ex) {
								logger.log(Level.WARNING, "", ex);
							}
						}else {
							String errorMsg = String.format("logfile Service request error: code: %d", statusCode);
							logger.severe(errorMsg);
							try {
							UMJOptionPane.showMessageDialog(this,
									messages.createMessageNew(
											"setup/extras/message[@id='server_error']"), "", -1, 0);
						} catch (Exception ex) {
								logger.log(Level.WARNING, "", ex);
							}
						}
					})
					.exceptionally(throwable -> {
						// Failures from the request, or from the thenAccept step, arrive wrapped
						// in a CompletionException. Its message includes the cause's class name,
						// so a refused or absent connection matches "ConnectException". Any other
						// failure is only logged, with no dialog.
						if (throwable instanceof CompletionException && throwable.getMessage().contains("ConnectException")) {
							logger.warning("needs an internet connection to send the logfiles");
							try {
								UMJOptionPane.showMessageDialog(this,
										messages.createMessageNew(
												"setup/extras/message[@id='needs_internet']"), "", -1, 0);
							} catch (Exception ex) {
								logger.log(Level.WARNING, "", ex);
							}
						} else {
							logger.severe("HTTP request error: " + throwable.getMessage());
						}
						// Every failure path restores the form, as the success path does at 157.
						setSending(false);
						return null;
					});

					// Switches the button to its cancel caption and disables the inputs while the
					// request is pending.
					setSending(true);
					lProgress.setVisible(true);
					lProgress.setBusy(true);
					lProgress.setText(connectingText);

				} else {
					// Reached when the trimmed support code is empty, because ".{1,}" needs at
					// least one character.
					UMJOptionPane.showMessageDialog(this,
							messages.createMessageNew("setup/extras/jdialog[@id='valid_supportcode']/message"));
					tfCode.requestFocus();
				}
			} else if (action.equals(cancelButtonText)) {
				setSending(false);
			}
		});
		
		JPanel panelButtons = new JPanel(new MyMigLayout("insets 0 0 0 0", "", ""));
		panelButtons.setOpaque(false);
		panelButtons.add(bSend, "");
		panelButtons.add(lProgress, "");

		// flowy stacks each added component vertically in the single growing column.
		setLayout(new MyMigLayout(" flowy, width 400:400:, hmin 30",
				// columns
				"[grow,fill]",
				// rows
				"[][][][][][][grow,fill][]"));

		add(taIntroduction, "gapbottom 20,grow 0");

		add(lMail, "");
		add(tfMail, "gapbottom 5");

		add(lCode, "");
		add(tfCode, "");
		
		add(lProblem, "");
		add(new UMJScrollPane(taProblemMessage), "gapbottom 5 , h pref:30%:, wmin 200, grow");
		
		add(panelButtons, "");

	}
	
	/**
	 * Switches the form between its sending and idle states: sets the button caption, shows or
	 * hides the busy label, and disables or enables the input fields. The caption it sets is what
	 * the Send listener reads on the next click.
	 */
	private void setSending(boolean sending) {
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
	 * Logs a warning and returns null when the configured URL is not valid URI syntax.
	 */
	private static URI parseUrl(String url) {
		try {
			return new URI(url);
		}catch (URISyntaxException e) {
			logger.warning("keine g\u00fcltige URL f\u00fcr Log Service");
			return null;
		}
	}

	// escapes user input before it is put into the request XML
	private static String escapeXml(String text) {
		// A null value becomes an empty element rather than the text "null".
		if (text == null) {
			return "";
		}
		// '&' is replaced first so the entities added by the later replacements are not escaped
		// again. For example, "a<b" becomes "a&lt;b"; replacing '&' last would turn it into
		// "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
