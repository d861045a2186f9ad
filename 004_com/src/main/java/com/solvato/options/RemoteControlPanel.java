/*
 * Settings panel that lets the user start and stop the remote control server and shows where it
 * can be reached. One toggle button drives a four-value state field: a click from the deactivated
 * state saves the name, password and enabled flag, then starts the server asynchronously. A click
 * from the activated state stops it. The server's completion callbacks finish the switch by
 * updating the button label and the connection panel's port and IP fields. Stored settings fill
 * the fields once, during construction.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProgressButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJPasswordField;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;
import com.solvato.remote.RemoteControlServer;
import com.solvato.ui.ImageUtils;
import com.solvato.util.UMSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.jdesktop.swingx.JXPanel;

@SuppressWarnings({"serial"})
public class RemoteControlPanel extends JPanel
{
	// Name entry, saved to and loaded from SystemPreferences together with the password.
	private final UMJTextField nameField;
	// Shows the port and IP while the server is on; its fields are cleared when it stops.
	private final ConnectionPanel connectionPanel;
	private JPasswordField passwordField;
	private ProgressButton enableButton;
	// Starts as deactivated, whatever loadSettings later restores, so the first click always tries
	// to start the server.
	private OnOffStates state = OnOffStates.STATE_DEACTIVATED;

	private Logger logger = Logger.getLogger(getClass().getName());

	// The two "-ING" values mark a start or stop in progress; the button label always shows the
	// message of the current value.
	enum OnOffStates
	{
		STATE_ACTIVATING("setup/control/remote_control/message[@id='state_enabling']"),
		STATE_ACTIVATED("setup/control/remote_control/message[@id='state_enabled']"),
		STATE_DEACTIVATING("setup/control/remote_control/message[@id='state_disabling']"),
		STATE_DEACTIVATED("setup/control/remote_control/message[@id='state_disabled']");

		public String i18nId;

		OnOffStates(String i18nId)
		{
			this.i18nId = i18nId;
		}

		/**
		 * Resolves the i18n key through SwingFactory_HC on each call, so the text is looked up
		 * again at every state change.
		 */
		public String getMessage()
		{
			return SwingFactory_HC.getInstance().createI18NMessageNew(this.i18nId).text;
		}
	}

	public RemoteControlPanel()
	{
		this.setOpaque(false);

		final RemoteControlPanel self = this;
		enableButton = new ProgressButton("Enable");
		enableButton.setText(OnOffStates.STATE_DEACTIVATED.getMessage());
		enableButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Progress is shown on every click, but a click during a transitional state
				// changes nothing else.
				self.enableButton.showProgress(true);

				if (self.state == OnOffStates.STATE_DEACTIVATED)
				{
					activate();
				}
				else if (self.state == OnOffStates.STATE_ACTIVATED)
				{
					deactivate();
				}
			}
		});

		// build our control panel
		UMJLabel nameLabel;
		UMJLabel passwordLabel;

		// the name and password handling
		nameLabel = new UMJLabel("Name");
		SwingFactory_HC.getInstance().updateJLabelNew(nameLabel, "setup/control/remote_control/jlabel[@id='name']");
		passwordLabel = new UMJLabel("Password");
		SwingFactory_HC.getInstance().updateJLabelNew(passwordLabel, "setup/control/remote_control/jlabel[@id='password']");

		this.nameField = new UMJTextField();
		// The prompt reuses the already translated label text, so labelling the label must come
		// first.
		this.nameField.setTextForPrompt(nameLabel.getText());
		this.nameField.setPrompt(nameLabel.getText());
		this.nameField.setShowResetButton(true);

		this.passwordField = new UMJPasswordField();
		this.nameField.setShowResetButton(true);

		// the image
		JLabel imageLabel = new JLabel();
		imageLabel.setIcon(ImageUtils.loadScaledIcon("/res/pics/remotecontrol/UM4-RemoteControl-77x150.png", true));


		// the control panel
		JXPanel remoteControlPanel = new JXPanel(new MyMigLayout("ins 0,flowy,fill", "[fill,grow][]", "[]0!"));
		remoteControlPanel.setOpaque(false);
		remoteControlPanel.setBorder(UMBorderFactory.createTitledBorder(SwingFactory_HC.getInstance().createMessageNew("setup/control/remote_control/jlabel[@id='remote_control']/text"), remoteControlPanel));
		remoteControlPanel.add(nameLabel, "grow");
		remoteControlPanel.add(this.nameField, "grow,gapbottom 10");
		remoteControlPanel.add(passwordLabel, "grow");
		remoteControlPanel.add(this.passwordField, "grow,gapbottom 10");
		remoteControlPanel.add(enableButton, "grow 0");

		this.connectionPanel = new ConnectionPanel();

		// take the space
		this.setLayout(new MyMigLayout("ins 0", "push[]10[250::,fill]4[250::,fill]push", "push[center]push"));
		this.add(imageLabel, "center, gaptop 18");
		this.add(remoteControlPanel, "center, top");
		this.add(connectionPanel.getComponent(), "center, top");

		// Runs last because it writes into nameField, passwordField and enableButton, which must
		// already exist.
		loadSettings();
	}

	// Switches to the stopping state and asks the server to stop; onDeactivated completes the
	// switch later.
	private void deactivate()
	{
		enableButton.setText(OnOffStates.STATE_DEACTIVATING.getMessage());
		state = OnOffStates.STATE_DEACTIVATING;

		Runnable finishTask = new Runnable()
		{
			public void run()
			{
				// The task is handed to UMSwingUtilities.invokeLater rather than calling
				// onDeactivated on whatever thread stopAsync runs it.
				UMSwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						onDeactivated();
					}
				});
			}
		};
		RemoteControlServer.getInstance().stopAsync(finishTask);
		enableButton.setEnabled(true);
	}

	// Saves the settings before starting, so the server start sees the current name and password;
	// the button stays disabled until onActivated.
	private void activate()
	{
		enableButton.setText(OnOffStates.STATE_ACTIVATING.getMessage());
		state = OnOffStates.STATE_ACTIVATING;

		saveSettings();
		enableButton.setEnabled(false);

		Runnable finishTask = new Runnable()
		{
			public void run()
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						onActivated();
					}
				});
			}
		};
		// Unlike stopAsync, startAsync takes an array of completion tasks, here with one entry.
		RemoteControlServer.getInstance().startAsync(new Runnable[]{finishTask});
	}

	private void onDeactivated()
	{
		enableButton.setEnabled(true);
		enableButton.setText(OnOffStates.STATE_DEACTIVATED.getMessage());
		enableButton.setSelected(false);
		enableButton.showProgress(false);
		state = OnOffStates.STATE_DEACTIVATED;
		connectionPanel.getController().clearFields();

	}

	private void onActivated()
	{
		enableButton.setEnabled(true);
		enableButton.setText(OnOffStates.STATE_ACTIVATED.getMessage());
		enableButton.setSelected(true);
		enableButton.showProgress(false);

		// The static port is turned into text by string concatenation, e.g. 8080 becomes "8080".
		connectionPanel.getController().setPort(RemoteControlServer.port + "");
		try
		{
			connectionPanel.getController().setIP(InetAddress.getLocalHost().getHostAddress());
		}
		catch (UnknownHostException e)
		{
			// If the local address can't be resolved, the IP field keeps its old value, and the
			// state still becomes activated below.
			logger.log(Level.WARNING, "", e);
		}

		state = OnOffStates.STATE_ACTIVATED;
	}

	// Only the button's selection is restored from the stored enabled flag; the state field is not
	// changed and the server is not started here.
	public void loadSettings()
	{
		nameField.setText(SystemPreferences.getInstance().getRemoteControlName());
		passwordField.setText(SystemPreferences.getInstance().getRemoteControlPassword());

		if (SystemPreferences.getInstance().isRemoteControlEnabled())
		{
			enableButton.setSelected(true);
		}
	}

	public void saveSettings()
	{
		// Stores the button's selection at the moment of the call, which in activate is before any
		// completion callback has changed it.
		SystemPreferences.getInstance().setRemoteControlEnabled(enableButton.isSelected());
		SystemPreferences.getInstance().setRemoteControlPassword(String.valueOf(passwordField.getPassword()));
		SystemPreferences.getInstance().setRemoteControlName(nameField.getText());
	}
}
