/*
 * Provides a Swing settings panel with host and port fields, an enable checkbox and a read-only
 * status area for the light-controller connection. Toggling the checkbox registers or unregisters
 * the shared controller's listeners. On enabling, the panel writes the fields into the system
 * preferences, then asks the controller for product and version on a background worker. It shows
 * either a connected message with both values or a no-connection message.
 */
package com.solvato.lightcontrol.madrix;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.controller.ConfigurationPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextArea;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;

import javax.swing.SwingWorker;

public class MadrixSettingsPanel extends ConfigurationPanel {

	private UMJTextField hostField;
	private UMJTextField portField;
	private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	private UMJCheckBox enabledBox;
	private UMJTextArea statusArea;
	
	/**
	 * When enabling, the order is to register the listeners first, then write the fields to the
	 * preferences, then query the status. Disabling only unregisters the listeners and writes
	 * nothing.
	 */
	private void setConnectionEnabled(boolean enable) {
		if(enable) {
			MadrixController.getInstance().registerListeners();
			load();
			try {

				SwingWorker sw = new SwingWorker(){

					String product = "";
					String version = "";
					
					@Override
					protected Object doInBackground() throws Exception {
						// Both requests are already started by sendEncodedCommandAsync; get()
						// blocks this background thread, not the event thread, until each one
						// finishes.
						SwingWorker swGetProduct = MadrixController.getInstance().sendEncodedCommandAsync(MadrixController.productCommand);
						SwingWorker swGetVersion = MadrixController.getInstance().sendEncodedCommandAsync(MadrixController.versionCommand);
						swGetProduct.execute();
						swGetVersion.execute();
						// If either get() throws, doInBackground ends early and the value that was
						// not fetched stays "", so done() shows no connection.
						product = (String) swGetProduct.get();
						version = (String) swGetVersion.get();
						return null;
					}

					@Override
					protected void done() {
						// Both values must be non-empty; an empty response from either request
						// counts as no connection.
						if(product.length() > 0 && version.length() > 0) {
							MadrixSettingsPanel.this.statusArea.setText(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='connected']/text") + " " + product + " " + version);
						}
						else {
							MadrixSettingsPanel.this.statusArea.setText(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='no_connection']/text"));
						}
					}
					
				};
				sw.execute();

			} catch (Exception e) {
				// Catches only exceptions raised while creating or starting the worker. Unchecking
				// the box here fires the item listener with false, which unregisters the listeners
				// again.
				statusArea.setText(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='no_connection']/text"));
				enabledBox.setSelected(false);
			}
		}

		else {
			MadrixController.getInstance().unregisterListeners();
		}
	}

	public MadrixSettingsPanel() {
		UMJLabel l_host = new UMJLabel();
		swingFactory.updateJLabelNew(l_host, "setup/lightcontroller/jlabel[@id='host']");
		
		hostField = new UMJTextField(SystemPreferences.getInstance().getMadrixHost());
		hostField.setShowResetButton(true);
		
		swingFactory.updateJTextFieldNew(hostField, "setup/lightcontroller/jtextfield[@id='host']");

		UMJLabel l_port = new UMJLabel(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='port']/text"));
		portField = new UMJTextField(String.valueOf(SystemPreferences.getInstance().getMadrixPort()));
		portField.setShowResetButton(true);
		
		swingFactory.updateJTextFieldNew(portField, "setup/lightcontroller/jtextfield[@id='port']");
		
		enabledBox = new UMJCheckBox();
		swingFactory.updateJCheckBoxNew(enabledBox, "setup/lightcontroller/jcheckbox[@id='enable']");
		
		// Fires on both selection and deselection, including programmatic setSelected calls in
		// save() and in the error path above.
		enabledBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent event) {
				setConnectionEnabled(enabledBox.isSelected());
			}
		});
		
		statusArea = new UMJTextArea();
		statusArea.setWrapStyleWord(true);
		statusArea.setLineWrap(true);
		statusArea.setRows(5);
		statusArea.setEditable(false);
				
		setLayout(new MyMigLayout("flowy, insets 0", "[fill,grow]", "[]"));
		setOpaque(false);
		setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/lightcontroller/jlabel[@id='headline_preferences']/text"), this));
		add(l_host, "");
		add(hostField, "");
		add(l_port, "");
		add(portField, "");
		add(enabledBox, "");
		add(statusArea, "wmin 0, h 50::");
	}
	
	// writes the values of the input fields into the system preferences
	@Override
	public void load() {
		SystemPreferences.getInstance().setMadrixHost(hostField.getText());
		try {
			// A non-numeric port is logged and leaves the stored port unchanged, while host and
			// enabled are still written.
			SystemPreferences.getInstance().setMadrixPort(Integer.valueOf(portField.getText()));
		} catch (NumberFormatException e) {
			logger.log(Level.WARNING, "", e);
		}
		SystemPreferences.getInstance().setMadrixEnabled(enabledBox.isSelected());
	}

	// fills the input fields from the system preferences
	@Override
	public void save() {
		hostField.setText(SystemPreferences.getInstance().getMadrixHost());
		portField.setText(String.valueOf(SystemPreferences.getInstance().getMadrixPort()));
		enabledBox.setSelected(SystemPreferences.getInstance().isMadrixEnabled());
	}
}
