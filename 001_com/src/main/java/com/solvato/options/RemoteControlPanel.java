/*
 * Shows the remote-control settings: name and password fields, an on/off button and a panel
 * listing addresses where the service can be reached. A click moves the state from deactivated to
 * activating, or from activated to deactivating. The manager then works on another thread, and its
 * finish callback is queued back to the Swing event thread, where onActivated or onDeactivated
 * sets the final state. Activation fills the connection panel with the port and one entry per
 * usable local address; deactivation clears it. Name, password and the enabled flag are loaded
 * from and saved to the system preferences.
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

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.jdesktop.swingx.JXPanel;

public class RemoteControlPanel extends JPanel {

    private final ConnectionPanel connectionPanel;

    private final UMJTextField nameField;
    private JPasswordField passwordField;
    private ProgressButton toggleButton;
    /**
     * Each state keeps the path of its message in the i18n resources; getLocalizedText looks the
     * text up anew on each call.
     */
    enum OnOffStates{
        STATE_ACTIVATING("setup/control/remote_control/message[@id='state_enabling']"),
        STATE_ACTIVATED("setup/control/remote_control/message[@id='state_enabled']"),
        STATE_DEACTIVATING("setup/control/remote_control/message[@id='state_disabling']"),
        STATE_DEACTIVATED("setup/control/remote_control/message[@id='state_disabled']");

        private OnOffStates(String i18nID) {
            this.i18nId = i18nID;
        }

        public String i18nId;
        public String getLocalizedText(){
            return SwingFactory_HC.getInstance().createI18NMessageNew(i18nId).text;
        };
    };
    /**
     * Read and written only on the Swing event thread: by the button handler and by the
     * onActivated and onDeactivated callbacks queued with invokeLater.
     */
    private OnOffStates state = OnOffStates.STATE_DEACTIVATED;

    private Logger logger = Logger.getLogger(getClass().getName());

    public RemoteControlPanel(){
        this.setOpaque(false);

        this.toggleButton = new ProgressButton("Enable");
        this.toggleButton.setText(OnOffStates.STATE_DEACTIVATED.getLocalizedText());
        this.toggleButton.addActionListener(new ActionListener() {
                        @Override
                public void actionPerformed(ActionEvent e) {
                // Progress shows on every click, but only the deactivated and activated states
                // start an action; a click in either transitional state does nothing more.
                RemoteControlPanel.this.toggleButton.showProgress(true);
                if (RemoteControlPanel.this.state == OnOffStates.STATE_DEACTIVATED) {
                    startRemoteControl();

                } else if (RemoteControlPanel.this.state == OnOffStates.STATE_ACTIVATED) {
                    stopRemoteControl();
                }

            }
        });

        UMJLabel l_name = new UMJLabel("Name");
        SwingFactory_HC.getInstance().updateJLabelNew(l_name, "setup/control/remote_control/jlabel[@id='name']");

        UMJLabel l_password = new UMJLabel("Password");
        SwingFactory_HC.getInstance().updateJLabelNew(l_password, "setup/control/remote_control/jlabel[@id='password']");

        this.nameField = new UMJTextField();
        // The prompt repeats the label's localized text, so the empty field still says what
        // belongs in it.
        this.nameField.setTextForPrompt(l_name.getText());
        this.nameField.setPrompt(l_name.getText());
        this.nameField.setShowResetButton(true);

        this.passwordField = new UMJPasswordField();
        this.nameField.setShowResetButton(true);

        JLabel imageLabel = new JLabel();
        Icon icon = ImageLoader.loadIcon("/res/pics/remotecontrol/UM6-RemoteControl-88x150.png", true);
        imageLabel.setIcon(icon);

        // One column with components flowing top to bottom and no gap between rows; grow 0 keeps
        // the button at its preferred width.
        JXPanel remoteControlPanel = new JXPanel(new MyMigLayout("ins 0,flowy,fill","[fill,grow][]","[]0!"));
        remoteControlPanel.setOpaque(false);
        remoteControlPanel.setBorder(UMBorderFactory.createTitledBorder(SwingFactory_HC.getInstance().createMessageNew("setup/control/remote_control/jlabel[@id='remote_control']/text"),remoteControlPanel));
        remoteControlPanel.add(l_name,"grow");
        remoteControlPanel.add(nameField,"grow,gapbottom 10");
        remoteControlPanel.add(l_password,"grow");
        remoteControlPanel.add(passwordField,"grow,gapbottom 10");
        remoteControlPanel.add(toggleButton,"grow 0");

        this.connectionPanel =  new ConnectionPanel();

        // Three columns centred by the outer push gaps: the image at its own size, then the
        // settings and the connection panel, each at least 250 pixels wide; the single row is
        // centred vertically.
        this.setLayout(new MyMigLayout("ins 0", "push[]10[250::,fill]4[250::,fill]push", "push[center]push"));

        this.add(imageLabel, "center, top");
        this.add(remoteControlPanel, "center, top");
        this.add(this.connectionPanel.getComponent(), "center, top");

        // Runs last so the fields and button it fills already exist.
        loadPreferences();
    }

    /**
     * Adds 150 pixels to the current height; before the panel is laid out its width and height are
     * 0, so the result is 0 by 150.
     */
    public void expandPreferredSize(){
        this.setPreferredSize(new Dimension(this.getWidth(), this.getHeight()+150));
    }

    /**
     * The button stays enabled while stopping; the final state is set only when the manager runs
     * finishTask.
     */
    private void stopRemoteControl(){
        this.toggleButton.setText(OnOffStates.STATE_DEACTIVATING.getLocalizedText());
        this.state = OnOffStates.STATE_DEACTIVATING;

        Runnable finishTask = new Runnable() {
                        @Override
            public void run() {
                // The manager may run finishTask off the event thread, so the UI update is queued
                // with invokeLater.
                UMSwingUtilities.invokeLater(new Runnable() {
                                        @Override
                    public void run() {
                        onDeactivated();

                    }
                });
            }
        };
        UMRemoteControlManager.getInstance().stopThreaded(finishTask);
        this.toggleButton.setEnabled(true);
    }

    private void startRemoteControl(){
        this.toggleButton.setText(OnOffStates.STATE_ACTIVATING.getLocalizedText());
        this.state = OnOffStates.STATE_ACTIVATING;
        // Stores the entered name and password, and the button's selection as the enabled flag,
        // before the start is requested.
        savePreferences();

        // Disable until activation process completed
        this.toggleButton.setEnabled(false);

        Runnable finishTask = new Runnable() {
                        @Override
            public void run() {
                UMSwingUtilities.invokeLater(new Runnable() {
                                        @Override
                    public void run() {
                        onActivated();

                    }
                });
            }
        };
        // Returns at once; the button stays disabled until onActivated re-enables it.
        UMRemoteControlManager.getInstance().startThreaded(finishTask);
    }

    /**
     * Runs on the event thread once stopping is done; resets button and state, then empties the
     * connection panel.
     */
    private void onDeactivated() {
        this.toggleButton.setEnabled(true);
        this.toggleButton.setText(OnOffStates.STATE_DEACTIVATED.getLocalizedText());
        this.toggleButton.setSelected(false);
        this.toggleButton.showProgress(false);
        this.state = OnOffStates.STATE_DEACTIVATED;

        this.connectionPanel.getController().clearFields();
    }

    private ArrayList<RemoteConnectionJson> buildConnectionsForInterface(NetworkInterface netint,String port,String username,String password) throws SocketException{
        ArrayList<RemoteConnectionJson> list = new ArrayList<RemoteConnectionJson>();
        Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();

        for (InetAddress inetAddress : Collections.list(inetAddresses)) {
            if((inetAddress instanceof Inet4Address)) {
                Inet4Address inet4Address = (Inet4Address)inetAddress;
                RemoteConnectionJson result = new RemoteConnectionJson();
                result.setIp(inet4Address.getHostAddress());
                result.setPort(port);
                result.setUsername(username);
                result.setPassword(password);
                list.add(result);
            }
            if(inetAddress instanceof Inet6Address){
                Inet6Address inet6Address = (Inet6Address)inetAddress;
                if(inet6Address.isSiteLocalAddress()){
                    RemoteConnectionJson result = new RemoteConnectionJson();
                    result.setIp(inet6Address.getHostAddress());
                    result.setPort(port);
                    result.setUsername(username);
                    result.setPassword(password);
                    list.add(result);
                }
            }


        }
        return list;
    }

    /**
     * Collects entries over all interfaces in the order the system lists them; a SocketException
     * from the enumeration reaches the caller.
     */
    private ArrayList<RemoteConnectionJson> buildConnectionList(String port,String username,String password) throws UnknownHostException, SocketException {
        ArrayList<RemoteConnectionJson> list = new ArrayList<RemoteConnectionJson>();
        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
        for (NetworkInterface netint : Collections.list(nets)) {
            list.addAll(buildConnectionsForInterface(netint,port,username,password));
        }
        return list;
    }

    /**
     * The port is set first, so it stays shown even if address lookups fail. A SocketException
     * leaves the list empty, yet the local address and that empty list are still set; an
     * UnknownHostException from getLocalHost skips both, and the state still ends as activated.
     */
    private void onActivated() {
        ArrayList<RemoteConnectionJson> ip_list = new ArrayList<RemoteConnectionJson>() ;
        this.toggleButton.setEnabled(true);
        this.toggleButton.setText(OnOffStates.STATE_ACTIVATED.getLocalizedText());
        this.toggleButton.setSelected(true);
        this.toggleButton.showProgress(false);
        try {
            this.connectionPanel.getController().setPort(UMRemoteControlManager.port + "");
            try{
                ip_list = buildConnectionList(UMRemoteControlManager.port + "",this.nameField.getText(),this.passwordField.getText());
            }catch (SocketException exc){
                exc.printStackTrace();
            }

            this.connectionPanel.getController().setIP(InetAddress.getLocalHost().getHostAddress());
            this.connectionPanel.getController().setConnectionJsonList(ip_list);
        } catch (UnknownHostException exc) {
            logger.log(Level.WARNING, "", exc);
        }
        this.state = OnOffStates.STATE_ACTIVATED;
    }

    public void loadPreferences(){
        this.nameField.setText(SystemPreferences.getInstance().getRemoteControlName());
        this.passwordField.setText(SystemPreferences.getInstance().getRemoteControlPassword());
        
        // Only the button's selection is restored; state and text remain deactivated and nothing
        // is started here.
        if (SystemPreferences.getInstance().isRemoteControlEnabled()) {
            this.toggleButton.setSelected(true);
        }
    }
    /**
     * getPassword returns a char array, turned into a String for storage.
     */
    public void savePreferences(){
        SystemPreferences.getInstance().setRemoteControlEnabled(this.toggleButton.isSelected());
        SystemPreferences.getInstance().setRemoteControlPassword(String.valueOf(this.passwordField.getPassword()));
        SystemPreferences.getInstance().setRemoteControlName(this.nameField.getText());
    }
}
