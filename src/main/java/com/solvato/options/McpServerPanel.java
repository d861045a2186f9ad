/*
 * Settings panel that switches the embedded MCP server on and off and shows what a client needs to
 * connect: the endpoint URL, the bearer token and ready-made client configuration. A four-state
 * OnOffStates machine drives the toggle button. Starts and stops go through UMMcpServerManager's
 * threaded calls, whose callbacks return to the Swing thread and end in showActivated or
 * showDeactivated. Those two methods settle the button, store the enabled flag in
 * SystemPreferences and refresh the URL and config text. refreshState, run at the end of
 * construction, syncs the panel with preferences and with any server already running.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProgressButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

/**
 * Panel to enable/disable the embedded MCP server and to share the
 * URL + Bearer token.
 */
public class McpServerPanel extends JPanel {

	@SuppressWarnings("deprecation")
	private final ProgressButton bOnOff;
	@SuppressWarnings("deprecation")
	private final UMJTextField tfUrl;
	@SuppressWarnings("deprecation")
	private final UMJTextField tfToken;
	@SuppressWarnings("deprecation")
	private final UMJCheckBox cbLogShare;
	@SuppressWarnings("deprecation")
	private final UMJTextArea taConfig;

	/**
	 * Current phase of the toggle: clicks act only in DEACTIVATED or ACTIVATED, and the two
	 * transitional states last while a start or stop is in flight.
	 */
	private OnOffStates onOffState = OnOffStates.STATE_DEACTIVATED;

	@SuppressWarnings("deprecation")
	public McpServerPanel() {
		setOpaque(false);

		bOnOff = new ProgressButton("Enable");
		bOnOff.setText(OnOffStates.STATE_DEACTIVATED.getMessage());
		// The button is disabled during a transition, so a second click cannot launch a competing
		// start or stop, and showActivated or showDeactivated re-enables it; a click in a
		// transitional state only clears the progress indicator.
		bOnOff.addActionListener(e -> {
			bOnOff.showProgress(true);
			if (onOffState == OnOffStates.STATE_DEACTIVATED) {
				bOnOff.setText(OnOffStates.STATE_ACTIVATING.getMessage());
				onOffState = OnOffStates.STATE_ACTIVATING;
				bOnOff.setEnabled(false);
				// Persist settings before starting the server.
				saveSettings();
				// The completion callback goes back through invokeLater because Swing components
				// may only be touched on the event thread.
				com.solvato.mcp.UMMcpServerManager.getInstance().startThreaded(() ->
						com.solvato.util.UMSwingUtilities.invokeLater(this::showActivated));
			} else if (onOffState == OnOffStates.STATE_ACTIVATED) {
				bOnOff.setText(OnOffStates.STATE_DEACTIVATING.getMessage());
				onOffState = OnOffStates.STATE_DEACTIVATING;
				bOnOff.setEnabled(false);
				com.solvato.mcp.UMMcpServerManager.getInstance().stopThreaded(() ->
						com.solvato.util.UMSwingUtilities.invokeLater(this::showDeactivated));
			} else {
				bOnOff.showProgress(false);
			}
		});

		UMJLabel lDescription = new UMJLabel(getLocalizedMessage("jlabel[@id='description']/text"));
		lDescription.setLineWrap(true);

		UMJLabel lUrl = new UMJLabel(getLocalizedMessage("jlabel[@id='url']/text"));
		UMJLabel lToken = new UMJLabel(getLocalizedMessage("jlabel[@id='token']/text"));
		UMJLabel lConfig = new UMJLabel(getLocalizedMessage("jlabel[@id='config']/text"));

		tfUrl = new UMJTextField();
		tfUrl.setEditable(false);
		tfToken = new UMJTextField();
		tfToken.setEditable(false);

		cbLogShare = new UMJCheckBox(getLocalizedMessage("jcheckbox[@id='log_share']/label"));
		cbLogShare.setOpaque(false);

		taConfig = new UMJTextArea();
		taConfig.setEditable(false);
		taConfig.setLineWrap(true);
		taConfig.setWrapStyleWord(false);
		taConfig.setRows(6);
		taConfig.setFont(new Font("Monospaced", Font.PLAIN, 11));
		var spConfig = new javax.swing.JScrollPane(taConfig);
		spConfig.setOpaque(false);

		// Copy buttons take suppliers, so they copy the text present at click time rather than at
		// construction.
		JButton bCopyUrl = createCopyButton(tfUrl::getText);
		JButton bCopyToken = createCopyButton(tfToken::getText);
		JButton bCopyConfig = createCopyButton(taConfig::getText);
		JButton bNewToken = new JButton(getLocalizedMessage("jbutton[@id='new_token']/label"));
		// Stores a fresh token and then reads it back through ensureToken, so the field shows the
		// token the manager will use.
		bNewToken.addActionListener(e -> {
			com.solvato.preferences.SystemPreferences.getInstance().setMcpToken(
					com.solvato.mcp.UMMcpAuth.generateToken());
			tfToken.setText(com.solvato.mcp.UMMcpServerManager.ensureToken());
			updateUrlAndConfig();
			// Restart a running server with the new token.
			if (com.solvato.mcp.UMMcpServerManager.getInstance().isStarted()) {
				bOnOff.showProgress(true);
				bOnOff.setEnabled(false);
				// Stop and start are chained through callbacks, so the restart begins only after
				// the stop completes. onOffState stays ACTIVATED throughout, and showActivated
				// either confirms it or reverts to deactivated.
				com.solvato.mcp.UMMcpServerManager.getInstance()
						.stopThreaded(() -> com.solvato.mcp.UMMcpServerManager.getInstance()
								.startThreaded(() -> com.solvato.util.UMSwingUtilities.invokeLater(this::showActivated)));
			}
		});

		JXPanel box = new JXPanel(new MyMigLayout("ins 0,flowy,fill", "[fill,grow]", "[]0!"));
		box.setOpaque(false);
		box.setBorder(UMBorderFactory.createTitledBorder(getLocalizedMessage("jlabel[@id='mcp_server']/text"), box));

		box.add(lDescription, "grow,gapbottom 10");
		box.add(bOnOff, "grow 0,gapbottom 10");
		box.add(lUrl, "grow");
		box.add(createFieldRow(tfUrl, bCopyUrl), "grow,gapbottom 10");
		box.add(lToken, "grow");
		box.add(createFieldRow(tfToken, bCopyToken, bNewToken), "grow,gapbottom 10");
		box.add(cbLogShare, "grow,gapbottom 10");
		box.add(lConfig, "grow");
		box.add(spConfig, "grow,gapbottom 4");
		box.add(bCopyConfig, "grow 0");

		// Centres the box both ways, with a minimum width of 560 pixels.
		setLayout(new MyMigLayout("ins 0", "push[560::,fill]push", "push[center]push"));
		add(box, "center, top");

		refreshState();
	}

