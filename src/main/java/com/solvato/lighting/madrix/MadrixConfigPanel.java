/*
 * Lets the user edit the MADRIX host, port and enable flag kept in SystemPreferences, and switch
 * the live link on and off. Ticking the checkbox registers the shared MadrixConnection as a
 * player-state listener and a beat-tick listener and saves the fields. It then asks the server for
 * its product and version in the background and shows the outcome in the read-only state area.
 * Unticking removes both registrations, and save() and load() copy values between the fields and
 * SystemPreferences.
 */
package com.solvato.lighting.madrix;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.lighting.ConfigurationPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;

import javax.swing.SwingWorker;

/**
 * Panel for configuring and activating communication with MADRIX® lighting
 * control software.
 */
public final class MadrixConfigPanel extends ConfigurationPanel {

    private UMJTextField tf_host;

    private UMJTextField tf_port;

    SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

    UMJCheckBox cb_enable;

    UMJTextArea tf_state;

    /**
     * Called by the checkbox listener with the new selection state, so it runs on both ticks and
     * unticks, including those caused by load() or by the failure path below.
     */
    void enableConnection(boolean b) {

        if (b) {
            MadrixConnection connection = MadrixConnection.getInstance();
            try {
                // player state listener:
                SolvaToEventManager.getInstance().addListener(connection, 0);
                // beat listener
                UMWaveformPanel wm = UMWaveformPanel.getInstance();
                // The waveform component may not exist yet; then only player-state events are
                // forwarded and beats are not.
                if (wm.waveformComponent != null) {
                    wm.waveformComponent.waveformPanel.addBeatTickListener(connection);
                }
            }
            catch (PrioException ex) {
                ex.printStackTrace();
            }
            // Writes the field values, including the port, to the preferences before the product
            // and version queries, since MadrixConnection rebuilds its command URL when the host
            // or port preference changes.
            save();
            // get product name and version
            try {
                SwingWorker worker = new SwingWorker() {

                    private String product = "";

                    private String version = "";

                    @Override
                    protected Object doInBackground() throws Exception {
                        SwingWorker swGetProduct = MadrixConnection.getInstance().sendCommand("GetProduct");
                        SwingWorker swGetVersion = MadrixConnection.getInstance().sendCommand("GetVersion");
                        swGetProduct.execute();
                        swGetVersion.execute();
                        product = (String)swGetProduct.get();
                        version = (String)swGetVersion.get();
                        return null;
                    }

                    @Override
                    protected void done() {
                        // done() runs on the event thread. Both strings must be non-empty to
                        // report a connection, so if GetProduct answers but GetVersion fails, the
                        // panel still shows no connection.
                        if (product.length() > 0 && version.length() > 0) {
                            tf_state.setText(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='connected']/text") + " " + product + " " + version);
                        }
                        else {
                            tf_state.setText(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='no_connection']/text"));
                        }
                    }

                };
                worker.execute();
            }
            catch (Exception ex) {
                // Only a failure to create or schedule the outer worker lands here. Unticking the
                // box fires the item listener again, which runs the disable branch and drops the
                // listeners just added.
                tf_state.setText(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='no_connection']/text"));
                cb_enable.setSelected(false);
            }
        }
        else {
            MadrixConnection connection = MadrixConnection.getInstance();
            // player state listener:
            SolvaToEventManager.getInstance().removeListener(connection);
            // beat listener
            UMWaveformPanel wm = UMWaveformPanel.getInstance();
            if (wm.waveformComponent != null) {
                // Undoes addBeatTickListener by removing the connection from both beat tick
                // controllers directly.
                WaveformPanel waveformPanel = wm.waveformComponent.waveformPanel;
                waveformPanel.beatTickController12.removeListener(connection);
                waveformPanel.beatTickController34.removeListener(connection);
            }
        }
    }

    /**
     * Default constructor.
     */
    public MadrixConfigPanel() {

        UMJLabel l_host = new UMJLabel();
        swingFactory.updateJLabelNew(l_host, "setup/lightcontroller/jlabel[@id='host']");
        this.tf_host = new UMJTextField(SystemPreferences.getInstance().getMadrixHost());
        this.tf_host.setShowResetButton(true);
        swingFactory.updateJTextFieldNew(this.tf_host, "setup/lightcontroller/jtextfield[@id='host']");

        final UMJLabel l_port = new UMJLabel(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='port']/text"));
        this.tf_port = new UMJTextField(String.valueOf(SystemPreferences.getInstance().getMadrixPort()));
        this.tf_port.setShowResetButton(true);
        swingFactory.updateJTextFieldNew(this.tf_port, "setup/lightcontroller/jtextfield[@id='port']");

        cb_enable = new UMJCheckBox();

        swingFactory.updateJCheckBoxNew(cb_enable, "setup/lightcontroller/jcheckbox[@id='enable']");
        cb_enable.addItemListener(new ItemListener() {

            private MadrixConfigPanel outer = MadrixConfigPanel.this;

            @Override
            public final void itemStateChanged(ItemEvent e) {
                outer.enableConnection(outer.cb_enable.isSelected());
            }
        });

        this.tf_state = new UMJTextArea();
        this.tf_state.setWrapStyleWord(true);
        this.tf_state.setLineWrap(true);
        this.tf_state.setRows(5);
        this.tf_state.setEditable(false);

        // Read as MigLayout constraints, flowy stacks each component below the previous one in a
        // single column that fills and grows with the panel width.
        this.setLayout(new MyMigLayout("flowy, insets 0", "[fill,grow]", "[]"));
        this.setOpaque(false);
        this.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='headline_preferences']/text"), this));
        this.add(l_host, "");
        this.add(tf_host, "");
        this.add(l_port, "");
        this.add(this.tf_port, "");
        this.add(this.cb_enable, "");
        // A zero minimum width lets the wrapping text area shrink with the panel, and its height
        // is at least 50 pixels.
        this.add(this.tf_state, "wmin 0, h 50::");

    }

    @Override
    public final void save() {

        SystemPreferences.getInstance().setMadrixHost(this.tf_host.getText());

        try {
            // Integer.valueOf accepts only an optional sign and digits, so "80 " or "80a" is just
            // logged, and the stored port keeps its previous value while host and enable flag are
            // still saved.
            SystemPreferences.getInstance().setMadrixPort(Integer.valueOf(this.tf_port.getText()));
        }
        catch (NumberFormatException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        SystemPreferences.getInstance().setMadrixEnabled(this.cb_enable.isSelected());

    }

    @Override
    public final void load() {

        // Host and port are set before the checkbox because a change in its state fires the
        // listener, whose enable branch calls save() and would otherwise write stale field values
        // back.
        tf_host.setText(SystemPreferences.getInstance().getMadrixHost());

        tf_port.setText(String.valueOf(SystemPreferences.getInstance().getMadrixPort()));

        cb_enable.setSelected(SystemPreferences.getInstance().isMadrixEnabled());

    }

}
