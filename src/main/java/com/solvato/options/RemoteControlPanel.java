/*
 * Builds the remote-control options panel: a logo, a titled column with name and password fields
 * and an on/off ProgressButton, and a ConnectionPanel for connection details. The button's
 * listener drives a four-state cycle held in onOffState. From deactivated it saves preferences and
 * asks UMRemoteControlManager to start, with onActivated as the callback. From activated it asks
 * the manager to stop, with resetToDeactivated as the callback. In the two transitional states a
 * click only turns on the progress display. onActivated pairs each site-local address with the
 * port, name and password and hands them to the connection panel's controller.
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
import com.solvato.remotecontrol.UMRemoteControlManager;
import com.solvato.ui.ImageLoader;
import com.solvato.util.UMSwingUtilities;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXPanel;

@SuppressWarnings("WeakerAccess")
public class RemoteControlPanel extends JPanel {

  private final UMJTextField tfName;
  private final ConnectionPanel connectionPanel;
  private final JPasswordField tfPassword;

  /**
   * Each constant carries an i18n message key, and the button's text follows the current constant.
   */
  enum OnOffStates {
    /**
     * Remote control server is activating, currently.
     */
    STATE_ACTIVATING("setup/control/remote_control/message[@id='state_enabling']"),
    /**
     * Remote control server is active.
     */
    STATE_ACTIVATED("setup/control/remote_control/message[@id='state_enabled']"),
    /**
     * Remote control server is deactivating, currently.
     */
    STATE_DEACTIVATING("setup/control/remote_control/message[@id='state_disabling']"),
    /**
     * Remote control server is deactivated.
     */
    STATE_DEACTIVATED("setup/control/remote_control/message[@id='state_disabled']");

    public final String i18nID;

    /**
     * constructor of {@link OnOffStates}
     *
     * @param messageKey i18n message key like "abcd/efgh[@id='123']"
     */
    OnOffStates(String messageKey) {
      i18nID = messageKey;
    }

    /**
     * @return text of the i18n message identified by {@link #i18nID}.
     */
    public final String getMessage() {
      // The text is looked up again on every call rather than stored in the constant.
      return SwingFactory_HC.getInstance().createI18NMessageNew(i18nID).text;
    }
  }

  /**
   * The button to turn the remote control on and off.
   */
  private final ProgressButton bOnOff;

  /**
   * Current state of the remote control server.
   */
  private OnOffStates onOffState = OnOffStates.STATE_DEACTIVATED;

  private static final Logger logger = Logger.getLogger(RemoteControlPanel.class.getName());

  public RemoteControlPanel() {
    setOpaque(false);

    bOnOff = new ProgressButton("Enable");
    // The "Enable" placeholder from the constructor is replaced at once by the localized text for
    // the deactivated state.
    bOnOff.setText(OnOffStates.STATE_DEACTIVATED.getMessage());
    bOnOff.addActionListener(e -> {
      //show progress because starting or stopping the server takes a moment
      bOnOff.showProgress(true);
      // Only the two stable states start a transition, so repeated clicks while a start or stop is
      // pending cannot queue a second request.
      if (onOffState == OnOffStates.STATE_DEACTIVATED) {
        bOnOff.setText(OnOffStates.STATE_ACTIVATING.getMessage());
        onOffState = OnOffStates.STATE_ACTIVATING;
        // The name, password and selected flag are written to SystemPreferences before the start
        // request is made.
        savePreferences();
        // The button stays disabled for the whole activation and is enabled again in onActivated.
        bOnOff.setEnabled(false);
        // The callback does not call onActivated directly; it passes it to
        // UMSwingUtilities.invokeLater.
        Runnable runIfServerStarting = () -> UMSwingUtilities.invokeLater(RemoteControlPanel.this::onActivated);
        UMRemoteControlManager.getInstance().startThreaded(runIfServerStarting);
      } else if (onOffState == OnOffStates.STATE_ACTIVATED) {
        bOnOff.setText(OnOffStates.STATE_DEACTIVATING.getMessage());
        onOffState = OnOffStates.STATE_DEACTIVATING;
        // Here resetToDeactivated is passed to invokeLater, but the button is enabled inside the
        // callback itself.
        Runnable runIfServerStopping = () -> {
          UMSwingUtilities.invokeLater(this::resetToDeactivated);
          bOnOff.setEnabled(true);
        };
        UMRemoteControlManager.getInstance().stopThreaded(runIfServerStopping);
      }
    });
    UMJLabel lName = new UMJLabel("Name");
    // The label is created with fallback text and then given its localized text from the message
    // key.
    SwingFactory_HC.getInstance().updateJLabelNew(lName, "setup/control/remote_control/jlabel[@id='name']");
    UMJLabel lPassword = new UMJLabel("Password");
    SwingFactory_HC.getInstance().updateJLabelNew(lPassword, "setup/control/remote_control/jlabel[@id='password']");
    tfName = new UMJTextField();
    // The prompt copies the label's text, so it must run after the label has been localized above.
    tfName.setTextForPrompt(lName.getText());
    tfName.setPrompt(lName.getText());
    tfName.setShowResetButton(true);
    tfPassword = new UMJPasswordField();
    tfName.setShowResetButton(true);

    JLabel imageLabel = new JLabel();
    Icon logo = ImageLoader.loadHiDpiIcon("/res/pics/remotecontrol/UM6-iPhone-12-RemoteControl.png", true);
    imageLabel.setIcon(logo);


    //create control panel
    JXPanel remoteControlPanel = new JXPanel(new MyMigLayout("ins 0,flowy,fill", "[fill,grow][]", "[]0!"));
    remoteControlPanel.setOpaque(false);
    Border titled = UMBorderFactory.createTitledBorder(SwingFactory_HC.getInstance().createMessageNew("setup/control/remote_control/jlabel[@id='remote_control']/text"), remoteControlPanel);
    remoteControlPanel.setBorder(titled);
    remoteControlPanel.add(lName, "grow");
    remoteControlPanel.add(tfName, "grow,gapbottom 10");
    remoteControlPanel.add(lPassword, "grow");
    remoteControlPanel.add(tfPassword, "grow,gapbottom 10");
    remoteControlPanel.add(bOnOff, "grow 0");


    connectionPanel = new ConnectionPanel();
    // The layout has three columns, for the logo and two panels of at least 250 pixels each, and
    // the outer push gaps center them horizontally and vertically.
    this.setLayout(new MyMigLayout("ins 0", "push[]10[250::,fill]4[250::,fill]push", "push[center]push"));
    add(imageLabel, "center, top");
    add(remoteControlPanel, "center, top");
    add(connectionPanel.getRootPanel(), "center, top");

    // Runs last because it writes into tfName, tfPassword and bOnOff, which must already exist.
    loadPreferences();
  }

  /**
   * Restores the button to its idle look and state and empties the connection panel's fields.
   */
  private void resetToDeactivated() {
    bOnOff.setEnabled(true);
    bOnOff.setText(OnOffStates.STATE_DEACTIVATED.getMessage());
    bOnOff.setSelected(false);
    bOnOff.showProgress(false);
    onOffState = OnOffStates.STATE_DEACTIVATED;
    connectionPanel.getController().clearFields();
  }

  private static List<String> getLocalIPs() {
    List<String> ips = new ArrayList<>();
    Enumeration<NetworkInterface> e;
    try {
      e = NetworkInterface.getNetworkInterfaces();
    } catch (SocketException e1) {
      // The message is copied into a final local so the logging suppliers can capture it.
      final String msg = e1.getMessage();
      logger.warning(() -> "SocketException occurred: " + msg);
      logger.warning(() -> "IP list is empty: ");
      return ips;
    }
    while (e.hasMoreElements()) {
      NetworkInterface n = e.nextElement();
      Enumeration<InetAddress> ee = n.getInetAddresses();
      while (ee.hasMoreElements()) {
        InetAddress i = ee.nextElement();
        if (!i.isLoopbackAddress()) {
          if (i.isSiteLocalAddress()) {
            String address = i.getHostAddress();
            ips.add(address);
          }
        }
      }
    }
    return ips;
  }

  /**
   * Completes activation. It updates the button, publishes the port, and builds one connection
   * entry per local address from the current field values. The state becomes ACTIVATED only after
   * all of this has run.
   */
  private void onActivated() {
    bOnOff.setEnabled(true);
    bOnOff.setText(OnOffStates.STATE_ACTIVATED.getMessage());
    bOnOff.setSelected(true);
    bOnOff.showProgress(false);
    connectionPanel.getController().setPort("" + UMRemoteControlManager.serverPort);

    final String port = "" + UMRemoteControlManager.serverPort;
    final String name = tfName.getText();
    // The password's char array is turned into a String for the connection entries.
    final String pass = new String(tfPassword.getPassword());

    //getting the Ips
    ArrayList<RemoteConnectionJson> list = new ArrayList<>();
    List<String> ips = getLocalIPs();
    // If there are no site-local addresses, the list stays empty and no connection entries are
    // shown.
    for (String ip : ips) {
      RemoteConnectionJson json = new RemoteConnectionJson();
      json.setIp(ip);
      json.setPort(port);
      json.setUsername(name);
      json.setPassword(pass);
      list.add(json);
    }
    connectionPanel.getController().setIP(String.join("<br>", getLocalIPs()));
    connectionPanel.getController().setConnectionJsonList(list);
    onOffState = OnOffStates.STATE_ACTIVATED;
  }

  /**
   * Loads values from System Preferences.
   */
  public final void loadPreferences() {
    tfName.setText(SystemPreferences.getInstance().getRemoteControlName());
    tfPassword.setText(SystemPreferences.getInstance().getRemoteControlPassword());
    // A disabled preference leaves the button's selection as it is; this method only ever selects
    // it.
    if (SystemPreferences.getInstance().isRemoteControlEnabled()) {
      bOnOff.setSelected(true);
    }
  }

  /**
   * Saves values to System Preferences.
   */
  public final void savePreferences() {
    // The enabled flag is taken from the button's selected state, not from onOffState.
    SystemPreferences.getInstance().setRemoteControlEnabled(bOnOff.isSelected());
    SystemPreferences.getInstance().setRemoteControlPassword(String.valueOf(tfPassword.getPassword()));
    SystemPreferences.getInstance().setRemoteControlName(tfName.getText());
  }

}