	/**
	 * Builds a column spec of one growing field column plus one column per button, separated by
	 * 4-pixel gaps; with two buttons it is "[fill,grow]4[]4[]".
	 */
	private static JComponent createFieldRow(UMJTextField field, JComponent... buttons) {
		StringBuilder cols = new StringBuilder("[fill,grow]");
		for (int i = 0; i < buttons.length; i++) {
			cols.append("4[]");
		}
		JXPanel fieldRow = new JXPanel(new MyMigLayout("ins 0", cols.toString(), "[]"));
		fieldRow.setOpaque(false);
		fieldRow.add(field, "grow");
		for (JComponent button : buttons) {
			fieldRow.add(button);
		}
		return fieldRow;
	}

	private static JButton createCopyButton(java.util.function.Supplier<String> textSupplier) {
		JButton button = new JButton(getLocalizedMessage("jbutton[@id='copy']/label"));
		button.addActionListener(e -> {
			String text = textSupplier.get();
			// Null or whitespace-only text, such as the empty URL while the server is stopped,
			// leaves the clipboard unchanged.
			if (text != null && !text.isBlank()) {
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(new StringSelection(text), null);
			}
		});
		return button;
	}

	private static String getLocalizedMessage(String path) {
		return SwingFactory_HC.getInstance().createMessageNew("setup/control/mcp_server/" + path);
	}

	/**
	 * Final step of a stop or of a failed start: re-enables the button, records the server as
	 * disabled in preferences and clears the URL.
	 */
	private void showDeactivated() {
		bOnOff.setEnabled(true);
		bOnOff.setText(OnOffStates.STATE_DEACTIVATED.getMessage());
		bOnOff.setSelected(false);
		bOnOff.showProgress(false);
		onOffState = OnOffStates.STATE_DEACTIVATED;
		com.solvato.preferences.SystemPreferences.getInstance().setMcpEnabled(false);
		updateUrlAndConfig();
	}

	/**
	 * Also called from refreshState for a server that is already running. Because it checks
	 * isStarted itself, it serves both to confirm a start and to handle a failed one.
	 */
	private void showActivated() {
		bOnOff.setEnabled(true);
		bOnOff.showProgress(false);
		if (!com.solvato.mcp.UMMcpServerManager.getInstance().isStarted()) {
			// Start failed: revert to deactivated state.
			showDeactivated();
			return;
		}
		bOnOff.setText(OnOffStates.STATE_ACTIVATED.getMessage());
		bOnOff.setSelected(true);
		onOffState = OnOffStates.STATE_ACTIVATED;
		com.solvato.preferences.SystemPreferences.getInstance().setMcpEnabled(true);
		updateUrlAndConfig();
	}

	private void updateUrlAndConfig() {
		com.solvato.mcp.UMMcpServerManager mgr = com.solvato.mcp.UMMcpServerManager.getInstance();
		// Uses the token as shown in the field, so the field must be filled before this runs, as
		// refreshState and the new-token handler do.
		String token = tfToken.getText();
		if (mgr.isStarted()) {
			String url = mgr.getEndpointUrl();
			tfUrl.setText(url);
			taConfig.setText(buildConfigText(url, token));
		} else {
			tfUrl.setText("");
			taConfig.setText(getLocalizedMessage("message[@id='not_running']"));
		}
		// Scrolls the config text back to its start after each replacement.
		taConfig.setCaretPosition(0);
	}

	/**
	 * With URL U and token T, the first snippet ends in --header "Authorization: Bearer T", and
	 * the second carries "Authorization:Bearer T" as its own array element after U.
	 */
	private static String buildConfigText(String url, String token) {
		// Single text block carrying both Claude-CLI and Claude-Desktop-JSON snippets.
		// CLI uses the http transport with the Bearer header; Desktop uses
		// mcp-remote, which takes URL + "Header:Value" as separate args.
		StringBuilder sb = new StringBuilder();
		sb.append("# Claude Code\n");
		sb.append("claude mcp add --transport http solvato ").append(url)
				.append(" --header \"Authorization: Bearer ").append(token).append("\"\n\n");
		sb.append("# Claude Desktop and other stdio clients (via mcp-remote)\n");
		sb.append("{\"mcpServers\": {\"solvato\": {\"command\": \"npx\", \"args\": [\"mcp-remote\", \"")
				.append(url).append("\", \"--header\", \"Authorization:Bearer ").append(token).append("\"]}}}\n");
		return sb.toString();
	}

	public final void refreshState() {
		var prefs = com.solvato.preferences.SystemPreferences.getInstance();
		tfToken.setText(com.solvato.mcp.UMMcpServerManager.ensureToken());
		cbLogShare.setSelected(prefs.isMcpLogShareEnabled());
		// If the server is already running, show it as running. Otherwise only restore
		// the button selection from prefs; the server is not started here.
		if (com.solvato.mcp.UMMcpServerManager.isCreated()
				&& com.solvato.mcp.UMMcpServerManager.getInstance().isStarted()) {
			showActivated();
		} else {
			bOnOff.setSelected(prefs.isMcpEnabled());
			updateUrlAndConfig();
		}
	}

	/**
	 * Stores the log-share option and marks MCP as enabled while the server runs.
	 */
	public final void saveSettings() {
		var prefs = com.solvato.preferences.SystemPreferences.getInstance();
		prefs.setMcpLogShareEnabled(cbLogShare.isSelected());
		// This method never clears the enabled flag; showDeactivated does that.
		if (com.solvato.mcp.UMMcpServerManager.isCreated()
				&& com.solvato.mcp.UMMcpServerManager.getInstance().isStarted()) {
			prefs.setMcpEnabled(true);
		}
	}

	/**
	 * Each state maps to the i18n path of its button label, and getMessage resolves that path on
	 * every call.
	 */
	enum OnOffStates {

		STATE_ACTIVATING("setup/control/mcp_server/message[@id='state_enabling']"),
		STATE_ACTIVATED("setup/control/mcp_server/message[@id='state_enabled']"),
		STATE_DEACTIVATING("setup/control/mcp_server/message[@id='state_disabling']"),
		STATE_DEACTIVATED("setup/control/mcp_server/message[@id='state_disabled']");

		public final String i18nID;

		OnOffStates(String i18nID) {
			this.i18nID = i18nID;
		}

		public final String getMessage() {
			return SwingFactory_HC.getInstance().createI18NMessageNew(this.i18nID).text;
		}
	}
}
